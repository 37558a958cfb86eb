/*
 * Copies customer classes from the Btrieve file sta_rso.btr into market segments, one record at a
 * time. Each class number becomes a prefixed code, which is looked up to choose between insert and
 * update through the customer manager, with the description attached in the first conversion
 * language. One MarketSegment and one DescriptionObject are reused for every record, so their
 * state is reset at the start of each record. Progress goes to the listener, and the counts of
 * records written and read go to the shared log file.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MarketSegment;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionMarketSegment
{
    public static void convertMarketSegmentFromBtrieve(IProgressBarListener progressBar)
    {
        try
        {
            IHelperMgr         helperMgr     = ConversionMgr.getHelperMgr();
            ICustomerMgr       customerMgr   = ConversionMgr.getCustomerMgr();
            String             sDictionartLoc= ConversionMgr.getBtrieveDictionaryLoc();
            ConversionMgr.getConversionSettings();
            Language           la            = ConversionMgr.getLanguage1();
            String           buPrefix      = ConversionMgr.getConversionSettings().getMarketSegmentPrefix();

            // i counts records written successfully and nTot counts records read; both are passed
            // to logFile.end. nConv holds Btrieve status codes, where 0 means success.
            int                nConv,i       = 0;
            int                nTot          = 0;
            LogFile            logFile       = LogFile.getInstance();

            logFile.start("MarketSegment");

            BtrieveDataManager dm    = null;

            try
            {
                dm     = new BtrieveDataManager(sDictionartLoc,"Customer class","sta_rso.btr");
            } catch (Exception ex)
            {
              logFile.addMessage(ex,"Conversion failed for MarketSegment table.");
              logFile.end();
              ConversionMgr.exitOnError=true;
              return;
            }
            dm.setKeyNumber(0);
            nConv = dm.openFile();
            if (nConv != 0)
            {
                logFile.addMessageUnableToOpen("sta_rso.btr",nConv );
                // No record has been read yet, so this reports 0 converted out of 1.
                logFile.end(i,1);
                ConversionMgr.exitOnError=true;
                return;
            }

            long             itemId;
            String           sText;
            DescriptionObject de;
            MarketSegment marketSegment;

            itemId    = 0;
            de        = new DescriptionObject();
            marketSegment    = new MarketSegment();


            String marketSegmentDescription;
            String marketSegmentCode;
			int    marketSegmentNo;

            try{
                // A RemoteException here is ignored, unlike one from increment below, which stops
                // the run.
                progressBar.setMaxValue(dm.getNoRecords());
                progressBar.setValue(0);
            }catch (RemoteException ex) {}

            nConv = dm.readFirstRecord();

            while (nConv == 0)
            {
               try
               {
                 nTot += 1;
                 marketSegmentNo=((Integer)dm.getField("Customer class nr")).intValue();
                 marketSegmentDescription = (String)dm.getField("Description");
                 marketSegmentDescription = marketSegmentDescription.trim();
                 // The class number is zero-padded to two digits after the prefix, e.g. prefix
                 // "MS" and class 7 give "MS07".
                 marketSegmentCode=buPrefix+ABSUtil.LeftPad(String.valueOf(marketSegmentNo),2,'0');
                 marketSegment.setCode(marketSegmentCode);

                 itemId = 0;
                 try
                 {
                   // A code not yet in MARKETSEGMENT throws ExhaustedResultSetException, which is
                   // swallowed so itemId stays 0 and the record is inserted; any other lookup
                   // error is logged and also leads to an insert.
                   itemId = helperMgr.getIDByCode("MARKETSEGMENT", "CODE", "MARKETSEGMENT_ID",marketSegmentCode);
                 }catch (ExhaustedResultSetException rex)
                 {
                 } catch(Exception ex)
                 {
                        logFile.addMessage(ex,"Failed to find MarketSegment CODE "+marketSegmentNo);
                 }

                 // The shared segment still holds the previous record's description, so it is
                 // cleared before the reused description object is filled and added again.
                 marketSegment.removeAllDescriptions();
                 de.setLanguage(la);
                 de.setDescription(marketSegmentDescription);
                 if (itemId == 0){
                      de.setDbFlag('I');
                 } else
                      de.setDbFlag('U');
                 marketSegment.addDescription(de);

                 if (itemId == 0)
                 {
                   marketSegment.setID(itemId);
                   try
                   {
                      customerMgr.addMarketSegment(marketSegment);
                      i += 1;
                   } catch(Exception iex)
                   {
                      logFile.addMessage(iex,"Failed to insert in table MarketSegment CODE "+marketSegmentNo);
                   }
                 } else
                   {
                     // The insert path sets the ID back to 0, so an ID set here is not carried
                     // into a later insert.
                     marketSegment.setID(itemId);
                     try
                     {
                       customerMgr.updateMarketSegment(marketSegment);
                       i += 1;
                      } catch(Exception uex)
                      {
                          logFile.addMessage(uex,"Failed to update in table MarketSegment CODE"+marketSegmentNo);
                      }
                   }
                } catch (NullPointerException ex)
                { sText       = "NULL Pointer Exception. Line with primary key "+dm.getField("Primary_key")
                                    + " not imported !";
                    // Reached when a field is null, e.g. a missing description fails on trim or a
                    // missing class number fails on intValue; the record is logged and skipped,
                    // while other exception types leave the loop for the outer handler.
                    ExceptionHandler.handleWithLogOnly(ex,sText);
                    logFile.addMessage(sText);
                }
                // Any non-zero status, including end of file, ends the loop after this record's
                // progress step.
                nConv = dm.readNextRecord();
                try{
                       progressBar.increment();
                }
                catch(RemoteException rex)
                {
                        // A listener failure is treated as a user stop: the file is closed and the
                        // partial counts are logged, without setting exitOnError.
                        dm.closeFile();
                        logFile.addMessage(rex,"Conversion was stopped by the user.");
                        logFile.end(i,nTot);
                        return;
                }
            } // End while

            dm.closeFile();
            logFile.end(i,nTot);

       } catch (Exception ex)
        {

            ex.printStackTrace();
            LogFile.getInstance().addMessage(ex, "Conversion failed for MarketSegment table.");
            LogFile.getInstance().end();
            ConversionMgr.exitOnError = true;
        }
    }

}
