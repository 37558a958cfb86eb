/*
 * Migrates standard deliveries from legacy Btrieve files into the database.
 * convertStandardDeliveryFromBtrieve walks the header file in key order over a configured customer
 * range. For each header it resolves the customer, department, distribution point and transport
 * article IDs, imports headers with sequence number 1 together with their lines and daily amounts,
 * and commits or rolls back one header at a time. For each customer it gathers distinct
 * delivery-scheme/day pairs, which convertCustomerDeliveryScheme writes when the customer changes
 * and again after the last header. Closing steps then create missing headers, delete norm stock
 * without lines and link lines to product lists per customer, each committed separately.
 */
package obvatia.conversion;

import obvatia.bl.AmountPerDay;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.DeliverySchemesPerStop;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.delivery.IPDDeliverySchemesPerStop;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.product.IPDProduct;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds only static members: the conversion entry point, a helper that rewrites one customer's
 * delivery schemes, and Class fields that are filled on first use to look up persistence
 * delegates.
 */
public class ConversionStandardDelivery {



    /**
     * Replaces every stored customer delivery scheme of customerID with the entries in
     * customerDeliverySchemeList and links each entry to route stops. For each entry it creates
     * the scheme row, then queries this customer's route stops on routes whose driving day equals
     * the entry's day, and creates one DeliverySchemesPerStop row per stop found. An entry with
     * two matching stops gives two rows; an entry with none gives only the scheme row. It does not
     * commit; the caller commits trans afterwards.
     */
    private static void convertCustomerDeliveryScheme (Transaction trans, EnhancedConversionMgr eConversionMgr, IPDCustomerDeliveryScheme pdCustomerDeliveryScheme, IPDDeliverySchemesPerStop pdDeliverySchemesPerStop, long customerID, ArrayList customerDeliverySchemeList) throws Exception {
        long routeStopID = 0;
        // One object is reused for every row written: customer, scheme and day are set per entry
        // and the route stop per query row, so each createInfo call receives it with the values
        // current at that moment.
        DeliverySchemesPerStop delSchPerStop = new DeliverySchemesPerStop();

        Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // The statement is prepared once, outside the loop, and rebound for each entry:
            // parameter 1 is the customer ID and parameter 2 the day ID, which is matched against
            // ROUTE.DRIVINGDAY_ID. It is closed in the finally block.
            final String getRouteStopSQL = "select ROUTESTOP_ID from ROUTESTOP, ROUTE  where ROUTESTOP.ROUTE_ID = ROUTE.ROUTE_ID and "
                    + "       ROUTESTOP.CUSTOMER_ID = ? and";

            stmt = con.prepareStatement(getRouteStopSQL+"        ROUTE.DRIVINGDAY_ID = ? ");

            // The delete runs before the null or empty check, so a null or empty list still clears
            // all of the customer's stored schemes.
            pdCustomerDeliveryScheme.deleteCustomerDeliverySchemesForOneCustomer(trans, customerID);
            if (customerDeliverySchemeList != null && customerDeliverySchemeList.size() > 0)
            {
                Iterator it = customerDeliverySchemeList.iterator();
                while (it.hasNext())
                {
                    CustomerDeliveryScheme custDelScheme = (CustomerDeliveryScheme)it.next();
                    pdCustomerDeliveryScheme.create(trans,custDelScheme);

                    delSchPerStop.setCustomer(customerID);
                    delSchPerStop.setDeliveryscheme(custDelScheme);
                    delSchPerStop.setDay(custDelScheme.getDay());

                    stmt.setLong(1, customerID);
                    stmt.setLong(2, custDelScheme.getDay().getID());
                    // Each entry's result set comes from the same prepared statement; executing it
                    // for the next entry replaces the previous result set.
                    rs = stmt.executeQuery();
                    try
                    {
                        while (rs.next())
                        {
                            delSchPerStop.setRouteStop(new RouteStop(rs.getLong(1)));
                            pdDeliverySchemesPerStop.createInfo(trans, delSchPerStop);
                        }
                    }catch (Exception ex)
                    {
                        // An SQLException with error code 17011 while reading ends the links for
                        // this entry only and moves on to the next entry; stop rows already
                        // created for the entry remain in the transaction. Any other exception
                        // leaves the method, and the rows created so far stay uncommitted in
                        // trans.
                        if (ex instanceof SQLException && ((SQLException)ex).getErrorCode()==17011)
                        {
                            continue;
                        }else
                        {
                            throw ex;
                        } // else
                    } // end try
                } // while
            }
        }
        finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Class objects for the four persistence-delegate interfaces. They start as null, are filled
     * on first use by the conditional expressions in convertStandardDeliveryFromBtrieve, and are
     * reused on later calls.
     */
    static Class classIPDDeliverySchemesPerStop;
    static Class classIPDCustomerDeliveryScheme;
    static Class classIPDDeliveryScheme;
    static Class classIPDProduct;

    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError. That
     * is an Error, so the catch (Exception) handlers around the delegate lookup do not catch it.
     */
    static Class loadClass(String className)
    {
       try
       {
         return Class.forName(className);
       }
       catch (ClassNotFoundException e)
       {
         throw new NoClassDefFoundError(e.getMessage());
       } // end try
    } // loadClass(String)



