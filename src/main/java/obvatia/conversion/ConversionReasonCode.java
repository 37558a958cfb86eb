/*
 * Loads reason codes from two Btrieve files into the REASONCODE table through the garment manager.
 * It reads d12_mutr.btr first, as garment reasons, then dri_mus.btr, as linen reasons. Each pass
 * opens its file and resets the progress bar maximum to that file's record count. It then maps
 * every record to a new ReasonCode with one description in the first language. Each code is
 * inserted, or the stored row found by its prefixed code is updated. Both passes share one log
 * entry and the itemsConverted and itemsTotal counters, so the totals written at the end cover
 * both files.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

/**
 *
 * Manage conversion from Btrieve dictionary to the database for Mutation reasons (D12_MUTR)
 * and Modification types (DRI_MUS)
 */
public class ConversionReasonCode {

    /**
     * Conversion reason code.
     *
     * @param progressBar the progress bar
     */
    public static void convertReasonCodeFromBtrieve(IProgressBarListener progressBar) {

        IHelperMgr    helperMgr        = ConversionMgr.getHelperMgr();
        IGarmentMgr garmentMgr = ConversionMgr.getGarmentMgr();

        String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
        Language lang1 = ConversionMgr.getLanguage1();
        // Two prefixes are read: the garment prefix is used for the first file, and the plain
        // reason code prefix for the second.
        String buPrefix = ConversionMgr.getConversionSettings().getReasonCodePrefix();
        String buPrefixG = ConversionMgr.getConversionSettings().getReasonCodeGarmentPrefix();

        int itemsConverted = 0;
        int itemsTotal = 0;
        // One log entry spans both passes; only the final end call writes the counts.
        LogFile logFile = LogFile.getInstance();
		logFile.start("ReasonCode");

        BtrieveDataManager dm = null;
        try {
            dm = new BtrieveDataManager(btrieveDictionaryLoc, "Mutation reasons", "d12_mutr.btr");
        } catch (Exception ex) {
            logFile.addMessage(ex, "Conversion failed for Mutation reasons table.");
            logFile.end();
            ConversionMgr.exitOnError = true;

            return;
        }

        // Key 0 fixes the record order for readFirstRecord and readNextRecord.
        dm.setKeyNumber(0);

        int status = 0;
        status = dm.openFile();
        // A nonzero status means the file did not open; the run stops with exitOnError set before
        // any record is read.
        if (status != 0) {
            logFile.addMessageUnableToOpen("d12_mutr.btr", status);
            logFile.addMessage("Conversion was stopped.");
            logFile.end();
            ConversionMgr.exitOnError = true;

            return;
        }
        try {
            // A RemoteException ends the log entry without counts and leaves exitOnError unset.
            progressBar.setMaxValue(dm.getNoRecords());
        } catch (RemoteException e) {
            logFile.addMessage("Conversion was stopped.");
            logFile.end();
            dm.closeFile();
            return;
        }

        String pk = "";
        status = dm.readFirstRecord();
        while (status == 0) {
            try {
                pk = (String)dm.getField("Primary_Key");
                itemsTotal++;
                // A fresh ReasonCode and description per record means no field or ID carries over
                // from the previous record.
                ReasonCode rc = new ReasonCode();
                DescriptionObject doDescr1 = new DescriptionObject();
                doDescr1.setLanguage(lang1);
                doDescr1.setDescription((String) dm.getField("Description"));
                doDescr1.setDbFlag('I');
                rc.addDescription(doDescr1);
                // String.valueOf turns a null field into the text "null" instead of throwing, so a
                // missing code does not take the NullPointerException path.
                String reasonCode = String.valueOf(dm.getField("Mutation reason"));
                // The code goes through ABSUtil.LeftPad with 2 and '0' and is appended to the
                // garment prefix; the second file uses 3 instead.
                rc.setCode(buPrefixG+ ABSUtil.LeftPad(reasonCode,2,'0'));
                // Only the exact text "J" counts as yes; a null field or any other value gives
                // false.
                if (dm.getField("Service_JN") != null && dm.getField("Service_JN").toString().equals("J")) {
                    rc.setFirstIssue(true);
                }
                else {
                    rc.setFirstIssue(false);
                }
                // Replacement_JN wins over Invoice_JN: with both "J" the trigger is 6, with only
                // Invoice_JN "J" it is 5, and with neither it is 0.
                if(dm.getField("Replacement_JN") != null && dm.getField("Replacement_JN").toString().equals("J")){
                	rc.setInventoryTrigger(6);
                }else if(dm.getField("Invoice_JN") != null && dm.getField("Invoice_JN").toString().equals("J")){
                	rc.setInventoryTrigger(5);
                }else {
                    rc.setInventoryTrigger(0);
                }
                // Service_JN drives both firstIssue and allowPrepCharges, so the two flags always
                // match for garment reasons.
                if (dm.getField("Service_JN") != null && dm.getField("Service_JN").toString().equals("J")) {
                    rc.setAllowPrepCharges(true);
                }
                else {
                    rc.setAllowPrepCharges(false);
                }
                if (dm.getField("Export_JN") != null && dm.getField("Export_JN").toString().equals("J")) {
                    rc.setInternetSelectable(true);
                }
                else {
                    rc.setInternetSelectable(false);
                }
                // Auto_Sale_JN is checked last and overrides the earlier trigger. For example,
                // Replacement_JN "J" with Auto_Sale_JN "J" ends at 9, not 6.
                if(dm.getField("Auto_Sale_JN") != null && dm.getField("Auto_Sale_JN").toString().equals("J") ){
                    rc.setInventoryTrigger(9);
                }
                rc.setLinenReason(false);
                rc.setGarmentReason(true);
                long id = 0;
                try {
                    // The lookup uses the prefixed code, so rerunning the conversion updates rows
                    // it wrote before. A lookup failure other than ExhaustedResultSetException is
                    // logged and leaves id at 0, so that record takes the insert path.
                    id = helperMgr.getIDByCode("REASONCODE","CODE","REASONCODE_ID",rc.getCode() );

                }
                catch (ExhaustedResultSetException er) {
                    // no existing record: id stays 0
                }
                catch (Exception e) {
                        logFile.addMessage(e, "Failed to find reasoncode code : " + reasonCode);
                }
                //If there is no, insert
                if ( id == 0 ) {
                    doDescr1.setDbFlag('I');
                    try {
                        // No ID is set on this path; the new object keeps whatever ID ReasonCode
                        // starts with.
                        garmentMgr.addReasonCode(rc);
                        itemsConverted++;
                    }
                    catch (Exception eInsert) {
                        logFile.addMessage(eInsert, "Failed to insert in table reasoncode code : " + reasonCode);
                    }
                }
                else {
                    // The found ID and the 'U' flag on the description make updateReasonCode
                    // change the stored row and its description.
                    rc.setID(id);
                    //Else update
                    doDescr1.setDbFlag('U');
                    try {
                        garmentMgr.updateReasonCode(rc);
                        itemsConverted++;
                    }
                    catch (Exception eUpdate) {
                        logFile.addMessage(eUpdate, "Failed to update in table reasoncode code : " + reasonCode);
                    }
                }
            }
            catch (NullPointerException e)
            {
                // The skipped record stays counted in itemsTotal but not in itemsConverted, and
                // the loop continues with the next read.
                ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + pk +" not imported!");
                logFile.addMessage("Null pointer exception. Line with primary key " + pk +" not imported!");
            }
            // The read comes before the progress update, so a stop request leaves the current
            // record already written.
            status = dm.readNextRecord();

            try {
                progressBar.increment();
            } catch (RemoteException ex) {
                // A stop from the progress bar ends the whole run; in the first pass the second
                // file is never read.
                dm.closeFile();
                logFile.addMessage(ex, "Conversion was stopped by the user.");
                logFile.end(itemsConverted, itemsTotal);
                return;
            }

        }

