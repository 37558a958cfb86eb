/*
 * Copies per-customer article class records from the Btrieve file WIS_ASR into the customer
 * tables, using companion files for weighing flags, prices and discounts. The conversion method
 * walks WIS_ASR in key order from the minimum to the maximum configured customer number. For each
 * record it resolves the customer, weighing category and product group, then inserts or updates
 * the weighing category per customer, its weight prices and discount, the product group per
 * customer, a customer activity and a customer special charge. A discount list per customer is
 * written when the customer number changes and once more after the loop. The static file handles
 * are shared with closeFiles, and all lookups and writes use one transaction that the finally
 * block commits and releases.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerWeightDiscount;
import obvatia.bl.customer.CustomerWeightPrice;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.IContractMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.ProductGroupPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;

/*
 * Conversion of tables:
 * 		WeighingCategoryPerCustomer & CustomerWeightPrice & CustomerWeightDiscount & 
 * 		DiscountListPerCustomer & ProductGroupPerCustomer & CustomerActivities &
 * 		CustomerSpecialCharge
 * 
 */
public class ConversionWeighingCategoryPerCustomer {

    /**
     * Handle on the driving file, read sequentially by its primary key. Like the other handles it
     * is static, so closeFiles can reach it from any point of the conversion.
     */
    public static BtrieveDataManager dm = null; // WIS_ASR
    /**
     * Handle on H46_ARGA, read once per record by customer number and category code to get the
     * soil and clean weighed flags.
     */
    public static BtrieveDataManager dmH46 = null;
    /**
     * Handle on C29_EAGR, read with the same primary key as the current WIS_ASR record to get the
     * old price and its mutation date.
     */
    public static BtrieveDataManager dmC29 = null;
    /**
     * Handle on A18_AAGR, read with the WIS_ASR primary key up to twice per record: once for the
     * weight discount and once for the special charge.
     */
    public static BtrieveDataManager dmA18 = null;
    /**
     * Handle on the optional B21_APWR file, used to skip privately owned customers; it stays null
     * when the file cannot be created.
     */
    private static BtrieveDataManager dm_B21 = null;
    /**
     * True while B21 can be used. It is cleared when the handle cannot be created or opened, and
     * then both the skip check and closeFiles leave the file alone.
     */
    private static boolean exists_B21 = true;

    /**
     * Closes each handle that was created. The null checks cover a conversion that stopped before
     * every file was constructed, and B21 is closed only while its flag shows it was opened.
     */
    public static void closeFiles() {
        if (null != dm) {
            dm.closeFile();
        }
        if (null != dmH46) {
            dmH46.closeFile();
        }
        if (null != dmC29) {
            dmC29.closeFile();
        }
        if (null != dmA18) {
            dmA18.closeFile();
        }
        if ((exists_B21) && null != dm_B21) {
            dm_B21.closeFile();
        }
    }

