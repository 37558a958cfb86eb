/*
 * Converts legacy Btrieve inset orders into work order headers and work order lines, using one
 * transaction per header. B11 header records are read in primary-key order and filtered by
 * customer number. For each one the customer and wearer employment are resolved and the header is
 * inserted through the enhanced conversion manager. The B12 reader is then positioned on the same
 * inset number, and one work order line is imported per advised new or used quantity, with its
 * remark taken from Q72. A header that ends up with no line is removed; otherwise it takes the
 * first line's reason code and the transaction is committed. Work order statements must be
 * prepared before any import and are closed in the finally block.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;

/**
 * Holds the static conversion entry point and a Class reference that is cached the first time the
 * wearer inventory persistence delegate is looked up.
 */
public class ConversionWorkOrder {

    /**
     * Converts the Btrieve inset orders (B11) with their lines (B12) and line remarks (Q72)
     * into work orders and work order lines.
     */
    static public void convertWorkOrderFromBtrieve(IProgressBarListener progressBar)
            throws ServerArchipelException {

        //local variables
        Transaction trans = null;
        Session session = null;
        // getCustomerMgr and getPlantMgr below are called, but their results are not kept; only
        // the helper, delivery and enhanced managers are used afterwards.
        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        ConversionMgr.getCustomerMgr();
        IDeliveryMgr deliveryMgr = ConversionMgr.getDeliveryMgr();
        ConversionMgr.getPlantMgr();
        IPDWearerInventory pdWearerInventory = null;
        EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
        LogFile log = LogFile.getInstance();
        // The work order number prefix is joined as text to each inset number before parsing it as
        // a Long, so prefix "7" and inset 123 give 7123; with no prefix the inset number is used
        // as is.
        String woPrefix = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getWorkOrderNumberPrefix();
        // Prepended to the two-digit B12 modification reason when looking up REASONCODE.CODE, so a
        // prefix P with reason 5 is looked up as P05.
        String buPrefix = ConversionMgr.getConversionSettings().getReasonCodeGarmentPrefix();
        // When non-empty, this prefix is combined with the upper-cased adaptation code,
        // zero-padded to eight characters, to find a MODIFICATION row; when empty, the raw code is
        // looked up.
        String buPrefixGarmentModif = ConversionMgr.getConversionSettings().getGarmentModificationPrefix();

        log.start("WorkOrder and WorkOrderLine");

        // Set before each step that may throw, so the outer catch logs which step failed; it is
        // reset to "" where the step's own message is enough.
        String additionnalErrorMsg = "";

        BtrieveDataManager dm = null;
        BtrieveDataManager dmB12 = null;
        BtrieveDataManager dmQ72 = null;
        try {
            //DEFINE STATUSES
            additionnalErrorMsg = "Status NEW_TO_BE_ORDERED / WORKORDER not inserted!";
            // Statuses are looked up by domain "WO" and a code; if a lookup throws, the outer
            // catch logs the message set just before it and sets exitOnError.
            Status statusNewOrToBeOrdered_WO = (Status) deliveryMgr.getStatus("WO", "10");
            additionnalErrorMsg = "Status COMPLETED / WORKORDER not inserted!";
            Status statusCompleted_WO = (Status) deliveryMgr.getStatus("WO", "30");
            additionnalErrorMsg = "Status DELAYED / WORKORDER not inserted!";
            Status statusDelayed_WO = (Status) deliveryMgr.getStatus("WO", "25");

            session = deliveryMgr.getSession();
            additionnalErrorMsg = "Session could not be retrieved.";
            // The transaction is obtained for the session user's profile ID. Every ID lookup, line
            // import, rollback and commit below uses it, and it is released in the finally block.
            trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
            additionnalErrorMsg = "IPDWearerInventory could not be retrieved.";
            // The Class argument is resolved once through classForName and cached in
            // pdWearerInventoryClass for later calls.
            pdWearerInventory = (IPDWearerInventory) PDProvider.getInstance().getPersistenceDelegate(
                    pdWearerInventoryClass == null ? (pdWearerInventoryClass = classForName("obvatia.dal.garment.IPDWearerInventory"))
                            : pdWearerInventoryClass,
                    helperMgr.getSession());

            additionnalErrorMsg = "Failed to prepare statements.";
            // Must run before importWorkOrder, importWorkOrderLine, removeWorkOrder and
            // updateWorkOrderReasonCode are used; the finally block undoes it with
            // closeWorkOrderStatements.
            eConversionMgr.prepareWorkOrderStatements(trans);

            //------------------------------------------------------------
            // SET UP
            //-----------------------------------------------------------
            additionnalErrorMsg = ""; //do normal logging
            // One BusinessUnit built from the process business unit's ID is attached to every
            // header this run inserts.
            BusinessUnit firstBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
            //get the value for default reason code ID
            additionnalErrorMsg = "Failed to find any ReasonCode record";
            // rcID is the default reason code placed on each header before it is inserted; after
            // its lines are imported it is replaced by the first line's reason code.
            long rcID = eConversionMgr.getDefaultReasonCodeIDForWorkOrder(trans);
            //get the quality grades for N and U
            additionnalErrorMsg = "Failed to find in table quality grade N";
            // Grade N is given to the line row created from the "Advice new" quantity, and grade U
            // to the row created from "Advice used".
            QualityGrade qtyGradeNew = new QualityGrade(helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE",
                    "QUALITYGRADE_ID", "N"));
            additionnalErrorMsg = "Failed to find in table quality grade U";
            QualityGrade qtyGradeUsed = new QualityGrade(helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE",
                    "QUALITYGRADE_ID", "U"));
            additionnalErrorMsg = ""; //use normal log

