/*
 * Copies locker records, each identified by a cupboard and a box, from the Btrieve file
 * "g93_kast.xtr" into the LOCKER table. Only customers in the configured number range are copied.
 * Existing lockers are updated and new ones added through the garment manager. The progress bar,
 * the Btrieve manager and the two counters are static fields shared by the entry point,
 * incrementProgressBar and closeFiles. closeFiles both closes the file and writes the summary for
 * the "Locker" table. Customer and delivery point IDs are looked up only when the customer number
 * changes between consecutive records.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.garment.Locker;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionLocker
{
  /**
   * Assigned by convertLockerFromBtrieve and used by incrementProgressBar, so it must be set
   * before the loop starts.
   */
  private static IProgressBarListener progressBar;
  private static LogFile log = LogFile.getInstance();
  private static int itemsConverted;
  private static int itemsTotal;
  /**
   * Null until the Btrieve manager is created, which closeFiles checks before closing.
   */
  private static BtrieveDataManager cupboardDataManager;

  /**
   * Also used on error paths, where the counts written are whatever was reached, zero on early
   * exits.
   */
  public static void closeFiles()
  {
    if(cupboardDataManager != null)
      cupboardDataManager.closeFile();
    log.setTableName("Locker");
    log.end(itemsConverted, itemsTotal);
  }

  /**
   * On a user stop this has already called closeFiles, so a caller receiving false must return
   * without closing again.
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

  public static void convertLockerFromBtrieve(IProgressBarListener progressbar)
  {
    Transaction trans = null;
    // The counters are static and keep their values between calls, so they are reset at the start
    // of each run.
    itemsConverted = 0;
    itemsTotal = 0;
    IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
    IGarmentMgr garmentMgr = ConversionMgr.getGarmentMgr();
    ConversionMgr.getEnhancedConversionMgr();
    String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
    ConversionSettings conv = ConversionMgr.getConversionSettings();
    // The range is inclusive: the scan starts at the minimum and stops after the last record whose
    // customer number is at most the maximum.
    int minCustomerNumber = conv.getMinCustomerNumber();
    int maxCustomerNumber = conv.getMaxCustomerNumber();

    boolean stopConversion = false;

    log.start("Locker");
    try
    {
      // let's get the session and the transaction

      try
      {
        TransactionManager tm = TransactionManager.getInstance();
        trans = tm.getTransaction(helperMgr.getSession().getSysUserProfile().
                                  getObjectID());
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Session could not be retrieved.");
        // Ends the log with zero counts before any record is read.
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }

      int status = 0; // 0 = successful
      long id = 0;
      long customerNumber = 0;
      long previousCustomerNumber = 0;
      long customerID = 0;
      Double auxDouble = new Double( (double)0);
      boolean bOk = true;
      String remark = "";
      String auxString = "";
      String auxString1 = "";
      String bankCode = "";
      String lockerCode = "";
      // Stored in the static field so incrementProgressBar can reach it.
      progressBar = progressbar;

      // open the Locker files

      try
      {
        cupboardDataManager = new
            BtrieveDataManager(btrieveDictionartLoc, "Cupboard p Cust 2",
                               "g93_kast.xtr");
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Conversion failed for Wearer table.");
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }

      status = cupboardDataManager.openFile();
      if(status != 0)
      {
        log.addMessageUnableToOpen("g93_kast.xtr", status);
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }

      try
      {
        progressBar.setMaxValue(cupboardDataManager.getNoRecords());
        progressBar.setValue(0);
      }
      catch(RemoteException re)
      {
        //conversion was stopped by the user !!
        log.addMessage("Conversion was stopped.");
        closeFiles();
        return;
      }

      // One Customer, Locker and DeliveryPoint are reused for all records. A value not overwritten
      // for a record keeps the previous record's value, such as the locker status when Status Code
      // is not B, V or N.
      Customer customer = new Customer();
      Locker locker = new Locker();
      DeliveryPoint deliveryPoint = new DeliveryPoint();
      locker.setCustomer(customer);
      locker.setDeliveryPoint(deliveryPoint);

      // fetch data from the btrieve file !!

      cupboardDataManager.setKeyNumber(0);
      // The 16-byte key places the customer number at offset 0, the cupboard at offset 8 and the
      // box at offset 12. With blank cupboard and box, the search lands on the first record whose
      // customer number is at least the minimum.
      cupboardDataManager.setKeySize(16);
      // customer nr
      cupboardDataManager.setKeyField("Customer Nr", new Double(minCustomerNumber),0);
      // cupboard nr
      cupboardDataManager.setKeyField("Cupboard Nr", "    ", 8);
      // box nr
      cupboardDataManager.setKeyField("Box Nr", "    ", 12);
      status = cupboardDataManager.getGreaterOrEqual();
      // The status returned by getGreaterOrEqual is overwritten, so only readRecord's status
      // decides whether the loop starts.
      status = cupboardDataManager.readRecord();
      if(status == 0)
      {
         auxDouble = (Double)cupboardDataManager.getField("Customer Nr");
         if(auxDouble == null)
           auxDouble = new Double( (double)0);
         customerNumber = auxDouble.longValue();
      }

      String cupboard = "";
      String box  = "";

      // Key 0 orders records by customer number first, so the first record past the maximum ends
      // the scan.
      while( (status == 0) && (customerNumber <= maxCustomerNumber))
      {

        try
        {

          itemsTotal++;
          bOk = true;

          // extract the customer number
          auxDouble = (Double)cupboardDataManager.getField("Customer Nr");
          if(auxDouble == null)
            auxDouble = new Double( (double)0);
          customerNumber = auxDouble.longValue();

          // if the customer number has changed then get the customer ID and delivery point ID
          if( (previousCustomerNumber == 0) ||
             (customerNumber != previousCustomerNumber) )
          {

            // get customer ID from customer number

            try
            {
              customerID = helperMgr.getIDByCode(trans,"CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.toString(customerNumber));
              customer.setID(customerID);
              try
              {
                 // The customer's first delivery point is used for every locker of that customer.
                 id = helperMgr.getFirstID("DELIVERYPOINT", "DELIVERYPOINT_ID", "CUSTOMER_ID", Long.toString(customerID));
                 deliveryPoint.setID(id);

              }

              catch(Exception ex)
              {
                log.addMessage(ex,"Failed to find first delivery point of customer " + customerNumber);
                bOk = false;
              }
            }
            catch(Exception ex)
            {
               log.addMessage(ex,"Failed to find in customer CUSTOMERNUMBER " + customerNumber);
               bOk = false;
            }

            if(bOk)
              previousCustomerNumber = customerNumber;
          }

          // only if the right customer id has been found proceed with the conversion

          if(bOk)
          {

             bankCode = (String)cupboardDataManager.getField("Cupboard Nr");
             cupboard = bankCode;
             if(bankCode != null)
               bankCode = bankCode.trim();

             lockerCode = (String)cupboardDataManager.getField("Box Nr");
             box = lockerCode;
             if(lockerCode != null)
               lockerCode = lockerCode.trim();

             // A record with cupboard "A12" and a blank box becomes locker "A12" with an empty
             // bank.
             if((bankCode != null) && !bankCode.equals("") && ((lockerCode == null) || lockerCode.equals("")) )
             {
                // Cupboard Nr is not relevant, it is actually the Locker Code
                lockerCode = bankCode;
                bankCode = "";
             }

             locker.setBank(bankCode);
             locker.setLocker(lockerCode);

             // set the locker status value
             auxString = (String)cupboardDataManager.getField("Status Code");
             // B or V maps to status 1 and N to status 3. A null Status Code throws the
             // NullPointerException handled below.
             if(auxString.equals("B") || auxString.equals("V"))
               locker.setLockerStatus((short) 1);
             if(auxString.equals("N"))
               locker.setLockerStatus((short) 3);

             // set the key combination

             String key = (String)cupboardDataManager.getField("Key");
             int serialNr = ( (Integer) cupboardDataManager.getField("Serialnr")).
                 intValue();
             int typeKey = ( (Integer) cupboardDataManager.getField("Type Key")).
                 intValue();
             locker.setKeyCombination(key);

             // set the remark/description

             locker.setRemark( (new StringBuffer(String.valueOf(serialNr))).append(" ").
                     append(typeKey).toString());

              try
              {
                // Matches on locker code, bank (an empty bank is passed as null) and customer ID.
                // A hit leads to an update, ExhaustedResultSetException to an insert, and any
                // other exception to a logged skip.
                id = helperMgr.getIDByCode(trans,"LOCKER", "LOCKER_ID", "LOCKER", lockerCode, "BANK", bankCode == null?null:(bankCode.equals("")?null:bankCode), "CUSTOMER_ID", Long.toString(customerID));
                locker.setID(id);

                // if the record already exists then update the LOCKER table

                try
                {
                   garmentMgr.updateLocker(locker);
                   itemsConverted++;
                }
                catch(Exception ex)
                {
                   log.addMessage(ex,"Failed to update locker/bank " + lockerCode + "/" + bankCode + " for customer " + customerNumber );
                }

              }  /// end of fetching the ID by code
              catch(ExhaustedResultSetException exhRSet)
              {
                // if the record does not exist then insert a new one in the LOCKER TABLE
                try
                {
                   garmentMgr.addLocker(locker);
                   itemsConverted++;
                }
                catch(Exception ex)
                {
                  log.addMessage(ex,"Failed to insert locker/bank " + lockerCode + "/" + bankCode + " for customer " + customerNumber );
                }
              }
              catch(Exception ex)
              {
                log.addMessage(ex,"Failed to find locker/bank " + lockerCode + "/" + bankCode + " for customer " + customerNumber );
              }
            }  // end of "if(bOK)"
          }
          catch(NullPointerException nullPointerException)
          {
            // Uses the raw cupboard and box values captured before trimming, so the log shows the
            // record as stored.
            String message = (new StringBuffer()).append("Line with customer/cupboard/box ").append(customerNumber).append("/").append(cupboard).append("/").append(box).append(" not imported!").toString();
            ExceptionHandlerServer.handleWithLogOnly(nullPointerException, message);
            log.addMessage((new StringBuffer()).append("Null pointer exception. ").append(message).toString());
          }

          // read the next record

          status = cupboardDataManager.readNextRecord();
          // Refreshing the customer number here lets the while condition test the new record
          // against the maximum.
          if(status == 0)
          {
            auxDouble = (Double)cupboardDataManager.getField("Customer Nr");
            if(auxDouble == null)
              auxDouble = new Double( (double)0);
            customerNumber = auxDouble.longValue();
          }

          // the files are already closed when the user stops the conversion
          if(!incrementProgressBar())
          {
            return;
          }

      }  /// end of the while( ((status == 0) -> read all the cupboards


      // Normal completion: closes the file and writes the counts.
      closeFiles();

    }  /// end of the main "try" block

    finally
    {
        // Runs on every exit, including early returns before a transaction was obtained.
        TransactionManager tm=TransactionManager.getInstance();
        tm.releaseTransaction(trans);
    }

  }
}
