/*
 * Converts the legacy department data: it walks the delivery norm headers of hte_unk.btr in
 * primary key order from the minimum customer number, stops past the maximum, and writes each
 * distinct customer/department pair to DEPARTMENT. Headers of customers marked privately owned in
 * the optional B21_apwr.btr are skipped. For each new customer the CUSTOMER ID is looked up once
 * and kept in a shared Customer that the reused Department points to. Each pair is then updated
 * when DEPARTMENT already holds it or inserted otherwise, with one commit per department, while
 * progress goes to the listener and counts and errors go to LogFile.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Converts the departments of the customers: one DEPARTMENT per customer and "Department number"
 * of the delivery norm headers (hte_unk.btr), the pair the other steps look up.
 */
public class ConversionDepartment {

    /**
     * Reads the delivery norm headers of the customers in the customer range that are not
     * privately owned, and inserts or updates each department through EnhancedConversionMgr.
     */
    public static void convertDepartmentFromBtrieve(IProgressBarListener progressBar) {

        Transaction trans = null;
        EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();
        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        LogFile log = LogFile.getInstance();

        try {
            String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
            int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            // A maximum of 0 is taken as no upper limit; 999999 is the largest number that fits
            // the 6-character customer key.
            if (maxCustomerNumber == 0) {
                maxCustomerNumber = 999999;
            }

            int itemsConverted = 0;
            int itemsTotal = 0;
            int status = 0;

            log.start("Department");

            try {
                // One transaction of the session's system user serves every department and is
                // released in the finally block on each return.
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
            } catch (Exception e) {
                log.addMessage(e, "Session could not be retrieved.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            BtrieveDataManager dmHeader = null;
            try {
                dmHeader = new BtrieveDataManager(btrieveDictionartLoc, "Delivery norm header", "hte_unk.btr");
            } catch (Exception ex) {
                log.addMessage(ex, "Conversion failed for Department table.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            // openFile reports failure as a status instead of throwing; any nonzero status stops
            // the run before a record is read.
            status = dmHeader.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("HTE_UNK", status);
                log.addMessage("Conversion was stopped.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            // The B21 file is optional. When it is missing or cannot be opened, no customer is
            // skipped as privately owned.
            BtrieveDataManager dmB21 = null;
            try {
                dmB21 = new BtrieveDataManager(btrieveDictionartLoc, "Add customer 4", "B21_apwr.btr");
            } catch (Exception ex) {
                log.addMessage(ex, "B21_apwr.btr not found.");
            }
            if (dmB21 != null) {
                status = dmB21.openFile();
                if (status != 0) {
                    log.addMessage("B21_apwr cannot be opened. Status " + status);
                    // Clearing the reference makes every later B21 check and closeFile pass over
                    // this file.
                    dmB21 = null;
                }
            }

            try {
                // The maximum is the record count of the whole file, so with a narrowed customer
                // range the bar stops before it is full.
                progressBar.setMaxValue(dmHeader.getNoRecords());
                progressBar.setValue(0);
            } catch (RemoteException ex) {
                log.addMessage("Conversion was stopped.");
                dmHeader.closeFile();
                if (dmB21 != null) {
                    dmB21.closeFile();
                }
                log.end(itemsConverted, itemsTotal);
                return;
            }

            long customerNumber = 0;
            long previousCustomerNumber = -1;
            long customerID = 0;
            int departmentNumber = 0;
            boolean skipCustomer = false;
            long id = 0;
            // customer number / department number pairs already converted in this run
            HashSet donePairs = new HashSet();
            // the departments get no delivery days from the legacy data
            ArrayList deliveryDays = new ArrayList();

            // One Customer and one Department are reused for all records; the department holds the
            // customer, so each customer ID set later is also seen through the department.
            Customer customer = new Customer();
            Department department = new Department();
            department.setCustomer(customer);

            // The start key is the minimum customer number padded to 6 characters followed by
            // "  000", as ConversionStandardDelivery reads this file.
            String primaryKey = ABSUtil.LeftPad(String.valueOf(minCustomerNumber), 6) + "  000";
            // Key 0 is read with 11 characters, the 6 of the padded customer number plus the 5 of
            // "  000"; for a minimum of 42 the key is 42 padded to 6 characters followed by "
            // 000", and getGreaterOrEqual positions on the first header at or after it.
            dmHeader.setKeyNumber(0);
            dmHeader.setKeySize(11);
            dmHeader.setKeyField("Primary key", primaryKey, 0);
            status = dmHeader.getGreaterOrEqual();
            if (status == 0) {
                // Reading the customer number before the loop lets the range check apply to the
                // first record too.
                customerNumber = ((Double) dmHeader.getField("Customer number")).longValue();
            }

            // The loop relies on key order following customer number: the first header above the
            // maximum ends it, as does any nonzero read status.
            while (status == 0 && customerNumber <= maxCustomerNumber) {

                try {
                    // If a field is null, the unboxing call throws a NullPointerException; it is
                    // caught below and only this record is skipped.
                    customerNumber = ((Double) dmHeader.getField("Customer number")).longValue();
                    departmentNumber = ((Integer) dmHeader.getField("Department number")).intValue();

                    // if the customer number has changed then check B21 and get the customer ID
                    if (customerNumber != previousCustomerNumber) {
                        previousCustomerNumber = customerNumber;
                        skipCustomer = false;
                        if (dmB21 != null) {
                            dmB21.setKeyNumber(0);
                            dmB21.setKeySize(6);
                            // create the key
                            String keyB21 = String.valueOf(customerNumber);
                            // The B21 key is the customer number right-aligned in 6 characters
                            // with leading spaces, e.g. 42 becomes "    42".
                            while (keyB21.length() < 6) {
                                keyB21 = " " + keyB21;
                            }
                            dmB21.setKeyField("Primary key", keyB21, 0);
                            // privately owned customers are not converted
                            if (dmB21.readRecord() == 0 && "J".equals(dmB21.getField("Privately owned"))) {
                                skipCustomer = true;
                            }
                        }
                        if (!skipCustomer) {
                            try {
                                customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
                                customer.setID(customerID);
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find CUSTOMER record for CustomerNumber " + customerNumber
                                        + " \n No departments imported for this customer! ");
                                // previousCustomerNumber is already set, so the remaining headers
                                // of this customer are skipped without another lookup.
                                skipCustomer = true;
                            }
                        }
                    }

                    // a header per distribution point and container: each department once
                    if (!skipCustomer && donePairs.add(customerNumber + "/" + departmentNumber)) {
                        // itemsTotal counts every attempted department, itemsConverted only
                        // committed ones, so the logged counts differ by the failures.
                        itemsTotal++;
                        department.setDepartmentNumber(departmentNumber);
                        try {
                            // An ExhaustedResultSetException from this lookup is taken as no
                            // existing row and leads to an insert; any other exception is only
                            // logged.
                            id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(departmentNumber), "CUSTOMER_ID", new Long(customerID));
                            // if the department already exists then update it
                            department.setID(id);
                            try {
                                eMgr.updateDepartment(trans, department, deliveryDays);
                                // Each department is committed on its own, so a later failure
                                // rolls back only that department.
                                trans.commit();
                                itemsConverted++;
                            } catch (Exception ex) {
                                trans.rollback();
                                log.addMessage(ex, "Failed to update DEPARTMENT " + departmentNumber + " for CustomerNumber " + customerNumber);
                            }
                        } catch (ExhaustedResultSetException e) {
                            // if the department does not exist then insert it
                            department.setID(0);
                            try {
                                eMgr.addDepartment(trans, department, deliveryDays);
                                trans.commit();
                                itemsConverted++;
                            } catch (Exception ex) {
                                trans.rollback();
                                log.addMessage(ex, "Failed to insert DEPARTMENT " + departmentNumber + " for CustomerNumber " + customerNumber);
                            }
                        } catch (Exception ex) {
                            // Nothing was written here, so there is no rollback and the department
                            // is not counted as converted.
                            log.addMessage(ex, "Failed to find DEPARTMENT " + departmentNumber + " for CustomerNumber " + customerNumber);
                        }
                    }
                } catch (NullPointerException npe) {
                    // The primary key identifies the skipped header in both the server log and the
                    // conversion log.
                    String errStr = "NULL Pointer Exception. Line with primary key " + dmHeader.getField("Primary key") + " not imported !";
                    ExceptionHandlerServer.handleWithLogOnly(npe, errStr);
                    log.addMessage(errStr);
                }

                // Reading the next customer number here lets the loop condition stop at the first
                // customer above the maximum before it is processed.
                status = dmHeader.readNextRecord();
                if (status == 0) {
                    customerNumber = ((Double) dmHeader.getField("Customer number")).longValue();
                }
                try {
                    // A RemoteException here is treated as the user stopping the run; files are
                    // closed and the counts so far are logged.
                    progressBar.increment();
                } catch (RemoteException ex) {
                    log.addMessage(ex, "Conversion was stopped by the user.");
                    dmHeader.closeFile();
                    if (dmB21 != null) {
                        dmB21.closeFile();
                    }
                    log.end(itemsConverted, itemsTotal);
                    return;
                }
            }

            // 9 is the end-of-file status
            if ((status != 9) && (status != 0)) {
                log.addMessage("Finish to read HTE_UNK. Status is " + status + ". Last read Customer is " + customerNumber);
            }
            dmHeader.closeFile();
            if (dmB21 != null) {
                dmB21.closeFile();
            }
            log.end(itemsConverted, itemsTotal);

        } catch (Exception e) {
            // Exceptions not caught inside the loop end the run here; unlike the setup failures,
            // this path does not set exitOnError.
            log.addMessage(e, "Conversion failed for Department table.");
            log.end();
        } finally {
            // Runs on every return, including when no transaction was obtained and trans is still
            // null.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }
}