            // get customer range to do conversion
            long minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            // A maximum of 0 is read as "no upper bound" and widened to 999999, so with both
            // settings at 0 any customer number from 0 to 999999 is converted.
            long maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            if (maxCustomerNumber == 0)
                maxCustomerNumber = 999999;

            //------------------------------------------------------------
            // Counters to be used during the process
            //------------------------------------------------------------
            int itemsConverted = 0;
            // itemsTotal counts in-range headers and itemsConverted counts committed ones. The
            // line counters count one per advised grade, so a B12 line with both new and used
            // quantities counts twice.
            int itemsTotal = 0;
            int itemsConvertedLine = 0;
            int itemsTotalLine = 0;
            int status = 0;
            boolean stopConversion = false;
            long workOrderID = 0l; //used to maintain the workOrderID
            long noteNumber = 0;
            String btrStatusCode = "";
            //............................................................
            Date my128BirthDay = HelperTools.doubleToSQLDate(new Double(20991231));
            Date requestDate = null;
            Date entryDate = null;
            Date neededDate = null;
            String ownedByLaundry = "N";
            String customerRelated = "N";
            //............................................................

            WorkOrder workOrder = new WorkOrder();
            workOrder.setReferenceNumber(null);
            workOrder.setRemark(null);
            workOrder.setDeliverFrom(1l);
            workOrder.setRoute(null);
            workOrder.setOrigin(5);
            // wiDateActive and wiDateInactive receive the second and third elements returned by
            // getWearerEmploment for each header.
            WearerInventory wi = new WearerInventory();
            Date wiDateActive = new Date(0);
            Date wiDateInactive = new Date(0);
            //............................................................
            long customerNumber = 0;
            long customerID = 0;
            long wearerNumber = 0;
            // -1 means no employment matched; the header is then skipped before anything is
            // inserted.
            long wearerEmploymentID = -1;
            long workOrderLineID;
            //............................................................
            String productCode = "";
            String sizeCode = "";
            String reasonCode = "";
            long productID = 0;
            // -1 marks an unresolved finishing method; when the lookup returns -1 the whole header
            // is rolled back.
            long finishingMethodID = -1;
            long sizeDefinitionID = -1;
            long reasonCodeID = -1;

            workOrder.setBusinessUnit(firstBU);
            // One WorkOrderLine is reused for every B12 line; its instructions and modification
            // list are reset at the start of each line so values from the previous line are not
            // reused.
            WorkOrderLine workOrderLine = new WorkOrderLine();

