/*
 * Copies historical scan records from a Btrieve scan file into business-layer Scan objects, one
 * per source record, for customers inside a configured number range and from a configured start
 * date on. convertScanFromBtrieve first loads stays, unique-item statuses, flags, reason codes and
 * transaction types into maps, then opens three Btrieve files and walks the scan file in key
 * order. For each record it resolves the unique item, a pool marker from one file, the wearer's
 * department from another, and the customer, distribution point, employment, product and size IDs
 * through EnhancedConversionMgr, then imports the scan and up to two scan flags. The private
 * helpers turn legacy letter or numeric codes into keys of the preloaded maps. A setup failure
 * sets ConversionMgr.exitOnError and returns; per-record problems are logged and the record is
 * skipped or stored with the links that could be found.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanFlag;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.scan.IPDTransactionType;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;
import obvatia.util.SelectionCriteria;

import btrieve.BtrieveDataManager;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Has no instance state: the conversion method and its three code-mapping helpers are static and
 * share data only through arguments.
 */
public class ConversionScan {
   
   
    /**
     * standard business component conversion method.
     * @param progressBar must implement IProgressBarListener.
     */
    public static void convertScanFromBtrieve(IProgressBarListener progressBar) {
       
        // Imported scans are committed in batches of this size, and a final commit after the loop
        // covers the remainder; for example 2500 imported scans give commits at 1000 and 2000 and
        // one more for the last 500.
        final int NUMBER_OF_RECORDS_BEFORE_COMMIT = 1000;
        // Declared outside the try so the finally block can release it on every exit path,
        // including the early returns during setup.
        Transaction trans = null;
        try {
            
            // the error log file
            LogFile log = LogFile.getInstance();
            // The session of this customer manager supplies every persistence delegate below and
            // the user profile that owns the transaction.
            ICustomerMgr customerMgr = (ICustomerMgr) ConversionMgr.getCustomerMgr ();
            
            IPDFlag pdFlag = (IPDFlag) (PDProvider.getInstance().getPersistenceDelegate(IPDFlag.class,customerMgr.getSession()));
            IPDReasonCode pdReasonCode = (IPDReasonCode) (PDProvider.getInstance().getPersistenceDelegate(IPDReasonCode.class,customerMgr.getSession()));
            IPDQualityGrade pdQualityGrade = (IPDQualityGrade) (PDProvider.getInstance().getPersistenceDelegate(IPDQualityGrade.class,customerMgr.getSession()));
            IPDStay pdStay = (IPDStay) (PDProvider.getInstance().getPersistenceDelegate(IPDStay.class,customerMgr.getSession()));
            IPDStatus pdStatus = (IPDStatus) (PDProvider.getInstance().getPersistenceDelegate(IPDStatus.class,customerMgr.getSession()));
            IPDUniqueItem pdUniqueItem = (IPDUniqueItem) (PDProvider.getInstance().getPersistenceDelegate(IPDUniqueItem.class,customerMgr.getSession()));
            IPDTransactionType pdTransactionType = (IPDTransactionType) (PDProvider.getInstance().getPersistenceDelegate(IPDTransactionType.class,customerMgr.getSession()));
            IPDWearer pdWearer = (IPDWearer) (PDProvider.getInstance().getPersistenceDelegate(IPDWearer.class,customerMgr.getSession()));
            IHelperMgr helperMgr = (IHelperMgr) ConversionMgr.getHelperMgr ();
            String BTRIEVE_DICTIONARY_LOC= ConversionMgr.getBtrieveDictionaryLoc();
            // Prefix joined to the two-digit mutation reason to form reason-code keys in the loop.
            String buPrefixReasonCode = ConversionMgr.getConversionSettings().getReasonCodeGarmentPrefix();
            // When this prefix is empty the raw source signal code is the flag key; otherwise the
            // key is the prefix followed by the code left-padded with '0' to four characters.
            String flagBUprefix = ConversionMgr.getConversionSettings().getFlagPrefix();
            HashMap statusCollection = null;
            HashMap stayCollection = null;
            HashMap reasoncodes = null;
            HashMap mutationtypes = null;
            HashMap flags = null;
            // Records whose customer number is below the minimum or above the maximum are skipped
            // without being counted.
            int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            // currentNumber counts imported scans and totalNumbers counts in-range records read;
            // both are passed to log.end as the final tally.
            int currentNumber = 0;
            int totalNumbers = 0;
            ConversionMgr.getConversionSettings().getGarmentCodePrefix();
            // The start date is turned into a search string of year, two-digit month and two-digit
            // day; Calendar months start at zero, so one is added, and a month of 3 is padded to
            // "03".
            java.sql.Date startdate = ConversionMgr.getConversionSettings().getStartDateScan();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(startdate);
            String year = String.valueOf(cal.get(java.util.Calendar.YEAR));
            String month = String.valueOf(cal.get(java.util.Calendar.MONTH)+1);
            while (month.length()<2)
                month = new StringBuffer("0").append(month).toString();
            String day = String.valueOf(cal.get(java.util.Calendar.DAY_OF_MONTH));
            while (day.length()<2)
                day = new StringBuffer("0").append(day).toString();
            String strStartDate = String.valueOf(new StringBuffer(String.valueOf(year)).append(month).append(day));
            
            log.start("Scan");
            // The same transaction serves every lookup, import and batch commit below and is bound
            // to the session's system user.
            trans = TransactionManager.getInstance().getTransaction (
                customerMgr.getSession().getSysUserProfile().getObjectID());
            // create the most frequently used statements in advance.
            EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
            
            try {
                // The prepared statements must exist before importScan and importScanFlag run in
                // the loop, so a failure here aborts the whole conversion.
                eConversionMgr.prepareScan(trans);
            }
            catch (Exception e) {
                log.addMessage(e,"Failed to prepare statements.");
                ConversionMgr.exitOnError = true;
                return;
                
            }
            try {
                SelectionCriteria selectionCriteria = new SelectionCriteria();
                // Stays are keyed by their stay number as an Integer, which is the form getStay
                // builds from the scan-station letter.
                selectionCriteria.addCondition("stayType",1,new Integer(1), 9);
                ArrayList allstaycollection = (ArrayList) pdStay.getCollection(trans,selectionCriteria);
                if (allstaycollection != null) {
                    stayCollection = new HashMap(allstaycollection.size());
                    Iterator iterStay = allstaycollection.iterator();
                    while (iterStay.hasNext()) {
                        Stay stay = (Stay)iterStay.next();
                        stayCollection.put(new Integer(stay.getStayNr()),stay);
                    }
                }
            }
            catch (Exception e) {
                log.addMessage("Failed to find stays !");
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            
            try {
                SelectionCriteria selectionCriteria = new SelectionCriteria();
                // Only statuses of type "UI" are loaded, keyed by code string; getStatus only ever
                // asks for "10", "20" or "30".
                selectionCriteria.addCondition("type",1, "UI", 9);
                ArrayList allstatuscollection = (ArrayList) pdStatus.getCollection(trans,selectionCriteria);
                if (allstatuscollection != null) {
                    statusCollection = new HashMap(allstatuscollection.size());
                    Iterator iterStatus = allstatuscollection.iterator();
                    while (iterStatus.hasNext()) {
                        Status status = (Status)iterStatus.next();
                        statusCollection.put((String)status.getCode(),status);
                    }
                }
            }
            catch (Exception e) {
                log.addMessage( "Failed to find status for unique items !");
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            // Its ID scopes the unique-item lookup for each barcode, and the same object is
            // attached to every scan.
            BusinessUnit businessunit = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
            
            try {
                // Null criteria loads all flags; keys are flag codes, matched later against the
                // prefixed signal codes from the scan file.
                ArrayList allflags = pdFlag.getCollection(trans,null);
                if (allflags != null) {
                    flags = new HashMap(allflags.size());
                    Iterator iterFlag = allflags.iterator();
                    while (iterFlag.hasNext()) {
                        Flag flag = (Flag)iterFlag.next();
                        flags.put(flag.getCode(), flag);
                    }
                }
            }
            catch (Exception e) {
                log.addMessage(e,"Failed to find flags ! ");
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            try {
                // All reason codes are loaded keyed by their full code, prefix included, because
                // the loop looks them up as prefix plus two digits.
                ArrayList allreasons = pdReasonCode.getCollection(trans,null);
                if (allreasons != null) {
                    reasoncodes = new HashMap(allreasons.size());
                    Iterator iterReason = allreasons.iterator();
                    while (iterReason.hasNext()) {
                        ReasonCode reasonCode = (ReasonCode)iterReason.next();
                        reasoncodes.put((String)reasonCode.getCode(), reasonCode);
                    }
                }
            }
            catch (Exception e) {
                log.addMessage(e,"Failed to find reason codes ! ");
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            
            try {
                // Transaction types are keyed by their ID as a Long, and getTransactionType parses
                // its mapped code string into a Long for the lookup, so the IDs serve as the
                // mutation codes.
                ArrayList allmutationtypes = pdTransactionType.getCollection(trans,null);
                if (allmutationtypes != null) {
                    mutationtypes = new HashMap(allmutationtypes.size());
                    Iterator iterMutation = allmutationtypes.iterator();
                    while (iterMutation.hasNext()) {
                        TransactionType transtype = (TransactionType)iterMutation.next();
                        mutationtypes.put(new Long(transtype.getID()), transtype);
                    }
                }
            }
            catch (Exception e) {
                log.addMessage(e,"Failed to find transaction types ! ");
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            BtrieveDataManager dma52 = null;
            BtrieveDataManager dma43 = null;
            BtrieveDataManager dmf74 = null;
            try {
                // The historical scan file drives the loop, the worker file supplies the wearer's
                // department, and the third file supplies the pool marker per ID code.
                dma52 = new BtrieveDataManager(BTRIEVE_DICTIONARY_LOC,"Historical  scans", "a52_scan.btr");
                dma43 = new BtrieveDataManager(BTRIEVE_DICTIONARY_LOC,"Worker", "a43_drag.btr");
                dmf74 = new BtrieveDataManager(BTRIEVE_DICTIONARY_LOC,"KUA scans", "f74_akua.xtr");
            }
            catch (Exception e) {
                log.addMessage(e, "Conversion failed for Unique Item table.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            // openFile returns a Btrieve status where zero means success; any other value is
            // logged with the file name and ends the conversion.
            int status = dma52.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("a52_scan.btr", status);
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            status = dma43.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("a43_drag.btr", status);
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            status = dmf74.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("f74_akua.xtr", status);
                log.end(currentNumber,1);
                ConversionMgr.exitOnError = true;
                return;
            }
            try {
                // The maximum is the scan file's full record count, not just the records from the
                // start date, and a RemoteException from the listener is treated as a stop request
                // here and in the loop.
                progressBar.setMaxValue(dma52.getNoRecords());
                progressBar.setValue(0);
            } catch (RemoteException ex) {
                log.addMessage("Conversion stopped.");
                dma52.closeFile();
                dma43.closeFile();
                dmf74.closeFile();
                log.end(currentNumber,totalNumbers);
                return;
            }
            // These values live outside the loop and keep their last value between records unless
            // set again; customer_id is reset at the start of each in-range record.
            long customer_id = 0;
            long wearer_id = 0;
            long customer_nr = 0;
            long wearer_nr =  0;
            long department_id = 0;
            long dpoint_id = 0;
            int count = 0;
            Wearer wearer = null;
            // One Scan and one instance of each link object are reused for all records, with IDs
            // and fields overwritten each time, so a setter skipped for one record leaves the
            // previous record's value on the Scan.
            Scan scan = new Scan();
            CustomerLink customerlink = new CustomerLink();
            DistributionPointLink dpointlink = new DistributionPointLink();
            ProductLink productlink = new ProductLink();
            SizeDefinitionLink sizelink = new SizeDefinitionLink();
            WearerEmploymentLink welink = new WearerEmploymentLink();
            UniqueItemLink uniqueitem = new UniqueItemLink();
            Route route = new Route();
            // Key 0 is the primary key; the start-date string padded with 18 blanks is the search
            // value, so getGreaterOrEqual lands on the first record whose key is equal to or above
            // it.
            dma52.setKeyNumber(0);
            dma52.setKeyField("Primary_key",String.valueOf(new StringBuffer(String.valueOf(strStartDate)).append("                  ")),0);
            status = dma52.getGreaterOrEqual();
            // When true, the next pass first reads the next record: skipped records go back to the
            // loop head through continue, while fully handled records read their successor at the
            // bottom of the loop, and without the flag a skipped record would be handled again.
            boolean continue_ = false;
            // Runs while the last Btrieve read returned zero; any other status, end of file
            // included, ends the loop.
            while (status == 0) {	
                String primaryID = "";
                try {
                    // This read and increment mirror the ones at the bottom of the loop, so each
                    // record advances the progress bar once on either path.
                    if (continue_) {
                        status = dma52.readNextRecord();
                        if (status != 0)
                            break;
                        try {
                            progressBar.increment();
                        } catch (RemoteException ex) {
                            dma52.closeFile();
                            dma43.closeFile();
                            dmf74.closeFile();
                            log.addMessage(ex,"Conversion was stopped by the user.");
                            log.setTableName("Scan");
                            log.end(currentNumber,totalNumbers);
                            return;
                        }
                    }
                    // Cleared before any check, so only an explicit skip further down sets it
                    // again.
                    continue_ = false;
                    // Numeric Btrieve fields come back as Double and are truncated to long.
                    customer_nr = ((Double)(dma52.getField("Customer number"))).longValue();
                    if (customer_nr < minCustomerNumber || customer_nr > maxCustomerNumber) {
                        // skip, wrong customer range
                        continue_ = true;
                        continue;
                    }	
                    // Counted as soon as the record is in range, before any lookup that might
                    // fail.
                    totalNumbers = totalNumbers+1;
                    customer_id = 0;
                    // ISO-8859-1 maps each byte to exactly one char, so the compressed barcode
                    // bytes reach decompressBarcode unchanged.
                    byte[] bytes = dma52.getStringInBytesField("ID code"); 
                    String barcodeASCII = "";
                    try {
                        barcodeASCII = new String(bytes,"ISO-8859-1"); 
                    }
                    catch (UnsupportedEncodingException uee) {
                        log.addMessage(uee,new StringBuffer("Failed to convert barcode ").append((String)(dma52.getField("ID code"))).toString());
                        continue_ = true;
                        continue;
                    }
                    primaryID = ABSUtil.decompressBarcode(barcodeASCII);	
                    long uniqueitem_id = 0;
                    boolean is_pool = false;
                    try {
                        // The lookup is scoped to the processing business unit; a thrown exception
                        // and a zero ID are both logged and the record is skipped.
                        uniqueitem_id = pdUniqueItem.getUniqueItemLinkID(trans,primaryID, businessunit.getID());
                        uniqueitem.setID(uniqueitem_id);
                        
                    } catch (Exception ex) {
                        log.addMessage(ex,new StringBuffer("Failed to find uniqueitem or raggeditem with primaryid ").append(primaryID).toString());
                        continue_ = true;
                        continue;
                    }
                    
                    if (uniqueitem_id == 0) {
                        log.addMessage(new StringBuffer("Failed to find uniqueitem or raggeditem with primaryid ").append(primaryID).toString());
                        continue_ = true;
                        continue;
                    }	
                    dmf74.setKeyNumber(0);
                    dmf74.setKeyField("ID code",primaryID,0);
                    // getLessOrEqual may position on a different ID code when no exact match
                    // exists; the WIS article flag is only taken from a record with the same ID
                    // code, and is_pool stays false otherwise.
                    int stat = dmf74.getLessOrEqual();
                    if (stat == 0 && primaryID.trim().equals(String.valueOf(dmf74.getField("ID code")).trim())) {
                        if (dmf74.getField("WIS article")!=null)
                            is_pool = dmf74.getField("WIS article").equals("J");
                        else
                            is_pool = false;
                    }
                    
                    scan.setBusinessUnit (businessunit);
                    scan.setPrimaryID (primaryID);
                    if (uniqueitem_id > 0)
                        scan.setUniqueItemLink(uniqueitem);
                    // finally complete the rec info
                    scan.setScanTimestamp(ABSUtil.getTimestamp(dma52.getField("Scan date"),dma52.getField("Scan time")));
                    // The worker-file key is the customer and wearer numbers, each right-aligned
                    // in six characters with leading blanks; customer 1234 and wearer 56 give "
                    // 1234    56".
                    dma43.setKeyNumber(0);
                    String customer_str = "", wearer_str = "";
                    customer_str = String.valueOf(customer_nr);
                    while (customer_str.length() < 6)
                        customer_str = String.valueOf(new StringBuffer(" ").append(customer_str));
                    wearer_str = String.valueOf(((Double)(dma52.getField("Wearer number"))).longValue());
                    while (wearer_str.length() < 6)
                        wearer_str = String.valueOf(new StringBuffer(" ").append(wearer_str));
                    dma43.setKeyField("Primary_key",String.valueOf(new StringBuffer(String.valueOf(customer_str)).append(wearer_str)),0);
                    // A non-zero status means no worker record for this customer and wearer, so
                    // the else branch logs it and skips the record.
                    stat = dma43.readRecord();
                    if (stat == 0) {
                        // wearer found.
                        int department_nr = ((Integer)(dma43.getField("Department number"))).intValue();
                        department_id = 0;
                        wearer_nr = ((Double)(dma52.getField("Wearer number"))).longValue();
                        wearer_id = 0;
                        String product = (String) (dma52.getField("Article code"));
                        long product_id = 0;
                        String size = (String)(dma52.getField("Size code"));
                        long size_id = 0;
                        long we_id = 0;
                        try {
                            // The list holds either a single Integer error code, where 1 to 5 name
                            // the missing customer, department, product, size or wearer, or five
                            // entries: customer ID, distribution point ID, employment ID which may
                            // be null, product ID and size ID.
                            ArrayList returnIDs = (ArrayList) eConversionMgr.getScanConversionInformation(customer_nr, department_nr, wearer_nr, product, size);
                            if (returnIDs.size()== 1) {
                                int error = ((Integer)(returnIDs.get(0))).intValue();
                                if (error == 1) 
                                    log.addMessage(new StringBuffer("Failed to find customer with number ").append(customer_nr).toString());
                                if (error == 2)
                                    log.addMessage(new StringBuffer("Failed to find department with number/customer ").append(department_nr).append("/").append(customer_nr).toString());
                                if (error == 3)
                                    log.addMessage(new StringBuffer("Failed to find product with legacycode ").append(product).toString());
                                if (error == 4)
                                    log.addMessage(new StringBuffer("Failed to find sizedefinition with code ").append(size).toString());
                                if (error == 5)
                                    log.addMessage(new StringBuffer("Failed to find wearer with number/customer ").append(wearer_nr).append("/").append(customer_nr).toString());
                                // Any single-entry result skips the record, including an error
                                // code outside 1 to 5, which is skipped without a message.
                                continue_ = true;
                                continue;
                            }
                            
                            customer_id = ((Long)returnIDs.get(0)).longValue();
                            dpoint_id = ((Long)returnIDs.get(1)).longValue();
                            if (returnIDs.get(2) != null)
                                we_id = ((Long)returnIDs.get(2)).longValue();
                            product_id = ((Long)returnIDs.get(3)).longValue();
                            size_id = ((Long)returnIDs.get(4)).longValue();
                        }
                        catch (Exception e) {
                            log.addMessage(e,new StringBuffer("Failed to extract conversion informations for customer/department/wearer/product/size ").append(customer_nr).append("/").append(department_nr).append("/").append(wearer_nr).append("/").append(product).append("/").append(size).toString());
                        }
                        
                        // A zero employment ID clears the link instead of leaving the previous
                        // record's link on the reused Scan.
                        if (we_id == 0) 
                            scan.setWearerEmploymentLink(null);
                        else {
                            welink.setID(we_id);
                            scan.setWearerEmploymentLink(welink);
                        }
                        customerlink.setID(customer_id);
                        scan.setCustomerLink(customerlink);
                        dpointlink.setID(dpoint_id);
                        scan.setDistributionPointLink(dpointlink);
                        productlink.setID(product_id);
                        scan.setProductLink(productlink);
                        sizelink.setID(size_id);
                        scan.setSizeDefinitionLink(sizelink);
                        // getStay falls back to stay 10 for an unknown letter, and getStatus maps
                        // an unknown letter to "20".
                        String stay = (String)(dma52.getField("Last scanstation"));
                        scan.setStay(getStay(stayCollection, stay));
                        scan.setScanStation(String.valueOf(((Integer)(dma52.getField("Workstation"))).intValue()));
                        String status_str = (String)(dma52.getField("Article status"));
                        Status statusObj = getStatus(statusCollection, status_str);
                        scan.setStatus(statusObj);
                        String transtype = (String)(dma52.getField("Mutation type"));
                        // The mapping reads both the pool marker and the status set just above, so
                        // the status must be assigned first.
                        scan.setTransactionType(getTransactionType(mutationtypes, transtype,is_pool, scan.getStatus()));
                        // When the date conversion yields null a fixed default date is stored, so
                        // every scan has an issue date.
                        scan.setIssueDate(HelperTools.doubleToSQLDate((Double)(dma52.getField("Inset date"))));
                        if (scan.getIssueDate() == null)
                            scan.setIssueDate(java.sql.Date.valueOf("1900-01-01"));
                        // The key joins the prefix with the reason zero-padded to two digits, so
                        // reason 5 gives the prefix followed by "05"; a key missing from the map
                        // leaves the reason code null.
                        int reason = ((Integer)dma52.getField("Mutation reason")).intValue();
                        String reason_str = ABSUtil.LeftPad(String.valueOf(reason),2,'0');
                        ReasonCode reasoncode = (ReasonCode) reasoncodes.get(new StringBuffer(String.valueOf(buPrefixReasonCode)).append(reason_str).toString());
                        scan.setReasonCode(reasoncode);
                        int routenr = ((Integer)dma52.getField("Mutation reason")).intValue();
                        long route_id = 0;
                        // The route lookup runs only for a positive number; a failure is logged
                        // and the scan is stored without a route.
                        if (routenr>0) {
                            try {
                                route_id = helperMgr.getIDByCode(trans,"ROUTE","ROUTENUMBER","ROUTE_ID",new Integer(routenr));
                            }
                            catch (Exception ex) {
                                log.addMessage(ex,new StringBuffer("Failed to find route with number ").append(routenr).toString());
                            }
                        }
                        if (route_id > 0) {
                            route.setID(route_id);
                            scan.setRoute(route);
                        }
                        else
                            scan.setRoute(null);
                        // Only the value "N" marks the item as customer owned; null or any other
                        // value means not customer owned.
                        String laundryowned = (String)dma52.getField("Owned laundry");
                        if (laundryowned != null && laundryowned.equals("N"))
                            scan.setCustomerOwned(true);
                        else
                            scan.setCustomerOwned(false);
                        int y = ((Integer)(dma52.getField("Year"))).intValue();
                        scan.setYear(y);
                        int week = ((Integer)(dma52.getField("Week"))).intValue();
                        scan.setWeek(week);
                        int d = ((Integer)(dma52.getField("Day"))).intValue();
                        scan.setDayNo(d);
                        // The same confirmation value is attached to both scan flags built below.
                        String flagresponse = (String)(dma52.getField("Signal confirmation"));
                        ScanFlag scanflag1 = null;
                        
                        if (dma52.getField("Signal") != null) {
                            String flag = (String)(dma52.getField("Signal"));
                            // With a non-empty prefix a signal of "7" is looked up as the prefix
                            // followed by "0007"; an unknown code is logged and no flag is
                            // created.
                            Flag theflag = (Flag)flags.get(flagBUprefix.equals("") ? flag : new StringBuffer(String.valueOf(flagBUprefix)).append(ABSUtil.LeftPad(flag,4,'0')).toString());
                            if (theflag==null) {
                                log.addMessage(new StringBuffer("Failed to find flag with code ").append(flag).toString());
                            }
                            if (theflag != null) {	
                                scanflag1 = new ScanFlag(theflag.getID());
                                scanflag1.setFlagResponse(flagresponse);
                            }
                        }
                        
                        ScanFlag scanflag2 = null;
                        if (dma52.getField("Wearer signal") != null) {
                            String flag = (String)(dma52.getField("Wearer signal"));
                            // Same key rule as the first signal; the two flags are independent, so
                            // a record can have none, one or both.
                            Flag theflag = (Flag)flags.get(flagBUprefix.equals("") ? flag : new StringBuffer(String.valueOf(flagBUprefix)).append(ABSUtil.LeftPad(flag,4,'0')).toString());
                            if (theflag == null) 
                                log.addMessage(new StringBuffer("Failed to find flag with code ").append(flag).toString());
                            if (theflag != null) {
                                scanflag2 = new ScanFlag(theflag.getID());		
                                scanflag2.setFlagResponse(flagresponse);
                            }
                        }
                        long id = 0;
                        try {
                            // importScan returns the new scan's ID, which each flag row
                            // references, so flags can only be imported after the scan.
                            id = eConversionMgr.importScan(scan);
                            if (scanflag1 != null) {
                                eConversionMgr.importScanFlag(scanflag1,id);
                            }
                            if (scanflag2 != null) {
                                eConversionMgr.importScanFlag(scanflag2,id);
                            }
                            currentNumber = currentNumber + 1;
                            count += 1;
                            // The counter grows only after the scan and its flags are stored, and
                            // resets after each batch commit.
                            if (count == NUMBER_OF_RECORDS_BEFORE_COMMIT) {
                                trans.commit();
                                count = 0;
                            }
                            
                        }
                        catch (Exception ex) {
                            // On any import failure removeScan gets the ID obtained so far, which
                            // is zero when importScan itself threw, and the record is logged but
                            // not counted as imported.
                            eConversionMgr.removeScan(id);
                            log.addMessage(ex,new StringBuffer("Failed to insert/update scan for date/barcode ").append(scan.getScanTimestamp()).append("/").append(primaryID).toString());
                        }
                    }
                    else {
                        log.addMessage(new StringBuffer("Error reading a43 for customer/wearer ").append(customer_nr).append("/").append(wearer_str).toString());
                        continue_ = true;
                        continue;
                    }
                }
                catch (NullPointerException e) {
                    // Only NullPointerException is handled per record, for example from a null
                    // field cast; it is logged and control falls through to read the next record,
                    // while any other exception reaches the outer catch and ends the conversion.
                    String str = new StringBuffer("Nullpointer exception.Line date/time/barcode").append(dma52.getField("Scan date")).append("/").append(dma52.getField("Scan time")).append("/").append(primaryID).append(" not imported !").toString();
                    ExceptionHandlerServer.handleWithLogOnly(e,str);
                    log.addMessage(str);
                }
                // Advances past records that were processed, whether imported or ended by a null
                // pointer; skipped records advance at the loop head instead.
                status = dma52.readNextRecord(); 
                try {
                    progressBar.increment();
                } catch (RemoteException ex) {
                    dma52.closeFile();
                    dma43.closeFile();
                    dmf74.closeFile();
                    log.addMessage(ex,"Conversion was stopped by the user.");
                    log.setTableName("Scan");
                    log.end(currentNumber,totalNumbers);
                    return;
                }
                
            }
            // Commits the last partial batch before the files are closed and the totals written.
            trans.commit();
            dma52.closeFile();
            dma43.closeFile();
            dmf74.closeFile();
            log.end(currentNumber, totalNumbers);
            
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any exception not handled inside the loop ends the conversion, sets exitOnError and
            // closes the log with a message.
            ConversionMgr.exitOnError = true;
            try {
                LogFile.getInstance().addMessage(ex, "Conversion stopped.");
                LogFile.getInstance().end();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        
        finally {
            // Runs on every exit, including the early returns, so the transaction is always handed
            // back to the manager.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }
    
    /**
     * Maps the legacy article status letter to a status code: "I", "C", "Z" and any unrecognised
     * letter give "20", "V" gives "10" and "T" gives "30". It returns null when that code was not
     * loaded, and a null letter throws NullPointerException, which the loop's per-record handler
     * logs.
     */
    private static Status getStatus(HashMap statuses, String code) {     
        if (code.equals("I") || code.equals("C") || code.equals("Z"))
            code = "20";
        else if (code.equals("V"))
            code = "10";
        else if (code.equals("T"))
            code = "30";
        else
            // dirty or soiled.
            code = "20";		    	
        
        return (Status)statuses.get(code);
    }
    
    /**
     * Each test is independent and the letters are distinct, so at most one matches; "M" and any
     * unrecognised letter keep the default stay 10, and "W" for example gives 30. The result is
     * null when no stay with that number was loaded.
     */
    private static Stay getStay(HashMap stayes, String code) {
        int staynr = 10;    // atelier with weaar status I
        if (code.equals("M"))
            staynr = 10;
        if (code.equals("U"))
            staynr = 20;    // laundry
        if (code.equals("B"))
            staynr = 22;
        if (code.equals("V"))
            staynr = 23;
        if (code.equals("W"))
            staynr = 30;
        if (code.equals("O"))
            staynr = 31;
        if (code.equals("R"))
            staynr = 32;
        if (code.equals("C"))
            staynr = 33;
        if (code.equals("S"))  // customer side.
            staynr = 34;
        if (code.equals("P"))
            staynr = 35;
        return (Stay) stayes.get(new Integer(staynr));
    } 
    
    /**
     * Translates the legacy mutation type into a transaction type ID: null or empty gives 99, "2"
     * to "5" map directly, "6" gives 24 for a pool item and 11 otherwise, and "1" and "7" depend
     * on whether the status code is "30". For example "1" with status "30" gives 32, and with any
     * other status gives 22.
     */
    private static TransactionType getTransactionType (HashMap types, String code, boolean pool, Status status) {
        // For "1" and "7" the status must be non-null because its code is read.
        if (code!=null) {
            // correction to 99 if empty.
            if (code.equals(""))
                code = "99";
            // if Pick up and status is at atelier = Pickup at atelier (old mutation type 32)		
            if (code.equals("1") && status.getCode().equals("30"))
                code = "32";
            // if pickup and status is not at atelier then pickup at Laundry.
            else if (code.equals("1") && !status.getCode().equals("30"))
                code = "22";
            // replace by type regular delivery.
            else if (code.equals("2"))
                code = "15";
            // stock taking
            else if (code.equals("3"))
                code = "80";
            // collecting 
            else if (code.equals("4"))
                code = "42";
            // Delivery to wearer 	
            else if (code.equals("5"))
                code = "40";
            else if (code.equals("6") && pool)
                code = "24"; // Delivery for pool.
            else if (code.equals("6") && !pool)
                code = "11"; // Delivery for laundry.
            // if Repair out and status is at atelier = Ret for repair from atelier (old mutation type 31)		
            else if (code.equals("7") && status.getCode().equals("30"))
                code = "31";
            // if repair out and status is not at atelier then laundry in.
            else if (code.equals("7") && !status.getCode().equals("30"))
                code = "21";
            
            
            
        }			
        else 
            code = "99";
        
        // Codes not matched above pass through unchanged; a code that does not parse as a number
        // makes new Long throw NumberFormatException, which the loop's per-record handler does not
        // catch, so it ends the conversion.
        return (TransactionType) types.get(new Long(code));
    }
}
