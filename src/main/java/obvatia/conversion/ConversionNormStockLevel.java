/*
 * Imports norm stock levels from legacy Btrieve files into product-list-per-distribution-point
 * rows. The public method sets up the run in order: it gets a transaction, prepares the
 * finishing-method lookup, loads the product persistence delegate, resolves the seven day IDs and
 * the '*' and '-' size definitions, then opens the files. It then walks the admission-order file
 * by key 1 between the configured minimum and maximum customer numbers. For each record it
 * resolves customer, department, first distribution point, product and finishing method, reads the
 * daily amounts from the norm stock file, and updates or inserts the matching row. Setup failures
 * log, set ConversionMgr.exitOnError and return, while the finally block commits, closes the
 * prepared statements and releases the transaction on every exit.
 */
package obvatia.conversion;

import obvatia.bl.AmountPerDay;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.IContractMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.product.IPDProduct;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.util.ArrayList;

/**
 * Converts the norm stock levels from the Btrieve files.
 */

public class ConversionNormStockLevel {

     /**
      * A RemoteException from aProgressBar stops the run without setting exitOnError. itemsTotal
      * counts records in the customer range, skipped ones included, and itemsConverted counts rows
      * successfully updated or inserted; both go to log.end.
      */
     public static void convertNormStockLevelFromBtrieve(IProgressBarListener aProgressBar) {
         Transaction trans = null;
         IPDProduct pdProduct = null;
         LogFile log = LogFile.getInstance();
         ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
         IContractMgr contractMgr = ConversionMgr.getContractMgr();
         IProductMgr productMgr = ConversionMgr.getProductMgr();
         IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
         EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();

         String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
         long minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
         long maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
         String pwbPriceTable = ConversionMgr.getConversionSettings().getPWBPriceTable();
         // A null table becomes empty so the key padding and the equals comparison in the PWB
         // check never see null.
         if (pwbPriceTable == null) {
             pwbPriceTable = "";
         }
         // previousCustomerNumber and previousDepartmentNumber start at -1 so the first record
         // triggers both lookups; the ID variables use 0 to mean not found.
         long previousCustomerNumber = -1,
              previousDepartmentNumber = -1,
              customerNumber = 0,
              customerID = 0,
              productID = 0,
              finishingMethodID = 0,
              distributionPointID = 0,
              id = 0,
              idSize = 0,
              idSizeStar = 0,
              idSizeLine = 0,
              departmentID = 0;

         int departmentNumber = 0,
                 amount = 0,
                 status = 0,
                 itemsConverted = 0,
                 itemsTotal = 0;

         log.start("NormStockLevel");
         try {
             try {
                 // The transaction belongs to the session's system user profile; every helper
                 // lookup and the product load in the loop run on it.
                 trans = TransactionManager.getInstance().getTransaction(productMgr.getSession().getSysUserProfile().getObjectID());
             } catch (Exception e) {
                 log.addMessage(e, "Transaction could not be retrieved.");
                 log.end(0, 0);
                 ConversionMgr.exitOnError = true;
                 return;
             }

             try {
                 // Prepares the statements used by findFinishingmethodInProductListPerCustomer
                 // inside the loop; the finally block closes them.
                 eConversionMgr.prepareFindFinishingmethodInProductListPerCustomer(trans);
             } catch (Exception e) {
                 log.addMessage(e, "Failed to prepare statements.");
                 log.end(0, 0);
                 ConversionMgr.exitOnError = true;
                 return;
             }

             try {
                 // The IPDProduct Class object is looked up once and cached in iPDProductClass.
                 // classForName throws NoClassDefFoundError, an Error, which this catch of
                 // Exception does not intercept.
                 pdProduct = (IPDProduct) PDProvider.getInstance().getPersistenceDelegate(iPDProductClass == null ? (iPDProductClass = classForName("obvatia.dal.product.IPDProduct")) : iPDProductClass, productMgr.getSession());
             } catch (Exception e) {
                 log.addMessage(e, "Product persistence delegate could not be initialized!");
                 log.end(0, 0);
                 ConversionMgr.exitOnError = true;
                 return;
             }

             // Index i holds the Day whose DAYNUMBER is i + 1, matching getFieldDay(i), so day[0]
             // pairs with field Number 1 and day[6] with Number 7.
             Day[] day = new Day[]{null, null, null, null, null, null, null};
             for (int i = 0; i < 7; i++) {
                 day[i] = getDay(i + 1);
                 if (day[i] == null) {
                     log.addMessage("Failed to find day " + (i + 1));
                     log.end(itemsConverted, 1);
                     ConversionMgr.exitOnError = true;
                     return;
                 }
             }

             try {
                 // The '-' size is stored on every row and used for the finishing-method lookup of
                 // non-model products; '*' is used for that lookup on model products.
                 idSizeStar = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "*");
                 idSizeLine = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "-");
             } catch (Exception e) {
                 log.addMessage(e, "Failed to find in table SizeDefinition CODE-s '*', '-'.");
                 ConversionMgr.exitOnError = true;
                 return;
             }

