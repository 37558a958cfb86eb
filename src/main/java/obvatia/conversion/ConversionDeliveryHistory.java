/*
 * Moves delivered amounts between the legacy delivery notes and the delivery history, in both
 * directions. convertDeliveryHistory reads each note header of wis_afh.btr and dates it with
 * getTicketDate. It then resolves customer, department and distribution point IDs, walks the
 * note's lines in l67_afrg.xtr and sums them in memory into DeliveryHistory rows. Those rows are
 * written in one transaction through EnhancedConversionMgr statements, which it prepares first and
 * closes in its finally block. writeToDeliveryHistory goes the other way: it finds a note by
 * customer, department, year, week and day, with the year taken from getTicketDate, and updates or
 * adds the line of one product.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so no state is kept between calls.
 */
public class ConversionDeliveryHistory {

	  /**
	   * Converts the delivered amounts of the delivery notes (headers in wis_afh.btr, lines in
	   * l67_afrg.xtr) dated on or after the start date of the delivery history, for the customers
	   * in the configured range, into DELIVERYHISTORY rows: one row per customer, department,
	   * distribution point, product, finishing method and day, the amounts of all its lines
	   * added up. When history from the start date on already exists, each week written is
	   * deleted first. A setup failure sets ConversionMgr.exitOnError and returns.
	   */
	  public static void convertDeliveryHistory(IProgressBarListener progressBar)
	  {
	    // Stays null if no transaction is obtained; the finally block commits and releases
	    // whatever is held, also after the early returns below.
	    Transaction trans = null;
	    IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
	    EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
	    LogFile log = LogFile.getInstance();

	    log.start("DeliveryHistory");
	    try
	    {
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
	        // All three statements must be prepared before the loops use them; the finally block
	        // closes each one.
	        eConversionMgr.prepareDeliveryHistory(trans);
	        eConversionMgr.prepareDeliveryHistoryDelete(trans);
	        eConversionMgr.prepareFindFinishingmethodInProductListPerCustomer(trans);
	      }
	      catch (Exception ex)
	      {
	        log.addMessage(ex, "Failed to prepare statements.");
	        ConversionMgr.exitOnError = true;
	        return;
	      }

	      String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
	      Date startDate = ConversionMgr.getConversionSettings().getStartDateDeliveryHistory();
	      int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
	      int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
	      // A maximum customer number of 0 means no upper bound.
	      if (maxCustomerNumber == 0) maxCustomerNumber = 999999;
	      // The business units are new objects built from the configured IDs, and one pair is
	      // shared by all rows.
	      BusinessUnit processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
	      BusinessUnit invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());

