/*
 * Writes one communication method per distinct code: first the default prefix plus "-", then the
 * prefix plus each "Change number" read from wis_avr.btr in key 0 order. For each code it looks up
 * an ID by CODE. When the lookup finds nothing, the ID stays 0 and the code is inserted. A found
 * ID leads to an update of that row, with the description in the first conversion language. Counts
 * and errors go to the shared LogFile. Setup failures set ConversionMgr.exitOnError, while a stop
 * from the progress bar only closes the file and returns.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.Language;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.HashSet;

/**
 * Converts the communication methods: the default prefix + "-" and, for every distinct "Change
 * number" of the "Add customer 5" table (wis_avr.btr), prefix + number, the code ConversionCustomer
 * looks up.
 */
public class ConversionCommunicationMethod
{
    public static void convertCommunicationMethodFromBtrieve(IProgressBarListener progressBar)
    {
        try
        {
            IHelperMgr         helperMgr     = ConversionMgr.getHelperMgr();
            ICustomerMgr       customerMgr   = ConversionMgr.getCustomerMgr();
            String             sDictionartLoc= ConversionMgr.getBtrieveDictionaryLoc();
            Language           la            = ConversionMgr.getLanguage1();
            String             buPrefix      = ConversionMgr.getConversionSettings().getCommunicationMethodPrefix();

            // i counts rows inserted or updated and nTot the distinct codes tried; both go to
            // logFile.end. nConv holds the last Btrieve status, where 0 is success.
            int                nConv,i       = 0;
            int                nTot          = 0;
            LogFile            logFile       = LogFile.getInstance();

            logFile.start("CommunicationMethod");

            BtrieveDataManager dm    = null;

            try
            {
                // A failure to build the data manager ends the run with exitOnError set; no file
                // is open yet, so nothing needs closing.
                dm     = new BtrieveDataManager(sDictionartLoc,"Add customer 5","wis_avr.btr");
            } catch (Exception ex)
            {
              logFile.addMessage(ex,"Conversion failed for CommunicationMethod table.");
              logFile.end();
              ConversionMgr.exitOnError=true;
              return;
            }
            dm.setKeyNumber(0);
            nConv = dm.openFile();
            // Any non-zero open status also stops the run with exitOnError set, logged as 0 of 1.
            if (nConv != 0)
            {
                logFile.addMessageUnableToOpen("wis_avr.btr",nConv );
                logFile.end(i,1);
                ConversionMgr.exitOnError=true;
                return;
            }

            long             itemId;
            String           sText;
            DescriptionObject de;
            CommunicationMethod communicationMethod;

            // The codes already converted in this run; many customers share a number.
            HashSet doneCodes = new HashSet();

            String communicationMethodDescription;
            String communicationMethodCode;
            Integer communicationMethodNo;

            try{
                // The maximum is the record count; the first pass writes the default code without
                // a record and does not advance the bar.
                progressBar.setMaxValue(dm.getNoRecords());
                progressBar.setValue(0);
            }catch (RemoteException ex)
            {
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                dm.closeFile();
                return;
            }

            // The first pass writes the default prefix + "-" without reading the file;
            // ConversionCustomer falls back to it and stops without it.
            boolean dummyMethod = true;

            // nConv is 0 from openFile, so the loop runs once for the default code before any
            // record is read.
            while (nConv == 0)
            {
               try
               {
                 communicationMethodCode = buPrefix + "-";
                 communicationMethodDescription = "-";
                 if (!dummyMethod)
                 {
                     // A record without a number gives a null code, which the check below skips,
                     // although the loop still reads on.
                     communicationMethodNo = (Integer)dm.getField("Change number");
                     // The number is not padded, as ConversionCustomer looks it up.
                     communicationMethodCode = communicationMethodNo == null ? null : buPrefix + communicationMethodNo.toString();
                     communicationMethodDescription = communicationMethodNo == null ? null : communicationMethodNo.toString();
                 }

                 // add returns false for a code seen before, so with prefix "X", two records
                 // holding 3 give one "X3" write, and nTot grows only once.
                 if (communicationMethodCode != null && doneCodes.add(communicationMethodCode))
                 {
                   nTot += 1;
                   itemId = 0;
                   boolean lookupOk = true;
                   try
                   {
                     // ExhaustedResultSetException means no row has the code: itemId stays 0 and
                     // the code is inserted. Any other failure skips the code without writing.
                     itemId = helperMgr.getIDByCode("COMMUNICATIONMETHOD", "CODE", "COMMUNICATIONMETHOD_ID",communicationMethodCode);
                   }catch (ExhaustedResultSetException rex)
                   {
                   } catch(Exception ex)
                   {
                        logFile.addMessage(ex,"Failed to find CommunicationMethod CODE "+communicationMethodCode);
                        lookupOk = false;
                   }

                   if (lookupOk)
                   {
                     communicationMethod = new CommunicationMethod();
                     communicationMethod.setCode(communicationMethodCode);
                     de = new DescriptionObject();
                     de.setLanguage(la);
                     de.setDescription(communicationMethodDescription);
                     // The flag follows the same ID test as the branch below: 'I' for an insert,
                     // 'U' for an update.
                     if (itemId == 0){
                          de.setDbFlag('I');
                     } else
                          de.setDbFlag('U');
                     communicationMethod.addDescription(de);

                     if (itemId == 0)
                     {
                       try
                       {
                          customerMgr.addCommunicationMethod(communicationMethod);
                          i += 1;
                       } catch(Exception iex)
                       {
                          logFile.addMessage(iex,"Failed to insert in table CommunicationMethod CODE "+communicationMethodCode);
                       }
                     } else
                       {
                         // The update needs the found ID; a failed write is only logged and the
                         // loop goes on.
                         communicationMethod.setID(itemId);
                         try
                         {
                           customerMgr.updateCommunicationMethod(communicationMethod);
                           i += 1;
                          } catch(Exception uex)
                          {
                              logFile.addMessage(uex,"Failed to update in table CommunicationMethod CODE "+communicationMethodCode);
                          }
                       }
                   }
                 }
                } catch (NullPointerException ex)
                { sText       = "NULL Pointer Exception. Line with primary key "+dm.getField("Primary key")
                                    + " not imported !";
                    // A NullPointerException while handling one record is logged with that
                    // record's primary key, and the loop still reads on.
                    ExceptionHandlerServer.handleWithLogOnly(ex,sText);
                    logFile.addMessage(sText);
                }

                // After the default pass the first record is read and the progress increment is
                // skipped, so the bar counts only records.
                if (dummyMethod)
                {
                    dummyMethod = false;
                    nConv = dm.readFirstRecord();
                    continue;
                }
                nConv = dm.readNextRecord();
                try{
                       progressBar.increment();
                }
                catch(RemoteException rex)
                {
                        // A stop by the user closes the file and logs the counts so far, but does
                        // not set exitOnError.
                        dm.closeFile();
                        logFile.addMessage(rex,"Conversion was stopped by the user.");
                        logFile.end(i,nTot);
                        return;
                }
            } // End while

            // 9 is the end-of-file status
            if ((nConv != 9) && (nConv != 0))
            {
                // Any other status ends the loop early; it is only logged, and the counts so far
                // are still written.
                logFile.addMessage("Finish to read WIS_AVR. Status is "+nConv+".");
            }
            dm.closeFile();
            logFile.end(i,nTot);

       } catch (Exception ex)
        {

            // Any other exception ends the run with exitOnError set.
            ex.printStackTrace();
            LogFile.getInstance().addMessage(ex, "Conversion failed for CommunicationMethod table.");
            LogFile.getInstance().end();
            ConversionMgr.exitOnError = true;
        }
    }

}
