package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.HashSet;

/**
 * Converts the delivery points of the customers: one DELIVERYPOINT per customer and "Delivery
 * Point" number of the route scheme (H99_Rsch.xtr), its CODE the number padded with zeros to two
 * digits, as ConversionRouteStop looks it up.
 */
public class ConversionDeliveryPoint
{
  private static IProgressBarListener progressBar;
  private static LogFile log = LogFile.getInstance();
  private static int itemsConverted;
  private static int itemsTotal;
  private static BtrieveDataManager routeSchemeDataManager;
  private static BtrieveDataManager b21DataManager;

  /**
   * Closes the files that are open and writes the end of the DeliveryPoint log.
   */
  public static void closeFiles()
  {
    // closeFiles is also called before the files are opened, and B21 may be missing, so either
    // manager can be null.
    if(routeSchemeDataManager != null)
      routeSchemeDataManager.closeFile();
    if(b21DataManager != null)
      b21DataManager.closeFile();
    log.setTableName("DeliveryPoint");
    log.end(itemsConverted, itemsTotal);
  }

  /**
   * Returns false when the user stopped the conversion, after the files are closed and the log
   * ended.
   */
  public static boolean incrementProgressBar()
  {
    try
    {
      progressBar.increment();
      return true;
    }
    catch(RemoteException re)
    {
      //conversion was stopped by the user !!
      log.addMessage(re, "Conversion was stopped by the user.");
      closeFiles();
      return false;
    }
  }

