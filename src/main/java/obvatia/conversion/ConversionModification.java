/*
 * Copies garment adjustments from the Btrieve file a55_aanp.btr into modifications, then creates
 * or updates two modification groups, "-" and "ALL". The first phase inserts or updates each
 * modification through the product manager, finding existing rows by their possibly prefixed code,
 * and collects one ModificationsPerGroup entry per record. The second phase attaches that list to
 * the "ALL" group only and writes both groups through the enhanced conversion manager, using a
 * transaction obtained for the session's user and committing after each group. The two phases log
 * as separate sections of the shared log file.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.product.Modification;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.product.ModificationsPerGroup;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class ConversionModification
{
    /**
     * Needs ConversionMgr to be set up first, since the managers, dictionary location, language
     * and prefix all come from it.
     */
    public static void convertModificationFromBtrieve(IProgressBarListener progressBar)
    {
        Transaction         tsn                 = null;
        try
        {
            IHelperMgr       helperMgr         = ConversionMgr.getHelperMgr();
            IProductMgr      productMgr        = ConversionMgr.getProductMgr();
            EnhancedConversionMgr enhancedConvMgr = ConversionMgr.getEnhancedConversionMgr();
            String sDictionartLoc= ConversionMgr.getBtrieveDictionaryLoc();

            Language         la=ConversionMgr.getLanguage1();
            LogFile          logFile=LogFile.getInstance();
            String           buPrefix=ConversionMgr.getConversionSettings().getGarmentModificationPrefix();

            // i and nTot count successful writes and records read in the first phase; a is the
            // running sequence number for group members, and at collects those members for the ALL
            // group.
            int              i=0,nConv = 0;
            int              nTot = 0;
            short            a = 0;
            ArrayList        at = new ArrayList();
            ModificationGroup  mapg = null;
            Modification m   = null;
            DescriptionObject de             = null;
            String           sText           = "";

            logFile.start("Modification");
            String sCode =  "";

            BtrieveDataManager dm    = null;
            try
            {
                // The transaction is tied to the logged-in user's profile ID; if no session can be
                // read, nothing is converted.
                tsn= TransactionManager.getInstance().getTransaction(
                          helperMgr.getSession().getSysUserProfile().getObjectID());

            }
            catch(Exception ex)
            {
                 logFile.addMessage(ex,"Session could not be retrieved.");
                 ConversionMgr.exitOnError=true;
                 return;
            }
            try
            {
                dm     = new BtrieveDataManager(sDictionartLoc,"Garment adjustments","a55_aanp.btr");
            } catch (Exception ex)
            {
              logFile.addMessage(ex,"Conversion failed for Garment adjustments table.");
              logFile.end();
              ConversionMgr.exitOnError=true;
              return;
            }
            dm.setKeyNumber(0);
            nConv = dm.openFile();
            if (nConv != 0)
            {
                logFile.addMessageUnableToOpen("a55_aanp.btr",nConv);
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                ConversionMgr.exitOnError=true;
                return;
            }
            try{
                // A listener failure here stops the run before any record is read, and exitOnError
                // stays false.
                progressBar.setMaxValue(dm.getNoRecords());
            }catch (RemoteException ex)
            {
                 logFile.addMessage("Conversion was stopped.");
                 logFile.end();
                 dm.closeFile();
                 return;
            }
            nConv = dm.readFirstRecord();
            while (nConv == 0)
            {
                try
                {
                    nTot += 1;
                    m = new Modification();
                    de = new DescriptionObject();
                    de.setLanguage(la);
                    de.setDescription((String)dm.getField("Description"));
                    de.setDbFlag('I');
                    m.addDescription(de);

                    sCode=String.valueOf(dm.getField("Adjustment Code")).toUpperCase();
                    if (buPrefix.equals(""))   //Then we do not apply algorithm of BU prefix
                    {
                        m.setCode(sCode);
                    } else
                    {
                        // With a prefix, the raw code is zero-padded to eight characters, e.g.
                        // prefix "GM" and code "12" give "GM00000012"; the unprefixed, upper-cased
                        // code is still stored as the legacy code below.
                        m.setCode(buPrefix+ABSUtil.LeftPad(sCode,8,'0'));
                    }
                    m.setStockWithStandardSize(false);
                    m.setLegacyModificationCode(sCode);
                    long itemID=0;
                    try
                    {
                      // The lookup uses the final, possibly prefixed code; an unknown code throws
                      // ExhaustedResultSetException, leaving itemID at 0 so the record is
                      // inserted.
                      itemID=helperMgr.getIDByCode("MODIFICATION","CODE","MODIFICATION_ID",m.getCode());
                    }catch  (ExhaustedResultSetException rex){}
                      catch  (Exception ex)
                      { logFile.addMessage(ex,"Failed to find Modification code : "+sCode);}

                    if (itemID == 0)
                    {
                         de.setDbFlag('I');
                         try{
                              // The insert returns the new ID, which the group entry built after
                              // this branch needs.
                              itemID = productMgr.addModification(m);
                              i += 1;
                          }catch  (Exception ex)
                          {
                           logFile.addMessage(ex,"Failed to insert in table Modification, "+" code : "+sCode);
                          }
                    }else
                    {
                        m.setID(itemID);
                        // The description flag is switched to 'U' to match the update; on insert
                        // it stays 'I'.
                        de.setDbFlag('U');
                        try{
                            productMgr.updateModification(m);
                            i += 1;
                        }catch(Exception ex)
                        {
                            logFile.addMessage(ex,"Failed to update in table Modification, code : "+sCode);
                        }
                    }
                     // An entry is added after either branch, using the ID then held in itemID and
                     // the next sequence number, so sequence numbers follow file order; records
                     // that hit a null pointer earlier add no entry.
                     ModificationsPerGroup mpg = new ModificationsPerGroup();
                     mpg.setDbFlag('I');
                     mpg.setID(itemID);
                     mpg.setSequenceNumber(a++);
                     at.add(mpg);

                }catch (NullPointerException ex)
                { sText = "NullPointer exception."+ "Line with primary key "+dm.getField("Adjustment Code")
                 + " not imported !";
                  // A null field ends only this record; it is logged by its adjustment code and
                  // the loop goes on.
                  ExceptionHandlerServer.handleWithLogOnly(ex, sText);
                  logFile.addMessage(sText);
                }

                nConv = dm.readNextRecord();
                try{
                            progressBar.increment();
                }
                catch(RemoteException rex)
                {
                        dm.closeFile();
                        logFile.addMessage(rex,"Conversion was stopped by the user.");
                        logFile.end(i,nTot);
                        return;
                }
            } // End while

            dm.closeFile();
            // The first phase's counts are logged here because i is reused as the group loop index
            // below.
            logFile.end(i,nTot);
            logFile.start("ModificationGroup");
            nConv=0;
            // Exactly two groups are written, so the second phase reports nConv successes out of
            // 2.
            nTot=2;
            String []code        = {"-","ALL"};
            String []description = {"-","All"};

            for (i=0;i<=1;i++)
            {
                mapg = new ModificationGroup();
                de = new DescriptionObject();
                de.setLanguage(la);

                de.setDescription(description[i]);
                de.setDbFlag('I');
                mapg.addDescription(de);
                mapg.setCode(code[i]);
                // Only the ALL group gets the collected member list; the "-" group is written
                // without members.
                if (i==1)
                    mapg.setModifications(at);
                long itemID=0;
                try
                {
                    itemID=helperMgr.getIDByCode("MODIFICATIONGROUP","CODE","MODIFICATIONGROUP_ID",mapg.getCode());
                }catch  (ExhaustedResultSetException rex){}
                 catch  (Exception ex){
                     logFile.addMessage(ex,"Failed to find MODIFICATIONGROUP with code "+mapg.getCode());
                 }

                if (itemID == 0)
                {
                    try {
                        enhancedConvMgr.addModificationGroup(tsn,mapg);
                        // Each group is committed on its own, so a failure on the second group
                        // leaves the first one in place.
                        tsn.commit();
                        nConv += 1;
                    }catch  (Exception ex)
                    {
                      logFile.addMessage(ex,
                           "Failed to insert in table MODIFICATIONGROUP, "+" code : "+mapg.getCode());
                    }
                }else
                {
                       mapg.setID(itemID);
                       de.setDbFlag('U');
                       try
                       {
                           enhancedConvMgr.updateModificationGroup(tsn,mapg);
                           tsn.commit();
                           nConv += 1;
                       }catch(Exception ex)
                       {logFile.addMessage(ex,
                             "Failed to update in table Modification, code : "+mapg.getCode());}
                }
           }
           logFile.end(nConv,nTot);
        }finally
         {
           // A commit error marks the conversion as failed; the transaction is always released.
           try {tsn.commit();}catch(Exception ex){ConversionMgr.exitOnError = true;}
           TransactionManager.getInstance().releaseTransaction(tsn);
         }
    }
}
