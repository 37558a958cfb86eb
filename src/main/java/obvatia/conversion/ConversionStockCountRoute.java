/*
 * Imports stock count routes from a Btrieve file as stock count schedules, one schedule for each
 * customer and day number. Records are read in key order for customers between the configured
 * minimum and maximum numbers. Consecutive records with the same customer and day are gathered
 * into one schedule, whose department lines carry each record's order as their sequence. A second
 * Btrieve file, when it opens, is used to skip customers whose privately owned flag is "J". Each
 * finished schedule either replaces the departments of an existing schedule with the same customer
 * and code, or is added when none exists, all within one transaction that the closing finally
 * block commits and releases.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.IStockCountingMgr;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleDept;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Holds no state; all work is done by the static conversion method.
 */
public class ConversionStockCountRoute {
public ConversionStockCountRoute() {
}

/**
 * Errors are logged rather than thrown, and the fatal ones set ConversionMgr.exitOnError. The
 * progress bar is told the source file's record count, and a RemoteException from it ends the run
 * early with both files closed.
 */
public static void convertStockCountRouteFromBtrieve(IProgressBarListener progressBar) {
     LogFile log;
     IStockCountingMgr stockCountingMgr;
     EnhancedConversionMgr eMgr;
     Transaction trans = null;
		try {
            log = LogFile.getInstance();
            stockCountingMgr = ConversionMgr.getStockCountingMgr();
            eMgr = ConversionMgr.getEnhancedConversionMgr();
            IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
            String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();

            BtrieveDataManager bs = null;
            BtrieveDataManager apwr = null;
            long minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            long maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            // The previous values describe the last record that passed the ownership check, so a
            // change in customer or day against them marks the end of a schedule group.
            long previousCustomerNumber = -1, previousDepartmentNumber = -1;
            long customerNumber = 0, customerID = 0, previousCustomerID = 0;
            int dayNr = 0, previousDayNr = 0, departmentNumber = 0;
            long departmentID = 0;
            int status = 0;
            int itemsConverted = 0, itemsTotal = 0, itemsConvertedDept = 0, itemsTotalDept = 0;
            // ok is whether the current record's customer was found; previousOk is the same for
            // the record before; notFirstTime stays false until one record has been handled, so
            // the first record never writes an empty group.
            boolean ok = true, previousOk = true, notFirstTime = false;
            // When the ownership file is missing or fails to open, this stays false and no
            // customer is skipped.
            boolean openedB21 = true;

            log.start("StockCountRoute");
            try {
                // The transaction belongs to the session user's profile; every lookup and write
                // below runs in it.
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
            } catch (Exception e) {
                log.addMessage(e, "Session could not be retrieved.");
                ConversionMgr.exitOnError = true;
                return;
            }
            try {
                bs = new BtrieveDataManager(btrieveDictionaryLoc,
                                                          "Admission order dep", "f24_opaf.xtr");
            } catch(Exception e) {
                // A missing source file only ends the log, while a file that is present but cannot
                // be opened also sets exitOnError.
                log.addMessage(e, "Conversion failed for StockCountRoute table. File f24_opaf.xtr not found.");
                log.end();
                return;
            }
            status = bs.openFile();
            if (status != 0) {
                log.addMessageUnableToOpen("f24opaf.xtr", status);
                log.addMessage("Conversion was stopped.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            try {
                apwr = new BtrieveDataManager(btrieveDictionaryLoc,
                                                          "Add customer 4", "B21_apwr.btr" );
            } catch(Exception e) {
                // The ownership file is optional: its absence is logged and the conversion
                // continues without skipping anyone.
                log.addMessage(e, "B21_apwr.btr not found." );
            }
            if (apwr == null) {
                openedB21 = false;
            } else {
                status = apwr.openFile();
                if (status != 0) {
                    log.addMessage("B21_apwr cannot be opened. Status " + status );
                    openedB21=false;
                }
            }

            try {
                progressBar.setMaxValue(bs.getNoRecords());
                progressBar.setValue(0);
            } catch( RemoteException e ) {
                log.addMessage("Conversion was stopped.");
                log.end();
                bs.closeFile();
                if( openedB21 ){
                    apwr.closeFile();
                }
                return;
            }

            // The schedule, customer and both lists are reused for every group and emptied after
            // each write, so one set of objects carries a group at a time.
            StockCountSchedule scs = new StockCountSchedule();
            Customer customer = new Customer();
            new Department();
            ArrayList scsd = new ArrayList();
            ArrayList days = new ArrayList();

            // Key 1 is composite: customer number at offset 0, day at offset 8, department at
            // offset 10. Starting at minCustomerNumber/0/0 positions the cursor just before the
            // first record in range.
            bs.setKeyNumber(1);
            bs.setKeyField("Customer number", new Double(minCustomerNumber), 0 );
            bs.setKeyField("Daynumber", new Integer(0), 8 );
            bs.setKeyField("Department number", new Integer(0), 10 );

            bs.startFile();
            status = 0;
            // Reading stops at the first non-zero status (end of file or error) or at the first
            // customer number above the maximum.
            while(status == 0) {
                status = bs.readNextRecord();
                if( status != 0 || ((Double)bs.getField("Customer number")).intValue() > maxCustomerNumber ) { break; }
                ok = true;
                if (openedB21) {
                    apwr.setKeyNumber(0);
                    // The ownership file's primary key is the customer number right-aligned in six
                    // characters, e.g. 4711 becomes two spaces followed by "4711".
                    apwr.setKeySize(6);
                    String keyB21 = String.valueOf(((Double)bs.getField("Customer number")).intValue());
                    while( keyB21.length() < 6 ) {
                        keyB21 = " " + keyB21;
                    }
                    apwr.setKeyField("Primary key", keyB21, 0);
                    if (apwr.readRecord() == 0) {
                        if( ((String)apwr.getField("Privately owned")).equals("J")) {
                            // A privately owned customer skips the rest of the loop, so its
                            // records change no counters, no previous values and no progress step.
                            continue;
                        }
                    }
                }

                try {
                    // Counts every record that passed the ownership check, whether or not it is
                    // imported.
                    itemsTotalDept++;
                    customerNumber = ((Double)bs.getField("Customer number")).longValue();
                    dayNr = ((Integer)bs.getField("Daynumber")).intValue();
                    try {
                        customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
                    } catch (Exception e1) {
                        ok = false;
                        log.addMessage(e1, "Failed to find CUSTOMER record for CustomerNumber " + customerNumber + " \n No stock count route imported for this customer! ");
                    }

                    // The current record opens a new group, so the previous group is written
                    // before its department is added. For records (100,1,5), (100,1,7), (100,2,5),
                    // the third one writes schedule 100/1 with departments 5 and 7 and then starts
                    // 100/2.
                    if( notFirstTime && previousOk &&
                        ( customerNumber != previousCustomerNumber || dayNr != previousDayNr ) ) {
                        itemsTotal++;
                        customer.setID(previousCustomerID);
                        scs.setCustomer(customer);
                        days.add(new Day(previousDayNr)) ;
                        scs.setAllStockCountScheduleDays(days);
                        scs.setCode(String.valueOf(previousDayNr));
                        scs.setDescription(String.valueOf(previousDayNr));
                        scs.setPackOnCountDay(true);
                        scs.setAllStockCountScheduleDept(scsd);
                        long id = 0;
                        try {
                            // An existing schedule is looked up by customer ID and code, the code
                            // being the day number as text; ExhaustedResultSetException means
                            // there is none, and the schedule is added instead.
                            id = helperMgr.getIDByCode(trans, "STOCKCOUNTSCHEDULE", "STOCKCOUNTSCHEDULE_ID", "CUSTOMER_ID", new Long(previousCustomerID), "CODE", scs.getCode());
                            try {
                                scs.setID(id);
                                // The stored departments are removed first, so the update leaves
                                // exactly the departments collected for this group.
                                stockCountingMgr.removeAllStockCountSchedulesDepartments(scs.getID());
                                eMgr.updateStockCountSchedule(trans, scs);
                                itemsConverted++;
                                itemsConvertedDept += scs.getAllStockCountScheduleDept().size();
                            } catch (Exception e2) {
                                log.addMessage(e2, "Failed to update stock count schedule (customer/day) " + previousCustomerNumber + "/" + previousDayNr);
                            }
                        } catch (ExhaustedResultSetException e3) {
                            try {
                                eMgr.addStockCountSchedule(trans, scs);
                                itemsConverted++;
                                itemsConvertedDept += scs.getAllStockCountScheduleDept().size();
                            } catch (Exception e2) {
                                log.addMessage(e2, "Failed to update stock count schedule (customer/day) " + customerNumber + "/" + dayNr);
                            }
                        } catch (Exception e2) {
                            log.addMessage(e2, "Failed to find stock count schedule (customer/day) " + customerNumber + "/" + dayNr);
                        }
                        // The lists are emptied and set again, so the next group starts with no
                        // days and no departments.
                        days.clear();
                        scs.setAllStockCountScheduleDays(days);
                        scsd.clear();
                        scs.setAllStockCountScheduleDept(scsd);
                    }

                    notFirstTime = true;
                    // Departments are only gathered when the customer was found, because the
                    // department lookup is scoped by customer ID.
                    if( ok ) {
                        departmentNumber = ((Integer)bs.getField("Department number")).intValue();
                        try {
                            departmentID = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(departmentNumber), "CUSTOMER_ID", new Long(customerID));
                            StockCountScheduleDept stockCountScheduleDept = new StockCountScheduleDept();
                            stockCountScheduleDept.setDepartment(new Department(departmentID));
                            // The record's order value becomes the department's sequence within
                            // the schedule, cut to a short.
                            stockCountScheduleDept.setSequenceNumber(((Double)bs.getField("Order")).shortValue());
                            stockCountScheduleDept.setDbFlag('I');
                            scsd.add(stockCountScheduleDept);
                        }  catch (Exception e2) {
                            log.addMessage(e2, "Failed to find DEPARTMENT " + departmentNumber + " for CustomerNumber " + customerNumber + " \n No stock count schedule imported for this department! ");
                        }
                    }
                } catch( NullPointerException npe ) {
                    ExceptionHandlerServer.handleWithLogOnly(npe, "Line with customerNr/dayNr " + customerNumber + "/" + dayNr + " not imported!" );
                    log.addMessage("Null pointer exception. Line with primary key " +  customerNumber + "/" + dayNr + " not imported!" );
                }

                // Runs for every handled record, so a group whose customer lookup failed keeps
                // previousOk false and is never written.
                previousCustomerNumber = customerNumber;
                previousCustomerID = customerID;
                previousDayNr = dayNr;
                previousOk = ok;

                try {
                    progressBar.increment();
                }catch( RemoteException e )  {
                    // The user stop closes both files and reports the counts reached so far; the
                    // finally block still commits what was written.
                    bs.closeFile();
                    if( openedB21 ){
                        apwr.closeFile();
                    }
                    log.addMessage(e, "Conversion was stopped by the user.");
                    log.setTableName("Stock count route");
                    log.end( itemsConverted, itemsTotal);
                    return;
                }
            } // end while

            // The loop only writes a group when the next one begins, so the last group is written
            // here, with the day of the last record handled.
            if( notFirstTime && previousOk ) {
            itemsTotal++;
            customer.setID(customerID);
            scs.setCustomer(customer);
            days.add(new Day(dayNr)) ;
            scs.setAllStockCountScheduleDays(days);
            scs.setCode(String.valueOf(dayNr));
            scs.setDescription(String.valueOf(dayNr));
            scs.setPackOnCountDay(true);
            scs.setAllStockCountScheduleDept(scsd);
            long id = 0;
            try {
                // Same lookup as in the loop: update with departments replaced when found, add
                // when the result set is exhausted.
                id = helperMgr.getIDByCode(trans, "STOCKCOUNTSCHEDULE", "STOCKCOUNTSCHEDULE_ID", "CUSTOMER_ID", new Long(customerID), "CODE", scs.getCode());
                try {
                    scs.setID(id);
                    stockCountingMgr.removeAllStockCountSchedulesDepartments(scs.getID());
                    eMgr.updateStockCountSchedule(trans, scs);
                    itemsConverted++;
                    itemsConvertedDept += scs.getAllStockCountScheduleDept().size();
                } catch (Exception e2) {
                    log.addMessage(e2, "Failed to update stock count schedule (customer/day) " + customerNumber + "/" + dayNr);
                }
            } catch (ExhaustedResultSetException e3) {
                try {
                    eMgr.addStockCountSchedule(trans, scs);
                    itemsConverted++;
                    itemsConvertedDept += scs.getAllStockCountScheduleDept().size();
                } catch (Exception e2) {
                    log.addMessage(e2, "Failed to update stock count schedule (customer/day) " + customerNumber + "/" + dayNr);
                }
            } catch (Exception e2) {
                log.addMessage(e2, "Failed to find istock count schedule (customer/day) " + customerNumber + "/" + dayNr);
            }
            }

            bs.closeFile();
            if( openedB21 ){
                apwr.closeFile();
            }
            // Reports schedules written against schedule groups seen.
            log.end( itemsConverted, itemsTotal);
        } catch ( Exception e) {
            // Any unexpected failure rolls the transaction back; an error from the rollback itself
            // is ignored.
            LogFile.getInstance().addMessage(e, "Conversion failed for StockCountRoute table.");
            ConversionMgr.exitOnError = true;
            try {
                trans.rollback();
            } catch (Exception ex1) {
            }
        } finally {
            try {
                // Runs on every exit, including early returns and the user stop; a failed commit
                // sets exitOnError, and the transaction is released either way.
                trans.commit();
            } catch (Exception ex1) {
                ConversionMgr.exitOnError = true;
            }
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }
  }