             BtrieveDataManager dmf25 = null, dmvno = null, dmFSB_PRR = null;
             try {
                 // Only constructs the managers. The files are opened one by one below, and a
                 // later failure closes the files already opened before returning.
                 dmf25 = new BtrieveDataManager(btrieveDictionaryLoc, "Admission order art", "f25_opar.xtr");
                 dmvno = new BtrieveDataManager(btrieveDictionaryLoc, "Norm stock", "wis_vno.btr");
                 dmFSB_PRR = new BtrieveDataManager(btrieveDictionaryLoc, "Price table", "fsb_prr.btr");
             } catch (Exception e) {
                 log.addMessage(e, "Conversion failed for NormStockLevel table.");
                 log.end();
                 ConversionMgr.exitOnError = true;
                 return;
             }

             status = dmf25.openFile();
             if (status != 0) {
                 log.addMessageUnableToOpen("f25opar.xtr", status);
                 log.end(itemsConverted, 1);
                 ConversionMgr.exitOnError = true;
                 return;
             }

             status = dmvno.openFile();
             if (status != 0) {
                 log.addMessageUnableToOpen("wis_vno.btr", status);
                 dmf25.closeFile();
                 log.end(itemsConverted, 1);
                 ConversionMgr.exitOnError = true;
                 return;
             }

             // B21 is optional: if it cannot be constructed or opened, the customer exclusion
             // check is skipped for the whole run.
             BtrieveDataManager dm_B21 = null;
             boolean exists_B21 = true;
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

             status = dmFSB_PRR.openFile();
             if (status != 0) {
                 log.addMessageUnableToOpen("FSB_PRR", status);
                 dmFSB_PRR.closeFile();
                 log.end(itemsConverted, 1);
                 ConversionMgr.exitOnError = true;
                 return;
             } else {
                 // Key 0 with size 10 matches the 4-character price table plus 6-character article
                 // key built in the loop.
                 dmFSB_PRR.setKeyNumber(0);
                 dmFSB_PRR.setKeySize(10);
             }

             try {
                 // The maximum is the record count of the whole file, but only records inside the
                 // customer range increment the bar.
                 aProgressBar.setMaxValue(dmf25.getNoRecords());
                 aProgressBar.setValue(0);
             } catch (java.rmi.RemoteException rex) {
                 log.addMessage("Conversion stopped.");
                 dmf25.closeFile();
                 dmvno.closeFile();
                 if (exists_B21) dm_B21.closeFile();
                 dmFSB_PRR.closeFile();

                 log.end(itemsConverted, itemsTotal);
                 return;
             }

             // Key 1 orders records by customer, department and article number, and the scan
             // starts at minCustomerNumber, department 0, article 0.
             dmf25.setKeyNumber(1);
             dmf25.setKeyField("Customer number", new Double(minCustomerNumber), 0);
             dmf25.setKeyField("Department number", new Integer(0), 8);
             dmf25.setKeyField("Article number", new Double(0), 10);