    /**
     * Runs the whole conversion in one pass over WIS_ASR. Errors are logged through LogFile
     * instead of being thrown. Fatal setup problems set ConversionMgr.exitOnError and return,
     * while per-record failures are logged and the loop moves on, so the final summary compares
     * converted rows with attempted rows.
     */
    public static void convertWeighingCategoryPerCustomerFromBtrieve(IProgressBarListener progressBar) {
        IHelperMgr proxyHelper;
        IContractMgr proxyContractMgr;
        ICustomerMgr proxyCustomerMgr;
        IContractMgr proxyPriceMgr;
        EnhancedConversionMgr eMgr;
        String btrieveDictionaryLoc;
        int minCustomerNumber;
        int maxCustomerNumber;
        int convNoOfDecimals;
        int status;
        boolean stopConversion;

        LogFile log;
        int itemsConverted, itemsTotal;
        int itemsConvertedProdGroup, itemsConvertedPrice, itemsTotalPrice, itemsConvertedDiscount, itemsTotalDiscount, itemsConvertedDiscountList;
        int itemsTotalDiscountList;
        long previousCustomerNumber;
        long customerNumber;
        long customerID;
        long weighingCategoryID;
        long productGroupID;
        long activityID;
        long id;
        Integer weightImportance;
        WeighingCategoryPerCustomer weighingCategoryPerCustomer;
        ProductGroupPerCustomer productGroupPerCustomer;
        Customer customer;
        WeighingCategory weighingCategory;
        ProductGroup productGroup;
        CustomerActivities customerActivities;
        Activity activity;
        BusinessUnit defaultBusinessUnit;
        BusinessUnit invoiceBusinessUnit;
        long defaultBusinessUnitID;
        Date dateActive;
        Date dateInactive;
        String pk; //primary key
        Date startDate;
        CustomerWeightPrice customerWeightPrice;
        CustomerWeightDiscount customerWeightDiscount;
        DiscountListPerCustomer discountListPerCustomer;
        Transaction trans = null;
        double price;
        double priceOld;
        double discount;
        Double auxDate;
        int invoiceMethod;
        boolean convertPrice;
        boolean convertDiscount;
        // values from table A18_aagr
        double a18discount;
        // values from table H46_arga
        String soilWeighed;
        String cleanWeighed;
        Calendar cal;
        boolean bOk;


        // The outer try covers everything, so an unexpected exception leads to a rollback, and the
        // finally block still runs after the early returns below.
        try {
            proxyHelper = ConversionMgr.getHelperMgr();
            proxyContractMgr = ConversionMgr.getContractMgr();
            proxyCustomerMgr = ConversionMgr.getCustomerMgr();
            proxyPriceMgr = ConversionMgr.getPriceMgr();
            eMgr = ConversionMgr.getEnhancedConversionMgr();
            btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();

            /*
             *  ***** Get the Max and Min Customer Number from the Conversion Class *****
             */
            minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            // Upper bound of the customer range; zero is replaced by 999999 further down, so an
            // unset maximum converts every customer from the minimum on.
            maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            // Number of decimals kept for CustomerWeightPrice prices; each price is first rounded
            // to four decimals and then to this count.
            convNoOfDecimals = ConversionMgr.getConversionSettings().getNumberOfDecimalsForPrice();
            status = 0;
            stopConversion = false;

            log = LogFile.getInstance();
            log.start("WeighingCategoryPerCustomer & ProductGroupPerCustomer");


            try {
                // All lookups and writes share this transaction, obtained for the session's system
                // user profile. Without it nothing can be written, so the conversion is flagged as
                // failed and ends before any file is opened.
                trans = TransactionManager.getInstance().getTransaction(proxyHelper.getSession().getSysUserProfile().getObjectID());
            } catch (Exception e) {
                log.addMessage(e, "Session could not be retrieved.");
                ConversionMgr.exitOnError = true;
                return;
            }

            itemsConverted = 0;
            itemsTotal = 0;
            itemsConvertedProdGroup = 0;
            itemsConvertedPrice = 0;
            itemsTotalPrice = 0;
            itemsConvertedDiscount = 0;
            itemsTotalDiscount = 0;
            itemsConvertedDiscountList = 0;
            itemsTotalDiscountList = 0;

            // A maximum of zero means no upper limit; 999999 is the largest number that fits the
            // six characters used for the customer part of the WIS_ASR key.
            if (maxCustomerNumber == 0) {
                maxCustomerNumber = 999999;
            }
            // ***** open all the necessary files *****
            try {
                // Constructing the handles only binds each dictionary entry to its file; opening
                // happens below. A failure here ends the conversion before any data is touched.
                dm = new BtrieveDataManager(btrieveDictionaryLoc, "Article class Cust", "wis_asr.btr");
                dmH46 = new BtrieveDataManager(btrieveDictionaryLoc, "Articlegr&Customer 2", "H46_arga.xtr");
                dmC29 = new BtrieveDataManager(btrieveDictionaryLoc, "Extra artgr p cust", "c29_eagr.btr");
                dmA18 = new BtrieveDataManager(btrieveDictionaryLoc, "Article group p Cust", "a18_aagr.btr");
            } catch (Exception e) {
                log.addMessage(e, "Conversion failed for WeighingCategoryPerCustomer & ProductGroupPerCustomer tables.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            // Each file is opened on key 0 with its own key size. An open failure is logged, but
            // the remaining files are still tried, so one run reports every file that could not be
            // opened before it stops.
            dm.setKeyNumber(0);
            dm.setKeySize(8);
            status = dm.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("WIS_ASR", status);
                stopConversion = true;
            }
            dmH46.setKeyNumber(0);
            dmH46.setKeySize(10);
            status = dmH46.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("H46_ARGA", status);
                stopConversion = true;
            }
            dmC29.setKeyNumber(0);
            dmC29.setKeySize(8);
            status = dmC29.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("C29_EAGR", status);
                stopConversion = true;
            }
            dmA18.setKeyNumber(0);
            dmA18.setKeySize(8);
            status = dmA18.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("A18_AAGR", status);
                stopConversion = true;
            }
            // B21 is optional. The handle and its flag are reset on each run because the fields
            // are static, and a missing or unopenable file only disables the privately owned check
            // instead of stopping the conversion.
            dm_B21 = null;
            exists_B21 = true;
            try {
                dm_B21 = new BtrieveDataManager(btrieveDictionaryLoc, "Add customer 4", "B21_apwr.btr");
            } catch (Exception e) {
                log.addMessage(e, "B21_apwr.btr not found.");
                exists_B21 = false;
            }
            if (exists_B21) {
                status = dm_B21.openFile();
                if (status != 0) {
                    log.addMessage("B21_apwr cannot be opened. Status " + status);
                    exists_B21 = false;
                }
            }

            boolean skipPWB;
            skipPWB = false;

            // -1 marks that no customer has been handled yet, so the first record takes the
            // customer change branch unless its own customer number is -1.
            previousCustomerNumber = -1L;
            customerNumber = 0L;
            customerID = 0L;
            weighingCategoryID = 0L;
            productGroupID = 0L;
            activityID = 0L;
            id = 0L;
            weightImportance = null;
            // The domain objects below are created once and reused for every record. Each write
            // overwrites the fields it needs, so a field not set inside the loop keeps its value
            // from an earlier record.
            weighingCategoryPerCustomer = new WeighingCategoryPerCustomer();
            productGroupPerCustomer = new ProductGroupPerCustomer();
            productGroupPerCustomer.setActive(true);
            customer = new Customer(0);
            weighingCategory = new WeighingCategory(0);
            productGroup = new ProductGroup(0);
            customerActivities = new CustomerActivities();
            activity = new Activity();
            defaultBusinessUnit = new BusinessUnit();
            // Every CustomerActivities row gets the invoice business unit from the conversion
            // settings; only the process business unit varies per customer.
            invoiceBusinessUnit = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
            defaultBusinessUnitID = 0L;
            // Fixed active and inactive dates used for every weighing category per customer and
            // for the discount list per customer.
            dateActive = Date.valueOf("2001-01-01");
            dateInactive = Date.valueOf("2099-12-31");
            pk = null;
            startDate = new Date(0);
            customerWeightPrice = new CustomerWeightPrice();
            customerWeightDiscount = new CustomerWeightDiscount();
            // One discount list per customer object is shared by all customers. Price type,
            // priority and the empty general list are fixed here, and only the customer and the ID
            // change before each write.
            discountListPerCustomer = new DiscountListPerCustomer();
            discountListPerCustomer.setDateActive(dateActive);
            discountListPerCustomer.setDateInactive(dateInactive);
            discountListPerCustomer.setPriceType((short) 5);
            discountListPerCustomer.setPriority((short) 1);
            discountListPerCustomer.setGeneralDiscountList(null);
            // Set after a weight discount is written for the current customer. It decides whether
            // a discount list per customer is written when the customer changes or the loop ends.
            boolean createDiscountListPerCustomer = false;
            price = 0;
            priceOld = 0;
            discount = 0;
            auxDate = new Double(0);
            invoiceMethod = 0;
            convertPrice = false;
            convertDiscount = false;
            cal = Calendar.getInstance();