	      int itemsConverted = 0;
	      int itemsTotal = 0;
	      int status = 0;
	      long sizeDefinitionID = 0;
	      long finishingMethodMinusID = 0;
	      long currencyID = 0;
	      boolean historyExists = false;
	      try {
	    	  // Rows get the size "-", the finishing method "-" as a fallback and the first
	    	  // currency found. historyExists is checked once here and decides whether weeks are
	    	  // deleted before writing.
	    	  sizeDefinitionID = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "-");
	    	  finishingMethodMinusID = helperMgr.getIDByCode(trans, "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", "-");
	    	  currencyID = helperMgr.getFirstID(trans, "CURRENCY", "CURRENCY_ID");
	    	  historyExists = eConversionMgr.existDeliveryHistory(startDate);
	      }catch(Exception err)
	      {
	    	  log.addMessage(err, "Failed to find SizeDefinition CODE -, FinishingMethod CODE -, a Currency or the existing delivery history.");
	    	  log.end();
	    	  ConversionMgr.exitOnError = true;
	    	  return;
	      }

	      BtrieveDataManager dm = null;
	      BtrieveDataManager dmL67 = null;
	      try
	      {
	        dm = new BtrieveDataManager(btrieveDictionaryLoc, "Deliv ticket header", "wis_afh.btr");
	        dmL67 = new BtrieveDataManager(btrieveDictionaryLoc, "Delivery note line", "l67_afrg.xtr");
	      } catch (Exception ex) {
	        log.addMessage(ex, "Conversion failed for DeliveryHistory table.");
	        log.end();
	        ConversionMgr.exitOnError = true;
	        return;
	      }
	      // Both files are opened even when the first one fails, so each failure is logged before
	      // the stop.
	      boolean stopConversion = false;
	      dm.setKeyNumber(0);
	      status = dm.openFile();
	      if (status != 0) {
	        log.addMessageUnableToOpen("WIS_AFH", status);
	        stopConversion = true;
	      }
	      dmL67.setKeyNumber(0);
	      status = dmL67.openFile();
	      if (status != 0) {
	        log.addMessageUnableToOpen("L67_AFRG", status);
	        stopConversion = true;
	      }
	      try {
	        progressBar.setMaxValue(dm.getNoRecords());
	        progressBar.setValue(0);
	      } catch (RemoteException err) {
	        stopConversion = true;
	      }
	      if (stopConversion) {
	        log.addMessage("Conversion stopped.");
	        dm.closeFile();
	        dmL67.closeFile();
	        log.end(itemsConverted, itemsTotal);
	        ConversionMgr.exitOnError = true;
	        return;
	      }

	      // The history rows by customer/department/distribution point/product/finishing method/date,
	      // so that the lines of several notes of one day add up to one row.
	      LinkedHashMap histories = new LinkedHashMap();
	      // Filled by findFinishingmethodInProductListPerCustomer and reused for every line.
	      ArrayList valuesList = new ArrayList(2);
	      long noteNumber = 0L;
	      long customerNumber = 0L;
	      // -1 matches no customer number, so the first note in range always looks up its
	      // customer. After a failed lookup it stays unchanged, so the next note of that customer
	      // tries again.
	      long prevCustomerNumber = -1L;
	      long customerID = 0L;
	      int depNumber = 0;
	      long depID = 0L;
	      long dipNumber = 0L;
	      long dipID = 0L;
	      String productCode = "";
	      long productID = 0L;
	      long finishingMethodID = 0L;
	      Double articleNumber = null;

	      status = dm.readFirstRecord();
	      while (status == 0) {
	        try
	        {
	          noteNumber = ((Double)dm.getField("Ticket number")).longValue();
	          // The derived date both filters the note and becomes part of the history key, so
	          // notes of the same day merge.
	          Date date = getTicketDate(dm);
	          customerNumber = ((Double)dm.getField("Customer number")).longValue();
	          // The start date is inclusive; both customer bounds are too.
	          if ((ABSUtil.compareSQLDates(startDate, date) <= 0) &&
	              (customerNumber >= minCustomerNumber) && (customerNumber <= maxCustomerNumber))
	          {
	            // itemsTotal counts notes in range; itemsConverted below counts only those whose
	            // lookups and lines all succeeded.
	            itemsTotal++;
	            boolean bOk = true;
	            // The customer ID is kept for consecutive notes of the same customer.
	            if (customerNumber != prevCustomerNumber) {
	              try {
	                customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
	                prevCustomerNumber = customerNumber;
	              }catch(Exception err)
	              {
	                log.addMessage(err, "Failed to find in table Customer CUSTOMERNUMBER " + customerNumber + " for delivery note " + noteNumber);
	                bOk = false;
	              }
	            }
	            if (bOk) {
	              depNumber = ((Integer)dm.getField("Department number")).intValue();
	              try {
	                // The department is looked up within the customer found above, and the
	                // distribution point below within that department.
	                depID = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER",
	                    new Integer(depNumber), "CUSTOMER_ID", new Long(customerID));
	              }catch(Exception err)
	              {
	                log.addMessage(err, "Failed to find in table Department Customer/Department " + customerNumber + "/" + depNumber
	                    + " for delivery note " + noteNumber);
	                bOk = false;
	              }
	            }
	            if (bOk) {
	              dipNumber = ((Integer)dm.getField("Distr. point number")).longValue();
	              try {
	                dipID = helperMgr.getIDByCode(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DISTRIBUTIONPOINTNUMBER",
	                    new Long(dipNumber), "DEPARTMENT_ID", new Long(depID));
	              }catch(Exception err)
	              {
	                log.addMessage(err, "Failed to find in table DISTRIBUTIONPOINT for customer/department/distribution point "
	                    + customerNumber + "/" + depNumber + "/" + dipNumber + " for delivery note " + noteNumber);
	                bOk = false;
	              }
	            }
	            if (bOk) {
	              // The history year is the week-year of the derived date, while week and day are
	              // the raw header values.
	              int year = ABSUtil.getYearNumberOfWeek(date);
	              int week = ((Integer)dm.getField("Week number")).intValue();
	              int day = ((Integer)dm.getField("Use on")).intValue();
	              // The lines of this note, from its first line until the first line of another note.
	              dmL67.setKeyField("Note", new Double(noteNumber), 0);
	              dmL67.setKeyField("Packorder", new Double(0.0), 8);
	              dmL67.setKeyField("Article number", new Double(0.0), 16);
	              dmL67.startFile();
	              // The loop also ends at the end of the file or on any read error.
	              while (dmL67.readNextRecord() == 0) {
	                try {
	                  if (((Double)dmL67.getField("Note")).longValue() != noteNumber) {
	                    break;
	                  }
	                  // A non-integral article number is no product code: the pack article number is.
	                  articleNumber = (Double)dmL67.getField("Article number");
	                  if (articleNumber.intValue() != articleNumber.doubleValue())
	                    articleNumber = (Double)dmL67.getField("Pack article nr");
	                  // For example, an article number of 1234.5 falls back to its pack article
	                  // number, while 1234.0 gives the code "1234".
	                  productCode = String.valueOf(articleNumber.intValue());
	                  try {
	                    productID = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE",
	                        productCode, "MODEL", "N");
	                  }catch(Exception err)
	                  {
	                    log.addMessage(err, "Failed to find in table Product LEGACYPRODUCTCODE " + productCode
	                        + " in delivery note " + noteNumber);
	                    bOk = false;
	                    // Only this line is skipped; the rest of the note is still summed, but the
	                    // note no longer counts as converted.
	                    continue;
	                  }
	                  // The finishing method of the customer's product list, else "-".
	                  finishingMethodID = finishingMethodMinusID;
	                  try {
	                    // Two or more values mean a match, and the first value is the finishing
	                    // method ID; any failure keeps "-".
	                    eConversionMgr.findFinishingmethodInProductListPerCustomer(valuesList, productID, customerID, sizeDefinitionID);
	                    if (valuesList.size() >= 2)
	                      finishingMethodID = ((Long)valuesList.get(0)).longValue();
	                  }catch(Exception ex)
	                  {
	                  }
	                  // The key uses legacy numbers and the product code, for example
	                  // "1001/2/3/1234/17/" followed by the date text for finishing method ID 17,
	                  // so two notes of that day add into one row.
	                  String key = customerNumber + "/" + depNumber + "/" + dipNumber + "/" + productCode + "/"
	                      + finishingMethodID + "/" + date;
	                  // The LinkedHashMap keeps first-seen order, so rows are written in the order
	                  // their first lines were read.
	                  DeliveryHistory dh = (DeliveryHistory)histories.get(key);
	                  if (dh == null) {
	                    dh = new DeliveryHistory();
	                    dh.setDeliveryDate(date);
	                    dh.setYear(year);
	                    dh.setWeek(week);
	                    dh.setDayNumber(day);
	                    // The link IDs are the IDs of the customer, department, distribution point,
	                    // product and size.
	                    dh.setCustomerLink(new CustomerLink(customerID));
	                    DepartmentLink departmentLink = new DepartmentLink();
	                    departmentLink.setID(depID);
	                    dh.setDepartmentLink(departmentLink);
	                    DistributionPointLink distributionPointLink = new DistributionPointLink();
	                    distributionPointLink.setID(dipID);
	                    dh.setDistributionPointLink(distributionPointLink);
	                    dh.setProductLink(new ProductLink(productID));
	                    dh.setSizeDefinitionLink(new SizeDefinitionLink(sizeDefinitionID));
	                    dh.setFinishingMethod(new FinishingMethod(finishingMethodID));
	                    dh.setCurrency(new Currency(currencyID));
	                    // Prices and discount are always 0; only the amounts are converted.
	                    dh.setPrice(0d);
	                    dh.setInternalPrice(0d);
	                    dh.setDiscount(0d);
	                    dh.setProcessBusinessUnit(processBU);
	                    dh.setInvoiceBusinessUnit(invoiceBU);
	                    histories.put(key, dh);
	                  }
	                  // Ordered is the standard amount plus the variation, the shortage what is still
	                  // to be delivered.
	                  dh.setAmountOrdered(dh.getAmountOrdered() + ((Integer)dmL67.getField("Standard")).intValue()
	                      + ((Integer)dmL67.getField("Mutation")).intValue());
	                  // Each amount adds up across every line that maps to the same key, whichever
	                  // note it came from.
	                  dh.setAmountDelivered(dh.getAmountDelivered() + ((Integer)dmL67.getField("Delivered")).intValue());
	                  dh.setAmountShortage(dh.getAmountShortage() + ((Integer)dmL67.getField("Difference")).intValue());
	                }
	                catch (NullPointerException err) {
	                  // A line with a missing field is logged by its key and marks the note as
	                  // failed, and the loop reads on.
	                  String str = "NullPointer exception." + "Delivery note line note/packorder/articlenumber "
	                      + dmL67.getField("Note") + "/" + dmL67.getField("Packorder") + "/"
	                      + dmL67.getField("Article number") + " not imported !";
	                  ExceptionHandlerServer.handleWithLogOnly(err, str);
	                  log.addMessage(str);
	                  bOk = false;
	                }
	              }
	            }
	            if (bOk)
	              itemsConverted++;
	          }
	        }
	        catch (NullPointerException err)
	        {
	          // A header with a missing field is logged and skipped; the read below still
	          // advances.
	          String str = "NullPointer exception." + "Delivery note " + dm.getField("Ticket number") + " not imported !";
	          ExceptionHandlerServer.handleWithLogOnly(err, str);
	          log.addMessage(str);
	        }

	        status = dm.readNextRecord();
	        try {
	          progressBar.increment();
	        } catch (RemoteException ex) {
	          // A stop from the progress bar returns before anything is written, so the rows
	          // summed so far are not stored.
	          log.addMessage(ex, "Conversion was stopped by the user.");
	          dm.closeFile();
	          dmL67.closeFile();
	          log.end(itemsConverted, itemsTotal);
	          return;
	        }
	      }
	      // Status 9 is the normal end of file. Any other non-zero status is logged with the last
	      // note number, and the rows read so far are still written.
	      if ((status != 9) && (status != 0)) {
	        log.addMessage("Finish to read WIS_AFH. Status is " + status + ". Last read Note Number is " + noteNumber);
	      }
	      dm.closeFile();
	      dmL67.closeFile();

	      // Writes the rows; a week that already has history is deleted once before its first row.
	      HashSet deletedWeeks = new HashSet();
	      int rowsWritten = 0;
	      for (Iterator it = histories.entrySet().iterator(); it.hasNext(); ) {
	        Map.Entry entry = (Map.Entry)it.next();
	        String key = (String)entry.getKey();
	        DeliveryHistory dh = (DeliveryHistory)entry.getValue();
	        try {
	          if (historyExists) {
	            // The week key drops the date from the row key and adds year and week, for example
	            // "1001/2/3/1234/17/Y/W". deleteAllForWeek then runs once for each such
	            // combination, before its first row is written.
	            String weekKey = key.substring(0, key.lastIndexOf('/')) + "/" + dh.getYear() + "/" + dh.getWeek();
	            if (deletedWeeks.add(weekKey))
	              eConversionMgr.deleteAllForWeek(dh);
	          }
	          eConversionMgr.importDeliveryHistory(dh);
	          rowsWritten++;
	          // Commits every 1000 rows, so earlier batches stay committed when a later row fails;
	          // a failed row is only logged and the loop goes on.
	          if (rowsWritten % 1000 == 0)
	            trans.commit();
	        }
	        catch (Exception ex) {
	          log.addMessage(ex, "Failed to insert/update delivery history customer/department/distribution point/product/finishing method/date " + key);
	        }
	      }
	      // Commits the last partial batch; the finally block commits once more.
	      trans.commit();
	      log.addMessage(rowsWritten + " delivery history rows written.");
	      log.end(itemsConverted, itemsTotal);
	    }
	    catch (Exception err)
	    {
	      // Any other failure sets exitOnError, and the batches committed before it stay.
	      err.printStackTrace();
	      log.addMessage(err, "Conversion failed for DeliveryHistory table.");
	      log.end();
	      ConversionMgr.exitOnError = true;
	    }
	    finally {
	      // Errors from the final commit or from the closes are ignored, so the release below is
	      // always reached.
	      try {
	        trans.commit();
	        eConversionMgr.closeDeliveryHistory();
	        eConversionMgr.closeDeliveryHistoryDelete();
	        eConversionMgr.closeFindFinishingmethodInProductListPerCustomer();
	      }
	      catch (Exception err)
	      {
	      }
	      TransactionManager.getInstance().releaseTransaction(trans);
	    }
	  }

	  /**
	   * The day a delivery note header of wis_afh.btr is for: its "Week number" and "Use on" day in
	   * the year of its "Delivery date", a year back or on when that lands over 300 days away (the
	   * turn of the year), as ConversionPackingNote dates its notes.
	   */
	  static Date getTicketDate(BtrieveDataManager dm)
	  {
	    // The stored value plus 19000000 is what doubleToSQLDateWithCheck turns into the delivery
	    // date, which is used only for its year and for the distance checks.
	    Date deliveryDate = HelperTools.doubleToSQLDateWithCheck(
	        new Double(((Double)dm.getField("Delivery date")).doubleValue() + 19000000));
	    int year = ABSUtil.getYearNumber(deliveryDate);
	    int week = ((Integer)dm.getField("Week number")).intValue();
	    // The legacy "Use on" day is turned into a Java day of week before the date is built.
	    int day = ABSUtil.fromABSToJavaDayOfWeek(((Integer)dm.getField("Use on")).intValue());
	    Date date = ABSUtil.getDateFromYearWeekDay(year, week, day);
	    // The two checks try the year before or the year after when the date built from the week
	    // lies more than 300 days from the delivery date, one way or the other. A date within 300
	    // days is kept as built.
	    if (ABSUtil.getDaysBetween(date, deliveryDate) > 300)
	      date = ABSUtil.getDateFromYearWeekDay(year - 1, week, day);
	    if (ABSUtil.getDaysBetween(deliveryDate, date) > 300)
	      date = ABSUtil.getDateFromYearWeekDay(year + 1, week, day);
	    return date;
	  }

	  /**
	   * Writes a delivery history row back to the legacy delivery note line: the line of the product
	   * (article number) in the note of wis_afh.btr of this customer, department (pgNr), year, week
	   * and day gets "Delivered" and "Difference"; a note without such a line gets a new one. No
	   * such note, or an open, read or write failure, is thrown as an Exception.
	   */
	  public static void writeToDeliveryHistory(int year, int week, int day,
	                                            long oldDelcustomerNr, int pgNr, long oldProductNr,
	                                            int plDelAmnt, int toBeDelivered) throws Exception
	  {
	    // Reads the files under the dictionary location from ABSUtil plus "\data", not under the
	    // conversion settings.
	    String btrieveDictionaryLoc = ABSUtil.getDictionaryLoc() + "\\data";
	    int status = 0;

	    BtrieveDataManager dm = new BtrieveDataManager(btrieveDictionaryLoc, "Deliv ticket header", "wis_afh.btr");
	    dm.setKeyNumber(0);
	    status = dm.openFile();
	    if (status != 0) {
	      dm.closeFile();
	      throw new Exception("Unable to open wis_afh.btr. Status " + status);
	    }
	    // The first note of this customer, department, week, day and year.
	    status = dm.readFirstRecord();
	    // Scans in key order, and the first matching header wins, so any other note of the same
	    // day is left untouched.
	    while (status == 0)
	    {
	      // Week and day are compared with the raw header values, and the year with the week-year
	      // of getTicketDate.
	      if ((((Double)dm.getField("Customer number")).longValue() == oldDelcustomerNr)
	          && (((Integer)dm.getField("Department number")).intValue() == pgNr)
	          && (((Integer)dm.getField("Week number")).intValue() == week)
	          && (((Integer)dm.getField("Use on")).intValue() == day)
	          && (ABSUtil.getYearNumberOfWeek(getTicketDate(dm)) == year))
	        break;
	      status = dm.readNextRecord();
	    }
	    // A non-zero status here means the scan stopped, for example at the end of the file,
	    // without finding a match.
	    if (status != 0) {
	      dm.closeFile();
	      throw new Exception("No delivery note for customer/department/year/week/day " + oldDelcustomerNr + "/"
	        + pgNr + "/" + year + "/" + week + "/" + day + ". Status " + status);
	    }
	    // The note number stays a double because it fills the line key.
	    double noteNumber = ((Double)dm.getField("Ticket number")).doubleValue();
	    dm.closeFile();

	    dm = new BtrieveDataManager(btrieveDictionaryLoc, "Delivery note line", "l67_afrg.xtr");
	    dm.setKeyNumber(0);
	    status = dm.openFile();
	    if (status != 0) {
	      dm.closeFile();
	      throw new Exception("Unable to open l67_afrg.xtr. Status " + status);
	    }
	    // The line of the product, or the pack order after the note's last one for a new line.
	    Double packorder = null;
	    // For a new line, the product number becomes its article number.
	    Double articleNumber = new Double(oldProductNr);
	    double lastPackorder = 0.0D;
	    dm.setKeyField("Note", new Double(noteNumber), 0);
	    dm.setKeyField("Packorder", new Double(0.0), 8);
	    dm.setKeyField("Article number", new Double(0.0), 16);
	    dm.startFile();
	    // The scan stops at the first line of another note or at any read failure.
	    while ((dm.readNextRecord() == 0) && (((Double)dm.getField("Note")).doubleValue() == noteNumber))
	    {
	      Double number = (Double)dm.getField("Article number");
	      Double code = number;
	      // Same rule as in the conversion: a non-integral article number is matched by its pack
	      // article number, but a matched line keeps its own article number in the key.
	      if (code.intValue() != code.doubleValue())
	        code = (Double)dm.getField("Pack article nr");
	      if (code.longValue() == oldProductNr) {
	        packorder = (Double)dm.getField("Packorder");
	        articleNumber = number;
	        break;
	      }
	      // Tracks the highest pack order; for example, lines at 1, 2 and 4 with no match give a
	      // new line at 5.
	      lastPackorder = Math.max(lastPackorder, ((Double)dm.getField("Packorder")).doubleValue());
	    }
	    if (packorder == null)
	      packorder = new Double(lastPackorder + 1);

	    // The key of the line to read with a lock: either the matched line or the new pack order.
	    dm.setKeyField("Note", new Double(noteNumber), 0);
	    dm.setKeyField("Packorder", packorder, 8);
	    dm.setKeyField("Article number", articleNumber, 16);
	    status = dm.readRecordLock();

	    // An existing line gets only "Delivered" and "Difference"; its "Standard" and "Mutation"
	    // stay as they were.
	    if (status == 0)
	    {
	      dm.setField("Delivered", new Integer(plDelAmnt));
	      dm.setField("Difference", new Integer(toBeDelivered));

	      status = dm.updateRecord();
	    }
	    else
	    {
	      // A missing line is inserted with zero standard, mutation and pack article number, and
	      // an empty location.
	      dm.setField("Note", new Double(noteNumber));
	      dm.setField("Packorder", packorder);
	      dm.setField("Article number", articleNumber);
	      dm.setField("Pack article nr", new Double(0.0D));
	      dm.setField("Standard", new Integer(0));
	      dm.setField("Mutation", new Integer(0));
	      dm.setField("Delivered", new Integer(plDelAmnt));
	      dm.setField("Difference", new Integer(toBeDelivered));
	      dm.setField("Location", new String(""));

	      status = dm.insertRecord();
	    }

	    // A failed update or insert closes the file and is thrown with its status.
	    if (status != 0)
	    {
	      dm.closeFile();
	      throw new Exception("Delivery note line not updated/inserted for customer " + oldDelcustomerNr
	        + ", note " + (long)noteNumber + ", product " + oldProductNr + ". Status " + status);
	    }

	    dm.closeFile();
	  }
}
