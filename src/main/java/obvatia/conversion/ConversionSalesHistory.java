/*
 * Copies garment sales records from the legacy Btrieve file d71_verk.xtr into GarmentSalesHistory
 * rows, starting at the configured start week and keeping only customers within the configured
 * number range. Settings, managers and persistence delegates come from ConversionMgr. Each
 * record's legacy customer, department, wearer, product and size values are resolved to database
 * IDs through IHelperMgr before a history object is built and inserted. A single transaction
 * serves the whole run, is committed in batches and is released at the end, while fatal setup or
 * read failures set ConversionMgr.exitOnError.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.garment.GarmentSalesHistory;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

public class ConversionSalesHistory
{

  public ConversionSalesHistory()
  {
  }

  /**
   * Reports problems through LogFile and the exitOnError flag instead of throwing, so callers need
   * to check that flag after the call.
   */
  public static void convertSalesHistory(IProgressBarListener progressBar)
  {
    // Declared outside the try so the finally block can release it whichever path leaves the
    // method.
    Transaction trans = null;
    try
    {
      LogFile log = LogFile.getInstance();
      ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
      IPDQualityGrade pdQualityGrade = (IPDQualityGrade)PDProvider.getInstance().
        getPersistenceDelegate(IPDQualityGrade.class, customerMgr.getSession());
      IPDGarmentSalesHistory pdGarmentSalesHistory = (IPDGarmentSalesHistory)PDProvider.getInstance().
          getPersistenceDelegate(IPDGarmentSalesHistory.class, customerMgr.getSession());
      IPDUniqueItem pdUniqueItem = (IPDUniqueItem)PDProvider.getInstance().
             getPersistenceDelegate(IPDUniqueItem.class, customerMgr.getSession());
      IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
      String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
      EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
      int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
      int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
      // itemsConverted counts rows actually inserted; itemsTotal counts records that passed the
      // customer range filter, and log.end receives both.
      int itemsConverted = 0;
      int itemsTotal = 0;
      // The start date becomes a year/week pair because the legacy key used below starts with Year
      // and Week fields.
      Date startdate = ConversionMgr.getConversionSettings().getStartDateGarmentCharges();
      int startyear = ABSUtil.getYearNumberOfWeek(startdate);
      int startweek = ABSUtil.getWeekNumber(startdate);
      BtrieveDataManager dmd71 = null;

      log.start("Garment sales history");
      // This one transaction is passed to every lookup, insert and commit that follows.
      trans = TransactionManager.getInstance().getTransaction(customerMgr.getSession().getSysUserProfile().getObjectID());
      // Both business units are built once from their IDs and shared by every history row written
      // in this run.
      BusinessUnit processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
      BusinessUnit invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
      ArrayList allQualities = null;
      // A failure to read the quality grades logs one failed item and stops before the legacy file
      // is opened.
      try
      {
        allQualities = pdQualityGrade.getCollection(trans,null);
      }
      catch(Exception ex)
      {
        log.addMessage(ex,"Failed to find quality grades ! ");
        log.end(itemsConverted,1);
        ConversionMgr.exitOnError = true;
        return;
      }

      try
      {
        dmd71 = new BtrieveDataManager(btrieveDictionaryLoc,"Sale of Garment","d71_verk.xtr");
      }
      catch (Exception ex)
      {
        log.addMessage(ex,"Conversion failed for Sales history table.");
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }
      // A status of 0 means the file opened; any other value is logged with the file name and
      // aborts the run.
      int status_rec = dmd71.openFile();
      if (status_rec != 0)
      {
        log.addMessageUnableToOpen("d71_verk.xtr",status_rec);
        log.end(itemsConverted,1);
        ConversionMgr.exitOnError = true;
        return;
      }
      // The maximum is the file's record count; a RemoteException from the listener is treated as
      // a stop and ends the run without setting exitOnError.
      try
      {
        progressBar.setMaxValue(dmd71.getNoRecords());
        progressBar.setValue(0);
      }
      catch(RemoteException ex)
      {
        log.addMessage("Conversion stopped.");
        dmd71.closeFile();
        log.end(itemsConverted,itemsTotal);
        return;
      }

      int counter = 0;
      // Year, Week and a blank Barcode are set as the parts of key 0, and getGreaterOrEqual
      // positions on the first record not below that key; its status becomes the loop's entry
      // condition.
      dmd71.setKeyNumber(0);
      dmd71.setKeyField("Year",new Integer(startyear),0);
      dmd71.setKeyField("Week",new Integer(startweek),2);
      dmd71.setKeyField("Barcode","            ",4);
      status_rec = dmd71.getGreaterOrEqual();
      // set when the current record was skipped, so the next record is read first
      boolean force_continue = false;
      long customer_id = 0;
      long department_id = 0;
      long dpoint_id = 0;
      long wearer_id = 0;
      String errorMessage = "";
      QualityGrade newQualityGrade = null;
      QualityGrade usedQualityGrade = null;
      long id = 0L;
      // errorMessage is updated before each lookup so the catch logs which grade code (N for new,
      // U for used) could not be found.
      try
      {
        errorMessage = "Failed to find in table QualityGrade CODE N.";
        id = helperMgr.getIDByCode(trans,"QUALITYGRADE","CODE","QUALITYGRADE_ID","N");
        newQualityGrade = new QualityGrade(id);
        errorMessage = "Failed to find in table QualityGrade CODE U.";
        id = helperMgr.getIDByCode(trans,"QUALITYGRADE","CODE","QUALITYGRADE_ID","U");
        usedQualityGrade = new QualityGrade(id);
      }
      catch (Exception ex)
      {
        log.addMessage(ex,errorMessage);
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }
      try
      {
        // Runs until a read returns a non-zero status. A skip uses continue, which bypasses the
        // read at the end of the body, so on the next pass that read happens at the top instead.
        while (status_rec == 0)
        {
          try
          {
            if (force_continue)
            {
              status_rec = dmd71.readNextRecord();
              // A non-zero status here ends the loop and leads to the final commit.
              if (status_rec != 0)
              {
                break;
              }
              try
              {
                progressBar.increment();
              }
              catch(RemoteException ex)
              {
                dmd71.closeFile();
                log.addMessage(ex,"Conversion was stopped by the user.");
                log.setTableName("Sales history");
                log.end(itemsConverted,itemsTotal);
                return;
              }
            }
            // The customer number is stored as a Double and truncated to long. Only positive
            // numbers are range-checked, so 0 goes on to the lookup; with a range of 100 to 200,
            // customer 250 is skipped and 150 is processed.
            long customer_nr = ((Double)dmd71.getField("New Customer nr")).longValue();
            if (customer_nr > 0)
            {
              if (customer_nr < minCustomerNumber || customer_nr > maxCustomerNumber)
              {
                force_continue = true;
                continue;
              }
            }
            force_continue = false;
            itemsTotal++;
            // Decoding the bytes as ISO-8859-1 maps each byte to exactly one char before
            // decompressBarcode expands them; that charset is one every Java platform must
            // support.
            byte[] bytes = dmd71.getStringInBytesField("Barcode");
            String barcodeASCII = "";
            try
            {
              barcodeASCII = new String(bytes,"ISO-8859-1");
            }
            catch (UnsupportedEncodingException uee)
            {
              log.addMessage(uee,"Failed to convert barcode "+(String)dmd71.getField("Barcode"));
              force_continue = true;
              continue;
            }
            String barcode = ABSUtil.decompressBarcode(barcodeASCII);
            int year = ((Integer)dmd71.getField("Year")).intValue();
            int week = ((Integer)dmd71.getField("Week")).intValue();
            int day = ((Integer)dmd71.getField("Day")).intValue();
            // Day 0 is stored as 7; for example, a record with week 5 and day 0 gets its sales
            // date from day 7 of week 5.
            if (day == 0)
            {
              day = 7;
            }
            // IDs are reset for each record so a value from the previous record cannot carry over
            // when a lookup fails.
            customer_id = 0;
            // A missing customer, department, distribution point, product or size skips the
            // record, while a missing wearer or wearer employment is only logged and the row is
            // still written.
            try
            {
              customer_id = helperMgr.getIDByCode(trans,"CUSTOMER","CUSTOMERNUMBER","CUSTOMER_ID",new Long(customer_nr));
            }
            catch (Exception e)
            {
              log.addMessage(e,"Failed to find customer with number " + customer_nr);
              force_continue = true;
              continue;
            }
            int department_nr = ((Integer)dmd71.getField("New Departmentnr")).intValue();
            department_id = 0;
            try
            {
              // The department number is matched together with the resolved customer ID, so the
              // same number under another customer is not picked up.
              department_id = helperMgr.getIDByCode(trans,"DEPARTMENT","DEPARTMENT_ID","DEPARTMENTNUMBER",new Integer(department_nr),"CUSTOMER_ID",new Long(customer_id));
              dpoint_id = 0;
            }
            catch (Exception e)
            {
              log.addMessage(e,"Failed to find department with number/customer " + department_nr + "/" + customer_nr);
              force_continue = true;
              continue;
            }
            try
            {
              dpoint_id = helperMgr.getFirstID(trans,"DISTRIBUTIONPOINT","DISTRIBUTIONPOINT_ID","DEPARTMENT_ID",new Long(department_id));
            }
            catch (Exception e)
            {
              log.addMessage(e,"Failed to find first distributionpoint of department/customer " + department_nr + "/" + customer_nr);
              force_continue = true;
              continue;
            }
            long wearer_nr = ((Double)dmd71.getField("New Wearer number")).longValue();
            wearer_id = 0;
            try
            {
              // Wearers are also matched within the customer; a failed lookup leaves wearer_id at
              // 0, which skips the employment lookup below.
              wearer_id = helperMgr.getIDByCode(trans,"WEARER","WEARER_ID","WEARERNUMBER",new Long(wearer_nr),"CUSTOMER_ID",new Long(customer_id));
            }
            catch (Exception e)
            {
              log.addMessage(e,"Failed to find wearer with number/customer " + wearer_nr + "/" + customer_nr);
            }
            long weareremployment_id = 0L;
            if (wearer_id > 0)
            {
              try
              {
                weareremployment_id = helperMgr.getFirstID(trans,"WEAREREMPLOYMENT","WEAREREMPLOYMENT_ID","WEARER_ID",new Long(wearer_id));
              }
              catch (Exception e)
              {
                log.addMessage(e,"Failed to find first weareremployment of wearer " + wearer_nr);
              }
            }
            String product = (String)dmd71.getField("Garment Code");
            long product_id = 0;
            try
            {
              // Products are matched on their legacy code, with an extra MODEL column condition of
              // "Y" passed to the lookup.
              product_id = helperMgr.getIDByCode(trans,"PRODUCT","PRODUCT_ID","LEGACYPRODUCTCODE",product,"MODEL","Y");
            }
            catch (Exception e)
            {
              log.addMessage(e,"Failed to find product with legacycode " + product);
              force_continue = true;
              continue;
            }
            String size = (String)dmd71.getField("Size Code");
            long size_id = 0;
            try
            {
              size_id = helperMgr.getIDByCode(trans,"SIZEDEFINITION","CODE","SIZEDEFINITION_ID",size);
            }
            catch (Exception e)
            {
              log.addMessage(e,"Failed to find sizedefinition with code " + size);
              force_continue = true;
              continue;
            }
            String condition = (String)dmd71.getField("Condition");
            int quantity = ((Integer)dmd71.getField("Number")).intValue();
            // A stored quantity of 0 is written as 1.
            if (quantity == 0)
              quantity = 1;

            GarmentSalesHistory history = new GarmentSalesHistory();
            history.setProcessBusinessUnit(processBU);
            history.setInvoiceBusinessUnit(invoiceBU);
            // ABSUtil converts the legacy day number to a Java day-of-week value before the date
            // is built from year, week and day.
            history.setSalesdate(new Timestamp(ABSUtil.getDateFromYearWeekDay(year,week,ABSUtil.fromABSToJavaDayOfWeek(day)).getTime()));
            history.setCustomer(new Customer(customer_id));
            history.setDepartment(new Department(department_id));
            history.setDistributionPoint(new DistributionPoint(dpoint_id));
            if (weareremployment_id > 0)
              history.setWearerEmployment(new WearerEmployment(weareremployment_id));
            else
              history.setWearerEmployment(null);
            history.setProduct(new Product(product_id));
            history.setSizeDefinition(new SizeDefinition(size_id));
            history.setQuantity(quantity);
            history.setPrimaryID(barcode);
            history.setSalesPrice(((Double)dmd71.getField("Sales Price")).doubleValue());
            history.setStatus(0);
            history.setYear(year);
            history.setWeek(week);
            history.setDay(day);
            // Only the exact condition "N" gets the new grade; null or any other code is stored as
            // used.
            if (condition != null && condition.equals("N"))
              history.setQualityGrade(newQualityGrade);
            else
              history.setQualityGrade(usedQualityGrade);
            // Customer-related is true only when the field equals "J"; null or any other value
            // gives false.
            String customerrelated = (String)dmd71.getField("Customer Dependent");
            history.setCustomerRelated(customerrelated != null && customerrelated.equals("J"));

            history.setAmount(0d);
            try
            {
              // A row counts as a duplicate when a history with the same sales date, barcode and
              // process business unit already exists; duplicates are logged and not added to
              // itemsConverted.
              if (!eConversionMgr.existSalesHistory(trans,history.getSalesdate(),barcode,processBU.getID()))
              {
                pdGarmentSalesHistory.create(trans,history);
                itemsConverted++;
              }
              else
              {
                log.addMessage("Sales history already exists for year/week/barcode " + year + "/" + week + "/" + barcode);
              }
              // Commits each time itemsConverted sits on a multiple of 1000, so a long run is
              // written in batches; the commit after the loop covers the remainder.
              if (itemsConverted % 1000 == 0)
                trans.commit();
            }
            catch(Exception e)
            {
              // A failed duplicate check or insert is logged, and the loop moves on to the next
              // record.
              log.addMessage(e,"Failed to insert sales history year/week/barcode " + year + "/" + week + "/" + barcode);
            }
          }
          catch (NullPointerException ne)
          {
            // A NullPointerException during record handling is logged with the record's year, week
            // and barcode, and clearing force_continue lets the read at the bottom of the loop
            // move past the record.
            String message = "Nullpointer exception." +
                             "Line with year/week/barcode " + dmd71.getField("Year") +
                             "/" + dmd71.getField("Week") + "/" + ABSUtil.decompressBarcode((String)dmd71.getField("Barcode")) + " not imported !";
            ExceptionHandlerServer.handleWithLogOnly(ne,message);
            log.addMessage(message);
            force_continue = false;
          }
          // Normal advance to the next record; progress is incremented once for each record read,
          // either here or in the force_continue branch.
          status_rec = dmd71.readNextRecord();
          try
          {
            progressBar.increment();
          }
          catch(RemoteException ex)
          {
            dmd71.closeFile();
            log.addMessage(ex,"Conversion was stopped by the user.");
            log.setTableName("Sales history");
            log.end(itemsConverted,itemsTotal);
            return;
          }
        }
        // Commits the last partial batch before the file is closed and the totals are logged.
        trans.commit();
        dmd71.closeFile();
        log.end(itemsConverted,itemsTotal);
      }
      catch(Exception e)
      {
        // Any other exception inside the loop aborts the run: the file is closed and exitOnError
        // is set, while rows committed in earlier batches stay committed.
        e.printStackTrace();
        dmd71.closeFile();
        log.addMessage(e,"Conversion failed for Sales history table.");
        log.end(itemsConverted,itemsTotal);
        ConversionMgr.exitOnError = true;
      }
    }
    catch (Exception e)
    {
      // Catches failures from the setup steps above, such as obtaining managers, delegates or the
      // transaction.
      e.printStackTrace();
      ConversionMgr.exitOnError = true;
    }
    finally
    {
      // Runs on every exit path, including the early returns, so the transaction obtained above is
      // handed back.
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }
}
