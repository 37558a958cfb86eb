/*
 * Converts legacy garment records read through BtrieveDataManager into unique items and non-unique
 * items in the relational database, for a configured range of customer numbers.
 * convertUniqueItemFromBtrieve runs the whole job in one order. It prepares statements, loads
 * stays, statuses, flags, reason codes and modifications into maps, and deletes the range's
 * existing non-unique items. It then scans file A42 record by record and consults I33, F74, G50,
 * A43 and A58 to fill each item. After the scan it recomputes wearer inventory quantities from the
 * imported items. One transaction is shared by every step and committed at checkpoints, and a set
 * of domain objects is reused from record to record. The private helpers run plain SQL or lookups
 * on that same transaction.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDModification;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSupplier;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;
import obvatia.util.SelectionCriteria;

import btrieve.BtrieveDataManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds only static members, so the cached Class objects below are shared by every call in the
 * JVM.
 */
public class ConversionUniqueItem
{
  /**
   * Filled lazily by getTimestamp and compared with the runtime class of a time field to choose
   * between a Double and an Integer cast.
   */
  static Class doubleClass;
  /**
   * Each field caches the Class of a persistence interface through the `field == null ? field =
   * loadClass(...) : field` pattern, and serves as the key handed to
   * PDProvider.getPersistenceDelegate.
   */
  static Class ipdFinishingMethodClass;
  static Class ipdNonUniqueItemClass;
  static Class ipdModificationClass;
  static Class ipdProductListPerCustomerClass;
  static Class ipdWearerInventoryClass;
  static Class ipdWearerClass;
  static Class ipdSupplierClass;
  static Class ipdProductClass;
  static Class ipdUniqueItemClass;
  static Class ipdStatusClass;
  static Class ipdStayClass;
  static Class ipdQualityGradeClass;
  static Class ipdReasonCodeClass;
  static Class ipdFlagClass;
  
  /**
   * Resolves a class by name with Class.forName and turns the checked ClassNotFoundException into
   * an unchecked error, which lets the callers use it inside expressions with no try block.
   */
  static Class loadClass(String invokedClass)
  {
    try
    {
        return Class.forName(invokedClass);
    } 
    catch (java.lang.ClassNotFoundException cnf) {
        // The new error carries only the message text of the ClassNotFoundException; the exception
        // itself is not attached as its cause.
        throw new java.lang.NoClassDefFoundError(cnf.getMessage());
    }
  }
    