             dmf25.startFile();
             // One set of entity objects is reused for every record, with the loop overwriting
             // their IDs and fields as it goes.
             ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint();
             DistributionPoint distributionPoint = new DistributionPoint();
             Product product = new Product();
             String productCode = "";
             // Every row gets the '-' size definition, whatever size the finishing-method lookup
             // used.
             SizeDefinition sizeDefinition = new SizeDefinition(idSizeLine);
             FinishingMethod finishingMethod = new FinishingMethod();
             ArrayList amountList = new ArrayList();
             ArrayList valuesList = new ArrayList(2);

             // The loop reads the record after the current position before using it; startFile
             // positions just before the first record at or after the key. The scan ends at the
             // first customer above maxCustomerNumber.
             while (status == 0) {
                 status = dmf25.readNextRecord();
                 if (status != 0 || ((Double)dmf25.getField("Customer number")).intValue() > maxCustomerNumber) {
                     break;
                 }

                 try {
                     aProgressBar.increment();
                 } catch (java.rmi.RemoteException rex) {
                     dmf25.closeFile();
                     dmvno.closeFile();
                     if (exists_B21) dm_B21.closeFile();
                     dmFSB_PRR.closeFile();
                     log.addMessage(rex, "Conversion was stopped by the user.");
                     log.setTableName("Norm stock level");
                     log.end(itemsConverted, itemsTotal);
                     return;
                 }
                 try {
                     // Counted before any skip, so excluded or unresolved records still add to the
                     // total passed to log.end.
                     itemsTotal++;

                    if (exists_B21) {
                        dm_B21.setKeyNumber(0);
                        dm_B21.setKeySize(6);
                        // The customer number is left-padded with spaces to 6 characters, for
                        // example 4711 becomes "  4711", to fill the 6-byte key 0 of B21.
                        String keyB21 = String.valueOf(((Double) dmf25.getField("Customer number")).intValue());
                        while (keyB21.length() < 6) {
                          keyB21 = " ".concat(keyB21);
                        }
                        dm_B21.setKeyField("Primary key", keyB21, 0);
                        // check if we exclude the customer
                        if (dm_B21.readRecord() == 0 && ((String)dm_B21.getField("Privately owned")).equals("J")) {
                            continue;
                        }
                    }

                    // Cleared here so a record without a norm stock entry saves an empty amount
                    // list rather than the previous record's amounts.
                    amountList.clear();

                    customerNumber = ((Double)dmf25.getField("Customer number")).longValue();
                    // Customer lookup runs only when the number changes. Success resets the
                    // department cache so departments are resolved again under the new customer,
                    // while failure leaves previousCustomerNumber unchanged.
                    if (customerNumber != previousCustomerNumber) {
                        customerID = 0;
                        try {
                            customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
                            previousDepartmentNumber = -1;
                            previousCustomerNumber = customerNumber;
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find CUSTOMER record for CustomerNumber " + customerNumber + " \n No norm stock level imported for this customer! ");
                        }
                    }
                    // A customer that cannot be found skips all its records by repositioning at
                    // customer number + 1, department 0, article 0. The next readNextRecord then
                    // reads the first record at or after that key.
                    if (customerID == 0) {
                        dmf25.setKeyField("Customer number", new Double(customerNumber + 1), 0);
                        dmf25.setKeyField("Department number", new Integer(0), 8);
                        dmf25.setKeyField("Article number", new Double(0), 10);
                        dmf25.startFile();
                        continue;
                    }

                    departmentNumber = ((Integer)dmf25.getField("Department number")).intValue();
                    if (previousDepartmentNumber != departmentNumber) {
                        departmentID = 0;
                        try {
                            // The department is resolved by its number within the current customer
                            // ID.
                            departmentID = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(departmentNumber), "CUSTOMER_ID", new Long(customerID));
                            previousDepartmentNumber = departmentNumber;
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find DEPARTMENT " + new Integer(departmentNumber) + " for CustomerNumber " + customerNumber + " \n No norm stock level imported for this department! ");
                        }
                    }
                    // A missing department skips to the next department of the same customer, for
                    // example customer 4711 department 2 repositions at 4711 / 3 / 0.
                    if (departmentID == 0) {
                        dmf25.setKeyField("Customer number", new Double(customerNumber), 0);
                        dmf25.setKeyField("Department number", new Integer(departmentNumber + 1), 8);
                        dmf25.setKeyField("Article number", new Double(0), 10);
                        dmf25.startFile();
                        continue;
                    }
                    distributionPointID = 0;
                    try {
                        // Only the first distribution point of the department receives the norm
                        // stock; if none is found, the rest of the department is skipped like a
                        // missing department.
                        distributionPointID = customerMgr.getFirstDistributionPointOfDepartment(departmentID);
                        distributionPoint.setID(distributionPointID);
                    } catch (Exception e) {
                        log.addMessage(e,"Failed to find distributionpoints for DEPARTMENT "+new Integer(departmentNumber)+" for CustomerNumber "+customerNumber + " \n No norm stock level imported for this department! ");
                    }
                    if (distributionPointID == 0) {
                        dmf25.setKeyField("Customer number", new Double(customerNumber), 0);
                        dmf25.setKeyField("Department number", new Integer(departmentNumber + 1), 8);
                        dmf25.setKeyField("Article number", new Double(0), 10);
                        dmf25.startFile();
                        continue;
                    }

                    Double prodCode = (Double)dmf25.getField("Article number");
                    // The article number is truncated to an integer string, for example 345.0
                    // becomes "345"; this is the legacy product code used for the lookups below.
                    productCode = String.valueOf(prodCode.intValue());

                    // products found in the PWB price table are not imported as norm stock
                    boolean isPWB = false;
                    String pkPRH = pwbPriceTable == null ? "" : pwbPriceTable;
                    // The search key is the price table padded to 4 plus the article padded to 6,
                    // for example table "12" and article 345 give "  12   345".
                    while (pkPRH.length() < 4) {
                        pkPRH = " ".concat(pkPRH);
                    }
                    String hlp = productCode;
                    while (hlp.length() < 6) {
                        hlp = " ".concat(hlp);
                    }
                    dmFSB_PRR.setKeyNumber(0);
                    dmFSB_PRR.setKeySize(10);
                    dmFSB_PRR.setKeyField("Primary key", pkPRH.concat(hlp), 0);
                    // getGreaterOrEqual can land on a later key, so the read record's price table
                    // and article number are compared with the searched values, and only an exact
                    // match marks the product as PWB.
                    if (dmFSB_PRR.getGreaterOrEqual() == 0) {
                        if (dmFSB_PRR.readRecord() == 0) {
                            long artNr = ((Double)dmFSB_PRR.getField("Article number")).longValue();
                             isPWB = ((Integer)dmFSB_PRR.getField("Price table")).toString().equals(pwbPriceTable) && productCode.equals(String.valueOf(artNr));
                         }
                     }
                     if (isPWB) 
                        continue;
                    productID = 0;
                    try {
                        // Only products with MODEL "N" match by legacy code; loadInfo fills
                        // product so isModel() can choose the lookup size below.
                        productID = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", productCode, "MODEL", "N");
                        product.setID(productID);
                        pdProduct.loadInfo(trans, product);
                    } catch (Exception ex) {
                        log.addMessage(ex, "Failed to find in table Product LEGACYPRODUCTCODE " + productCode);
                    }

                    if (productID == 0) {
                        continue;
                    }

                    plpdp.setProduct(product);
                    plpdp.setDistributionPoint(distributionPoint);
                    plpdp.setSizeDefinition(sizeDefinition);

                    idSize = idSizeLine;

                    finishingMethodID = 0;
                    try {
                         // The lookup fills valuesList, whose first element is the finishing
                         // method ID as a Long; fewer than two elements count as not found.
                         eConversionMgr.findFinishingmethodInProductListPerCustomer(valuesList, productID, customerID, (product.isModel() ? idSizeStar : idSizeLine));
                         if (valuesList == null || valuesList.size() < 2) {
                             log.addMessage("Failed to find finishingmethod in ProductListPerCustomer for customer/product/size " + customerNumber + "/" + productCode + "/" + (product.isModel() ? '*':'-'));
                         } else {
                            finishingMethodID = ((Long)valuesList.get(0)).longValue();
                            finishingMethod.setID(finishingMethodID);
                        }
                    } catch (Exception e) {
                        log.addMessage(e, "Failed to find finishingmethod in ProductListPerCustomer for customer/product/size " + customerNumber + "/" + productCode + "/" + (product.isModel() ? '*':'-'));
                    }
                    if (finishingMethodID == 0) {
                         continue;
                    }

                    plpdp.setFinishingMethod(finishingMethod);
                    // The Order field becomes the count sequence, which together with the
                    // distribution point identifies an existing row in the upsert below.
                    plpdp.setCountSequence(((Double)dmf25.getField("Order")).shortValue());

                    dmvno.setKeyNumber(0);
                    String primaryKey = "";
                    String customer_str = String.valueOf(customerNumber);

                    while (customer_str.length() < 6) {
                       customer_str = new StringBuffer(" ").append(customer_str).toString();
                    }
                    String department_str = String.valueOf(departmentNumber);
                    while (department_str.length() < 3) {
                        department_str = new StringBuffer(" ").append(department_str).toString();
                    }
                    // Pads productCode in place, so log messages after this point show the padded
                    // code.
                    while (productCode.length() < 6) {
                        productCode = new StringBuffer(" ").append(productCode).toString();
                    }

                    // The norm stock key is customer (6) + department (3) + article (6), for
                    // example 4711 / 2 / 345 gives "  4711  2   345".
                    primaryKey = new StringBuffer(String.valueOf(customer_str)).append(department_str).append(productCode).toString();
                    dmvno.setKeyField("Primary key", primaryKey, 0);

                    // Without a norm stock record the row is still saved, with an empty amount
                    // list.
                    status = dmvno.readRecord();
                    if (status == 0) {
                        for (int i = 0; i < 7; i++) {
                            amount = 0;
                            // Each day's amount comes from field Number 1 to Number 7 and is
                            // paired with the matching day ID.
                            amount = ((Integer)dmvno.getField(getFieldDay(i))).intValue();
                            amountList.add(new AmountPerDay(day[i], amount));
                        }
                    }

                    plpdp.setAllAmounts(amountList);
                    plpdp.setOrderingMethod((byte) 1);
                    plpdp.setHolydayUsageFactor(100);

                    // readRecord may have left status nonzero; resetting it keeps the while
                    // condition true so a missing norm stock record does not end the scan.
                    status = 0;
                    id = 0;
                    try {
                        // An existing row for this distribution point and count sequence is
                        // updated under its ID. ExhaustedResultSetException means no such row
                        // exists, and a new one is inserted; itemsConverted grows only when the
                        // update or insert succeeds.
                        id = helperMgr.getIDByCode(trans, "PRODUCTLISTPERDISTRIBPOINT", "PRODUCTLISTPERDISTRIBPOINT_ID", "DISTRIBUTIONPOINT_ID", new Long(distributionPointID), "COUNTSEQUENCE", new Long(plpdp.getCountSequence()));
                        try {
                            plpdp.setID(id);
                            contractMgr.updateProductListPerDistributionPoint(plpdp);
                            itemsConverted++;
                        } catch (Exception e) {
                            log.addMessage(e, "Failed to update norm stock amounts for customer/department/product/size/finishingmethodID/sequenceno/dipID : " + customerNumber + "/" + departmentNumber + "/" + productCode + "/" + (product.isModel() ? '*':'-') + "/" + finishingMethodID + "/" + plpdp.getCountSequence() + "/" + plpdp.getDistributionPoint().getID());
                        }
                    } catch (ExhaustedResultSetException ers) {
                        try {
                            contractMgr.addProductListPerDistributionPoint(plpdp);
                            itemsConverted++;
                        } catch (Exception e) {
                            log.addMessage(e, "Failed to insert norm stock amounts for customer/department/product/size/finishingmethodID/sequenceno/dipID : " + customerNumber + "/" + departmentNumber + "/" + productCode + "/" + (product.isModel() ? '*':'-') + "/" + finishingMethodID + "/" + plpdp.getCountSequence() + "/" + plpdp.getDistributionPoint().getID());
                        }
                    } catch (Exception ex) {
                        log.addMessage(ex, "Failed to find norm stock amounts for customer/department/product/size/finishingmethodID/sequenceno/dipID : " + customerNumber + "/" + departmentNumber + "/" + productCode + "/" + (product.isModel() ? '*':'-') + "/" + finishingMethodID + "/" + plpdp.getCountSequence() + "/" + plpdp.getDistributionPoint().getID());
                    }
                 } catch (NullPointerException e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "Line with customerNumber/departmentNumber/articleNumber "+customerNumber+"/"+departmentNumber + "/" + productCode + " not imported!");
                    log.addMessage("Null pointer exception. Line with customerNumber/departmentNumber/articleNumber "+customerNumber+"/"+departmentNumber + "/" + productCode + " not imported!");
                 }
            }

            // Normal completion closes the four files here; the early returns above close them in
            // their own branches.
            dmf25.closeFile();
            dmvno.closeFile();
            if (exists_B21) dm_B21.closeFile();
            dmFSB_PRR.closeFile();

            log.end(itemsConverted, itemsTotal);
         } finally {
             // The commit runs on every exit path, including the early returns, so changes made
             // before a failure are still committed. trans is null when getTransaction failed, and
             // an exception from commit is logged and marks the conversion as failed.
             try {
                 trans.commit();
             } catch (Exception e) {
                 log.addMessage(e, "Commit failed for NormStockLevel table.");
                 ConversionMgr.exitOnError = true;
             }
             try {
                 eConversionMgr.closeFindFinishingmethodInProductListPerCustomer();
             } catch (Exception e) {
                 log.addMessage(e, "Failed to close prepared statements.");
             }
             TransactionManager.getInstance().releaseTransaction(trans);
         }
    }

    /**
     * Looks up DAY_ID for the given DAYNUMBER without the conversion transaction; any exception
     * yields null, which makes the caller abort the run.
     */
    private static Day getDay(int dayNr) {
        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        long dayID = 0;
        try {
            dayID = helperMgr.getIDByCode("DAY", "DAYNUMBER", "DAY_ID", String.valueOf(dayNr));
        } catch (Exception ex) {
            return null;
        }
        Day day = new Day(dayID);
        return day;
    }

    /**
     * Maps index 0 to 6 to field names Number 1 to Number 7; any other index gives an empty name,
     * though the caller passes only 0 to 6.
     */
    private static String getFieldDay(int nr) {
        if (nr == 0) return "Number 1";
        if (nr == 1) return "Number 2";
        if (nr == 2) return "Number 3";
        if (nr == 3) return "Number 4";
        if (nr == 4) return "Number 5";
        if (nr == 5) return "Number 6";
        if (nr == 6) return "Number 7";
        return "";
    }

    /**
     * Filled by the conversion method the first time the IPDProduct Class is needed, then reused.
     */
    static Class iPDProductClass;
    /**
     * Wraps Class.forName, turning the checked ClassNotFoundException into NoClassDefFoundError so
     * callers need no catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
