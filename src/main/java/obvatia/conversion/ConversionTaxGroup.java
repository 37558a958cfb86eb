/*
 * Converts the records of a Btrieve VAT rate file into TaxGroup rows through the billing manager,
 * inserting codes not yet present and updating existing ones, and logs each outcome to LogFile.
 * One TaxGroup object, tied to the first country found and given fixed active, old rate and start
 * date values, is refilled from each record in turn. No transaction is used: each add or update
 * call is made on its own.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Country;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;

/**
 * Holds only the static tax group conversion and keeps no state between calls.
 */
public class ConversionTaxGroup {

    /**
     * convertTaxGroupFromBtrieve
     * Convert tax groups(vat rate) table
     * @param progressBar IProgressBarListener
     */
    public static void convertTaxGroupFromBtrieve(IProgressBarListener progressBar) {
        TaxGroup taxGroup;
        String dataDir;
        BtrieveDataManager dm;
        EnhancedConversionMgr eMgr;
        IHelperMgr helperMgr;
        IBillingMgr billingMgr;

        LogFile logFile;
        String importFailed, code, description;
        int status;
        Double rate;

        //STATISTICS
       int itemsConverted=0, itemsTotal=0;
       boolean emptyTable;
       long countryID;
       long id;

       //SETUP
       helperMgr= ConversionMgr.getHelperMgr();
       billingMgr= ConversionMgr.getBillingMgr();
       eMgr=ConversionMgr.getEnhancedConversionMgr();
       dataDir= ConversionMgr.getBtrieveDictionaryLoc();
       ConversionMgr.getConversionSettings();

       logFile=LogFile.getInstance();
       logFile.start("TaxGroup");

       //Open Btrieve table VAT rate
        dm=null;
        try {
            // open Btrieve table
            dm=new BtrieveDataManager(dataDir, "VAT rate", "fsb_btw.btr");
        } catch (Exception e) {
            logFile.addMessage(e, "Conversion failed for TAXGROUP table.");
            logFile.end();
            ConversionMgr.exitOnError=true;
            return;
        }
        // Reads follow key 0; a non-zero openFile status stops the run before any record is read,
        // with exitOnError set.
        dm.setKeyNumber(0);
        status=dm.openFile();
        if (status !=0) {
            logFile.addMessageUnableToOpen("fsb_btw.btr", status);
            logFile.addMessage("Conversion was stopped.");
            logFile.end();
            ConversionMgr.exitOnError=true;
            return;
        }

        try {
            // The maximum equals the record count, matching one increment per record; a
            // RemoteException from the listener stops the run without setting exitOnError.
            progressBar.setMaxValue(dm.getNoRecords());
            //Initialize
            countryID=0L;
        } catch (RemoteException e4) {
            logFile.addMessage("Conversion was stopped.");
            logFile.end();
            dm.closeFile();
            return;
        }

        //Lookup the country
        try {
          // Every tax group gets this first country; without one the file is closed and the run
          // stops, leaving exitOnError unset.
          countryID=eMgr.getFirstCountryID();
        } catch (Exception e) {
          logFile.addMessage("Conversion was stopped. No country found! ");
          logFile.end();
          dm.closeFile();
          return;
        }

       //create taxGroup
       taxGroup=new TaxGroup();
       new ArrayList();
       taxGroup.setActive(true);
       taxGroup.setCountry(new Country(countryID));
       taxGroup.setOldTaxRate(0.0);
       taxGroup.setStartDateTaxRate(Date.valueOf("2001-01-01"));

       importFailed=".";
       // emptyTable is never set to true in this method, so every record is looked up by code
       // before an insert or update is chosen.
       id=0;
       emptyTable=false;

       //Loop in DB
       //Read first record
       status=dm.readFirstRecord();
       while (status==0) {
           try {
              // Code is an Integer in the file and becomes text, e.g. 7 becomes "7"; a null code
              // throws NullPointerException and the record is skipped by the handler below.
              itemsTotal++;
              // Mandatory fields ===========================================
              code=( (Integer) dm.getField("Code")).toString();

              //Description
              description=HelperTools.trim2((String)dm.getField("Description"));
              // A blank description falls back to the code, so a record with code 7 and no
              // description is stored with description "7".
              if ((description==null) || (description.trim().equals(""))){
                 description=code;
              }

              //Rate
              rate=(Double)dm.getField("Rate");

              //check if code already exists
              //if it does then do update
              id=0;
              if (!emptyTable){
                  try {
                      // An exhausted result means a new code and id 0; any other error is logged
                      // and the record is skipped, reading the next one here because continue
                      // bypasses the read and increment at the end of the loop.
                      id=helperMgr.getIDByCode("TAXGROUP", "CODE", "TAXGROUP_ID",code);
                  } catch (ExhaustedResultSetException ers) {
                      id=0; //code not yet exists, insert it
                  } catch (Exception e1) {
                      try {
                        logFile.addMessage(e1,
                            "Failed to find TaxGroup CODE "+code +importFailed );

                        //next line in DB must be selected
                        status=dm.readNextRecord();
                        progressBar.increment();
                        continue;

                      } catch (RemoteException e5) {
                          dm.closeFile();
                          logFile.addMessage(e5, "Conversion was stopped by the user.");
                          logFile.end(itemsConverted, itemsTotal);
                          return;
                      }
                  }
              }
              //change add Or UPDATE taxGroup
              taxGroup.setCode(code);
              // The code doubles as the export code, and both turnover groups are cleared on every
              // record.
              taxGroup.setExportCode(code);
              taxGroup.setNotAllocatableTurnoverGroup(null);
              taxGroup.setTurnoverGroup(null);
              taxGroup.setDescription(description);
              taxGroup.setTaxRate(rate);

              if (id==0){
                //add taxGroup
                try{
                    // The ID returned by addTaxGroup is stored on the shared object; a failure is
                    // logged, and the record counts toward itemsTotal only.
                    id=billingMgr.addTaxGroup(taxGroup);
                    taxGroup.setID(id);
                    itemsConverted ++;
                }catch(Exception e1){
                    logFile.addMessage(e1,
                    "Failed to insert CODE "+code+importFailed);
                }
              }
              else{
                //update taxGroup
                taxGroup.setID(id);
                try {
                  billingMgr.updateTaxGroup(taxGroup);
                  itemsConverted++;
                }catch(Exception e1){
                    logFile.addMessage(e1,
                    "Failed to update CODE "+code+importFailed);
                }
               }
          }catch(NullPointerException e){
            // A NullPointerException in a record is logged with its Primary key field, and the
            // loop goes on to the next record.
            String message="NullPointer exception.Line with primary key "+(dm.getField("Primary key"))+" not imported !";
            ExceptionHandlerServer.handleWithLogOnly(e, message);
            logFile.addMessage(message);
          }
          //next line in DB
          status=dm.readNextRecord();
          try {
              // A RemoteException from the listener is taken as the user stopping the run: the
              // file is closed and the log ends with the counts so far.
              progressBar.increment();
            } catch (RemoteException e5) {
                dm.closeFile();
                logFile.addMessage(e5, "Conversion was stopped by the user.");
                logFile.end(itemsConverted, itemsTotal);
                return; //TO DO : do transaction rollback
            }
       }

       //end reading
       dm.closeFile();
       logFile.end(itemsConverted, itemsTotal);
    }
}
