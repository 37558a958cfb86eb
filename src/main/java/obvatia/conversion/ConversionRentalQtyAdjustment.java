/*
 * Converts stock-change records from the Btrieve file a20_tbmu.btr into rental quantity
 * adjustments, one record at a time in key order. For each adjustment it also imports a
 * product-list-per-distribution-point entry and its standard delivery line. Records are filtered
 * by customer number range, by the "Privately owned" flag in B21_apwr.btr when that file opens,
 * and by an exact price-table/article match in fsb_prr.btr. Customer, distribution point and
 * standard delivery IDs are looked up once per run of consecutive records for the same customer.
 * One set of domain objects is reused for every record. The finders and importers of the enhanced
 * conversion manager are prepared before the loop and closed in the finally block, all on one
 * transaction that is committed after each imported record.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

public class ConversionRentalQtyAdjustment
{
  /**
   * Each of these fields caches the Class for one persistence-delegate interface. It is resolved
   * through classForName the first time it is needed, and the cached value is used on later calls.
   */
  static Class ipdRentalQuantityAdjustmentClass;
  static Class ipdStandardDeliveryLineClass;
  static Class ipdStandardDeliveryClass;
  static Class ipdProductListPerDistributionPointClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the lookup can be
   * written inline in an expression. Because that is an Error and not an Exception, the catch at
   * 86 does not catch it: it leaves the method once the finally block has run.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Failures during setup set ConversionMgr.exitOnError and return. A RemoteException from the
   * progress bar ends the run without setting it. Per-record failures are logged and that record
   * is skipped.
   */
  public static void convertRentalQtyAdjustmentFromBtrieve(IProgressBarListener progressBar)
  {
    LogFile log = LogFile.getInstance();
    Transaction trans = null;
    ConversionMgr.getCustomerMgr();
    ConversionMgr.getContractMgr();
    ConversionMgr.getProductMgr();
    EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
    IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
    IPDProductListPerDistributionPoint pdProductListPerDistributionPoint = null;
    IPDStandardDelivery pdStandardDelivery = null;
    IPDStandardDeliveryLine pdStandardDeliveryLine = null;
    IPDRentalQuantityAdjustment pdRentalQuantityAdjustment = null;
    // This prefix is put in front of each padded reason code to build the REASONCODE code that is
    // looked up.
    String buPrefix = ConversionMgr.getConversionSettings().getReasonCodePrefix();

    try
    {
      try
      {
        log.start("RentalQtyAdjustment");
        try
        {
          // Every lookup, import, commit and rollback below uses this one transaction, which is
          // fetched for the system user's profile ID.
          trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
          pdProductListPerDistributionPoint = (IPDProductListPerDistributionPoint)PDProvider.getInstance().getPersistenceDelegate(ipdProductListPerDistributionPointClass == null ? (ipdProductListPerDistributionPointClass = classForName("obvatia.dal.customer.IPDProductListPerDistributionPoint")) : ipdProductListPerDistributionPointClass, helperMgr.getSession());
          pdStandardDelivery = (IPDStandardDelivery)PDProvider.getInstance().getPersistenceDelegate(ipdStandardDeliveryClass == null ? (ipdStandardDeliveryClass = classForName("obvatia.dal.customer.IPDStandardDelivery")) : ipdStandardDeliveryClass, helperMgr.getSession());
          pdStandardDeliveryLine = (IPDStandardDeliveryLine)PDProvider.getInstance().getPersistenceDelegate(ipdStandardDeliveryLineClass == null ? (ipdStandardDeliveryLineClass = classForName("obvatia.dal.customer.IPDStandardDeliveryLine")) : ipdStandardDeliveryLineClass, helperMgr.getSession());
          pdRentalQuantityAdjustment = (IPDRentalQuantityAdjustment)PDProvider.getInstance().getPersistenceDelegate(ipdRentalQuantityAdjustmentClass == null ? (ipdRentalQuantityAdjustmentClass = classForName("obvatia.dal.customer.IPDRentalQuantityAdjustment")) : ipdRentalQuantityAdjustmentClass, helperMgr.getSession());
          // These prepare calls must run before the loop uses the matching find and import
          // methods; the close calls in the finally block undo them.
          eConversionMgr.prepareFindFinishingmethodInProductListPerCustomer(trans);
          eConversionMgr.prepareRentalQtyAdjustment(trans);
          eConversionMgr.prepareProductListPerDip(trans);
        }
        catch (Exception ex)
        {
          log.addMessage(ex, "Session could not be retrieved.");
          // Nothing has been counted yet, so the log is closed with zero converted and zero total.
          log.end(0, 0);
          ConversionMgr.exitOnError = true;
          return;
        }

        String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();

        ConversionSettings conv = ConversionMgr.getConversionSettings();
        int minCustomerNumber = conv.getMinCustomerNumber();
        int maxCustomerNumber = conv.getMaxCustomerNumber();
        String pwbPriceTable = conv.getPWBPriceTable();
        // An empty table name can never equal an Integer's string form at 334, so with no setting
        // no record is treated as PWB.
        if (pwbPriceTable == null) {
          pwbPriceTable = "";
        }
        int status;
        int itemsConverted = 0, itemsTotal = 0;
        long dp_id = 0;
        Date adjDate, dummyDate;
        // dummyDate is set to 1 Jan 2001 but is not read afterwards.
        adjDate = new Date(0);
        dummyDate = new Date(0);
        Calendar cal = Calendar.getInstance();
        cal.set(2001, Calendar.JANUARY, 1);
        dummyDate.setTime(cal.getTime().getTime());
        // Holds the raw "Change date" field of the current record; a null or zero value means no
        // change date was recorded.
        Double date = new Double(0.0);
        // Filled by findFinishingmethodInProductListPerCustomer; the finishing method ID is read
        // from index 0.
        ArrayList valuesList = new ArrayList(2);

        // These instances are created once and linked together here. Each record only sets IDs and
        // adjustment fields on them, so every import call sees the current record's values through
        // the shared references.
        ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint();
        StandardDelivery stdDel = new StandardDelivery();
        StandardDeliveryLine stdDelLine = new StandardDeliveryLine();
        DistributionPoint distributionPoint = new DistributionPoint();
        Product product = new Product();
        FinishingMethod finishingMethod = new FinishingMethod();
        SizeDefinition sizeDefinition = new SizeDefinition();
        plpdp.setDistributionPoint(distributionPoint);
        plpdp.setProduct(product);
        plpdp.setSizeDefinition(sizeDefinition);
        plpdp.setFinishingMethod(finishingMethod);
        // These three values are the same for every imported product list entry: holiday usage
        // factor 100, ordering method 2 and count sequence -1.
        plpdp.setHolydayUsageFactor(100);
        plpdp.setOrderingMethod((byte)2);
        plpdp.setCountSequence((short) -1);
        // Reused buffer filled by determineLastDistribPointOfCustomer with the distribution point
        // ID at index 0 and its number at index 1.
        ArrayList al = new ArrayList(2);
        RentalQuantityAdjustment rentalQty = new RentalQuantityAdjustment();
        ReasonCode reasonCodeObj = new ReasonCode();
        rentalQty.setProductListPerDistributionPoint(plpdp);
        rentalQty.setReasonCode(reasonCodeObj);
        stdDelLine.setStandardDelivery(stdDel);
        stdDelLine.setProductListPerDistrPoint(plpdp);
        stdDelLine.setLocation(null);
        stdDelLine.setRemarkForPackingInstructions(null);
        Calendar xcal = Calendar.getInstance();
        // Calendar.set(year, month, day) keeps the current time-of-day fields, so the active date
        // is 1 Jan 1990 at the time the run started. Every standard delivery line is active from
        // that date to ABSUtil's maximum date.
        xcal.set(1990, 0, 1);
        stdDelLine.setDateActive(new Date(xcal.getTime().getTime()));
        xcal.setTime(ABSUtil.getABSMaxDate());
        stdDelLine.setDateInactive(new Date(xcal.getTime().getTime()));
        long stdDelID = 0;
        // lastCustomer is the cache key for the per-customer lookups at 342; customerID, dp_id,
        // distribPointNr and stdDelID keep their values while it matches.
        long reasonCodeID = 0, productID = 0, finishingMethodID = 0, lastCustomer = 0, distribPointID = 0, customerID = 0, distribPointNr = 0;
        BtrieveDataManager dm;
        long idSizeLine = 0;

        try
        {
          // Every product list entry uses the size definition with code "-". If it cannot be
          // found, the whole conversion stops.
          idSizeLine = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "-");
          sizeDefinition.setID(idSizeLine);
        }
        catch (Exception ex02)
        {
          log.addMessage(ex02, "Failed to find sizedefinition with code - ");
          log.end();
          ConversionMgr.exitOnError = true;
          return;
        }

        try
        {
          dm = new BtrieveDataManager(btrieveDictionaryLoc, "Final stock changes", "a20_tbmu.btr");
        }
        catch (Exception ex)
        {
          log.addMessage(ex, "Conversion failed for RentalQtyAdjustment table.");
          log.end(itemsConverted, itemsTotal);
          ConversionMgr.exitOnError = true;
          return;
        }
        // A non-zero status from openFile means failure. The same test is used for every Btrieve
        // read below.
        status = dm.openFile();
        if (status != 0)
        {
          log.addMessageUnableToOpen("a20_tbmu.btr", status);
          log.end(itemsConverted, itemsTotal);
          ConversionMgr.exitOnError = true;
          return;
        }
        BtrieveDataManager dmFSB_PRR = null;
        try
        {
          dmFSB_PRR = new BtrieveDataManager(btrieveDictionaryLoc, "Price table", "fsb_prr.btr");
        }
        catch (Exception ex)
        {
          // The main file is already open at this point, so it is closed before returning.
          dm.closeFile();
          log.addMessage(ex, "Conversion failed for RentalQtyAdjustment table.");
          log.end(itemsConverted, itemsTotal);
          ConversionMgr.exitOnError = true;
          return;
        }
        status = dmFSB_PRR.openFile();
        if (status != 0)
        {
          log.addMessageUnableToOpen("FSB_PRR", status);
          dm.closeFile();
          dmFSB_PRR.closeFile();
          log.end(itemsConverted, itemsTotal);
          ConversionMgr.exitOnError = true;
          return;
        }

        BtrieveDataManager dm_B21 = null;
        // B21_apwr.btr is optional. If it cannot be created or opened, the run continues and the
        // privately-owned filter is simply not applied.
        boolean exists_B21 = true;
        try {
          dm_B21 = new BtrieveDataManager(btrieveDictionaryLoc, "Add customer 4", "B21_apwr.btr");
        }
        catch (Exception ex) {
          log.addMessage(ex, "B21_apwr.btr not found.");
          exists_B21 = false;
        }
        if (exists_B21) {
          status = dm_B21.openFile();
          if (status != 0) {
            log.addMessage("B21_apwr cannot be opened. Status " + status);
            exists_B21 = false;
          }
        }

        try
        {
          // The bar's maximum is the main file's record count. The first record is not
          // incremented, so the bar ends one step short of that count.
          progressBar.setMaxValue(dm.getNoRecords());
          progressBar.setValue(0);
        }
        catch (RemoteException ex)
        {
          log.addMessage("Conversion stopped.");
          dm.closeFile();
          if (exists_B21) {
            dm_B21.closeFile();
          }
          log.end(itemsConverted, itemsTotal);
          return;
        }

        int customer;
        String pk = "";
        dm.setKeyNumber(0);
        status = dm.readFirstRecord();
        boolean firstRecord = true;
        // The first pass uses the record from readFirstRecord. Each later pass reads the next
        // record at its top, so every continue in the body moves on to the next record. When
        // readNextRecord fails, continue tests the loop condition again and the loop ends.
        while (status == 0)
        {
          if (firstRecord == false)
          {
            status = dm.readNextRecord();
            if (status != 0)
              continue;

            try
            {
              progressBar.increment();
            }
            catch (RemoteException ex)
            {
              dm.closeFile();
              if (exists_B21) {
                dm_B21.closeFile();
              }
              log.addMessage(ex, "Conversion was stopped by the user.");
              log.setTableName("RentalQtyAdjustment");
              log.end(itemsConverted, itemsTotal);
              return;
            }
          }
          else
          {
            firstRecord = false;
          }

          try
          {
            // The customer number is stored as a Double and truncated to int. The range check
            // includes both limits.
            customer = ( (Double) dm.getField("Customer number")).intValue();
            if (customer < minCustomerNumber || customer > maxCustomerNumber)
              continue;

            // skip privately owned customers
            if (exists_B21) {
              dm_B21.setKeyNumber(0);
              dm_B21.setKeySize(6);
              // The key is the customer number right-aligned in six characters, e.g. 4711 becomes
              // "  4711". A record that is not found does not cause a skip; only a found record
              // whose flag is "J" does.
              String keyB21 = String.valueOf(customer);
              while (keyB21.length() < 6) {
                keyB21 = " ".concat(keyB21);
              }
              dm_B21.setKeyField("Primary key", keyB21, 0);
              if (dm_B21.readRecord() == 0) {
                if ( ( (String) dm_B21.getField("Privately owned")).equals("J")) {
                  continue;
                }
              }

            }
            // itemsTotal counts records that pass the customer filters. Records skipped later as
            // PWB or for failed lookups count here but not in itemsConverted.
            itemsTotal++;
            pk = (String) dm.getField("Primary_key");
            // The year is stored as an offset from 1900, e.g. 105 gives 2005. tmpDate is weekday 2
            // of that year and week as computed by ABSUtil.
            int year = 1900 + ((Integer) dm.getField("Year")).intValue();
            int week = ((Integer) dm.getField("Week")).intValue();
            Date tmpDate = ABSUtil.getDateFromYearWeekDay(year, week, 2);
            int quantity = ( (Double) dm.getField("Number")).intValue();
            String remark = (String) dm.getField("Remark");
            date = (Double) dm.getField("Change date");
            // The change date is used only if it is non-zero and falls in the record's own week.
            // For example, week 12 with a change date in week 13 falls back to tmpDate.
            if (date == null || date.longValue() == 0) {
              adjDate = tmpDate;
            }
            else {
              adjDate = HelperTools.shortBtrieveDateToSQLDate(date);
              if (ABSUtil.getWeekNumber(adjDate) != week)
                adjDate = tmpDate;
            }

            // A null field throws NullPointerException here, which is handled at 468. Codes
            // shorter than three characters are left-padded with zeros, e.g. "7" becomes "007";
            // longer codes are kept as they are.
            String reasonCode = dm.getField("Change code").toString();
            if (reasonCode != null && reasonCode.length() < 3) {
              reasonCode = ABSUtil.LeftPad(reasonCode, 3, '0');
            }

            // The Double article number is truncated before it is turned into text, so 1234.0
            // gives "1234".
            String productLegacyCode = String.valueOf( ( (Double) dm.getField("Article number")).intValue());

            // check if this is a PWB customer/article combination -> skip!
            String pkPRH = pwbPriceTable == null ? "" : pwbPriceTable;
            while (pkPRH.length() < 4) {
              pkPRH = " ".concat(pkPRH);
            }
            String hlp = productLegacyCode;
            while (hlp.length() < 6) {
              hlp = " ".concat(hlp);
            }
            dmFSB_PRR.setKeyNumber(0);
            dmFSB_PRR.setKeySize(10);
            dmFSB_PRR.setKeyField("Primary key", pkPRH.concat(hlp), 0);
            boolean isPWB = false;
            // getGreaterOrEqual can land on the next higher key. isPWB is therefore set only when
            // the record's price table and article number both equal the searched values.
            if (0 == dmFSB_PRR.getGreaterOrEqual()) {
              if (0 == dmFSB_PRR.readRecord()) {
                long artNr = ( (Double) dmFSB_PRR.getField("Article number")).longValue();
                isPWB = ( (Integer) dmFSB_PRR.getField("Price table")).toString().equals(pwbPriceTable) &&
                    productLegacyCode.equals(String.valueOf(artNr));
              }
            }
            if (isPWB) {
              continue;
            }

            // lastCustomer is set only at 375, after all three lookups succeed. If any of them
            // fails, the next record of the same customer repeats them.
            if (customer != lastCustomer)
            { // only when we are dealing with another customer we look for a new customerID, standarddeliveryID,
              // distributionpointID/number
              try
              {
                customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.toString(customer));
              }
              catch (Exception ex2)
              {
                // A failed customer lookup is logged and the record skipped.
                log.addMessage(ex2, new StringBuffer("Failed to find customer ").append(customer).toString());
                continue;
              }
              try {
                determineLastDistribPointOfCustomer(trans, al, customerID);
                if (al.size() < 2) {
                  continue;
                }
                dp_id = ( (Long) al.get(0)).longValue();
                distribPointNr = ( (Long) al.get(1)).longValue();

              }
              catch (Exception ex2)
              {
                log.addMessage(ex2,
                    new StringBuffer("Failed to find last distributionpoint of last department of customer ").
                    append(customer).toString());
                continue;
              }
              try {
                // Looks up the standard delivery of the found distribution point with sequence
                // number 1; it becomes the parent of every standard delivery line for this
                // customer.
                stdDelID = helperMgr.getIDByCode(trans, "STANDARDDELIVERY", "STANDARDDELIVERY_ID", "DISTRIBUTIONPOINT_ID",
                                                          Long.toString(dp_id), "SEQUENCENUMBER", Long.toString(1L));
                stdDel.setID(stdDelID);
                lastCustomer = customer;
              }
              catch (Exception ex2)
              {
                log.addMessage(ex2,
                               new StringBuffer("Failed to find standard delivery for customer/distribution point ").
                               append(customer).append("/").append(distribPointNr).toString());
                continue;
              }
            }
            try
            {
              // The code searched for is the prefix followed by the padded reason code, e.g.
              // prefix plus "007".
              reasonCodeID = helperMgr.getIDByCode(trans, "REASONCODE", "CODE", "REASONCODE_ID",
                                                   new StringBuffer(String.valueOf(buPrefix)).append(reasonCode).
                                                   toString());
            }
            catch (Exception ex2)
            {
              log.addMessage(ex2, new StringBuffer("Failed to find reasoncode with code ").append(reasonCode).toString());
              continue;
            }
            try
            {
              // Only products with MODEL "N" and this legacy code are matched.
              productID = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", productLegacyCode,
                                                "MODEL", "N");
            }
            catch (Exception ex2)
            {
              log.addMessage(ex2,
                             new StringBuffer("Failed to find product with productlegacycode ").append(productLegacyCode).
                             toString());
              continue;
            }
            // we need to find the finishingmethod
            try
            {
              // The finishing method comes from the customer's product list entry for this product
              // and the "-" size; an empty result skips the record.
              eConversionMgr.findFinishingmethodInProductListPerCustomer(valuesList, productID, customerID, idSizeLine);
              if (valuesList == null || valuesList.size() < 2)
              {
                log.addMessage(new StringBuffer(
                    "Failed to find record in ProductListPerCustomer for customer/distribution point/product/size ").
                               append(customer).append("/").append(distribPointNr).append("/").
                               append(productLegacyCode).append("/-").toString());
                continue;
              }
              finishingMethodID = ( (Long) valuesList.get(0)).longValue();
            }
            catch (Exception ex3)
            {
              log.addMessage(new StringBuffer(
                  "Failed to find record in ProductListPerCustomer for customer/distribution point/product/size ").
                             append(customer).append("/").append(distribPointNr).append("/").
                             append(productLegacyCode).append("/-").toString());
              continue;
            }

            // The IDs are set on the shared objects just before import, so plpdp and stdDelLine
            // both point to this record's distribution point, product and finishing method.
            distributionPoint.setID(dp_id);
            product.setID(productID);
            finishingMethod.setID(finishingMethodID);
            try
            {
              // A product list entry and its standard delivery line are imported together; if that
              // fails, no adjustment is written for the record.
              eConversionMgr.importProductListPerDip(plpdp, stdDelLine);
            }
            catch (Exception ex3)
            {
              log.addMessage(ex3,
                             new StringBuffer(
                                 "Failed to import product list per distribution point, standard delivery line for customer/distributionpoint/product/size/finishingmethodID ").
                             append(customer).append("/").append(distribPointNr).append("/").
                             append(productLegacyCode).append("/-/").append(finishingMethodID).toString());
              continue;
            }

            // Only these fields and the reason code ID change between adjustments; the product
            // list entry is the shared plpdp.
            rentalQty.setAdjustmentDate(adjDate);
            rentalQty.setQuantity(quantity);
            rentalQty.setRemark(remark);
            reasonCodeObj.setID(reasonCodeID);
            try
            {
              eConversionMgr.importRentalQtyAdjustment(rentalQty);
              // itemsConverted is counted only after a successful import. A failed import is
              // logged, and the commit below still runs.
              itemsConverted++;
            }
            catch (Exception ex3)
            {
              log.addMessage(ex3,
                             new StringBuffer(
                                 "Failed to convert table RENTALQTYADJUSTMENT for customer/distributionpoint/product/size/finishingmethodID ").
                             append(customer).append("/").append(distribPointNr).append("/").
                             append(productLegacyCode).append("/-/").append(finishingMethodID).toString());
            }
            // Commits after every record that reaches this point. Records skipped earlier have
            // only done lookups and are not committed here.
            trans.commit();

          }
          catch (NullPointerException ex2)
          {
            ExceptionHandlerServer.handleWithLogOnly(ex2,
                new StringBuffer("Line with primary key ").append(pk).append(" not imported!").toString());
            log.addMessage(new StringBuffer("Null pointer exception. Line with primary key ").append(pk).
                           append(" not imported!").toString());
          }
        }
        // The loop ends once a read returns a non-zero status.
        dm.closeFile();
        if (exists_B21) {
          dm_B21.closeFile();
        }
        try
        {
          // update standarddeliverylines to productlistpercustomer entry!
          EnhancedConversionMgr.linkStdDelLineToPLPC(trans);

          // commit
          trans.commit();
        }
        catch (Exception exStdDelLinkPLPC)
        {
          trans.rollback();
          log.addMessage(exStdDelLinkPLPC,
                         "Fail to link standard delivery lines to product list per customer.");
        }
        // Records the converted count against the total count of records that passed the customer
        // filters.
        log.end(itemsConverted, itemsTotal);
      }
      catch (Exception ex)
      {
        log.addMessage(ex, "Conversion failed for rentalqtyadjustment !");
        ex.printStackTrace();
      }

    }
    finally
    {
      try
      {
        // Runs on every exit path: a last commit, then the prepared finders and importers are
        // closed. Errors are ignored so that the transaction is still released below.
        trans.commit();
        eConversionMgr.closeFindFinishingmethodInProductListPerCustomer();
        eConversionMgr.closeRentalQtyAdjustment();
        eConversionMgr.closeProductListPerDip();
      }
      catch (Exception ex)
      {
      }
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }

  /**
   * Calls the stored procedure PACK_CUSTOMER.CFbGetLastDipOfLastDep with the customer ID. On
   * success al holds exactly two Longs: output parameter 2 at index 0 and parameter 3 at index 1,
   * which the caller uses as the distribution point ID and number. Because al is cleared first, it
   * never keeps values from an earlier customer. Any SQL error, including one from closing the
   * statement, is passed to the caller.
   */
  private static void determineLastDistribPointOfCustomer(Transaction trans, ArrayList al, long customerID) throws
      Exception
  {
    // The connection belongs to the transaction, so only the statement is closed here.
    Connection con = trans.getConnection();
    CallableStatement stmt = null;

    al.clear();
    try {
      stmt = con.prepareCall("begin PACK_CUSTOMER.CFbGetLastDipOfLastDep(?, ?, ?); end;");
      // Both output parameters must be registered before execute; input 1 is the customer ID.
      stmt.registerOutParameter(2, Types.NUMERIC);
      stmt.registerOutParameter(3, Types.NUMERIC);

      stmt.setLong(1, customerID);
      stmt.execute();

      // getLong returns 0 when an output parameter is SQL NULL, so a customer without a
      // distribution point gives zeros here rather than an exception.
      al.add(new Long(stmt.getLong(2)));
      al.add(new Long(stmt.getLong(3)));
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (Exception ex1) {
        throw ex1;
      }
    }
  }

}
