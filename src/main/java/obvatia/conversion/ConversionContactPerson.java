package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.HashSet;

/**
 * Converts the contact persons of the customers: one CONTACTPERSON (type 1, function "-") per
 * customer and "Contact Person" number of the route scheme (H99_Rsch.xtr), the number
 * ConversionRouteStop looks up.
 */
public class ConversionContactPerson
{
  /**
   * The state is static and shared with closeFiles and incrementProgressBar. It is reset at the
   * start of every run, so only one run can go at a time.
   */
  private static IProgressBarListener progressBar;
  private static LogFile log = LogFile.getInstance();
  private static int itemsConverted;
  private static int itemsTotal;
  private static BtrieveDataManager routeSchemeDataManager;
  private static BtrieveDataManager b21DataManager;

  /**
   * Closes the files that are open and writes the end of the ContactPerson log.
   */
  public static void closeFiles()
  {
    // closeFiles is also called before either file is opened, as on a session failure, so each
    // manager may still be null.
    if(routeSchemeDataManager != null)
      routeSchemeDataManager.closeFile();
    if(b21DataManager != null)
      b21DataManager.closeFile();
    // The log is shared through LogFile.getInstance, so the table name is set again before the
    // counts are written.
    log.setTableName("ContactPerson");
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
   * Reads the route scheme and inserts or updates the contact person of each customer in the
   * customer range that is not privately owned, keyed by customer and contact person number.
   */
  public static void convertContactPersonFromBtrieve(IProgressBarListener progressbar)
  {
    Transaction trans = null;
    // These are reset here because the static values of an earlier run would otherwise still be in
    // place.
    itemsConverted = 0;
    itemsTotal = 0;
    routeSchemeDataManager = null;
    b21DataManager = null;
    progressBar = progressbar;
    IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
    ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
    String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
    ConversionSettings conv = ConversionMgr.getConversionSettings();
    int minCustomerNumber = conv.getMinCustomerNumber();
    int maxCustomerNumber = conv.getMaxCustomerNumber();
    // A maximum of 0 means no upper limit.
    if(maxCustomerNumber == 0)
      maxCustomerNumber = 999999;

    log.start("ContactPerson");
    try
    {
      IPDContactPerson pdContactPerson = null;
      ContactPersonFunction contactPersonFunction = new ContactPersonFunction();
      try
      {
        Session session = customerMgr.getSession();
        // All lookups and writes of this run go through this one transaction, committed or rolled
        // back per contact person.
        trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
        pdContactPerson = (IPDContactPerson) PDProvider.getInstance().getPersistenceDelegate(IPDContactPerson.class, session);
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Session could not be retrieved.");
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }

      // the contact person function "-", inserted when missing as ConversionSupplier does
      long idContactPersonFunction = 0;
      try
      {
        // ExhaustedResultSetException means "-" does not exist, and it is inserted. Any other
        // failure stops the conversion.
        idContactPersonFunction = helperMgr.getIDByCode(trans, "CONTACTPERSONFUNCTION", "CODE", "CONTACTPERSONFUNCTION_ID", "-");
      }
      catch(ExhaustedResultSetException ex2)
      {
        try
        {
          contactPersonFunction.setCode("-");
          contactPersonFunction.addDescription(new DescriptionObject('I', ConversionMgr.getLanguage1(), "-"));
          idContactPersonFunction = customerMgr.addContactPersonFunction(contactPersonFunction);
        }
        catch(Exception ex)
        {
          log.addMessage(ex, "Failed to insert dummy '-' ContactPersonFunction.");
          closeFiles();
          ConversionMgr.exitOnError = true;
          return;
        }
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Failed to find dummy '-' ContactPersonFunction. Import first the ContactPersonFunction table");
        closeFiles();
        ConversionMgr.exitOnError = true;
        return;
      }
      // The ID is set whether the function was found or just inserted, so every contact person
      // points to it.
      contactPersonFunction.setID(idContactPersonFunction);

      int status = 0; // 0 = successful
      long id = 0;
      long customerNumber = 0;
      // -1 makes the first record in range run the B21 check and the customer lookup.
      long previousCustomerNumber = -1;
      long customerID = 0;
      boolean skipCustomer = false;
      Integer contactPersonNr = null;
      // customer number / contact person number pairs already converted in this run
      HashSet donePairs = new HashSet();

      // open the route scheme
      try
      {
        routeSchemeDataManager = new BtrieveDataManager(btrieveDictionaryLoc, "Route scheme 4", "H99_Rsch.xtr");
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Conversion failed for ContactPerson table.");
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
          // Set to null, so the failed B21 file is neither read nor closed and no customer is
          // skipped as privately owned.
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

      // One ContactPerson and one Customer are reused for every record. Only the customer ID, the
      // contact person number, the ID and the flag change per record.
      ContactPerson contactPerson = new ContactPerson();
      Customer customer = new Customer();
      contactPerson.setCustomer(customer);
      contactPerson.setSupplier(null);
      contactPerson.setContactPersonFunction(contactPersonFunction);
      contactPerson.setName("-");
      contactPerson.setPhone(null);
      contactPerson.setMobilePhone(null);
      contactPerson.setFax(null);
      contactPerson.setEMail(null);
      contactPerson.setInvoiceContactPerson(false);
      // a customer type contact person (2 is a supplier's)
      contactPerson.setType(1);

      // The route scheme is in route order, so every record is read and the customer range is
      // checked per record.
      routeSchemeDataManager.setKeyNumber(0);
      status = routeSchemeDataManager.readFirstRecord();

      while(status == 0)
      {
        try
        {
          // "Customer Nr" is read as a Double; longValue drops any fraction.
          customerNumber = ((Double)routeSchemeDataManager.getField("Customer Nr")).longValue();
          contactPersonNr = (Integer)routeSchemeDataManager.getField("Contact Person");

          // The pair key is a string, for example "4711/2". A pair seen again, an out-of-range
          // customer or a missing number is skipped without being counted.
          if(customerNumber >= minCustomerNumber && customerNumber <= maxCustomerNumber && contactPersonNr != null
             && donePairs.add(customerNumber + "/" + contactPersonNr))
          {
            // if the customer number has changed then check B21 and get the customer ID
            if(customerNumber != previousCustomerNumber)
            {
              previousCustomerNumber = customerNumber;
              skipCustomer = false;
              if(b21DataManager != null)
              {
                b21DataManager.setKeyNumber(0);
                b21DataManager.setKeySize(6);
                //create the right-aligned customer key for B21
                String keyB21 = String.valueOf(customerNumber);
                // Pads the number to the six-character key, for example 4711 becomes two spaces
                // followed by 4711.
                while(keyB21.length() < 6)
                {
                  keyB21 = " " + keyB21;
                }
                // Only a B21 record that is found and has "Privately owned" equal to "J" skips the
                // customer. A missing record does not.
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
                  // customerID and skipCustomer carry over to the following pairs of the same
                  // customer. If the customer shows up again after another one, it is checked
                  // again.
                  customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
                  customer.setID(customerID);
                }
                catch(Exception ex)
                {
                  log.addMessage(ex, "Failed to find in customer CUSTOMERNUMBER " + customerNumber);
                  // A customer that cannot be found is skipped for all its pairs until the
                  // customer number changes.
                  skipCustomer = true;
                }
              }
            }

            if(!skipCustomer)
            {
              itemsTotal++;
              contactPerson.setContactPersonNumber(contactPersonNr.intValue());
              try
              {
                // Found by customer ID and contact person number means an update.
                // ExhaustedResultSetException means an insert with ID 0. Any other failure is
                // logged and the pair skipped.
                id = helperMgr.getIDByCode(trans, "CONTACTPERSON", "CONTACTPERSON_ID", "CUSTOMER_ID", new Long(customerID),
                                           "CONTACTPERSONNUMBER", contactPersonNr);
                // if the record already exists then update it
                contactPerson.setID(id);
                contactPerson.setDbFlag('U');
                try
                {
                  pdContactPerson.store(trans, contactPerson, false);
                  // Each contact person is committed by itself, so a rollback drops only the
                  // record that failed.
                  trans.commit();
                  itemsConverted++;
                }
                catch(Exception ex)
                {
                  trans.rollback();
                  log.addMessage(ex, "Failed to update contact person " + contactPersonNr + " for customer " + customerNumber);
                }
              }
              catch(ExhaustedResultSetException exhRSet)
              {
                // if the record does not exist then insert a new one
                contactPerson.setID(0);
                contactPerson.setDbFlag('I');
                try
                {
                  pdContactPerson.create(trans, contactPerson);
                  trans.commit();
                  itemsConverted++;
                }
                catch(Exception ex)
                {
                  trans.rollback();
                  log.addMessage(ex, "Failed to insert contact person " + contactPersonNr + " for customer " + customerNumber);
                }
              }
              catch(Exception ex)
              {
                log.addMessage(ex, "Failed to find contact person " + contactPersonNr + " for customer " + customerNumber);
              }
            }
          }
        }
        catch(NullPointerException nullPointerException)
        {
          // The line is logged by its route and stop number, and reading goes on.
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
      // closeFiles also ends the log with itemsConverted and itemsTotal.
      closeFiles();
    }
    catch(Exception e)
    {
      log.addMessage(e, "Conversion failed for ContactPerson table.");
      // An unexpected failure closes the files and ends the log but leaves
      // ConversionMgr.exitOnError unset.
      closeFiles();
    }
    finally
    {
      // Reached on every path, including the early returns, where trans may still be null.
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }
}