            //------------------------------------------------------------
            // PROCESSING
            //------------------------------------------------------------
            //Open the files
            String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
            try {
                // If any of the three data managers cannot be constructed, the run ends at once
                // with exitOnError set, before any file has been opened.
                dm = new BtrieveDataManager(btrieveDictionartLoc, "Inset orders", "b11_inop.btr");
                dmB12 = new BtrieveDataManager(btrieveDictionartLoc, "Inset order line", "b12_inzr.btr");
                dmQ72 = new BtrieveDataManager(btrieveDictionartLoc, "Insetorderline ad", "q72_inzr.xtr");
            }
            catch (Exception ex) {
                log.addMessage(ex, "Conversion failed for WorkOrder table.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            // Each open is checked on its own, so every file that fails to open is logged before
            // the run stops.
            status = dm.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("b11_inop", status);
                stopConversion = true;
            }
            status = dmB12.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("b12_inzr", status);
                stopConversion = true;
            }
            status = dmQ72.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("Q72_inzr", status);
                stopConversion = true;
            }

            try {
                // The progress bar's maximum is the B11 record count. A RemoteException here is
                // treated like a failed open and stops the run.
                progressBar.setMaxValue(dm.getNoRecords());
                progressBar.setValue(0);
            }
            catch (RemoteException e) {
                stopConversion = true;
            }

            //Test if the conversion can proceed.
            if (stopConversion) {
                log.addMessage("Conversion stopped.");
                dm.closeFile();
                dmB12.closeFile();
                dmQ72.closeFile();
                log.setTableName("WorkOrder");
                log.end(itemsConverted, itemsTotal);
                log.setTableName("WorkOrderLine");
                log.end(itemsConvertedLine, itemsTotalLine);
                ConversionMgr.exitOnError = true;
                return;
            }
            //prepare reader
            dm.setKeyNumber(0); //primary key
            dm.setKeySize(6);
            dm.setKeyField("Primary key", "", 0);
            //read first record
            status = dm.readFirstRecord();
            //these are used within while
            boolean bOk = true;
            WearerEmployment we = new WearerEmployment();
            Customer customer = new Customer();
            workOrder.setWearerEmployment(we);
            workOrder.setCustomer(customer);
            // The first record has already been read by readFirstRecord, so the first pass must
            // not call readNextRecord. On later passes the read happens at the top of the loop,
            // which is why each continue moves on to the next header.
            boolean firstTime = true; //we use first time because first status is 0/Duplicate, but we have records containing info
            // Reset for every header below; it holds the reason code ID of the first line row
            // imported, and stays -1 if no row is inserted.
            long firstLineReasonCodeID = -1;
            String pkHeader = "";
            String pkLine = "";
            while (status == 0) { //as long as records are read
                // Reset on every pass because the previous header's reason code may have been
                // replaced by its first line's code.
                workOrder.setReasonCode(new ReasonCode(rcID)); //default value. Is changed when loop lines
                try {
                    // A non-zero read status ends the header loop; the code after the loop logs
                    // any status other than 0 or 9.
                    if (!firstTime) {
                        status = dm.readNextRecord();
                        if (status != 0)
                            break;
                    }

                    firstTime = false; //put again on false
                    pkHeader = (String) dm.getField("Primary key");
                    noteNumber = ((Double) dm.getField("Inset number")).longValue();
                    customerNumber = ((Double) dm.getField("Customer number")).longValue();
                    //see if we are in range
                    if (customerNumber < minCustomerNumber || customerNumber > maxCustomerNumber) {
                        //just continue; the next record is read at the top of the loop
                        continue;
                    }
                    itemsTotal++;
                    wearerNumber = ((Double) dm.getField("Wearer number")).longValue();

                    // An owner laundry value of "N", or a missing value, marks the header as
                    // customer owned below.
                    ownedByLaundry = (String) dm.getField("Owner laundry");
                    customerRelated = (String) dm.getField("Customer dependent");
                    // A null value becomes "" so that the check for "J" below returns false
                    // instead of throwing.
                    if (customerRelated == null)
                        customerRelated = "";
                    requestDate = HelperTools.doubleToSQLDate((Double) dm.getField("Fill in date"));
                    entryDate = HelperTools.doubleToSQLDate((Double) dm.getField("Date of entry"));
                    neededDate = HelperTools.doubleToSQLDate((Double) dm.getField("Date of issue"));

                    // Status mapping: "1" or "2" becomes new/to be ordered; "3" becomes completed
                    // with all three printed flags set; "4" becomes delayed; any other value,
                    // including a missing one, also becomes delayed and is logged.
                    btrStatusCode = (String) dm.getField("Status inset");
                    if (btrStatusCode != null)
                        btrStatusCode = btrStatusCode.trim();
                    else
                        btrStatusCode = "";

                    // The printed flags are cleared for every header because the WorkOrder object
                    // is reused; only status "3" sets them back to true.
                    workOrder.setLabelsPrinted(false);
                    workOrder.setEmblemPickListPrinted(false);
                    workOrder.setPickListPrinted(false);
                    if (btrStatusCode.equals("1") || btrStatusCode.equals("2")) {
                        workOrder.setStatus(statusNewOrToBeOrdered_WO);
                    }
                    else if (btrStatusCode.equals("3")) {
                        workOrder.setStatus(statusCompleted_WO);
                        workOrder.setLabelsPrinted(true);
                        workOrder.setEmblemPickListPrinted(true);
                        workOrder.setPickListPrinted(true);
                    }
                    else if (btrStatusCode.equals("4")) {
                        workOrder.setStatus(statusDelayed_WO);
                    }
                    else {
                        //hack
                        workOrder.setStatus(statusDelayed_WO);
                        log.addMessage("Work order with number" + String.valueOf(noteNumber)
                                + " inserted/updated with status Delayed; Howether, btrieve status was "
                                + btrStatusCode + "!");
                    }
                    //............................................................
                    //set work order number
                    if (woPrefix != null && !woPrefix.equals(""))
                        workOrder.setWorkOrderNumber(new Long(woPrefix + noteNumber));
                    else
                        workOrder.setWorkOrderNumber(new Long(noteNumber));
                    //............................................................
                    workOrder.setRequestDate((requestDate != null) ? requestDate : entryDate);
                    // Dates fall back in a fixed order. The request date falls back to the entry
                    // date. The needed and expected-complete dates try needed, then request, then
                    // entry. For example, with only an entry date all three are set to it.
                    workOrder.setEntryDate(entryDate);
                    workOrder.setNeededDate((neededDate != null) ? neededDate
                            : (requestDate != null) ? requestDate : entryDate);
                    workOrder.setExpectedCompleteDate((neededDate != null) ? neededDate
                            : (requestDate != null) ? requestDate : entryDate);
                    // Only completed headers ("3") get a real completion date, using the same
                    // fallback order; all other headers get the far-future date.
                    if (btrStatusCode.equals("3")) {
                        workOrder.setCompletionDate((neededDate != null) ? neededDate
                                : (requestDate != null) ? requestDate : entryDate);
                    }
                    else
                        workOrder.setCompletionDate(my128BirthDay);
                    // A missing owner flag is treated as "N", so such headers are marked customer
                    // owned.
                    if (ownedByLaundry == null) {
                        //presumably will not happen, but anyway
                        ownedByLaundry = "N";
                    }
                    // customerOwned is true only when the owner laundry flag is exactly "N".
                    workOrder.setCustomerOwned(ownedByLaundry.equals("N"));
                    //............................................................
                    workOrder.setBillToCustomerRelated(customerRelated.equals("J"));
                    //............................................................
                    try {
                        //search for customer
                        customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER",
                                "CUSTOMER_ID", new Long(customerNumber));
                        // customer is the object attached to workOrder before the loop, so setting
                        // its ID updates the header. A failed lookup skips the header before
                        // anything has been inserted for it.
                        customer.setID(customerID);
                    }
                    catch (Exception e) {
                        log.addMessage(e, "Failed to find in table Customer CUSTOMERNUMBER "
                                + customerNumber + " for WorkOrder " + noteNumber);
                        //continue with next record
                        continue;
                    }
                    //search by wearerNumber, customerID
                    try {
                        // A non-null result carries the employment ID, active date and inactive
                        // date at indexes 0 to 2; a null result leaves -1, and the check below
                        // skips the header.
                        ArrayList tmp = eConversionMgr.getWearerEmploment(wearerNumber, customerID);
                        if (tmp != null) {
                            wearerEmploymentID = ((Long) tmp.get(0)).longValue();
                            wiDateActive = (Date) tmp.get(1);
                            wiDateInactive = (Date) tmp.get(2);
                        }
                        else {
                            wearerEmploymentID = -1;
                        }
                    }
                    catch (Exception e) {
                        log.addMessage(e, "Failed to find WEAREREMPLOYMENT for Wearer " + wearerNumber
                                + "/Customer " + customerNumber + " for WorkOrder " + noteNumber);
                        //continue with next record
                        continue;
                    }
                    //test if we have a match
                    if (wearerEmploymentID == -1) {
                        // Skipping here needs no rollback, because the header has not been
                        // inserted yet.
                        log.addMessage("Failed to find WEAREREMPLOYMENT for Wearer " + wearerNumber
                                + "/Customer " + customerNumber + " for WorkOrder " + noteNumber);
                        //continue with next record
                        continue;
                    }
                    //insert header
                    try {
                        // we is the employment object attached to workOrder before the loop. The
                        // ID returned by importWorkOrder is stored back on workOrder so that each
                        // line imported below links to this header and it can later be removed or
                        // updated.
                        we.setID(wearerEmploymentID); //prepare it for inserting
                        workOrderID = eConversionMgr.importWorkOrder(workOrder);
                        workOrder.setID(workOrderID);
                    }
                    catch (Exception ex) {
                        log.addMessage(ex, "Failed to insert/update workorder " + noteNumber);
                        continue;
                    }

                    //............................................................
                    //get the line
                    boolean doCommit = true;
                    int adviceNew;
                    int adviceUsed;
                    Date completionDate;
                    String modification;
                    String uniqueYN;
                    String laundryOwnedB12;
                    Object tempObject;

                    //same thing as with B11 header
                    firstLineReasonCodeID = -1;

                    // The B12 key is the inset number left-padded with spaces to six characters
                    // plus eleven spaces; for inset 123 that is "   123" followed by 11 blanks.
                    // getGreaterOrEqual lands on this inset's first line, or on a later record if
                    // it has none.
                    dmB12.setKeyNumber(0); //primary key
                    String pk = ABSUtil.LeftPad(String.valueOf(noteNumber), 6, ' ')
                            + ABSUtil.LeftPad(" ", 11, ' ');
                    dmB12.setKeyField("Primary key", pk, 0);
                    status = dmB12.getGreaterOrEqual();
                    //read first line with same WO#
                    long crtNoteNumber = ((Double) dmB12.getField("Inset number")).longValue();
                    // Counts the line rows inserted for this header; it is added to
                    // itemsConvertedLine only if the header commits.
                    int countCrtWO = 0;
                    doCommit = true;
                    while (status == 0 && crtNoteNumber == noteNumber) {
                        try {
                            //get line info
                            pkLine = (String) dmB12.getField("Primary key");
                            adviceNew = ((Double) dmB12.getField("Advice new")).intValue();
                            adviceUsed = ((Double) dmB12.getField("Advice used")).intValue();
                            int numberNew = ((Double) dmB12.getField("Number New")).intValue();
                            int numberUsed = ((Double) dmB12.getField("Number Used")).intValue();
                            // Only lines with an advised quantity are imported. adviceNew 2 with
                            // adviceUsed 0 gives one row of quantity 2 with grade N and adds 1 to
                            // itemsTotalLine; 2 and 1 give two rows and add 2.
                            if (adviceNew > 0 || adviceUsed > 0) {
                                if (adviceNew > 0)
                                    itemsTotalLine++;
                                if (adviceUsed > 0)
                                    itemsTotalLine++;
                                //there is some quantity in
                                completionDate = HelperTools.doubleToSQLDate((Double) dmB12.getField("Delivery date")); //from b12
                                if (completionDate == null)
                                    completionDate = my128BirthDay; //hack

                                //1. Retrieve product, sizeDefinition, finishingMethod, reasonCode,...
                                productCode = (String) dmB12.getField("Garment code");
                                sizeCode = (String) dmB12.getField("Size code");
                                // The reason is zero-padded to two characters before prefixing, so
                                // 5 becomes "05"; a value of two or more characters is used as is.
                                reasonCode = String.valueOf(dmB12.getField("Modification reason"));
                                if (reasonCode == null)
                                    reasonCode = "";
                                if (reasonCode.length() < 2)
                                    reasonCode = ABSUtil.LeftPad(reasonCode, 2, '0');
                                //garmentModif may be null
                                tempObject = dmB12.getField("Adaptation");
                                modification = null;
                                if (tempObject != null)
                                    modification = String.valueOf(tempObject);
                                //workOrderLineDeliveryDate may be null
                                Double workOrderLineDeliveryDate = (Double) dmB12.getField("Delivery date");
                                uniqueYN = (String) dmB12.getField("Unique YN");
                                if (uniqueYN == null)
                                    uniqueYN = "";
                                // laundryOwnedB12 stays "" and is written as the laundry-owned
                                // part of the Q72 key.
                                laundryOwnedB12 = "";
                                tempObject = dmB12.getField("Owner laundry");
                                // Each lookup sets its own message first. Any failure rolls back
                                // the transaction, clears doCommit and leaves the line loop, so
                                // this header is never committed.
                                try {
                                    additionnalErrorMsg = "Failed to find in Product with LEGACYCODE "
                                            + productCode;
                                    productID = helperMgr.getIDByCode(trans, "PRODUCT",
                                            "LEGACYPRODUCTCODE", "PRODUCT_ID", productCode);
                                    additionnalErrorMsg = "Failed to find in sizedefinition with "
                                            + " SIZEDEFINITION " + sizeCode;
                                    sizeDefinitionID = helperMgr.getIDByCode(trans, "SIZEDEFINITION",
                                            "CODE", "SIZEDEFINITION_ID", sizeCode);
                                    additionnalErrorMsg = "Failed to find in finishingMethod from "
                                            + "productlistpercustomer for customer/product/size:"
                                            + customerNumber + "/" + productCode + "/" + sizeCode;
                                    finishingMethodID = eConversionMgr
                                            .getFinishingMethodForWorkOrderLine(customerID, productID);
                                    additionnalErrorMsg = "Failed to find REASONCODE " + reasonCode;
                                    reasonCodeID = helperMgr.getIDByCode(trans, "REASONCODE", "CODE",
                                            "REASONCODE_ID", buPrefix + reasonCode);
                                }
                                catch (Exception e) {
                                    trans.rollback();
                                    doCommit = false;
                                    log.addMessage(e, "doCommit = " + doCommit + " " + additionnalErrorMsg);
                                    break;
                                }
                                //test if we have a finishing method
                                if (finishingMethodID == -1) {
                                    trans.rollback();
                                    doCommit = false;
                                    //in this case finish
                                    log.addMessage("Failed to find in finishingMethod from productlistpercustomer for customer/product/size:"
                                            + customerNumber + "/" + productCode + "/" + sizeCode);
                                    break;
                                }
                                // Reset first, so a remark or modification from the previous line
                                // is not reused when this line has none.
                                workOrderLine.setInstructions("");
                                workOrderLine.setAllWorkOrderLineModification(new ArrayList());
                                try {
                                    // The Q72 key is 18 bytes: inset number at offset 0, garment
                                    // code at 8, laundry-owned flag at 14 and size code at 15 (the
                                    // 1-based positions minus one). A remark is set only when
                                    // readRecord returns 0, and an exception is only logged, so
                                    // the line is still imported.
                                    dmQ72.setKeyNumber(0);
                                    dmQ72.setKeySize(18);
                                    dmQ72.setKeyField("Insetno", new Double(crtNoteNumber),
                                            0);
                                    dmQ72.setKeyField("Garmentcode", productCode, 9 - 1);
                                    dmQ72.setKeyField("LaundryOwned", laundryOwnedB12, 15 - 1);
                                    dmQ72.setKeyField("Sizecode", sizeCode, 16 - 1);
                                    if (dmQ72.readRecord() == 0) {
                                        workOrderLine
                                                .setInstructions((String) dmQ72.getField("Remark"));
                                    }
                                }
                                catch (Exception ex) {
                                    //we need to continue with the conversion
                                    log
                                            .addMessage(ex,
                                                    "Q72 record not found for note/product/size " + crtNoteNumber
                                                            + "/" + productCode + "/" + sizeCode);
                                }

                                // Every line row points at the reused header object, which already
                                // holds the ID returned by importWorkOrder.
                                workOrderLine.setWorkOrder(workOrder);
                                workOrderLine.setProduct(new Product(productID));
                                workOrderLine.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
                                workOrderLine.setFinishingMethod(new FinishingMethod(finishingMethodID));
                                workOrderLine.setCodeUniquely(uniqueYN.equals("J"));
                                workOrderLine.setReasonCode(new ReasonCode(reasonCodeID));
                                workOrderLine.setCompletionDate(completionDate);
                                //set modification, if necessary
                                if (modification != null) {
                                    try {
                                        //convert to upper case
                                        modification = modification.toUpperCase();
                                        //try to find it
                                        additionnalErrorMsg = "Failed to find in MODIFICATION "
                                                + modification + "; WORKORDERLINEMODIFICATION record not created!";
                                        long modifID = helperMgr.getIDByCode(trans, "MODIFICATION", "CODE",
                                                "MODIFICATION_ID", buPrefixGarmentModif.equals("") ? modification
                                                        : buPrefixGarmentModif
                                                                + ABSUtil.LeftPad(modification, 8, '0'));
                                        //create a WorkOrderLineModification with it
                                        WorkOrderLineModification wolm = new WorkOrderLineModification(modifID);
                                        //setting record counter
                                        wolm.setSequenceNumber((short) 1);
                                        // The single modification gets sequence number 1 and flag
                                        // 'I' and is linked back to this line before the list is
                                        // set on it.
                                        wolm.setDbFlag('I');
                                        //link it to the work order line
                                        wolm.setWorkOrderLine(workOrderLine);
                                        //store it in a list
                                        ArrayList allWolModifications = new ArrayList();
                                        allWolModifications.add(wolm);
                                        //set the list
                                        workOrderLine.setAllWorkOrderLineModification(allWolModifications);
                                    }
                                    catch (Exception e) {
                                        log.addMessage(e, additionnalErrorMsg);
                                    }
                                }

                                //go ahead do the insert/update for workorderline, one per advised grade
                                for (int g = 0; g < 2 && doCommit; g++) {
                                    int quantity = (g == 0) ? adviceNew : adviceUsed;
                                    if (quantity <= 0)
                                        continue;
                                    workOrderLine.setRequestedGrade((g == 0) ? qtyGradeNew : qtyGradeUsed);
                                    workOrderLine.setQuantityOrdered(quantity);
                                    try {
                                        workOrderLineID = eConversionMgr.importWorkOrderLine(trans,
                                                workOrderLine);
                                        // The first row inserted for the header fixes
                                        // firstLineReasonCodeID, which later replaces the header's
                                        // default reason code.
                                        countCrtWO++;
                                        if (firstLineReasonCodeID == -1)
                                            firstLineReasonCodeID = workOrderLine.getReasonCode().getID();
                                    }
                                    catch (Exception ex) {
                                        // A failed row rolls back the transaction and leaves the
                                        // grade loop; the check after the loop then leaves the
                                        // line loop as well.
                                        trans.rollback();
                                        doCommit = false;
                                        log.addMessage(ex, "Failed to insert/update WORKORDERLINE" + " for work order/product "
                                                + noteNumber + "/" + productCode);
                                        break;
                                    }
                                }
                                // Leaves the line loop so the rest of this header's B12 lines are
                                // not read.
                                if (!doCommit)
                                    break;
                            }
                            else {
                                //nothing advised; skip this line
                                status = dmB12.readNextRecord();
                                crtNoteNumber = ((Double) dmB12.getField("Inset number")).longValue();
                                continue;
                            }
                        }
                        catch (NullPointerException e) {
                            // A NullPointerException, for example from casting a missing numeric
                            // field, only logs this line's key; the code then goes on to read the
                            // next B12 record.
                            ExceptionHandlerServer.handleWithLogOnly(e, (new StringBuffer("Line with primary key ")
                                    .append(pkLine).append(" not imported!")).toString());
                            log.addMessage((new StringBuffer("Null pointer exception. Line with primary key ")
                                    .append(pkLine).append(" not imported!")).toString());
                        }
                        // The next read happens only after a successful one. The loop condition
                        // then re-checks both the status and the inset number.
                        if (status == 0)
                            status = dmB12.readNextRecord();
                        crtNoteNumber = ((Double) dmB12.getField("Inset number")).longValue();
                    } //while read B12
                    //set the header reason code from the first line, or remove a header without lines
                    try {
                        // If no row was inserted, the header is removed and doCommit is cleared so
                        // nothing is committed; otherwise the stored header is updated with the
                        // first line's reason code.
                        if (firstLineReasonCodeID == -1) {
                            //no lines read; remove the already inserted header
                            doCommit = false;
                            eConversionMgr.removeWorkOrder(workOrder.getID());
                            log.addMessage("No WORKORDERLINEs found for work order " + noteNumber);
                        }
                        else {
                            workOrder.setReasonCode(new ReasonCode(firstLineReasonCodeID));
                            eConversionMgr.updateWorkOrderReasonCode(workOrder.getID(),
                                    firstLineReasonCodeID);
                        }
                    }
                    catch (Exception ex) {
                        // A failure in either branch is only logged, and the commit below still
                        // depends on doCommit alone.
                        if (firstLineReasonCodeID == -1)
                            log.addMessage(ex, "Error removing workorder " + noteNumber);
                        else
                            log.addMessage(ex, "Error updating reason code for workorder " + noteNumber);
                    }
                    // The commit happens once per header, after all its lines, and only then are
                    // the header and its line rows added to the converted counts.
                    if (doCommit) {
                        trans.commit();
                        itemsConverted++;
                        itemsConvertedLine += countCrtWO;
                    }
                }
                catch (NullPointerException e) {
                    // A NullPointerException while reading the header logs its primary key, and
                    // the loop moves on to the progress bar increment and the next record.
                    ExceptionHandlerServer.handleWithLogOnly(e, (new StringBuffer("Line with primary key ")
                            .append(pkHeader).append(" not imported!")).toString());
                    log.addMessage((new StringBuffer("Null pointer exception. Line with primary key ")
                            .append(pkHeader).append(" not imported!")).toString());
                }
                try {
                    // The bar is incremented once for each header that reaches this point. A
                    // RemoteException is treated as a user stop: the files are closed, the header
                    // counts are logged and the method returns without setting exitOnError.
                    progressBar.increment();
                }
                catch (RemoteException ex) {
                    //Conversion was stopped by the user.
                    log.addMessage(ex, "Conversion was stopped by the user.");
                    dm.closeFile();
                    dmB12.closeFile();
                    dmQ72.closeFile();
                    log.end(itemsConverted, itemsTotal);
                    return;
                }
            } //while status == 0

            //Finish to read B11. Status is ??. Last read Note Number is ?
            if (status != 9 && status != 0) //EOF
                log.addMessage((new StringBuffer("Finish to read B11. Status is ").append(status).append(
                        ". Last read Note Number is ").append(noteNumber)).toString());
            //close file
            dm.closeFile();
            dmB12.closeFile();
            dmQ72.closeFile();

            // Both tables' totals are logged separately; the table name is switched before each
            // end call.
            log.setTableName("WorkOrder");
            log.end(itemsConverted, itemsTotal);
            log.setTableName("WorkOrderLine");
            log.end(itemsConvertedLine, itemsTotalLine);

        }
        catch (Exception e) {
            // Any exception that escapes the steps above rolls back the transaction, logs the
            // message from the last step that was started and sets exitOnError.
            if (trans != null)
                trans.rollback();
            log.addMessage(e, additionnalErrorMsg);
            ConversionMgr.exitOnError = true;
            e.printStackTrace();
        }
        finally {
            try {
                // Statements are closed whether the run succeeded or failed, and then the
                // transaction is handed back to the TransactionManager.
                eConversionMgr.closeWorkOrderStatements();
                if (trans != null)
                    TransactionManager.getInstance().releaseTransaction(trans);
            }
            catch (RemoteException rem) {
                rem.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // This nested finally runs after the try above, whether or not it threw, and calls
                // releaseTransaction on a non-null trans.
                if (trans != null)
                    TransactionManager.getInstance().releaseTransaction(trans);
            }
        }
        return;
    }

    /**
     * Null until the first call to convertWorkOrderFromBtrieve fills it through classForName;
     * later calls reuse the cached value.
     */
    static Class pdWearerInventoryClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, which is an Error, so callers such as
     * the ternary above need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
