/*
 * Imports ragged garment records from a legacy Btrieve rag file into RaggedItem rows through
 * EnhancedConversionMgr, reporting progress to a listener and results to LogFile.
 * convertRagFromBtrieve first loads lookup maps for stays, unique-item statuses and rag reasons,
 * plus the two quality grade IDs, then opens the rag and scan files. It walks the rag file in key
 * order from the minimum customer number and resolves each record's codes to database IDs through
 * IHelperMgr. While consecutive records share them, it reuses the customer, wearer and
 * distribution point IDs. getStatus and getStay turn legacy single-letter codes into keys of the
 * preloaded maps. Setup failures set ConversionMgr.exitOnError, and the one shared transaction is
 * committed in batches and released at the end.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.RaggedItem;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.scan.IPDRagReason;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;
import obvatia.util.SelectionCriteria;

import btrieve.BtrieveDataManager;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds only static code; nothing is kept between calls of convertRagFromBtrieve.
 */
public class ConversionRag {

  /**
   * Runs the whole rag conversion in one call; pb receives the maximum and one increment per
   * record, and a RemoteException from it is treated as a stop request. Setup failures log, set
   * ConversionMgr.exitOnError and return before any record is read.
   */
  public static void convertRagFromBtrieve(IProgressBarListener pb) {
    LogFile log = null;
    ICustomerMgr customerMgr;
    IPDFlag pdFlag;
    IPDRagReason pdRagReason;
    IPDQualityGrade pdQualityGrade;
    IPDStay pdStay;
    IPDStatus pdStatus;
    IPDWearer pdWearer;
    IHelperMgr helper;

    String btrieveDictionaryLoc = "";
    String buPrefix = "";
    // Lookup maps are filled once before the loop; each stays null if its getCollection call
    // returns null.
    HashMap stayCollection = null;
    HashMap statusCollection = null;
    HashMap ragreasons = null;
    HashMap qualityGrades = null;
    Transaction trans = null;

    int minCustomerNumber;
    int maxCustomerNumber;
    int itemsConverted = 0;
    int itemsTotal = 0;

    QualityGrade newQualityGrade;
    QualityGrade usedQualityGrade;

    BtrieveDataManager ragManager, scanManager;
    int status_rec;

    long customer_id;
    long wearer_id;
    long customer_nr;
    long wearer_nr;
    long department_id;
    long dpoint_id;
    long we_id;
    CustomerLink customerlink;
    DistributionPointLink dpointlink;
    ProductLink productlink;
    SizeDefinitionLink sizelink;
    WearerEmploymentLink welink;
    Supplier supplier;

    RaggedItem raggeditem;
    EnhancedConversionMgr rm;

    Date startdate;

    // same_customer and same_wearer compare the current record with the previous one so ID lookups
    // can be reused; force_continue marks that the last record was left by continue and the cursor
    // still has to move.
    boolean same_customer;
    boolean same_wearer;
    boolean force_continue;

    BusinessUnit businessunit;

    // Counts imports since the last commit; reaching 1000 commits and resets it.
    int counter;

    Date dummyPurchaseDate;
    try {
      log = LogFile.getInstance();
      customerMgr = ConversionMgr.getCustomerMgr();
      pdFlag = (IPDFlag) PDProvider.getInstance().getPersistenceDelegate(IPDFlag.class, customerMgr.getSession());
      pdRagReason = (IPDRagReason) PDProvider.getInstance().getPersistenceDelegate(IPDRagReason.class,
                                                                                   customerMgr.getSession());
      pdQualityGrade = (IPDQualityGrade) PDProvider.getInstance().getPersistenceDelegate(IPDQualityGrade.class,
                                                                                         customerMgr.getSession());
      pdStay = (IPDStay) PDProvider.getInstance().getPersistenceDelegate(IPDStay.class, customerMgr.getSession());
      pdStatus = (IPDStatus) PDProvider.getInstance().getPersistenceDelegate(IPDStatus.class, customerMgr.getSession());
      pdWearer = (IPDWearer) PDProvider.getInstance().getPersistenceDelegate(IPDWearer.class, customerMgr.getSession());

      helper = ConversionMgr.getHelperMgr();
      btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();

      buPrefix = ConversionMgr.getConversionSettings().getRagReasonPrefix();

      minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
      maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
      itemsConverted = 0;
      itemsTotal = 0;
      ConversionMgr.getConversionSettings().getGarmentCodePrefix();
      startdate = ConversionMgr.getConversionSettings().getStartDateRag();
      // Fixed purchase date for records without a date of purchase, built once rather than per
      // record.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, 1980);
      cal.set(Calendar.MONTH, 0);
      cal.set(Calendar.DAY_OF_MONTH, 1);
      dummyPurchaseDate = new Date(cal.getTime().getTime());
      log.start("Rag");
      // One transaction for the session's system user serves every lookup and import; the finally
      // block releases it on every exit, the early returns included.
      trans = TransactionManager.getInstance().getTransaction(customerMgr.getSession().getSysUserProfile().getObjectID());
      rm = ConversionMgr.getEnhancedConversionMgr();
      try {
        // Called once before any import; if it fails the run ends with exitOnError set and nothing
        // read.
        rm.prepareRaggedItem(trans);
      } catch (Exception ex) {
        log.addMessage(ex, "Failed to prepare statement.");
        ConversionMgr.exitOnError = true;
        return;
      }

      ArrayList stays;
      try {
        SelectionCriteria sc = new SelectionCriteria();
        // Only stays matching this condition are loaded; the map is keyed by stay number, the form
        // getStay produces.
        sc.addCondition("stayType", 1, new Integer(1), 9);
        stays = pdStay.getCollection(trans, sc);
        if (stays != null) {
          stayCollection = new HashMap(stays.size());
          Iterator it = stays.iterator();
          while (it.hasNext()) {
            Stay s = (Stay) it.next();
            stayCollection.put(new Integer(s.getStayNr()), s);
          }
        }
      } catch (Exception ex) {
        log.addMessage("Failed to find stays !");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }

      try {
        SelectionCriteria sc = new SelectionCriteria();
        // Statuses of type UI are keyed by code, so getStatus can look up the codes it maps to.
        sc.addCondition("type", 1, "UI", 9);
        stays = pdStatus.getCollection(trans, sc);
        if (stays != null) {
          statusCollection = new HashMap(stays.size());
          Iterator it = stays.iterator();
          while (it.hasNext()) {
            Status s = (Status) it.next();
            statusCollection.put(s.getCode(), s);
          }
        }
      } catch (Exception ex) {
        log.addMessage("Failed to find status for unique items !");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }
      businessunit = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());

      try {
        // A null criteria loads every rag reason; keys are the stored codes, which the loop
        // matches either directly or with buPrefix.
        ArrayList ragreasonsCollection = pdRagReason.getCollection(trans, null);
        if (ragreasonsCollection != null) {
          ragreasons = new HashMap(ragreasonsCollection.size());
          Iterator it = ragreasonsCollection.iterator();
          while (it.hasNext()) {
            RagReason rr = (RagReason) it.next();
            ragreasons.put(rr.getCode(), rr);
          }
        }
      } catch (Exception ex) {
        log.addMessage(ex, "Failed to find reason codes ! ");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }
      String errorMessage = "";
      newQualityGrade = null;
      usedQualityGrade = null;
      // errorMessage is set before each lookup so the shared catch reports which grade was not
      // found.
      try {
        // Get the ID for quality grade N.
        errorMessage = "Failed to find in table QualityGrade CODE N.";
        long id = helper.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "N");
        newQualityGrade = new QualityGrade(id);
        // Get the ID for quality grade U.
        errorMessage = "Failed to find in table QualityGrade CODE U.";
        id = helper.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "U");
        usedQualityGrade = new QualityGrade(id);