            /*
             *  ***** Set up the progress bar and initialize it *****
             */

            try {
                // The maximum is the record count of the whole WIS_ASR file, not only the selected
                // customer range, and the bar advances once per record handled. A RemoteException
                // here stops the conversion like a failed open.
                progressBar.setMaxValue(dm.getNoRecords());
                progressBar.setValue(0);
            } catch (RemoteException e1) {
                stopConversion = true;
            }

            // An open failure or a progress bar failure stops here after closing what was opened,
            // so the loop never runs on a partial set of files.
            if (stopConversion) {
                log.addMessage("Conversion stopped.");
                ConversionWeighingCategoryPerCustomer.closeFiles();
                log.end(itemsConverted, itemsTotal);
                ConversionMgr.exitOnError = true;
                return;
            }

			/*Get the first record*/
            // get the record from the table WIS_ASR where the primary key is grater or equal
            // with the string presented in position 0 ==> the primary key
            String primaryKey;
            // The start key is the minimum customer number left-padded to six characters followed
            // by a space and 0. The greater-or-equal search then positions on the first record of
            // that customer, or of the next higher one if it has none.
            primaryKey = (new Integer(minCustomerNumber)).toString().trim();
            primaryKey = ABSUtil.LeftPad(primaryKey, 6);
            primaryKey += " 0";
            dm.setKeyField("Primary key", primaryKey, 0);
            // The status of getGreaterOrEqual is overwritten by readRecord. The loop runs only if
            // that read returns 0, and the customer number is taken only from a record that was
            // read.
            status = dm.getGreaterOrEqual();
            status = dm.readRecord();
            if (status == 0) {
                // Customer numbers are held in a floating point field and are converted to long
                // for the range check and the lookups.
                customerNumber = ((Double) dm.getField("Customer")).longValue();
            }