    /**
     * Runs the whole standard-delivery conversion and reports progress through progressBar. A
     * failure before the main loop logs a message, sets ConversionMgr.exitOnError and returns.
     * During the loop, a RemoteException from the progress bar is treated as a stop by the user:
     * files are closed, the counts are logged and the method returns without setting exitOnError.
     * The finally block commits, closes the prepared statements and releases the transaction on
     * these early returns as well.
     */
    public static void convertStandardDeliveryFromBtrieve(IProgressBarListener progressBar) {

        Transaction trans = null;
        // The managers come from static accessors of ConversionMgr; the transaction and the
        // delegates below are obtained from them before any file is read.
        EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        IProductMgr productMgr = ConversionMgr.getProductMgr();
        ConversionMgr.getContractMgr();
        IPDProduct pdProduct = null;
        IPDDeliveryScheme pdDeliveryScheme = null;

        IPDCustomerDeliveryScheme pdCustomerDeliveryScheme = null;
        IPDDeliverySchemesPerStop pdDeliverySchemesPerStop = null;

        LogFile log = LogFile.getInstance();

        try {
            String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();

            // Settings used below: the prefix placed before transport article numbers to form
            // their codes, the customer-number range to convert, and the price table whose
            // products are bypassed. A null price table becomes the empty string.
            String buPrefix = ConversionMgr.getConversionSettings().getTransportArticlePrefix();
            int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            String pwbPriceTable = ConversionMgr.getConversionSettings().getPWBPriceTable();
            if (pwbPriceTable == null) {
                pwbPriceTable = "";
            }

            // itemsConverted and itemsTotal count headers, while itemsConvertedLine and
            // itemsTotalLine count lines; both pairs are written to the log at the end.
            int itemsConverted = 0;
            int itemsTotal = 0;
            int itemsConvertedLine = 0;
            int itemsTotalLine = 0;
            int status = 0;

            // stopConversion gathers file-open failures so that all of them are logged before the
            // run is abandoned. doCommit decides, for each header, whether its work is committed
            // or rolled back.
            boolean stopConversion = false;
            boolean doCommit = true;



            // Day IDs for the seven AmountPerDay objects below, from Monday as 1 through Sunday as
            // 7.
            final long MONDAY = 1;
            final long TUESDAY = 2;
            final long WEDNESDAY = 3;
            final long THURSDAY = 4;
            final long FRIDAY = 5;
            final long SATURDAY = 6;
            final long SUNDAY = 7;

            // Receives the finishing method ID and the product-list-per-customer ID from
            // findFinishingmethodInProductListPerCustomer; the same list object is passed on every
            // call.
            ArrayList valuesList = new ArrayList(2);

            log.start("StandardDelivery");

            try
            {
                // The transaction belongs to the session's system user profile; without an open
                // session nothing can be converted.
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
            } catch (Exception e)
            {
                // session is not opened
                log.addMessage(e,"Session could not be retrieved.");
                // Sets the shared exitOnError flag in ConversionMgr and returns; the same pair
                // ends every setup failure below.
                ConversionMgr.exitOnError=true;
                return;
            }

            try
            {
                // Prepares the statements used by importStandardDelivery, importProductListPerDip
                // and findFinishingmethodInProductListPerCustomer; the matching close calls are in
                // the finally block.
                eConversionMgr.prepareStandardDelivery(trans);
                eConversionMgr.prepareProductListPerDip(trans);
                eConversionMgr.prepareFindFinishingmethodInProductListPerCustomer(trans);
            } catch (Exception e)
            {
                log.addMessage(e,"Failed to prepare statements.");
                log.end(0,0);
                ConversionMgr.exitOnError=true;
                return;
            }

            try
            {
                // Each delegate is looked up by its interface Class, which is loaded by name on
                // the first run and taken from the static field afterwards; all four use the
                // product manager's session.
                pdProduct = (IPDProduct)PDProvider.getInstance().getPersistenceDelegate(classIPDProduct == null ? classIPDProduct = loadClass("obvatia.dal.product.IPDProduct") : classIPDProduct,productMgr.getSession());
                pdDeliveryScheme = (IPDDeliveryScheme)PDProvider.getInstance().getPersistenceDelegate(classIPDDeliveryScheme == null ? classIPDDeliveryScheme = loadClass("obvatia.dal.customer.IPDDeliveryScheme") : classIPDDeliveryScheme,productMgr.getSession());
                pdCustomerDeliveryScheme = (IPDCustomerDeliveryScheme)PDProvider.getInstance().getPersistenceDelegate(classIPDCustomerDeliveryScheme == null ? classIPDCustomerDeliveryScheme = loadClass("obvatia.dal.customer.IPDCustomerDeliveryScheme") : classIPDCustomerDeliveryScheme,productMgr.getSession());
                pdDeliverySchemesPerStop = (IPDDeliverySchemesPerStop)PDProvider.getInstance().getPersistenceDelegate(classIPDDeliverySchemesPerStop == null ? classIPDDeliverySchemesPerStop = loadClass("obvatia.dal.delivery.IPDDeliverySchemesPerStop") : classIPDDeliverySchemesPerStop, productMgr.getSession());
            }catch (Exception e)
            {
                log.addMessage(e,"Product persistence delegate could not be initialized!");
                log.end(0,0);
                ConversionMgr.exitOnError=true;
                return;
            }




            // A maximum of 0 means no upper limit and is replaced by 999999, the largest customer
            // number that fits the six-character key used below.
            if (maxCustomerNumber == 0) {
                maxCustomerNumber = 999999;
            }

            long standardDeliveryID = 0;

            long customerID = 0;
            long departmentID = 0;
            long distributionPointID = 0;
            long transportArticleID = 0;
            long id = 0;

            // The previous-record trackers start at -1, so the first header always counts as a new
            // customer and a new department. prevTranspArtNr keeps the last transport article
            // number so that its ID is looked up only when the number changes.
            long previousCustomerNumber = -1;
            long previousDepartmentNumber = -1;
            long customerNumber = 0;
            int departmentNumber = 0;
            int transportArticleNumber = 0;
            int prevTranspArtNr = -1;

            boolean generateZeroLines = false;

            ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();

            boolean bOk = true;

            long stdDelLineID = 0;
            long stdDelHistID = 0;
            long finishingMethodID = 0;
            long productListPerCustomerID = 0;
            long productListPerDipID = 0;
            boolean foundProductListPerCustomer = true;

            byte sequenceNumber = 0;

            long dummySizeMinusID = 0;
            long dummySizeStarID = 0;
            long productID = 0;
            int startYearNo = 0;
            int yearNo = 0;
            int startWeekNo = 0;
            int weekNo = 0;
            int amount = 0;
            AmountPerDay stdDelMonday;
            AmountPerDay stdDelTuesday;
            AmountPerDay stdDelWednesday;
            AmountPerDay stdDelThursday;
            AmountPerDay stdDelFriday;
            AmountPerDay stdDelSaturday;
            AmountPerDay stdDelSunday;

            // These seven objects are created once and reused for every line. Only their amounts
            // are overwritten, so each line's amount list holds these same instances.
            stdDelMonday= new AmountPerDay(new Day(MONDAY),0);
            stdDelTuesday= new AmountPerDay(new Day(TUESDAY),0);
            stdDelWednesday= new AmountPerDay(new Day(WEDNESDAY),0);
            stdDelThursday= new AmountPerDay(new Day(THURSDAY),0);
            stdDelFriday= new AmountPerDay(new Day(FRIDAY),0);
            stdDelSaturday= new AmountPerDay(new Day(SATURDAY),0);
            stdDelSunday= new AmountPerDay(new Day(SUNDAY),0);

            // These entity objects are also shared across records: each header and each line
            // overwrites their fields instead of allocating new objects.
            DistributionPoint dip = new DistributionPoint();
            TransportArticle transpArt = new TransportArticle();
            StandardDelivery standardDelivery = new StandardDelivery();
            StandardDeliveryLine stdDelLine = new StandardDeliveryLine();
            ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint();
            Product product = new Product();
            FinishingMethod finishingMethod = new FinishingMethod();
            ProductListPerCustomer productListPerCustomer = new ProductListPerCustomer();

            // Fixed reference date for week counting; delivery-scheme week offsets for frequencies
            // above 1 are measured from it.
            Date dateRef = ABSUtil.getDateFromYearWeekDay(2001, 1, 2);

            Double prodCode = new Double(0);
            String productCode = "";

            int frequency = 0;
            String deliverySchemeCode =null;
            DeliveryScheme deliveryScheme = new DeliveryScheme();
            ArrayList deliverySchemeList=null;
            // All delivery schemes are loaded once and then searched by code for each line.
            deliverySchemeList = pdDeliveryScheme.getCollection(trans,null);
            ArrayList customerDeliverySchemeList = new ArrayList();

            try
            {
                // IDs of the size definitions with codes "*" and "-". Model products look up their
                // product list per customer with the "*" size and all other products with "-".
                dummySizeStarID = helperMgr.getIDByCode(trans,"SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "*");
            }catch (Exception e)
            {
                log.addMessage(e,"Failed to find in table SizeDefinition CODE '*'.");
                ConversionMgr.exitOnError=true;
                return;
            }

            try
            {
                dummySizeMinusID = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "-");
            }catch (Exception e)
            {
                log.addMessage(e,"Failed to find in table SizeDefinition CODE '-'.");
                ConversionMgr.exitOnError=true;
                return;
            }

            // Every product list per distribution point gets the "-" size through this one object.
            SizeDefinition dummySizeDefinition = new SizeDefinition(dummySizeMinusID);

            BtrieveDataManager dmHeader = null;
            try {
                // The header file is constructed here but opened last, after the other files. Its
                // key 0 is 11 characters long, matching the six-character customer part plus "
                // 000" that is built before the first read.
                dmHeader = new BtrieveDataManager(btrieveDictionartLoc, "Delivery norm header", "hte_unk.btr");
            } catch (Exception ex) {
                log.addMessage(ex,"Conversion failed for StandardDelivery table.");
                log.end();
                ConversionMgr.exitOnError=true;
                return;
            }
            dmHeader.setKeyNumber(0);
            dmHeader.setKeySize(11);

            BtrieveDataManager dmJ89 = null;
            try {
                // A failure to construct a file manager ends the run at once. A non-zero open
                // status only sets stopConversion, so the later files are still tried and every
                // open failure is logged.
                dmJ89 = new BtrieveDataManager(btrieveDictionartLoc, "Addit deliv header", "J89_AUNK.XTR");
            } catch (Exception ex) {
                log.addMessage(ex,"Conversion failed for StandardDelivery table.");
                log.end();
                ConversionMgr.exitOnError=true;
                return;
            }
            status = dmJ89.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("J89_AUNK", status);
                stopConversion = true;
            }

            BtrieveDataManager dmG49 = null;
            try {
                // Line file keyed on customer (offset 0), department (8), distribution point (10)
                // and container (12); with a key size of 14, the container field takes the last
                // two bytes.
                dmG49 = new BtrieveDataManager(btrieveDictionartLoc, "Add deliv std line", "g49_aunr.xtr");
            } catch (Exception ex) {
                log.addMessage(ex,"Conversion failed for StandardDelivery table.");
                log.end();
                ConversionMgr.exitOnError=true;
                return;
            }
            status = dmG49.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("G49_AUNR", status);
                stopConversion = true;
            }
            dmG49.setKeyNumber(0);
            dmG49.setKeySize(14);