        ragManager = null;
        scanManager = null;
      } catch (Exception ex) {
        log.addMessage(ex, errorMessage);
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }
      try {
        // One manager per legacy file, both resolved through the same Btrieve dictionary; the scan
        // file is only read to classify pool items.
        ragManager = new BtrieveDataManager(btrieveDictionaryLoc, "Rags", "j90_alor.xtr");
        scanManager = new BtrieveDataManager(btrieveDictionaryLoc, "KUA scans", "f74_akua.xtr");

      } catch (Exception ex) {
        log.addMessage(ex, "Conversion failed for Unique Item table.");
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }

      // openFile returns a Btrieve status where 0 means open; a failure to open either file stops
      // the run.
      status_rec = ragManager.openFile();
      if (status_rec != 0) {
        log.addMessageUnableToOpen("j90_alor.xtr", status_rec);
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }
      status_rec = scanManager.openFile();
      if (status_rec != 0) {
        log.addMessageUnableToOpen("f74_akua.xtr", status_rec);
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }

      try {
        // The maximum is the record count of the whole rag file, while reading starts at
        // minCustomerNumber, so the bar may not reach its end.
        pb.setMaxValue(ragManager.getNoRecords());
        pb.setValue(0);
      } catch (RemoteException re) {
        log.addMessage("Conversion stopped.");
        ragManager.closeFile();
        scanManager.closeFile();
        log.end(itemsConverted, itemsTotal);
        return;
      }

      customer_id = 0;
      wearer_id = 0;
      customer_nr = 0;
      wearer_nr = 0;
      department_id = 0;
      dpoint_id = 0;
      we_id = 0;
      Wearer wearer = null;
      // One RaggedItem and one instance of each link are reused for every record; every setter
      // used below is called again before each import, so the values sent are those of the current
      // record.
      customerlink = new CustomerLink();
      dpointlink = new DistributionPointLink();
      productlink = new ProductLink();
      sizelink = new SizeDefinitionLink();
      welink = new WearerEmploymentLink();
      supplier = new Supplier();
      raggeditem = new RaggedItem();
      same_customer = false;
      same_wearer = false;

      counter = 0;

      // Key 1 is positioned at the first record with customer number at least minCustomerNumber
      // and wearer 0; the loop reads forward in that key's order, which is why the first customer
      // number above maxCustomerNumber ends it.
      ragManager.setKeyNumber(1);
      ragManager.setKeyField("Customer number", new Double(minCustomerNumber), 0);
      ragManager.setKeyField("Wearer number", new Double(0), 8);
      status_rec = ragManager.getGreaterOrEqual();
      force_continue = false;

      // Loops while the last read returned status 0; a nonzero read status, a customer above the
      // range or a user stop ends it.
      while (status_rec == 0) {
        String barcode = "";
        try {
          // A skipped record has not advanced the cursor yet.
          if (force_continue) {
            // Records left by continue bypass the read and increment at the bottom, so those are
            // done here instead; a failed read ends the loop as the bottom read would.
            status_rec = ragManager.readNextRecord();
            if (status_rec != 0) {
              break;
            }
            try {
              pb.increment();
            } catch (RemoteException re) {
              ragManager.closeFile();
              scanManager.closeFile();
              log.addMessage(re, "Conversion was stopped by the user.");
              log.setTableName("Scan");
              log.end(itemsConverted, itemsTotal);
              return;
            }
          }
          // Records dated before the configured rag start date are skipped; the same date as
          // startdate is kept.
          Date ragdate = new Date( ( (java.util.Date) ragManager.getField("Rag date")).getTime());
          if (ABSUtil.compareSQLDates(ragdate, startdate) < 0) {
            force_continue = true;
            continue;
          }
          force_continue = false;

          // Compared before customer_nr is overwritten, so this checks against the previous
          // record; a change also clears customer_id to force a new lookup.
          if ( ( (Double) ragManager.getField("Customer number")).longValue() == customer_nr) {
            same_customer = true;
          }
          else {
            same_customer = false;
            customer_id = 0;
          }

          // wearer_nr is only updated further down, so this compares with the last record that
          // reached the wearer step, not necessarily the previous record.
          if ( ( (Double) ragManager.getField("Wearer number")).longValue() == wearer_nr) {
            same_wearer = true;
          }
          else {
            same_wearer = false;
          }

          customer_nr = ( (Double) ragManager.getField("Customer number")).longValue();
          if (customer_nr > maxCustomerNumber) {
            break;
          }
          // Counted for every record inside the customer range and on or after the start date;
          // records skipped after this point count toward the total but not toward itemsConverted.
          itemsTotal++;

          byte[] bytes = ragManager.getStringInBytesField("ID code");
          String barcodeASCII = "";
          try {
            // ISO-8859-1 maps each byte to exactly one char, so the raw bytes reach
            // decompressBarcode without change in length or value.
            barcodeASCII = new String(bytes, "ISO-8859-1");
          }
          catch (UnsupportedEncodingException uee) {
            log.addMessage(uee, "Failed to convert barcode " + (String) ragManager.getField("ID code"));
            force_continue = true;
            continue;
          }
          barcode = ABSUtil.decompressBarcode(barcodeASCII);

          // A null result from decompressBarcode skips the record.
          if (barcode == null) {
            log.addMessage("Barcode empty for date " + ragdate);
            force_continue = true;
            continue;
          }
          // The customer ID is queried only when the customer number changed or the last lookup
          // left it 0; for five records in a row with the same customer, one query serves all
          // five.
          if (!same_customer || customer_id == 0) {
            same_customer = false;
            customer_id = 0;
            try {
              customer_id = helper.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID",
                                               new Long(customer_nr));
            }
            catch (Exception ex) {
              log.addMessage(ex, "Failed to find customer with number " + customer_nr);
              force_continue = true;
              continue;
            }
          }
          // The rag timestamp combines the separate date and time fields of the record.
          raggeditem.setBusinessUnit(businessunit);
          raggeditem.setPrimaryID(barcode);
          raggeditem.setRagTimestamp(ABSUtil.getTimestamp(ragManager.getField("Rag date"),
              ragManager.getField("Rag time")));

          // Without buPrefix the legacy code is the map key as is; with one, the code is padded
          // through ABSUtil.LeftPad to width 4 with '0' and appended to the prefix. A null or
          // unmatched code skips the record.
          String ragreason = (String) ragManager.getField("Out of use");
          RagReason rr = null;
          if (ragreason != null) {
            if (buPrefix.equals("")) {
              rr = (RagReason) ragreasons.get(ragreason);
            }
            else {
              rr = (RagReason) ragreasons.get(buPrefix + ABSUtil.LeftPad(ragreason, 4, '0'));
            }
          }
          if (rr != null) {
            raggeditem.setRagReason(rr);
          }
          else {
            log.addMessage("Failed to find ragreason with code " + ragreason);
            force_continue = true;
            continue;
          }
          raggeditem.setGarmSequenceNumber( (Integer) ragManager.getField("Group order number"));

          // A null scan status or stay code makes getStatus or getStay throw NullPointerException,
          // which the handler at the end of the loop body logs.
          String statuscode = (String) ragManager.getField("Scan status");
          raggeditem.setPrevStatus(getStatus(statusCollection, statuscode));
          String stay = (String) ragManager.getField("Stay code");
          raggeditem.setPrevStay(getStay(stayCollection, stay));

          wearer_nr = ( (Double) ragManager.getField("Wearer number")).longValue();
          // The lookup is scoped by customer_id, so a change of either customer or wearer forces a
          // new query; a result of 0 skips the record below.
          if (!same_wearer || !same_customer || wearer_id == 0) {
            wearer_id = 0;
            try {
              wearer_id = helper.getIDByCode(trans, "WEARER", "WEARER_ID", "WEARERNUMBER", new Long(wearer_nr),
                                             "CUSTOMER_ID", new Long(customer_id));
            }
            catch (Exception ex) {
              log.addMessage(ex, "Failed to find wearer with number/customer " + wearer_nr + "/" + customer_nr);
              force_continue = true;
              continue;
            }
          }
          if (wearer_id == 0) {
            force_continue = true;
            continue;
          }

          // The product is matched by legacy product code together with the MODEL value Y; product
          // and size are queried for every record, without reuse.
          String product = (String) ragManager.getField("Garment code");
          long product_id = 0;
          try {
            product_id = helper.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", product, "MODEL",
                                            "Y");
          }
          catch (Exception ex) {
            log.addMessage(ex, "Failed to find product with code " + product);
            force_continue = true;
            continue;
          }

          String size = (String) ragManager.getField("Size code");
          long size_id = 0;
          try {
            size_id = helper.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", size);
            // we_id is cleared here so a failed employment lookup below leaves 0 rather than the
            // previous record's value.
            we_id = 0;
          }
          catch (Exception ex) {
            log.addMessage(ex, "Failed to find sizedefinition with code " + size);
            force_continue = true;
            continue;
          }
          try {
            // Exceptions are swallowed: the item is still imported, without a last wearer
            // employment link when we_id stays 0.
            we_id = pdWearer.getWearerEmploymentForConversionScan(trans, wearer_id, product_id, size_id);
          }
          catch (Exception ex) {
          }
          // The distribution point comes from the wearer's first employment row and is reused
          // until customer or wearer changes; a failed lookup leaves 0, which gives no
          // distribution point link.
          if (!same_customer || ! same_wearer) {
           dpoint_id = 0;
            try {
              dpoint_id = helper.getFirstID(trans, "WEAREREMPLOYMENT", "DISTRIBUTIONPOINT_ID", "WEARER_ID",
                                            new Long(wearer_id));
            }
            catch (Exception ex) {
            }

          }
            // Status "V" is pool item 0. Otherwise the scan file is searched with less-or-equal on
            // the barcode; 1 if the found scan has the same barcode and WIS article "J", else 2.
            if (statuscode.equals("V")) {
              raggeditem.setPoolItem(0);
            }
            else {
              if (barcode != null) {
                scanManager.setKeyNumber(0);
                scanManager.setKeyField("ID code", barcode, 0);
                int stat = scanManager.getLessOrEqual();
                // Both sides are trimmed before comparing, so padding in the stored ID code does
                // not prevent a match.
                if (stat == 0 && barcode.trim().equals(String.valueOf(scanManager.getField("ID code")).trim())) {
                  if (scanManager.getField("WIS article") != null &&
                      scanManager.getField("WIS article").equals("J")) {
                    raggeditem.setPoolItem(1);
                  }
                  else {
                    raggeditem.setPoolItem(2);
                  }
                }
                else {
                  raggeditem.setPoolItem(2);
                }
              }
              else {
                // Rag has no barcode.
                raggeditem.setPoolItem(2);
              }
            }
            // Only positive IDs become links; otherwise the link is set to null so an earlier
            // record's link is not carried over.
            if (we_id > 0) {
              welink.setID(we_id);
              raggeditem.setLastWearerEmploymentLink(welink);
            }
            else {
              raggeditem.setLastWearerEmploymentLink(null);
            }
            if (dpoint_id > 0) {
              dpointlink.setID(dpoint_id);
              raggeditem.setLastDistributionPointLink(dpointlink);
            }
            else {
              raggeditem.setLastDistributionPointLink(null);
            }
            productlink.setID(product_id);
            raggeditem.setProductLink(productlink);
            sizelink.setID(size_id);
            raggeditem.setSizeDefinitionLink(sizelink);
            // A missing purchase date falls back to the fixed date built before the loop; the last
            // on-stock date then copies whichever purchase date was set.
            if (ragManager.getField("Date of purchase") != null) {
              raggeditem.setPurchaseDate(new Date( ( (java.util.Date) ragManager.getField("Date of purchase")).getTime()));
            }
            else {
              raggeditem.setPurchaseDate(dummyPurchaseDate);
            }
            raggeditem.setLastOnStockDate(raggeditem.getPurchaseDate());
            // Missing first or last use dates fall back to the same fixed value, so a record with
            // neither gets equal dates and one issue.
            if (ragManager.getField("Date first used") != null) {
              raggeditem.setFirstIssueDate(new Date( ( (java.util.Date) ragManager.getField("Date first used")).getTime()));
            }
            else {
              raggeditem.setFirstIssueDate(Date.valueOf("1900-01-01"));
            }
            if (ragManager.getField("Date last used") != null) {
              raggeditem.setLastIssueDate(new Date( ( (java.util.Date) ragManager.getField("Date last used")).getTime()));
            }
            else {
              raggeditem.setLastIssueDate(Date.valueOf("1900-01-01"));
            }
            // 1 when first and last issue fall on the same date, otherwise 2.
            if (ABSUtil.compareSQLDates(raggeditem.getFirstIssueDate(), raggeditem.getLastIssueDate()) == 0) {
              raggeditem.setNumberOfIssues(1);
            }
            else {
              raggeditem.setNumberOfIssues(2);
            }
            // Without an end of contract date the full rent runs to ABSUtil.getABSMaxDate().
            if (ragManager.getField("Date end contract") != null) {
              raggeditem.setEndDateFullRent(new Date( ( (java.util.Date) ragManager.getField("Date end contract")).
                                                     getTime()));
            }
            else {
              raggeditem.setEndDateFullRent(ABSUtil.getABSMaxDate());
            }
            // Judgement 9 maps to grade N; every other value maps to grade U.
            int quality = ( (Integer) ragManager.getField("Quality judgement")).intValue();
            if (quality == 9) {
              raggeditem.setQualityGrade(newQualityGrade);
            }
            else {
              raggeditem.setQualityGrade(usedQualityGrade);
            }
            // Totals add the two legacy counters, so 40 washes and 5 more give 45; repairs are
            // summed the same way.
            raggeditem.setWashesTotal( ( (Integer) ragManager.getField("Number washes")).intValue() +
                                      ( (Integer) ragManager.getField("No of washes")).intValue());
            raggeditem.setRepairsTotal( ( (Integer) ragManager.getField("No of repairs")).intValue() +
                                       ( (Integer) ragManager.getField("Last no repairs")).intValue());
            raggeditem.setRewashTotal( (Integer) ragManager.getField("Rewashes"));

            // Days are weeks old times 7 plus whole days from first issue to the rag date, the
            // millisecond difference divided by 86,400,000 and truncated; 3 weeks and a rag 10
            // days after first issue give 31. Without a first use date only the weeks value is
            // stored, unconverted.
            if (ragManager.getField("Date first used") != null) {
              raggeditem.setDaysInCirculation( ( (Integer) ragManager.getField("Weeks old in use")).intValue() * 7 +
                                             (int) ( (ragdate.getTime() - raggeditem.getFirstIssueDate().getTime()) /
                                                    (1000 * 60 * 60 * 24)));
            }
            else {
              raggeditem.setDaysInCirculation( (Integer) ragManager.getField("Weeks old in use"));
            }
            // A supplier that cannot be found skips the record even though everything else has
            // been resolved.
            long supplier_nr = ( (Double) ragManager.getField("Supplier")).longValue();
            long supplier_id = 0;
            try {
              supplier_id = helper.getIDByCode(trans, "SUPPLIER", "SUPPLIERNUMBER", "SUPPLIER_ID",
                                               new Long(supplier_nr));
            }
            catch (Exception ex) {
              log.addMessage(ex, "Failed to find supplier with number " + supplier_nr);
              force_continue = true;
              continue;
            }
            supplier.setID(supplier_id);
            raggeditem.setSupplier(supplier);
            raggeditem.setPurchasePrice( (Double) ragManager.getField("Purchase price"));
            String customerrelated = (String) ragManager.getField("Customer related");
            // Only the exact value J marks the item customer owned; null or any other value does
            // not.
            if (customerrelated != null && customerrelated.equals("J")) {
              raggeditem.setCustomerOwned(true);
            }
            else {
              raggeditem.setCustomerOwned(false);
            }
            customerlink.setID(customer_id);
            raggeditem.setRelatedCustomerLink(customerlink);
            raggeditem.setResidualValue( (Double) ragManager.getField("Rest value"));

            long id = 0;
            try {
              // Work is committed in batches of 1000 successful imports instead of only at the
              // end; a failed import is logged, not counted and not left by continue, so the read
              // at the bottom moves on.
              id = rm.importRaggedItem(raggeditem);
              itemsConverted++;
              counter++;
              if (counter == 1000) {
                trans.commit();
                counter = 0;
              }
            }
            catch (Exception ex) {
              log.addMessage(ex, "Failed to insert/update rag for date/barcode " + raggeditem.getRagTimestamp() + "/" +
                             barcode);
            }
        }
        catch (NullPointerException np) {
          // Any NullPointerException in the record body, such as a missing field cast or a null
          // code, is logged with the record's date, time and barcode. force_continue is cleared
          // because the read below already advances the cursor.
          String str = "Nullpointer exception.Line date/time/barcode" + ragManager.getField("Rag date") + "/" +
              ragManager.getField("Rag time") + "/" + barcode + " not imported !";
          ExceptionHandlerServer.handleWithLogOnly(np, str);
          log.addMessage(str);
          force_continue = false;
        }
        // Normal advance for records that were imported or failed during import or with a null
        // pointer; skipped records advance at the top of the loop instead.
        status_rec = ragManager.readNextRecord();
        try {
          pb.increment();
        } catch (RemoteException re) {
          ragManager.closeFile();
          scanManager.closeFile();
          log.addMessage(re, "Conversion was stopped by the user.");
          log.setTableName("Rag");
          log.end(itemsConverted, itemsTotal);
          return;
        }
      }
      // Commits the last partial batch before closing the files.
      trans.commit();
      ragManager.closeFile();
      scanManager.closeFile();
      log.end(itemsConverted, itemsTotal);
    }
    catch (Exception ex) {
      // Any other exception ends the run, logs it if the log was obtained and sets exitOnError.
      ex.printStackTrace();
      if (log != null) {
        log.addMessage(ex, "Conversion failed for Rag table.");
        log.end();
      }
      ConversionMgr.exitOnError = true;
    } finally {
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }

  // Maps the legacy scan status code to a unique item status code.
  private static Status getStatus(HashMap statuses, String code) {
    // L maps to 30, S to 10 and any other code to 20; the result is null when the status map lacks
    // that code, and a null code throws NullPointerException.
    if (code.equals("L")) {
      code = "30";
    }
    else if (code.equals("S")) {
      code = "10";
    }
    else {
      code = "20";
    }
    return (Status) statuses.get(code);
  }

  // Maps the legacy stay code to a stay number.
  private static Stay getStay(HashMap stayes, String code) {
    // Starts at 10 so unknown codes, like M, map to stay 10; the checks are independent and at
    // most one can match, so W gives 30. A null code throws NullPointerException, and a stay
    // number not loaded into the map returns null.
    int staynr = 10;

    if (code.equals("M")) {
      staynr = 10;
    }
    if (code.equals("U")) {
      staynr = 20;
    }
    if (code.equals("B")) {
      staynr = 22;
    }
    if (code.equals("V")) {
      staynr = 23;
    }
    if (code.equals("W")) {
      staynr = 30;
    }
    if (code.equals("O")) {
      staynr = 31;
    }
    if (code.equals("R")) {
      staynr = 32;
    }
    if (code.equals("C")) {
      staynr = 33;
    }
    if (code.equals("S")) {
      staynr = 34;
    }
    if (code.equals("P")) {
      staynr = 35;
    }
    return (Stay) stayes.get(new Integer(staynr));
  }
}