            //while a record was read and customer# =< MaxCustomerNumber
            while ((status == 0) && (customerNumber <= maxCustomerNumber)) {
                // Each pass handles one WIS_ASR record. Every path that leaves early reads the
                // next record and advances the progress bar before continue; otherwise the steps
                // after the inner try do this. The loop ends on a nonzero read status or on a
                // customer above the maximum.
                try {
                    // itemsTotal counts every record in range, including skipped privately owned
                    // customers and records whose lookups fail, and it serves as the total for
                    // both the weighing category and the product group summaries.
                    itemsTotal++;
                    // The article class is the one code used to find the weighing category, the
                    // product group and the special charge, each time left-padded to two
                    // characters with '0', so 5 becomes "05". It is also part of the H46 key.
                    int weighingCategoryCode = ((Integer) dm.getField("Article class")).intValue();
                    // The WIS_ASR primary key is reused as the key into C29 and A18, so their rows
                    // are looked up by exactly the same key as the current record.
                    pk = (String) dm.getField("Primary key");
                    price = ((Double) dm.getField("Kilogram price")).doubleValue();

                    // skip privately owned customers
                    if (exists_B21) {
                        // Key number and size are set again on every record because the B21 key is
                        // shorter. The customer number is padded with spaces to six characters, so
                        // 1234 becomes two spaces followed by 1234.
                        dm_B21.setKeyNumber(0);
                        dm_B21.setKeySize(6);
                        String keyB21 = (new Long(customerNumber)).toString();
                        while (keyB21.length() < 6) {
                            keyB21 = " ".concat(keyB21);
                        }
                        dm_B21.setKeyField("Primary key", keyB21, 0);
                        // A customer whose B21 record has "Privately owned" equal to J is skipped
                        // record by record. Nothing is written for it, but each record still
                        // counts in itemsTotal. A customer with no B21 record is converted.
                        if ((dm_B21.readRecord() == 0)
                                && ((String) dm_B21.getField("Privately owned")).equals("J")) {
                            status = dm.readNextRecord();
                            customerNumber = ((Double) dm.getField("Customer")).longValue();

                            try {
                                // The continue sits inside the try, so a RemoteException from the
                                // progress bar is taken as a stop request: files are closed and
                                // the method returns without setting exitOnError. The other skip
                                // paths below handle it the same way.
                                progressBar.increment();
                                continue;
                            } catch (RemoteException ex) {
                                log.addMessage("Conversion stopped by the user.");
                                closeFiles();
                                log.end(itemsConverted, itemsTotal);
                                return;
                            }
                        }
                    }

                    // Per-customer work runs only when the customer number changes. WIS_ASR is
                    // read in key order, and the customer number leads the key, so the records of
                    // one customer follow each other.
                    if (customerNumber != previousCustomerNumber) {
                        // Flushes the discount list for the customer just finished. At this point
                        // customer still holds that customer's ID, because the current record's ID
                        // is written into it only further down; an ID of 0 means no customer has
                        // been set yet.
                        if ((createDiscountListPerCustomer) && (customer.getID() != 0)) {
                            itemsTotalDiscountList++;
                            discountListPerCustomer.setCustomer(customer);
                            try {
                                // The existing row is looked up by customer, price type and
                                // priority. An ExhaustedResultSetException means no row exists and
                                // leads to an insert, while other lookup errors are only logged.
                                // The same lookup, then update or insert, pattern is used for the
                                // tables below.
                                String[] fieldNames = {"CUSTOMER_ID", "PRICETYPE", "PRIORITY"};
                                Object[] values = {Long.toString(customer.getID()), Integer.toString(discountListPerCustomer.getPriceType()), Integer.toString(discountListPerCustomer.getPriority())};
                                id = proxyHelper.getIDByCode(trans,
                                        "DISCOUNTLISTPERCUSTOMER",
                                        "DISCOUNTLISTPERCUSTOMER_ID",
                                        values.length,
                                        fieldNames,
                                        values);
                                discountListPerCustomer.setID(id);
                                try {
                                    proxyPriceMgr.updateDiscountListPerCustomer(discountListPerCustomer);
                                    itemsConvertedDiscountList++;
                                } catch (Exception ex) {
                                    log.addMessage(ex, "Fail to update discount list per customer for customer " + customerNumber);
                                }
                            } catch (ExhaustedResultSetException ex) {
                                try {
                                    proxyPriceMgr.addDiscountListPerCustomer(discountListPerCustomer);
                                    itemsConvertedDiscountList++;
                                } catch (Exception exx) {
                                    log.addMessage(exx, "Fail to insert discount list per customer for customer " + customerNumber);
                                }
                            } catch (Exception ex) {
                                log.addMessage(ex, "Fail to convert discount list per customer for customer " + customerNumber);
                            }
                        }
                        // Reset before the new customer's lookup, so a discount flag from the
                        // previous customer cannot cause a second list for the new one.
                        createDiscountListPerCustomer = false;
                        customerID = 0L;

                        try {
                            // Maps the customer number to its CUSTOMER_ID. If no customer is
                            // found, every record with that number is skipped, and because
                            // previousCustomerNumber is not updated the lookup is tried again for
                            // each of them.
                            customerID = proxyHelper.getIDByCode(trans, "CUSTOMER",
                                    "CUSTOMERNUMBER",
                                    "CUSTOMER_ID",
                                    new Long(customerNumber));
                            // defaultBusinessUnitID and defaultBusinessUnit are reset so that a
                            // failed lookup below does not keep the previous customer's value.
                            defaultBusinessUnitID = 0L;
                            defaultBusinessUnit.setID(defaultBusinessUnitID);
                            try {
                                // The default business unit becomes the process business unit of
                                // new CustomerActivities rows. When it cannot be found, the reset
                                // above leaves it at 0 for this customer.
                                defaultBusinessUnitID = proxyHelper.getIDByCode(trans,
                                        "CUSTOMER",
                                        "CUSTOMER_ID",
                                        "DEFAULTBUSINESSUNIT_ID",
                                        new Long(customerID));
                                defaultBusinessUnit.setID(defaultBusinessUnitID);
                            } catch (Exception e) {
                                log.addMessage(e, "No default BusinessUnit found for Customer " + customerNumber);
                            }
                        } catch (Exception e) {
                            log.addMessage(e, "Failed to find CUSTOMER record for CustomerNumber " + customerNumber
                                    + " \n No WeighingCategory, no ProductGroup imported for this customer!  ");
                            status = dm.readNextRecord();
                            customerNumber = ((Double) dm.getField("Customer")).longValue();

                            try {
                                progressBar.increment();
                                continue;
                            } catch (RemoteException ex) {
                                log.addMessage("Conversion stopped by the user.");
                                closeFiles();
                                log.end(itemsConverted, itemsTotal);
                                return;
                            }
                        }
                        // Updated only after a successful customer lookup, so the next record of
                        // the same customer skips the lookups above and reuses customerID and the
                        // default business unit.
                        previousCustomerNumber = customerNumber;
                    }
                    // Both IDs are reset before their lookups, so a failed lookup leaves 0, which
                    // later means not found instead of carrying the previous record's value.
                    weighingCategoryID = 0L;
                    try {
                        // The weighing category is found by its two-character code. If it is
                        // missing, the record can still produce a product group per customer.
                        weighingCategoryID = proxyHelper.getIDByCode(trans,
                                "WEIGHINGCATEGORY",
                                "CODE",
                                "WEIGHINGCATEGORY_ID",
                                ABSUtil.LeftPad(String.valueOf(weighingCategoryCode), 2, '0'));
                    } catch (Exception e) {
                        log.addMessage(e, "Failed to find in table WeighingCategory CODE "
                                + weighingCategoryCode + ". WeighingCategory " + weighingCategoryCode
                                + " for Customer " + customerNumber + " not imported! ");
                    }


                    //probaj da nadjes productgroup
                    productGroupID = 0L;
                    try {
                        // Product groups are looked up with the same code as weighing categories,
                        // so one article class can yield both a weighing category row and a
                        // product group row.
                        productGroupID = proxyHelper.getIDByCode(trans, "PRODUCTGROUP",
                                "CODE",
                                "PRODUCTGROUP_ID",
                                ABSUtil.LeftPad(String.valueOf(weighingCategoryCode), 2, '0'));
                    } catch (Exception e) {
                        log.addMessage(e, "Failed to find in table ProductGroup record for CODE "
                                + weighingCategoryCode + ". ProductGroup  " + weighingCategoryCode
                                + " for Customer " + customerNumber + " not imported! ");
                    }

                    //IMPORT WEIGHINGCATEGORYPERCUSTOMER
                    if (weighingCategoryID != 0 || productGroupID != 0) {
                        if (weighingCategoryID != 0) {
                            // Maps the importance of weight to the invoice method: 4 gives 2, 3
                            // gives 3, and any other value gives 1. Only methods 2 and 3 look up
                            // prices and discounts. Importance 4 also marks prices and discounts
                            // as soil, and only importance 2 or 3 allows clean weighing.
                            weightImportance = (Integer) dm.getField("Importance of Weight");
                            // If the field is null, unboxing it for the comparison throws
                            // NullPointerException, which the catch at the end of the loop body
                            // logs before the record is skipped.
                            if (weightImportance == 4) {
                                invoiceMethod = 2;
                            } else if (weightImportance == 3) {
                                invoiceMethod = 3;
                            } else {
                                invoiceMethod = 1;
                            }
                            //look up H46_ARGA for weightClean and weightSoiled values
                            dmH46.setKeyField("Customer Nr", new Double(customerNumber), 0);
                            dmH46.setKeyField("Article groupnr", new Integer(weighingCategoryCode), 8);
                            soilWeighed = "Y";  //default "Soil Weight = yes"
                            cleanWeighed = "Y";  //default "Clean Weight = yes"
                            if (dmH46.readRecord() == 0) {
                                soilWeighed = (String) dmH46.getField("Soil Weighed");
                                if (soilWeighed != null) {
                                    soilWeighed = soilWeighed.trim();
                                }
                                cleanWeighed = (String) dmH46.getField("Clean Weighed");
                                if (cleanWeighed != null) {
                                    cleanWeighed = cleanWeighed.trim();
                                }
                            }
                            /*
                             * check file C29_eagr.btr
                             * Look up CustomerWeightPriceTable.
                             */
                            convertPrice = false;
                            convertDiscount = false;
                            // Prices and discounts are converted only for invoice method 2 or 3.
                            // For method 1 the C29 and A18 lookups are skipped, and both flags
                            // stay false.
                            if (invoiceMethod != 1) {
                                dmC29.setKeyField("Primary key", pk, 0);
                                if (dmC29.readRecord() == 0) {
                                    // C29 supplies the previous price and the date of the price
                                    // change. The change date becomes the start of the current
                                    // price, and the old price is written one year earlier below.
                                    priceOld = ((Double) dmC29.getField("Price old")).doubleValue();
                                    auxDate = ((Double) dmC29.getField("Price mut date"));
                                    // HelperTools turns the short Btrieve date number into an SQL
                                    // date, which becomes the start date of the current price row.
                                    startDate = HelperTools.shortBtrieveDateToSQLDate(auxDate);
                                    convertPrice = true;
                                }
                                /*
                                 * check file A18_aagr.btr
                                 * Look up CustomerWeightDiscountTable
                                 */
                                dmA18.setKeyField("Primary key", pk, 0);
                                if (dmA18.readRecord() == 0) {
                                    // The A18 percentage is stored unchanged as the weight
                                    // discount.
                                    discount = ((Double) dmA18.getField("Discount perc")).doubleValue();
                                    convertDiscount = true;
                                }
                            }

                            // The shared objects are filled for this record. Running totals and
                            // the soil percentage are set to zero for every converted row, on
                            // update as well as on insert.
                            customer.setID(customerID);
                            weighingCategoryPerCustomer.setCustomer(customer);
                            weighingCategory.setID(weighingCategoryID);
                            weighingCategoryPerCustomer.setWeighingCategory(weighingCategory);
                            weighingCategoryPerCustomer.setDateActive(dateActive);
                            weighingCategoryPerCustomer.setDateInactive(dateInactive);
                            // Soil weighing is on unless H46 says N. Clean weighing is on only for
                            // importance 2 or 3, and then only if H46 does not say N; importance 4
                            // with a clean flag of Y gives false.
                            weighingCategoryPerCustomer.setWeightSoiled((soilWeighed.equals("N") ? false : true));
                            weighingCategoryPerCustomer.setWeightClean(((weightImportance == 2) || (weightImportance == 3)) ?
                                    (cleanWeighed.equals("N") ? false : true) : false);
                            weighingCategoryPerCustomer.setInvoiceMethod(invoiceMethod);
                            weighingCategoryPerCustomer.setTotalAmountInvoicedClean(0L);
                            weighingCategoryPerCustomer.setTotalAmountInvoicedSoil(0L);
                            weighingCategoryPerCustomer.setTotalWeightClean(0L);
                            weighingCategoryPerCustomer.setTotalWeightSoiled(0L);
                            weighingCategoryPerCustomer.setSoilPercentage(0);

                            // bOk records whether the weighing category per customer lookup either
                            // found a row or found none. Only then are prices and discounts
                            // written, keyed on its ID. A failed update or insert still leaves bOk
                            // true.
                            id = 0L;
                            bOk = true;
                            try {
                                // Looked up by customer and weighing category, the pair that
                                // identifies a weighing category per customer.
                                id = proxyHelper.getIDByCode(trans, "WEIGHINGCATEGPERCUSTOMER",
                                        "WEIGHINGCATEGPERCUSTOMER_ID",
                                        "CUSTOMER_ID", new Long(customerID),
                                        "WEIGHINGCATEGORY_ID", new Long(weighingCategoryID));
                                weighingCategoryPerCustomer.setID(id);
                                try {
                                    proxyContractMgr.updateWeighingCategoryPerCustomer(weighingCategoryPerCustomer);
                                    itemsConverted++;
                                } catch (Exception e) {
                                    log.addMessage(e, "Failed to update WeighingCategory CODE "
                                            + weighingCategoryCode + " Per Customer " + customerNumber);
                                }
                            } catch (ExhaustedResultSetException er) {
                                try {
                                    proxyContractMgr.addWeighingCategoryPerCustomer(weighingCategoryPerCustomer);
                                    itemsConverted++;
                                } catch (Exception ek) {
                                    log.addMessage(ek, "Failed to insert WeighingCategory CODE "
                                            + weighingCategoryCode + " Per Customer " + customerNumber);
                                }
                            } catch (Exception e) {
                                //if the lookup fails, no prices are added to this record
                                bOk = false;
                                log.addMessage(e, "Failed to find in table WeighingCategory CODE "
                                        + weighingCategoryCode + " Per Customer " + customerNumber);
                            }
                            // Writes two price rows: the current kilogram price from WIS_ASR,
                            // starting on the C29 change date, and the C29 old price, starting one
                            // year before that. Each row is matched on the category-per-customer
                            // ID, the soil flag and its start date, so an existing row with those
                            // three values is updated.
                            if (convertPrice && bOk) {
                                itemsTotalPrice++;
                                customerWeightPrice.setWeighingCategPercustomer(weighingCategoryPerCustomer);
                                customerWeightPrice.setSoil((weightImportance == 4));
                                customerWeightPrice.setStartDate(startDate);
                                // Rounded in two steps, first to four decimals and then to the
                                // configured count; with two decimals 1.23456 becomes 1.2346 and
                                // then 1.23.
                                price = ABSUtil.round(price, 4);
                                customerWeightPrice.setPrice(ABSUtil.round(price, convNoOfDecimals));
                                try {
                                    id = proxyHelper.getIDByCode(trans, "CUSTOMERWEIGHTPRICE",
                                            "CUSTOMERWEIGHTPRICE_ID",
                                            "WEIGHINGCATEGPERCUSTOMER_ID",
                                            Long.toString(weighingCategoryPerCustomer.getID()),
                                            "SOIL", (customerWeightPrice.isSoil() ? "Y" : "N"),
                                            "STARTDATE", customerWeightPrice.getStartDate());
                                    customerWeightPrice.setID(id);
                                    try {
                                        proxyPriceMgr.updateCustomerWeightPrice(customerWeightPrice);
                                        itemsConvertedPrice++;
                                    } catch (Exception e) {
                                        log.addMessage(e, "Fail to update customer weight price for WeighingCategory CODE "
                                                + weighingCategoryCode + " Per Customer " + customerNumber);
                                    }
                                } catch (ExhaustedResultSetException er) {
                                    try {
                                        proxyPriceMgr.addCustomerWeightPrice(customerWeightPrice);
                                        itemsConvertedPrice++;
                                    } catch (Exception ek) {
                                        log.addMessage(ek, "Fail to insert customer weight price for WeighingCategory CODE "
                                                + weighingCategoryCode + " Per Customer " + customerNumber);
                                    }
                                } catch (Exception e) {
                                    log.addMessage(e, "Fail to convert customer weight price for WeighingCategory CODE "
                                            + weighingCategoryCode + " Per Customer " + customerNumber);
                                }

                                // Second price row, counted separately, so each record with a C29
                                // match adds two to the price total.
                                itemsTotalPrice++;
                                customerWeightPrice.setWeighingCategPercustomer(weighingCategoryPerCustomer);
                                customerWeightPrice.setSoil((weightImportance == 4));
                                // Moves startDate back one year and keeps the month and day; a
                                // leap day rolls to the first of March under the default lenient
                                // Calendar. startDate is changed in place and then set as the
                                // start of the old price row.
                                cal.setTime(startDate);
                                cal.set(cal.get(Calendar.YEAR) - 1, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                                startDate.setTime(cal.getTime().getTime());
                                customerWeightPrice.setStartDate(startDate);
                                priceOld = ABSUtil.round(priceOld, 4);
                                customerWeightPrice.setPrice(ABSUtil.round(priceOld, convNoOfDecimals));
                                try {
                                    id = proxyHelper.getIDByCode(trans, "CUSTOMERWEIGHTPRICE",
                                            "CUSTOMERWEIGHTPRICE_ID",
                                            "WEIGHINGCATEGPERCUSTOMER_ID",
                                            Long.toString(weighingCategoryPerCustomer.getID()),
                                            "SOIL", (customerWeightPrice.isSoil() ? "Y" : "N"),
                                            "STARTDATE", customerWeightPrice.getStartDate());
                                    customerWeightPrice.setID(id);
                                    try {
                                        proxyPriceMgr.updateCustomerWeightPrice(customerWeightPrice);
                                        itemsConvertedPrice++;
                                    } catch (Exception e) {
                                        log.addMessage(e, "Fail to update customer weight price for WeighingCategory CODE "
                                                + weighingCategoryCode + " Per Customer " + customerNumber);
                                    }
                                } catch (ExhaustedResultSetException er) {
                                    try {
                                        proxyPriceMgr.addCustomerWeightPrice(customerWeightPrice);
                                        itemsConvertedPrice++;
                                    } catch (Exception ek) {
                                        log.addMessage(ek, "Fail to insert customer weight price for WeighingCategory CODE "
                                                + weighingCategoryCode + " Per Customer " + customerNumber);
                                    }
                                } catch (Exception e) {
                                    log.addMessage(e, "Fail to convert customer weight price for WeighingCategory CODE "
                                            + weighingCategoryCode + " Per Customer " + customerNumber);
                                }
                            }

                            // The weight discount is matched on the category-per-customer ID, the
                            // soil flag and a fixed start day set through cal. Only a successful
                            // update or insert marks the customer for a discount list.
                            if (convertDiscount && bOk) {
                                itemsTotalDiscount++;
                                customerWeightDiscount.setWeighingCategoryPerCustomer(weighingCategoryPerCustomer);
                                customerWeightDiscount.setSoil((weightImportance == 4));
                                // Calendar months count from 0, so month 0 is January.
                                cal.set(2001, 0, 1);
                                startDate.setTime(cal.getTime().getTime());
                                customerWeightDiscount.setStartDate(startDate);
                                customerWeightDiscount.setDiscount(discount);
                                try {
                                    id = proxyHelper.getIDByCode(trans, "CUSTOMERWEIGHTDISCOUNT",
                                            "CUSTOMERWEIGHTDISCOUNT_ID",
                                            "WEIGHINGCATEGPERCUSTOMER_ID",
                                            Long.toString(weighingCategoryPerCustomer.getID()),
                                            "SOIL", (customerWeightDiscount.isSoil() ? "Y" : "N"),
                                            "STARTDATE", customerWeightDiscount.getStartDate());
                                    customerWeightDiscount.setID(id);
                                    try {
                                        proxyPriceMgr.updateCustomerWeightDiscount(customerWeightDiscount);
                                        itemsConvertedDiscount++;
                                        createDiscountListPerCustomer = true;
                                    } catch (Exception e) {
                                        log.addMessage(e, "Fail to update customer weight discount for WeighingCategory CODE "
                                                + weighingCategoryCode + " Per Customer " + customerNumber);
                                    }
                                } catch (ExhaustedResultSetException er) {
                                    try {
                                        proxyPriceMgr.addCustomerWeightDiscount(customerWeightDiscount);
                                        itemsConvertedDiscount++;
                                        createDiscountListPerCustomer = true;
                                    } catch (Exception k) {
                                        log.addMessage(k, "Fail to insert customer weight discount for WeighingCategory CODE "
                                                + weighingCategoryCode + " Per Customer " + customerNumber);
                                    }
                                } catch (Exception e) {
                                    log.addMessage(e, "Fail to convert customer weight discount for WeighingCategory CODE "
                                            + weighingCategoryCode + " Per Customer " + customerNumber);
                                }
                            }
                        }
                        //IMPORT PRODUCTGROUPPERCUSTOMER
                        if (productGroupID != 0) {
                            // Product group per customer gets no invoice grouping code, custom
                            // code or custom description; these are set to null on every insert
                            // and update.
                            customer.setID(customerID);
                            productGroupPerCustomer.setCustomer(customer);
                            productGroup.setID(productGroupID);
                            productGroupPerCustomer.setProductGroup(productGroup);
                            productGroupPerCustomer.setInvoiceGroupingCode(null);
                            productGroupPerCustomer.setCustomCode(null);
                            productGroupPerCustomer.setCustomDescription(null);

                            // A row found for the product group and customer is updated, and when
                            // none is found the row is inserted. Other lookup errors are logged
                            // and the row is skipped.
                            id = 0L;
                            try {
                                id = proxyHelper.getIDByCode(trans, "PRODUCTGROUPPERCUSTOMER",
                                        "CUSTOMER_ID",
                                        "PRODUCTGROUP_ID", new Long(productGroupID),
                                        "CUSTOMER_ID", new Long(customerID));

                                productGroupPerCustomer.setID(id);
                                try {
                                    proxyContractMgr.updateProductGroupPerCustomer(productGroupPerCustomer);
                                    itemsConvertedProdGroup++;
                                } catch (Exception e) {
                                    log.addMessage(e, "Failed to update ProductGroup CODE "
                                            + weighingCategoryCode + " Per Customer " + customerNumber);
                                }
                            } catch (ExhaustedResultSetException er) {
                                try {
                                    proxyContractMgr.addProductGroupPerCustomer(productGroupPerCustomer);
                                    itemsConvertedProdGroup++;
                                } catch (Exception ek) {
                                    log.addMessage(ek, "Failed to insert ProductGroup CODE "
                                            + weighingCategoryCode + " Per Customer " + customerNumber);
                                }
                            } catch (Exception e) {
                                log.addMessage(e, "Failed to find ProductGroup CODE "
                                        + weighingCategoryCode + " Per Customer " + customerNumber);
                            }
                        }
                        // The activity comes from the product group. When no activity is found,
                        // activityID stays 0 and no CustomerActivities row is added.
                        activityID = 0L;
                        try {
                            activityID = proxyHelper.getIDByCode(trans, "PRODUCTGROUP",
                                    "PRODUCTGROUP_ID",
                                    "ACTIVITY_ID", new Long(productGroupID));
                            activity.setID(activityID);
                        } catch (Exception e) {
                            log.addMessage(e, "No activity found for ProductGroup CODE " + weighingCategoryCode);
                        }

                        if (activityID != 0) {
                            id = 0;
                            try {
                                // Only an existence check: a row for this activity, customer and
                                // process business unit is left unchanged. Only an
                                // ExhaustedResultSetException leads to an insert, with the default
                                // business unit as process unit and the invoice unit from the
                                // settings.
                                id = proxyHelper.getIDByCode(trans, "CUSTOMERACTIVITIES",
                                        "PROCESSBUSINESSUNIT_ID",
                                        "ACTIVITY_ID", new Long(activityID),
                                        "CUSTOMER_ID", new Long(customerID),
                                        "PROCESSBUSINESSUNIT_ID", new Long(defaultBusinessUnitID));
                            } catch (ExhaustedResultSetException er) {
                                customerActivities.setActivity(activity);
                                customerActivities.setCustomer(customer);
                                customerActivities.setProcessBusinessUnit(defaultBusinessUnit);
                                customerActivities.setInvoiceBusinessUnit(invoiceBusinessUnit);
                                try {
                                    proxyCustomerMgr.addCustomerActivities(customerActivities);
                                } catch (Exception exx) {
                                    log.addMessage(exx, "Failed to insert CustomerActivities for ProductGroup "
                                            + weighingCategoryCode + " and Customer " + customerNumber);
                                }
                            } catch (Exception e) {
                                log.addMessage(e, "Failed to convert CustomerActivities for ProductGroup "
                                        + weighingCategoryCode + " and Customer " + customerNumber);
                            }
                        }
                        // Import special charge
                        dmA18.setKeyField("Primary key", pk, 0);
                        a18discount = 0;
                        if (dmA18.readRecord() == 0) {
                            a18discount = ((Double) dmA18.getField("Discount perc")).doubleValue();
                        }
                        // Only a positive A18 percentage creates or updates a special charge. It
                        // is stored negated, so 12.5 becomes -12.5.
                        if (a18discount > 0) {
                            long specialChargeID = 0L;
                            try {
                                specialChargeID = proxyHelper.getIDByCode(trans, "SPECIALCHARGE", "CODE",
                                        "SPECIALCHARGE_ID",
                                        ABSUtil.LeftPad(String.valueOf(weighingCategoryCode), 2, '0'));

                                CustomerSpecialCharge csc = null;
                                try {
                                    // An existing special charge for this customer gets the new
                                    // percentage. NoDataFoundException means none exists, and a
                                    // new one is added as overruled with the special charge ID,
                                    // the customer and a fixed start date.
                                    csc = (CustomerSpecialCharge) eMgr.getCustomerSpecialCharge(trans, customerID, specialChargeID);
                                    csc.setNewPercentage(-a18discount);
                                    try {
                                        eMgr.updateCustomerSpecialCharge(trans, csc);
                                    } catch (Exception ex) {
                                        log.addMessage(ex, "Failed to update customer special charge with code "
                                                + ABSUtil.LeftPad(String.valueOf(weighingCategoryCode), 2, '0') + " and Customer "
                                                + customerNumber);
                                    }
                                } catch (NoDataFoundException nex) {
                                    csc = new CustomerSpecialCharge();
                                    csc.setCustomer(new Customer(customerID));
                                    csc.setID(specialChargeID);
                                    csc.setOverruled(true);
                                    csc.setStartDate(Date.valueOf("2002-01-01"));
                                    csc.setNewPercentage(-a18discount);
                                    try {
                                        eMgr.addCustomerSpecialCharge(trans, csc);
                                    } catch (Exception e1) {
                                        log.addMessage(e1, "Failed to insert customer special charge with code "
                                                + ABSUtil.LeftPad(String.valueOf(weighingCategoryCode), 2, '0') + " and Customer "
                                                + customerNumber);
                                    }
                                }
                            } catch (Exception e) {
                                log.addMessage(e, "Failed to find special charge with code "
                                        + ABSUtil.LeftPad(String.valueOf(weighingCategoryCode), 2, '0') + " and Customer "
                                        + customerNumber);
                            }
                        }
                    } else {
                        // Neither a weighing category nor a product group exists for this code, so
                        // nothing is written for the record, and it advances like the other skip
                        // paths.
                        status = dm.readNextRecord();
                        customerNumber = ((Double) dm.getField("Customer")).longValue();

                        try {
                            progressBar.increment();
                            continue;
                        } catch (RemoteException ex) {
                            log.addMessage("Conversion stopped by the user.");
                            closeFiles();
                            log.end(itemsConverted, itemsTotal);
                            return;
                        }
                    }
                } catch (NullPointerException npe) {
                    ExceptionHandlerServer.handleWithLogOnly(npe, "Line with primary key " + pk + " not imported!");
                    log.addMessage("Null pointer exception. Line with primary key " + pk + " not imported!");
                }
                // Advances to the next record. The loop condition then checks the new customer
                // number, and a nonzero status ends the loop.
                status = dm.readNextRecord();
                customerNumber = ((Double) dm.getField("Customer")).longValue();

                try {
                    progressBar.increment();
                } catch (RemoteException ex) {
                    log.addMessage("Conversion stopped by the user.");
                    closeFiles();
                    log.end(itemsConverted, itemsTotal);
                    return;
                }
            } //while (status == 0) and customerNumber =< MaxCustomerNumber 

            // Flushes the discount list of the last customer, since no later customer change
            // triggers it, and then commits the transaction.
            if (createDiscountListPerCustomer) {
                itemsTotalDiscountList++;
                discountListPerCustomer.setCustomer(customer);
                try {
                    String[] fieldNames = {"CUSTOMER_ID", "PRICETYPE", "PRIORITY"};
                    Object[] values = {Long.toString(customer.getID()), Integer.toString(discountListPerCustomer.getPriceType()), Integer.toString(discountListPerCustomer.getPriority())};
                    id = proxyHelper.getIDByCode(trans,
                            "DISCOUNTLISTPERCUSTOMER",
                            "DISCOUNTLISTPERCUSTOMER_ID",
                            values.length,
                            fieldNames,
                            values);
                    discountListPerCustomer.setID(id);
                    try {
                        proxyPriceMgr.updateDiscountListPerCustomer(discountListPerCustomer);
                        itemsConvertedDiscountList++;
                    } catch (Exception ex) {
                        log.addMessage(ex, "Fail to update discount list per customer for customer " + customerNumber);
                    }
                } catch (ExhaustedResultSetException ex) {
                    try {
                        proxyPriceMgr.addDiscountListPerCustomer(discountListPerCustomer);
                        itemsConvertedDiscountList++;
                    } catch (Exception exx) {
                        log.addMessage(exx, "Fail to insert discount list per customer for customer " + customerNumber);
                    }
                } catch (Exception ex) {
                    log.addMessage(ex, "Fail to convert discount list per customer for customer " + customerNumber);
                }
                trans.commit();
            }

            // Writes one summary per table. ProductGroupPerCustomer uses itemsTotal as its total,
            // while the price, discount and discount list totals count only attempted writes.
            ConversionWeighingCategoryPerCustomer.closeFiles();
            log.end(itemsConverted, itemsTotal);
            log.setTableName("ProductGroupPerCustomer");
            log.end(itemsConvertedProdGroup, itemsTotal);
            log.setTableName("CustomerWeightPrice");
            log.end(itemsConvertedPrice, itemsTotalPrice);
            log.setTableName("CustomerWeightDiscount");
            log.end(itemsConvertedDiscount, itemsTotalDiscount);
            log.setTableName("DiscountListPerCustomer");
            log.end(itemsConvertedDiscountList, itemsTotalDiscountList);
        } catch (Exception e) {
            try {
                // On an unexpected error the transaction is rolled back; the finally block then
                // still calls commit, and a failure of it marks the conversion as failed.
                trans.rollback();
            } catch (Exception e1) {
            }
            // The error is logged, and exitOnError tells the caller that the conversion failed.
            LogFile.getInstance().addMessage(e, "Conversion failed for WeighingCategoryPerCustomer & ProductGroupPerCustomer tables.");
            ConversionMgr.exitOnError = true;
            e.printStackTrace();
        } finally {
            try {
                // Runs after every path, including the early returns. A failed commit marks the
                // conversion as failed, and the transaction is then released back to the
                // TransactionManager.
                trans.commit();
            } catch (Exception e) {
                ConversionMgr.exitOnError = true;
            }
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }
}