	/**
	 * convertUniqueItemFromBtrieve
   * 
	 * @param progressBar IProgressBarListener
	 */
	public static void convertUniqueItemFromBtrieve(IProgressBarListener progressBar)
	{
    // Declared outside the try so that the outer catch and the finally block can reach them; the
    // finally block releases this transaction on every exit, early returns included.
    Transaction trans=null;
    LogFile log = null;
    // The six file managers are created together further down; the outer catch uses dma58, the
    // last one constructed, as its sign that all six exist.
    BtrieveDataManager dma42 = null;
    BtrieveDataManager dmf74 = null;
    BtrieveDataManager dmg50 = null;
    BtrieveDataManager dmi33 = null;
    BtrieveDataManager dma43 = null;
    BtrieveDataManager dma58 = null;
    // itemsTotal counts the A42 records in range and is decremented for records skipped by design;
    // itemsConverted counts successful inserts of both kinds and drives the commit every 1000
    // items; both are reported by log.end.
    int itemsConverted = 0;
    int itemsTotal = 0;
    try
    {
      log = LogFile.getInstance();
      ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
      // Every delegate comes from PDProvider, keyed by its interface Class and bound to the
      // customer manager's session, so all of them work against the same session as the
      // transaction obtained below.
      IPDFlag pdFlag =
          (IPDFlag)PDProvider.getInstance().getPersistenceDelegate(
          (ipdFlagClass == null ? ipdFlagClass = loadClass("obvatia.dal.garment.IPDFlag") : ipdFlagClass),customerMgr.getSession());
      IPDReasonCode pdReasonCode =
          (IPDReasonCode)PDProvider.getInstance().getPersistenceDelegate(
          (ipdReasonCodeClass == null ? ipdReasonCodeClass = loadClass("obvatia.dal.garment.IPDReasonCode") : ipdReasonCodeClass),customerMgr.getSession());
      IPDQualityGrade pdQualityGrade =
          (IPDQualityGrade)PDProvider.getInstance().getPersistenceDelegate(
          (ipdQualityGradeClass == null ? ipdQualityGradeClass = loadClass("obvatia.dal.garment.IPDQualityGrade") : ipdQualityGradeClass),customerMgr.getSession());
      IPDStay pdStay=(IPDStay)PDProvider.getInstance().getPersistenceDelegate((ipdStayClass==null ? ipdStayClass=loadClass("obvatia.dal.garment.IPDStay") : ipdStayClass),customerMgr.getSession());
      IPDStatus pdStatus=(IPDStatus)PDProvider.getInstance().getPersistenceDelegate((ipdStatusClass==null ? ipdStatusClass=loadClass("obvatia.dal.delivery.IPDStatus") : ipdStatusClass),customerMgr.getSession());
      IPDUniqueItem pdUniqueItem=(IPDUniqueItem)PDProvider.getInstance().getPersistenceDelegate((ipdUniqueItemClass==null?ipdUniqueItemClass=loadClass("obvatia.dal.scan.IPDUniqueItem") : ipdUniqueItemClass),customerMgr.getSession());
      IPDProduct pdProduct  = (IPDProduct)PDProvider.getInstance().getPersistenceDelegate((ipdProductClass == null ? ipdProductClass = loadClass("obvatia.dal.product.IPDProduct") : ipdProductClass),customerMgr.getSession());
      IPDSupplier pdSupplier= (IPDSupplier)PDProvider.getInstance().getPersistenceDelegate((ipdSupplierClass == null ? ipdSupplierClass = loadClass("obvatia.dal.product.IPDSupplier") : ipdSupplierClass),customerMgr.getSession());
      IPDWearer pdWearer = (IPDWearer)PDProvider.getInstance().getPersistenceDelegate((ipdWearerClass == null ? ipdWearerClass = loadClass("obvatia.dal.garment.IPDWearer") : ipdWearerClass),customerMgr.getSession());
      IPDWearerInventory pdWearerInventory = (IPDWearerInventory)PDProvider.getInstance().getPersistenceDelegate((ipdWearerInventoryClass == null? ipdWearerInventoryClass=loadClass("obvatia.dal.garment.IPDWearerInventory")  : ipdWearerInventoryClass),customerMgr.getSession());
      IPDProductListPerCustomer pdPLPC = (IPDProductListPerCustomer)PDProvider.getInstance().getPersistenceDelegate((ipdProductListPerCustomerClass == null?ipdProductListPerCustomerClass=loadClass("obvatia.dal.customer.IPDProductListPerCustomer") : ipdProductListPerCustomerClass),customerMgr.getSession());
      IPDModification pdModification = (IPDModification)PDProvider.getInstance().getPersistenceDelegate((ipdModificationClass == null?ipdModificationClass=loadClass("obvatia.dal.product.IPDModification") : ipdModificationClass), customerMgr.getSession());
      IPDNonUniqueItem pdNonUniqueItem= (IPDNonUniqueItem)PDProvider.getInstance().getPersistenceDelegate((ipdNonUniqueItemClass == null?ipdNonUniqueItemClass=loadClass("obvatia.dal.scan.IPDNonUniqueItem") : ipdNonUniqueItemClass),customerMgr.getSession());
      IPDFinishingMethod pdFinishingMethod = (IPDFinishingMethod)PDProvider.getInstance().getPersistenceDelegate((ipdFinishingMethodClass == null?ipdFinishingMethodClass=loadClass("obvatia.dal.product.IPDFinishingMethod") : ipdFinishingMethodClass), customerMgr.getSession());

      IHelperMgr helperMgr = ConversionMgr.getHelperMgr();

      // The dictionary location is passed to each of the six BtrieveDataManager constructors.
      String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
      // These prefixes are put before legacy codes to build the keys used in the reasoncodes,
      // modifications and flags maps; when a prefix is empty the flag and modification codes are
      // used unchanged.
      String buPrefixReasonCode = ConversionMgr.getConversionSettings().getReasonCodeGarmentPrefix();
      String buPrefixModification = ConversionMgr.getConversionSettings().getGarmentModificationPrefix();
      String buPrefixFlag = ConversionMgr.getConversionSettings().getFlagPrefix();
  
      HashMap statusCollection = null;
      HashMap stayCollection = null;
      HashMap flags = null;
      HashMap reasoncodes = null;
      HashMap modifications = null;

      // Both bounds are inclusive: the A42 scan starts at the minimum and stops at the first
      // record above the maximum, and the SQL helpers filter with >= and <=.
      int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
      int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
      // The return value of this call is not used.
      ConversionMgr.getConversionSettings().getGarmentCodePrefix();

      log.start("Unique Item");

      // The transaction belongs to the session's system user, and the SQL helpers and the
      // conversion manager all work on it.
      trans = TransactionManager.getInstance().getTransaction(customerMgr.getSession().getSysUserProfile().getObjectID());
      EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();

      try {
        // Statements are prepared before any lookup or delete, so a failure here aborts before
        // anything is written.
        eConversionMgr.prepareUniqueItem(trans);
      } catch (Exception err) {
        log.addMessage(err, "Failed to prepare statements.");
        // exitOnError tells ConversionMgr that the conversion failed; the return still runs the
        // finally block, which logs the totals and releases the transaction.
        ConversionMgr.exitOnError = true;
        return;
      }

      try {
        SelectionCriteria sc = new SelectionCriteria();
        // Stays are keyed by stay number because getStay turns a legacy letter into one of those
        // numbers before the lookup.
        sc.addCondition("stayType", 1, new Integer(1), 9);
        ArrayList stays=pdStay.getCollection(trans,sc);
        if(stays!=null) {
          stayCollection=new HashMap(stays.size());
          Iterator it=stays.iterator();
          while(it.hasNext()) {
            Stay s=(Stay)it.next();
            stayCollection.put(new Integer(s.getStayNr()),s);
          }
        }
      } 
      catch(Exception err) {
        log.addMessage("Failed to find stays !");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }

  // Load all statuses //
      try {
        SelectionCriteria sc = new SelectionCriteria();
        // Statuses of type "UI" are keyed by code, and getStatus maps legacy letters such as "V"
        // or "T" onto those codes.
        sc.addCondition("type", 1, "UI", 9);
        ArrayList statuses=pdStatus.getCollection(trans,sc);
        if(statuses!=null) {
          statusCollection=new HashMap(statuses.size());
          Iterator it=statuses.iterator();
          while(it.hasNext()) {
            Status s=(Status)it.next();
            statusCollection.put(s.getCode(),s);
          }
        }
      } 
      catch(Exception err) {
        log.addMessage("Failed to load statuses list for unique items !");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }

   // Delete the existing non-unique items of the customer range //
      try{
        // Existing non-unique items of the range are removed before import so that they are all
        // recreated from A42; the helper commits on success and rolls back and rethrows on
        // failure, which aborts the run.
        deleteNonUniqueItems(trans, minCustomerNumber, maxCustomerNumber);
      } 
      catch(Exception ex) {
        log.addMessage("Failed to delete existing Non-UniqueItems!");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }

      // Only the ID of the configured process business unit is copied, and this instance is
      // assigned to every unique item.
      BusinessUnit businessunit = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
      long finline_id = 0;
      try {
        // A failed lookup is logged but not fatal: finline_id stays 0 and finMethodLine, the
        // fallback finishing method used when a product has none, then carries ID 0.
        finline_id = helperMgr.getIDByCode(trans,"FINISHINGMETHOD","CODE","FINISHINGMETHOD_ID","-");
      } catch(Exception err) {
        log.addMessage(err,"Failed to find finishingmethod with code -");
      }
      FinishingMethod finMethodLine = new FinishingMethod(finline_id);
      finMethodLine.setCode("-");
 // Find or create the dummy Flag for Free Text //
      long dummyflag_id = 0;
      try {
        // A flag with code "XXXXXX" carries free-text special signals that have no signal code;
        // when the lookup throws, the flag is created and committed at once, so its ID survives
        // even if the conversion aborts later.
        dummyflag_id = helperMgr.getIDByCode(trans,"FLAG", "CODE", "FLAG_ID", "XXXXXX");
      } catch (Exception err) {
        Flag flag = new Flag();
        flag.setFlagType((short)1);
        flag.setCode("XXXXXX");
        flag.setPriority((short)1);
        flag.setColor("FF0000");
        DescriptionObject doDescr1 = new DescriptionObject();
        doDescr1.setLanguage(ConversionMgr.getLanguage1());
        doDescr1.setDescription("Special Flag");
        doDescr1.setDbFlag('I');
        flag.addDescription(doDescr1);
        try {
          // create returns the new database ID, which is stored on the flag and then read back
          // into dummyflag_id.
          flag.setID(pdFlag.create(trans, flag));
          trans.commit();
          dummyflag_id = flag.getID();
        } catch (Exception ex) {
          log.addMessage(ex, "Failed to insert dummy flag with code XXXXXX");
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      }
 // Find or create the dummy Reason code for Unique Item //
      long dummyreasoncode_id = 0;
      try {
        // The placeholder reason code is built from the garment reason prefix and the padded "-"
        // string; it is used wherever a legacy reason is 0, unknown, or missing because I33 has no
        // matching record.
        dummyreasoncode_id = helperMgr.getIDByCode(trans,"REASONCODE","CODE","REASONCODE_ID",buPrefixReasonCode + ABSUtil.LeftPad("-",2,'0'));
      } catch (Exception err) {
        ReasonCode reason=new ReasonCode();
        reason.setCode((buPrefixReasonCode + ABSUtil.LeftPad("-",2,'0')));
        DescriptionObject doDescr1 = new DescriptionObject();
        doDescr1.setLanguage(ConversionMgr.getLanguage1());
        doDescr1.setDescription("Special Reason code");
        doDescr1.setDbFlag('I');
        reason.addDescription(doDescr1);
        try {
          // As with the flag, creation is committed right away so the placeholder ID stays valid
          // for the rest of the run.
          reason.setID(pdReasonCode.create(trans,reason));
          trans.commit();
          dummyreasoncode_id = reason.getID();
        } catch(Exception ex) {
          log.addMessage(ex,"Failed to insert dummy reason code with code -");
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      }

// Find quality grade new + quality grade used
      String errorMessage = ""; 
      QualityGrade newQualityGrade = null;
      QualityGrade usedQualityGrade = null;
      try{
        errorMessage = "Failed to find in table QualityGrade for New items.";
        // true asks for the grade used for new items and false for used items; later a legacy
        // Quality value of 9 selects the new grade and every other value the used grade.
        long id = pdQualityGrade.getQualityGradeForConversion(trans, true);
        newQualityGrade = new QualityGrade(id);
        errorMessage = "Failed to find in table QualityGrade for Used items.";
        id = pdQualityGrade.getQualityGradeForConversion(trans, false);
        usedQualityGrade = new QualityGrade(id);
      }
      catch(Exception ex) {
        log.addMessage(ex, errorMessage);
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }  

// FIND FLAGS
      try {
        // A null criteria loads every flag; the map is keyed by code so the A42 "Signal code" can
        // be looked up after the prefix is applied.
        ArrayList allflags = pdFlag.getCollection(trans, null);
        if(allflags != null){
          flags = new HashMap(allflags.size());
          Iterator it=allflags.iterator();
          while(it.hasNext()) {
            Flag flag=(Flag)it.next();
            flags.put(flag.getCode(),flag);
          }
        }
      }
      catch(Exception ex) {
        log.addMessage(ex, "Failed to find flags ! ");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }
// FIND REASONCODES
      try {
        // All reason codes keyed by code; the lookups below use the prefix followed by the
        // two-character padded legacy reason number.
        ArrayList allreasons = pdReasonCode.getCollection(trans, null);
        if(allreasons != null) 
        {
          reasoncodes = new HashMap(allreasons.size());
          Iterator it = allreasons.iterator();
          while(it.hasNext()) {
            ReasonCode rc = (ReasonCode) it.next();
            reasoncodes.put(rc.getCode(), rc);
          }
        }
      } 
      catch(Exception ex) {
        log.addMessage(ex, "Failed to find reason codes ! ");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }
// FIND MODIFICATIONS
      try {
        // All modifications keyed by code; the A42 "Adjustment code" is looked up with the same
        // prefix-and-pad scheme, padded to eight characters.
        ArrayList allmodifications = pdModification.getCollection(trans, null);
        if(allmodifications != null) {
          modifications = new HashMap(allmodifications.size());
          Iterator it = allmodifications.iterator();
          while(it.hasNext()) {
            Modification modif = (Modification) it.next();
            modifications.put(modif.getCode(), modif);
          }
        }
      }
      catch(Exception ex) {
        log.addMessage(ex, "Failed to find modifications ! ");
        log.end(0, 1);
        ConversionMgr.exitOnError = true;
        return;
      }

 // PREPARE BTRIEVE TABLES A42_KLED G50_AFDR F74_AKUA I33_AGAR A43_DRAG A58_AANV //
      try {
        // A42 is the file being scanned; F74 decides whether an item is a pool item; G50 gives the
        // department of pool items; I33 adds supplier, price, reason, remark and last wearer; A43
        // gives the department for other items; A58 holds the special signal text.
        dma42 = new BtrieveDataManager(btrieveDictionaryLoc, "Garments", "a42_kled.btr");
        dmf74 = new BtrieveDataManager(btrieveDictionaryLoc, "KUA scans", "f74_akua.xtr");
        dmg50 = new BtrieveDataManager(btrieveDictionaryLoc, "Wearer Department", "g50_afdr.xtr");
        dmi33 = new BtrieveDataManager(btrieveDictionaryLoc, "Add Garments 3", "i33_agar.xtr");
        dma43 = new BtrieveDataManager(btrieveDictionaryLoc, "Worker", "a43_drag.btr");
        dma58 = new BtrieveDataManager(btrieveDictionaryLoc, "Add garments", "a58_aanv.btr");
      }
      catch (Exception ex) {
        log.addMessage(ex, "Conversion failed for Unique Item table.");
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }

      // Files are opened in a fixed order, and any non-zero openFile status aborts the run with
      // that status logged.
      int status_rec = dma42.openFile();
        if (status_rec != 0) {
          log.addMessageUnableToOpen("a42_kled.btr", status_rec);
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      status_rec = dmg50.openFile();
        if (status_rec != 0) {
          log.addMessageUnableToOpen("g50_afdr.xtr", status_rec);
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      status_rec = dmf74.openFile();
        if (status_rec != 0) {
          log.addMessageUnableToOpen("f74_akua.xtr", status_rec);
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      status_rec = dmi33.openFile();
        if (status_rec != 0) {
          log.addMessageUnableToOpen("i33_agar.xtr", status_rec);
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      status_rec = dma43.openFile();
        if (status_rec != 0) {
          log.addMessageUnableToOpen("a43_drag.btr", status_rec);
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      status_rec = dma58.openFile();
        if (status_rec != 0) {
          log.addMessageUnableToOpen("a58_aanv.btr", status_rec);
          log.end(0, 1);
          ConversionMgr.exitOnError = true;
          return;
        }
      
      try {
        // The progress maximum is the A42 record count plus one; the bar is advanced once for each
        // record that reaches the end of the loop body.
        progressBar.setMaxValue(dma42.getNoRecords() + 1);
        progressBar.setValue(0);
      }
      catch(java.rmi.RemoteException err)
      {
        log.addMessage("Conversion stopped.");
        dma42.closeFile();
        dmf74.closeFile();
        dmg50.closeFile();
        dmi33.closeFile();
        dma43.closeFile();
        dma58.closeFile();
        log.end(0, itemsTotal);
        return;
      }

 //NEW BARCODE ID FOR THE ITEM
      UniqueItemPool uniqueitem=new UniqueItemPool(0);
 // NEW NonUniqueItem ID 
      NonUniqueItem nonUniqueItem = new NonUniqueItem();
 // PRODUCT ID, SIZEDEFINITION ID 
      Product productobj=new Product();
      // These objects are created once and reused for every record: each record overwrites their
      // fields and hands the same instances to the imports, so every field an import reads must be
      // set again before that import.
      SizeDefinition sizeobj=new SizeDefinition();
      FinishingMethod finMethod=new FinishingMethod();
 // THE RELATED CUSTOMER 
      Customer customer=new Customer();
 // DISTRIBUTIONPOINT LINK 
      DistributionPoint dpoint=new DistributionPoint();
      DistributionPointLink dpoint_link=new DistributionPointLink();
 // FIXED INFO - supplier and workorder //
      UniqueItemFixedInfo fixedInfo=new UniqueItemFixedInfo();
      Supplier supplier=new Supplier();
      Currency currency=new Currency();
      WorkOrder workorder=new WorkOrder();
      ReasonCode dummyReasonCode = new ReasonCode(dummyreasoncode_id);
      UniqueItemNonPool itemNonPool = new UniqueItemNonPool();
      WearerEmployment wearerEmpl = new WearerEmployment();
      WearerEmploymentLink wearerEmplLink = new WearerEmploymentLink();

      // customer_id and wearer_id are looked up again only when the customer or wearer number
      // differs from the previous record; old_customer_nr and old_wearer_nr start at -1, so the
      // first record always triggers the lookups.
      long customer_id=0;
      long wearer_id=0;
      long customer_nr=0;
      long wearer_nr=0;
      long old_customer_nr = -1;
      long old_wearer_nr = -1;
      int department_nr = 0;
      long department_id = 0;
      long dpoint_id = 0;
      long fin_id = 0;
      // dpointWE_id is the A43-based distribution point used to find a wearer employment, and
      // dpoint_id the G50-based one used for pool items; both are reset to 0 whenever the wearer
      // or customer changes, which forces the department lookup again.
      long dpointWE_id = 0;
      Wearer wearer = null;

      // Key 1 is the secondary key; the minimum customer number is right-aligned in six characters
      // with spaces and followed by twelve spaces, so for example 4200 becomes "  4200" plus
      // twelve blanks, and getGreaterOrEqual places the cursor on the first record at or after it.
      dma42.setKeyNumber(1);
      String mincustomerstr = String.valueOf(minCustomerNumber);
        while(mincustomerstr.length() < 6)
          mincustomerstr = " " + mincustomerstr;
      dma42.setKeyField("Secondary_key",mincustomerstr + "            ",0);
      status_rec = dma42.getGreaterOrEqual();
      // The first pass uses the record already positioned by getGreaterOrEqual; later passes call
      // readNextRecord first, and a non-zero read status ends the loop.
      boolean firstTime = true;
      String barcode = "";
      while(status_rec == 0) {
        try {
          if(!firstTime) {
            status_rec = dma42.readNextRecord();
            if(status_rec != 0)
              break;
          }
          firstTime = false;
      
          // Customer number is stored as a Double; because the records arrive in secondary-key
          // order, the first number above the maximum ends the scan.
          customer_nr = ((Double)dma42.getField("Customer number")).longValue();
          if(customer_nr > maxCustomerNumber)
            break;
      
          // Every record in range is counted here; records skipped on purpose (starred codes of
          // the wrong length, statuses L and S) are subtracted again.
          itemsTotal++;

        // Decompress the barcode 
          byte[] bytes = dma42.getStringInBytesField("ID code");
          // ISO-8859-1 maps each byte to exactly one char, so barcodeASCII keeps the raw stored
          // code; F74 and I33 are keyed on this raw form, while A58 and the log messages use the
          // decompressed barcode.
          String barcodeASCII = "";
          try
          {
            barcodeASCII = new String(bytes, "ISO-8859-1");
          }
          catch(java.io.UnsupportedEncodingException uee)
          {
            log.addMessage(uee, "Failed to convert barcode " + (String)dma42.getField("ID code"));
            continue;
          }
          catch(NullPointerException npe)
          {
            log.addMessage(npe, "Failed to convert barcode " + (String)dma42.getField("ID code"));
            continue;
          }
          // A code of exactly 12 characters that starts with "*" or "+" becomes a non-unique item;
          // for example "*" followed by eleven characters is non-unique, while "*ABC" is skipped
          // and subtracted from the total.
          boolean isNonUniqueItem = false;
          if(barcodeASCII.length() == 12 && (barcodeASCII.substring(0, 1).equals("*") || barcodeASCII.substring(0, 1).equals("+"))) 
            isNonUniqueItem = true;
          // An empty code starts with neither character and goes on as a unique item.
          if ((!isNonUniqueItem) && (barcodeASCII.startsWith("*")||barcodeASCII.startsWith("+")))
          {
            itemsTotal--;
            continue;
          }
          barcode = ABSUtil.decompressBarcode(barcodeASCII);
 
        // SEARCH IN THE TABLE I33
          dmi33.setKeyNumber(0);
          // getLessOrEqual can land on a neighbouring key, so the exact-match check sets stati33
          // to -1 unless the ID codes are equal; all later I33 field reads are guarded by stati33
          // == 0.
          dmi33.setKeyField("ID Code", barcodeASCII, 0);
          int stati33 = dmi33.getLessOrEqual();
          if(stati33 == 0)
          {
            if(!barcodeASCII.equals(dmi33.getField("ID Code")))
              stati33 = -1;
          }
          // The customer ID is fetched only when the customer changes; dpointWE_id is cleared so
          // that the A43 lookup runs again for the new customer.
          if(customer_nr != old_customer_nr) {
            dpointWE_id = 0;
            try {
              customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customer_nr));
            }
            catch(Exception err) {
              log.addMessage(err, "Failed to find customer with number " + customer_nr);
              customer_nr = -999999;
              continue;
            }
          }
          wearer_nr = ((Double)dma42.getField("Wearer number")).longValue();
          // A change of either number forces a new wearer lookup, because the wearer is found by
          // wearer number within the customer ID just resolved.
          if(wearer_nr != old_wearer_nr || customer_nr != old_customer_nr) {
            dpointWE_id = 0;
            dpoint_id = 0;
            try {
              wearer_id = helperMgr.getIDByCode(trans, "WEARER", "WEARER_ID", "WEARERNUMBER", new Long(wearer_nr), "CUSTOMER_ID", new Long(customer_id));
            }
            catch(Exception err) {
              log.addMessage(err, "Failed to find wearer with number " + wearer_nr + " for customer " + customer_nr);
              wearer_nr = -999999;
              continue;
            }
          }
        // Status in A42 //
          String status=(String)dma42.getField("Status garment code");
          // Records with status L or S are dropped and uncounted, but only after the customer and
          // wearer lookups above, so a missing customer or wearer on such a record is still
          // logged.
          if(status.equals("L") || status.equals("S"))
          {
            itemsTotal--;
            continue;
          }
          //check for non-unique items
          if(isNonUniqueItem) {
            // Both the issue date and the start-of-rent date come from A42 "Date last used".
            nonUniqueItem.setIssueDate(HelperTools.doubleToSQLDate((Double)dma42.getField("Date last used")));
            nonUniqueItem.setStartRentDate(nonUniqueItem.getIssueDate());
            ReasonCode reasoncode = null;
            int reason = 0;
            String reason_str = "";
            long supplier_nr = 0;
            // Reason and supplier number are read only when I33 matched; otherwise reason stays 0
            // and the placeholder reason code is used without a log entry.
            if (stati33 == 0)
            {
              reason = ((Integer)dmi33.getField("Reason Change")).intValue();
              reason_str = ABSUtil.LeftPad(String.valueOf(reason),2,'0');
              // A reason of 0 means no reason; any other value is looked up as the reason prefix
              // followed by its two-character padded form, and a miss is logged before falling
              // back to the placeholder.
              reasoncode = reason == 0 ? null : (ReasonCode)reasoncodes.get(buPrefixReasonCode + reason_str);
              supplier_nr = ((Double)dmi33.getField("Supplementary Nr")).longValue();
            }
            if(reasoncode == null)
            {
              if (reason != 0)
                log.addMessage( "Failed to find reasoncode with code " + reason_str + " for barcode " + barcode);
              nonUniqueItem.setReasonCode(dummyReasonCode);
            }
            else
              nonUniqueItem.setReasonCode(reasoncode);
        // Has flag ? //
            Flag flag = null;
            if (dma42.getField("Signal code") != null)
            {
              String signal = (String)dma42.getField("Signal code");
              // With an empty flag prefix the signal code is the map key as it is; otherwise the
              // key is the prefix plus the code padded to four characters. An unknown flag is
              // logged and the item is still imported without a flag.
              flag = (Flag)flags.get(buPrefixFlag.equals("") ? signal : buPrefixFlag + ABSUtil.LeftPad(signal,4,'0'));
              if (flag == null ){
                log.addMessage(  "Failed to find flag with code " + signal );
              }
            }
            nonUniqueItem.setFlag(flag);
            // A flag starts today; with no flag the start date is ABSUtil's maximum date.
            if(flag != null)
              nonUniqueItem.setFlagStartDate(new java.sql.Date(System.currentTimeMillis()));
            else
              nonUniqueItem.setFlagStartDate(ABSUtil.getABSMaxDate());
            nonUniqueItem.setFreeItem(false);
        // SEARCH FOR THE WEAREREMPLOYMENT/DPOINT - READ CUSTOMER/WEARER FROM THE RECORD
        // Based on wearer-nr + customer-nr we search for WEAREREMPLOYMENT and for dpoint link //
            int stat = 0;
            // A43 is read again only when the customer or wearer changed or no distribution point
            // has been found yet. Its key is both numbers right-aligned to six characters, so
            // customer 12 and wearer 345 give "    12   345".
            if(customer_nr != old_customer_nr || wearer_nr != old_wearer_nr || dpointWE_id == 0) {
              dma43.setKeyNumber(0);
              String customer_str = String.valueOf(customer_nr);
              while(customer_str.length() < 6) {
                customer_str = " " + customer_str;
              }
              String wearer_str = String.valueOf(wearer_nr);
              while (wearer_str.length() < 6) {
                wearer_str = " " + wearer_str;
              }
              dma43.setKeyField("Primary_key", customer_str+wearer_str, 0);
              stat = dma43.readRecord();
              // department_id is cleared before the read, so a read that fails leaves it at 0 for
              // the check after the block.
              department_id = 0;
              if(stat != 0)
              {
                log.addMessage(  "Error reading A43  for customer/wearer " 
                                + customer_nr + "/" + wearer_nr + " status " + stat);
                continue;
              }
        //Get the department number//
              department_nr = ((Integer)dma43.getField("Department number")).intValue();
        //Query to get department//
              try{
                department_id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(department_nr), "CUSTOMER_ID", new Long(customer_id));
                // dpointWE_id is cleared as soon as a new department is found, so a failed
                // distribution point lookup leaves 0 and the record is skipped.
                dpointWE_id = 0;
              } 
              catch(Exception err) {
                log.addMessage(err, "Failed to find department with number/customer " + department_nr + "/" + customer_nr);
                continue;
              }
        //Query to get dpoint//
              try{
                dpointWE_id = helperMgr.getFirstID(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", new Long(department_id));
              } 
              catch(Exception err) {
                log.addMessage(err, "Failed to find first distributionpoint of department/customer " + department_nr + "/" + customer_nr);
                continue;
              }
            } // end if/dp
            // When the lookup block is skipped, both IDs keep the values of an earlier record; a 0
            // in either means no usable department or distribution point for this wearer.
            if(department_id == 0 || dpointWE_id == 0) {
              log.addMessage("Error reading A43 (dep&dip) for customer/wearer " + customer_nr + "/" + wearer_nr + " status " + stat);
              continue;
            }
        //select the first wearer employment of the wearer//
            long we_id = 0;
            try {
              // Takes the wearer's employment with the lowest sequence number; the helper returns
              // 0 both when there is none and when the query fails, so both cases reach the "not
              // found" message below.
              we_id = getWearerEmploymentForNonUniqueItems(trans, wearer_id);
            }
            catch(Exception err) {
              log.addMessage("Barcode " + barcode + " not imported. Wearer employment not found for wearer/customer" + wearer_nr + "/" + customer_nr);
              continue;
            }
            if(we_id > 0) {
              wearerEmpl.setID(we_id);
              wearerEmpl.setWearer(new Wearer(wearer_id));
              wearerEmpl.getWearer().setWearerNumber(wearer_nr);
              wearerEmpl.getWearer().setCustomer(new Customer(customer_id));
              wearerEmpl.getWearer().getCustomer().setNumber(customer_nr);
            } else 
              wearerEmpl = null;
            if(wearerEmpl == null) {
              log.addMessage("Barcode " + barcode + " not imported. Wearer employment not found for wearer/customer " + wearer_nr + "/" + customer_nr);
              wearerEmpl = new WearerEmployment();
              continue;
            }
            //get products
            String product = (String) dma42.getField("Garment code");
            // The result list has one element, an Integer error code (1 product, 2 size, 3
            // supplier), or holds product, size, finishing method, supplier and currency IDs at
            // indexes 0 to 4. Any error code skips the record, and codes other than 1 to 3 skip it
            // without a message.
            String size = (String) dma42.getField("Size code");
            try{
              ArrayList returnIDs = eConversionMgr.getUniqueItemProductInformation(customer_id, product, size, supplier_nr);
              fin_id = 0;
              if(returnIDs.size() == 1) {
                int error = ((Integer)returnIDs.get(0)).intValue();
                if(error == 1){
                  log.addMessage("Failed to find product with legacycode " + product);
                }
                if(error == 2){
                  log.addMessage("Failed to find sizedefinition with code " + size);
                }
                if(error == 3){
                  log.addMessage("Failed to find supplier with number " + supplier_nr);
                }
                continue;
              }
              long product_id = ((Long) returnIDs.get(0)).longValue();
              long size_id =((Long) returnIDs.get(1)).longValue();
              // A null or non-positive finishing method ID falls back to the "-" method found at
              // the start; a positive one is loaded into the shared finMethod.
              if (returnIDs.get(2) != null){
                if((((Long) returnIDs.get(2)).longValue() > 0)){
                  fin_id =((Long) returnIDs.get(2)).longValue();
                  finMethod.setID(fin_id);
                  pdFinishingMethod.loadInfo(trans, finMethod);
                }
                else{
                  finMethod.setID(finline_id);
                  finMethod.setCode("-");
                }
              }
              else{
                finMethod.setID(finline_id);
                finMethod.setCode("-");
              }
              long supplier_id =((Long) returnIDs.get(3)).longValue();
              long currency_id =((Long) returnIDs.get(4)).longValue();
              productobj.setID(product_id);
              sizeobj.setID(size_id);
              productobj.setLegacyProductCode(product);
              sizeobj.setCode(size);
              supplier.setID(supplier_id);
              currency.setID(currency_id);
            }
            catch(Exception err)
            {
              // On an exception the product, size, supplier and currency fields still hold the values
              // from the previous record, so the item is skipped.
              log.addMessage(err, "Failed to extract product information for customer/product/size " + customer_nr + "/" + product + "/" + size);
              continue;
            }

            // loadInfo runs on the object makeCopy returns, and only that object's active and
            // inactive dates are used, for the new inventory row.
            Wearer wearerC = (Wearer) wearerEmpl.getWearer().makeCopy();
            pdWearer.loadInfo(trans, wearerC);
            // The quantities set here are starting values; after the scan, the wearer inventory
            // pass replaces maximum, circulating and free-of-charge inventory and changes per week
            // with values computed from the converted items.
            WearerInventory wearerInv = new WearerInventory();
            wearerInv.setWearerEmployment(wearerEmpl);
            wearerInv.setProduct(productobj);
            wearerInv.setSizeDefinition(sizeobj);
            wearerInv.setFinishingMethod(finMethod);
            wearerInv.setEmblemTemplate(null);
            wearerInv.setSpecialGrade(null);
            wearerInv.setMaxInventory(0);
            wearerInv.setFreeOfChargerQty(0);
            wearerInv.setCircInventory(0);
            wearerInv.setChangesPerWeek(1);
            wearerInv.setDateActive(wearerC.getDateActive());
            wearerInv.setDateInActive(wearerC.getDateInactive());
            wearerInv.setSwingSuitStatus((short)0);
            wearerInv.setMaxFreeOfCharge(0);
            wearerInv.setPersonalizedGarment(true);

        // Create or get wearer inventory //
            long wiID = createWearerInventory(trans, helperMgr, pdWearerInventory, pdPLPC, log, wearerInv, barcode);
            if(wiID <= 0)
              continue;
            wearerInv.setID(wiID);

            nonUniqueItem.setWearerInventory(wearerInv);
            long id = 0;
            try {
              // Uses the first free sequence number reported for the wearer inventory, or 1 when
              // none is reported.
              ArrayList avSeqNr = pdNonUniqueItem.getAvailableSequencesWI(trans, nonUniqueItem.getWearerInventory().getID());
              if(avSeqNr != null && avSeqNr.size() > 0){
                int seqNr = ((Integer) avSeqNr.get(0)).intValue();
                nonUniqueItem.setSequenceNumber(seqNr);
              }
              else
                nonUniqueItem.setSequenceNumber(1);
              id = pdNonUniqueItem.create(trans, nonUniqueItem);
              nonUniqueItem.setID(id);
              itemsConverted++;
              // The counter is shared by both item kinds, so the transaction is committed after
              // every 1000th successful insert of either kind; items after the last multiple are
              // committed after the loop.
              if(itemsConverted % 1000 == 0)
                trans.commit();
            }
            catch(Exception err){
              try{
                // id is still 0 when create itself threw; the log call is inside this try, so a
                // ServerArchipelException from remove also suppresses the log line.
                pdNonUniqueItem.remove(trans, id);
                log.addMessage(err, "Failed to insert/update nonUniqueItem for " + barcode);
              }
              catch(ServerArchipelException ex1){}
            }
          } // nonUniqueItem = true
          else {// UniqueItem
            // The unique item branch reuses uniqueitem; the last wearer employment link is cleared
            // first, so it is set only when the I33 last-wearer lookup below succeeds.
            uniqueitem.setBusinessUnit(businessunit);
            uniqueitem.setLastWearerEmploymentLink(null);
      // PRIMARY CODE //
            uniqueitem.setPrimaryID(barcode);
            // The code sequence number is always 1; the status comes from mapping the A42 status
            // letter through getStatus.
            uniqueitem.setIdCodeSequenceNumber(1);
            uniqueitem.setStatus(getStatus(statusCollection,status));
            String stay=(String)dma42.getField("Stay code");
            if(stay == null) {
              log.addMessage("Barcode " + barcode + " not imported. Stay not filled.");
              continue;
            }
            uniqueitem.setStay(getStay(stayCollection,stay));
            uniqueitem.setLastInScanDate(HelperTools.doubleToTimestamp((Double)dma42.getField("Inscan date")));
            // getTimestamp returns null when the date part is 0, so an item with no recorded
            // out-scan gets a null last out-scan date.
            uniqueitem.setLastOutScanDate(getTimestamp(dma42.getField("Date out 5"),dma42.getField("Time out 5")));
 
            String product = (String) dma42.getField("Garment code");
            String size = (String) dma42.getField("Size code");
            long supplier_nr = 0;
            // Without an I33 match the supplier number passed to the product lookup is 0.
            if (stati33 == 0)
              supplier_nr = ((Double)dmi33.getField("Supplementary Nr")).longValue();
      //searching for status if not exist - error
            if(uniqueitem.getStatus() == null) {
              log.addMessage("Barcode " + barcode + " not imported. Status " + status + " not found.");
              continue;
            }
      //searching for stay if not exist - error
            if(uniqueitem.getStay() == null) {
              log.addMessage("Barcode " + barcode + " not imported. Stay " + stay + " not found.");
              continue;
            }
            // This is the same product lookup and error handling as in the non-unique branch; the
            // shared product, size, supplier, currency and finishing method objects are filled in
            // place.
            try{
              ArrayList returnIDs = eConversionMgr.getUniqueItemProductInformation(customer_id, product, size, supplier_nr);
              fin_id = 0;
              if(returnIDs.size() == 1) {
                int error = ((Integer)returnIDs.get(0)).intValue();
                if(error == 1){
                  log.addMessage("Failed to find product with legacycode " + product);
                }
                if(error == 2){
                  log.addMessage("Failed to find sizedefinition with code " + size);
                }
                if(error == 3){
                  log.addMessage("Failed to find supplier with number " + supplier_nr);
                }
                continue;
              }
              long product_id = ((Long) returnIDs.get(0)).longValue();
              long size_id =((Long) returnIDs.get(1)).longValue();
              if (returnIDs.get(2) != null){
                if(((Long) returnIDs.get(2)).longValue() > 0){
                  fin_id =((Long) returnIDs.get(2)).longValue();
                  finMethod.setID(fin_id);
                  pdFinishingMethod.loadInfo(trans, finMethod);
                }
                else{
                  finMethod.setID(finline_id);
                  finMethod.setCode("-");
                }
              }
              else{
                finMethod.setID(finline_id);
                finMethod.setCode("-");
              }
              long supplier_id =((Long) returnIDs.get(3)).longValue();
              long currency_id =((Long) returnIDs.get(4)).longValue();
              productobj.setID(product_id);
              sizeobj.setID(size_id);
              productobj.setLegacyProductCode(product);
              sizeobj.setCode(size);
              supplier.setID(supplier_id);
              currency.setID(currency_id);
            }
            catch(Exception err)
            {
              log.addMessage(err, "Failed to extract product information for customer/product/size " + customer_nr + "/" + product + "/" + size);
              continue;
            }
      // PRODUCT for barcode - product ID filled //
            uniqueitem.setProduct(productobj);
      // SIZEDEFINITION for barcode - size id filled //
            uniqueitem.setSizeDefinition(sizeobj);
      // PRODUCT for barcode - finishing method filled //
            if(fin_id > 0)
              uniqueitem.setFinishingMethod(finMethod);
            else
              uniqueitem.setFinishingMethod(finMethodLine);
            // stat is reused for the F74, G50, A43 and A58 reads; it is printed in the A43
            // messages and tested after the A58 read.
            int stat = 0;
      // is Pool ? - read //
            if(status.equals("V")){
              // Status V gives pool value 0; otherwise pool value 1 needs an exact F74 match whose
              // "WIS article" is "J", and every other case gives 2. Value 1 follows the G50 path,
              // values 0 and 2 the A43 path, and only 2 gets non-pool data and a wearer inventory.
              uniqueitem.setPoolItem(0);
            }
            else{
              dmf74.setKeyNumber(0);
              dmf74.setKeyField("ID code", barcodeASCII, 0);
              stat = dmf74.getLessOrEqual();
              if(stat == 0 && barcodeASCII.equals(dmf74.getField("ID code"))) {
                if (dmf74.getField("WIS article") != null && dmf74.getField("WIS article").equals("J"))
                  uniqueitem.setPoolItem(1);
                else
                  uniqueitem.setPoolItem(2);
              }
              else
                uniqueitem.setPoolItem(2);
            }
      // LAST SCAN DATE  - read from 'Scan date' + 'Scan time' fields //
            uniqueitem.setLastScanDate(getTimestamp(dma42.getField("Scan date"),dma42.getField("Scan time")));
      // WASHES TOTAL - 'Wash input' + 'Washes' fields //
            uniqueitem.setWashesTotal(((Integer)dma42.getField("Wash input")).intValue() + ((Integer)dma42.getField("Washes")).intValue());
      // REPAIRS TOTAL - 'Last repaired' + 'Repairs' fields //
            uniqueitem.setRepairsTotal(((Integer)dma42.getField("Last repaired")).intValue() + ((Integer)dma42.getField("Repairs")).intValue());
      // REWASH TOTAL - read from 'Rewashes' field //
            uniqueitem.setRewashTotal((Integer)dma42.getField("Rewashes"));
      // CUSTOMER OWNED laundry //
            if((String)dma42.getField("Owned laundry") == null)
              uniqueitem.setCustomerOwned(false);
            else
              uniqueitem.setCustomerOwned(((String)dma42.getField("Owned laundry")).equals("N") && customer_nr != 0 && customer_nr != 999999);
      // RELATED CUSTOMER - read from 'Customer related' //
            String customerOwned = (String)dma42.getField("Customer related");
            // The counters above add the input and running values, so 12 washes input and 3 washes
            // give a washes total of 15. Customer owned is true only for "Owned laundry" equal to
            // "N" with customer number neither 0 nor 999999. A missing or empty "Customer related"
            // is treated as "N" (no related customer); any other value makes the current customer
            // the related customer.
            if (customerOwned == null || customerOwned.equals(""))
              customerOwned = "N";
            boolean client_owned = !customerOwned.equals("N");
            if(!client_owned)
              uniqueitem.setRelatedCustomer(null);
            else{
              customer.setID(customer_id);
              uniqueitem.setRelatedCustomer(customer);
            }
            if (uniqueitem.getPoolItem() == 1)
            {
              if(customer_nr != old_customer_nr || wearer_nr != old_wearer_nr || dpoint_id == 0) {
                // The G50 key is built from the customer number at offset 0 and the wearer number
                // at offset 6; getGreaterOrEqual can land on a later wearer, so the match is
                // accepted only when both numbers are equal.
                dmg50.setKeyNumber(0);
                dmg50.setKeyField("Customer Nr", dma42.getField("Customer number"), 0);
                dmg50.setKeyField("Wearer Nr", dma42.getField("Wearer number"), 6);
                stat = dmg50.getGreaterOrEqual();
                if(stat == 0 && (((Number)dmg50.getField("Customer Nr")).longValue() != customer_nr || ((Number)dmg50.getField("Wearer Nr")).longValue() != wearer_nr))
                  stat = -1;
                department_id = 0;
                if(stat != 0) {
                  log.addMessage("Error reading g50  for customer/wearer " + customer_nr + "/" + wearer_nr);
                  continue;
                }
        //Get the department number//
                department_nr = ((Integer)dmg50.getField("Department Nr")).intValue();
        //Query to get department//
                try{
                  department_id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(department_nr), "CUSTOMER_ID", new Long(customer_id));
                  dpoint_id = 0;
                }
                catch(Exception err) {
                  log.addMessage(err, "Failed to find department with number/customer " + department_nr + "/" + customer_nr);
                  continue;
                }
        //Query to get dpoint//
                try{
                  dpoint_id = helperMgr.getFirstID(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", new Long(department_id));
                }
                catch(Exception err)
                {
                  log.addMessage(err, "Failed to find first distributionpoint of department/customer " + department_nr + "/" + customer_nr);
                  continue;
                }
              }
              // This check also covers the case where the block above was skipped and the IDs are
              // carried over from an earlier record.
              if(department_id == 0 || dpoint_id == 0){
                log.addMessage("Error reading g50 (dep&dip) for customer/wearer " + customer_nr + "/" + wearer_nr);
                continue;
              }
      // CURRENT DISTRIBUTIONPOINT - only if stay = "Wearer"//
              if(stay.equals("U")){
                dpoint.setID(dpoint_id);
                uniqueitem.setDistributionPoint(dpoint);
              }
              else
                uniqueitem.setDistributionPoint(null);
      // LAST DISTRIBUTIONPOINTlINK //
              dpoint_link.setID(dpoint_id);
              uniqueitem.setLastDistributionPointLink(dpoint_link);
            }
            else {
              // Items that are not pool value 1 have no distribution point on the item itself;
              // their distribution point is used only to find the wearer employment further down.
              uniqueitem.setDistributionPoint(null);
              uniqueitem.setLastDistributionPointLink(null);
        // SEARCH FOR THE WEAREREMPLOYMENT/DPOINT - READ CUSTOMER/WEARER FROM THE RECORD
        // Based on wearer-nr + customer-nr we search for WEAREREMPLOYMENT and for dpoint link //
              if(customer_nr != old_customer_nr || wearer_nr != old_wearer_nr || dpointWE_id == 0) {
                dma43.setKeyNumber(0);
                String customer_str = String.valueOf(customer_nr);
                while(customer_str.length() < 6) {
                  customer_str = " " + customer_str;
                }
                String wearer_str = String.valueOf(wearer_nr);
                while (wearer_str.length() < 6) {
                  wearer_str = " " + wearer_str;
                }
                dma43.setKeyField("Primary_key", customer_str+wearer_str, 0);
                stat = dma43.readRecord();
                department_id = 0;
                if(stat != 0)
                {
                  log.addMessage(  "Error reading A43  for customer/wearer " 
                                   + customer_nr + "/" + wearer_nr + " status " + stat);
                  continue;
                }
        //Get the department number//
                department_nr = ((Integer)dma43.getField("Department number")).intValue();
        //Query to get department//
                try{
                  department_id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(department_nr), "CUSTOMER_ID", new Long(customer_id));
                  dpointWE_id = 0;
                } 
                catch(Exception err) {
                  log.addMessage(err, "Failed to find department with number/customer " + department_nr + "/" + customer_nr);
                  continue;
                }
        //Query to get dpoint//
                try{
                  dpointWE_id = helperMgr.getFirstID(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", new Long(department_id));
                } 
                catch(Exception err) {
                  log.addMessage(err, "Failed to find first distributionpoint of department/customer " + department_nr + "/" + customer_nr);
                  continue;
                }
              } // end department/dpoint retrieval from A43
              if(department_id == 0 || dpointWE_id == 0) {
                log.addMessage("Error reading A43 (dep&dip) for customer/wearer " + customer_nr + "/" + wearer_nr + " status " + stat);
                continue;
              }
            } // end if/else
      // FIXED INFO //
            fixedInfo.fillDefaultValues();
      // FIXED INFO - PURCHASE DATE - read from 'Date of purchase' field //
            fixedInfo.setPurchaseDate(HelperTools.doubleToSQLDate((Double)dma42.getField("Date of purchase")));
            // fillDefaultValues resets the shared fixedInfo before this record is written into it;
            // a missing purchase date becomes 1900-01-01.
            if(fixedInfo.getPurchaseDate() == null)
              fixedInfo.setPurchaseDate(java.sql.Date.valueOf("1900-01-01"));
      // LAST ON STOCK DATE - T/V - we fill the Mutation date // 
            if(status.equals("V") || status.equals("T"))
              fixedInfo.setLastOnStockDate(HelperTools.doubleToSQLDate((Double)dma42.getField("Mutation date")));
            else
              fixedInfo.setLastOnStockDate(ABSUtil.getABSMaxDate());
      // FIRST/LAST ISSUE DATE = read from 'Date first used' + 'Date last used' fields //
            fixedInfo.setFirstIssueDate(HelperTools.doubleToSQLDate((Double)dma42.getField("Date first used")));
            // Number of issues is derived from the two dates alone: 1 when first and last issue
            // dates compare equal, otherwise 2.
            fixedInfo.setLastIssueDate(HelperTools.doubleToSQLDate((Double)dma42.getField("Date last used")));
      // NUMBER OF ISSUES //
            if(ABSUtil.compareSQLDates(fixedInfo.getFirstIssueDate(),fixedInfo.getLastIssueDate()) == 0)
              fixedInfo.setNumberOfIssues(1);
            else
              fixedInfo.setNumberOfIssues(2);
      // END DATE FULL RENT //
            fixedInfo.setEndDateFullRent(HelperTools.doubleToSQLDate((Double)dma42.getField("End contract date")));
            // A missing end-of-contract date becomes ABSUtil's maximum date, and stock items with
            // status V or T take their last-on-stock date from "Mutation date".
            if(fixedInfo.getEndDateFullRent() == null)
              fixedInfo.setEndDateFullRent(ABSUtil.getABSMaxDate());
      // QUALITY GRADE  - read from 'Quality' field //
            int quality = ((Integer) dma42.getField("Quality")).intValue();
            // Quality 9 selects the grade fetched for new items; any other value selects the grade
            // for used items.
            if(quality == 9) //new
              fixedInfo.setQualityGrade(newQualityGrade);
            else
              fixedInfo.setQualityGrade(usedQualityGrade);
      // WEEKS IN CIRC. PREVIOUS ISSUE (days)- read from 'Weeks input' field //
            fixedInfo.setDaysInCircPrevIssue( ((Integer)dma42.getField("Weeks input")).intValue() * 7 );
            // The days value above is weeks times seven, so 4 weeks gives 28 days. Supplier and
            // currency come from the product lookup in both branches; price, work order, reason
            // and remark come from I33 only when it matched, and otherwise get defaults.
            if(stati33 == 0)
            {
              fixedInfo.setSupplier(supplier);
              fixedInfo.setCurrency(currency);
              fixedInfo.setPurchasePrice((Double)dmi33.getField("Purchase Price"));
      // Last INSET number = last workorder //
              long last_insetnr = ((Double)dmi33.getField("Last Inset Nr")).longValue();
              // When the last inset number is 0 or less, issuedByWorkOrder is not set here and
              // keeps the value left by fillDefaultValues.
              if(last_insetnr > 0)
              {
                long workorder_id = 0;
                try{
                  workorder_id = helperMgr.getIDByCode(trans,"WORKORDER","WORKORDERNUMBER","WORKORDER_ID",new Long(last_insetnr));
                } 
                catch(Exception err) {
                  log.addMessage(err, "Failed to find workorder with number " + last_insetnr);
                }
                if(workorder_id > 0) {
                  workorder.setID(workorder_id);
                  fixedInfo.setIssuedByWorkOrder(workorder);
                }
                else
                  fixedInfo.setIssuedByWorkOrder(null);
              }
              // Same reason-code resolution as for non-unique items: 0 or an unknown code gives
              // the placeholder, and only an unknown non-zero code is logged.
              int reason = ((Integer)dmi33.getField("Reason Change")).intValue();
              String reason_str = ABSUtil.LeftPad(String.valueOf(reason),2,'0');
              ReasonCode reasoncode = reason == 0 ? null : (ReasonCode)reasoncodes.get(buPrefixReasonCode + reason_str);
              if(reasoncode == null)
              {
                if (reason != 0)
                  log.addMessage( "Failed to find reasoncode with code " + reason_str + " for barcode " + barcode);
                fixedInfo.setReasonCode(dummyReasonCode);
              }
              else
                fixedInfo.setReasonCode(reasoncode);
              fixedInfo.setRemark((String)dmi33.getField("Remark"));
            }
            else
            {
              fixedInfo.setSupplier(supplier);
              fixedInfo.setCurrency(currency);
              fixedInfo.setPurchasePrice(0.0);
              fixedInfo.setIssuedByWorkOrder(null);
              fixedInfo.setReasonCode(new ReasonCode(dummyreasoncode_id));
              fixedInfo.setRemark("");
            }
      // RENT FROM STOCK + RENTSTART FROM // 
            if(status.equals("T")) {
              // For status T the start-rent choice depends on the last issue date: 2 when it is
              // missing, 3 when today is on or after it, and 4 when it lies in the future. Every
              // other status gives false and 0.
              uniqueitem.setDeliveryFromStock(true);
              if(fixedInfo.getLastIssueDate() == null)
                uniqueitem.setStartRentFrom(2);
              else if(ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), fixedInfo.getLastIssueDate()) >= 0)
                uniqueitem.setStartRentFrom(3);
              else
                uniqueitem.setStartRentFrom(4);
            }
            else {
              uniqueitem.setDeliveryFromStock(false);
              uniqueitem.setStartRentFrom(0);
            }
      // BANK/COMPARTMENT //
            String bank = (String)dma42.getField("Locker");
            // Locker and compartment are trimmed, and empty strings are treated like null in the
            // swap below.
            if(bank != null)
              bank = bank.trim();
            String locker = (String)dma42.getField("Compartment");
            if(locker != null)
              locker = locker.trim();
            // When only the bank value is filled it moves to the compartment slot, so bank "12"
            // with an empty locker gives locker "12" and bank "".
            if(bank != null && !bank.equals("") && (locker == null || locker.equals(""))) {
              locker = bank;
              bank = "";
            }
            if(uniqueitem.getPoolItem() == 2)
            {
              // Non-pool data is reset and filled only for pool value 2; the import step also
              // needs a wearer employment before it writes this row.
              itemNonPool.fillDefaultValues();
              itemNonPool.setGarmentSequenceNumber((Integer)dma42.getField("Sequential number"));
              long we_id = 0;
              try{
                // The wearer employment is chosen by customer, the A43 distribution point, wearer,
                // locker and bank.
                we_id = pdWearer.getWearerEmploymentForConversionUniqueItem(trans, customer_id, dpointWE_id, wearer_id, locker, bank);
              }
              catch(Exception err) {
                log.addMessage("Barcode " + barcode + " not imported. Wearer employment not found for wearer/department/customer/locker/bank " + wearer_nr + "/" + department_nr + "/" + customer_nr + "/" + locker + "/" + bank);
                continue;
              }
              if(we_id > 0) {
                wearerEmpl.setID(we_id);
                wearerEmpl.setWearer(new Wearer(wearer_id));
                wearerEmpl.getWearer().setWearerNumber(wearer_nr);
                wearerEmpl.getWearer().setCustomer(new Customer(customer_id));
                wearerEmpl.getWearer().getCustomer().setNumber(customer_nr);
                itemNonPool.setWearerEmployment(wearerEmpl);
              }
              else 
                itemNonPool.setWearerEmployment(null);
              if(itemNonPool.getWearerEmployment() == null) {
                log.addMessage("Barcode " + barcode + " not imported. Wearer employment not found for wearer/department/customer/locker/bank " + wearer_nr + "/" + department_nr + "/" + customer_nr + "/" + locker + "/" + bank);
                continue;
              }
      // PREVIOUS LINKTRANS //
              if (stati33 == 0)
              {
                // The last wearer number from I33 is resolved within the current customer, and
                // that wearer's first employment becomes the last wearer employment link; failed
                // lookups leave the link null as set at the start of the branch.
                long lastwearer_nr = ((Double)dmi33.getField("Last wearer")).longValue();
                if(lastwearer_nr > 0)
                {
                  long lastwearer_id = 0;
                  try{
                    lastwearer_id = helperMgr.getIDByCode(trans,"WEARER","WEARER_ID","WEARERNUMBER",new Long(lastwearer_nr), "CUSTOMER_ID", new Long(customer_id));
                  } catch(Exception err) {
                    log.addMessage(err, "Failed to find wearer with number " + lastwearer_nr);
                  }
                  if(lastwearer_id > 0) {
                    long lastwe_id = 0;
                    try{
                      lastwe_id = helperMgr.getFirstID(trans,"WEAREREMPLOYMENT","WEAREREMPLOYMENT_ID","WEARER_ID",new Long(lastwearer_id));
                      if(lastwe_id > 0) {
                        wearerEmplLink.setID(lastwe_id);
                        uniqueitem.setLastWearerEmploymentLink(wearerEmplLink);
                      }
                    }
                    catch(Exception err) {}
                  }
                  else
                    uniqueitem.setLastWearerEmploymentLink(null);
                }
              }
              else
                uniqueitem.setLastWearerEmploymentLink(null);
      // Number of washes since the last issue //
              itemNonPool.setWashesThisIssue((Integer)dma42.getField("Washes"));
              // Washes and repairs for the current issue use the A42 running counters without the
              // input values that are added into the totals.
              itemNonPool.setRepairsThisIssue((Integer)dma42.getField("Repairs"));
              // The field is read only when the I33 lookup matched; otherwise the maximum date is used.
              itemNonPool.setEndDateFreeExtra(stati33 == 0 ? HelperTools.doubleToSQLDate((Double)dmi33.getField("Extra Off Date")) : null);
              // A missing extra-free end date becomes ABSUtil's maximum date; the free-extra flag
              // is true only when I33 matched and "Extra YN" is "J".
              if(itemNonPool.getEndDateFreeExtra() == null)
                itemNonPool.setEndDateFreeExtra(ABSUtil.getABSMaxDate());
              if(stati33 == 0 && dmi33.getField("Extra YN") != null)
                itemNonPool.setFreeExtraGarment(((String)dmi33.getField("Extra YN")).equals("J"));
              else
                itemNonPool.setFreeExtraGarment(false);

              // Builds the same wearer inventory template as the non-unique branch; a failure to
              // get or create the inventory skips the item before anything is imported.
              Wearer wearerC = (Wearer) wearerEmpl.getWearer().makeCopy();
              pdWearer.loadInfo(trans, wearerC);
              WearerInventory wearerInv = new WearerInventory();
              wearerInv.setWearerEmployment(wearerEmpl);
              wearerInv.setProduct(productobj);
              wearerInv.setSizeDefinition(sizeobj);
              wearerInv.setFinishingMethod(finMethod);
              wearerInv.setEmblemTemplate(null);
              wearerInv.setSpecialGrade(null);
              wearerInv.setMaxInventory(0);
              wearerInv.setFreeOfChargerQty(0);
              wearerInv.setCircInventory(0);
              wearerInv.setChangesPerWeek(1);
              wearerInv.setDateActive(wearerC.getDateActive());
              wearerInv.setDateInActive(wearerC.getDateInactive());
              wearerInv.setSwingSuitStatus((short)0);
              wearerInv.setMaxFreeOfCharge(0);
              wearerInv.setPersonalizedGarment(true);

          // Create or get wearer inventory //
              long wiID = createWearerInventory(trans, helperMgr, pdWearerInventory, pdPLPC, log, wearerInv, barcode);
              if(wiID <= 0)
                continue;
              wearerInv.setID(wiID);
              itemNonPool.setWearerInventory(wearerInv);
            } // non-pool item
      //Modifications//
            UniqueItemModification itemModification = null;
            // The modification key uses the modification prefix and eight-character padding; an
            // unknown code is logged and the item is still imported without a modification.
            if(dma42.getField("Adjustment code") != null)
            {
              String modification = (String)dma42.getField("Adjustment code");
              long modif_id = 0;
              Modification modifobj = (Modification)modifications.get(buPrefixModification.equals("") ? modification : buPrefixModification + ABSUtil.LeftPad(modification,8,'0'));
              if (modifobj == null)
                log.addMessage( "Failed to find modification with code " + modification + " for barcode " + barcode);
              else
              {
                itemModification = new UniqueItemModification(modifobj.getID());
                itemModification.setSequenceNumber((short)1);
              }
            }
      //Flags//
            dma58.setKeyNumber(0);
            // A58 is keyed by the decompressed barcode; the special signal text is trimmed and cut
            // to 40 characters, so a 55-character text keeps its first 40.
            dma58.setKeyField("Primary key", barcode, 0);
            stat = dma58.readRecord();
            UniqueItemFlag itemFlag = null;
            String specialsignal = "";
            if(stat == 0 && dma58.getField("Special signal") != null)
            {
              specialsignal = (String) dma58.getField("Special signal");
              specialsignal = specialsignal.trim();
              if (specialsignal.length() > 40)
                specialsignal = specialsignal.substring(0, 40);
            }
            // With an A42 signal code, the mapped flag gets the special text as free text. With no
            // signal code but special text, the placeholder flag holds the text. With an unknown
            // signal code, no flag is written even when special text exists. The start date is the
            // A42 scan date, or today when that is missing.
            if (dma42.getField("Signal code") != null) //from a42
            {
              String signal = (String)dma42.getField("Signal code");
              Flag flag = (Flag)flags.get(buPrefixFlag.equals("") ? signal : buPrefixFlag + ABSUtil.LeftPad(signal,4,'0'));
              if (flag == null ){
                log.addMessage(  "Failed to find flag with code " + signal );
              }
              if(flag != null) {
                itemFlag = new UniqueItemFlag(flag.getID());
                itemFlag.setStartDate(HelperTools.doubleToSQLDate((Double)dma42.getField("Scan date")));
                if(itemFlag.getStartDate() == null)
                  itemFlag.setStartDate(new java.sql.Date(System.currentTimeMillis()));
                itemFlag.setFreeText(specialsignal);
              }
            }
            else if (specialsignal != null && !specialsignal.equals(""))
            {
              itemFlag = new UniqueItemFlag(dummyflag_id);
              itemFlag.setStartDate(HelperTools.doubleToSQLDate((Double)dma42.getField("Scan date")));
              if(itemFlag.getStartDate() == null)
                itemFlag.setStartDate(new java.sql.Date(System.currentTimeMillis()));
              itemFlag.setFreeText(specialsignal);
            }
    // CREATE THE UNIQUE ITEM RECORD
            long id = 0;
            // The unique item is imported first because its returned ID keys the fixed info,
            // non-pool, modification and flag rows.
            try{
              id = eConversionMgr.importUniqueItem(uniqueitem);
              fixedInfo.setID(id);
              eConversionMgr.importUniqueItemFixedInfo(fixedInfo);
              if(uniqueitem.getPoolItem() == 2 && itemNonPool.getWearerEmployment() != null) {
                itemNonPool.setID(id);
                eConversionMgr.importUniqueItemNonPool(itemNonPool);
              }
              if (itemModification != null)
                eConversionMgr.importUniqueItemModification(itemModification, id);
              if (itemFlag != null)
                eConversionMgr.importUniqueItemFlag(itemFlag, id);
              itemsConverted++;
              if(itemsConverted % 1000 == 0)
                trans.commit();
            }
            catch(Exception err){
              // id is still 0 when importUniqueItem itself failed; otherwise the partly imported
              // item is removed.
              eConversionMgr.removeUniqueItem(id);
              log.addMessage(err, "Failed to insert/update uniqueItem for " + barcode);
            }
          }
        }
        catch(NullPointerException err)
        {
        	  // Any NullPointerException in the record, such as a missing A42 field or a null
        	  // lookup map, skips only that record; control then goes on to the progress step
        	  // below.
        	  String str = "Nullpointer exception. " + barcode + " not imported !";
        	  ExceptionHandlerServer.handleWithLogOnly(err, str);
        	  log.addMessage(str);
        }
        try
        {
          // Reached only when the record ended without continue: a skipped record neither advances
          // the progress bar nor updates the previous customer and wearer numbers.
          progressBar.increment();
          old_customer_nr = customer_nr;
          old_wearer_nr = wearer_nr;
        }
        catch(java.rmi.RemoteException ex) {
          dma42.closeFile();
          dmf74.closeFile();
          dmg50.closeFile();
          dmi33.closeFile();
          dma43.closeFile();
          dma58.closeFile();
          log.addMessage(ex, "Conversion was stopped by the user.");
          log.setTableName("Unique Item");
          log.end(itemsConverted, itemsTotal);
          return;
        }
      } // end while
      // Commits the items converted after the last 1000-item checkpoint.
      trans.commit();

      ArrayList wearerInventories = new ArrayList();
      try
      {
        // When the query throws, the failure is logged and the pass below is skipped because the
        // list stays empty.
        wearerInventories = getWearerInventoriesToUpdate(trans, minCustomerNumber, maxCustomerNumber);
      }
      catch(Exception err)
      {
        log.addMessage(err, "Failed to find wearer inventories for conversion ");
      }
      if(wearerInventories != null && wearerInventories.size() > 0)
      {
        log.addMessage("Updating Wearer Inventories ");
        // These progress calls are outside any inner try, so a RemoteException here reaches the
        // outer catch and sets exitOnError.
        progressBar.reset("Updating Wearer Inventories");
        progressBar.setValue(0);
        progressBar.setMinValue(0);
        progressBar.setMaxValue(wearerInventories.size());
        Iterator it = wearerInventories.iterator();
        while(it.hasNext())
        {
          WearerInventory wi = (WearerInventory) it.next();
          // The first modification found for the employment, product and size is attached to the
          // inventory unless it is already attached.
          long modifID = pdUniqueItem.getFirstModification(trans, wi.getWearerEmployment().getID(), wi.getProduct().getID(), wi.getSizeDefinition().getID());
          try
          {
            if(modifID > 0)
              createWearerinventoryModification(trans, helperMgr, modifID, wi.getID());
          }
          catch(Exception err)
          {
            err.printStackTrace();
            log.addMessage("Failed to create wearer inventory modification for wearer inventory " + wi.getID());
          }
          // Maximum and circulating inventory come from the converted items, and changes per week
          // is half the maximum rounded up by integer division, so 5 gives 3, 4 gives 2 and 0
          // gives 0.
          long maxInv = pdUniqueItem.getMaxInventoryFromUniqueItem(trans, wi.getID());
          long maxFreeInv = pdUniqueItem.getMaxFreeOfChargeFromUniqueItem(trans, wi.getID());
          wi.setMaxInventory((int) maxInv);
          wi.setMaxFreeOfCharge((int) maxFreeInv);
          wi.setCircInventory((int) maxInv);
          wi.setFreeOfChargerQty((int)maxFreeInv);
          wi.setChangesPerWeek((short)((maxInv + 1) / 2));
          try
          {
            updateWearerinventory(trans, wi);
          }
          catch(Exception err)
          {
            log.addMessage("Failed to update wearer inventory " + wi.getID());
          }
          try
          {
            progressBar.increment();
          }
          catch(java.rmi.RemoteException ex)
          {
            dma42.closeFile();
            dmf74.closeFile();
            dmg50.closeFile();
            dmi33.closeFile();
            dma43.closeFile();
            dma58.closeFile();
            log.addMessage(ex, "Conversion was stopped by the user.");
            log.setTableName("Unique Item");
            log.end(itemsConverted, itemsTotal);
            return;
          }
        }
        // Commits every inventory update of this pass together.
        trans.commit();
      }
      
      dma42.closeFile();
      dmf74.closeFile();
      dmg50.closeFile();
      dmi33.closeFile();
      dma43.closeFile();
      dma58.closeFile();
    }
    catch (Exception err) {
      // Reached for any exception not handled inside the steps above; the files are closed only
      // when dma58 exists, which means all six managers were constructed.
      err.printStackTrace();
      log.addMessage(err, "Conversion failed for Unique Item table.");
      ConversionMgr.exitOnError = true;
      if (dma58 != null) {
        dma42.closeFile();
        dmf74.closeFile();
        dmg50.closeFile();
        dmi33.closeFile();
        dma43.closeFile();
        dma58.closeFile();
      }
    }
    finally {
      // Runs after every exit, early returns included, so the totals are logged and the
      // transaction released even when a step above already called log.end.
      log.end(itemsConverted, itemsTotal);
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }
	
  /**
   * getStatus - maps the legacy garment status code to a unique item status
   * 
   * @param statuses HashMap
   * @param code String
   * @return Status
   */
  private static Status getStatus(HashMap statuses, String code)
  {
    // Maps legacy status letters: I, C and Z become "20", V becomes "10" and T becomes "30"; any
    // other code is looked up unchanged, and an unmapped code gives null.
    if(code.equals("I") || code.equals("C") || code.equals("Z")) code="20";
    if(code.equals("V")) code="10";
    if(code.equals("T")) code="30";
    return(Status)statuses.get(code);
  }
  
  /**
   * getStay - maps the legacy stay code to a unique item stay
   * 
   * @param stayes HashMap
   * @param code String
   * @return Stay
   */
  private static Stay getStay(HashMap stayes, String code)
  {
    // Maps legacy stay letters to stay numbers, for example "B" to 22 and "W" to 30; an unlisted
    // letter falls back to 10, the same as "M", and a number missing from the map gives null.
    int staynr=10;
    if(code.equals("M")) staynr=10;
    if(code.equals("U")) staynr=20;
    if(code.equals("B")) staynr=22;
    if(code.equals("V")) staynr=23;
    if(code.equals("W")) staynr=30;
    if(code.equals("O")) staynr=31;
    if(code.equals("R")) staynr=32;
    if(code.equals("C")) staynr=33;
    if(code.equals("S")) staynr=34;
    if(code.equals("P")) staynr=35;
    return(Stay)stayes.get(new Integer(staynr));
  }
  /**
   * getTimestamp
   * 
   * @param date Object
   * @param time Object
   * @return Timestamp
   */
  private static Timestamp getTimestamp(Object date, Object time)
  {
    // The date Double is read as an eight-digit yyyymmdd number, and 0 means no date, which
    // returns null.
    if(((Double)date).longValue()==0) return null;
    String dateStr=String.valueOf(((Double)date).longValue());
    String timeStr="";
    // The time may be stored as a Double or an Integer and is left-padded with zeros to six
    // digits, so 93005 becomes "093005" and is read as 09:30:05.
    if(time.getClass()==(doubleClass == null ? doubleClass = loadClass("java.lang.Double") : doubleClass))
    {
      timeStr=String.valueOf(((Double)time).longValue());
    }
    else
      timeStr=String.valueOf(((Integer)time).intValue());
    while(timeStr.length()<6) timeStr="0"+timeStr;
    // The string is assembled in the form java.sql.Timestamp.valueOf accepts, with an all-zero
    // fraction of seven digits.
    String timestamp=dateStr.substring(0,4)+"-"+dateStr.substring(4,6)+"-"+dateStr.substring(6,8)+" "+timeStr.substring(0,2)
                     +":"+timeStr.substring(2,4)+":"+timeStr.substring(4,6)+".0000000";
    return java.sql.Timestamp.valueOf(timestamp);
  }
  /**
   * createWearerinventoryModification
   * 
   * @param trans Transaction
   * @param helperMgr IHelperMgr
   * @param modifID long
   * @param wearerInvID long
   */
  private static void createWearerinventoryModification(Transaction trans, IHelperMgr helperMgr, long modifID, long wearerInvID) throws Exception
  {
    // Treats any failure of the existence lookup as "not present" and inserts a row with sequence
    // number 1, the transaction's system user and the current time; nothing is committed here,
    // because the caller commits after the whole pass.
    long id = -1;
    try
    {
      id = helperMgr.getIDByCode(trans, "WEARERINVENTORYMODIFICATION", "WEARERINVENTORY_ID", "MODIFICATION_ID", new Long(modifID), "SEQUENCENUMBER", new Integer(1));
    }
    catch(Exception e) 
    { 
      id = -1;
    }
    if(id > 0)//already exists
      return;
    long sysUserID = trans.getSysUserID();
    java.sql.Connection conn = null;
    try
    {
      conn = trans.getConnection();
      String sql = "insert into wearerinventorymodification(" +
      "       wearerinventory_id," +
      "       modification_id," +
      "       sequencenumber," +
      "       systemuser_id," +
      "       timestamp" +
      ") values (?, ?, ?, ?, ?)";
      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setLong(1, wearerInvID);
      stmt.setLong(2, modifID);
      stmt.setShort(3, (short)1);
      stmt.setLong(4, sysUserID);
      stmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
      stmt.executeUpdate();
      if(stmt != null) 
        stmt.close();
      return;
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }
  /**
   * createWearerInventory
   * 
   * @param trans Transaction
   * @param helperMgr IHelperMgr
   * @param pdWearerInventory IPDWearerInventory
   * @param pdPLPC IPDProductListPerCustomer
   * @param log LogFile
   * @param wi WearerInventory
   * @param barcode String
   * @return long
   */
  private static long createWearerInventory(Transaction trans, IHelperMgr helperMgr, IPDWearerInventory pdWearerInventory,
                                            IPDProductListPerCustomer pdPLPC, LogFile log, WearerInventory wi, String barcode)
  {
    // A lookup that ends in ExhaustedResultSetException means no row exists, and the inventory is
    // then created; any other failure is logged and returns 0, which the caller treats as a skip.
    long wiID = 0;
    try{
       wiID = helperMgr.getIDByCode(trans, "WEARERINVENTORY", "WEARERINVENTORY_ID",
                                           "WEAREREMPLOYMENT_ID", new Long(wi.getWearerEmployment().getID()),
                                            "PRODUCT_ID", new Long(wi.getProduct().getID()),
                                            "SIZEDEFINITION_ID", new Long(wi.getSizeDefinition().getID()));
    }
    catch(ExhaustedResultSetException erse)
    {
      try {
        ProductListPerCustomer plpc = pdPLPC.getProductListPerCustomer(trans,
                                                        new java.sql.Date(System.currentTimeMillis()),
                                                        wi.getWearerEmployment().getWearer().getCustomer().getID(),
                                                        wi.getProduct().getID(),
                                                        wi.getSizeDefinition().getID(),
                                                        wi.getFinishingMethod().getID());
        // A missing product-list entry for today is only logged, with "*" in place of the size;
        // the inventory is still created.
        if(plpc == null) {
          log.addMessage("Product List per customer not found for customer/product/size/finmethod "
                         + wi.getWearerEmployment().getWearer().getCustomer().getNumber() + "/"
                         + wi.getProduct().getLegacyProductCode() + "/*/"
                         + wi.getFinishingMethod().getCode() + " barcode " + barcode);
        }
        wiID = pdWearerInventory.createInfo(trans, wi);
      }
      catch(Exception ex)
      {
        log.addMessage(ex, "Barcode " + barcode + " not imported. Failed to insert WEARERINVENTORY" +
                        " for customer/wearer/product/size " +
                        wi.getWearerEmployment().getWearer().getCustomer().getNumber() + "/" +
                        wi.getWearerEmployment().getWearer().getWearerNumber() +"/" +
                        wi.getProduct().getLegacyProductCode() + "/" +
                        wi.getSizeDefinition().getCode());
      }
    } 
    catch(Exception ex)
    {
      log.addMessage(ex, "Barcode " + barcode + " not imported. Failed to insert WEARERINVENTORY" +
                      " for customer/wearer/product/size " +
                      wi.getWearerEmployment().getWearer().getCustomer().getNumber() + "/" +
                      wi.getWearerEmployment().getWearer().getWearerNumber() +"/" +
                      wi.getProduct().getLegacyProductCode() + "/" +
                      wi.getSizeDefinition().getCode());
    }
    return wiID;
  }
  /**
   * deleteNonUniqueItems
   * 
   * @param trans Transaction
   * @param minCust int
   * @param maxCust int
   */
  private static void deleteNonUniqueItems(Transaction trans, int minCust, int maxCust) throws Exception 
  {
    // Deletes the non-unique items of every wearer inventory whose customer number lies in the
    // inclusive range, by joining through employment, wearer and customer; it commits here and
    // rolls back and rethrows on failure.
    java.sql.Connection conn = null;
    try
    {
      conn = trans.getConnection();
      String sql = "delete from nonuniqueitem " +
                    " where nonuniqueitem.wearerinventory_id in (select wi.wearerinventory_id " + 
                    "     from wearerinventory wi, weareremployment we, wearer w, customer c " + 
                    "     where wi.weareremployment_id = we.weareremployment_id " +
                    "     and we.wearer_id = w.wearer_id " +
                    "     and w.customer_id = c.customer_id " +
                    "     and c.customernumber >= ? and c.customernumber <= ?) ";
      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setLong(1, minCust);
      stmt.setLong(2, maxCust);
      stmt.executeUpdate();
      trans.commit();
      if(stmt != null) 
        stmt.close();
      return;
    }
    catch(Exception ex) 
    {
      trans.rollback();
      throw ex;
    }
  }
  /**
   * updateWearerinventory
   * 
   * @param trans Transaction
   * @param wi WearerInventory
   */
  private static void updateWearerinventory(Transaction trans, WearerInventory wi) throws Exception
  {
    // Writes the five recomputed quantity columns of one wearer inventory; no commit happens here,
    // because the caller commits once after the loop.
    java.sql.Connection conn = null;
    try
    {
      conn = trans.getConnection();
      String sql = "update wearerinventory w set maxinventory = ?, maxfreeofcharge = ?, circinventory = ?, " +
                   "    freeofchargeqty = ?, changesperweek = ? where wearerinventory_id = ? ";
      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setInt(1, wi.getMaxInventory());
      stmt.setInt(2, wi.getMaxFreeOfCharge());
      stmt.setInt(3, wi.getCircInventory());
      stmt.setInt(4, wi.getFreeOfChargerQty());
      stmt.setInt(5, wi.getChangesPerWeek());
      stmt.setLong(6, wi.getID());
      stmt.executeUpdate();
      if(stmt != null) 
        stmt.close();
      return;
    }
    catch(Exception ex) 
    {
      throw ex;
    }
  }
  /**
   * getWearerInventoriesToUpdate
   * 
   * @param trans Transaction
   * @param minCust int
   * @param maxCust int
   * @return ArrayList
   */
  private static ArrayList getWearerInventoriesToUpdate(Transaction trans, int minCust, int maxCust) throws Exception 
  {
    // Returns inventories for the customer range that hold only their own ID and the IDs of
    // employment, product and size, which is all the recomputation pass reads.
    java.sql.Connection conn = null;
    java.sql.ResultSet rs = null;
    ArrayList result = new ArrayList();
    try
    {
      conn = trans.getConnection();
      String sql = "select wi.wearerinventory_id, wi.weareremployment_id, wi.product_id, wi.sizedefinition_id " +
                   "from wearerinventory wi, weareremployment we, wearer w, customer c " + 
                   "where wi.weareremployment_id = we.weareremployment_id " +
                   "      and we.wearer_id = w.wearer_id and w.customer_id = c.customer_id " +
                   "      and c.customernumber >= ? and c.customernumber <= ? ";
      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setLong(1, minCust);
      stmt.setLong(2, maxCust);
      rs = stmt.executeQuery();
      while(rs.next())
      {
        WearerInventory wi = new WearerInventory(rs.getLong(1));
        wi.setWearerEmployment(new WearerEmployment(rs.getLong(2)));
        wi.setProduct(new Product(rs.getLong(3)));
        wi.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
        result.add(wi);
      }
      if(stmt != null) 
        stmt.close();
    }
    catch(Exception ex) 
    {
      result = null;
      throw ex;
    }
    finally
    {
      try
      {
        if(rs != null) 
          rs.close();
      }
      catch(Exception e)
      {
        obvatia.dal.exceptions.ExceptionHandlerServer.handle(e, java.util.Locale.getDefault());
      }
    }
    return result;
  }
  /**
   * getWearerEmploymentForNonUniqueItems
   * 
   * @param trans Transaction
   * @param wearerID long
   * @return long
   */
  private static long getWearerEmploymentForNonUniqueItems(Transaction trans, long wearerID) throws Exception
  {  
    // Returns the employment ID with the lowest sequence number for the wearer; no row gives 0,
    // and a failing query is handed to ExceptionHandlerServer and also gives 0.
    java.sql.Connection con = null;
    String sqlStatement;
    java.sql.PreparedStatement stmt = null;
    java.sql.ResultSet rs = null;
    long employmentId;
    ArrayList al = null;

    con = trans.getConnection();
    try
    {
      sqlStatement = "select we.weareremployment_id, we.sequencenumber from weareremployment we where we.wearer_id = ? order by we.sequencenumber ";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, wearerID);
      rs = stmt.executeQuery();
      if (rs.next())
        employmentId = rs.getLong(1);
      else
        return 0;
    }
    catch (Exception err)
    {
      obvatia.dal.exceptions.ExceptionHandlerServer.handle(err, java.util.Locale.getDefault());
      return 0;
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      }
      catch (Exception err)
      {
        obvatia.dal.exceptions.ExceptionHandlerServer.handle(err, java.util.Locale.getDefault());
      }
    }
    return employmentId;
  }

  /**
   * createDummyWearerInventory
   * 
   * @param trans Transaction
   * @param helperMgr IHelperMgr
   */
  private static void createDummyWearerInventory(Transaction trans, IHelperMgr helperMgr) throws Exception
  {
    // Looks for a wearer inventory with ID 0; when the lookup ends in ExhaustedResultSetException,
    // it inserts a wearer, an employment and an inventory, each with ID 0, built from the first
    // customer, distribution point, product, size and finishing method IDs.
    java.sql.Connection conn = null;
    try
    {
      conn = trans.getConnection();
      helperMgr.getIDByCode(trans, "WEARERINVENTORY", "WEARERINVENTORY_ID", "WEARERINVENTORY_ID", new Long(0));
    }
    catch(ExhaustedResultSetException ex)//create dummy wearer inventory
    {
      long customerID = helperMgr.getFirstID(trans, "CUSTOMER", "CUSTOMER_ID");
      long dipID = helperMgr.getFirstID(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID");
      long productID = helperMgr.getFirstID(trans, "PRODUCT", "PRODUCT_ID");
      long sizeID = helperMgr.getFirstID(trans, "SIZEDEFINITION", "SIZEDEFINITION_ID");
      long finishingMethodID = helperMgr.getFirstID(trans, "FINISHINGMETHOD", "FINISHINGMETHOD_ID");
      try
      {
        String sql = "insert into wearer (wearer_id, customer_id, wearernumber, fullname, searchname, "
                   + " sex, dummyforpool, dateactive, dateinactive, systemuser_id, timestamp) values (0, "
                   + customerID + ", 0, '0', '0', 'M', 'Y', trunc(sysdate), trunc(sysdate), 1, sysdate)";
        java.sql.PreparedStatement stmt = conn.prepareStatement(sql);//create wearer
        stmt.executeUpdate();
        sql = "insert into weareremployment (weareremployment_id, wearer_id, sequencenumber, "
                   + " distributionpoint_id, dispensecredit, systemuser_id, timestamp) values (0, 0, 1, "
                   + dipID + ", 1, 1, sysdate)";
        stmt.executeUpdate(sql);//create wearer employment
        sql = "insert into wearerinventory (wearerinventory_id, weareremployment_id, "
            + " product_id, sizedefinition_id, finishingmethod_id, "
            + " maxfreeofcharge, changesperweek, circinventory, maxinventory, swingsuitstatus, "
            + " freeofchargeqty, returnedqty, qtytobereturnedreplacement, qtytobereturneddecreasemax, "
            + " dateactive, dateinactive, dispensecredit, personalizedgarment, systemuser_id, timestamp) values (0, 0, "
            + productID + ", " + sizeID + ", " + finishingMethodID + ", "
            + "        0, 0, 0, 0, 0, 0, 0, 0, 0, "
            + "        trunc(sysdate), trunc(sysdate), 0, 'Y', 1, sysdate)";
        stmt.executeUpdate(sql);//create wearer inventory
        // All three inserts are committed together; on failure the transaction is rolled back, the
        // message is logged and the exception rethrown.
        trans.commit();
      }
      catch(Exception e) 
      { 
        trans.rollback();
        obvatia.dal.exceptions.ExceptionHandlerServer.addToLog(e.getMessage());
        throw e;
      }
    }
    catch(Exception ex)
    {
      obvatia.dal.exceptions.ExceptionHandlerServer.addToLog(ex.getMessage());
      throw ex;
    }
  }
  /**
   * deleteDummyWearerInventory
   * 
   * @param trans Transaction
   */
  private static void deleteDummyWearerInventory(Transaction trans) throws Exception
  {
    // Commits the delete on success; on failure it rolls back and rethrows.
    java.sql.Connection conn = null;
    try
    {
      conn = trans.getConnection();
      //removes the dummy wearer created by createDummyWearerInventory
      String sql = "delete from wearer where wearer_id = 0";
      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.executeUpdate();
      trans.commit();
      return;
    }
    catch(Exception ex)
    {
      trans.rollback();
      throw ex;
    }
  }
  /**
   * updateWearerInvForUINP - update the new wearerinventory id
   * 
   * @param trans Transaction
   */
  private static void updateWearerInvForUINP(Transaction trans) throws Exception
  {
    java.sql.Connection conn = null;
    try
    {
      conn = trans.getConnection();
      // The update has no WHERE clause, so every non-pool row receives the wearer inventory that
      // matches its employment and its unique item's product, size and finishing method; a row
      // with no match gets NULL, as a correlated subquery returning no row yields NULL.
      String sql = "update UNIQUEITEMNONPOOL UINP " +
                    " set WEARERINVENTORY_ID = " +
                    "     (select WI.WEARERINVENTORY_ID " +
                    "      from WEARERINVENTORY WI, UNIQUEITEM UI " +
                    "     where WI.WEAREREMPLOYMENT_ID = UINP.WEAREREMPLOYMENT_ID and " +
                    "           WI.PRODUCT_ID = UI.PRODUCT_ID and " +
                    "           WI.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID and " +
                    "           WI.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID and " +
                    "           UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID)";
      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.executeUpdate();
      // Commits on success; on failure the transaction is rolled back and the exception rethrown.
      trans.commit();
      if(stmt != null) 
        stmt.close();
      return;
    }
    catch(Exception ex) 
    {
      trans.rollback();
      throw ex;
    }
  }
}
