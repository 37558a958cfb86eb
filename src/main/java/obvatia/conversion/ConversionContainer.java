/*
 * Opens both weighing line files, adds their record counts to set the progress maximum, then reads
 * each file in key order and turns every new, non-blank container ID into a CONTAINER row. A row
 * found by code is stored over; otherwise a new row is created. One transaction serves the whole
 * run: it is committed or rolled back per container and released in the finally block on every
 * return path. The set of codes seen spans both files, so a code already taken from n05_wbrr.xtr
 * is not converted again from n06_wbrs.xtr.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.delivery.Container;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.HashSet;

/**
 * Converts the containers: one CONTAINER per distinct "Container ID" of the soil weighing lines
 * (n05_wbrr.xtr) and the clean weighing lines (n06_wbrs.xtr), the only container data the legacy
 * tables hold.
 */
public class ConversionContainer
{
    public ConversionContainer()
    {
    }

    /**
     * Sets ConversionMgr.exitOnError when setup fails. A record that cannot be converted is logged
     * and skipped. Existing containers are looked up by code first and updated, so the conversion
     * can be run again over the same data.
     */
    public static void convertContainerFromBtrieve(IProgressBarListener progressBar)
    {
        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        String btrieveLoc = ConversionMgr.getBtrieveDictionaryLoc();

        // itemsConverted counts successful commits. itemsTotal counts each distinct non-blank
        // code, including codes whose lookup failed. Both are passed to logFile.end.
        int itemsConverted = 0;
        int itemsTotal = 0;

        LogFile logFile = LogFile.getInstance();
        logFile.start("Container");

        // Declared outside the try so the finally block can release it. It is still null when
        // getting the session fails.
        Transaction trans = null;
        try
        {
            Session session = null;
            IPDContainer pdContainer = null;
            try
            {
                session = helperMgr.getSession();
                trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
                pdContainer = (IPDContainer) PDProvider.getInstance().getPersistenceDelegate(IPDContainer.class, session);
            }
            catch (Exception e)
            {
                logFile.addMessage(e, "Failed to import CONTAINER table. Session could not be retrieved.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            // the weighing line files, each with its table name
            String[] fileNames = { "n05_wbrr.xtr", "n06_wbrs.xtr" };
            String[] tableNames = { "Soil Weighing line", "Weignote clean (sb)" };
            // Kept as an array so closeFiles can close whichever files were opened before a later
            // step failed.
            BtrieveDataManager[] dms = new BtrieveDataManager[2];
            int status = 0;
            int noRecords = 0;
            for (int f = 0; f < dms.length; f++)
            {
                try
                {
                    dms[f] = new BtrieveDataManager(btrieveLoc, tableNames[f], fileNames[f]);
                }
                catch (Exception e)
                {
                    logFile.addMessage(e, "Conversion failed for CONTAINER table.");
                    logFile.end();
                    closeFiles(dms);
                    ConversionMgr.exitOnError = true;
                    return;
                }
                dms[f].setKeyNumber(0);
                status = dms[f].openFile();
                if (status != 0)
                {
                    logFile.addMessageUnableToOpen(fileNames[f], status);
                    logFile.addMessage("Conversion was stopped.");
                    logFile.end();
                    // Cleared before closeFiles so the file that failed to open is not closed.
                    // Only the earlier entries are closed: if n06 fails, n05 is closed.
                    dms[f] = null;
                    closeFiles(dms);
                    ConversionMgr.exitOnError = true;
                    return;
                }
                // Increment is called once per record read in either file, so the maximum is the
                // sum, e.g. 120 + 80 = 200.
                noRecords += dms[f].getNoRecords();
            }

            try
            {
                // A RemoteException here ends the run without setting exitOnError.
                progressBar.setMaxValue(noRecords);
            }
            catch (RemoteException e1)
            {
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                closeFiles(dms);
                return;
            }

            // check first if a container exists. if not then the table is empty and checking for every record is not needed.
            boolean emptyTable = false;
            try
            {
                // A first ID of 0 or less means CONTAINER has no rows. A failed query is also
                // treated as empty, so every code then goes straight to create without a lookup.
                emptyTable = helperMgr.getFirstID(trans, "CONTAINER", "CONTAINER_ID") <= 0;
            }
            catch (Exception e)
            {
                emptyTable = true;
            }

            // the container IDs already converted in this run
            HashSet doneCodes = new HashSet();
            // One Container is reused for every record. Code and ID are both set before each
            // create or store, so nothing from the previous record leaks into the next.
            Container container = new Container();
            String containerCode = "";
            long dummyID = 0;

            for (int f = 0; f < dms.length; f++)
            {
                BtrieveDataManager dm = dms[f];
                status = dm.readFirstRecord();
                while (status == 0)
                {
                    try
                    {
                        // A NullPointerException anywhere in this block is caught below and logged
                        // with the file name, and reading continues with the next record.
                        containerCode = HelperTools.trim2((String) dm.getField("Container ID"));

                        // a line without a container, or one already converted, is skipped
                        if (!containerCode.equals("") && doneCodes.add(containerCode))
                        {
                            // Counted before the lookup, so a code whose lookup fails makes
                            // itemsTotal exceed itemsConverted.
                            itemsTotal++;
                            // Reset for every code because with an empty table no lookup runs, and
                            // 0 must select create.
                            dummyID = 0;
                            boolean lookupOk = true;
                            if (!emptyTable)
                            {
                                try
                                {
                                    // ExhaustedResultSetException means no row has this code, so
                                    // the container is created. Any other failure skips the code,
                                    // which stays in doneCodes, so later lines with the same code
                                    // are not retried.
                                    dummyID = helperMgr.getIDByCode(trans, "CONTAINER", "CODE", "CONTAINER_ID", containerCode);
                                }
                                catch (ExhaustedResultSetException erse)
                                {
                                    dummyID = 0;
                                }
                                catch (Exception eSearch)
                                {
                                    lookupOk = false;
                                    logFile.addMessage(eSearch, "Failed to find in table CONTAINER CODE " + containerCode);
                                }
                            }

                            if (lookupOk)
                            {
                                container.setCode(containerCode);
                                // dummyID 0 means the container does not exist yet.
                                container.setID(dummyID);
                                try
                                {
                                    if (dummyID == 0)
                                    {
                                        // The new row gets its own ID from the persistence
                                        // delegate; the container's ID is 0 at this point.
                                        pdContainer.create(trans, container);
                                    }
                                    else
                                    {
                                        // Overwrites the row found by code, using the ID from the
                                        // lookup.
                                        pdContainer.store(trans, container);
                                    }
                                    // Committed per container, so a failure rolls back only this
                                    // container and earlier ones stay saved.
                                    trans.commit();
                                    itemsConverted++;
                                }
                                catch (Exception ex)
                                {
                                    trans.rollback();
                                    logFile.addMessage(ex, new StringBuffer("CONTAINER record not ").append(dummyID == 0 ? "created" : "updated").append(" for Container ID ").append(containerCode).toString());
                                }
                            }
                        }
                    }
                    catch (NullPointerException npe)
                    {
                        // Reads the raw field again for the message, since containerCode may still
                        // hold the previous record's value.
                        String str = new StringBuffer("Nullpointer exception.Weighing line with container ").append(dm.getField("Container ID")).append(" of ").append(fileNames[f]).append(" not imported !").toString();
                        ExceptionHandlerServer.handleWithLogOnly(npe, str);
                        logFile.addMessage(str);
                    }

                    // The next read happens before the increment, so the loop condition sees the
                    // status of the record just read.
                    status = dm.readNextRecord();
                    try
                    {
                        // A RemoteException from the progress bar is treated as the user stopping.
                        // The files are closed and the counts so far are logged, but exitOnError
                        // is not set.
                        progressBar.increment();
                    }
                    catch (RemoteException e)
                    {
                        logFile.addMessage(e, "Conversion was stopped by the user.");
                        closeFiles(dms);
                        logFile.end(itemsConverted, itemsTotal);
                        return;
                    }
                }

                // 9 is the end-of-file status
                if ((status != 9) && (status != 0))
                {
                    // A status other than 0 or end-of-file is only logged, and the next file is
                    // still read.
                    logFile.addMessage("Finish to read " + fileNames[f] + ". Status is " + status + ".");
                }
            }

            closeFiles(dms);
            logFile.end(itemsConverted, itemsTotal);
        }
        catch (Exception e)
        {
            logFile.addMessage(e, "Failed to import CONTAINER table.");
            logFile.end(itemsConverted, itemsTotal);
        }
        finally
        {
            // Runs on every return above, including the early ones where trans is still null.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }

    /**
     * Closes the files that were opened.
     */
    private static void closeFiles(BtrieveDataManager[] dms)
    {
        // Entries that were never created or were cleared after a failed open are null and are
        // skipped.
        for (int f = 0; f < dms.length; f++)
        {
            if (dms[f] != null)
                dms[f].closeFile();
        }
    }
}
