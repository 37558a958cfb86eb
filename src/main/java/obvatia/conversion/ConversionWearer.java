/*
 * Converts records from the Btrieve file a43_drag.btr, limited to the configured customer-number
 * range, into Wearer and WearerEmployment rows. When a referenced row does not exist yet, it
 * creates WearerFunction, GarmentDispenser and Locker rows from a44_funk.btr, a49_srts.btr and
 * g93_kast.xtr. convertWearerFromBtrieve opens all four files and walks A43 in key order, starting
 * at the minimum customer number. For each record it looks up IDs for the customer, delivery
 * point, department and distribution point, fills one reused set of entity objects, imports them
 * through prepared statements and commits once per wearer. The counters, file managers and
 * progress listener are static fields shared with closeFiles, which closes the files and logs the
 * totals, and with incrementProgressBar, which decides whether the loop goes on.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;

public class ConversionWearer {

    @SuppressWarnings("rawtypes") static Class ipdGarmentDispenserClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. That is an Error, so it
     * is not caught by the catch (Exception) blocks in convertWearerFromBtrieve: the finally block
     * still runs, and then the error propagates to the caller.
     */
    @SuppressWarnings("rawtypes")
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

    /**
     * Set from the parameter of convertWearerFromBtrieve before the first increment.
     * incrementProgressBar depends on this, because it dereferences the field without a null
     * check.
     */
    private static IProgressBarListener progressBar;
    private static LogFile log = LogFile.getInstance();
    /**
     * The five converted counters and itemsTotalW are reset at the start of each conversion,
     * raised inside the record loop, and read by closeFiles when it writes the log totals.
     */
    private static int itemsConvertedW;
    private static int itemsConvertedWE;
    private static int itemsConvertedWF;
    private static int itemsConvertedGD;
    private static int itemsConvertedL;
    /**
     * Counts every A43 record inside the customer range that the loop reaches, including records
     * skipped because a lookup failed. That makes it the total against which itemsConvertedW is
     * reported.
     */
    private static int itemsTotalW;

    /**
     * The four open Btrieve files, assigned one after another in convertWearerFromBtrieve. A field
     * stays null until its constructor has succeeded.
     */
    private static BtrieveDataManager dmA43;
    private static BtrieveDataManager dmA44;
    private static BtrieveDataManager dmA49;
    private static BtrieveDataManager dmG93;

    /**
     * All the data manager files are closed after the conversion process ends.
     */
    public static void closeFiles() {
        // The null checks are needed because closeFiles is also called from error paths that run
        // before every file has been created.
        if (dmA43 != null) {
            dmA43.closeFile();
        }
        if (dmA44 != null) {
            dmA44.closeFile();
        }
        if (dmA49 != null) {
            dmA49.closeFile();
        }
        if (dmG93 != null) {
            dmG93.closeFile();
        }

        // Each table name is set just before its end call, so each total is logged under its own
        // table. Only Wearer has a separate total of records read; the other tables pass their
        // converted count in both positions.
        log.setTableName("Wearer");
        log.end(itemsConvertedW, itemsTotalW);
        log.setTableName("WearerEmployment");
        log.end(itemsConvertedWE, itemsConvertedWE);
        log.setTableName("WearerFunction");
        log.end(itemsConvertedWF, itemsConvertedWF);
        log.setTableName("GarmentDispenser");
        log.end(itemsConvertedGD, itemsConvertedGD);
        log.setTableName("Locker");
        log.end(itemsConvertedL, itemsConvertedL);
    }

    /**
     * Increments the progress bar used in the conversion process.
     *
     * @return True if the comand was executed with success, false otherwise.
     */
    public static boolean incrementProgressBar() {
        // A RemoteException from the listener counts as a stop by the user. The method closes the
        // files and returns false, and the do-while in convertWearerFromBtrieve uses that false to
        // end the loop.
        try {
            progressBar.increment();
            return true;
        } catch (RemoteException ex) {
            log.addMessage(ex, "Conversion was stopped by the user.");
            closeFiles();
            return false;
        }
    }


    /**
     * Conversion for Wearer, WearerFunction and WearerEmployment tables. It also converts GarmentDispenser and Locker entities.
     *
     * @param progressbar The progress bar presented.
     */
    @SuppressWarnings("unused")
    public static void convertWearerFromBtrieve(IProgressBarListener progressbar) {
        // The counters are static, so they must be reset here. Otherwise totals from an earlier
        // run in the same JVM would be added to this run's log.
        itemsConvertedW = 0;
        itemsConvertedWE = 0;
        itemsConvertedWF = 0;
        itemsConvertedGD = 0;
        itemsConvertedL = 0;
        itemsTotalW = 0;

        Transaction trans = null;
        Session session = null;

        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        IGarmentMgr garmentMgr = ConversionMgr.getGarmentMgr();
        ConversionMgr.getCustomerMgr();
        EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();
        String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
        ConversionSettings conv = ConversionMgr.getConversionSettings();
        // Flag prefix from the settings, applied to signal codes in the flag lookup further down.
        String buPrefix = ConversionMgr.getConversionSettings().getFlagPrefix();

        // Inclusive customer range. The first A43 key is built from the minimum, and the loop
        // stops once a record's customer number is greater than the maximum.
        int minCustomerNumber = conv.getMinCustomerNumber();
        int maxCustomerNumber = conv.getMaxCustomerNumber();
        boolean stopConversion = false;

        try {
            log.start("Wearer, WearerEmployment, WearerFunction, GarmentDispenser, Locker");
            try {
                // The garment session feeds the persistence delegate, and the transaction is taken
                // for the system user of the helper session. Every lookup, import and commit in
                // the loop goes through this one transaction.
                session = garmentMgr.getSession();
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
            } catch (Exception ex) {
                log.addMessage(ex, "Session could not be retrieved.");
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }

            // Gets the dispenser persistence delegate for the class loaded on demand above. It is
            // used only to find the maximum dispenser number and to create dispensers that are
            // missing.
            IPDGarmentDispenser pdGarmentDispenser = (IPDGarmentDispenser) PDProvider.getInstance().
                    getPersistenceDelegate((ipdGarmentDispenserClass == null) ? (ipdGarmentDispenserClass = loadClass("obvatia.dal.garment.IPDGarmentDispenser")) : ipdGarmentDispenserClass, session);

            try {
                // Prepares the wearer and employment statements that importWearer and
                // importWearerEmployment use. The finally block closes them again with closeWearer
                // and closeWearerEmployment.
                eMgr.prepareWearer(trans);
                eMgr.prepareWearerEmployment(trans);
            } catch (Exception ex) {
                log.addMessage(ex, "Failed to prepare statements.");
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }

            int status = 0;

            long id = 0;
            long customerNumber = 0;
            long previousCustomerNumber = 0;
            long customerID = 0;
            long wearerNumber = 0;
            long wearerID = 0;
            // Work variables reused for every record. Values that are not reassigned carry over
            // from the previous record, for example customerID and departmentCode.
            Double auxDouble = new Double(0);
            boolean bOk = true;
            String flagCode = "";
            String remark = "";
            String auxString = "";
            String auxString1 = "";
            Date fixedDateActive = null;
            Date fixedDateInactive = null;
            Double nullDate = null;

            // Default active and inactive dates, converted once. A wearer gets one of them when
            // its Startdate or Enddate field is null or equal to nullDate.
            fixedDateActive = HelperTools.doubleToSQLDateWithCheck(new Double("19900101"));
            fixedDateInactive = HelperTools.doubleToSQLDateWithCheck(new Double("20991231"));
            // The zero value that marks an empty date. Double.equals compares it by value with
            // each date field read.
            nullDate = new Double("0");

            // *****GarmentDispenser entity*******
            String garmentDispenserCode = "";
            // *****Locker entity*******
            String bankCode = "";
            String lockerCode = "";
            String locker = "";
            String bank = "";
            // *****WearerFunction entity*****
            String wearerFunctionCode = "";
            String description = "";
            String departmentCode = "";
            long departmentID = 0;
            long distributionPointID = 0;

            // ********The progressbar*******
            progressBar = progressbar;

            // Opening needed files
            try {
                // Each file follows the same two steps. If the constructor fails, or if openFile
                // returns a status other than 0, the method closes whatever is already open, sets
                // ConversionMgr.exitOnError and returns before any record is read.
                dmA43 = new BtrieveDataManager(btrieveDictionartLoc, "Worker", "a43_drag.btr");
            } catch (Exception ex) {
                log.addMessage(ex, "Conversion failed for Wearer table.");
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }

            status = dmA43.openFile();
            if (status != 0) {
                // file not opened. Exiting
                log.addMessageUnableToOpen("a43_drag.btr", status);
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }

            try {
                dmA44 = new BtrieveDataManager(btrieveDictionartLoc, "Function code", "a44_funk.btr");
            } catch (Exception ex) {
                log.addMessage(ex, "Conversion failed for Wearer table.");
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }
            status = dmA44.openFile();
            if (status != 0) {
                // file not opened. Exiting
                log.addMessageUnableToOpen("a44_funk.btr", status);
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }

            try {
                dmA49 = new BtrieveDataManager(btrieveDictionartLoc, "Sort station", "a49_srts.btr");
            } catch (Exception ex) {
                log.addMessage(ex, "Conversion failed for Wearer table.");
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }
            status = dmA49.openFile();
            if (status != 0) {
                // file not opened. Exiting
                log.addMessageUnableToOpen("a49_srts.btr", status);
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }

            try {
                dmG93 = new BtrieveDataManager(btrieveDictionartLoc, "Cupboard p Cust 2", "g93_kast.xtr");
            } catch (Exception ex) {
                log.addMessage(ex, "Conversion failed for Wearer table.");
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }

            status = dmG93.openFile();
            if (status != 0) {
                // file not opened. Exiting
                log.addMessageUnableToOpen("g93_kast.xtr", status);
                closeFiles();
                ConversionMgr.exitOnError = true;
                return;
            }


            try {
                // The maximum is the record count of the whole A43 file, but only records in the
                // customer range are processed, so the bar can end below its maximum. A
                // RemoteException here ends the conversion without setting exitOnError.
                progressBar.setMaxValue(dmA43.getNoRecords());
                progressBar.setValue(0);
            } catch (RemoteException e) {
                log.addMessage("Conversion was stopped.");
                closeFiles();
                return;
            }

            Customer customer;
            Wearer wearer;
            WearerEmployment wearerEmployment;
            WearerFunction wearerFunction;
            GarmentDispenser garmentDispenser;
            Locker lockerobj;
            Flag flag;
            DistributionPoint distributionPoint;
            DeliveryPoint deliveryPoint;
            // One instance of each entity is created and reused for every record; only the IDs and
            // fields set inside the loop change.
            customer = new Customer();
            wearer = new Wearer();
            wearer.setFlagStartDate(null);
            wearerEmployment = new WearerEmployment();
            wearerFunction = new WearerFunction();
            garmentDispenser = new GarmentDispenser();
            lockerobj = new Locker();
            deliveryPoint = new DeliveryPoint();
            distributionPoint = new DistributionPoint();
            flag = new Flag();

            // The employment is linked once to the shared wearer and distribution point. Setting
            // IDs on those objects later in the loop is therefore enough for each employment
            // import to reference the current wearer and distribution point.
            wearerEmployment.setWearer(wearer);
            wearerEmployment.setDistributionPoint(distributionPoint);
            wearerEmployment.setFlag(null);
            wearerEmployment.setDispenseCredit(0);
            // Every employment is imported with sequence number 1, including the second employment
            // written when a wearer has both a dispenser and a locker.
            wearerEmployment.setSequenceNumber((short) 1);

            // first record
            String a43Key = (new Integer(minCustomerNumber)).toString().trim();
            // The customer number is padded to six characters and then the six-character suffix is
            // appended, which fills the 12-byte key size set below. For example, a minimum of 42
            // gives "42" padded to six characters followed by "     0".
            a43Key = ABSUtil.LeftPad(a43Key, 6);
            a43Key += "     0";
            dmA43.setKeyNumber(0);
            dmA43.setKeySize(12);
            dmA43.setKeyField("Primary_key", a43Key, 0);
            // Positions on the first key greater than or equal to the search key, then reads that
            // record. If no record is found, customerNumber stays 0 and the first pass of the loop
            // commits and stops.
            status = dmA43.getGreaterOrEqual();
            status = dmA43.readRecord();
            if (status == 0) {
                auxDouble = (Double) dmA43.getField("Customer number");

                if (auxDouble == null) {
                    auxDouble = new Double(0);
                }

                customerNumber = auxDouble.longValue();
            }

            String pk = "";

            do {
                // The loop ends when a read fails, which includes reaching the end of the file, or
                // when a customer number is greater than the maximum. Before breaking it commits
                // and then adds the garment delivery days for the whole customer range.
                if ((status != 0) || (customerNumber > maxCustomerNumber)) {
                    trans.commit();
                    eMgr.addCustomerGarmentDeliveryDays(trans, minCustomerNumber, maxCustomerNumber);
                    break;
                }

                try {
                    itemsTotalW++;
                    bOk = true;
                    // The dispenser and locker IDs are reset to -1 for each record, and the
                    // employment links are cleared. A value of -1 at import time means that no ID
                    // was set for that entity during this record.
                    garmentDispenser.setID(-1);
                    lockerobj.setID(-1);
                    wearerEmployment.setGarmentDispenser(null);
                    wearerEmployment.setLocker(null);
                    wearerEmployment.setCardNumber(null);
                    // The dispenser and locker branches below set the employment's delivery point
                    // to null, so it has to be restored at the start of every record.
                    wearerEmployment.setDeliveryPoint(deliveryPoint);

                    // The primary key is read first so that the NullPointerException handler at
                    // the end of the record can name the record.
                    pk = (String) dmA43.getField("Primary_key");

                    // customer
                    auxDouble = (Double) dmA43.getField("Customer number");
                    if (auxDouble == null) {
                        auxDouble = new Double(0);
                    }
                    customerNumber = auxDouble.longValue();

                    // search customer only if is another number
                    if ((previousCustomerNumber == 0) || (customerNumber != previousCustomerNumber)) {
                        try {
                            customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.toString(customerNumber));

                            try {
                                id = helperMgr.getFirstID("DELIVERYPOINT", "DELIVERYPOINT_ID", "CUSTOMER_ID", Long.toString(customerID));
                                deliveryPoint.setID(id);
                                previousCustomerNumber = customerNumber;
                            } catch (Exception e) {
                                log.addMessage(e, "Failed to find first delivery point of customer " + customerNumber);
                                bOk = false;
                            }
                        } catch (Exception e) {
                            log.addMessage(e,
                                "Failed to find in customer CUSTOMERNUMBER " + customerNumber);
                            bOk = false;
                        }
                    }

                    // department only if no lookup has failed so far
                    if (bOk) {
                        // A null Department number raises a NullPointerException on the cast
                        // result. The handler at the end of the record catches it and skips the
                        // record.
                        departmentCode = ((Integer) dmA43.getField("Department number")).toString();
                        if (departmentCode != null) {
                            departmentCode = departmentCode.trim();
                        }
                        try {
                            // The department is looked up by its number within the customer. Its
                            // first distribution point then becomes the ID of the shared
                            // distribution point that the employment references.
                            departmentID = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", departmentCode,
                                                                 "CUSTOMER_ID",
                                                                 Long.toString(customerID));

                            try {
                                distributionPointID = helperMgr.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID",
                                                                           Long.toString(departmentID));

                                distributionPoint.setID(distributionPointID);
                            } catch (Exception e) {
                                log.addMessage(e,
                                               "Failed to find first distribution point of department/customer "
                                               + departmentCode + "/" + customerNumber);
                                bOk = false;
                            }
                        } catch (Exception e) {
                            log.addMessage(e, "Failed to find department/customer " + departmentCode + "/" + customerNumber);
                            bOk = false;
                        }
                    }

                    if (bOk) {
                        // wearer number
                        wearerNumber = ((Double) dmA43.getField("Wearer number")).longValue();
                        wearer.setWearerNumber(wearerNumber);

                        // dates
                        try {
                            // Each date takes one of three paths: a null or zero value gets the
                            // fixed default, any other value goes through the converter that
                            // throws on a bad date, and a throw logs the raw value and marks the
                            // record as failed.
                            auxDouble = (Double) dmA43.getField("Startdate");
                            if ((auxDouble != null) && !auxDouble.equals(nullDate)) {
                                wearer.setDateActive(HelperTools.doubleToSQLDateWithCheckAndException(auxDouble));
                            } else {
                                wearer.setDateActive(fixedDateActive);
                            }
                        } catch (Exception ex) {
                            log.addMessage("Fail to convert Wearer " + wearerNumber + " for customer/department " + customerNumber +
                                           "/" + departmentCode + " wrong start date: " + auxDouble.toString());
                            bOk = false;
                        }

                        try {
                            auxDouble = (Double) dmA43.getField("Enddate");
                            if ((auxDouble != null) && !auxDouble.equals(nullDate)) {
                                wearer.setDateInactive(HelperTools.doubleToSQLDateWithCheckAndException(auxDouble));
                            } else {
                                wearer.setDateInactive(fixedDateInactive);
                            }
                        } catch (Exception ex) {
                            log.addMessage("Fail to convert Wearer " + wearerNumber + " for customer/department " + customerNumber +
                                           "/" + departmentCode + " wrong end date: " + auxDouble.toString());
                            bOk = false;
                        }
                    }

                    if (bOk) {
                        // Setting the customer ID on the shared customer also updates it for the
                        // wearer function, dispenser and locker objects that hold that customer.
                        customer.setID(customerID);
                        wearer.setCustomer(customer);

                        // name
                        wearer.setFullName((String) dmA43.getField("Name"));

                        wearer.setSearchName((String) dmA43.getField("Short name"));

                        // If there is no short name, the search name is derived from the full
                        // name. For example, " Anna Smith " becomes "ANNA SMITH", cut to at most
                        // 20 characters.
                        if ((wearer.getSearchName() == null) && (wearer.getFullName() != null)) {
                            String searchName = wearer.getFullName().trim().toUpperCase();
                            wearer.setSearchName(searchName.substring(0, Math.min(20, searchName.length())));
                        }
                        wearer.setEmblemName((String) dmA43.getField("Name"));

                        // sex
                        wearer.setSex((("M".equals((String) dmA43.getField("Gender"))) ? "M" : "F").charAt(0));

                        auxString = (String) dmA43.getField("Administr. number");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }

                        auxString1 = (String) dmA43.getField("Adminno 2");
                        if (auxString1 != null) {
                            auxString1 = auxString1.trim();
                        }

                        // Both administration numbers are trimmed, null is treated as empty, and
                        // the two are joined without a separator. For example, "123" and "A" give
                        // "123A".
                        wearer.setCustomerEmployeeNumber((auxString != null ? auxString : "") + (auxString1 != null ? auxString1 : ""));

                        // Only a wearer number equal to 999998 sets the dummy-for-pool flag.
                        wearer.setDummyForPool((wearerNumber == 999998) ? true : false);
                        // Builds the remark from the three size fields joined without separators,
                        // then Adjustment, Label, Label place and Adjustment again, separated by
                        // single spaces. For example, the values 48, empty, L, X, Y and Z give
                        // "48L X Y Z X".
                        remark = "";
                        auxString = (String) dmA43.getField("Size1");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }
                        remark += (auxString != null ? auxString : "");

                        auxString = (String) dmA43.getField("Size2");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }
                        remark += (auxString != null ? auxString : "");

                        auxString = (String) dmA43.getField("Size3");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }
                        remark += (auxString != null ? auxString : "") + " ";

                        auxString = (String) dmA43.getField("Adjustment");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }
                        remark += (auxString != null ? auxString : "") + " ";

                        auxString = (String) dmA43.getField("Label");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }
                        remark += (auxString != null ? auxString : "") + " ";

                        auxString = (String) dmA43.getField("Label place");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }
                        remark += (auxString != null ? auxString : "") + " ";

                        auxString = (String) dmA43.getField("Adjustment");
                        if (auxString != null) {
                            auxString = auxString.trim();
                        }
                        remark += (auxString != null ? auxString : "");
                        wearer.setRemark(remark);

                        // The flag is cleared first, so a record whose signal code is empty, or
                        // whose flag lookup fails, does not keep the flag of the previous wearer.
                        wearer.setFlag(null);

                        flagCode = (String) dmA43.getField("Signal code");

                        if (flagCode != null) {
                            flagCode = flagCode.trim();
                        }

                        // The code is used as it is when the prefix is empty. Otherwise it is
                        // zero-padded to four characters and prefixed; for example, prefix "B" and
                        // code "7" give "B0007". A failed lookup is only logged and does not stop
                        // the wearer from being imported.
                        if ((flagCode != null) && !flagCode.equals("")) {
                            try {
                                id = helperMgr.getIDByCode(trans, "FLAG", "CODE", "FLAG_ID",
                                                           (buPrefix.equals("") ? flagCode :
                                                            (new StringBuffer(String.valueOf(buPrefix))).append(ABSUtil.LeftPad(flagCode, 4, '0')).
                                                            toString()));

                                flag.setID(id);
                                wearer.setFlag(flag);
                            } catch (Exception e) {
                                log.addMessage(e, "Failed to find in table Flag CODE " + flagCode);
                            }
                        }

                        // entity GarmentDispenser
                        // attribute code
                        garmentDispenserCode = (String) dmA43.getField("Sortstation");
                        if (garmentDispenserCode != null) {
                            garmentDispenserCode = garmentDispenserCode.trim();
                        }

                        // entity Locker
                        // attributes locker and bank
                        bankCode = (String) dmA43.getField("Locker");
                        if (bankCode != null) {
                            bankCode = bankCode.trim();
                        }

                        lockerCode = (String) dmA43.getField("Compartment");
                        if (lockerCode != null) {
                            lockerCode = lockerCode.trim();
                        }

                        // For example, Locker "3" with Compartment "15" gives bank "3" and locker
                        // "15". Locker "3" with an empty Compartment gives locker "3". With an
                        // empty Locker, the locker comes from Compartment, and the bank is the
                        // empty or null Locker value.
                        if ((bankCode != null) && !bankCode.equals("")) {
                            if ((lockerCode != null) && !lockerCode.equals("")) {
                                locker = lockerCode;
                                bank = bankCode;
                            } else {
                                // only one code given: it is the locker, the bank stays empty
                                locker = bankCode;
                                bank = lockerCode;
                            }
                        } else {
                            locker = lockerCode;
                            bank = bankCode;
                        }

                        // entity WearerFunction
                        wearerFunctionCode = (String) dmA43.getField("Function code");
                        if (wearerFunctionCode != null) {
                            wearerFunctionCode = wearerFunctionCode.trim();
                        }

                        // The function link is cleared first, so it is set again only when the
                        // lookup succeeds or the function is created for this record.
                        wearerEmployment.setWearerFunction(null);
                        if ((wearerFunctionCode != null) && !wearerFunctionCode.equals("")) {
                            try {
                                id = helperMgr.getIDByCode(trans, "WEARERFUNCTION", "WEARERFUNCTION_ID", "CODE",
                                                           wearerFunctionCode,
                                                           "CUSTOMER_ID",
                                                           Long.toString(customerID));
                                wearerFunction.setID(id);
                                wearerEmployment.setWearerFunction(wearerFunction);
                            } catch (ExhaustedResultSetException ex) {
                                dmA44.setKeyNumber(0);
                                dmA44.setKeyField("Primary key", wearerFunctionCode, 0);
                                if (dmA44.readRecord() == 0) {
                                    // function is in file a44, so add it
                                    wearerFunction.setCustomer(customer);
                                    // A function created here has a default dispense credit of 0
                                    // and is linked to the employment only if the insert succeeds.
                                    wearerFunction.setDefaultDispenseCredit(0);
                                    wearerFunction.setCode(wearerFunctionCode);
                                    wearerFunction.setDescription((String) dmA44.getField("Description"));
                                    try {
                                        garmentMgr.addWearerFunction(wearerFunction);
                                        itemsConvertedWF++;
                                        wearerEmployment.setWearerFunction(wearerFunction);
                                    } catch (Exception e) {
                                        log.addMessage(e, "Failed to insert wearer function CODE " + wearerFunctionCode);
                                    }
                                } else {
                                    log.addMessage(
                                        "Failed to find in A44 Btrieve file wearer function CODE " + wearerFunctionCode +
                                            " for wearer/customer " + wearerNumber + "/" + customerNumber);
                                }
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find wearer function CODE " + wearerFunctionCode);
                            }
                        }

                        if ((garmentDispenserCode != null) && !garmentDispenserCode.equals("")) {
                            try {
                                id = helperMgr.getIDByCode(trans, "GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CODE",
                                                           garmentDispenserCode,
                                                           "CUSTOMER_ID", Long.toString(customerID));
                                garmentDispenser.setID(id);
                            } catch (ExhaustedResultSetException ex) {
                                dmA49.setKeyNumber(0);
                                dmA49.setKeyField("Primary key", garmentDispenserCode, 0);
                                if (dmA49.readRecord() == 0) {
                                    garmentDispenser.setCustomer(customer);
                                    garmentDispenser.setCode(garmentDispenserCode);
                                    garmentDispenser.setDescription((String) dmA49.getField("Description"));
                                    garmentDispenser.setDeliveryPoint(deliveryPoint);

                                    int dispNr = 0;
                                    try {
                                        dispNr = pdGarmentDispenser.getMaxDispenserNumberForCustomer(trans, customerID);
                                    } catch (Exception e) {
                                        log.addMessage(e, "Failed to find next dispenser number for customer " + customerNumber);
                                    }

                                    garmentDispenser.setDispenserNumber(dispNr);

                                    garmentDispenser.setSortAddress1(null);
                                    garmentDispenser.setSortAddress2(null);
                                    try {
                                        // The dispenser is created in the shared transaction, with
                                        // false as the third argument.
                                        pdGarmentDispenser.create(trans, garmentDispenser, false);
                                        itemsConvertedGD++;
                                    } catch (UniqueConstrainedException e) {
                                        // already present: nothing to do
                                    } catch (Exception e) {
                                        log.addMessage(e, "Failed to insert garment dispenser CODE " + garmentDispenserCode);
                                    }
                                } else {
                                    log.addMessage(
                                        "Failed to find in A49 Btrieve file garment dispenser CODE " + garmentDispenserCode);
                                }
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find garment dispenser CODE " + garmentDispenserCode);
                            }
                        }

                        // The bank takes part in the lookup, and an empty bank is passed as null,
                        // so locker "15" with an empty bank matches on LOCKER, a null BANK and the
                        // customer.
                        if ((locker != null) && !locker.equals("")) {
                            try {
                                // looked up by locker, bank and customer
                                id = helperMgr.getIDByCode(trans, "LOCKER", "LOCKER_ID", "LOCKER", locker,
                                                           "BANK", (bank != null ? (bank.equals("") ? null : bank) : null),
                                                           "CUSTOMER_ID",
                                                           Long.toString(customerID));

                                lockerobj.setID(id);
                            } catch (ExhaustedResultSetException ex) {
                                // The G93 key is 16 bytes: the customer number as a Double at
                                // offset 0, the raw trimmed Locker field padded on the left to
                                // four characters at offset 8, and the locker padded the same way
                                // at offset 12. For example, "3" becomes "   3". Values of four or
                                // more characters are not padded.
                                dmG93.setKeyNumber(0);
                                dmG93.setKeySize(16);
                                dmG93.setKeyField("Customer Nr", new Double(customerNumber), 0);
                                auxString = (bankCode == null ? "" : bankCode);
                                int len = (bankCode == null ? 0 : bankCode.length());
                                for (int i = 1; i <= (4 - len); i++) {
                                    auxString = " ".concat(auxString);
                                }

                                dmG93.setKeyField("Cupboard Nr", auxString, 8);
                                auxString = locker;
                                for (int i = 1; i <= (4 - locker.length()); i++) {
                                    auxString = " ".concat(auxString);
                                }
                                dmG93.setKeyField("Box Nr", auxString, 12);
                                // The locker is created in both cases with status 2. If the G93
                                // record is found, the remark is built from its Key, Serialnr and
                                // Type Key fields; if not, the remark is null.
                                if (dmG93.readRecord() == 0) {
                                    lockerobj.setCustomer(customer);
                                    lockerobj.setBank(bank);
                                    lockerobj.setLocker(locker);
                                    lockerobj.setDeliveryPoint(deliveryPoint);
                                    lockerobj.setLockerStatus((short) 2);
                                    lockerobj.setRemark(
                                        (String) dmG93.getField("Key") + " " + dmG93.getField("Serialnr") +
                                        " " + dmG93.getField("Type Key"));
                                    try {
                                        garmentMgr.addLocker(lockerobj);
                                        itemsConvertedL++;
                                        // A locker without a bank is still inserted and counted;
                                        // the missing bank is only logged.
                                        if ((bank == null) || bank.equals("")) {
                                            log.addMessage("Bank is null for locker/customer " + locker + "/" +
                                                           customerNumber);
                                        }
                                    } catch (Exception e) {
                                        log.addMessage(e, "Failed to insert locker/bank " + locker + "/" + bank +
                                                       " for customer " + customerNumber);
                                    }

                                } else {
                                    lockerobj.setCustomer(customer);
                                    lockerobj.setBank(bank);
                                    lockerobj.setLocker(locker);
                                    lockerobj.setDeliveryPoint(deliveryPoint);
                                    lockerobj.setLockerStatus((short) 2);
                                    lockerobj.setRemark(null);
                                    try {
                                        garmentMgr.addLocker(lockerobj);
                                        itemsConvertedL++;
                                    } catch (Exception e) {
                                        log.addMessage(e, "Failed to insert locker/bank " + locker + "/" + bank +
                                                       " for customer " + customerNumber);
                                    }
                                }
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find locker/bank " + locker + "/" + bank + " for customer " +
                                               customerNumber);
                            }
                        }

                        // add wearer, wearerEmployment
                        try {
                            // The wearer ID returned by the import is stored on the shared wearer,
                            // which the employment references.
                            id = eMgr.importWearer(wearer);
                            wearer.setID(id);

                            // A wearer can get up to two employments: one for its dispenser, which
                            // carries the customer employee number as card number, and one for its
                            // locker. The delivery point is cleared in both.
                            if (garmentDispenser.getID() != -1) {
                                wearerEmployment.setGarmentDispenser(garmentDispenser);
                                wearerEmployment.setLocker(null);
                                wearerEmployment.setDeliveryPoint(null);
                                wearerEmployment.setCardNumber(wearer.getCustomerEmployeeNumber());
                                id = eMgr.importWearerEmployment(wearerEmployment);
                                itemsConvertedWE++;

                            }
                            if (lockerobj.getID() != -1) {
                                wearerEmployment.setGarmentDispenser(null);
                                wearerEmployment.setLocker(lockerobj);
                                wearerEmployment.setDeliveryPoint(null);
                                id = eMgr.importWearerEmployment(wearerEmployment);
                                itemsConvertedWE++;

                            }
                            // With neither a dispenser nor a locker, one employment is written
                            // that keeps the distribution point and delivery point set earlier in
                            // the record.
                            if ((garmentDispenser.getID() == -1) &&
                                (lockerobj.getID() == -1)) {

                                wearerEmployment.setGarmentDispenser(null);
                                wearerEmployment.setLocker(null);
                                id = helperMgr.getIDByCode(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID","DELIVERYPOINT_ID",Long.toString(distributionPointID));
                                deliveryPoint.setID(id);
                                id = eMgr.importWearerEmployment(wearerEmployment);
                                itemsConvertedWE++;
                            }

                            // Each wearer and its employments are committed together. Any
                            // exception during the imports rolls back the transaction's work since
                            // the last commit, and the wearer is not counted.
                            trans.commit();
                            itemsConvertedW++;

                        } catch (Exception ex) {
                            trans.rollback();
                            log.addMessage(ex,
                                           "Failed to convert Wearer " + wearerNumber + " for customer/department/dipID " +
                                           customerNumber + "/" + departmentCode + "/" + distributionPointID);
                        }


                    }

                } catch (NullPointerException e) {
                    // Any NullPointerException while handling a record, for example from a missing
                    // numeric field, skips only that record. The record is logged by its primary
                    // key, and the loop continues with the next record.
                    ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + pk + " not imported!");
                    log.addMessage("Null pointer exception. Line with primary key " + pk + " not imported!");
                }

                // Reads ahead so the stop check at the top of the loop sees the next customer
                // number. If the read fails, the status alone ends the loop.
                status = dmA43.readNextRecord();
                if (status == 0) {
                    auxDouble = (Double) dmA43.getField("Customer number");
                    customerNumber = (auxDouble == null) ? 0 : auxDouble.longValue();
                }
            } while (incrementProgressBar());
            // end loop
        } catch (Exception ex) {
            // An exception that reaches this point ends the conversion and is logged. It does not
            // set ConversionMgr.exitOnError.
            log.addMessage(ex, "Conversion failed for Wearer table.");
        } finally {
            try {
                trans.commit(); // for safety - ignore
                // Releases the statements prepared before the loop. Errors from the commit or from
                // these closes are ignored, so the transaction is still released and the files are
                // still closed.
                eMgr.closeWearer();
                eMgr.closeWearerEmployment();
            } catch (Exception e) {
            } // ignore
            TransactionManager.getInstance().releaseTransaction(trans);
            closeFiles();
        } // finally

    }
}
