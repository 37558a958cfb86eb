/*
 * Imports label data from two Btrieve files in sequence, each read through BtrieveDataManager from
 * the dictionary location. The first pass turns each layout record into a LabelLayout with one
 * attached engine for the processing plant, and inserts or updates it. The second pass resolves,
 * per customer label record, the customer and a layout created by the first pass, using the same
 * prefix plus code key, then updates the customer's label info. One transaction, tied to the
 * session user, serves both passes and is committed after each successful record. Setup failures
 * set ConversionMgr.exitOnError and return; a RemoteException from the progress bar stops the run.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.applicationaccess.LabelPrintEngine;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.LabelLayoutEngine;
import obvatia.bl.plant.Plant;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class ConversionLabelLayout
{

    public static void convertLabelLayoutFromBtrieve(IProgressBarListener progressBar)
    {
        Transaction trans = null;
        try
        {

            EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();
            IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
            String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
            BtrieveDataManager dm;
            String buPrefix = ConversionMgr.getConversionSettings().getLabelLayoutPrefix();
            int itemsConverted = 0;
            int itemsTotal = 0;
            LogFile logFile = LogFile.getInstance();
            //Label Layout import
            logFile.start("Label Layout");
            int status;
            try
            {
                // Failure to get the session or transaction aborts before any file is opened and
                // flags the conversion to exit.
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
            }
            catch (Exception e)
            {
                logFile.addMessage(e, "Session could not be retrieved.");
                ConversionMgr.exitOnError = true;
                return;
            }
            try
            {
                dm = new BtrieveDataManager(btrieveDictionaryLoc, "Label layout", "h05_layk.xtr");
            }
            catch (Exception e)
            {
                logFile.addMessage(e, "Conversion failed for Label layout table.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            // Key 0 sets the order in which readFirstRecord and readNextRecord walk the file.
            dm.setKeyNumber(0);
            status = 0;
            status = dm.openFile();
            // A nonzero status means the file could not be opened; the status is written to the
            // log before aborting.
            if (status != 0)
            {
                logFile.addMessageUnableToOpen("h05_layk.xtr", status);
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            try
            {
                // The progress maximum is the file's record count, so each read record advances
                // the bar by one.
                progressBar.setMaxValue(dm.getNoRecords());
            }
            catch (RemoteException ex)
            {
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                dm.closeFile();
                ConversionMgr.exitOnError = true;
                return;
            }

            // Declared outside the loop so the NullPointerException handler can report the values
            // of the record that failed.
            String lblSoort = "";
            Integer layoutNr = new Integer(0);
            status = dm.readFirstRecord();
            long plantID = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();

            // One LabelLayout and one engine are reused for all records; each record overwrites
            // code, description, label type and interface code, and setID is called only when the
            // lookup finds a row.
            LabelLayout labelLayout = new LabelLayout();
            LabelLayoutEngine labelLayoutEngine = new LabelLayoutEngine();
            ArrayList allEngines = labelLayout.getAllEngines();
            // The engine is added to the layout's engine list once, so every insert or update
            // below carries it.
            allEngines.add(labelLayoutEngine);
            labelLayoutEngine.setDbFlag('I');
            labelLayoutEngine.setPlant(new Plant(plantID));
            labelLayoutEngine.setLabelPrintEngine(new LabelPrintEngine(3L));
            labelLayoutEngine.setDefaultLabelLayoutEngine(true);

            while (status == 0)
            {
                try
                {
                    //insert data to the other database
                    itemsTotal++;

                    lblSoort = (String) dm.getField("LabelType");
                    layoutNr = (Integer) dm.getField("LayoutNr");
                    String labelCode = "";
                    if (layoutNr!=null)
                        labelCode = String.valueOf(layoutNr);
                    // The code is the label type followed by the layout number padded with '0' to
                    // two places; a null LayoutNr leaves only the padding.
                    labelCode = ABSUtil.LeftPad(labelCode,2,'0');
                    labelCode = lblSoort+labelCode;

                    // The settings prefix is prepended, and the customer pass looks layouts up
                    // with the same prefixed code.
                    labelLayout.setCode( buPrefix+labelCode);
                    labelLayout.setDescription((String) dm.getField("Description"));
                    // "K" selects the code layout type; any other label type becomes a name
                    // layout.
                    if (lblSoort.equals("K"))
                        labelLayout.setLabelType(labelLayout.CODE_LABELLAYOUT);
                    else
                        labelLayout.setLabelType(labelLayout.NAME_LABELLAYOUT);
                    labelLayout.setDefaultLayout(false);
                    // For example, layoutNr 7 gives "07" and 12 gives "12". A null layoutNr throws
                    // here, and the NullPointerException handler logs the record and moves on to
                    // the next one.
                    labelLayoutEngine.setInterfaceCode( layoutNr.intValue()<10?"0"+layoutNr.toString():""+layoutNr.toString());
                    //select and set IDs
                    long id = 0;
                    try
                    {
                        // The lookup is keyed by label type and prefixed code inside the shared
                        // transaction; ExhaustedResultSetException means no row exists and leaves
                        // id at 0.
                        id = helperMgr.getIDByCode(trans, "LABELLAYOUT","LABELLAYOUT_ID",
                             "LABELTYPE", new Integer (labelLayout.getLabelType()),
                             "CODE",
                             labelLayout.getCode());
                        labelLayout.setID(id);
                    }
                    catch (ExhaustedResultSetException ex)
                    {

                    }
                    catch(Exception ex)
                    {
                         logFile.addMessage(ex, "Failed to find LABELLAYOUT type/code : "+labelLayout.getLabelType()+"/"+labelCode);
                    }
                    // An id of 0, meaning no match or a failed lookup, takes the insert path; any
                    // other value updates the existing row.
                    if (id == 0)
                    {
                        try
                        {
                            eMgr.addLabelLayout(trans, labelLayout);
                            // Committing per record keeps each successful layout even when later
                            // records fail.
                            trans.commit();
                            itemsConverted++;
                        }
                        catch (Exception ex)
                        {
                            logFile.addMessage(ex,  "Failed to find LABELLAYOUT type/code : "+labelLayout.getLabelType()+"/"+labelCode);
                        }
                    }
                    else
                    {
                        try
                        {
                            eMgr.updateLabelLayout(trans, labelLayout);
                            trans.commit();
                            itemsConverted++;
                        }
                        catch (Exception ex)
                        {
                            logFile.addMessage(ex, "Failed to find LABELLAYOUT type/code : "+labelLayout.getLabelType()+"/"+labelCode);
                        }
                    }
                }
                catch (NullPointerException ex)
                {
                    //write error message to the log file
                    ExceptionHandlerServer.handleWithLogOnly(ex, "Line with labelType/layoutNr "+ lblSoort+"/"+layoutNr+" not imported!");
                    // The problem is reported both to the server exception log and to the
                    // conversion log.
                    logFile.addMessage( "Null pointer exception. "+"Line with labelType/layoutNr "+ lblSoort+"/"+layoutNr+" not imported!");
                }

                // The loop ends on the first nonzero status from the next read.
                status = dm.readNextRecord();
                try
                {
                    // Cancellation closes the file and logs the counts so far before returning.
                    progressBar.increment();
                }
                catch (RemoteException ex)
                {
                    dm.closeFile();
                    logFile.addMessage(ex, "Conversion was stopped by the user.");
                    logFile.end(itemsConverted, itemsTotal);
                    return;
                }
            }
            dm.closeFile();
            logFile.end(itemsConverted, itemsTotal);
            // The counters are reset so the customer pass reports its own totals.
            itemsConverted = 0; itemsTotal = 0;


            logFile = LogFile.getInstance();
            //Customer Label Layouts import
            logFile.start("Customer Label Layouts");
            try
            {
                dm = new BtrieveDataManager(btrieveDictionaryLoc, "Customer label", "h11_labr.xtr");
            }
            catch (Exception e)
            {
                logFile.addMessage(e, "Conversion failed for Customer label table.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            dm.setKeyNumber(0);
            status = 0;
            status = dm.openFile();
            if (status != 0)
            {
                logFile.addMessageUnableToOpen("h11_labr.xtr", status);
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            try
            {
                // On a RemoteException this pass closes the file and returns without setting
                // exitOnError.
                progressBar.setMaxValue(dm.getNoRecords());
            }
            catch (RemoteException ex)
            {
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                dm.closeFile();
                return;
            }

            // -1 marks a layout slot this record does not supply.
            long codeLabelLayoutID = -1, nameLabelLayoutID = -1;

            String errorMsg = "";
            status = dm.readFirstRecord();
            while (status == 0)
            {
                // Both IDs are reset per record, so a "K" record sets only codeLabelLayoutID and
                // leaves nameLabelLayoutID at -1, and any other type does the reverse.
                itemsTotal++; codeLabelLayoutID = -1; nameLabelLayoutID = -1;

                // The customer number is stored as a Double; intValue turns it into the lookup
                // text, for example 1234.0 becomes "1234".
                Double customerNumber = (Double) dm.getField("Customer");
                String customerMarkingGarment = (String) dm.getField("CustomerName");
                lblSoort = (String) dm.getField("LabelType");
                Integer typeNr = (Integer) dm.getField("BKL_Layoutnr");

                String labelCode = "";
                if (typeNr!=null)
                    labelCode = String.valueOf(typeNr);
                labelCode = ABSUtil.LeftPad(labelCode,2,'0');
                labelCode = lblSoort+labelCode;
                int labelNr;
                // The same "K" rule as the first pass picks the layout type for the lookup.
                if (lblSoort.equals("K"))
                    labelNr = labelLayout.CODE_LABELLAYOUT;
                else
                    labelNr = labelLayout.NAME_LABELLAYOUT;

                // Now insert in the database
                try
                {
                    //select and set IDs
                    errorMsg = "Failed to find CUSTOMER "+
                    String.valueOf(customerNumber.intValue()
                   )+"/"+labelCode;
                    long customerID = helperMgr.getIDByCode(trans,
                                                    "CUSTOMER","CUSTOMERNUMBER", "CUSTOMER_ID", String.valueOf(customerNumber.intValue())
                                                    );
                    errorMsg = "Failed to find LABELLAYOUT type/code "+
                    labelNr+"/"+labelCode;
                    long labelLayoutID = helperMgr.getIDByCode(trans,
							  "LABELLAYOUT","LABELLAYOUT_ID","LABELTYPE",
							  new Integer (labelNr),"CODE",buPrefix+labelCode);
                    if (lblSoort.equals("K"))
                        codeLabelLayoutID = labelLayoutID;
                    else
                        nameLabelLayoutID = labelLayoutID;
                    errorMsg = "Failed to uppdate LABELINFO for customer "+
                    customerNumber+
                    "; LABEL type/code: "+
                    labelNr+"/"+labelCode;
                    // Passes the customer ID, the marking name and both layout IDs, one of which
                    // is still -1.
                    eMgr.updateCustomerLabelInfo(customerID, customerMarkingGarment, codeLabelLayoutID, nameLabelLayoutID);
                    trans.commit();
                    itemsConverted++;
                }
                catch (Exception ex)
                {
                    // Any failure in the lookups or the update skips only this record; the loop
                    // continues.
                    logFile.addMessage(ex,  errorMsg);
                }

                status = dm.readNextRecord();
                try
                {
                    progressBar.increment();
                }
                catch (RemoteException ex1)
                {
                    dm.closeFile();
                    logFile.addMessage(ex1, "Conversion was stopped by the user.");
                    logFile.end(itemsConverted, itemsTotal);
                    return;
                }
            }
            dm.closeFile();
            logFile.end(itemsConverted, itemsTotal);
        }
        finally
        {
            // Runs on every exit path, including the early returns, so the transaction is always
            // handed back.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }

}
