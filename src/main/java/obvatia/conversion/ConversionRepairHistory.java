/*
 * Copies repair records from the Btrieve file r58_arep.xtr into repair history rows.
 * convertRepairHistory walks the file in key 0 order and filters each record by scan date and
 * customer number range. It then resolves the customer, wearer, first wearer employment,
 * distribution point, repair type and product IDs through the helper manager. Unless an equal row
 * already exists, it creates a RepairHistory through the persistence delegate. All lookups and
 * inserts share one transaction, committed in batches and at the end, while a progress bar
 * listener tracks records read and lets the user stop the run.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.scan.RepairType;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDRepairHistory;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Calendar;

public class ConversionRepairHistory
{
  /**
   * Interface classes are resolved by loadClass on first use in convertRepairHistory and cached
   * here, so later calls reuse them.
   */
  static Class uniqueItemClass;
  static Class repairHistoryClass;
  static Class productClass;

  /**
   * A missing class becomes a NoClassDefFoundError, an Error, so it is not caught by the method's
   * catch of Exception and propagates after the finally block runs.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Sets ConversionMgr.exitOnError when the file cannot be opened or an unexpected exception ends
   * the run. A user stop, signalled by a RemoteException from the progress bar, returns without
   * setting it.
   */
  public static void convertRepairHistory(IProgressBarListener progressBar)
  {
    Transaction trans = null;
    try
    {
      LogFile log = LogFile.getInstance();
      // get all objects need in this method to convert data
      ICustomerMgr custMgr = ConversionMgr.getCustomerMgr();
      IPDProduct pdProduct = (IPDProduct)PDProvider.getInstance().getPersistenceDelegate(productClass == null ? (productClass = loadClass("obvatia.dal.product.IPDProduct")) : productClass, custMgr.getSession());
      // Each delegate is looked up by its interface class and bound to the customer manager's
      // session.
      IPDRepairHistory pdRepairHistory = (IPDRepairHistory)PDProvider.getInstance().getPersistenceDelegate(repairHistoryClass == null ? (repairHistoryClass = loadClass("obvatia.dal.scan.IPDRepairHistory")) : repairHistoryClass, custMgr.getSession());
      IPDUniqueItem pdUniqueItem = (IPDUniqueItem)PDProvider.getInstance().getPersistenceDelegate(uniqueItemClass == null ? (uniqueItemClass = loadClass("obvatia.dal.scan.IPDUniqueItem")) : uniqueItemClass, custMgr.getSession());
      IHelperMgr hmgr = ConversionMgr.getHelperMgr();
      String DIRDICT = ConversionMgr.getBtrieveDictionaryLoc();
      EnhancedConversionMgr ecm = ConversionMgr.getEnhancedConversionMgr();
      // An empty prefix means repair codes are matched as they are; otherwise the prefix plus the
      // zero-padded code is matched.
      String buPrefix = ConversionMgr.getConversionSettings().getRepairTypePrefix();
      int min_cid = ConversionMgr.getConversionSettings().getMinCustomerNumber();
      int max_cid = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
      // tel counts inserted rows and tot counts records that passed both filters; both are handed
      // to log.end.
      int tel = 0, tot = 0;
      java.sql.Date startdate = ConversionMgr.getConversionSettings().getStartDateGarmentCharges();
      log.start("Repair history");

      // One transaction, taken for the system user's profile, carries every lookup and insert; the
      // finally block releases it on each exit path, including the early returns below.
      trans = TransactionManager.getInstance().getTransaction(custMgr.getSession().getSysUserProfile().getObjectID());
      // Process and invoice business units come from the conversion settings, and the same
      // instances are set on every created row.
      BusinessUnit processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
      BusinessUnit invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
      BtrieveDataManager dm = null;

      try
      {
        // Failure to build the data manager ends the conversion with exitOnError set before any
        // record is read.
        dm = new BtrieveDataManager(DIRDICT, "Repair of Garment 2", "r58_arep.xtr");
      }
      catch (Exception e)
      {
        log.addMessage(e, "Conversion failed for Repair history table.");
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }

      int status_rec = dm.openFile();
      // A nonzero Btrieve status means the file could not be opened; log.end receives tel, still
      // 0, and 1.
      if (status_rec != 0)
      {
        log.addMessageUnableToOpen("r58_arep.xtr", status_rec);
        log.end(tel, 1);
        ConversionMgr.exitOnError = true;
        return;
      }

      try
      {
        // The bar runs from 0 to the record count and is advanced once per record read. A
        // RemoteException here returns before any record is read, without setting exitOnError.
        progressBar.setMaxValue(dm.getNoRecords());
        progressBar.setValue(0);
      }
      catch (RemoteException ex)
      {
        log.addMessage("Conversion stopped.");
        dm.closeFile();
        log.end(tel, tot);
        return;
      }
      int counter = 0;
      dm.setKeyNumber(0);
      dm.startFile();
      status_rec = dm.readFirstRecord();
      // force_continue marks that the previous pass ended with continue, which skips the read at
      // the bottom of the loop, so the top of the loop must read and advance the bar instead. For
      // example, after record 1 is skipped by date, record 2 is read at the top.
      boolean force_continue = false;
      // Each ID is reset to 0 before its lookup, so a value from the previous record does not
      // carry into this one.
      long customer_id=0, dpoint_id = 0, wearer_id = 0;
      while (status_rec == 0)
      {
        try
        {
          if (force_continue)
          {
            status_rec = dm.readNextRecord();
            // End of file or a read error here leaves the loop and falls through to the final
            // commit.
            if (status_rec != 0) break;
            try
            {
              progressBar.increment();
            }
            catch (RemoteException ex)
            {
              dm.closeFile();
              log.addMessage(ex, "Conversion was stopped by the user.");
              log.setTableName("Repair history");
              log.end(tel, tot);
              return;
            }
          }
          java.sql.Date scandate = new java.sql.Date(((java.util.Date)dm.getField("Scandate")).getTime());

          // skip all records scanned before the start date
          if (ABSUtil.compareSQLDates(startdate, scandate) > 0)
          {
            force_continue = true;
            continue;
          }

          long customer_nr = ((Double)dm.getField("Customer number")).longValue();
          // A customer number of 0 or below passes this range check and is still imported, without
          // a customer if the lookup below fails.
          if (customer_nr > 0 && (customer_nr < min_cid || customer_nr > max_cid))
          {
            // customer outside the configured range: skip without logging
            force_continue = true;
            continue;
          }
          force_continue = false;
          tot++;
          // The barcode is read as raw bytes and mapped one byte per char with ISO-8859-1, so
          // every byte value survives before decompressBarcode expands it.
          byte[] bytes = dm.getStringInBytesField("Barcode");
          String barcodeASCII = "";
          try
          {
            barcodeASCII = new String(bytes, "ISO-8859-1");
          }
          catch (UnsupportedEncodingException uee)
          {
            log.addMessage(uee, "Failed to convert barcode " + (String)dm.getField("Barcode"));
            force_continue = true;
            continue;
          }
          String barcode = ABSUtil.decompressBarcode(barcodeASCII);
          customer_id = 0;
          // A failed customer lookup is only logged: customer_id stays 0, the wearer, employment
          // and distribution point lookups are skipped, and the record is still imported.
          try
          {
            customer_id = hmgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER",
              "CUSTOMER_ID", new Long(customer_nr));
          }
          catch (Exception e)
          {
            log.addMessage(e, "Failed to find customer with number " + customer_nr);
          }
          long wearer_nr = ((Double)dm.getField("Wearer")).longValue();
          wearer_id = 0;
          if (customer_id > 0)
          {
            try
            {
              wearer_id = hmgr.getIDByCode(trans, "WEARER", "WEARER_ID",
                "WEARERNUMBER", new Long(wearer_nr),
                "CUSTOMER_ID", new Long(customer_id));
            }
            catch (Exception e)
            {
              log.addMessage(e, "Failed to find wearer with number/customer " + wearer_nr + "/" + customer_nr);
            }
          }
          dpoint_id = 0;
          long weareremployment_id = 0;
          // Only the wearer's first wearer employment is used, and its distribution point is then
          // read from that same employment row.
          if (customer_id > 0 && wearer_id > 0)
          {
            try
            {
              weareremployment_id = hmgr.getFirstID(trans, "WEAREREMPLOYMENT", "WEAREREMPLOYMENT_ID", "WEARER_ID", new Long(wearer_id));
            }
            catch (Exception e)
            {
              log.addMessage(e, "Failed to find first weareremployment of wearer " + wearer_nr);
            }
          }
          if (weareremployment_id > 0)
          {
            try
            {
              dpoint_id = hmgr.getIDByCode(trans, "WEAREREMPLOYMENT", "WEAREREMPLOYMENT_ID",
                "DISTRIBUTIONPOINT_ID", new Long(weareremployment_id));
            }
            catch (Exception e)
            {
              log.addMessage(e, "Failed to find distributionpoint for first weareremployment of wearer " + wearer_nr);
            }
          }

          // The integer repair code is turned into text and trimmed before it is matched against
          // the repair type CODE.
          String repaircode = HelperTools.trim2(String.valueOf(((Integer)dm.getField("Repair code")).intValue()));
          long repair_id = 0;
          try
          {
            // With a non-empty prefix, the code is left-padded with '0' to width 4 and appended to
            // the prefix. Unlike customer or wearer failures, a failed repair type lookup skips
            // the record.
            repair_id = hmgr.getIDByCode(trans, "REPAIRTYPE", "CODE",
              "REPAIRTYPE_ID", buPrefix.equals("") ? repaircode : (buPrefix + ABSUtil.LeftPad(repaircode, 4, '0')));
          }
          catch (Exception e)
          {
            log.addMessage(e, "Failed to find repairtype " + repaircode);
            force_continue = true;
            continue;
          }
          String product = (String)dm.getField("Garment code");
          long product_id = 0;
          try
          {
            // The product is matched on its legacy code with MODEL "Y"; a failure skips the
            // record.
            product_id = hmgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID",
              "LEGACYPRODUCTCODE", product, "MODEL", "Y");
          }
          catch (Exception e)
          {
            log.addMessage(e, "Failed to find product with code " + product);
            force_continue = true;
            continue;
          }

          RepairHistory h = new RepairHistory();
          h.setBusinessUnit(processBU);
          h.setInvoicedBusinessUnit(invoiceBU);
          h.setPrimaryID(barcode);
          h.setRepairDate(new java.sql.Timestamp(scandate.getTime()));
          h.setRepairType(new RepairType(repair_id));
          h.setMinutes((Integer)dm.getField("Unit time"));
          h.setYear((Integer)dm.getField("Year"));
          h.setWeek((Integer)dm.getField("Week"));
          // Java's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and
          // ABSUtil.fromJavaToABSDayOfWeek maps it to the day value stored on the row.
          Calendar cal = Calendar.getInstance(); // HELPER FOR DAYOFWEEK
          cal.setTime(h.getRepairDate()); // HELPER FOR DAYOFWEEK
          h.setDay(ABSUtil.fromJavaToABSDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))); // HELPER FOR DAYOFWEEK
          // An unresolved customer, employment or distribution point is stored as null rather than
          // as an object with ID 0.
          if (customer_id > 0)
          {
            h.setCustomer(new Customer(customer_id));
          }
          else
          {
            h.setCustomer(null);
          }
          h.setPool(false);
          if (weareremployment_id > 0)
          {
            h.setWearerEmployment(new WearerEmployment(weareremployment_id));
          }
          else
            h.setWearerEmployment(null);
          if (dpoint_id > 0)
          {
            h.setDistributionPoint(new DistributionPoint(dpoint_id));
          }
          else
            h.setDistributionPoint(null);
          h.setProduct(new Product(product_id));
          h.setStatus(0);
          h.setAmount(0.0);

          try
          {
            // Duplicates are detected by repair date, barcode, repair type and process business
            // unit, so records matching an existing row on these fields are logged and not
            // created.
            if (!ecm.existRepairHistory(trans, h.getRepairDate(), barcode, repair_id, processBU.getID()))
            {
              pdRepairHistory.create(trans, h);
              tel++;
            }
            else
            {
              log.addMessage("Repair history already exists for barcode/scandate/repaircode " + barcode + "/" + scandate + "/" + repaircode);
            }
            // The batch commit tests tel after every record, not only after inserts. After the
            // 1000th insert it commits, and while the records that follow are duplicates tel stays
            // at 1000, so each of them commits again; the same holds while tel is 0.
            if (tel % 1000 == 0)
            {
              trans.commit();
            }
          }
          catch (Exception e)
          {
            // Insert or commit failures are logged, and the loop goes on with the next record.
            log.addMessage(e, "Failed to insert repair history barcode/scandate/repaircode " + barcode + "/" + scandate + "/" + repaircode);
          }
        }
        // log a null pointer exception for the current record and go on with the next one,
        // hiding the function call chain
        catch (NullPointerException e)
        {
          // The message rereads the current record's fields. force_continue is cleared because the
          // bottom of the loop reads the next record.
          String s = "Nullpointer exception." + "Line with barcode/scandate/repaircode " +
          ABSUtil.decompressBarcode((String)dm.getField("Barcode")) + "/" +
          dm.getField("Scandate") + "/" +
          dm.getField("Repair code") +
          " not imported !";
          ExceptionHandlerServer.handleWithLogOnly(e, s);
          log.addMessage(s);
          force_continue = false;
        }
        // Reached after a completed record or a NullPointerException; a nonzero status ends the
        // loop.
        status_rec = dm.readNextRecord();
        try
        {
          progressBar.increment();
        }
        catch (RemoteException ex)
        {
          // A user stop closes the file and ends the log without the final commit of rows created
          // since the last batch commit.
          dm.closeFile();
          log.addMessage(ex, "Conversion was stopped by the user.");
          log.setTableName("Repair history");
          log.end(tel, tot);
          return;
        }
      }
      // Commits the rows from the last partial batch.
      trans.commit();
      dm.closeFile();
      log.end(tel, tot);
    }
    catch (Exception e)
    {
      // Any exception that escapes the record handling, such as a ClassCastException from a field
      // read, ends the run here with exitOnError set.
      e.printStackTrace();
      LogFile.getInstance().end();
      ConversionMgr.exitOnError = true;
    }
    finally
    {
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }

}