            BtrieveDataManager dmUnr = null;
            try {
                // Amount file, read once per line with a text key made of customer, department,
                // point, container and product code; primaryKeyUnr below builds it.
                dmUnr = new BtrieveDataManager(btrieveDictionartLoc, "Std Delivery Line", "wis_unr.btr");
            } catch (Exception ex) {
                log.addMessage(ex,"Conversion failed for StandardDelivery table.");
                log.end();
                ConversionMgr.exitOnError=true;
                return;
            }
            status = dmUnr.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("WIS_UNR", status);
                stopConversion = true;
            }
            dmUnr.setKeyNumber(0);
            dmUnr.setKeySize(17);


            BtrieveDataManager dmB21 = null;

            boolean existsB21= true;

            try {
                // B21 is optional. If it cannot be constructed or opened, existsB21 is false, the
                // privately-owned check is skipped, and the file is not closed later.
                dmB21 = new BtrieveDataManager(btrieveDictionartLoc, "Add customer 4", "B21_apwr.btr");
            } catch (Exception ex) {
                log.addMessage(ex,"B21_apwr.btr not found.");
            }
            if (dmB21 == null) {
                existsB21 = false;
            } else {
                status = dmB21.openFile();
                if (status != 0) {
                    log.addMessage("B21_apwr cannot be opened. Status "+status);
                    existsB21 = false;
                }
            }



            BtrieveDataManager dmPriceTable = null;
            try {
                // Price table file with a 10-character key: a four-character price table number
                // followed by a six-character article number.
                dmPriceTable = new BtrieveDataManager(btrieveDictionartLoc, "Price table", "fsb_prr.btr");
            } catch (Exception ex) {
                log.addMessage(ex,"Conversion failed for StandardDelivery table.");
                log.end();
                ConversionMgr.exitOnError=true;
                return;
            }
            status = dmPriceTable.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("FSB_PRR", status);
                stopConversion = true;
            }
            dmPriceTable.setKeyNumber(0);
            dmPriceTable.setKeySize(10);


            status = dmHeader.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("HTE_UNK", status);
                stopConversion = true;
            }

            // establish size for the  Progress Bar
            try {
                // The bar's maximum is the number of headers. Each pass of the loop ends with one
                // increment, whether the header is skipped or imported.
                progressBar.setMaxValue(dmHeader.getNoRecords());
                progressBar.setValue(0);
            } catch (RemoteException ex) {
                stopConversion = true;
            }

            // An open failure or a remote failure of the progress bar ends the run here, after
            // closing the files and before any record is read.
            if (stopConversion) {
                log.addMessage("Conversion stopped.");
                dmHeader.closeFile();
                dmJ89.closeFile();
                dmG49.closeFile();
                dmUnr.closeFile();
                if (existsB21) {
                    dmB21.closeFile();
                }
                dmPriceTable.closeFile();
                log.end(itemsConverted, itemsTotal);

                ConversionMgr.exitOnError=true;
                return;
            }


            // Start key: the minimum customer number padded to six characters by ABSUtil.LeftPad,
            // followed by "  000", 11 characters in all. getGreaterOrEqual then positions on the
            // first header whose key is not below it, and readRecord reads that header.
            String primaryKey = new Integer(minCustomerNumber).toString().trim();
            primaryKey = ABSUtil.LeftPad(primaryKey, 6);
            primaryKey = primaryKey + "  000";

            dmHeader.setKeyField("Primary key", primaryKey, 0);
            String pk = "";
            Double d = null;
            status = dmHeader.getGreaterOrEqual();
            status = dmHeader.readRecord();

            // customerNumber is read only when a header exists; with a non-zero status the loop
            // below never runs.
            if (status == 0) {
                d = ((Double)dmHeader.getField("Customer number"));
                customerNumber = d.longValue();
            }

            // Header keys begin with the customer number, so stopping at the first customer above
            // the maximum ends the range. Each pass handles one header and ends by reading the
            // next one, either in a skip branch followed by continue or at the bottom of the loop.
            while (status == 0 && customerNumber <= maxCustomerNumber) {

                try {

                    // Counted before any check, so skipped headers are included in itemsTotal.
                    itemsTotal++;

                    if (existsB21) {
                        dmB21.setKeyNumber(0);
                        dmB21.setKeySize(6);
                        // create the key
                        String keyB21 = new Long(customerNumber).toString();
                        while (keyB21.length() < 6) {
                            keyB21 = " " + keyB21;
                        }
                        dmB21.setKeyField("Primary key", keyB21, 0);
                        // read records and check privately owned
                        if (dmB21.readRecord() == 0) {
                            // When a customer's B21 record has "Privately owned" equal to "J",
                            // each header of that customer is skipped; headers of customers
                            // without a B21 record are processed.
                            if(((String) dmB21.getField("Privately owned")).equals("J")) {
                                status = dmHeader.readNextRecord();
                                d = ((Double)dmHeader.getField("Customer number"));
                                customerNumber = d.longValue();
                                try {
                                    progressBar.increment();
                                } catch (RemoteException ex) {
                                    log.addMessage(ex,"Conversion was stopped by the user.");

                                    dmHeader.closeFile();
                                    dmJ89.closeFile();
                                    dmG49.closeFile();
                                    dmUnr.closeFile();
                                    if (existsB21) {
                                        dmB21.closeFile();
                                    }
                                    dmPriceTable.closeFile();
                                    log.end(itemsConverted, itemsTotal);
                                    return;
                                }
                                continue;
                            }
                        }
                    }






                    // Reset for each header so that failures of the previous header do not carry
                    // over.
                    bOk = true;
                    doCommit = true;

                    pk = (String)dmHeader.getField("Primary key");
                    d = ((Double)dmHeader.getField("Customer number"));
                    customerNumber = d.longValue();
                    departmentNumber = ((Integer)dmHeader.getField("Department number")).intValue();
                    int distributionPointNumber = ((Integer)dmHeader.getField("Distr. point nr.")).intValue();
                    int containerNumber = ((Integer)dmHeader.getField("Container number")).intValue();
                    transportArticleNumber = ((Integer)dmHeader.getField("Transport art. nr.")).intValue();

                    // The container number, narrowed to a byte, serves as the header's sequence
                    // number; only sequence 1 is imported further down.
                    sequenceNumber = (byte)containerNumber;

                    if(transportArticleNumber != prevTranspArtNr){
                        transportArticleID = 0;
                        try {
                            // The code is the configured prefix followed by the article number;
                            // with prefix "P" and number 12 the code is "P12".
                            transportArticleID = helperMgr.getIDByCode(trans, "TRANSPORTARTICLE", "CODE", "TRANSPORTARTICLE_ID", buPrefix + Integer.toString(transportArticleNumber));
                        } catch (Exception ex) {
                            log.addMessage(ex,"Failed to find TRANSPORTARTICLE record for CustomerNumber " + transportArticleNumber
                                    +" \n Standard delivery not imported for customer/department/distribution point/container number "+customerNumber+"/"+departmentNumber+"/"+distributionPointNumber+"/"+containerNumber);
                            transportArticleID = 0;
                        }
                    }

                    // The number is remembered even when the lookup failed. Following headers with
                    // the same number then reuse the ID of 0 and are skipped without another
                    // database query.
                    prevTranspArtNr = transportArticleNumber;

                    // if one of the referred entities does not exists, do not import this
                    // record; skip all the following records for the same transport article to avoid
                    // attemting to access the DAL level too many times
                    if(transportArticleID == 0) {
                        previousDepartmentNumber = departmentNumber;

                        // Skip pattern shared by the branches below: read the next header, refresh
                        // customerNumber, advance the progress bar and continue. A RemoteException
                        // from the bar stops the run with the files closed.
                        status = dmHeader.readNextRecord();
                        d = ((Double)dmHeader.getField("Customer number"));
                        customerNumber = d.longValue();
                        try {
                            progressBar.increment();
                        } catch (RemoteException ex) {
                            log.addMessage(ex,"Conversion was stopped by the user.");

                            dmHeader.closeFile();
                            dmJ89.closeFile();
                            dmG49.closeFile();
                            dmUnr.closeFile();
                            if (existsB21) {
                                dmB21.closeFile();
                            }
                            dmPriceTable.closeFile();
                            log.end(itemsConverted, itemsTotal);
                            return;
                        }
                        continue;
                    }

                    transpArt.setID(transportArticleID);

                    // When the customer number changes, the delivery schemes collected for the
                    // previous customer are written and committed first, and then the new
                    // customer's ID is looked up.
                    if (customerNumber != previousCustomerNumber) {
                        // insert CustomerDeliveryScheme records
                        if(previousCustomerNumber != -1) {
                            try
                            {
                                // Failures here are only logged. The collected list is cleared
                                // either way, so the previous customer's schemes are not retried.
                                convertCustomerDeliveryScheme(trans,eConversionMgr,pdCustomerDeliveryScheme,pdDeliverySchemesPerStop,customerID,customerDeliverySchemeList);
                                trans.commit();
                            }catch (Exception ex)
                            {
                                log.addMessage(ex,"Fail to create CUSTOMERDELIVERYSCHEME or DELIVERYSCHEMESPERSTOP for customer number "+previousCustomerNumber);
                            }
                            customerDeliverySchemeList.clear();
                            customerID = -1;
                        }

                        customerID = 0;
                        try {
                            // A successful lookup resets the department tracker, so the department
                            // is looked up again for the new customer even if its number equals
                            // the previous one. On failure customerID stays 0.
                            customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
                            previousDepartmentNumber = -1;
                        }catch (ExhaustedResultSetException e) {
                            log.addMessage(e,"Failed to find CUSTOMER record for CustomerNumber " + customerNumber
                                    +" \n No standard delivery imported for this customer! ");
                        } catch (Exception ex) {
                            log.addMessage(ex,"Failed to find CUSTOMER record for CustomerNumber " + customerNumber
                                    +" \n No standard delivery imported for this customer! ");
                        }


                    }



                    // With no customer ID this header is skipped. Setting previousCustomerNumber
                    // keeps the next header of the same customer from repeating the lookup; since
                    // customerID stays 0, that header is skipped as well.
                    if (customerID == 0) {
                        previousCustomerNumber = customerNumber;
                        previousDepartmentNumber = departmentNumber;

                        status = dmHeader.readNextRecord();
                        d = ((Double)dmHeader.getField("Customer number"));
                        customerNumber = d.longValue();
                        try {
                            progressBar.increment();
                        } catch (RemoteException ex) {
                            log.addMessage(ex,"Conversion was stopped by the user.");

                            dmHeader.closeFile();
                            dmJ89.closeFile();
                            dmG49.closeFile();
                            dmUnr.closeFile();
                            if (existsB21) {
                                dmB21.closeFile();
                            }
                            dmPriceTable.closeFile();
                            log.end(itemsConverted, itemsTotal);
                            return;
                        }
                        continue;
                    }

                    // The department ID is looked up only when the department number changes and
                    // is reused for the following headers of the same department. If that lookup
                    // fails, departmentID stays 0, so those following headers are skipped too.
                    if (previousDepartmentNumber != departmentNumber) {
                        departmentID = 0;
                        try {
                            departmentID = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(departmentNumber), "CUSTOMER_ID", new Long(customerID));
                        } catch (ExhaustedResultSetException e) {
                            log.addMessage(e,"Failed to find DEPARTMENT " + departmentNumber + " for CustomerNumber " + customerNumber
                                    +" \n No standard delivery imported for this department! ");
                        } catch (Exception ex) {
                            log.addMessage(ex,"Failed to find DEPARTMENT " + departmentNumber + " for CustomerNumber " + customerNumber
                                    +" \n No standard delivery imported for this department! ");
                        }
                    }
                    if (departmentID == 0) {
                        previousCustomerNumber = customerNumber;
                        previousDepartmentNumber = departmentNumber;

                        status = dmHeader.readNextRecord();
                        d = ((Double)dmHeader.getField("Customer number"));
                        customerNumber = d.longValue();
                        try {
                            progressBar.increment();
                        } catch (RemoteException ex) {
                            log.addMessage(ex,"Conversion was stopped by the user.");

                            dmHeader.closeFile();
                            dmJ89.closeFile();
                            dmG49.closeFile();
                            dmUnr.closeFile();
                            if (existsB21) {
                                dmB21.closeFile();
                            }
                            dmPriceTable.closeFile();
                            log.end(itemsConverted, itemsTotal);
                            return;
                        }
                        continue;
                    }



                    // The distribution point is looked up for every header, by department ID and
                    // point number; a failure skips only this header.
                    distributionPointID = 0;
                    try {
                        distributionPointID = helperMgr.getIDByCode(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", new Long(departmentID), "DISTRIBUTIONPOINTNUMBER", new Integer(distributionPointNumber));
                    } catch (ExhaustedResultSetException e) {
                        log.addMessage(e,"Failed to find DISTRIBUTIONPOINT " + distributionPointNumber + " for Customer " + customerNumber + " / department " + departmentNumber
                                +" \n No standard delivery imported for this distribution point ! ");
                    } catch (Exception ex) {
                        log.addMessage(ex,"Failed to find DISTRIBUTIONPOINT " + distributionPointNumber + " for Customer " + customerNumber + " /department " + departmentNumber
                                +" \n No standard delivery imported for this distribution point ! ");
                    }
                    if (distributionPointID == 0) {
                        previousCustomerNumber = customerNumber;
                        previousDepartmentNumber = departmentNumber;

                        status = dmHeader.readNextRecord();
                        d = ((Double)dmHeader.getField("Customer number"));
                        customerNumber = d.longValue();
                        try {
                            progressBar.increment();
                        } catch (RemoteException ex) {
                            log.addMessage(ex,"Conversion was stopped by the user.");

                            dmHeader.closeFile();
                            dmJ89.closeFile();
                            dmG49.closeFile();
                            dmUnr.closeFile();
                            if (existsB21) {
                                dmB21.closeFile();
                            }
                            dmPriceTable.closeFile();
                            log.end(itemsConverted, itemsTotal);
                            return;
                        }
                        continue;
                    }
                    dip.setID(distributionPointID);


                    // Only headers with sequence number 1 are imported; any other sequence goes to
                    // the else branch below, which logs the header and skips it.
                    if (sequenceNumber == 1) {
                        generateZeroLines = false;

                        // J89 holds additional header data for this customer, department, point
                        // and container. A "Gen. zero" value of "J" turns zero-line generation on;
                        // without a J89 record the flag stays false.
                        dmJ89.setKeyNumber(0);
                        dmJ89.setKeySize(14);
                        dmJ89.setKeyField("Customer number", new Double(customerNumber), 0);
                        dmJ89.setKeyField("Department number", new Integer(departmentNumber), 8);
                        dmJ89.setKeyField("Distribution point", new Integer(distributionPointNumber), 10);
                        dmJ89.setKeyField("Col. seq. nr.", new Integer(containerNumber), 12);

                        if (dmJ89.readRecord() == 0) {
                            generateZeroLines = (dmJ89.getField("Gen. zero").toString().trim().equals("J"));
                        }
                        // The shared header object is filled from the header record. Plant
                        // department, last packing date and truck load position are null, one
                        // transport article is used, and correction of shortages and
                        // over-deliveries is on.
                        standardDelivery.setSequenceNumber(sequenceNumber);
                        standardDelivery.setDistributionPoint(dip);
                        standardDelivery.setDeliverSterile(dmHeader.getField("Sterile").toString().trim().equals("J"));
                        standardDelivery.setCleanReturn(dmHeader.getField("Retour clean").toString().trim().equals("J"));
                        standardDelivery.setPlantDepartment(null);
                        standardDelivery.setTransportArticle(transpArt);
                        standardDelivery.setNumberOfTransportArticles((byte)1);
                        standardDelivery.setLastPackingDate(null);
                        standardDelivery.setTruckLoadPosition(null);
                        standardDelivery.setCorrectShortages(true);
                        standardDelivery.setCorrectOverDeliveries(true);
                        standardDelivery.setGeneratingZeroLines(generateZeroLines);
                        standardDeliveryID = 0;
                        try {
                            // A failed import marks the header for rollback and skips its lines.
                            standardDeliveryID = eConversionMgr.importStandardDelivery(standardDelivery);
                            itemsConverted++;
                        } catch (Exception ex) {
                            log.addMessage(ex,"Failed to convert StandardDelivery with sequence number " + containerNumber +" for customer/department/distribution point " + customerNumber+"/"+departmentNumber+"/"+distributionPointNumber);
                            bOk = false;
                            doCommit = false;
                        }


                        if (bOk) {
                            // Key fields for the line file. After startFile, lines are read with
                            // readNextRecord and handled while customer, department, point and
                            // container all equal the header's; the first record with a different
                            // value ends the loop.
                            dmG49.setKeyField("Customer", new Double(customerNumber), 0);
                            dmG49.setKeyField("Department",new Integer(departmentNumber), 8);
                            dmG49.setKeyField("Distrib point nr", new Integer(distributionPointNumber), 10);
                            dmG49.setKeyField("Container colli nr", new Integer(containerNumber), 12);

                            dmG49.startFile();
                            while (dmG49.readNextRecord() == 0) {
                                try
                                {
                                    d = (Double)dmG49.getField("Customer");
                                    if (d.longValue() == customerNumber &&
                                            ((Integer)dmG49.getField("Department")).intValue() == departmentNumber &&
                                            ((Integer)dmG49.getField("Distrib point nr")).intValue() == distributionPointNumber &&
                                            ((Integer)dmG49.getField("Container colli nr")).intValue() == containerNumber) {

                                        // Each matching line counts towards itemsTotalLine. bOk is
                                        // reset for each line so that one bad line does not block
                                        // the next.
                                        itemsTotalLine++;
                                        bOk = true;
                                        prodCode = (Double)dmG49.getField("Article number");
                                        // An article number that is not whole is replaced by the
                                        // pack article number. For example, 1234.0 stays, while
                                        // 1234.5 is replaced because its int value 1234 differs
                                        // from 1234.5.
                                        if (prodCode.intValue() != prodCode.doubleValue()) {
                                            prodCode = (Double)dmG49.getField("Pack article nr");
                                        }

                                        productCode = String.valueOf(prodCode.intValue());
                                        try {
                                            // Products are found by legacy code among rows with
                                            // MODEL "N", and loadInfo then fills the shared
                                            // product object. A miss skips this line but not the
                                            // header.
                                            productID = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", productCode, "MODEL", "N");
                                            product.setID(productID);

                                            product.setCode(productCode);
                                            pdProduct.loadInfo(trans,product);
                                        } catch (Exception e) {
                                            log.addMessage(e,"Failed to find in table Product LEGACYPRODUCTCODE "+productCode);
                                            bOk = false;
                                        }

                                        boolean isPWB = false;
                                        String pkPRH = pwbPriceTable == null ? "":pwbPriceTable;

                                        // Price-table key: the price table padded with spaces to
                                        // four characters plus the product code padded to six, ten
                                        // characters in all. Table "7" with product 1234 gives "
                                        // 7  1234".
                                        while (pkPRH.length() < 4) {
                                            pkPRH = " " + pkPRH;
                                        }
                                        String hlp = String.valueOf(prodCode.intValue());
                                        while (hlp.length() < 6) {
                                            hlp = " " + hlp;
                                        }
                                        dmPriceTable.setKeyNumber(0);
                                        dmPriceTable.setKeySize(10);
                                        dmPriceTable.setKeyField("Primary key", pkPRH + hlp, 0);
                                        // getGreaterOrEqual lands on the nearest key at or after
                                        // the search key, so the record read is checked again. The
                                        // product counts as PWB only if the record's price table,
                                        // as text, equals the setting and its article number
                                        // equals the product code. An empty setting never matches,
                                        // because an Integer's text is never empty.
                                        if (dmPriceTable.getGreaterOrEqual() == 0) {
                                            if (dmPriceTable.readRecord() == 0) {
                                                long artNr = ( (Double) dmPriceTable.getField("Article number")).longValue();

                                                isPWB = ((Integer) dmPriceTable.getField("Price table")).toString().equals(
                                                        pwbPriceTable) &&
                                                        String.valueOf(prodCode.intValue()).equals(String.valueOf(artNr));
                                            }
                                        }

                                        if (isPWB) {
                                            // product belongs to the PWB price table, bypass this record
                                            bOk = false;
                                        }

                                        if (bOk) {

                                            try {
                                                // The size passed is "*" for model products and "-"
                                                // otherwise. A result with fewer than two values is
                                                // treated as no product list per customer for this
                                                // customer, product and size, and the line is
                                                // skipped.
                                                eConversionMgr.findFinishingmethodInProductListPerCustomer(valuesList,productID,customerID,product.isModel() ? dummySizeStarID : dummySizeMinusID);
                                                if (valuesList == null || valuesList.size() < 2)
                                                {
                                                    log.addMessage(new StringBuffer().append("Failed to find record in ProductListPerCustomer for customer/department/distribution point/product/size ").append(customerNumber).append("/").append(departmentNumber).append("/").append(distributionPointNumber).append("/").append(productCode).append("/").append(product.isModel() ? dummySizeStarID : dummySizeMinusID).toString());
                                                    bOk = false;
                                                    foundProductListPerCustomer=false;
                                                } else
                                                {
                                                    // Index 0 holds the finishing method ID and index 1
                                                    // the product-list-per-customer ID.
                                                    finishingMethodID = ((Long)valuesList.get(0)).longValue();
                                                    productListPerCustomerID = ((Long)valuesList.get(1)).longValue();
                                                    foundProductListPerCustomer = true;
                                                    finishingMethod.setID(finishingMethodID);

                                                }
                                            } catch (Exception e) {
                                                log.addMessage(e,"Failed to find record in ProductListPerCustomer for customer/department/distribution point/product/size "+customerNumber+"/"+departmentNumber+"/"+distributionPointNumber+"/"+productCode+"/-");
                                                bOk = false;
                                                foundProductListPerCustomer=false;
                                            }



                                        }

                                        if(bOk && foundProductListPerCustomer) {
                                            // For lines whose "Soil counted" is "J", the
                                            // customer's product list entry is loaded, its delayed
                                            // even exchange is set to 4, and it is written back. A
                                            // failed update is logged, and the line is still
                                            // imported.
                                            String soilCount = (String)dmG49.getField("Soil counted");
                                            if(soilCount != null && soilCount.equals("J")) {
                                                productListPerCustomer.setID(productListPerCustomerID);

                                                eConversionMgr.getProductListPerCustomer(trans,productListPerCustomer);
                                                productListPerCustomer.setDelayedEvenExchange(4);

                                                try {
                                                    eConversionMgr.updateProductListPerCustomer(trans, productListPerCustomer);
                                                } catch (Exception e) {
                                                    log.addMessage(e,"Failed to update ProductListPerCustomer for customer/product/size/finishing method ID "+customerNumber+"/"+productCode+"/"+"-"+"/"+finishingMethodID);
                                                }
                                            }
                                        }

                                        if (bOk) {

                                            // Every product list per distribution point gets the
                                            // "-" size, a count sequence of -1, a holiday usage
                                            // factor of 100 and ordering method 2.
                                            plpdp.setDistributionPoint(dip);
                                            plpdp.setProduct(product);
                                            plpdp.setSizeDefinition(dummySizeDefinition);
                                            plpdp.setFinishingMethod(finishingMethod);
                                            plpdp.setCountSequence((short)-1);
                                            plpdp.setHolydayUsageFactor(100);
                                            plpdp.setOrderingMethod((byte)2);


                                            stdDelLine.setStandardDelivery(standardDelivery);
                                            stdDelLine.setLocation((String)dmG49.getField("Location"));
                                            // The line is active from day 2 of the start week and
                                            // inactive from day 1 of the end week, with the
                                            // inactive date capped at ABSUtil.getABSMaxDate().
                                            startYearNo = ((Integer)dmG49.getField("Start year")).intValue();
                                            startWeekNo = ((Integer)dmG49.getField("Start week")).intValue();
                                            stdDelLine.setDateActive(ABSUtil.getDateFromYearWeekDay(startYearNo, startWeekNo, 2));
                                            yearNo = ((Integer)dmG49.getField("End year")).intValue();
                                            weekNo = ((Integer)dmG49.getField("End week")).intValue();
                                            stdDelLine.setDateInactive(ABSUtil.getDateFromYearWeekDay(yearNo, weekNo, 1));
                                            if (stdDelLine.getDateInactive().compareTo(ABSUtil.getABSMaxDate()) > 0)
                                            {
                                                stdDelLine.setDateInactive(ABSUtil.getABSMaxDate());
                                            }
                                            // Cleared before the search, so a line whose scheme
                                            // code is not found gets no scheme rather than the
                                            // previous line's.
                                            stdDelLine.setDeliveryScheme(null);
                                            // Any frequency below 1, zero included, is treated as
                                            // 1.
                                            frequency = ((Integer)dmG49.getField("Delivery frequency")).intValue();
                                            if(frequency <1){
                                                frequency=1;            //default single delivery
                                            }
                                            // The scheme code is the frequency, "W", and the week
                                            // within the cycle: "1W1" for weekly delivery. For
                                            // other frequencies the suffix is the number of weeks
                                            // between the reference date and the active date
                                            // modulo the frequency, counted back from the
                                            // reference date when the active date is before it.
                                            // Frequency 2 with an active date 5 weeks after the
                                            // reference gives "2W1".
                                            deliverySchemeCode = frequency + "W";
                                            if(frequency == 1) {
                                                deliverySchemeCode = deliverySchemeCode + "1";   //first delivery week
                                            } else {

                                                // When the active date lies before the reference,
                                                // the remainder is counted backwards, and the final
                                                // modulo folds a result equal to the frequency back
                                                // to 0. With frequency 3, a count of 4 weeks gives 3
                                                // - 1 = 2, so "3W2"; a count of 6 gives 3 - 0 = 3,
                                                // which folds to "3W0".
                                                int noOfWeeks = ABSUtil.getNoWeeksInBetween(dateRef,stdDelLine.getDateActive());
                                                int offsetWeek = 0;
                                                if(dateRef.after(stdDelLine.getDateActive())) {
                                                    offsetWeek = frequency - (noOfWeeks%frequency);
                                                } else {
                                                    offsetWeek = noOfWeeks % frequency;
                                                }
                                                deliverySchemeCode = deliverySchemeCode + (offsetWeek % frequency);
                                            }

                                            // Linear search of the schemes loaded before the loop.
                                            // The first code match is used, and deliveryScheme
                                            // serves as a shared holder for its ID.
                                            Iterator it = deliverySchemeList.iterator();
                                            while(it.hasNext())
                                            {
                                                DeliveryScheme ds = (DeliveryScheme)it.next();
                                                if (ds.getCode().equals(deliverySchemeCode))
                                                {
                                                    deliveryScheme.setID(ds.getID());
                                                    stdDelLine.setDeliveryScheme(new CustomerDeliverySchemePerWeek(deliveryScheme.getID()));
                                                    break;
                                                }
                                            }
                                            // standard delivery amounts
                                            ArrayList stdDelAmount = new ArrayList();
                                            // Amount-file key: customer padded to six, department
                                            // padded to three, then distribution point and
                                            // container unpadded, then the product code padded to
                                            // six. Customer 42, department 1, point 2, container 1
                                            // and product 1234 give "    42  121  1234", 6+3+1+1+6
                                            // = 17 characters, the key size set on this file.
                                            String custNo = String.valueOf(customerNumber);
                                            while (custNo.length() < 6) {
                                                custNo = " " + custNo;
                                            }
                                            String depNo = String.valueOf(departmentNumber);
                                            while (depNo.length() < 3) {
                                                depNo = " " + depNo;
                                            }
                                            while (productCode.length() < 6) {
                                                productCode = " " + productCode;
                                            }
                                            String primaryKeyUnr = custNo + depNo + String.valueOf(distributionPointNumber) +
                                                    String.valueOf(containerNumber) + productCode;
                                            dmUnr.setKeyField("Primary key", primaryKeyUnr, 0);
                                            int statusUnr = dmUnr.readRecord();
                                            // Only days with a non-zero amount go into the list,
                                            // in Monday-to-Sunday order; without an amount record
                                            // the list stays empty.
                                            if (statusUnr == 0) {
                                                amount = ((Integer)dmUnr.getField("Number Monday")).intValue();
                                                if (amount!=0)
                                                {
                                                    stdDelMonday.setAmount(amount);
                                                    stdDelAmount.add(stdDelMonday);
                                                }
                                                amount = ((Integer)dmUnr.getField("Number Tuesday")).intValue();
                                                if (amount!=0)
                                                {
                                                    stdDelTuesday.setAmount(amount);
                                                    stdDelAmount.add(stdDelTuesday);
                                                }
                                                amount = ((Integer)dmUnr.getField("Number Wednesday")).intValue();
                                                if (amount!=0)
                                                {
                                                    stdDelWednesday.setAmount(amount);
                                                    stdDelAmount.add(stdDelWednesday);
                                                }
                                                amount = ((Integer)dmUnr.getField("Number Thursday")).intValue();
                                                if (amount!=0)
                                                {
                                                    stdDelThursday.setAmount(amount);
                                                    stdDelAmount.add(stdDelThursday);
                                                }
                                                amount = ((Integer)dmUnr.getField("Number Friday")).intValue();
                                                if (amount!=0)
                                                {
                                                    stdDelFriday.setAmount(amount);
                                                    stdDelAmount.add(stdDelFriday);
                                                }
                                                amount = ((Integer)dmUnr.getField("Number Saterday")).intValue();
                                                if (amount!=0)
                                                {
                                                    stdDelSaturday.setAmount(amount);
                                                    stdDelAmount.add(stdDelSaturday);
                                                }
                                                amount = ((Integer)dmUnr.getField("Number Sunday")).intValue();
                                                if (amount!=0)
                                                {
                                                    stdDelSunday.setAmount(amount);
                                                    stdDelAmount.add(stdDelSunday);
                                                }
                                            }

                                            // Customer delivery schemes are collected only when
                                            // the line has a scheme and at least one day amount.
                                            stdDelLine.setAllAmounts(stdDelAmount);
                                            if (stdDelLine.getDeliveryScheme() !=null &&  stdDelAmount!=null && stdDelAmount.size() >0)
                                            {
                                                Iterator itAmount = stdDelAmount.iterator();
                                                while (itAmount.hasNext())
                                                {
                                                    CustomerDeliveryScheme customerDeliveryScheme = new CustomerDeliveryScheme();
                                                    customerDeliveryScheme.setID(stdDelLine.getDeliveryScheme().getID());
                                                    customerDeliveryScheme.setCustomerID(customerID);
                                                    AmountPerDay tmpStdDelAmount = (AmountPerDay)itAmount.next();
                                                    customerDeliveryScheme.setDay(tmpStdDelAmount);
                                                    // check if this row exists in the list
                                                    Iterator itcds = customerDeliverySchemeList.iterator();
                                                    boolean found=false;
                                                    while (itcds.hasNext())
                                                    {
                                                        CustomerDeliveryScheme cds = (CustomerDeliveryScheme)itcds.next();
                                                        if (cds.getID()==customerDeliveryScheme.getID() && cds.getCustomerID() == customerDeliveryScheme.getCustomerID() && cds.getDay().getID() == customerDeliveryScheme.getDay().getID())
                                                        {
                                                            found=true;
                                                            break;
                                                        }
                                                    }
                                                    if (!found)
                                                    {
                                                        CustomerDeliveryScheme elem = new CustomerDeliveryScheme();
                                                        elem.setID(stdDelLine.getDeliveryScheme().getID());
                                                        elem.setCustomerID(customerID);
                                                        elem.setDay(new Day(tmpStdDelAmount.getID()));
                                                        elem.setDbFlag('I');
                                                        customerDeliverySchemeList.add(elem);
                                                    }

                                                }
                                            }
                                            try {
                                                // Writes the product list per distribution point
                                                // together with the line and its amounts, after
                                                // which the generated IDs are read back from plpdp
                                                // and stdDelLine. A failure marks the whole header
                                                // for rollback.
                                                eConversionMgr.importProductListPerDip(plpdp,stdDelLine);
                                                productListPerDipID = plpdp.getID();
                                                stdDelLineID = stdDelLine.getID();
                                                itemsConvertedLine++;
                                            } catch (Exception ex) {
                                                log.addMessage(ex,"Failed to convert ProductListPerDistributionPoint, StandardDeliveryLine, StandardDeliveryAmount for customer/product/size/finishing method(ID)/dateactive "+customerNumber+"/"+productCode+"/"+"-"+finishingMethodID+"/"+stdDelLine.getDateActive());
                                                bOk = false;
                                                doCommit = false;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // The first line record belonging to another header ends
                                        // the line loop.
                                        break;
                                    } // if
                                }catch (NullPointerException n)
                                {
                                    // A NullPointerException on one line is logged, and the loop
                                    // continues with the next line record.
                                    ExceptionHandlerServer.handleWithLogOnly(n,"Line with customer/department/distributionpoint/container/article "+customerNumber+"/"+departmentNumber+"/"+distributionPointNumber+"/"+containerNumber+"/"+productCode+" not imported!");
                                    log.addMessage("Null pointer exception. Line with customer/department/distributionpoint/container/article "+customerNumber+"/"+departmentNumber+"/"+distributionPointNumber+"/"+containerNumber+"/"+productCode+" not imported!");
                                }
                            }
                        }

                        // One commit or rollback per imported header covers everything done in
                        // trans since the last commit, including the header, its lines and any
                        // product-list updates.
                        if (doCommit) {
                            trans.commit();

                        } else {
                            trans.rollback();
                        }
                    } else {
                        // Headers with any other sequence number are logged and skipped.
                        log.addMessage("Standard delivery header for customer/department/distribution point " + customerNumber + "/" + departmentNumber+"/"+distributionPointNumber +" with sequence number "+sequenceNumber+" not imported. Remove in DOS first.");

                        previousCustomerNumber = customerNumber;
                        previousDepartmentNumber = departmentNumber;

                        status = dmHeader.readNextRecord();
                        d = ((Double)dmHeader.getField("Customer number"));
                        customerNumber = d.longValue();
                        try {
                            progressBar.increment();
                        } catch (RemoteException ex) {
                            log.addMessage(ex,"Conversion was stopped by the user.");

                            dmHeader.closeFile();
                            dmJ89.closeFile();
                            dmG49.closeFile();
                            dmUnr.closeFile();
                            if (existsB21) {
                                dmB21.closeFile();
                            }
                            dmPriceTable.closeFile();
                            log.end(itemsConverted, itemsTotal);
                            return;
                        }
                        continue;
                    }
                }catch (NullPointerException ex)
                {
                    // A NullPointerException anywhere in a header's handling is logged with the
                    // header key, and the loop moves on to the next header. Other exceptions that
                    // are not caught inside reach the outer handler, which ends the whole
                    // conversion.
                    ExceptionHandlerServer.handleWithLogOnly(ex,"Line with primary key "+pk+" not imported!");
                    log.addMessage("Null pointer exception. Line with primary key "+pk+" not imported!");
                }

                // Normal end of a pass: the trackers take this header's customer and department
                // before the next header is read.
                previousCustomerNumber = customerNumber;
                previousDepartmentNumber = departmentNumber;

                status = dmHeader.readNextRecord();
                d = ((Double)dmHeader.getField("Customer number"));
                customerNumber = d.longValue();
                try {
                    progressBar.increment();
                } catch (RemoteException ex) {
                    log.addMessage(ex,"Conversion was stopped by the user.");

                    dmHeader.closeFile();
                    dmJ89.closeFile();
                    dmG49.closeFile();
                    dmUnr.closeFile();
                    if (existsB21) {
                        dmB21.closeFile();
                    }
                    dmPriceTable.closeFile();
                    log.end(itemsConverted, itemsTotal);
                    return;
                }
            }

            // All files are closed before the remaining database work.
            dmHeader.closeFile();
            dmJ89.closeFile();
            dmG49.closeFile();
            dmUnr.closeFile();
            if (existsB21) {
                dmB21.closeFile();
            }
            dmPriceTable.closeFile();

            // Writes and commits the schemes of the last customer, since no later customer change
            // triggers that write.
            convertCustomerDeliveryScheme(trans,eConversionMgr,pdCustomerDeliveryScheme,pdDeliverySchemesPerStop,customerID,customerDeliverySchemeList);
            trans.commit();


            // create standard delivery headers for all points which do not have one
            bOk = true;
            ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();
            id=0;


            try
            {
                // The default transport article is the one whose DEFAULTTRANSPORTARTICLE column is
                // "Y"; it goes on the template header below.
                id = helperMgr.getIDByCode(trans,"TRANSPORTARTICLE","DEFAULTTRANSPORTARTICLE","TRANSPORTARTICLE_ID","Y");
                transpArt.setID(id);
            }
            catch (Exception ex)
            {
                log.addMessage(ex,"Failed to find default transport article .\n "+"Creating standard delivery headers for all distribution points that do not have one aborted!");
                bOk=false;
            }

            // Template for the headers created for distribution points that have none: no
            // distribution point, sequence 1, not sterile, no clean return, no zero lines, one
            // transport article, and corrections on.
            standardDelivery.setDistributionPoint(null);
            standardDelivery.setPlantDepartment(null);
            standardDelivery.setTransportArticle(transpArt);
            standardDelivery.setSequenceNumber((byte)1);
            standardDelivery.setDeliverSterile(false);
            standardDelivery.setCleanReturn(false);
            standardDelivery.setGeneratingZeroLines(false);
            standardDelivery.setNumberOfTransportArticles((byte)1);
            standardDelivery.setTruckLoadPosition(null);
            standardDelivery.setLastPackingDate(null);
            standardDelivery.setCorrectShortages(true);
            standardDelivery.setCorrectOverDeliveries(true);

            try {
                // Each of the three closing steps commits on success and rolls back on failure; a
                // failure is logged, and the next step still runs.
                eConversionMgr.createMissingStandardDeliveries(trans,standardDelivery);
                trans.commit();
            }catch (Exception ex)
            {
                trans.rollback();
                log.addMessage(ex,"Fail to create standard delivery headers for all distribution points that do not have one.");
            }

            try {
                eConversionMgr.deleteNormStockWithoutStdDelLine(trans);
                trans.commit();
            }catch (Exception ex)
            {
                trans.rollback();
                log.addMessage(ex,"Fail to delete norm stock amounts without standard delivery lines.");
            }

            try {
                // linkStdDelLineToPLPC is static and takes only the transaction.
                EnhancedConversionMgr.linkStdDelLineToPLPC(trans);
                trans.commit();
            }catch (Exception ex)
            {
                trans.rollback();
                log.addMessage(ex,"Fail to link standard delivery lines to product list per customer.");
            }

            // Header counts are logged under the current table name; the table name then switches
            // to standard delivery lines for the line counts.
            log.end(itemsConverted, itemsTotal);
            log.setTableName("Standard DeliveryLine");
            log.end(itemsConvertedLine, itemsTotalLine);
        }
        catch (Exception ex) {
            // Any exception not handled inside ends the conversion here with a log message,
            // without setting exitOnError.
            log.addMessage(ex,"Conversion failed for StandardDelivery table.");
            return;
        }finally
        {
            try {
                // Runs on every exit once the try has started: commits whatever is pending and
                // closes the three prepared statements. Any exception here is ignored.
                trans.commit();
                eConversionMgr.closeStandardDelivery();
                eConversionMgr.closeProductListPerDip();
                eConversionMgr.closeFindFinishingmethodInProductListPerCustomer();
            }catch (Exception ex)
            {
            }
            // Released outside the inner try, so the release also runs when the commit or a close
            // call fails.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }

}
