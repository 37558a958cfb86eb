/*
 * Copies delivery-variation records from the Btrieve file n54_dvpd.xtr into the application
 * database, starting at the configured start date and keeping only customers inside the configured
 * number range. convertDeliveryVariations first opens a transaction and two prepared statements
 * through the enhanced conversion manager. It then positions the file by date and walks it record
 * by record, turning customer, department, distribution point, product, finishing method and
 * packing note numbers into IDs through helperMgr before importing each record. One
 * DeliveryVariations object and its child objects are reused for every record, with only their IDs
 * and values replaced. incrementProgressBar and stopConversion share the static file handle,
 * counters and stop flag with the main method, and stopConversion closes the file and writes the
 * totals to the log.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ExceptionHandler;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class ConversionDeliveryVariations
{
    /**
     * These settings and manager references are read once, when the class is first initialized,
     * and are shared by every call of convertDeliveryVariations.
     */
    static IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
    static ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
    static IDeliveryMgr deliveryMgr = ConversionMgr.getDeliveryMgr();
    static BtrieveDataManager dm;
    static String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
    static Language lang1 = ConversionMgr.getLanguage1();
    static Language lang2 = ConversionMgr.getLanguage2();
    static Date startDate = ConversionMgr.getConversionSettings().getStartDateDeliveryVariation();
    static int minCustomerNumber=ConversionMgr.getConversionSettings().getMinCustomerNumber();
    static int maxCustomerNumber=ConversionMgr.getConversionSettings().getMaxCustomerNumber();
    static LogFile log = LogFile.getInstance();
    /**
     * Holds the ID returned by the last successful import.
     */
    static long id;
    /**
     * Counts imported records; every hundredth one triggers a commit, and stopConversion writes
     * the total to the log.
     */
    static int totalConverted;
    /**
     * Counts records whose customer number fell inside the configured range, whether or not they
     * were imported afterwards.
     */
    static int totalRecords;
    /**
     * Set by stopConversion and checked at the top of each loop pass; being package-private, other
     * classes in the package can also reach it.
     */
    static boolean stopConversion;
    static IProgressBarListener progressBar;

    /**
     * Runs the whole conversion and reports progress through the given listener. Each setup
     * failure logs a message, sets ConversionMgr.exitOnError and returns. The finally block then
     * commits the transaction, closes both prepared statements and releases the transaction on
     * every exit path after the transaction is obtained, including a user stop.
     */
    public static void convertDeliveryVariations (IProgressBarListener progress)
    {
        // The counters and the stop flag are static, so they are reset here before each run.
        stopConversion = false;
        totalConverted = 0;
        totalRecords = 0;
        progressBar = progress;

        Transaction trans = null;
        EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
        try
        {
            log.start("DeliveryVariations");
            try
            {
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
            }
            catch (Exception ex)
            {
                log.addMessage(ex, "Session could not be retrieved.");
                ConversionMgr.exitOnError = true;
                return;
            }
            try
            {
                // Both prepared statements must exist before the read loop, which uses them for
                // each record through importDeliveryVariations and
                // findFinishingmethodInProductListPerCustomer.
                eConversionMgr.prepareDeliveryVariations(trans);
                eConversionMgr.prepareFindFinishingmethodInProductListPerCustomer(trans);
            }
            catch (Exception ex)
            {
                log.addMessage(ex, "Failed to prepare statement.");
                ConversionMgr.exitOnError = true;
                return;
            }
            int status = 0;
            dm = null;
            try
            {
                dm = new BtrieveDataManager(btrieveDictionartLoc, "Delivery var p day2", "n54_dvpd.xtr");
            }
            catch (Exception ex)
            {
                log.addMessage(ex, "Conversion failed for DeliveryVariations table.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            // Selects key 0, which the key fields set below describe and which getGreaterOrEqual
            // and readNextRecord then follow.
            dm.setKeyNumber(0);

            // A non-zero Btrieve status here means the file could not be opened; the status is
            // logged and the run ends.
            status = dm.openFile();

            if (status != 0)
            {
                log.addMessageUnableToOpen("n54_dvpd.xtr", status);
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            progress.setMaxValue(dm.getNoRecords());

            // One object graph is built here and reused for every record. Only the child IDs and
            // the scalar fields change per record before importDeliveryVariations is called.
            DeliveryVariations dv = new DeliveryVariations(0);
            DistributionPoint distributionPoint = new DistributionPoint(0);
            dv.setDistributionPoint(distributionPoint);
            Product product = new Product(0);
            dv.setProduct(product);
            SizeDefinition sizeDefinition = new SizeDefinition(0);
            dv.setSizeDefinition(sizeDefinition);
            FinishingMethod finishingMethod = new FinishingMethod(0);
            dv.setFinishingMethod(finishingMethod);
            PackingNote packingNote = new PackingNote(0);
            dv.setPackingNote(packingNote);
            dv.setCauseNote(null);
            dv.setFixedAmount(false);

            // Fallback delivery date of 1 January 1970 in local time; the same Calendar is then
            // reused to build the initial deliveryDate from startDate.
            Calendar cal = Calendar.getInstance();
            cal.set(1970, 0, 1, 0, 0, 0);
            Date defaultDeliveryDate = new Date(cal.getTime().getTime());

            ArrayList valuesList = new ArrayList(2);

            // The size definition with code "-" must already be imported; its ID is used for every
            // record and in the finishing-method search.
            long idSizeDefinition = 0;
            try
            {
                idSizeDefinition = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "-");
            }
            catch (Exception exception)
            {
                log.addMessage("Failed to find in table SizeDefinition CODE -. Import first the SizeDefinition table.");
                stopConversion();
                ConversionMgr.exitOnError = true;
                return;
            }
            sizeDefinition.setID(idSizeDefinition);

            // The finishing method with code "-" is the default given to each record, before the
            // note number decides whether a customer-specific method replaces it.
            long idFinishingMethodMinus = 0;
            try
            {
                idFinishingMethodMinus = helperMgr.getIDByCode(trans, "FinishingMethod", "CODE", "FinishingMethod_ID", "-");
            } catch (Exception exception)
            {
                log.addMessage("Failed to find in table FinishingMethod CODE -. Import first the FinishingMethod table.");
                stopConversion();
                ConversionMgr.exitOnError = true;
                return;
            }

            // Appended to every lookup failure message.
            String importFailed = ".";
            cal.setTime(startDate);
            long idDistributionPoint = 0;
            long idProduct = 0;
            long idPackingNote = 0;
            String codeProduct = "";
            long articlePack = 0;
            long articleNo = 0;
            long idCustomer=0;
            long idDepartment=0;
            String noteNo="";
            Date deliveryDate=new Date(cal.getTime().getTime());
            // prevCustomerNo starts at -1 so the first record always triggers a customer lookup.
            long customerNo=0, prevCustomerNo=-1;
            boolean customerChanged=true;  //so we will fetch ID first time
            // prevCodeDepartment starts at -1 as a marker; on the first record, customerChanged
            // forces the department lookup anyway.
            Integer codeDepartment=new Integer(0),prevCodeDepartment=new Integer(-1);
            Double dummyDouble = new Double(0);
            Integer dummyInteger= new Integer(0);

            // Only Date carries a real value and the other key segments are zero, so
            // getGreaterOrEqual lands on the first key at or after startDate followed by zeros.
            // The third argument gives each segment's position in the key.
            dm.setKeyField("Date",startDate, 0);
            dm.setKeyField("Customer", dummyDouble, 8);
            dm.setKeyField("Department", dummyInteger, 16);
            dm.setKeyField("Distr. point", dummyInteger, 19);
            dm.setKeyField("Article", dummyDouble, 20);
            dm.setKeyField("Pack article", dummyDouble, 28);
            dm.setKeyField("Origin", dummyInteger, 36);
            dm.setKeyField("Serial no.", dummyInteger, 38);

            status = dm.getGreaterOrEqual();

            // Every branch that gives up on a record reads the next record and advances the
            // progress bar itself before continue, because continue skips the read at the bottom
            // of the loop. A false result from incrementProgressBar means the user stopped the
            // run.
            while (status == 0)
            {
                try
                {
                    if (stopConversion)
                    {
                        stopConversion();
                        ConversionMgr.exitOnError = true;
                        return;
                    }
                    // The customer number is stored as a double in the file and converted to long,
                    // which drops any fraction.
                    Double dblCustomerNo=(Double)dm.getField("Customer");
                    customerNo=dblCustomerNo.longValue();

                    // Records above maxCustomerNumber are skipped, because later dates may still
                    // hold customers in range. The cast to int truncates customer numbers beyond the int
                    // range.
                    if ((int)customerNo> maxCustomerNumber) //skip customers above the configured range
                    {
                        // Skips this record and reads the next one.
                        status=dm.readNextRecord();
                        if (!incrementProgressBar()) return;
                        continue;
                    }
                    else
                    {
                        // skip customers below the configured range
                        if ((int)customerNo < minCustomerNumber)
                        {
                            status=dm.readNextRecord();
                            if (!incrementProgressBar()) return;
                            continue;
                        }
                    }
                    // Only records inside the customer range are counted, so totalRecords leaves
                    // out skipped ones.
                    totalRecords++;

                    // customerChanged becomes true only when a new customer ID was fetched. That
                    // forces the department lookup below, because departments are looked up per
                    // customer ID. Example: customers 5, 5, 7, all with department 1, give lookups
                    // on the first and third record only.
                    customerChanged = false;
                    if(customerNo != prevCustomerNo)
                    {
                        idCustomer = 0;
                        try
                        {
                            // On failure prevCustomerNo is left unchanged, so the next record with
                            // the same number tries the lookup again.
                            idCustomer = helperMgr.getIDByCode (trans,"CUSTOMER","CUSTOMERNUMBER","CUSTOMER_ID", String.valueOf(customerNo));
                            prevCustomerNo = customerNo;
                            customerChanged = true;
                        }
                        catch(Exception exception)
                        {
                            log.addMessage(exception,"Failed to find in table Customer CUSTOMERNUMBER "+customerNo+importFailed);
                            status=dm.readNextRecord();
                            if (!incrementProgressBar()) return;
                            continue; //read next record if any error occures
                        }
                    }
                    codeDepartment=(Integer)dm.getField("Department");
                    // The department is cached by its code, so a lookup failure leaves
                    // prevCodeDepartment null and the next record tries again.
                    // distributionPoint keeps the last ID that was found.
                    if (customerChanged || !codeDepartment.equals(prevCodeDepartment))
                    {
                        prevCodeDepartment = null;
                        idDepartment=0;
                        try
                        {
                             idDepartment=helperMgr.getIDByCode (trans,"DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", codeDepartment, "CUSTOMER_ID", Long.toString(idCustomer));
                             idDistributionPoint = 0;
                        }
                        catch(Exception exception)
                        {
                            log.addMessage(exception,"Failed to find in table DEPARTMENT DEPARTMENTNUMBER "+codeDepartment+" for CUSTOMER "+customerNo+importFailed);
                            status=dm.readNextRecord();
                            if (!incrementProgressBar()) return;
                            continue; //read next record if any error occures
                        }
                        try {
                            // The distribution point is found by the department ID just fetched;
                            // its ID goes into the shared distributionPoint object only after both
                            // lookups succeed.
                            idDistributionPoint = helperMgr.getIDByCode(trans, "DISTRIBUTIONPOINT", "DEPARTMENT_ID", "DISTRIBUTIONPOINT_ID", Long.toString(idDepartment));
                        }
                        catch(Exception exception) {
                            log.addMessage(exception,"Failed to find DISTRIBUTIONPOINT for DEPARTMENT " + codeDepartment + importFailed);
                            status = dm.readNextRecord();
                            if (! incrementProgressBar())
                                return;
                            continue;
                        }
                        distributionPoint.setID(idDistributionPoint);
                        prevCodeDepartment = codeDepartment;
                    }
                    // A non-zero pack article takes precedence over the article number as the
                    // legacy product code. Example: pack article 0 with article 1234 gives "1234";
                    // pack article 5678 with article 1234 gives "5678".
                    codeProduct = "";
                    articlePack = ((Double)dm.getField("Pack article")).longValue();
                    articleNo = ((Double)dm.getField("Article")).longValue();
                    if (articlePack == 0) {
                        codeProduct =  Long.toString(articleNo);
                    }
                    else {
                        codeProduct =  Long.toString(articlePack);
                    }
                    idProduct = 0;
                    try
                    {
                        // Only products whose MODEL is N are matched.
                        idProduct = helperMgr.getIDByCode (trans,"PRODUCT","PRODUCT_ID","LEGACYPRODUCTCODE",codeProduct,"MODEL","N");
                    }
                    catch(Exception exception)
                    {
                        log.addMessage ("Failed to find in table Product LEGACYPRODUCTCODE " + codeProduct + importFailed);
                        status=dm.readNextRecord();
                        if (!incrementProgressBar()) return;
                        continue; //read next record if any error occures
                    }
                    product.setID(idProduct);
                    // Reset to the "-" method for every record, so a customer-specific method from
                    // an earlier record does not carry over.
                    finishingMethod.setID(idFinishingMethodMinus);
                    // The note number is read as a double and turned into the string of its long
                    // value. Example: 0.0 gives "0", which parses back to a value equal to
                    // dummyDouble and marks the variation as not processed; 17.0 gives "17".
                    noteNo=String.valueOf(((Double)dm.getField("Note no.")).longValue());
                    if (Double.valueOf(noteNo).equals(dummyDouble))
                    {
                        dv.setProcessed(false);
                        idPackingNote = -1;
                        try
                        {
                            // The call fills valuesList. Fewer than two entries counts as not
                            // found, and the first entry is read as the Long ID of the finishing
                            // method.
                            eConversionMgr.findFinishingmethodInProductListPerCustomer(valuesList, idProduct, idCustomer,idSizeDefinition);
                            if (valuesList==null || valuesList.size() < 2)
                            {
                            log.addMessage("Failed to find FinishingMethod in ProductListPerCustomer for customer/department/product/size "
                                               +customerNo+"/"+codeDepartment+"/"+codeProduct+"/-");
                            status=dm.readNextRecord();
                            if (!incrementProgressBar()) return;
                            continue; //read next record if any error occures
                            }
                            long finMethID = ((Long)valuesList.get(0)).longValue();
                            finishingMethod.setID(finMethID);
                        }
                        catch(Exception e)
                        {
                            log.addMessage("Failed to find FinishingMethod in ProductListPerCustomer for customer/department/product/size "
                                               +customerNo+"/"+codeDepartment+"/"+codeProduct+"/-");
                            status=dm.readNextRecord();
                            if (!incrementProgressBar()) return;
                            continue; //read next record if any error occures
                        }
                    }
                    else
                    {
                        // A non-zero note number marks the variation as processed and links it to
                        // the packing note with that number.
                        idPackingNote = 0;
                        dv.setProcessed(true);
                        try
                        {
                            idPackingNote = helperMgr.getIDByCode (trans,"PACKINGNOTE", "NOTENUMBER", "PACKINGNOTE_ID", noteNo);
                            packingNote.setID (idPackingNote);
                            dv.setPackingNote(packingNote);
                        }
                        catch (ExhaustedResultSetException e)
                        {
                            // No packing note has that number: the variation is still imported,
                            // without a packing note.
                            dv.setPackingNote(null);
                            idPackingNote = -1;
                        }
                        catch(Exception exception)
                        {
                            // Any other lookup error skips the record.
                            log.addMessage("Failed to find in table PackingNote NOTENUMBER " + noteNo + importFailed);
                            status=dm.readNextRecord();
                            if (!incrementProgressBar()) return;
                            continue; //read next record if any error occures
                        }
                    }
                    // The shared deliveryDate object is overwritten in place with this record's
                    // date before it is set on the variation.
                    deliveryDate.setTime(((java.util.Date)dm.getField("Date")).getTime());
                    deliveryDate=(deliveryDate==null?defaultDeliveryDate:deliveryDate);
                    dv.setDeliveryDate(deliveryDate);
                    dv.setOrigin(((Integer)dm.getField("Origin")).intValue());
                    dv.setAmount(((Integer)dm.getField("Quantity")).intValue());
                    dv.setReference((String)dm.getField("Reference"));
                    try
                    {
                        // Each successful import counts towards totalConverted, and every
                        // hundredth one commits the transaction. A run of 250 imports commits
                        // after the 100th and the 200th, and the rest at the end. An import
                        // failure is only logged, and the loop moves on.
                        id=eConversionMgr.importDeliveryVariations(dv);
                        dv.setID(id);
                         totalConverted++;
                         if(totalConverted % 100 == 0)
                             trans.commit();
                     }
                     catch (Exception ex)
                     {
                         log.addMessage(ex, "Failed to convert DeliveryVariations for Customer/Department/Product/Delivery date/Origin/Packing Note"
                                        + customerNo + "/" + codeDepartment + "/" + codeProduct + "/" + deliveryDate + "/" +
                                        dv.getOrigin() + "/" + noteNo);
                        }
                     }
                catch(NullPointerException e)
                {
                    // A NullPointerException anywhere in the record's processing is logged
                    // together with the record's key fields, and the loop falls through to read
                    // the next record.
                    String str = "NullPointer exception.Line date/customer/department/distrib.point/Article/Pack article/Origin/Serial no "+
                                   dm.getField("Date")+"/"+dm.getField("Customer")+"/"+dm.getField("Department")+"/"+dm.getField("Distr. point")+"/"+
                                   dm.getField("Article")+"/"+dm.getField("Pack article")+"/"+dm.getField("Origin")+"/"+dm.getField("Serial no.") +
                                   " not imported !";
                    ExceptionHandler.handleWithLogOnly(e, str);
                    log.addMessage(str);
                }
                status = dm.readNextRecord();
                if (!incrementProgressBar()) return;
            }
            // Status 9 is the normal end-of-file result, so only other non-zero statuses are
            // logged. Records above maxCustomerNumber are skipped and do not end the read.
            if (status != 9 && status != 0)
                log.addMessage("Finish to read N54_DVPD. Status is " + status);
            // Commits the records imported since the last multiple of 100, then closes the file
            // and logs the totals through stopConversion.
            trans.commit();
            stopConversion();
        }
        catch (Exception ex)
        {
            // Any other exception ends the run with a log entry; unlike the setup failures,
            // exitOnError is not set here.
            log.addMessage(ex, "Conversion failed for DeliveryVariations table.");
            log.end();
            return;
        }
        finally
        {
            try
            {
                // Errors while committing or closing the statements are swallowed, so the
                // transaction is still released.
                trans.commit();
                eConversionMgr.closeDeliveryVariations();
                eConversionMgr.closeFindFinishingmethodInProductListPerCustomer();
            }
            catch (Exception e)
            {

            }
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }

    /**
     * Advances the listener by one. A RemoteException from the listener counts as a user stop: the
     * file is closed, the totals are logged and false is returned so the caller returns at once.
     */
    private static boolean incrementProgressBar()
    {
        boolean b;
        try
        {
            progressBar.increment();
            b = true;
        }
        catch (RemoteException e)
        {
            log.addMessage(e, "Conversion was stopped by the user.");
            stopConversion();
            b = false;
        }
        return b;
    }

    /**
     * Closes the Btrieve file and writes the converted and in-range totals to the log. It runs on
     * normal completion as well as on a stop, and it assumes dm has already been created.
     */
    private static void stopConversion()
    {
        stopConversion = true;
        dm.closeFile();
        log.end(totalConverted, totalRecords);
    }
}