  /**
   * Reads the route scheme and inserts or updates the delivery points of each customer in the
   * customer range that is not privately owned, keyed by customer and code.
   */
  public static void convertDeliveryPointFromBtrieve(IProgressBarListener progressbar)
  {
    Transaction trans = null;
    // The fields are static, so every run must reset the counters and file managers before
    // closeFiles can be called.
    itemsConverted = 0;
    itemsTotal = 0;
    routeSchemeDataManager = null;
    b21DataManager = null;
    progressBar = progressbar;
    IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
    String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
    ConversionSettings conv = ConversionMgr.getConversionSettings();
    int minCustomerNumber = conv.getMinCustomerNumber();
    int maxCustomerNumber = conv.getMaxCustomerNumber();
    // A maximum of 0 means no upper limit.
    if(maxCustomerNumber == 0)
      maxCustomerNumber = 999999;

    log.start("DeliveryPoint");
    try
    {
      IPDDeliveryPoint pdDeliveryPoint = null;
      try
      {
        Session session = helperMgr.getSession();
        trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
        pdDeliveryPoint = (IPDDeliveryPoint) PDProvider.getInstance().getPersistenceDelegate(IPDDeliveryPoint.class, session);
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Session could not be retrieved.");
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }

      int status = 0; // 0 = successful
      long id = 0;
      long customerNumber = 0;
      long previousCustomerNumber = -1;
      long customerID = 0;
      boolean skipCustomer = false;
      Integer deliveryPointNr = null;
      String code = "";
      // customer number / code pairs already converted in this run
      HashSet donePairs = new HashSet();

      // open the route scheme
      try
      {
        routeSchemeDataManager = new BtrieveDataManager(btrieveDictionaryLoc, "Route scheme 4", "H99_Rsch.xtr");
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Conversion failed for DeliveryPoint table.");
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }
      status = routeSchemeDataManager.openFile();
      if(status != 0)
      {
        log.addMessageUnableToOpen("H99_Rsch.xtr", status);
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }

      // B21_apwr.btr is optional; without it no customer is skipped as privately owned.
      try
      {
        b21DataManager = new BtrieveDataManager(btrieveDictionaryLoc, "Add customer 4", "B21_apwr.btr");
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "B21_apwr.btr not found.");
      }
      if(b21DataManager != null)
      {
        status = b21DataManager.openFile();
        if(status != 0)
        {
          log.addMessage("B21_apwr cannot be opened. Status " + status);
          b21DataManager = null;
        }
      }

      try
      {
        progressBar.setMaxValue(routeSchemeDataManager.getNoRecords());
        progressBar.setValue(0);
      }
      catch(RemoteException re)
      {
        //conversion was stopped by the user !!
        log.addMessage("Conversion was stopped.");
        closeFiles();
        return;
      }

      DeliveryPoint deliveryPoint = new DeliveryPoint();
      Customer customer = new Customer();
      deliveryPoint.setCustomer(customer);

      // The route scheme is in route order, so every record is read and the customer range is
      // checked per record.
      routeSchemeDataManager.setKeyNumber(0);
      status = routeSchemeDataManager.readFirstRecord();

      while(status == 0)
      {
        try
        {
          // A record without a customer number throws a NullPointerException here; it is logged
          // with its route and stop and the loop goes on to the next record.
          customerNumber = ((Double)routeSchemeDataManager.getField("Customer Nr")).longValue();
          deliveryPointNr = (Integer)routeSchemeDataManager.getField("Delivery Point");
          if(deliveryPointNr != null)
          {
            // Delivery point codes are two digits padded with zeros, so 5 becomes "05".
            code = ABSUtil.LeftPad(String.valueOf(deliveryPointNr), 2, '0');
          }

          // The pair is added only once the range and null checks pass, so a repeated
          // customer/code pair later in the route scheme is skipped and counted neither as total
          // nor as converted.
          if(customerNumber >= minCustomerNumber && customerNumber <= maxCustomerNumber && deliveryPointNr != null
             && donePairs.add(customerNumber + "/" + code))
          {
            // if the customer number has changed then check B21 and get the customer ID
            if(customerNumber != previousCustomerNumber)
            {
              previousCustomerNumber = customerNumber;
              skipCustomer = false;
              if(b21DataManager != null)
              {
                b21DataManager.setKeyNumber(0);
                // B21 keys are six characters with the customer number right-aligned, so 42
                // becomes "    42"; a number longer than six digits is used unpadded.
                b21DataManager.setKeySize(6);
                //create the right-aligned customer key for B21
                String keyB21 = String.valueOf(customerNumber);
                while(keyB21.length() < 6)
                {
                  keyB21 = " " + keyB21;
                }
                b21DataManager.setKeyField("Primary key", keyB21, 0);
                // privately owned customers are not converted
                if(b21DataManager.readRecord() == 0 && "J".equals(b21DataManager.getField("Privately owned")))
                {
                  skipCustomer = true;
                }
              }
              if(!skipCustomer)
              {
                try
                {
                  customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
                  customer.setID(customerID);
                }
                catch(Exception ex)
                {
                  log.addMessage(ex, "Failed to find in customer CUSTOMERNUMBER " + customerNumber);
                  // All consecutive records of this customer are skipped until the customer number
                  // changes.
                  skipCustomer = true;
                }
              }
            }

            if(!skipCustomer)
            {
              // Only points of customers in range that are not skipped count toward the total
              // logged by closeFiles.
              itemsTotal++;
              // deliveryPoint and customer are reused for every record, so the ID and code must be
              // set each time before store or create.
              deliveryPoint.setCode(code);
              try
              {
                // An ExhaustedResultSetException means no row exists for this customer and code,
                // so the point is inserted below.
                id = helperMgr.getIDByCode(trans, "DELIVERYPOINT", "DELIVERYPOINT_ID", "CUSTOMER_ID", new Long(customerID),
                                           "CODE", code);
                // if the record already exists then update it
                deliveryPoint.setID(id);
                try
                {
                  pdDeliveryPoint.store(trans, deliveryPoint);
                  // Each point is committed on its own, so a failure rolls back only that point
                  // and the loop goes on.
                  trans.commit();
                  itemsConverted++;
                }
                catch(Exception ex)
                {
                  trans.rollback();
                  log.addMessage(ex, "Failed to update delivery point " + code + " for customer " + customerNumber);
                }
              }
              catch(ExhaustedResultSetException exhRSet)
              {
                // if the record does not exist then insert a new one
                deliveryPoint.setID(0);
                try
                {
                  pdDeliveryPoint.create(trans, deliveryPoint);
                  trans.commit();
                  itemsConverted++;
                }
                catch(Exception ex)
                {
                  trans.rollback();
                  log.addMessage(ex, "Failed to insert delivery point " + code + " for customer " + customerNumber);
                }
              }
              catch(Exception ex)
              {
                log.addMessage(ex, "Failed to find delivery point " + code + " for customer " + customerNumber);
              }
            }
          }
        }
        catch(NullPointerException nullPointerException)
        {
          String message = "Line with route/stop " + routeSchemeDataManager.getField("Route Nr") + "/" + routeSchemeDataManager.getField("Stop Nr") + " not imported!";
          ExceptionHandlerServer.handleWithLogOnly(nullPointerException, message);
          log.addMessage("Null pointer exception. " + message);
        }

        // read the next record
        status = routeSchemeDataManager.readNextRecord();

        // the files are already closed when the user stops the conversion
        if(!incrementProgressBar())
        {
          return;
        }
      }

      // 9 is the end-of-file status
      if((status != 9) && (status != 0))
      {
        log.addMessage("Finish to read H99_RSCH. Status is " + status + ".");
      }
      closeFiles();
    }
    catch(Exception e)
    {
      log.addMessage(e, "Conversion failed for DeliveryPoint table.");
      closeFiles();
    }
    finally
    {
      // This also runs on every early return inside the try, so the transaction is released on all
      // paths.
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }
}