        //end garment types
        dm.closeFile();
        //start linen types

        try {
            // Reusing dm is only safe because the first file was closed just before.
            dm = new BtrieveDataManager(btrieveDictionaryLoc, "Modification types", "dri_mus.btr");
        } catch (Exception ex) {
            logFile.addMessage(ex, "Conversion failed for Modification types table.");
            logFile.end();
            ConversionMgr.exitOnError = true;

            return;
        }

        dm.setKeyNumber(0);
        status = dm.openFile();
        if (status != 0) {
            logFile.addMessageUnableToOpen("dri_mus.btr", status);
            logFile.addMessage("Conversion was stopped.");
            logFile.end();
            ConversionMgr.exitOnError = true;

            return;
        }
        try {
            // The bar restarts with the second file's record count, while the item counters keep
            // the first pass's totals.
            progressBar.setMaxValue(dm.getNoRecords());
        } catch (RemoteException e) {
            logFile.addMessage("Conversion was stopped.");
            logFile.end();
            dm.closeFile();
            return;
        }

        status = dm.readFirstRecord();
        while (status == 0) {
            try {
                // The key field is named "Primary key" here, unlike "Primary_Key" in the first
                // file.
                pk = (String)dm.getField("Primary key");
                itemsTotal++;
                ReasonCode rc = new ReasonCode();
                DescriptionObject doDescr1 = new DescriptionObject();
                doDescr1.setLanguage(lang1);
                doDescr1.setDescription((String) dm.getField("Description"));
                doDescr1.setDbFlag('I');
                rc.addDescription(doDescr1);
                String reasonCode = String.valueOf(dm.getField("Modification Code"));
                // Linen reasons get the plain prefix and a pad of 3, so garment and linen codes
                // can differ even for the same source number.
                rc.setCode(buPrefix + ABSUtil.LeftPad(reasonCode,3,'0'));
                // Every linen reason gets fixed flags and trigger 0, since the file's other fields
                // are not read.
                rc.setFirstIssue(false);
                rc.setInventoryTrigger(0);
                rc.setAllowPrepCharges(false);
                rc.setInternetSelectable(false);
                rc.setLinenReason(true);
                rc.setGarmentReason(false);

                long id = 0;
                try {
                    id = helperMgr.getIDByCode("REASONCODE","CODE","REASONCODE_ID",rc.getCode() );

                }
                catch (ExhaustedResultSetException er) {
                    // no existing record: id stays 0
                }
                catch (Exception e) {
                        logFile.addMessage(e, "Failed to find reasoncode code : " + reasonCode);
                }
                //If there is no, insert
                if ( id == 0 ) {
                    doDescr1.setDbFlag('I');
                    try {
                        garmentMgr.addReasonCode(rc);
                        itemsConverted++;
                    }
                    catch (Exception eInsert) {
                        logFile.addMessage(eInsert, "Failed to insert in table reasoncode code : " + reasonCode);
                    }
                }
                else {
                    rc.setID(id);
                    //Else update
                    doDescr1.setDbFlag('U');
                    try {
                        garmentMgr.updateReasonCode(rc);
                        itemsConverted++;
                    }
                    catch (Exception eUpdate) {
                        logFile.addMessage(eUpdate, "Failed to update in table reasoncode code : " + reasonCode);
                    }
                }
            }
            catch (NullPointerException e)
            {
                ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + pk +" not imported!");
                logFile.addMessage("Null pointer exception. Line with primary key " + pk +" not imported!");
            }
            status = dm.readNextRecord();

            try {
                progressBar.increment();
            } catch (RemoteException ex) {
                dm.closeFile();
                logFile.addMessage(ex, "Conversion was stopped by the user.");
                logFile.end(itemsConverted, itemsTotal);
                return;
            }

        }

        dm.closeFile();

        // Counts cover both files, so itemsTotal is the sum of records read in the two passes.
        logFile.end(itemsConverted, itemsTotal);

    }
}
