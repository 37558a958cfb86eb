/*
 * Converts invoice records from two Btrieve files, the journal headers in fin_ojk.btr and the
 * journal lines in fin_ojr.btr, into ARTransaction headers with ARTransactionDetail rows. The
 * single static method first opens both files and gets a session, a transaction and the
 * persistence delegates. It then walks the header records, either from a key built from the
 * financial start date or from the first record, and filters each one. For each header it keeps,
 * it creates the header and seeks the matching line records, creating one detail per line. It then
 * stores the summed amount and commits or rolls back that one invoice. The two static Class fields
 * are shared caches that are filled on first use.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionDetail;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Debtor;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDARTransactionDetail;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;

public class ConversionARTransaction {

  /**
   * Cached interface classes handed to PDProvider; each is filled by loadClass only while still
   * null, so the lookup by name happens once and later calls reuse the stored Class.
   */
  static Class pdARTransactionDetailClass;
  static Class pdARTransactionClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is an Error, so it
   * passes through the catch (Exception) handlers in the conversion method; only the finally block
   * still runs.
   */
  static Class loadClass(String className) {
    Class tmpClass;
    try {
      tmpClass = Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
    return tmpClass;
  }

  /**
   * Progress is reported once per header record read, whether the record is kept or skipped; a
   * RemoteException from the listener ends the run after closing both files and logging the counts
   * so far.
   */
  public static void convertARTransactionFromBtrieve(IProgressBarListener progressBar) {

    IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
    IPlantMgr plantMgr = ConversionMgr.getPlantMgr();

    String btrieveLoc = ConversionMgr.getBtrieveDictionaryLoc();
    ConversionSettings conv = ConversionMgr.getConversionSettings();
    ConversionMgr.getLanguage1();

    // A null start date means the whole header file is read from its first record; the customer
    // bounds only filter records that have a nonzero delivery customer number.
    Date startDateFiancialInfo = ConversionMgr.getConversionSettings().getStartDateFinancialInfo();
    int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
    int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();

    // itemsTotal counts headers that pass the sort code, invoice number, start date and customer
    // range filters; itemsConverted counts only invoices whose transaction was committed.
    int itemsConverted = 0;
    int itemsTotal = 0;
    int status_Ojr = 0;
    LogFile logFile = LogFile.getInstance();
    logFile.start("ARTransaction");

    String errorMsg = "";

    int status = 0;
    BtrieveDataManager dm = null;
    try {
      // Failing to construct either data manager sets exitOnError and returns before any session
      // or transaction exists, so the finally block below is not reached.
      dm = new BtrieveDataManager(btrieveLoc, "Journal", "fin_ojk.btr");
    }
    catch (Exception ex) {
      logFile.addMessage(ex, "Conversion failed for ARTRANSACTION table.");
      logFile.end();
      ConversionMgr.exitOnError = true;
      return;
    }

    BtrieveDataManager dm_ojr = null;
    try {
      dm_ojr = new BtrieveDataManager(btrieveLoc, "Journal lines", "fin_ojr.btr");
    }
    catch (Exception ex) {
      logFile.addMessage(ex, "Conversion failed for ARTRANSACTION DETAIL table.");
      logFile.end();
      ConversionMgr.exitOnError = true;
      return;
    }

    Transaction trans = null;
    Session session = null;
    EnhancedConversionMgr eConversionMgr = null;

    try {
      try {
        session = plantMgr.getSession();
        // The transaction is keyed by the system user profile's object ID and is released in the
        // finally block, including after the early return here.
        trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
      }
      catch (Exception ex) {
        logFile.addMessage(ex, "Session could not be retrieved.");
        ConversionMgr.exitOnError = true;
        return;
      }
      // The IH statements prepared on this manager serve the debtor and customer lookups in the
      // loop and are closed in the finally block.
      eConversionMgr = EnhancedConversionMgr.getInstance(session);
      IPDARTransaction pdARTransaction = (IPDARTransaction) (PDProvider.getInstance()).
          getPersistenceDelegate( (pdARTransactionClass == null ? (pdARTransactionClass =
          loadClass("obvatia.dal.billing.IPDARTransaction")) : pdARTransactionClass), session);

      IPDARTransactionDetail pdARTransactionDetail = (IPDARTransactionDetail) (PDProvider.getInstance()).
          getPersistenceDelegate( (pdARTransactionDetailClass == null ? (pdARTransactionDetailClass =
          loadClass("obvatia.dal.billing.IPDARTransactionDetail")) : pdARTransactionDetailClass), session);

      eConversionMgr.prepareIHStatements(trans);

      dm.setKeyNumber(0);
      status = dm.openFile();
      if (status != 0) {
        logFile.addMessageUnableToOpen("fin_ojk.btr", status);
        logFile.addMessage("Conversion was stopped.");
        logFile.end();
        ConversionMgr.exitOnError = true;
        return;
      }

      dm_ojr.setKeyNumber(0);
      status = dm_ojr.openFile();
      if (status != 0) {
        logFile.addMessageUnableToOpen("fin_ojr.btr", status);
        logFile.addMessage("Conversion was stopped.");
        logFile.end();
        ConversionMgr.exitOnError = true;
        return;
      }

      try {
        // The bar's maximum is the total record count of the header file, even when reading starts
        // at the start-date position further in.
        progressBar.setMaxValue(dm.getNoRecords());
      }
      catch (RemoteException re1) {
        logFile.addMessage("Conversion was stopped.");
        logFile.end();
        dm.closeFile();
        dm_ojr.closeFile();
        return;
      }

      ARTransaction arTransaction = null;
      ARTransactionDetail arTransactionDetail = null;
      // Every created header gets the invoice business unit from the settings and the single debit
      // invoice type looked up below.
      BusinessUnit bu = conv.getInvoiceBusinessUnit();
      Debtor billToCustomer = null;
      Customer delToCustomer = null;
      Date arTransDate = null;
      String sortCode = "";
      String sortCode2 = "";
      long id = 0;
      boolean loadOpenInvoices = false;
      ARTransactionType arTransactionTypeInvoice = null;

      try {
        // Finds the ARTRANSACTIONTYPE row with TYPENUMBER 1 and DEBITCREDIT "D"; if it is missing,
        // the run stops before any header is read.
        id = helperMgr.getIDByCode(trans, "ARTRANSACTIONTYPE", "ARTRANSACTIONTYPE_ID",
                                   "TYPENUMBER", new Long(1), "DEBITCREDIT", "D");
        arTransactionTypeInvoice = new ARTransactionType(id);
      }
      catch (RemoteException re1) {
        logFile.addMessage("ARTRANSACTIONTYPE invoice of type debit not defined. Conversion was stopped. ");
        logFile.end();
        dm.closeFile();
        dm_ojr.closeFile();
        return;
      }

      long idPlant = ConversionMgr.getConversionSettings().getProcessBusinessUnit().
          getPlant().getID();
      Plant plant = (Plant) plantMgr.getPlant(idPlant);
      // The default currency of the process plant's country is used for every header and sets the
      // rounding scale of every line amount.
      Currency currency = plant.getCountry().getDefaultCurrency();

      boolean skipRecord = false;
      if (startDateFiancialInfo != null) {
        // Builds the secondary key from the start date: the year minus 1900, with values of three
        // digits written as ":" plus the last part, and the week padded to two characters. For
        // example, 2015 week 7 gives minYear 115 and the key ":15" + " 7" + six spaces; ':'
        // follows '9' in ASCII, so these keys order after the 19xx years.
        int minYear = ABSUtil.getYearNumber(startDateFiancialInfo) - 1900;
        int minWeek = ABSUtil.getWeekNumber(startDateFiancialInfo);
        String year = (String.valueOf(minYear).length() > 2 ?
                       new StringBuffer(":").append(String.valueOf(minYear -
            100)).
                       toString() : String.valueOf(minYear));
        String week = (String.valueOf(minWeek).length() < 2 ?
                       ABSUtil.LeftPad(String.valueOf(minWeek), 2, ' ') :
                       String.valueOf(minWeek));
        // positionate on the start date
        dm.setKeyNumber(1);
        dm.setKeyField("Secondary_Key",
                       new StringBuffer(String.valueOf(year)).
                       append(week).append("      ").toString(), 0);
        // getGreaterOrEqual only positions on key 1; readRecord loads that record, and its status
        // is what starts the loop.
        status = dm.getGreaterOrEqual();
        status = dm.readRecord();
      }
      else {
        status = dm.readFirstRecord();
      }

      while (status == 0) {
        try {
          skipRecord = false;
          // Only records with sort code "F" and a nonzero invoice number are treated as invoices.
          sortCode = (String) dm.getField("Sort code");
          if (sortCode == null || !sortCode.equals("F")) {
            skipRecord = true;
          }
          long invNumber = (long) HelperTools.getDoubleValue( (Double) dm.
              getField("Invoice number"));
          if (invNumber == 0) {
            skipRecord = true;
          }

          if (!skipRecord) {
            double shortARTransDate = HelperTools.getDoubleValue( (Double) dm.
                getField("Invoice date"));
            // convert the short invoice date to a SQL date
            shortARTransDate = shortARTransDate + 19000000;
            try {
              arTransDate = HelperTools.doubleToSQLDateWithCheck(new Double(shortARTransDate));
            }
            catch (Exception e) {
              arTransDate = null;
              ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
            // skip invoices dated before the financial start date
            if (arTransDate != null && startDateFiancialInfo != null &&
                arTransDate.before(startDateFiancialInfo)) {
              skipRecord = true;
            }
          }

          long billToCustomerNumber = (long) HelperTools.getDoubleValue( (Double)
              dm.getField("Debtor number"));

          long delToCustomerNumber = (long) HelperTools.getDoubleValue( (Double)
              dm.getField("Customer number"));

          // A delivery customer number of 0 passes this check, so an invoice without a delivery
          // customer is still converted.
          if (delToCustomerNumber > 0 && (delToCustomerNumber < minCustomerNumber ||
                                          delToCustomerNumber > maxCustomerNumber)) {
            skipRecord = true;
          }

          // The total is counted before the null date check and the debtor checks, so invoices
          // rejected there still count in itemsTotal but not in itemsConverted.
          if (! (skipRecord)) {
            itemsTotal++;
          }

          if (arTransDate == null) {
            skipRecord = true;
          }

          if (!skipRecord) {
            try {
              // The debtor must exist and have billing info with an invoice address; each missing
              // level is logged with the invoice number and the record is skipped.
              billToCustomer = eConversionMgr.getDebtorInfoForIH(
                  billToCustomerNumber);
            }
            catch (Exception e) {
              ExceptionHandlerServer.addToLog(e.getMessage());
              billToCustomer = null;
            }
            if (billToCustomer == null) {
              logFile.addMessage(new StringBuffer("Bill to Customer ").append(
                  billToCustomerNumber).append(" not found. Invoice ").append(
                  invNumber).append(" not imported.").toString());
              skipRecord = true;
            }
            else if (billToCustomer.getCustomerBillingInfo() == null) {
              logFile.addMessage(new StringBuffer("Bill to Customer ").append(
                  billToCustomerNumber).
                                 append(" has no billing info. Invoice ").
                                 append(invNumber).append(" not imported.").
                                 toString());
              skipRecord = true;
            }
            else if (billToCustomer.getCustomerBillingInfo().getInvoiceAddress() ==
                     null) {
              logFile.addMessage(new StringBuffer("Bill to Customer ").append(
                  billToCustomerNumber).
                                 append(" has no invoice address. Invoice ").
                                 append(invNumber).append(" not imported.").
                                 toString());
              skipRecord = true;
            }
          }
          if (! (skipRecord)) {

            id = 0;
            try {
              // A missing delivery customer only drops the delivery link. Other exceptions raised
              // in this block are caught by neither this handler nor the per-record handler, so
              // they end the loop at the outer catch.
              delToCustomer = eConversionMgr.getCustomerInfoForIH(
                  delToCustomerNumber);

            }
            catch (ExhaustedResultSetException erse) {
              delToCustomer = null;
            }

            HelperTools.getIntegerValue( (Integer) dm.getField("Year"));
            HelperTools.getIntegerValue( (Integer) dm.getField("Week"));
            String turnoverSortCode = (String) dm.getField("Turnover sort code");

            // A new header is built for each invoice; only the bill-to and, when found, the
            // delivery customer links come from the lookups.
            arTransaction = new ARTransaction();

            //--businessunit
            arTransaction.setBusinessUnit(bu);

            //--billToCustomer
            arTransaction.setBillToCustomerLinK(new CustomerLink(billToCustomer.
                getID()));
            //--delToCustomer - IH, if applicable
            if (delToCustomer != null) {
              arTransaction.setDelToCustomerLink(new CustomerLink(delToCustomer.
                  getID()));
            }

            arTransaction.setInvoiceNumber(invNumber);

            //--Date
            arTransaction.setArtransactionDate(arTransDate);

            // Debit
            arTransaction.setDebitCredit("D");

            arTransaction.setARTransactionType(arTransactionTypeInvoice);

            // Currency Default
            arTransaction.setCurrency(currency);

            // PaymentType DEFAULT
            arTransaction.setPaymenttype(2);

            // exportStatus : G -> 1, J -> 2, otherwise 0
            arTransaction.setExportStatus(0);
            if (turnoverSortCode != null) {
              if (turnoverSortCode.equals("G")) {
                arTransaction.setExportStatus(1);
              }
              if (turnoverSortCode.equals("J")) {
                arTransaction.setExportStatus(2);
              }
            }

            // create the ARTransaction header first

            try {
              // The header is created first so that its generated ID is set on the object before
              // any detail references it.
              id = pdARTransaction.create(trans, arTransaction, false);
              arTransaction.setID(id);

              // search for lines from this invioce in ojr data
              String s = new StringBuffer("F").append(ABSUtil.LeftPad(String.
                  valueOf(invNumber), 6, ' ')).append("     0").toString();
              dm_ojr.setKeyNumber(0);
              dm_ojr.setKeySize(14);
              dm_ojr.setKeyField("Primary_key", s, 0);
              status_Ojr = dm_ojr.getGreaterOrEqual();
              status_Ojr = dm_ojr.readRecord();

              double sumAmounts = 0;

              boolean stopProcessingOjr = false;
              sortCode2 = (String) dm.getField("Sort code");
              while (status_Ojr == 0 && !stopProcessingOjr) {
                try {
                  double invNumber2 = HelperTools.getDoubleValue( (Double) dm_ojr.
                      getField("Invoice number"));
                  // The lines are read in key order, so the first line with another invoice number
                  // ends this invoice's lines. The continue re-tests the loop condition, which is
                  // now false, so no further record is read.
                  stopProcessingOjr = invNumber2 != invNumber || sortCode2 == null ||
                      ! (sortCode2.equals("F"));
                  if (stopProcessingOjr) {
                    continue;
                  }

                  Double turnoverGroupNumber = (Double) dm_ojr.getField(
                      "Turnover group");
                  // Lines with turnover group 0 are skipped without a detail; a missing group
                  // value throws NullPointerException, which is logged below before the next line
                  // is read.
                  if (turnoverGroupNumber.intValue() == 0) {

                    status_Ojr = dm_ojr.readNextRecord();
                    continue;
                  }

                  // errorMsg is set before each step that can fail, so the generic handler logs
                  // the stage that failed; a failed line is logged and skipped while the header is
                  // still committed.
                  errorMsg =
                      new StringBuffer(
                      "Failed to find TURNOVERGROUP with legacy code ").append(
                      turnoverGroupNumber).
                      toString();

                  long turnoverGroupID = helperMgr.getIDByCode(trans,
                      "TURNOVERGROUP", "LEGACYCODE",
                      "TURNOVERGROUP_ID", turnoverGroupNumber);
                  double amount = HelperTools.getDoubleValue( (Double) dm_ojr.
                      getField("Amount"));

                  // set the correct scale for this currency
                  amount = ABSUtil.round(amount,
                                         currency.getInvoiceAmountDecimals());
                  arTransactionDetail = new ARTransactionDetail();
                  arTransactionDetail.setDbFlag('I');
                  arTransactionDetail.setAmount(amount);
                  arTransactionDetail.setAmountInPlantCurrency(amount);
                  arTransactionDetail.setTurnoverGroup(new TurnoverGroup(
                      turnoverGroupID));
                  arTransactionDetail.setArtransaction(arTransaction);
                  errorMsg = new StringBuffer(
                      "Failed to create turnover group detail (invoice/turnovergroup) (").
                      append(invNumber).append("/").
                      append(turnoverGroupNumber).append(")").toString();
                  pdARTransactionDetail.create(trans, arTransactionDetail);

                  if (turnoverGroupNumber.intValue() != 0) {
                    sumAmounts = sumAmounts + amount;
                  }

                }
                catch (NullPointerException npe) {
                  // A NullPointerException on one line logs that line's primary key and then falls
                  // through to read the next line.
                  String strr = new StringBuffer(
                      "NullPointer exception." +
                      "Line with primary key ").append(dm_ojr.getField(
                      "Primary_key")).append(" not imported !").toString();
                  ExceptionHandlerServer.handleWithLogOnly(npe, strr);
                  logFile.addMessage(strr);
                }
                catch (Exception eInsert) {
                  logFile.addMessage(eInsert, errorMsg);
                }
                status_Ojr = dm_ojr.readNextRecord();
              } // end of of while loop for the OJR table

              // After the process ends for the detail records add to the ARtransaction
              // the calculated total.
              arTransaction.setAmount(sumAmounts);
              pdARTransaction.store(trans, arTransaction);

              // Each invoice is committed on its own, so a later failure cannot undo invoices
              // already converted.
              trans.commit();
              itemsConverted++;
            }
            catch (UniqueConstrainedException uce) {
              // Rolling back discards the header and any details created for this invoice in the
              // shared transaction.
              trans.rollback();
              logFile.addMessage(uce, new StringBuffer(
                  "Failed to insert ARTRANSACTION ").append(invNumber).append(
                  ". Transaction already exists.").toString());
            }
            catch (Exception eInsert) {
              trans.rollback();
              logFile.addMessage(eInsert, new StringBuffer(
                  "Failed to insert ARTRANSACTION ").append(invNumber).toString());
            }
          }
          // end of outer record
          status = dm.readNextRecord();
          try {
            progressBar.increment();
          }
          catch (RemoteException re) {
            dm.closeFile();
            dm_ojr.closeFile();
            logFile.addMessage(re, "Conversion was stopped by the user.");
            logFile.end(itemsConverted, itemsTotal);
            return;
          }

        }
        catch (NullPointerException npe) {
          // A NullPointerException anywhere in one header's processing logs that header's primary
          // key, then advances and reports progress as the normal path does.
          String strr = new StringBuffer("NullPointer exception." +
                                         "Line with primary key ").append(
              dm.getField("Primary_key")).append(" not imported !").toString();
          ExceptionHandlerServer.handleWithLogOnly(npe, strr);
          logFile.addMessage(strr);
          status = dm.readNextRecord();
          try {
            progressBar.increment();
          }
          catch (RemoteException re) {
            dm.closeFile();
            dm_ojr.closeFile();
            logFile.addMessage(re, "Conversion was stopped by the user.");
            logFile.end(itemsConverted, itemsTotal);
            return;
          }
        }
      }
      // On normal completion both files are closed and the counts are written to the log.
      dm.closeFile();
      dm_ojr.closeFile();
      logFile.end(itemsConverted, itemsTotal);
    }

    catch (Exception e) {
      // Other exceptions are logged here without the item counts; the finally block still runs.
      logFile.addMessage(e, "Conversion failed for ARTransaction table.");
    }
    finally {
      try {
        // Runs on every path that entered the outer try, including the return after a failed
        // session lookup, so the IH statements are closed and the transaction is released.
        eConversionMgr.closeIHStatements();
      }
      catch (Exception eex) {
        logFile.addMessage(eex, "Cannot close statements...");
        logFile.end(itemsConverted, itemsTotal);
      }
      if (trans != null) {
        TransactionManager.getInstance().releaseTransaction(trans);
      }
    }
  }
}
