/*
 * Writes legacy records into the target schema during a conversion run, one entity type at a time,
 * using persistence delegates loaded once in the constructor and JDBC statements kept in fields.
 * Master data such as products, customers, plants, suppliers and price lists is written through
 * delegate create and store calls inside a Transaction supplied by the caller. High-volume records
 * such as packing notes, histories, wearers, work orders, unique items and scans follow a prepare,
 * import-per-object, close cycle. In that cycle prepareX stores the transaction's connection and
 * user ID in shared fields and prepares a statement, importX binds one object and executes it, and
 * closeX releases the statement. Failures go to ExceptionHandlerServer, after which most methods
 * return 0, -1, false or null. One instance is shared through a static field that the constructor
 * itself assigns.
 */
package obvatia.conversion;
import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.PlantInvoiceFrequency;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.WeighingHistory;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.product.WeighingCategoryLink;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanFlag;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.Session;
import obvatia.dal.PDAmountPerDay;
import obvatia.dal.PDDescriptionObject;
import obvatia.dal.PDProvider;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.IPDCustomerSpecialCharge;
import obvatia.dal.billing.IPDPlantInvoiceFrequency;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.customer.IPDCustomerPrepCharge;
import obvatia.dal.customer.IPDCustomerRestockingFeePrice;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDLabelLayoutEngine;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.plant.IPDDepot;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.plant.IPDServiceTeam;
import obvatia.dal.product.IPDModificationGroup;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDProductSizePerSupProduct;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.product.IPDSupplier;
import obvatia.dal.product.IPDSupplierProduct;
import obvatia.dal.product.IPDSupplierProductPrice;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.util.ABSUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class provides all conversion specific logic and methods.
 */
public class EnhancedConversionMgr {

  // Driver error code reported when a result set has been read past its end
  public static final int EXHAUSTED_RESULTSET = 17011;

  /**
   * Session given to the constructor. It supplies the current business unit's plant for plant
   * invoice frequencies, and the system user ID for methods that open their own transaction or
   * stamp rows outside a prepare cycle.
   */
  protected Session session = null;    
  /**
   * Connection of the transaction passed to the most recent prepare call. Each prepare method
   * overwrites it, so every statement prepared in one cycle runs on that transaction's connection
   * and sees its uncommitted rows.
   */
  private Connection con = null;

  /**
   * Customer-to-debtor update, prepared by prepareCustomerStatements and executed once per
   * customer by updateCustomerWithDebtor; it stays null until the prepare call has run.
   */
  private CallableStatement stmtCustDebtor = null;

  /**
   * Stored-procedure calls for packing notes and their lines. Each stays null until its prepare
   * method runs, and is then reused for every imported row until the matching close method
   * releases it.
   */
  private CallableStatement stmtPN = null;
  private CallableStatement stmtPNL = null;

  /**
   * Delivery variation store-or-create call, shared by every importDeliveryVariations call between
   * prepareDeliveryVariations and closeDeliveryVariations.
   */
  private CallableStatement stmtDelVar = null;

  /**
   * Delivery history store-or-create call, plus the delete that clears every row for one customer,
   * department, distribution point, product, size, finishing method, process business unit, year
   * and week.
   */
  private CallableStatement stmtDelHist = null;
  private PreparedStatement stmtDelHistDelete = null;

  /**
   * Standard delivery store-or-create call, used by importStandardDelivery and also by
   * createMissingStandardDeliveries, which needs it prepared first.
   */
  private CallableStatement stmtStdDel = null;

  /**
   * Weighing history store-or-create call, its week delete and its ID lookup; each has its own
   * prepare and close pair, so all three can be open at once.
   */
  private CallableStatement stmtWeighHist = null;
  private PreparedStatement stmtWeighHistDelete = null;
  private PreparedStatement stmtFindWeighHist = null;

  /**
   * Lookup of the finishing method and product list entry of a product, customer and size
   * definition, used by findFinishingmethodInProductListPerCustomer.
   */
  private PreparedStatement stmtFindFinMeth = null;

  /**
   * Wearer and wearer employment store-or-create calls, each with its own prepare and close pair.
   */
  private CallableStatement stmtWearer = null;
  private CallableStatement stmtWearerEmp = null;

  /**
   * Product list per distribution point call, which also writes the standard delivery line, and
   * the rental quantity adjustment call.
   */
  private CallableStatement stmtProdListDip = null;
  private CallableStatement stmtRentQtyAdj = null;

  /**
   * Product and product group lookups, one by legacy product code and one by the parent of a given
   * product; getProductAndProductGroup picks between them.
   */
  private PreparedStatement stmtGetProductArticle = null;
  private PreparedStatement stmtGetProductParent = null;

  /**
   * Work order statements; these six are prepared together in prepareWorkOrderStatements and
   * closed together in closeWorkOrderStatements.
   */
  private CallableStatement stmtWO = null;
  private CallableStatement stmtWOL = null;
  private CallableStatement stmtWEforWO = null;
  private CallableStatement stmtFMforWOL = null;

  private CallableStatement stmtUpdateWorkOrderReasonCode = null;
  private CallableStatement stmtRemoveWO = null;

  /**
   * User ID written to SYSTEMUSER_ID by the import methods and by createProductFinishingMethod. It
   * holds the value stored by the last prepare call and is 0 until one has run.
   */
  private long sysUserID = 0;

  /**
   * Unique item statements, all prepared in one prepareUniqueItem call on the same connection;
   * there is no close method for this group.
   */
  private CallableStatement stmtUNIQUEITEM = null;
  private CallableStatement stmtUNIQUEITEMFIXEDINFO = null;
  private CallableStatement stmtUNIQUEITEMNONPOOL = null;
  private CallableStatement stmtUNIQUEITEMFLAG = null;
  private CallableStatement stmtUNIQUEITEMMODIFICATION = null;
  private CallableStatement stmtPRODUCTINFORMATION = null;
  private PreparedStatement stmtREMOVEUNIQUEITEM = null;
  private CallableStatement stmtWEARERINVENTORY = null;
  private PreparedStatement stmtUpdUNIQUEITEMNONPOOL = null;

  /**
   * Scan statements prepared together by prepareScan: the scan call, its flags, a delete by ID and
   * the conversion information lookup.
   */
  private CallableStatement stmtSCAN = null;
  private CallableStatement stmtSCANFLAG = null;
  private PreparedStatement stmtREMOVESCAN = null;
  private CallableStatement stmtSCANINFORMATION = null;

  /**
   * Ragged item store-or-create call with 36 placeholders, prepared by prepareRaggedItem.
   */
  private CallableStatement stmtRAGGEDITEM = null;

  /**
   * Statements prepared by prepareIHStatements and closed by closeIHStatements: customer lookup,
   * debtor lookup with invoice address, and the cut-off date update.
   */
  private CallableStatement stmtCustomerForIH = null;
  private CallableStatement stmtDebtorForIH = null;
  private CallableStatement stmtUpdateCuttOffDate = null;

  /**
   * Highest stockroom priority per business unit, prepared by prepareSRStatements and read by
   * getNextPriority.
   */
  private CallableStatement stmtFindPriority = null;

  /**
   * Persistence delegates looked up from PDProvider in the constructor for this instance's
   * session. They are shared by every call, whatever transaction the caller passes in.
   */
  IPDProduct pdProduct;
  IPDProductGroup pdProductGroup;
  IPDWeighingCategory pdWeighingCategory;
  IPDModificationGroup pdModificationGroup;
  IPDProductSize pdProductSize;
  IPDProductFinishingMethod pdProductFinishingMethod;
  IPDProductListPerCustomer pdProductListPerCustomer;
  IPDCustomer pdCustomer;
  IPDDepartment pdDepartment;
  IPDDistributionPoint pdDistributionPoint;
  IPDPriceListPerCustomer pdPriceListPerCustomer;
  /**
   * Built by hand in the constructor from three PACK_STANDARDDELIVERYAMOUNT calls for create,
   * remove and load, instead of being fetched from PDProvider like the others.
   */
  PDAmountPerDay pdDeliverAmount;
  IPDTaxGroup pdTaxGroup;
  IPDWorkOrder pdWorkOrder;
  IPDWorkOrderLine pdWorkOrderLine;
  IPDCustomerPrepCharge pdCustomerPrepCharge;
  IPDCustomerLabelLayoutPrice pdCustomerLabelLayoutPrice;
  IPDPlant pdPlant;
  IPDSupplier pdSupplier;
  IPDGeneralPriceList pdGeneralPriceList;
  IPDStockCountSchedule pdStockCountSchedule;
  IPDSizeType pdSizeType;
  IPDSpecialCharge pdSpecialCharge;
  IPDCustomerSpecialCharge pdCustomerSpecialCharge;
  IPDResidualValueScheme pdResidualValueScheme;
  IPDAddress pdAddress;
  IPDPlantDepartment pdPlantDepartment;
  IPDDepot pdDepot;
  IPDServiceTeam pdServiceteam;
  IPDLabelLayout pdLabelLayout;
  IPDLabelLayoutEngine pdLabelLayoutEngine;
  IPDCustomerBillingInfo pdCustomerBillingInfo;
  IPDPlantInvoiceFrequency pdPlantInvoiceFrequency;
  IPDCustomerRestockingFeePrice pdCustomerRestockingFeePrice;
  IPDSupplierProduct pdSupplierProduct;
  IPDSupplierProductPrice pdSupplierProductPrice;
  IPDContactPerson pdContactPerson;

  IHelperMgr helperMgr;

  /**
   * Description stores used by createLink to add placeholder code and description rows for new
   * product links and weighing category links.
   */
  PDDescriptionObject pdProductLinkDescriptionObject;
  PDDescriptionObject pdWeighingCategoryLinkDescriptionObject;

  private IPDProductSizePerSupProduct pdProductSizePerSupProduct;

  /**
   * True until addCustomer first creates a plant invoice frequency; that row is marked as the
   * default and later ones are not. Because the instance is shared, the flag carries across
   * customers and across conversion steps run through it.
   */
  boolean firstPlantInvoiceFrequency = true;

  /**
   * Placeholders in order: product, country, tax group, user, timestamp. addProduct and
   * updateProduct write the same SQL inline as separate strings, so editing this constant does not
   * change what they execute.
   */
  private static final String ADD_PRODUCTTAX = 
  "insert into PRODUCTTAX(PRODUCT_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  "values (?, ?, ?, ?, ?)";

  /**
   * Sets all five columns, then selects the row by product and country in the last two
   * placeholders, so seven values are bound, the key pair twice.
   */
  private static final String MODIFY_PRODUCTTAX =
  "update PRODUCTTAX " +
  " set PRODUCT_ID = ?, " +
  "COUNTRY_ID = ?, " +
  "TAXGROUP_ID = ?, " +
  "SYSTEMUSER_ID = ?, " +
  "TIMESTAMP = ? " +
  " where PRODUCT_ID = ? " + 
  "and COUNTRY_ID = ?";

  /**
   * Placeholders in order: product group, country, tax group, user, timestamp. The product group
   * methods below use their own inline copy of this text.
   */
  private static final String ADD_PRODUCTGROUPTAX =
  "insert into PRODUCTGROUPTAX(PRODUCTGROUP_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?, ?)";

  /**
   * Seven placeholders: five set values, then product group and country again as the row key.
   */
  private static final String MODIFY_PRODUCTGROUPTAX =
  "update PRODUCTGROUPTAX " +
  " set PRODUCTGROUP_ID = ?, " +
  "COUNTRY_ID = ?, " +
  "TAXGROUP_ID = ?, " +
  "SYSTEMUSER_ID = ?, " +
  "TIMESTAMP = ? " +
  " where PRODUCTGROUP_ID = ? " + 
  "and COUNTRY_ID = ?";

  /**
   * Placeholders in order: weighing category, country, tax group, user, timestamp; the weighing
   * category methods use an inline copy.
   */
  private static final String ADD_WEIGHINGCATEGORYTAX =
  "insert into WEIGHINGCATEGORYTAX(WEIGHINGCATEGORY_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?, ?)";

  /**
   * Seven placeholders: five set values, then weighing category and country again as the row key.
   */
  private static final String MODIFY_WEIGHINGCATEGORYTAX =
  "update WEIGHINGCATEGORYTAX " +
  " set WEIGHINGCATEGORY_ID = ?, " +
  "COUNTRY_ID = ?, " +
  "TAXGROUP_ID = ?, " +
  "SYSTEMUSER_ID = ?, " +
  "TIMESTAMP = ? " +
  " where WEIGHINGCATEGORY_ID = ? " + 
  "and COUNTRY_ID = ?";

  /**
   * Links a special charge to a product group; bound as group, charge, user and timestamp.
   */
  public static final String ADD_PRODUCTGROUPCHARGE =
  "insert into PRODUCTGROUPCHARGE(PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?)";

  /**
   * Removes one charge link, identified by product group and special charge.
   */
  public static final String REMOVE_PRODUCTGROUPCHARGE =
  "delete from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? and SPECIALCHARGE_ID = ?";

  /**
   * Links a special charge to a weighing category; bound as category, charge, user and timestamp.
   */
  public static final String ADD_WEIGHINGCATEGORYCHARGE =
  "insert into WEIGHINGCATEGORYCHARGE " +
  "(WEIGHINGCATEGORY_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?)";

  /**
   * Removes one charge link, identified by weighing category and special charge.
   */
  public static final String REMOVE_WEIGHINGCATEGORYCHARGE =
  "delete from WEIGHINGCATEGORYCHARGE where WEIGHINGCATEGORY_ID = ? and SPECIALCHARGE_ID = ?";

  /**
   * Shared instance returned by getInstance. The constructor assigns it, so constructing an
   * instance directly also replaces the shared one.
   */
  private static EnhancedConversionMgr thisEnhancedConversionMgr;

	/**
	 * Loads the persistence delegates used by the conversion and registers
	 * this instance as the shared one.
	 * 
	 * @param session
	 * @throws ServerArchipelException
	 */
	public EnhancedConversionMgr( Session session ) throws ServerArchipelException{
		this.session = session;
		// Assigned before the delegates are loaded, so the shared field points at this object
		// while the lookups below are still running.
		EnhancedConversionMgr.thisEnhancedConversionMgr = this;
		
		try {
			
			ConversionMgr.getHelperMgr();
			
			pdProductLinkDescriptionObject = new PDDescriptionObject( "PRODUCT_LINK_DESC", this.session );
			pdWeighingCategoryLinkDescriptionObject = new PDDescriptionObject( "WEIGHINGCATEGORY_LINK_DESC", this.session );

			// Each delegate is fetched for this session and cast to its interface. A lookup or
			// cast failure jumps straight to the catch, and the fields after it keep null if the
			// handler returns.
			pdProduct = (IPDProduct) PDProvider.getInstance().getPersistenceDelegate(IPDProduct.class, session);
			pdProductGroup = (IPDProductGroup) PDProvider.getInstance().getPersistenceDelegate(IPDProductGroup.class, session);
			pdWeighingCategory = (IPDWeighingCategory) PDProvider.getInstance().getPersistenceDelegate(IPDWeighingCategory.class, session);
			pdModificationGroup = (IPDModificationGroup) PDProvider.getInstance().getPersistenceDelegate(IPDModificationGroup.class, session);
			pdProductSize = (IPDProductSize) PDProvider.getInstance().getPersistenceDelegate(IPDProductSize.class, session);
			pdProductFinishingMethod = (IPDProductFinishingMethod) PDProvider.getInstance().getPersistenceDelegate(IPDProductFinishingMethod.class, session);
			pdProductListPerCustomer = (IPDProductListPerCustomer) PDProvider.getInstance().getPersistenceDelegate(IPDProductListPerCustomer.class, session);
			pdCustomer = (IPDCustomer) PDProvider.getInstance().getPersistenceDelegate(IPDCustomer.class, session);
			pdDepartment = (IPDDepartment) PDProvider.getInstance().getPersistenceDelegate(IPDDepartment.class, session);
			pdDistributionPoint = (IPDDistributionPoint) PDProvider.getInstance().getPersistenceDelegate(IPDDistributionPoint.class, session);
			pdPriceListPerCustomer = (IPDPriceListPerCustomer) PDProvider.getInstance().getPersistenceDelegate(IPDPriceListPerCustomer.class, session);
			// Standard delivery amounts get a hand-built delegate from three PL/SQL calls, passed
			// in create, remove and load order.
			pdDeliverAmount = new PDAmountPerDay( "begin PACK_STANDARDDELIVERYAMOUNT.CFbCreate(?, ?, ?, ?, ?); end;", "begin PACK_STANDARDDELIVERYAMOUNT.CFbRemove(?); end;", "begin PACK_STANDARDDELIVERYAMOUNT.CFbLoad(?, ?); end;", session );
			pdTaxGroup = (IPDTaxGroup) PDProvider.getInstance().getPersistenceDelegate(IPDTaxGroup.class, session);
			pdWorkOrder = (IPDWorkOrder) PDProvider.getInstance().getPersistenceDelegate(IPDWorkOrder.class, session);
			pdWorkOrderLine = (IPDWorkOrderLine) PDProvider.getInstance().getPersistenceDelegate(IPDWorkOrderLine.class, session);
			pdCustomerPrepCharge = (IPDCustomerPrepCharge) PDProvider.getInstance().getPersistenceDelegate(IPDCustomerPrepCharge.class, session);
			pdCustomerLabelLayoutPrice = (IPDCustomerLabelLayoutPrice) PDProvider.getInstance().getPersistenceDelegate(IPDCustomerLabelLayoutPrice.class, session);
			pdPlant = (IPDPlant) PDProvider.getInstance().getPersistenceDelegate(IPDPlant.class, session);
			pdPlantDepartment = (IPDPlantDepartment) PDProvider.getInstance().getPersistenceDelegate(IPDPlantDepartment.class, session);
			pdDepot = (IPDDepot) PDProvider.getInstance().getPersistenceDelegate(IPDDepot.class, session);
			pdServiceteam = (IPDServiceTeam) PDProvider.getInstance().getPersistenceDelegate(IPDServiceTeam.class, session);
			pdSupplier = (IPDSupplier) PDProvider.getInstance().getPersistenceDelegate(IPDSupplier.class, session);
			pdContactPerson = (IPDContactPerson) PDProvider.getInstance().getPersistenceDelegate(IPDContactPerson.class, session);
			pdSizeType = (IPDSizeType) PDProvider.getInstance().getPersistenceDelegate(IPDSizeType.class, session);
			pdGeneralPriceList = (IPDGeneralPriceList) PDProvider.getInstance().getPersistenceDelegate(IPDGeneralPriceList.class, session);
			pdResidualValueScheme = (IPDResidualValueScheme) PDProvider.getInstance().getPersistenceDelegate(IPDResidualValueScheme.class, session);
			pdSpecialCharge = (IPDSpecialCharge) PDProvider.getInstance().getPersistenceDelegate(IPDSpecialCharge.class, session);
			pdCustomerSpecialCharge = (IPDCustomerSpecialCharge) PDProvider.getInstance().getPersistenceDelegate(IPDCustomerSpecialCharge.class, session);
			pdStockCountSchedule = (IPDStockCountSchedule) PDProvider.getInstance().getPersistenceDelegate(IPDStockCountSchedule.class, session);
			pdAddress = (IPDAddress) PDProvider.getInstance().getPersistenceDelegate(IPDAddress.class, session);
			pdLabelLayout = (IPDLabelLayout) PDProvider.getInstance().getPersistenceDelegate(IPDLabelLayout.class, session);
			pdLabelLayoutEngine = (IPDLabelLayoutEngine) PDProvider.getInstance().getPersistenceDelegate(IPDLabelLayoutEngine.class, session);
			pdCustomerBillingInfo = (IPDCustomerBillingInfo) PDProvider.getInstance().getPersistenceDelegate(IPDCustomerBillingInfo.class, session);
			pdPlantInvoiceFrequency = (IPDPlantInvoiceFrequency) PDProvider.getInstance().getPersistenceDelegate(IPDPlantInvoiceFrequency.class, session);
			pdCustomerRestockingFeePrice = (IPDCustomerRestockingFeePrice) PDProvider.getInstance().getPersistenceDelegate(IPDCustomerRestockingFeePrice.class, session);
			pdSupplierProduct = (IPDSupplierProduct) PDProvider.getInstance().getPersistenceDelegate(IPDSupplierProduct.class, session);
			pdSupplierProductPrice = (IPDSupplierProductPrice) PDProvider.getInstance().getPersistenceDelegate(IPDSupplierProductPrice.class, session);
			pdProductSizePerSupProduct = (IPDProductSizePerSupProduct) PDProvider.getInstance().getPersistenceDelegate(IPDProductSizePerSupProduct.class, session);
			
		} catch (Exception e) {
			// Every failure, including a ClassCastException from an unexpected delegate type, is
			// passed to the handler with the default locale.
			ExceptionHandlerServer.handle( e, Locale.getDefault() );
		}
	}

  /**
   * Creates the shared instance on the first call only; later calls return it and ignore their
   * session argument. Synchronized so that two first callers cannot both construct one through
   * this method.
   */
  public static synchronized EnhancedConversionMgr getInstance(Session session) throws ServerArchipelException {

    if (thisEnhancedConversionMgr == null) {

      thisEnhancedConversionMgr = new EnhancedConversionMgr(session);
    }
    return thisEnhancedConversionMgr;
  }
  
  public Session getSession() {
  	return session;
  }
 	
  /**
   * Writes a new product and its dependants in one transaction: header, sizes, finishing methods,
   * tax groups per country, modification groups and finally one supplier product per size. Sizes
   * are stored before addSupplierProducts runs, and that method reads the same size list.
   */
  public void addProduct(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Product product = (Product)obj;
		pdProduct.createInfo(trans, obj);
		pdProductSize.storeAll(trans, product.getID(), product.getAllProductSizes());
		pdProductFinishingMethod.storeAll(
			trans,
			product.getID(),
			product.getAllProductFinishingMethods());

		// Tries the update form first; if the delegate signals NoDataFoundException, the same tax
		// groups are written again with the insert form. The update text binds product and country
		// twice, once as set values and once as keys.
		try {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"update PRODUCTTAX "
					+ " set PRODUCT_ID = ?, COUNTRY_ID = ?, TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ " where PRODUCT_ID = ? and COUNTRY_ID = ?",
				product.getID(),
				product.getTaxGroups(),
				true);
		} catch (NoDataFoundException e) {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"insert into PRODUCTTAX(PRODUCT_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
				product.getID(),
				product.getTaxGroups(),
				false);
		}
		pdProduct.storeAllModificationGroups(
			trans,
			product.getID(),
			product.getAllModificationGroups());
		// Supplier products come last, after the sizes they link to have been stored under the
		// product.
		addSupplierProducts(trans, product.getAllProductSizes());
  }
  
	/**
	 * Creates at most one supplier product per size, taken from position 0 of the size's supplier
	 * list, and stores its purchase prices and size links under the new key. A null size list does
	 * nothing, and sizes whose supplier list is null or empty are skipped.
	 */
	public void addSupplierProducts(Transaction trans, ArrayList allProductSizes) throws ServerArchipelException {
		if (allProductSizes == null)
			return;
		Iterator it = allProductSizes.iterator();
		ProductSize productSize;
		SupplierProduct supplierProduct;
		while (it.hasNext()) {
			productSize = (ProductSize)it.next();
			if (productSize.getAllSuppliers() != null && productSize.getAllSuppliers().size() > 0) {
				//here we just need to get one supplier
				supplierProduct = (SupplierProduct)productSize.getAllSuppliers().get(0);
				// A unique-constraint failure from any of these three calls is dropped and the
				// loop moves to the next size. If create raised it, the prices and size links of
				// that supplier product are not written.
				try {
					supplierProduct.setID(pdSupplierProduct.create(trans, supplierProduct, false));
					pdSupplierProductPrice.storeAll(trans, supplierProduct.getID(), supplierProduct.getAllPurchasePrices());
					pdProductSizePerSupProduct.storeAll(trans, supplierProduct.getID(), supplierProduct.getAllProductSizes());
				} catch (UniqueConstrainedException uce) {
				}
			}
		}
	}
  
  /**
   * Replaces sizes and finishing methods by removing all stored rows and storing the object's
   * lists. Tax groups are upserted per country, while modification groups and supplier products
   * are written without a prior removal.
   */
  public void updateProduct(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Product product = (Product)obj;
		pdProduct.storeInfo(trans, obj);
		// Remove before store: doing it the other way round would delete the rows just written.
		pdProductSize.removeAll(trans, product.getID());
		pdProductSize.storeAll(trans, product.getID(), product.getAllProductSizes());
		pdProductFinishingMethod.removeAll(trans, product.getID());
		pdProductFinishingMethod.storeAll(
			trans,
			product.getID(),
			product.getAllProductFinishingMethods());

		// Same upsert as in addProduct: update per country, falling back to insert when the
		// delegate reports NoDataFoundException.
		try {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"update PRODUCTTAX "
					+ " set PRODUCT_ID = ?, COUNTRY_ID = ?, TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ " where PRODUCT_ID = ? and COUNTRY_ID = ?",
				product.getID(),
				product.getTaxGroups(),
				true);
		} catch (NoDataFoundException e) {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"insert into PRODUCTTAX(PRODUCT_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
				product.getID(),
				product.getTaxGroups(),
				false);
		}
		pdProduct.storeAllModificationGroups(
			trans,
			product.getID(),
			product.getAllModificationGroups());
		addSupplierProducts(trans, product.getAllProductSizes());
  }
 	
  /**
   * Writes a new product group and inserts its tax groups directly, since a group that was just
   * created has no tax rows yet. Its special charges are then synced through the product group
   * charge table.
   */
  public void addProductGroup(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ProductGroup product = (ProductGroup)obj;
		pdProductGroup.createInfo(trans, obj);
		pdTaxGroup.updateRelatedTaxGroups(
			trans,
			"insert into PRODUCTGROUPTAX(PRODUCTGROUP_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?, ?)",
			product.getID(),
			product.getTaxGroups(),
			false);
		// The delegate receives the insert text and then the delete text, plus the group key and
		// its charge list.
		pdSpecialCharge.updateRelatedChildren(
			trans,
			"insert into PRODUCTGROUPCHARGE(PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?)",
			"delete from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? and SPECIALCHARGE_ID = ?",
			product.getID(),
			product.getSpecialCharges());
  }
 	
  /**
   * Stores the group header, upserts its tax groups per country and syncs its special charges with
   * the same insert and delete pair as addProductGroup.
   */
  public void updateProductGroup(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ProductGroup product = (ProductGroup)obj;
		pdProductGroup.storeInfo(trans, obj);
		try {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"update PRODUCTGROUPTAX "
					+ " set PRODUCTGROUP_ID = ?, COUNTRY_ID = ?, TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ " where PRODUCTGROUP_ID = ? and COUNTRY_ID = ?",
				product.getID(),
				product.getTaxGroups(),
				true);
		} catch (NoDataFoundException e) {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"insert into PRODUCTGROUPTAX(PRODUCTGROUP_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) "
					+ " values (?, ?, ?, ?, ?)",
				product.getID(),
				product.getTaxGroups(),
				false);
		}
  	// Charges are synced after the tax groups, with the same statements the add path uses.
  	pdSpecialCharge.updateRelatedChildren(
  		trans,
			"insert into PRODUCTGROUPCHARGE(PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?)",
			"delete from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? and SPECIALCHARGE_ID = ?",
			product.getID(),
			product.getSpecialCharges());
  }
  
  /**
   * Same flow as addProductGroup for a weighing category: create, insert tax groups, sync special
   * charges through the weighing category charge table.
   */
  public void addWeighingCategory(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		WeighingCategory product = (WeighingCategory)obj;
		pdWeighingCategory.createInfo(trans, obj);
		pdTaxGroup.updateRelatedTaxGroups(
			trans,
			"insert into WEIGHINGCATEGORYTAX(WEIGHINGCATEGORY_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?, ?)",
			product.getID(),
			product.getTaxGroups(),
			false);
		pdSpecialCharge.updateRelatedChildren(
			trans,
			"insert into WEIGHINGCATEGORYCHARGE (WEIGHINGCATEGORY_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?)",
			"delete from WEIGHINGCATEGORYCHARGE where WEIGHINGCATEGORY_ID = ? and SPECIALCHARGE_ID = ?",
			product.getID(),
			product.getSpecialCharges());
  }
 
  /**
   * Same flow as updateProductGroup for a weighing category: store, upsert tax groups with insert
   * fallback, sync charges.
   */
  public void updateWeighingCategory(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		WeighingCategory product = (WeighingCategory)obj;
		pdWeighingCategory.storeInfo(trans, obj);
		try {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"update WEIGHINGCATEGORYTAX "
					+ " set WEIGHINGCATEGORY_ID = ?, COUNTRY_ID = ?, TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ " where WEIGHINGCATEGORY_ID = ? and COUNTRY_ID = ?",
				product.getID(),
				product.getTaxGroups(),
				true);
		} catch (NoDataFoundException e) {
			pdTaxGroup.updateRelatedTaxGroups(
				trans,
				"insert into WEIGHINGCATEGORYTAX(WEIGHINGCATEGORY_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) "
					+ " values (?, ?, ?, ?, ?)",
				product.getID(),
				product.getTaxGroups(),
				false);
		}
  	pdSpecialCharge.updateRelatedChildren(
  		trans,
			"insert into WEIGHINGCATEGORYCHARGE (WEIGHINGCATEGORY_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?)",
			"delete from WEIGHINGCATEGORYCHARGE where WEIGHINGCATEGORY_ID = ? and SPECIALCHARGE_ID = ?",
			product.getID(),
			product.getSpecialCharges());
  }
 
  /**
   * Creates the modification group, then adds its modifications under the group's key, which must
   * be set once createInfo returns.
   */
  public void addModificationGroup(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ModificationGroup modificationGroup = (ModificationGroup)obj;
		pdModificationGroup.createInfo(trans, obj);
		pdModificationGroup.addAllModifications(trans, modificationGroup.getID(), modificationGroup.getModifications());
  }
  
  /**
   * Removes the modifications listed in the object and adds them back, so each listed modification
   * is rewritten. The remove call receives the same list as the add call.
   */
  public void updateModificationGroup(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ModificationGroup modificationGroup = (ModificationGroup)obj;
		pdModificationGroup.storeInfo(trans, obj);
		pdModificationGroup.removeAllModifications(trans, modificationGroup.getID(), modificationGroup.getModifications());
		pdModificationGroup.addAllModifications(trans, modificationGroup.getID(), modificationGroup.getModifications());
  }
  
	/**
	 * Inserts one product-finishing method link with a statement prepared and closed within the
	 * call. It runs on the transaction's connection but stamps the sysUserID field set by the last
	 * prepare call.
	 */
	public void createProductFinishingMethod(Transaction trans, long productID, long finishingMethodID)
		throws ServerArchipelException {
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;

		try {
			stmt =
				con.prepareStatement(
					"insert into PRODUCTFINISHINGMETHOD"
						+ " (product_id, finishingmethod_id, systemuser_id, timestamp)"
						+ " values (?, ?, ?, ?)");
			stmt.setLong(1, productID);
			stmt.setLong(2, finishingMethodID);
			stmt.setLong(3, sysUserID);
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();

		} catch (Exception e) {
			// The handler call with the false flag raises the failure as a typed exception. A
			// unique-constraint failure means the link already exists and is dropped; anything
			// else goes through the normal handler.
			try {
				ExceptionHandlerServer.handle(e, false, Locale.getDefault());
			} catch (UniqueConstrainedException uce) {
				//an already existing row is ignored
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		} finally {
			// Closing in finally releases the statement on every path, including the dropped
			// duplicate.
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}
		}
	}	
	
	/**
	 * Creates the customer, its own billing info when it is its own debtor, and a plant invoice
	 * frequency for the current plant. Returns the key produced by the customer delegate.
	 */
	public long addCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Customer customer = (Customer)obj;
		long customerID = pdCustomer.createInfo(trans, customer);
		// Billing info shares the customer's key: its ID is set to the new customer ID before it
		// is created.
		if (customer.isOwnDebtor() && customer.getCustomerBillingInfo() != null)	{
			customer.getCustomerBillingInfo().setID(customerID);
			pdCustomerBillingInfo.create(trans, customer.getCustomerBillingInfo());
		}
		// The plant invoice frequency uses the customer's invoice frequency ID as its own ID, the
		// plant of the session's current business unit, and document type 1. Example: the first
		// new row is created with default true and clears the flag, so a second customer's new row
		// gets default false.
		try {
			PlantInvoiceFrequency plantinvoicefrequency = new PlantInvoiceFrequency();
			plantinvoicefrequency.setPlant(new Plant(session.getCurrentBusinessUnit().getPlant().getID()));
			plantinvoicefrequency.setInvoiceFrequency(new InvoiceFrequency(customer.getInvoiceFrequency().getID()));
			plantinvoicefrequency.setID(customer.getInvoiceFrequency().getID());
			plantinvoicefrequency.setDefaultFrequency(firstPlantInvoiceFrequency);
			plantinvoicefrequency.setDocumentType(1);
			pdPlantInvoiceFrequency.create(trans, plantinvoicefrequency, false);
			// Cleared only after a successful create. If the create hits a duplicate, the flag
			// stays true and the next new row becomes the default.
			firstPlantInvoiceFrequency = false;
		} catch (UniqueConstrainedException uce) {
			//an already existing plant invoice frequency is ignored
		}
		return customerID;
	}
	
	/**
	 * Stores the customer, upserts its billing info when it is its own debtor, and tries to add a
	 * non-default plant invoice frequency for the current plant, ignoring duplicates.
	 */
	public void updateCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Customer customer = (Customer)obj;
		pdCustomer.storeInfo(trans, customer);
		if (customer.isOwnDebtor() && customer.getCustomerBillingInfo() != null) {
			customer.getCustomerBillingInfo().setID(customer.getID());
			// Store first; a NoDataFoundException means no billing row exists yet for this
			// customer, so it is created instead.
			try {
				pdCustomerBillingInfo.store(trans, customer.getCustomerBillingInfo());
			} catch (NoDataFoundException nde) {
				pdCustomerBillingInfo.create(trans, customer.getCustomerBillingInfo());
			}
		}
		
		try {
			PlantInvoiceFrequency plantinvoicefrequency = new PlantInvoiceFrequency();
			plantinvoicefrequency.setPlant(new Plant(session.getCurrentBusinessUnit().getPlant().getID()));
			plantinvoicefrequency.setInvoiceFrequency(new InvoiceFrequency(customer.getInvoiceFrequency().getID()));
			plantinvoicefrequency.setID(customer.getInvoiceFrequency().getID());
			plantinvoicefrequency.setDefaultFrequency(false);
			pdPlantInvoiceFrequency.create(trans, plantinvoicefrequency, false);
		} catch (UniqueConstrainedException uce) {
			//an already existing plant invoice frequency is ignored
		}
	}
	
	/**
	 * Must run before updateCustomerWithDebtor. It records the transaction's connection and user
	 * and prepares the debtor update through prepareCall, although the text is plain SQL.
	 */
	public void prepareCustomerStatements(Transaction trans) throws ServerArchipelException, Exception
	{
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		String sqlStatement = 
			" UPDATE CUSTOMER"
			+ " set DEBTOR_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
			+ " WHERE CUSTOMER_ID = ? ";
			
		stmtCustDebtor = con.prepareCall(sqlStatement);
	}

	/**
	 * Does nothing when prepare never ran; a failure while closing propagates to the caller.
	 */
	public void closeCustomerStatements() throws ServerArchipelException, Exception {
		if (stmtCustDebtor != null)
				stmtCustDebtor.close();
	}
	
	/**
	 * Sets one customer's DEBTOR_ID using the statement from prepareCustomerStatements. It stamps
	 * the session's user rather than the sysUserID field; a SQL failure goes to the handler.
	 */
	public void updateCustomerWithDebtor(Transaction trans, long customerID, long debtorID) throws ServerArchipelException {
		try {
			stmtCustDebtor.setLong(1, debtorID);
			stmtCustDebtor.setLong(2, session.getSysUserProfile().getObjectID());
			stmtCustDebtor.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmtCustDebtor.setLong(4, customerID);
			stmtCustDebtor.execute();
		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle,Locale.getDefault());
		}
	}

	/**
	 * Rebuilds a customer's price list assignments: deletes all existing rows, then creates own
	 * and general lists per price type with priorities that depend on preferGeneralWashPrice. One
	 * PriceListPerCustomer and one GeneralPriceList object are mutated between creates, so each
	 * create writes the fields set just before it.
	 */
	public void updatePriceListPerCustomer(
		Transaction trans, PersistentObject obj, PersistentObject objAux, boolean preferGeneralWashPrice, long generalWashPriceListID, long generalSalesPriceListID, long generalReplacementPriceListID)
		throws ServerArchipelException {
		PriceListPerCustomer customerPrice = (PriceListPerCustomer)obj;
		GeneralPriceList generalPrice = (GeneralPriceList)objAux;
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		// Every row created below gets the same active range, from a fixed start date to ABSUtil's
		// maximum date.
		Calendar cal = Calendar.getInstance();
		cal.set(2002, Calendar.JANUARY, 1);
		customerPrice.setDateActive(new java.sql.Date(cal.getTime().getTime()));
		cal.setTime(ABSUtil.getABSMaxDate());
		customerPrice.setDateInactive(new java.sql.Date(cal.getTime().getTime()));

		try {
			//clean all the price lists of the customer first
			stmt =
				con.prepareStatement("delete from PRICELISTPERCUSTOMER where CUSTOMER_ID = ?");
			// All rows of the customer are deleted first, so the creates below produce the
			// complete set and never meet older rows.
			stmt.setLong(1, customerPrice.getCustomer().getID());
			stmt.executeUpdate();

			//own price list of type 1
			customerPrice.setPriceType((short)1);
			customerPrice.setGeneralPriceList(null);
			// With preferGeneralWashPrice true the own list gets priority 2 and the general list
			// priority 1; false swaps them. Example: true with generalWashPriceListID 40 yields an
			// own type 1 row at 2 and list 40 as type 1 at 1.
			customerPrice.setPriority(
				preferGeneralWashPrice ? (short)2 : (short)1);
			pdPriceListPerCustomer.create(trans, customerPrice);

			//general price list of type 1 if selected
			if (generalWashPriceListID > -1)
			{				
				// Reached for any ID of 0 or more; callers pass -1 to mean no general list. The
				// shared generalPrice object gets this ID and is linked before the create.
				generalPrice.setID(generalWashPriceListID);
				customerPrice.setPriceType((short)1);
				customerPrice.setGeneralPriceList(generalPrice);
				customerPrice.setPriority(
				preferGeneralWashPrice ? (short)1 : (short)2);
				pdPriceListPerCustomer.create(trans, customerPrice);
			}
			
			//own price list of type 2
			customerPrice.setPriceType((short)2);
			customerPrice.setGeneralPriceList(null);
			// Own type 2 always has priority 1 and no general list, whatever the preference.
			customerPrice.setPriority((short)1);
			pdPriceListPerCustomer.create(trans, customerPrice);
			
			//own price list of type 4
			customerPrice.setPriceType((short)4);
			customerPrice.setGeneralPriceList(null);
			// Own type 4 follows the same priority rule as own type 1.
			customerPrice.setPriority(
				preferGeneralWashPrice ? (short)2 : (short)1);
			pdPriceListPerCustomer.create(trans, customerPrice);
			
			//general price list of type 4 if selected
			if (generalSalesPriceListID > -1)
			{
				generalPrice.setID(generalSalesPriceListID);
				customerPrice.setPriceType((short)4);
				customerPrice.setGeneralPriceList(generalPrice);
				customerPrice.setPriority(
					preferGeneralWashPrice ? (short)1 : (short)2);
				// General type 4 uses the sales list ID and takes the opposite priority of own
				// type 4, as for type 1.
				pdPriceListPerCustomer.create(trans, customerPrice);
			}
			
			//general price list of type 3 is always added
 			generalPrice.setID(generalReplacementPriceListID);
			// Type 3 has no -1 check: the replacement list ID is linked at priority 2 whatever
			// value it holds.
			customerPrice.setPriceType((short)3);
			customerPrice.setGeneralPriceList(generalPrice);
			customerPrice.setPriority((short)2);
			pdPriceListPerCustomer.create(trans, customerPrice);
			
			//own price list of type 5
			customerPrice.setPriceType((short)5);
			// Own type 5 closes the set with priority 1 and the general list cleared again.
			customerPrice.setGeneralPriceList(null);
			customerPrice.setPriority((short)1);
			pdPriceListPerCustomer.create(trans, customerPrice);

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}
		}
	}

	/**
	 * Stores the customer's delivery days under merchandise type 1, then runs
	 * PACK_DELIVERYDAY.CFbReorganize for the customer on the same connection, so the procedure
	 * sees the new rows inside this transaction.
	 */
	public void addCustomerDeliveryDays(Transaction trans, long customerID, ArrayList customerDeliveryDays) throws ServerArchipelException {
		
		pdCustomer.storeDeliveryDays(trans, customerID, 1, customerDeliveryDays);
		
		Connection con = trans.getConnection();
		
		CallableStatement stmt = null;
		
		try {
			
			// Reorganize the customer's delivery days
			stmt = con.prepareCall("begin PACK_DELIVERYDAY.CFbReorganize(?); end;");
			stmt.setLong(1, customerID);
			stmt.execute();	
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			
			try {
				if (stmt != null) {
					stmt.close();          
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}
			
		}
		
	}

	
	/**
	 * Copies type 1 delivery days to type 2 for customers in a customer number range, using the
	 * caller's transaction. Failures go to the handler, and statement and result set are closed in
	 * finally.
	 */
	public void addCustomerGarmentDeliveryDays(Transaction trans, int minCustNr, int maxCustNr) throws ServerArchipelException {
		
		Connection con = trans.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			// Selects type 1 delivery days of customers in the number range that have no type 2
			// days at all, where the day also appears in the customer's delivery scheme and the
			// customer has at least one wearer numbered other than 999999. Rows are ordered by
			// customer and day.
			String statement = "select d.customer_id, d.day_id, d.deliverytype "+
								"from customerdeliveryday d, customer c " +
								"where c.customernumber between ? and ? " +
								"      and c.customer_id = d.customer_id " +
								"      and d.typeofmerchadise = 1 " +            
								"      and not exists " +
								"           (select * from customerdeliveryday dd " +
								"            where dd.customer_id = c.customer_id and " +
								"                 dd.typeofmerchadise = 2 ) " +
								"      and exists (select * from customerdeliveryscheme custdel " +
								"                   where custdel.customer_id = c.customer_id and custdel.day_id = d.day_id) " +
					    	       	"      and exists " +
			    	               "          (select * from wearer w where w.customer_id = c.customer_id " +
			    	               "                                         and w.wearernumber <> 999999) " +
								"order by c.customer_id, d.day_id ";
								
			stmt = con.prepareStatement(statement);		
			stmt.setLong(1, minCustNr);
			stmt.setLong(2, maxCustNr);	
			
			ArrayList all = new ArrayList();	
			DeliveryDay deliveryDay;
			Customer cust;
			Day day;
			long custID, lastCustID = -1l;
			
			rs = stmt.executeQuery();
			cust = null;
		
			// Rows are collected into Customer objects holding the delivery days read for them; a
			// new Customer is started whenever the row's customer ID differs from lastCustID, and
			// the object being filled is added to the list before a new one replaces it.
			while (rs.next()) {
				
				custID = rs.getLong(1);
				
				if (lastCustID != custID) {
					
					if(cust != null) {
						all.add(cust);
					}
					
					cust = new Customer(custID);
					cust.setGarmentDeliveryDays(new ArrayList());
				}
				
				day = new Day(rs.getLong(2));				
				
				deliveryDay = new DeliveryDay(day);
				// Only the first character of DELIVERYTYPE is kept. A null or empty value makes
				// this throw, and the catch passes it to the handler.
				deliveryDay.setDeliveryType(rs.getString(3).charAt(0));
				
				cust.getGarmentDeliveryDays().add(deliveryDay);
				
			}
			
			// Adds the last Customer, which the loop itself does not add.
			if(cust != null) {
				all.add(cust);
			}
			

			// Nothing is inserted when the query returned no rows.
			if (all != null && all.size() > 0) {
				
				// One timestamp for the whole batch, so all inserted rows share the same TIMESTAMP
				// value.
				java.sql.Timestamp sysDate = new java.sql.Timestamp(System.currentTimeMillis());
				
				statement =	  
			    	   	"insert into CUSTOMERDELIVERYDAY( " +
			    	   	"           CUSTOMER_ID, DAY_ID, TYPEOFMERCHADISE, DELIVERYTYPE, SYSTEMUSER_ID, TIMESTAMP) " +
			    	   	"   values (?, ?, ?, ?, ?, ?) ";						
					
				
				Iterator it = all.iterator();
				
				while (it.hasNext()) {
					
					cust = (Customer) it.next();
					
					ArrayList delDays = cust.getGarmentDeliveryDays();
					
					Iterator it1 = delDays.iterator();
					
					// For each day the previous statement and the query's result set are closed
					// and a fresh insert is prepared; on the first pass this closes the select,
					// whose rows have all been read by then.
					while(it1.hasNext()) {
						
						if (stmt != null) {
							stmt.close();
						}
						
						if (rs != null) {
							rs.close();
						}
					
						stmt = con.prepareStatement(statement);	
						deliveryDay = (DeliveryDay) it1.next();
						stmt.setLong(1,cust.getID());
						stmt.setLong(2,deliveryDay.getID());
						// Merchandise type 2 is fixed here: each type 1 day is copied as a type 2
						// day with the same day and delivery type.
						stmt.setInt(3, 2);															
						stmt.setString(4, String.valueOf(deliveryDay.getDeliveryType()));																	
						// Stamps the transaction's user, not the sysUserID field.
						stmt.setLong(5, trans.getSysUserID());
						stmt.setTimestamp(6, sysDate);
						stmt.execute();
						
					}					
					
				}					
			}
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			
			try {
				if (stmt != null) {
					stmt.close();          
				}
				
				if (rs != null) {
					rs.close();          
				}
				
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}
			
		}
		
	}
		
	/**
	 * Creates the department and stores its delivery days under department.getID(), so createInfo
	 * must have set that key on the object; the value returned is the one createInfo returned.
	 */
	public long addDepartment(Transaction trans, PersistentObject obj, ArrayList deliveryDays) throws ServerArchipelException {
		
		Department department = (Department) obj;
		
		long id = pdDepartment.createInfo(trans, department);
		
		pdDepartment.storeDeliveryDays(trans, department.getID(), deliveryDays);
		
		return id;		
		
	}

	/**
	 * Stores the department and then writes the given delivery days for it with the same delegate
	 * call as the add path.
	 */
	public void updateDepartment(Transaction trans, PersistentObject obj, ArrayList deliveryDays) throws ServerArchipelException {
		
		Department department = (Department) obj;
		
		pdDepartment.storeInfo(trans, department);
	
		pdDepartment.storeDeliveryDays(trans, department.getID(), deliveryDays);
		
	}
	
	/**
	 * Creates the distribution point through its delegate and returns the new key.
	 */
	public long addDistributionPoint (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		DistributionPoint dip = (DistributionPoint) obj;
		
		long id = pdDistributionPoint.create(trans, dip);		
		
		return id;
	}
	
	public void updateDistributionPoint (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		DistributionPoint dip = (DistributionPoint) obj;		
		
		pdDistributionPoint.store(trans, dip);
		
	}	
	
	/**
	 * Loads the product list entry into the object passed in; the caller reads the result from
	 * that object.
	 */
	public void getProductListPerCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		pdProductListPerCustomer.loadInfo(trans, obj);
		
	}

	public long addProductListPerCustomer (Transaction trans, PersistentObject obj) throws ServerArchipelException {		
		
		ProductListPerCustomer productListPerCustomer = (ProductListPerCustomer) obj;
		
		return pdProductListPerCustomer.createInfo(trans, productListPerCustomer);		
	}
		
	public void updateProductListPerCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		ProductListPerCustomer productListPerCustomer = (ProductListPerCustomer) obj;
		
		pdProductListPerCustomer.store(trans, productListPerCustomer);
		
	}		
	
	/**
	 * Creates the plant with its address, departments, depots and service teams, and returns the
	 * plant key.
	 */
	public long addPlant (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Plant plant = (Plant) obj;
		
		Address address = plant.getAddress();
		
		// The address is created before the plant row; departments, depots and service teams
		// follow under plant.getID().
		pdAddress.create(trans, address);
		
		long id = pdPlant.createInfo(trans, plant);
		
		pdPlantDepartment.storeAll(trans, plant.getID(), plant.getAllPlantDepartments());
		
		pdDepot.storeAll(trans, plant.getID(), plant.getAllDepots());
		
		pdServiceteam.storeAll(trans, plant.getID(), plant.getAllServiceTeams());
		
		return id;
	}
	
	/**
	 * Stores the plant, then its address, then its departments, depots and service teams; unlike
	 * addPlant the address is written after the plant.
	 */
	public void updatePlant (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Plant plant = (Plant) obj;
		
		pdPlant.storeInfo(trans, plant);
		
		pdAddress.store(trans, ((Plant) obj).getAddress());		
		
		pdPlantDepartment.storeAll(trans, ((Plant) obj).getID(), ((Plant) obj).getAllPlantDepartments());
		
		pdDepot.storeAll(trans, ((Plant) obj).getID(), ((Plant) obj).getAllDepots());	
		
		pdServiceteam.storeAll(trans, ((Plant) obj).getID(), ((Plant) obj).getAllServiceTeams());
	}	
	
	/**
	 * Creates the supplier with its optional address and its contact persons, and returns the
	 * supplier key.
	 */
	public long addSupplier (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Supplier supplier = (Supplier) obj;
		
		Address address = supplier.getAddress();
		
		if (address != null) {	
			
			pdAddress.create(trans, address);
			
		}	
		
		long id = pdSupplier.createInfo(trans, supplier);
		
		// The key is copied onto the supplier before the contact persons are created, since each
		// person is linked to this supplier object.
		supplier.setID(id);
		
		ArrayList persons = supplier.getAllContactPersons();
		
		if (persons != null && persons.size() > 0) {	
			
			Iterator it = persons.iterator();
			
			while (it.hasNext()) {
				
				ContactPerson cp =  (ContactPerson) it.next();
				cp.setSupplier(supplier);
				
				pdContactPerson.create(trans, cp);
				
			}
		}			
		
		return id;
		
	}	
	
	/**
	 * Stores the supplier, then stores or creates each contact person depending on the person's
	 * flag.
	 */
	public void updateSupplier (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Supplier supplier = (Supplier) obj;		
		
		// loadInfo runs on the same object just before storeInfo, so storeInfo writes whatever
		// state the object has after loading.
		pdSupplier.loadInfo(trans, supplier); 
			
		pdSupplier.storeInfo(trans, supplier);
		
		ArrayList persons = supplier.getAllContactPersons();
		
		if (persons != null && persons.size() > 0) {	
			
			Iterator it = persons.iterator();
			
			while (it.hasNext()) {
				
				ContactPerson cp =  (ContactPerson) it.next();
				cp.setSupplier(supplier);
				
				// 'U' marks an existing person to store; any other flag value creates a new row.
				if (cp.getDbFlag() == 'U') {		
					
					pdContactPerson.store(trans, cp, false);
					
				} else {
					
					pdContactPerson.create(trans, cp);				
					
				}				
				
			}
			
		}		
	}		

	/**
	 * Create followed by the delegate's after-create step. Residual value schemes, general price
	 * lists and stock count schedules below use the same create-then-hook and store-then-hook
	 * pattern.
	 */
	public long addSizeType (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		SizeType sizeType = (SizeType) obj;
		
		long id = pdSizeType.createInfo(trans, sizeType);
		
		pdSizeType.actionsAfterCreatePO(trans, sizeType);
		
		return id;
		
	}
	
	/**
	 * Store followed by the delegate's after-store step, in that order.
	 */
	public void updateSizeType (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		SizeType sizeType = (SizeType) obj;
		
		pdSizeType.storeInfo(trans, sizeType);
		
		pdSizeType.actionsAfterStorePO(trans, sizeType);
		
	}	

	public long addResidualValueScheme (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		ResidualValueScheme residualValueScheme = (ResidualValueScheme) obj;
		
		long id = pdResidualValueScheme.createInfo(trans, residualValueScheme);
		
		pdResidualValueScheme.actionsAfterCreatePO(trans, residualValueScheme);
		
		return id;
		
	}
	
	public void updateResidualValueScheme (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		ResidualValueScheme residualValueScheme = (ResidualValueScheme) obj;
		
		pdResidualValueScheme.storeInfo(trans, residualValueScheme);
		
		pdResidualValueScheme.actionsAfterStorePO(trans, residualValueScheme);
		
	}
	
	public long addGeneralPriceList (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		GeneralPriceList generalPriceList = (GeneralPriceList) obj;
		
		long id = pdGeneralPriceList.createInfo(trans, generalPriceList);

		pdGeneralPriceList.actionsAfterCreatePO(trans, generalPriceList);
		
		return id;
		
	}
	
	public void updateGeneralPriceList (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		GeneralPriceList generalPriceList = (GeneralPriceList) obj;
		
		pdGeneralPriceList.storeInfo(trans, generalPriceList);
		
		pdGeneralPriceList.actionsAfterStorePO(trans, generalPriceList);
		
	}	
	
	public long addStockCountSchedule (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		StockCountSchedule stockCountSchedule = (StockCountSchedule) obj;
		
		long id = pdStockCountSchedule.createInfo(trans, stockCountSchedule);

		pdStockCountSchedule.actionsAfterCreatePO(trans, stockCountSchedule);
		
		return id;
		
	}
	
	public void updateStockCountSchedule (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		StockCountSchedule stockCountSchedule = (StockCountSchedule) obj;
		
		pdStockCountSchedule.storeInfo(trans, stockCountSchedule);
		
		pdStockCountSchedule.actionsAfterStorePO(trans, stockCountSchedule);
		
	}		
	
	public long addSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {

		SpecialCharge specialCharge = (SpecialCharge) obj;
	
		long id = pdSpecialCharge.createInfo(trans, specialCharge);

		return id;
		
	}
	
	public void updateSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		SpecialCharge specialCharge = (SpecialCharge) obj;
		
		pdSpecialCharge.storeInfo(trans, specialCharge);
		
	}	
	
	/**
	 * Builds a SpecialCharge with only its key set and lets the delegate fill it from the
	 * database.
	 */
	public PersistentObject getSpecialCharge (Transaction trans, long id) throws ServerArchipelException {
		
		SpecialCharge sc = new SpecialCharge(id);
		pdSpecialCharge.loadInfo(trans, sc); 
		
		return sc;
		
	}
	
	public long addCustomerSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {

		CustomerSpecialCharge customerSpecialCharge = (CustomerSpecialCharge) obj;
	
		long id = pdCustomerSpecialCharge.createInfo(trans, customerSpecialCharge);
		
		return id;
		
	}
	
	public void updateCustomerSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		CustomerSpecialCharge customerSpecialCharge = (CustomerSpecialCharge) obj;
		
		pdCustomerSpecialCharge.storeInfo(trans, customerSpecialCharge);
		
	}	
	
	/**
	 * Identifies the row by customer and special charge: the customer is a stub carrying only its
	 * key, and the object's own ID is the special charge ID.
	 */
	public PersistentObject getCustomerSpecialCharge (Transaction trans, long customer_id, long specialcharge_id) throws ServerArchipelException {
		
		CustomerSpecialCharge obj = new CustomerSpecialCharge();		
		obj.setCustomer(new Customer(customer_id));		
		obj.setID(specialcharge_id);
		pdCustomerSpecialCharge.loadInfo(trans, obj);
		
		return obj;
		
	}	

	/**
	 * Creates the label layout and then stores its engines under the layout's key.
	 */
	public long addLabelLayout (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		LabelLayout ll = (LabelLayout) obj;
		
		long id = pdLabelLayout.createInfo(trans, ll);
		
		pdLabelLayoutEngine.storeAll(trans, ll.getID(), ll.getAllEngines());
		
		return id;
		
	}
	
	/**
	 * Engines are removed before the layout is stored and added back after, so the stored set
	 * matches getAllEngines.
	 */
	public void updateLabelLayout (Transaction trans, PersistentObject obj) throws ServerArchipelException {

		LabelLayout ll = (LabelLayout) obj;
		
		pdLabelLayoutEngine.removeAll(trans, ll.getID());
		pdLabelLayout.storeInfo(trans, ll);
		pdLabelLayoutEngine.storeAll(trans, ll.getID(), ll.getAllEngines());
		
	}	
	
    /**
     * Starts a packing note cycle: records the connection and user, and prepares
     * PACK_PACKINGNOTE.CFbStoreOrCreate with 21 placeholders built by getParams.
     */
    public void preparePackingNote (Transaction trans) throws ServerArchipelException {    	
    	
        this.con = trans.getConnection();    	
    	this.sysUserID = trans.getSysUserID();  
    	
        try {
            stmtPN = con.prepareCall("begin PACK_PACKINGNOTE.CFbStoreOrCreate("+getParams(21)+"); end;");
        } catch(SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    	
    }
    
    /**
     * Ends the packing note cycle; a failure while closing goes to the handler.
     */
    public void closePackingNote () throws ServerArchipelException {
    	
        try {
            if (stmtPN != null) {
                stmtPN.close();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }    	
    	
    }
    
    /**
     * Binds one packing note to the prepared call, runs it, and stores the key from out parameter
     * 1 on the object. Returns that key, or 0 when the SQL fails and the handler returns.
     */
    public long importPackingNote(PersistentObject obj)  throws ServerArchipelException {
    	    	
        PackingNote packingNote = (PackingNote) obj;
        
        try {
          
          // Registered on every call, since the same statement serves each note.
          stmtPN.registerOutParameter(1, java.sql.Types.NUMERIC);
          stmtPN.setLong(2, packingNote.getNoteNumber());          
          // Dates are bound with a fresh default Calendar, so they are read in the JVM's default
          // time zone.
          stmtPN.setDate(3, packingNote.getProductionDate(), Calendar.getInstance());	
          stmtPN.setDate(4, packingNote.getDeliveryDate(), Calendar.getInstance());	
          stmtPN.setString(5, packingNote.getRemark());  
          stmtPN.setLong(6, packingNote.getStatus().getID());          
          stmtPN.setLong(7, packingNote.getDistributionPoint().getID());	     
          stmtPN.setLong(8, packingNote.getDeliveryPoint().getID());	    
          stmtPN.setLong(9, packingNote.getProcessBU().getID());	    
          stmtPN.setLong(10, packingNote.getInvoiceBU().getID());
          // The employee is optional and is sent as a NUMERIC null when absent.
          if (packingNote.getEmployee() == null) {
          	  stmtPN.setNull(11, java.sql.Types.NUMERIC);
          } else {
          	  stmtPN.setLong(11, packingNote.getEmployee().getID());
          }            
          stmtPN.setLong(12, packingNote.getPlantDepartment().getID());
          stmtPN.setLong(13, packingNote.getTransportArticle().getID());
          stmtPN.setString(14, packingNote.isCleanReturn() ? "Y" : "N");
          stmtPN.setByte(15, packingNote.getSequenceNumber());
          
          // A missing deadline is sent as a DATE null, while a present one is bound as a
          // java.sql.Time.
          if (packingNote.getDeadline() == null) {
          	  stmtPN.setNull(16, java.sql.Types.DATE);
          } else {
          	  stmtPN.setTime(16, packingNote.getDeadline());
          }   
          
          stmtPN.setShort(17, packingNote.getOccupancy());
          stmtPN.setLong(18, sysUserID);         
          stmtPN.setTimestamp(19, new Timestamp(System.currentTimeMillis()));

          stmtPN.setInt(20, packingNote.getOrigin());
          stmtPN.setDate(21, packingNote.getOriginalDate());
          
          stmtPN.execute();
          
          packingNote.setID(stmtPN.getLong(1));
          
          return packingNote.getID();
          
        } catch(SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}	
		
        return 0L;
    	
    }
    
    /**
     * Starts a packing note line cycle with 18 placeholders: one out key and seventeen inputs.
     */
    public void preparePackingNoteLine (Transaction trans)  throws ServerArchipelException{
    	
        this.con = trans.getConnection(); 
        
    	this.sysUserID = trans.getSysUserID();    	
    	
        try {
            stmtPNL = con.prepareCall("begin PACK_PACKINGNOTELINE.CFbStoreOrCreate(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
        } catch(SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    	
    }
    
    
    public void closePackingNoteLine () throws ServerArchipelException {
    	
        try {
            if (stmtPNL != null) {
                stmtPNL.close();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }    	
    	
    }

	/**
	 * Stores a packing note line through the prepared packing note line call
	 * and returns its new ID.
	 * @throws ServerArchipelException 
	 */
	public long importPackingNoteLine(PersistentObject po, long dpID,
			Date deliveryDate) throws ServerArchipelException {
		PackingNoteLine pnl = (PackingNoteLine) po; // po is a PackingNoteLine
		try {
			stmtPNL.registerOutParameter(1, Types.NUMERIC);
			stmtPNL.setInt(2, pnl.getPackingSequence());
			// Amounts are narrowed to short, so a value above 32767 wraps; for example 40000
			// becomes -25536.
			stmtPNL.setShort(3, (short) pnl.getStandardAmount());
			stmtPNL.setShort(4, (short) pnl.getVariationAmount());
			stmtPNL.setShort(5, (short) pnl.getDeliveredAmount());
			stmtPNL.setDouble(6, pnl.getPrice());
			stmtPNL.setByte(7, pnl.getDiscount());
			stmtPNL.setLong(8, pnl.getPackingNote().getID());
			stmtPNL.setLong(9, pnl.getProduct().getID());
			stmtPNL
					.setLong(10, pnl.getSizeDefinition().getID());
			stmtPNL.setLong(11, pnl.getFinishingMethod()
					.getID());
			stmtPNL.setString(12, pnl.getLocation());
			stmtPNL.setString(13, pnl
					.getRemarkForPackingInstructions());
			stmtPNL.setLong(14, sysUserID);
			stmtPNL.setTimestamp(15, new Timestamp(System
					.currentTimeMillis()));
			stmtPNL.setShort(16, (short) pnl
					.getToBeDeliveredAmount());
			// The distribution point and delivery date come from the caller rather than from the
			// line, as the last two inputs.
			stmtPNL.setLong(17, dpID);
			stmtPNL.setDate(18, deliveryDate, Calendar
					.getInstance());
			stmtPNL.execute();
			pnl.setID(stmtPNL.getLong(1));
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
			// Returns 0 when the handler returns, and the line's ID is not changed in that case.
			return 0;
		}
		return pnl.getID();
	}

	/**
	 * BEGIN PACK_DELIVERYVARIATIONS.CFbStoreOrCreate(OUT PRIKEY NUMBER,
	 * CPRODUCT_PRIKEY NUMBER, CDELIVERYDATE DATE, CORIGIN NUMBER,
	 * CAMOUNT NUMBER, CFINISHINGMETHOD_PRIKEY NUMBER, CFIXEDAMOUNT VARCHAR2,
	 * CDISTRIBUTIONPOINT_PRIKEY NUMBER, CPACKINGNOTE_PRIKEY NUMBER,
	 * CSIZEDEFINITION_PRIKEY NUMBER, CREFERENCE VARCHAR2, CPROCESSED VARCHAR2,
	 * CUPDATERENTQTY VARCHAR2, CADJUSTMENTREASON_PRIKEY NUMBER, CUSER_PRIKEY
	 * NUMBER, CTIMESTAMP DATE); END;
	 */
	public void prepareDeliveryVariations(Transaction trans)
			throws ServerArchipelException {
		// Sixteen placeholders matching the signature above: one out key and fifteen inputs.
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtDelVar = con.prepareCall("begin "
					+ "PACK_DELIVERYVARIATIONS.CFbStoreOrCreate(?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeDeliveryVariations() throws ServerArchipelException {
		try {
			if (stmtDelVar != null)
				stmtDelVar.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	public long importDeliveryVariations(PersistentObject obj)
			throws ServerArchipelException {
		// Optional references are sent as NUMERIC nulls when absent, and flags become 'Y' or 'N'.
		// Returns the new key, or 0 when the SQL fails and the handler returns.
		DeliveryVariations dv = (DeliveryVariations) obj;
		try {
			stmtDelVar.registerOutParameter(1, Types.NUMERIC);
			if (dv.getProduct() == null)
				stmtDelVar.setNull(2, Types.NUMERIC);
			else
				stmtDelVar.setLong(2, dv.getProduct().getID());
			stmtDelVar.setDate(3, dv.getDeliveryDate());
			stmtDelVar.setInt(4, dv.getOrigin());
			stmtDelVar.setInt(5, dv.getAmount());
			if (dv.getFinishingMethod() == null)
				stmtDelVar.setNull(6, Types.NUMERIC);
			else
				stmtDelVar.setLong(6, dv.getFinishingMethod()
						.getID());
			stmtDelVar
					.setString(7, (dv.isFixedAmount() ? "Y" : "N"));
			if (dv.getDistributionPoint() == null)
				stmtDelVar.setNull(8, Types.NUMERIC);
			else
				stmtDelVar.setLong(8, dv.getDistributionPoint()
						.getID());
			if (dv.getPackingNote() == null)
				stmtDelVar.setNull(9, Types.NUMERIC);
			else
				stmtDelVar.setLong(9, dv.getPackingNote().getID());
			if (dv.getSizeDefinition() == null)
				stmtDelVar.setNull(10, Types.NUMERIC);
			else
				stmtDelVar.setLong(10, dv.getSizeDefinition().getID());
			stmtDelVar.setString(11, dv.getReference());
			stmtDelVar.setString(12, (dv.isProcessed() ? "Y"
					: "N"));
			stmtDelVar.setString(13, (dv.isUpdateRentQty() ? "Y"
					: "N"));
			if (dv.getAdjustmentReason() != null)
				stmtDelVar.setLong(14, dv.getAdjustmentReason().getID());
			else
				stmtDelVar.setNull(14, Types.NUMERIC);

			stmtDelVar.setLong(15, sysUserID);
			stmtDelVar.setTimestamp(16, new Timestamp(System
					.currentTimeMillis()));
			stmtDelVar.execute();
			dv.setID(stmtDelVar.getLong(1));
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
			return 0;
		}
		return dv.getID();
	}

	/**
	 * BEGIN PACK_DELIVERYHISTORY.CFbStoreOrCreate(gvi_prikey OUT NUMBER,
	 * gvd_delivery_date DATE, gvnuCustomer_prikey NUMBER,
	 * gvnuDepartment_prikey NUMBER, gvi_week NUMBER,
	 * gvnuDistrPoint_prikey NUMBER, gvnuProduct_prikey NUMBER, 
	 * gvnuSizeDef_prikey NUMBER, gvi_year NUMBER,
	 * gvnuFinishMeth_prikey NUMBER, gvi_amount NUMBER, gvnuCurrency_prikey
	 * NUMBER, gvi_amount_rent NUMBER, gvi_price NUMBER, gvi_amount_ordered
	 * NUMBER, gvi_day_number NUMBER, gvi_internal_price NUMBER, gvi_discount
	 * NUMBER, gvnuPBU_PRIKEY NUMBER, gvnuIBU_PRIKEY NUMBER, CUSER_PRIKEY
	 * NUMBER, CTIMESTAMP DATE);
	 */
	public void prepareDeliveryHistory(Transaction trans)
			throws ServerArchipelException {
		// Twenty-two placeholders: the out key and the twenty-one inputs listed above.
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtDelHist = con.prepareCall("begin "
					+ "PACK_DELIVERYHISTORY.CFbStoreOrCreate(?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?,"
					+ "?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeDeliveryHistory() throws ServerArchipelException {
		try {
			if (stmtDelHist != null)
				stmtDelHist.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	/**
	 * Prepares the nine-key delete used by deleteAllForWeek; it also replaces the shared
	 * connection and user fields.
	 */
	public void prepareDeliveryHistoryDelete(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtDelHistDelete = con.prepareStatement(
					"delete from DELIVERYHISTORY where " +
					"CUSTOMER_LINK_ID = ? and " +
					"      DEPARTMENT_LINK_ID = ? and " +
					"      DISTRIBUTIONPOINT_LINK_ID = ? and " +
					"      PRODUCT_LINK_ID = ? and " +
					"      SIZEDEFINITION_LINK_ID = ? and " +
					"      FINISHINGMETHOD_ID = ? and " +
					"      PROCESSBUSINESSUNIT_ID = ? and " +
					"      YEAR = ? and " +
					"      WEEK = ?");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeDeliveryHistoryDelete() throws ServerArchipelException {
		try {
			if (stmtDelHistDelete != null)
				stmtDelHistDelete.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	/**
	 * Removes every delivery history row that shares the object's customer, department,
	 * distribution point, product, size, finishing method, process business unit, year and week,
	 * whatever its delivery date within that week.
	 */
	public void deleteAllForWeek(PersistentObject obj)
			throws ServerArchipelException {
		DeliveryHistory dh = (DeliveryHistory) obj;
		try {
			stmtDelHistDelete.setLong(1, dh.getCustomerLink().getID());
			stmtDelHistDelete.setLong(2, dh.getDepartmentLink().getID());
			stmtDelHistDelete.setLong(3, dh.getDistributionPointLink().getID());
			stmtDelHistDelete.setLong(4, dh.getProductLink().getID());
			stmtDelHistDelete.setLong(5, dh.getSizeDefinitionLink().getID());
			stmtDelHistDelete.setLong(6, dh.getFinishingMethod().getID());
			stmtDelHistDelete.setLong(7, dh.getProcessBusinessUnit().getID());
			stmtDelHistDelete.setLong(8, dh.getYear());
			stmtDelHistDelete.setLong(9, dh.getWeek());
			stmtDelHistDelete.executeUpdate();
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	/**
	 * 
	 * @param startDate
	 * @return true if deliveryhistory records exist starting from this date
	 * @throws ServerArchipelException
	 */
	public boolean existDeliveryHistory(Date startDate)
		throws ServerArchipelException {
		// Borrows its own transaction for the session's user and releases it in finally, whether
		// the count succeeds or fails.
		try {
			Transaction trans = null;
			try {
				trans = TransactionManager.getInstance().getTransaction(
						session.getSysUserProfile().getObjectID());
				Connection con = trans.getConnection();
				PreparedStatement stmt = null;
				ResultSet rs = null;
				try {
					stmt = con.prepareStatement(
						"select count(*) from deliveryhistory where DELIVERYDATE >= ? ");
					stmt.setDate(1, startDate);
					rs = stmt.executeQuery();
					// count(*) always yields one row, so next() needs no check; any count above
					// zero gives true.
					rs.next();
					int i = rs.getInt(1);
					rs.close();
					rs = null;
					stmt.close();
					stmt = null;
					return (i > 0);
				} catch (Exception sqle) {
					ExceptionHandlerServer.handle(sqle, Locale.getDefault()); // dal exception
				} finally {
					try {
						if (rs != null)
							rs.close();
						if (stmt != null)
							stmt.close();
					} catch (Exception sqle) {
						ExceptionHandlerServer.handle(sqle, Locale.getDefault()); // dal exception
					}
				}
				// Reached only when the query failed and the handler returned.
				return false;
			} finally {
				TransactionManager.getInstance().releaseTransaction(trans);
			}
		} catch (Throwable thrown) {
			// passes any throwable on unchanged, also checked ones not declared here
			throw rethrow$(thrown);
		}
	}

	/**
	 * Parameter order follows the procedure signature above, not the object's field order: week
	 * goes to 5 before the distribution point and year to 9. Returns the new key, or 0 when the
	 * SQL fails and the handler returns.
	 */
	public long importDeliveryHistory(PersistentObject obj)
		throws ServerArchipelException {
		DeliveryHistory dh = (DeliveryHistory) obj;
		try {
			stmtDelHist.registerOutParameter(1, Types.NUMERIC);
			stmtDelHist.setDate(2, dh.getDeliveryDate());
			stmtDelHist.setLong(3, dh.getCustomerLink().getID());
			stmtDelHist.setLong(4, dh.getDepartmentLink().getID());
			stmtDelHist.setLong(5, dh.getWeek());
			stmtDelHist.setLong(6, dh.getDistributionPointLink()
					.getID());
			stmtDelHist.setLong(7, dh.getProductLink().getID());
			stmtDelHist.setLong(8, dh.getSizeDefinitionLink()
					.getID());
			stmtDelHist.setLong(9, dh.getYear());
			stmtDelHist.setLong(10, dh.getFinishingMethod()
					.getID());
			stmtDelHist.setLong(11, dh.getAmountDelivered());
			stmtDelHist.setLong(12, dh.getCurrency().getID());
			// The shortage amount fills the procedure's amount_rent slot at position 13.
			stmtDelHist.setLong(13, dh.getAmountShortage());
			stmtDelHist.setDouble(14, dh.getPrice());
			stmtDelHist.setLong(15, dh.getAmountOrdered());
			stmtDelHist.setLong(16, dh.getDayNumber());
			stmtDelHist.setDouble(17, dh.getInternalPrice());
			stmtDelHist.setDouble(18, dh.getDiscount());
			stmtDelHist.setLong(19, dh.getProcessBusinessUnit()
					.getID());
			stmtDelHist.setLong(20, dh.getInvoiceBusinessUnit().getID());
			stmtDelHist.setLong(21, sysUserID);
			stmtDelHist.setTimestamp(22,
					new Timestamp(System.currentTimeMillis()));
			stmtDelHist.execute();
			dh.setID(stmtDelHist.getLong(1));
		} catch (SQLException sqle) {
			// log exception in case of error
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
		return dh.getID();
	}

	/***************************************************************************************************************
	 * BEGIN PACK_STANDARDDELIVERY.CFbStoreOrCreate(OUT PRIKEY NUMBER, 
	 * CSEQUENCENUMBER NUMBER, 
	 * CDELIVERSTERILE VARCHAR2, 
	 * CEXPORTTYPE VARCHAR2, 
	 * CCLEANRETURN VARCHAR2, 
	 * CTRANSPORTARTICLE_PRIKEY NUMBER,  
	 * CGENERATINGZERO VARCHAR2,
	 * CNUMBEROFTRANSPORTARTICLES NUMBER, 
	 * CDISTRIBUTIONPOINT_PRIKEY NUMBER, 
	 * CLASTPACKINGDATE DATE,  
	 * CCORRECTSHORTAGES VARCHAR2, 
	 * CCORRECTOVERDELIVERIES VARCHAR2,  
	 * CTRUCKLOADPOSITION VARCHAR2, 
	 * CUSER_PRIKEY NUMBER, 
	 * CTIMESTAMP DATE); 
	 * END; 
	 ***************************************************************************************************************/
	public void prepareStandardDelivery(Transaction trans)
			throws ServerArchipelException {
		// Fifteen placeholders matching the signature above: one out key and fourteen inputs.
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtStdDel = con.prepareCall("begin "
					+ "PACK_STANDARDDELIVERY.CFbStoreOrCreate(?, ?, ?, ?, ?,"
					+ " ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeStandardDelivery() throws ServerArchipelException {
		try {
			if (stmtStdDel != null)
				stmtStdDel.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	public long importStandardDelivery(PersistentObject obj)
			throws ServerArchipelException {
		// Transport article and distribution point must be set, as their keys are read without a
		// null check. Flags become 'Y' or 'N', and the new key is stored on the object and
		// returned, or 0 after a handled failure.
		StandardDelivery stdDel = (StandardDelivery) obj;
		try {
			stmtStdDel.registerOutParameter(1, Types.NUMERIC);
			stmtStdDel.setByte(2, stdDel.getSequenceNumber());
			stmtStdDel.setString(3,
					(stdDel.isDeliverSterile() ? "Y" : "N"));
			// Export type is always sent as null.
			stmtStdDel.setNull(4, Types.NUMERIC);
			stmtStdDel.setString(5, (stdDel.isCleanReturn() ? "Y"
					: "N"));
			stmtStdDel.setLong(6, stdDel.getTransportArticle().getID());
			stmtStdDel.setString(7, (stdDel
					.isGeneratingZeroLines() ? "Y" : "N"));
			stmtStdDel.setByte(8, stdDel
					.getNumberOfTransportArticles());
			stmtStdDel.setLong(9, stdDel.getDistributionPoint().getID());
			stmtStdDel.setDate(10, stdDel.getLastPackingDate());
			stmtStdDel.setString(11, stdDel.isCorrectShortages() ? "Y"
					: "N");
			stmtStdDel.setString(12, stdDel.isCorrectOverDeliveries() ? "Y"
					: "N");
			stmtStdDel.setString(13, stdDel.getTruckLoadPosition());
			stmtStdDel.setLong(14, sysUserID);
			stmtStdDel.setTimestamp(15, new Timestamp(System
					.currentTimeMillis()));
			stmtStdDel.execute();
			stdDel.setID(stmtStdDel.getLong(1));
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
			return 0;
		}
		return stdDel.getID();
	}

	/**
	 * Fifteen placeholders: the out key, thirteen weighing values and links, then user and
	 * timestamp.
	 */
	public void prepareWeighingHistory(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtWeighHist = con.prepareCall("begin "
					+ "PACK_WEIGHINGHISTORY.CFbStoreOrCreate(?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeWeighingHistory() throws ServerArchipelException {
		try {
			if (stmtWeighHist != null)
				stmtWeighHist.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	/**
	 * Prepares the seven-key delete used by deleteAllWeighingsForWeek.
	 */
	public void prepareWeighingHistoryDelete(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtWeighHistDelete = con.prepareStatement(
					"delete from WEIGHINGHISTORY where " +
					"CUSTOMER_LINK_ID = ? and " +
					"      DEPARTMENT_LINK_ID = ? and " +
					"      DISTRIBUTIONPOINT_LINK_ID = ? and " +
					"      WEIGHINGCATEGORY_LINK_ID = ? and " +
					"      PROCESSBUSINESSUNIT_ID = ? and " +
					"      YEAR = ? and " +
					"      WEEK = ?");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeWeighingHistoryDelete() throws ServerArchipelException {
		try {
			if (stmtWeighHistDelete != null)
				stmtWeighHistDelete.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	/**
	 * Removes every weighing history row that shares the object's customer, department,
	 * distribution point, weighing category, process business unit, year and week.
	 */
	public void deleteAllWeighingsForWeek(PersistentObject obj)
			throws ServerArchipelException {
		WeighingHistory wh = (WeighingHistory) obj;
		try {
			stmtWeighHistDelete.setLong(1, wh.getCustomerLink().getID());
			stmtWeighHistDelete.setLong(2, wh.getDepartmentLink().getID());
			stmtWeighHistDelete.setLong(3, wh.getDistributionPointLink().getID());
			stmtWeighHistDelete.setLong(4, wh.getWeighingCategoryLink().getID());
			stmtWeighHistDelete.setLong(5, wh.getProcessBusinessUnit().getID());
			stmtWeighHistDelete.setLong(6, wh.getYear());
			stmtWeighHistDelete.setLong(7, wh.getWeek());
			stmtWeighHistDelete.executeUpdate();
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

    /**
     * Checks whether weighing histories exist on or after the given date.
     * Returns false when the check fails.
     */
    public boolean existWeighingHistory ( 
           java.sql.Date startDate )
      throws ServerArchipelException
    {
        // Same pattern as existDeliveryHistory: a borrowed transaction, one count query, release
        // in finally.
        Transaction trans  = null;
        try 
        {
            trans = TransactionManager.getInstance().
                getTransaction(session.getSysUserProfile().getObjectID());
            Connection con = trans.getConnection();
              
            PreparedStatement stmt = null;
            boolean ret = false;
            ResultSet rs = null;
            try
            {
                stmt = con.prepareStatement("select count(*) from weighinghistory " +
                                            "where weighingdate >= ? ");
                stmt.setDate(1,startDate);
                rs = stmt.executeQuery();
                // count(*) always yields one row; ret stays false when the query fails and the
                // handler returns.
                rs.next();
                int i = rs.getInt(1);
                if ( i > 0 ) 
                    ret = true;
                else
                    ret = false;
            } 
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }
            finally{
                try
                {
                    if ( rs != null )
                      rs.close();
                    if ( stmt != null )
                      stmt.close();
                }
                catch(Exception sqle)
                {   
                    ExceptionHandlerServer.handle (sqle, Locale.getDefault());
                }
            }
            return ret;
        } 
        finally
        {
            // ALWAYS release the transaction.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    } 
  
    /**
     * Binds one weighing history, runs the prepared call and stores the out key on the object.
     * Returns 0 when the SQL fails and the handler returns.
     */
    public  long importWeighingHistory 
                    (PersistentObject obj) 
           throws ServerArchipelException
    {
      WeighingHistory wh = (WeighingHistory)obj;
    
      try
      {
         stmtWeighHist.registerOutParameter(1,java.sql.Types.NUMERIC);  
         stmtWeighHist.setLong(2, wh.getCustomerLink().getID());
         stmtWeighHist.setLong(3, wh.getDepartmentLink().getID());
         stmtWeighHist.setLong(4, wh.getDistributionPointLink().getID());
         stmtWeighHist.setLong(5, wh.getWeighingCategoryLink().getID());
         stmtWeighHist.setDate(6, wh.getWeighingDate());
         stmtWeighHist.setLong(7, wh.getYear());
         stmtWeighHist.setLong(8, wh.getWeek());
         stmtWeighHist.setLong(9, wh.getDayNumber());
         stmtWeighHist.setDouble(10, wh.getSoilWeight());
         stmtWeighHist.setDouble(11, wh.getCleanWeight());
         stmtWeighHist.setLong(12, wh.getProcessBusinessUnit().getID());
         stmtWeighHist.setLong(13, wh.getInvoiceBusinessUnit().getID());
         stmtWeighHist.setLong(14, sysUserID);
         stmtWeighHist.setTimestamp(15,new Timestamp(System.currentTimeMillis()));
         stmtWeighHist.execute();
         wh.setID(stmtWeighHist.getLong(1));
         return wh.getID();
      }
      catch (SQLException sqle)
      {
          ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          return 0L;
      }
    }
    
    /**
     * Sets the clean weight of one row by key on the given transaction's connection, with a
     * statement prepared and closed within the call. The tab in the SQL text only separates the
     * two clauses.
     */
    public  void updateWeighingHistoryCleanWeight 
                    (Transaction trans,long whID,double cleanWeight) 
           throws ServerArchipelException   
    {
        Connection con = trans.getConnection();
        
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement("update WEIGHINGHISTORY set CLEANWEIGHT = ?"+ 
                                        "\twhere WEIGHINGHISTORY_ID = ?");

            stmt.setDouble(1,cleanWeight);
            stmt.setLong(2,whID);
            stmt.execute();
        }
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e,Locale.getDefault());
        }
        finally {
            try
            {
                if ( stmt != null )
                  stmt.close();
            }
            catch(Exception e)
            {   
                ExceptionHandlerServer.handle (e, Locale.getDefault());
            }
        }
    }
   
/** 
 * Prepares the statement used by findWeighingHistory.
 */
    public  void prepareFindWeighingHistory(Transaction trans) 
           throws ServerArchipelException 
    {
        // Records connection and user and prepares the six-key lookup used by findWeighingHistory.
        con = trans.getConnection();
        sysUserID=trans.getSysUserID();
        
        try {

            stmtFindWeighHist = con.prepareStatement(
                    "select WEIGHINGHISTORY_ID " +
                    "from WEIGHINGHISTORY " +
                    "where CUSTOMER_LINK_ID = ? and " +
                    "      DEPARTMENT_LINK_ID = ? and " +
                    "      DISTRIBUTIONPOINT_LINK_ID = ? and " +
                    "      WEIGHINGCATEGORY_LINK_ID = ? and " +
                    "      WEIGHINGDATE = ? and " +
                    "      PROCESSBUSINESSUNIT_ID = ?");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle (sqle, Locale.getDefault());
        }
    }
 
    public  void closeFindWeighingHistory() throws ServerArchipelException 
    {
        try
        {
          if (stmtFindWeighHist!=null)
          {
            stmtFindWeighHist.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        
    
/** 
 * Looks up the ID of an existing weighing history and stores it in the object.
 * Returns 0 when the lookup fails.
 */
    public  long findWeighingHistory (PersistentObject obj) throws ServerArchipelException 
    {
        // Runs the six-key lookup and takes the first row's key. next() is not checked, so a miss
        // surfaces as the driver's exhausted-result-set error.
        WeighingHistory wh = (WeighingHistory)obj;


        ResultSet rs = null;
        try
        {
            stmtFindWeighHist.setLong(1, wh.getCustomerLink().getID());
            stmtFindWeighHist.setLong(2, wh.getDepartmentLink().getID());
            stmtFindWeighHist.setLong(3, wh.getDistributionPointLink().getID());
            stmtFindWeighHist.setLong(4, wh.getWeighingCategoryLink().getID());
            stmtFindWeighHist.setDate(5, wh.getWeighingDate());
            stmtFindWeighHist.setLong(6, wh.getProcessBusinessUnit().getID());
            rs = stmtFindWeighHist.executeQuery();
            // A miss is passed to the handler with the false flag and the method returns 0; other
            // SQL errors go to the normal handler.
            rs.next();
            wh.setID(rs.getLong(1)); 
            return wh.getID();
        }
        catch (SQLException sqle)
        {
            // 17011: exhausted result set, i.e. no matching row
            if ( sqle.getErrorCode() == 17011 )
            {
                ExceptionHandlerServer.handle(sqle, false, Locale.getDefault()); 
            }
            else
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }
            return 0L;
        } 
        finally
        {
            
            try
            {
                if ( rs != null )
                  rs.close();
            }
            catch(Exception e)
            {   
                ExceptionHandlerServer.handle (e, Locale.getDefault());
            }
        }
    }
    
/** 
 * Prepares the statement used by findFinishingmethodInProductListPerCustomer.
 */
    public  void prepareFindFinishingmethodInProductListPerCustomer(Transaction trans) 
           throws ServerArchipelException 
    {
        con = trans.getConnection();
        sysUserID=trans.getSysUserID();
        
        try {
            stmtFindFinMeth = con.prepareStatement(
                    "select FINISHINGMETHOD_ID, PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER " + 
                    "where PRODUCT_ID = ? and CUSTOMER_ID = ? and SIZEDEFINITION_ID = ?");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle (sqle, Locale.getDefault());
        }
    }
    
    public  void closeFindFinishingmethodInProductListPerCustomer() throws ServerArchipelException
    {
        try
        {
          if (stmtFindFinMeth!=null)
          {
            stmtFindFinMeth.close();
          }
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        
    
/** 
 * Fills the list with the finishing method ID and the product list per customer ID
 * found for the given product, customer and size definition.
 */
    public  void  findFinishingmethodInProductListPerCustomer (
                    ArrayList probabPacklists,
                    long productID,
                    long customerID,
                    long sizeDefID)
          throws ServerArchipelException

    {
    	// Cleared first, so after a miss or an error the caller sees an empty list. On a match it
    	// holds two Longs, the finishing method key then the product list per customer key, taken
    	// from the first row only.
    	probabPacklists.clear();
    	ResultSet rs = null;
    	try {
	    	stmtFindFinMeth.setLong(1, productID);
	        stmtFindFinMeth.setLong(2, customerID);
	        stmtFindFinMeth.setLong(3,sizeDefID);
	        rs = stmtFindFinMeth.executeQuery();
	        rs.next();
	        probabPacklists.add(new Long(rs.getLong(1))); 
	        probabPacklists.add(new Long(rs.getLong(2)));
    	}
    	catch (SQLException e)
        {
    		// 17011: exhausted result set, i.e. no matching row
    		if ( e.getErrorCode() == 17011 )
        	{
    			ExceptionHandlerServer.handle(e, false, Locale.getDefault()); 
    		}
        	else
        	{	
    			ExceptionHandlerServer.handle(e, Locale.getDefault());
        	}
    	}
    }
    
    /**
     * Delegates to the static ConversionDeliveryHistory routine with the same arguments; the two
     * methods below do the same for weighing history and ticket numbers.
     */
    public void writeToDeliveryHistory( int year, int week, int day, 
        long oldDelcustomerNr, int pgNr, long oldProductNr, int plDelAmnt, int toBeDelivered ) 
        throws Exception
    {
        ConversionDeliveryHistory.writeToDeliveryHistory(year, week, day, 
        oldDelcustomerNr, pgNr, oldProductNr, plDelAmnt, toBeDelivered);
    }
    
    public void writeToWeighingHistory( int year, int week, int day, 
        long oldPackCustomerNr, int pgNr, int ekgNr, double weight, boolean soil) 
        throws Exception
    {
        ConversionWeighingHistory.writeToWeighingHistory(year,week,day,oldPackCustomerNr,
        pgNr,ekgNr,weight,soil);
    }
    
    public  void writeToTicketNumber( int year, int week, int day, 
        long oldPackCustomerNr, long oldPackingNoteNr, String packNoteNumberPrefix) 
        throws Exception
    {
        ConversionPackingNote.writeToTicketNumber(year,week,day,oldPackCustomerNr,
        oldPackingNoteNr,packNoteNumberPrefix);
    }
    
   
    /**
     * Starts a wearer cycle: records connection and user and prepares the 16-placeholder
     * PACK_WEARER call.
     */
    public void prepareWearer ( Transaction trans ) 
                    throws ServerArchipelException
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        try
        {
            stmtWearer = con.prepareCall (
                "begin PACK_WEARER.CFbStoreOrCreate(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }

    public  void closeWearer() throws ServerArchipelException  
    {
        try
        {
          if (stmtWearer!=null)
          {            
            stmtWearer.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }
    
    /**
     * Binds one wearer, runs the call and stores the out key on the object. The customer must be
     * set; flag and flag start date are optional and sent as typed nulls.
     */
    public  long importWearer (PersistentObject obj) throws ServerArchipelException
    {
        Wearer wearer = (Wearer)obj;
      
        try
        {
            stmtWearer.registerOutParameter(1,java.sql.Types.NUMERIC);  
            stmtWearer.setLong(2, wearer.getCustomer().getID());
            stmtWearer.setLong(3, wearer.getWearerNumber());
            stmtWearer.setString(4, wearer.getFullName());
            stmtWearer.setString(5, wearer.getSearchName());
            stmtWearer.setString(6, wearer.getEmblemName());
            stmtWearer.setString(7, wearer.getCustomerEmployeeNumber());
            // The single sex character is sent as a one-character string.
            stmtWearer.setString(8, String.valueOf(wearer.getSex()));
            stmtWearer.setString(9,  wearer.isDummyForPool() ? "Y" : "N");
            stmtWearer.setDate(10, wearer.getDateActive());
            stmtWearer.setDate(11, wearer.getDateInactive());
            stmtWearer.setString(12, wearer.getRemark());
            if (wearer.getFlag() == null) 
                stmtWearer.setNull (13, java.sql.Types.NUMERIC);
            else
                stmtWearer.setLong(13, wearer.getFlag().getID());
          
            if (wearer.getFlagStartDate() == null) 
                stmtWearer.setNull (14, java.sql.Types.DATE);
            else
                stmtWearer.setDate(14, wearer.getFlagStartDate());
            stmtWearer.setLong(15, sysUserID);
            stmtWearer.setTimestamp(16, new Timestamp(System.currentTimeMillis()));
            stmtWearer.execute();
            wearer.setID(stmtWearer.getLong(1));
            return wearer.getID();
         }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            return 0L;
        }
    }
        
    /**
     * Starts a wearer employment cycle with 14 placeholders built by getParams.
     */
    public void prepareWearerEmployment ( Transaction trans ) 
                    throws ServerArchipelException
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        try
        {
            stmtWearerEmp = con.prepareCall (
                "begin PACK_WEAREREMPLOYMENT.CFbStoreOrCreate(" + 
                getParams(14) +
                "); end;");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }
 
    public  void closeWearerEmployment() throws ServerArchipelException 
    {
        try
        {
          if (stmtWearerEmp!=null)
          {
            stmtWearerEmp.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        

    
    /**
     * The wearer and distribution point must be set; function, flag, delivery point, locker,
     * dispenser and flag start date are sent as typed nulls when absent. Returns the new key or 0.
     */
    public  long importWearerEmployment (PersistentObject obj) 
           throws ServerArchipelException
    {
        WearerEmployment weareremployment = (WearerEmployment)obj;

        try
        {
            stmtWearerEmp.registerOutParameter(1,java.sql.Types.NUMERIC);  
            stmtWearerEmp.setLong(2, weareremployment.getWearer().getID());
            stmtWearerEmp.setShort(3, weareremployment.getSequenceNumber());
            stmtWearerEmp.setLong(4, weareremployment.getDistributionPoint().getID());

            if (weareremployment.getWearerFunction() == null) 
                stmtWearerEmp.setNull (5, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(5, weareremployment.getWearerFunction().getID());
            if (weareremployment.getFlag() == null) 
                stmtWearerEmp.setNull (6, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(6, weareremployment.getFlag().getID());
            if (weareremployment.getDeliveryPoint() == null) 
                stmtWearerEmp.setNull (7, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(7, weareremployment.getDeliveryPoint().getID());
            if (weareremployment.getLocker() == null) 
                stmtWearerEmp.setNull (8, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(8, weareremployment.getLocker().getID());
            if (weareremployment.getGarmentDispenser() == null) 
                stmtWearerEmp.setNull (9, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(9, weareremployment.getGarmentDispenser().getID());
            
            stmtWearerEmp.setInt(10, weareremployment.getDispenseCredit());
            
            if (weareremployment.getFlagStartDate() == null) 
                stmtWearerEmp.setNull (11, java.sql.Types.DATE);
            else
                stmtWearerEmp.setDate(11, weareremployment.getFlagStartDate());
            stmtWearerEmp.setLong(12, sysUserID);
            stmtWearerEmp.setTimestamp(13,new Timestamp(System.currentTimeMillis()));
            stmtWearerEmp.setString(14, weareremployment.getCardNumber());
            stmtWearerEmp.execute();
            weareremployment.setID(stmtWearerEmp.getLong(1));
            return weareremployment.getID();
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            return 0L;
        }
    }
  
  
    /**
     * Twenty-three placeholders: two out keys, standard delivery line data, product list data,
     * delivery scheme, user, timestamp and seven day amounts.
     */
    public void prepareProductListPerDip ( Transaction trans ) 
                    throws ServerArchipelException
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        try
        {
            stmtProdListDip = con.prepareCall (
                "begin PACK_PRODLISTPERDISTRIBPOINT.CFbStoreOrCreate(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        } 
    } 
   
    public  void closeProductListPerDip() throws ServerArchipelException 
    {
        try
        {
          if (stmtProdListDip!=null)
          {
            stmtProdListDip.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        
       
    /**
     * Writes a product list per distribution point and its standard delivery line in one call,
     * taking out keys 1 and 2 for the two objects. Returns the product list key, or 0 when the SQL
     * fails and the handler returns.
     */
    public  long importProductListPerDip (PersistentObject obj, PersistentObject objAux) 
           throws ServerArchipelException    
    {
        ProductListPerDistributionPoint plpdp = (ProductListPerDistributionPoint)obj;
        StandardDeliveryLine stdDelLine = (StandardDeliveryLine) objAux;	
        
        try
        {
                    // out parameters: product list per distribution point ID and standard delivery line ID
                    stmtProdListDip.registerOutParameter(1, java.sql.Types.NUMERIC);  
                    stmtProdListDip.registerOutParameter(2, java.sql.Types.NUMERIC);  
                    
                    stmtProdListDip.setLong(3, stdDelLine.getStandardDelivery().getID());
                    stmtProdListDip.setString(4, stdDelLine.getLocation());
            
                    stmtProdListDip.setLong(5, plpdp.getDistributionPoint().getID());
                    stmtProdListDip.setLong(6, plpdp.getProduct().getID());
                    stmtProdListDip.setLong(7, plpdp.getSizeDefinition().getID());
                    stmtProdListDip.setLong(8, plpdp.getFinishingMethod().getID());
                    stmtProdListDip.setShort(9, plpdp.getCountSequence());
                    stmtProdListDip.setByte(10, plpdp.getOrderingMethod());
                    stmtProdListDip.setInt(11, plpdp.getHolydayUsageFactor());
                    stmtProdListDip.setDate(12, stdDelLine.getDateActive());
                    stmtProdListDip.setDate(13, stdDelLine.getDateInactive());
                    if(stdDelLine.getDeliveryScheme() == null)
                    	stmtProdListDip.setNull (14, java.sql.Types.NUMERIC);
                    else stmtProdListDip.setLong(14, stdDelLine.getDeliveryScheme().getID());
                    stmtProdListDip.setLong(15, sysUserID);
                    stmtProdListDip.setTimestamp(16,new Timestamp(System.currentTimeMillis()));
                    // one amount per day, indexed by the day's ID (1..7), bound to parameters 17..23
                    int[] amounts = {0,0,0,0,0,0,0};
                    ArrayList al = stdDelLine.getAllAmounts();
                    if(al != null && al.size() > 0)
                    {
                    	Iterator it = al.iterator();
                        while(it.hasNext())
                        {
                        	AmountPerDay amnt = (AmountPerDay)it.next();
                            // A day ID outside 1 to 7 throws ArrayIndexOutOfBoundsException, which
                            // the SQLException catch does not handle; a repeated day ID keeps the
                            // last amount. Example: day 3 with amount 5 sets amounts[2], sent as
                            // parameter 19.
                            amounts [(int)amnt.getID()-1] = amnt.getAmount();
                        }
                    }
                    // Days without an amount stay 0, so all seven day parameters are always bound.
                    for(int i = 0; i < 7; i++) 
                                 stmtProdListDip.setInt(17+i, amounts[i]);
                    

                    stmtProdListDip.execute();
                    plpdp.setID(stmtProdListDip.getLong(1));
                    stdDelLine.setID(stmtProdListDip.getLong(2));
                    return plpdp.getID();
          }
          catch (SQLException sqle)
          {

              ExceptionHandlerServer.handle(sqle, Locale.getDefault());
              return 0L;
          }
    }

    /** create a Standard Delivery per Distribution Point when
     *  It does not exists.
     * 
     */
    public void createMissingStandardDeliveries(   Transaction trans,
                                                   PersistentObject obj)
        throws ServerArchipelException
    {
        // Uses the caller's StandardDelivery as a template: one DistributionPoint is attached, and
        // its ID is changed for each distribution point that has no standard delivery before
        // importStandardDelivery writes a row. prepareStandardDelivery must have run first.
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StandardDelivery stdDel = (StandardDelivery)obj; 
        DistributionPoint dip = new DistributionPoint();
        
        stdDel.setDistributionPoint(dip);
        
        long dipID = 0;
        
        
        try
        {
            stmt = con.prepareStatement(
                    "select a.distributionpoint_id " +
                    "from distributionpoint a " +
                    "where not exists (select x.distributionpoint_id " +
                                      "from standarddelivery x " +
                                      "where a.distributionpoint_id = x.distributionpoint_id)");
            
            rs = stmt.executeQuery();
            
            while (rs.next())
            {
                // After the loop the template holds the key of the last row written.
                dip.setID( rs.getLong(1));
                importStandardDelivery( stdDel);    
            } 
        }
        catch (Exception sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
    }    
    
    /** Remove all normstock lines not related to 
     *  StandardDeliveryLine.
     * 
     */
    public void deleteNormStockWithoutStdDelLine(Transaction trans)
        throws ServerArchipelException
    {
        // Deletes each product list per distribution point row that no standard delivery line
        // refers to, in one statement on the caller's connection.
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        
        try
        {
            stmt = con.prepareStatement(
                    "delete from productlistperdistribpoint a " +
                    "where not exists (" +
                        "select x.productlistperdistribpoint_id " +
                        "from standarddeliveryline x " +
                        "where x.productlistperdistribpoint_id = a.productlistperdistribpoint_id)");
            
            stmt.execute();
        }
        catch (Exception sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }        
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
    }    
    
    /**
     * Finds one general price by price list and start date, narrowed by whichever optional filters
     * are given. Returns a GenericPrice with the row's key and price, or ID -1 and price 0 after a
     * failure.
     */
    public GenericPrice findGeneralPrice( Transaction trans,
                                          String tableName, 
                                          long priceListID,
                                          Date startDate,
                                          long productID, 
                                          long sizeID, 
                                          long finishingMethodID, 
                                          long weighingCategoryID,
                                          String soil) 
    throws ServerArchipelException
    {
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long priceID = 0;
        String sqlStatement = null;
        ArrayList result = new ArrayList(2);
        GenericPrice gp= new GenericPrice();
        // Next placeholder index, after price list at 1 and start date at 2.
        int i = 3;
        
        try
        {    
            //--- prepare statement ---//
            sqlStatement = new StringBuffer("select ").append(tableName).append("_id, price from ").append(tableName).append("\n ")
                                        .append("where generalpricelist_id = ? ")
                                        .append("and startdate = ? ").toString();             
            // Each nonzero ID and a non-null soil value adds one filter in a fixed order; zero or
            // null means that column is not filtered.
            if (productID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and product_id = ? ").toString();
            }
                
            if (sizeID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and sizedefinition_id = ? ").toString();
            }
                
            if (finishingMethodID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and finishingmethod_id = ? ").toString();
            }
                
            if (weighingCategoryID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and weighingcategory_id = ? ").toString();
            }
                
            if (soil != null)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and soil = ? ").toString();
            }
            
            // tableName is placed into the SQL as the table and as the key column prefix: table T
            // is queried as select T_id, price from T.
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, priceListID);
            stmt.setDate(2, startDate);
            
            // Binds in the same order the filters were appended. Example: product 12, size 0,
            // finishing method 5, category 0 and soil 'Y' put product at 3, finishing method at 4
            // and soil at 5.
            if (productID != 0)
                stmt.setLong(i++, productID);
            
            if (sizeID != 0)
                stmt.setLong(i++, sizeID);
            
            if (finishingMethodID != 0)
                stmt.setLong(i++, finishingMethodID);
            
            if (weighingCategoryID != 0)
                stmt.setLong(i++, weighingCategoryID);
            
            if (soil != null)
                stmt.setString(i++, soil);
            
            //--- execute and wrap up ---//
            rs = stmt.executeQuery();
            // Only the first row is read. With no row the read fails, and the catch sets ID -1 and
            // price 0 before calling the handler.
            rs.next();
            gp.setID(rs.getLong(1));
            gp.setPrice(rs.getDouble(2));
        }
        catch (Exception sqle)
        {
            gp.setID(-1);
            gp.setPrice(0);
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
        
        return gp;
    }

    /**
     * Looks up one repair price by list, repair type and start date. A miss sets ID -1 and price 0
     * without calling the handler; a SQL failure does the same and then calls it.
     */
    public GenericPrice findGeneralRepairPriceList( Transaction trans,
                                          long priceListID,
                                          long repairTypeID,
                                          Date startDate)
    throws ServerArchipelException
    {
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long priceID = 0;
        String sqlStatement = null;
        ArrayList result = new ArrayList(2);
        GenericPrice gp= new GenericPrice();
        
        try
        {    
            sqlStatement = "select GENERALREPAIRPRICE_id, price from GENERALREPAIRPRICE WHERE GENERALPRICELIST_ID = ? AND REPAIRTYPE_ID = ? AND STARTDATE = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, priceListID);
            stmt.setLong(2, repairTypeID);
            stmt.setDate(3, startDate);
            
            //--- execute and wrap up ---//
            rs = stmt.executeQuery();
            if (rs.next())
            {
                gp.setID(rs.getLong(1));
                gp.setPrice(rs.getDouble(2));
            }
            else
            {
                gp.setID(-1);
                gp.setPrice(0);
            }
        }
        catch (Exception sqle)
        {
            gp.setID(-1);
            gp.setPrice(0);
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
        
        return gp;
    }

    /**
     * Starts a rental quantity adjustment cycle with nine placeholders: one out key and eight
     * inputs.
     */
    public void prepareRentalQtyAdjustment(Transaction trans)
    throws ServerArchipelException
    {
        this.con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        try
        {

           stmtRentQtyAdj = con.prepareCall("begin PACK_RENTALQTYADJUSTMENT.CFBSTOREORCREATE(?, ?, ?, ?, ?, ?, ?, ?, ?); end;");      
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }
    
    public void closeRentalQtyAdjustment()
    throws ServerArchipelException
    {
        try
        {
            if (stmtRentQtyAdj != null)
                stmtRentQtyAdj.close();
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }
    }
    
    /**
     * Binds one adjustment and returns its new key, or 0 after a handled SQL failure.
     */
    public long importRentalQtyAdjustment(PersistentObject obj)
    throws ServerArchipelException
    {
        RentalQuantityAdjustment rentalquantityadjustment = (RentalQuantityAdjustment)obj;

        try
        {
           stmtRentQtyAdj.registerOutParameter(1, java.sql.Types.NUMERIC);
           stmtRentQtyAdj.setLong(2, rentalquantityadjustment.getProductListPerDistributionPoint().getID());
           stmtRentQtyAdj.setString(3, rentalquantityadjustment.getRemark());
           stmtRentQtyAdj.setInt(4, rentalquantityadjustment.getQuantity());
           stmtRentQtyAdj.setDate(5, rentalquantityadjustment.getAdjustmentDate());           
           // The reason code is required: its key is read without a null check.
           stmtRentQtyAdj.setLong(6, rentalquantityadjustment.getReasonCode().getID());           
           stmtRentQtyAdj.setLong(7, sysUserID);
           stmtRentQtyAdj.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
           stmtRentQtyAdj.setLong(9, rentalquantityadjustment.getDeliveryVariationID());
           stmtRentQtyAdj.execute();
           rentalquantityadjustment.setID( stmtRentQtyAdj.getLong(1));
           
           return rentalquantityadjustment.getID();        

        }           
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            return 0;
        }
    }
    
    /**
     * Prepares two lookups of the same five columns: by legacy product code among products with
     * model 'N', and for the parent of a given product. The (+) outer join keeps products without
     * a product group, whose group columns come back null.
     */
    public void prepareGetProductAndProductGroup(Transaction trans)
    throws ServerArchipelException
    {
        con = trans.getConnection();
        String sqlStatement = null;
        
        try
        {
            sqlStatement = 
                "select a.product_id, a.productgroup_id, b.code, a.typeofmerchandise, a.legacyproductcode " +
                "from product a, productgroup b " +
                "where a.productgroup_id = b.productgroup_id(+)" +
                "\tand a.legacyproductcode = ? and a.model = 'N'";
            
            stmtGetProductArticle = con.prepareStatement(sqlStatement);
            
            sqlStatement = 
                "select a.product_id, a.productgroup_id, b.code, a.typeofmerchandise, a.legacyproductcode " +
                "from product x, product a, productgroup b " +
                "where x.parentproduct_id = a.product_id and a.productgroup_id = b.productgroup_id(+)" +
                "\tand x.product_id = ?";
            
            stmtGetProductParent = con.prepareStatement(sqlStatement);
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }
    
    public void closeGetProductAndProductGroup()
    throws ServerArchipelException
    {
        try
        {
            if (stmtGetProductArticle != null)
                stmtGetProductArticle.close();
            
            if (stmtGetProductParent != null)
                stmtGetProductParent.close();
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }
    }
    
    
    /**
     * Uses the legacy-code lookup when a code is given, otherwise the parent lookup by garmentID.
     * The list is cleared and then gets product key, product group key, group code, type of
     * merchandise and legacy code from the first row; a SQL null key reads as 0 through getLong.
     */
    public void getProductAndProductGroup( String legacyProductCode, 
                                       long garmentID,
                                       ArrayList result)
    throws ServerArchipelException
    {
        result.clear();
        ResultSet rs = null;
        
        try
        {
            if (legacyProductCode != null)
            {
                stmtGetProductArticle.setString(1, legacyProductCode);
                rs = stmtGetProductArticle.executeQuery();        
            }
            else
            {
                stmtGetProductParent.setLong(1, garmentID);
                rs = stmtGetProductParent.executeQuery();    
            }
            
            // With no matching row the read throws, the handler is called, and the list stays
            // empty if it returns.
            rs.next();
            
            result.add(new Long(rs.getLong(1)));
            result.add(new Long(rs.getLong(2)));
            result.add(rs.getString(3));
            result.add(new Integer(rs.getInt(4)));
            result.add(rs.getString(5));           
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex, Locale.getDefault());            
        }
    }
    
    /**
     * Prepares all six work order statements at once. Any failure propagates and leaves the later
     * ones null; placeholder lists come from PersistenceDelegate.getParams here, not from this
     * class's getParams.
     */
    public void prepareWorkOrderStatements(Transaction trans)
    throws ServerArchipelException, Exception
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        stmtWO = con.prepareCall(
                new StringBuffer("begin PACK_WORKORDER.CFBCREATEORSTORE(").append(PersistenceDelegate.getParams(26)).append("); end;").toString());
           
        stmtWOL = con.prepareCall(
                new StringBuffer("begin PACK_WORKORDERLINE.CFBCREATEORSTORE(").append(PersistenceDelegate.getParams(19)).append("); end;").toString());       
        
        // Wearer employments of a wearer number within a customer, reached through distribution
        // point and department.
        String sqlStatement = 
            "SELECT WE.WEAREREMPLOYMENT_ID, WEARER.DATEACTIVE, WEARER.DATEINACTIVE " + 
            " FROM WEAREREMPLOYMENT WE, WEARER,  DISTRIBUTIONPOINT DIP, DEPARTMENT DEPT" +
            " WHERE  WE.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID AND   DIP.DEPARTMENT_ID = DEPT.DEPARTMENT_ID AND " +
            " WEARER.WEARER_ID =  WE.WEARER_ID and WEARER.WEARERNUMBER = ? AND  DEPT.CUSTOMER_ID = ? ";

        stmtWEforWO = con.prepareCall(sqlStatement); 
        
        // Finishing method of the customer's product list entry for the product under the '*' size
        // definition.
        sqlStatement = "SELECT A.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER A, SIZEDEFINITION S WHERE " +
                        "A.CUSTOMER_ID = ? AND A.PRODUCT_ID = ? AND A.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID AND S.CODE = '*'";
        
        stmtFMforWOL = con.prepareCall(sqlStatement);
        
        sqlStatement = " update workorder set reasoncode_id = ?, systemuser_id = ?, timestamp = ?  where workorder_id = ? ";
        
        stmtUpdateWorkOrderReasonCode = con.prepareCall(sqlStatement);
        
        sqlStatement = " delete workorder where workorder_id =  ? ";
        stmtRemoveWO = con.prepareCall(sqlStatement);
    }
    
    /**
     * @param wearerNumber
     * @param customerID
     * @return the employment id at position 0 and the active and inactive
     * dates at position 1 and 2 respectively, or null when nothing is found.
     */
    public ArrayList getWearerEmploment(long wearerNumber, long customerID)
        throws ServerArchipelException, Exception
    {
        // Reads the first matching row only. A null date column makes getTime throw, which is only
        // logged, and the method then returns null as it does when nothing matches.
        ResultSet rs = null;
        ArrayList result = null;
        
        try
        {
            stmtWEforWO.setLong(1, wearerNumber);
            stmtWEforWO.setLong(2, customerID);
            rs = stmtWEforWO.executeQuery();
            
            if (rs.next())
            {
                result = new ArrayList(3);
                result.add(new Long(rs.getLong(1)));
                result.add(new Date( rs.getDate(2).getTime()));
                result.add(new Date( rs.getDate(3).getTime()));
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            result = null;
        }
        finally
        {
            // A failure while closing propagates, since the method declares Exception.
            if (rs != null)
                rs.close();
        }
        
        return result;
    }
    
    public void closeWorkOrderStatements()
        throws ServerArchipelException, Exception
    {
        if (stmtWO != null)
            stmtWO.close();
        
        if (stmtWOL != null)
            stmtWOL.close();
        
        if (stmtWEforWO != null)
            stmtWEforWO.close();
        
        if (stmtFMforWOL != null)
            stmtFMforWOL.close();
    
        if (stmtUpdateWorkOrderReasonCode != null)
            stmtUpdateWorkOrderReasonCode.close();
        
        if (stmtRemoveWO != null)
            stmtRemoveWO.close();
    }
    
    /**
     * Unlike most import methods, SQL errors are not caught here and reach the caller. The reason
     * code is required, as its key is read without a null check.
     */
    public long importWorkOrder(PersistentObject obj)
        throws ServerArchipelException, Exception
    {
        WorkOrder workorder = (WorkOrder)obj;
        
        stmtWO.registerOutParameter(1, java.sql.Types.NUMERIC);
        stmtWO.setLong(2, workorder.getWorkOrderNumber());
        
        if (workorder.getWearerEmployment() != null)
            stmtWO.setLong(3, workorder.getWearerEmployment().getID());
        else
            stmtWO.setNull( 3, java.sql.Types.NUMERIC);
            
        if (workorder.getStatus() == null)
            stmtWO.setNull( 4, java.sql.Types.NUMERIC);
        else    
            stmtWO.setLong(4, workorder.getStatus().getID());
        
        if (workorder.getBusinessUnit() == null)
            stmtWO.setNull( 5, java.sql.Types.NUMERIC);
        else
            stmtWO.setLong(5, workorder.getBusinessUnit().getID());
        
        if (workorder.getRoute() == null)
            stmtWO.setNull( 6, java.sql.Types.NUMERIC);
        else
            stmtWO.setLong(6, workorder.getRoute().getID());
            
        stmtWO.setDate(7, workorder.getRequestDate());
        stmtWO.setDate(8, workorder.getEntryDate());
        stmtWO.setDate(9, workorder.getNeededDate());
        stmtWO.setDate(10, workorder.getExpectedCompleteDate());
        stmtWO.setDate(11, workorder.getCompletionDate());
        stmtWO.setString(12, workorder.getReferenceNumber());
        stmtWO.setString(13, workorder.getRemark());
        stmtWO.setString(14, workorder.isCustomerOwned() ? "Y" : "N");
        stmtWO.setString(15, workorder.isBillToCustomerRelated() ? "Y" : "N");
        stmtWO.setLong(16, workorder.getDeliverFrom());
        stmtWO.setString(17, workorder.isAllowPhasedDelivery() ? "Y" : "N");
        stmtWO.setString(18, workorder.isLabelsPrinted() ? "Y" : "N");
        stmtWO.setString(19, workorder.isEmblemPickListPrinted() ? "Y" : "N");
        stmtWO.setString(20, workorder.isPickListPrinted() ? "Y" : "N");
        
        if (workorder.getCustomer() != null)
            stmtWO.setLong(21, workorder.getCustomer().getID());
        else
            stmtWO.setNull( 21, java.sql.Types.NUMERIC);

        stmtWO.setLong(22, sysUserID);
        stmtWO.setTimestamp(23, new Timestamp(System.currentTimeMillis()));           
        stmtWO.setString(24, workorder.isOrdered() ? "Y" : "N");
        stmtWO.setInt(25, workorder.getOrigin());
        stmtWO.setLong(26, workorder.getReasonCode().getID());
        stmtWO.execute();
        workorder.setID( stmtWO.getLong(1));
        return workorder.getID();        
    }

    /**
     * import work order lines
     * @param trans the current Transaction
     */
    public long importWorkOrderLine(Transaction trans, PersistentObject obj)
        throws ServerArchipelException, Exception {
        // The line is executed before its modifications, because they are stored under the key the
        // call returns in parameter 1.
        WorkOrderLine workorderline = (WorkOrderLine)obj;

        stmtWOL.registerOutParameter(1, Types.NUMERIC);
        stmtWOL.setLong(2, workorderline.getWorkOrder().getID());
        stmtWOL.setLong(3, workorderline.getProduct().getID());
        stmtWOL.setLong(4, workorderline.getSizeDefinition().getID());
        stmtWOL.setLong(5, workorderline.getFinishingMethod().getID());
        stmtWOL.setLong(6, workorderline.getRequestedGrade().getID());
        if (workorderline.getReasonCode() == null) {
          stmtWOL.setNull(7, Types.NUMERIC);
        } else {
          stmtWOL.setLong(7, workorderline.getReasonCode().getID());
        }
        stmtWOL.setInt(8, workorderline.getQuantityOrdered());
        stmtWOL.setDate(9, workorderline.getCompletionDate());
        stmtWOL.setString(10, workorderline.isCodeUniquely() ? "Y" : "N");
        stmtWOL.setString(11, workorderline.getInstructions());
        stmtWOL.setInt(12, workorderline.getQuantityFilled());
        stmtWOL.setInt(13, workorderline.getQuantityPendingOrder());
        stmtWOL.setInt(14, workorderline.getQuantityCancelled());
        stmtWOL.setLong(15, sysUserID);
        stmtWOL.setTimestamp(16, new Timestamp(System.currentTimeMillis()));
        if (workorderline.getPurchaseOrderLine() == null) {
          stmtWOL.setNull(17, Types.NUMERIC);
        } else {
          stmtWOL.setLong(17, workorderline.getPurchaseOrderLine().getID());
        }
        if (workorderline.getEmblemTemplate() == null) {
          stmtWOL.setNull(18, Types.NUMERIC);
        } else {
          stmtWOL.setLong(18, workorderline.getEmblemTemplate().getID());
        }
        stmtWOL.setInt(19, workorderline.getQuantityPicked());
        
        // execute the callable statement
        stmtWOL.execute();
        workorderline.setID(stmtWOL.getLong(1));
        // generate all modification entries and store them in the db
        pdWorkOrderLine.storeAllModifications(
          trans,
          workorderline.getID(),
          workorderline.getAllWorkOrderLineModification());

        return workorderline.getID();
      }

    /**
     * Get FinishingMethod for workorder line
     *
     * @param customerID PK of Customer
     * @param productID PK of Product Orderline of the workorder line
     * @return finishingMethod PK of the FinishingMethod, -1 if none is found
     */
    public long getFinishingMethodForWorkOrderLine(long customerID, long productID)
        throws ServerArchipelException, Exception {
        // Errors propagate to the caller; only the first row counts when several entries match.
        ResultSet rs = null;
        try {
          stmtFMforWOL.setLong(1, customerID);
          stmtFMforWOL.setLong(2, productID);
          
          rs = stmtFMforWOL.executeQuery();
          if (rs.next()){
              return rs.getLong(1);
          } else {
              return -1;
          }
        } finally {
          if (rs != null){rs.close();}
        }
   }

//******************************************************************************
//      Customer Prep Charges
//******************************************************************************	
	
	/**
	 * add a customer prep charge
	 *
	 * @param trans current Transaction
	 * @param obj the CustomerPrepCharge to add
	 */
	public void addCustomerPrepCharge(Transaction trans, PersistentObject obj)
			throws ServerArchipelException {
		CustomerPrepCharge customerPrepCharg = (CustomerPrepCharge) obj;
		pdCustomerPrepCharge.create(trans, customerPrepCharg, false);	
		
	}	
	
	/**
	 * updates a customer prep charge
	 *
	 * @param trans current Transaction
	 * @param obj the CustomerPrepCharge to update
	 */
	public void updateCustomerPrepCharge(Transaction trans, PersistentObject obj)
			throws ServerArchipelException {
		CustomerPrepCharge customerPrepCharg = (CustomerPrepCharge) obj;
		pdCustomerPrepCharge.store(trans, customerPrepCharg);		
		
	}
	
    /**
     * update label info for customer
     * @param customerID PK of the customer
     * @param customerMarkingGarment the garment marking of the customer
     * @param codeLabelLayoutID -1 leaves the code label layout unchanged
     * @param nameLabelLayoutID -1 leaves the name label layout unchanged
     * @exception ServerArchipelException
     */
    public void updateCustomerLabelInfo(long customerID, 
    									String customerMarkingGarment,
    									long codeLabelLayoutID, 
    									long nameLabelLayoutID) throws ServerArchipelException {
    	// Runs in its own transaction and commits it, so the update does not wait for any
    	// transaction the caller holds.
    	Transaction trans = null;
    	Connection con = null;
    	PreparedStatement stmt = null;

    	try {
    	trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
    	con = trans.getConnection();
    	
    	String sqlStatement = "";
    	
    	sqlStatement = new StringBuffer("UPDATE CUSTOMER set CUSTOMERMARKINGGARMENT = ?").
    			   append(", SYSTEMUSER_ID = ?, TIMESTAMP = ? ").toString();
    	
    	// Example: codeLabelLayoutID 7 and nameLabelLayoutID -1 set marking, user, timestamp and
    	// CODELABELLAYOUT_ID, with customerID bound at 5; with both -1 the customerID goes to 4.
    	if ( codeLabelLayoutID != -1 ) {
    		sqlStatement = new StringBuffer(sqlStatement).
    			   append(", CODELABELLAYOUT_ID = ? ").toString();
    	}
    	
    	if ( nameLabelLayoutID != -1 ) {
    		sqlStatement = new StringBuffer(sqlStatement).
    			   append(", NAMELABELLAYOUT_ID = ? ").toString();
    	}
    	
    	sqlStatement = new StringBuffer(sqlStatement).
				   append(" WHERE CUSTOMER_ID = ? ").toString();

    	stmt = con.prepareStatement(sqlStatement);
    	// Running index keeps the bindings in step with the optional columns appended above.
    	int i = 1;
    	stmt.setString(i++, customerMarkingGarment);
    	stmt.setLong(i++, session.getSysUserProfile().getObjectID());
        stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
        
        if ( codeLabelLayoutID != -1 ) {
        	stmt.setLong(i++, codeLabelLayoutID);
        }
        if ( nameLabelLayoutID != -1 ) {
        	stmt.setLong(i++, nameLabelLayoutID);
        }
        stmt.setLong(i++, customerID);
        stmt.execute();
        trans.commit();
    	} catch (Exception sqle) {   				
            trans.rollback();
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
    	} finally {
    		try {
    			if (stmt != null) stmt.close();
        		TransactionManager.getInstance().releaseTransaction(trans);
    		} catch (Exception sqle) {
    			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
    		}                	
    	}
    }

	
   
//	******************************************************************************
//	      UNIQUE ITEMS
//	******************************************************************************

    /**
     * Prepere unique items Statement
     * @param trans the current Transaction
     * @exception ServerArchipelException
     */
    public void prepareUniqueItem(Transaction trans)
            throws ServerArchipelException {
          // Prepares the nine statements of the unique item cycle on one connection. A failure
          // stops at that statement and leaves the rest null.
          con = trans.getConnection();
          sysUserID = trans.getSysUserID();
          try {
            //UniqueItems
            stmtUNIQUEITEM =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEM.CFbStoreOrCreate(")
                            .append(getParams(31))
                            .append("); end;")
                            .toString());

            //UniqueItemFixedInfo
            stmtUNIQUEITEMFIXEDINFO =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMFIXEDINFO.CFbStoreOrCreate(")
                            .append(getParams(18))
                            .append("); end;")
                            .toString());

            //UniqueItemNonPool
            stmtUNIQUEITEMNONPOOL =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMNONPOOL.CFbStoreOrCreate(")
                            .append(getParams(12))
                            .append("); end;")
                            .toString());

            //UniqueItemFlag
            stmtUNIQUEITEMFLAG =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMFLAG.CFbStoreOrCreate(")
                            .append(getParams(6))
                            .append("); end;")
                            .toString());

            //UniqueItemModification
            stmtUNIQUEITEMMODIFICATION =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMMODIFICATION.CFbStoreOrCreate(")
                            .append(getParams(5))
                            .append("); end;")
                            .toString());

            //ProductInformation
            stmtPRODUCTINFORMATION =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEM.CFbRetrieveProductInformations(")
                            .append(getParams(10))
                            .append("); end;")
                            .toString());

            //RemoveUniqueItem
            stmtREMOVEUNIQUEITEM =
                con.prepareStatement(
                    "delete from UNIQUEITEM where UNIQUEITEM_ID = ?");
                    
            //WearerInventory
            stmtWEARERINVENTORY =
            	con.prepareCall(new StringBuffer("begin PACK_WEARERINVENTORY.CFbStoreOrCreate(").append(getParams(17)).append("); end;").toString());

            //UpdUNIQUEITEMNONPOOL
            stmtUpdUNIQUEITEMNONPOOL = con.prepareStatement("update UNIQUEITEMNONPOOL UINP set WEARERINVENTORY_ID = ? " +
            								"where UINP.WEAREREMPLOYMENT_ID = ? and " +
            								"    exists (select UI.UNIQUEITEM_ID from UNIQUEITEM UI " +
            								"            where UI.PRODUCT_ID = ? and " +
            								"                  UI.SIZEDEFINITION_ID = ? and " +
            								"                  UI.FINISHINGMETHOD_ID = ? and " +
            								"                  UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID)");
            	


          } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }

        }

    /**
     * Import unique items
     * @param obj the UniqueItem
     * @return the id of imported object
     * @exception ServerArchipelException
     */
    public long importUniqueItem(PersistentObject obj)
            throws ServerArchipelException {

          // Binds a pool unique item to the 31-placeholder call and returns the new key from
          // parameter 1, or 0 after a handled SQL failure.
          UniqueItemPool uniqueitem = (UniqueItemPool) obj;

          try {
            stmtUNIQUEITEM.registerOutParameter(1, Types.NUMERIC);
            stmtUNIQUEITEM.setString(2, uniqueitem.getPrimaryID());
            stmtUNIQUEITEM.setInt(3, uniqueitem.getIdCodeSequenceNumber());
            // Null timestamps are sent as DATE nulls; present ones are bound with their full time
            // of day.
            if (uniqueitem.getStatusChangeDate() == null) {
              stmtUNIQUEITEM.setNull(4, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(
                  4,
                  uniqueitem.getStatusChangeDate());
            }
            if (uniqueitem.getStayChangeDate() == null) {
              stmtUNIQUEITEM.setNull(5, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(
                  5,
                  uniqueitem.getStayChangeDate());
            }
            if (uniqueitem.getLastInScanDate() == null) {
              stmtUNIQUEITEM.setNull(6, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(6, uniqueitem.getLastInScanDate());
            }
            if (uniqueitem.getLastOutScanDate() == null) {
              stmtUNIQUEITEM.setNull(7, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(7, uniqueitem.getLastOutScanDate());
            }
            if (uniqueitem.getLastScanDate() == null) {
              stmtUNIQUEITEM.setNull(8, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(8, uniqueitem.getLastScanDate());
            }
            stmtUNIQUEITEM.setDate(
                9,
                uniqueitem.getItemInfoUpdateDate());
            stmtUNIQUEITEM.setInt(10, uniqueitem.getPoolItem());
            stmtUNIQUEITEM.setInt(11, uniqueitem.getWashesTotal());
            stmtUNIQUEITEM.setInt(12, uniqueitem.getRepairsTotal());
            stmtUNIQUEITEM.setInt(13, uniqueitem.getRewashTotal());
            stmtUNIQUEITEM.setString(
                14,
                uniqueitem.isCustomerOwned() ? "Y" : "N");
            if (uniqueitem.getBusinessUnit() == null) {
              stmtUNIQUEITEM.setNull(15, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  15,
                  uniqueitem.getBusinessUnit().getID());
            }
            if (uniqueitem.getStatus() == null) {
              stmtUNIQUEITEM.setNull(16, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  16,
                  uniqueitem.getStatus().getID());
            }
            if (uniqueitem.getPrevStatus() == null) {
              stmtUNIQUEITEM.setNull(17, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  17,
                  uniqueitem.getPrevStatus().getID());
            }
            if (uniqueitem.getPrevStay() == null) {
              stmtUNIQUEITEM.setNull(18, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  18,
                  uniqueitem.getPrevStay().getID());
            }
            if (uniqueitem.getStay() == null) {
              stmtUNIQUEITEM.setNull(19, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  19,
                  uniqueitem.getStay().getID());
            }
            if (uniqueitem.getProduct() == null) {
              stmtUNIQUEITEM.setNull(20, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  20,
                  uniqueitem.getProduct().getID());
            }
            if (uniqueitem.getSizeDefinition() == null) {
              stmtUNIQUEITEM.setNull(21, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  21,
                  uniqueitem.getSizeDefinition().getID());
            }
            if (uniqueitem.getFinishingMethod() == null) {
              stmtUNIQUEITEM.setNull(22, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  22,
                  uniqueitem.getFinishingMethod().getID());
            }
            if (uniqueitem.getRelatedCustomer() == null) {
              stmtUNIQUEITEM.setNull(23, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  23,
                  uniqueitem.getRelatedCustomer().getID());
            }
            if (uniqueitem.getDistributionPoint() == null) {
              stmtUNIQUEITEM.setNull(24, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  24,
                  uniqueitem.getDistributionPoint().getID());
            }
            if (uniqueitem.getLastDistributionPointLink() == null) {
              stmtUNIQUEITEM.setNull(25, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  25,
                  uniqueitem.getLastDistributionPointLink().getID());
            }
            stmtUNIQUEITEM.setDate(
                26,
                uniqueitem.getPlannedDeliveryDate());
            stmtUNIQUEITEM.setString(
                27,
                uniqueitem.isDeliveryFromStock()
                    ? "Y"
                    : "N");
            stmtUNIQUEITEM.setInt(28, uniqueitem.getStartRentFrom());
            stmtUNIQUEITEM.setLong(29, sysUserID);
            stmtUNIQUEITEM.setTimestamp(
                30,
                new Timestamp(System.currentTimeMillis()));
            if (uniqueitem.getLastWearerEmploymentLink() == null) {
              stmtUNIQUEITEM.setNull(31, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  31,
                  uniqueitem.getLastWearerEmploymentLink().getID());
            }
            //execute the callable statement
            stmtUNIQUEITEM.execute();
            uniqueitem.setID(stmtUNIQUEITEM.getLong(1));
            return uniqueitem.getID();

          } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }
          return 0;
        }

    /**
     * Import unique items fixed info
     * @param obj the UniqueItem
     * @return the id of imported object
     * @exception ServerArchipelException
     */
    public long importUniqueItemFixedInfo(PersistentObject obj)
            throws ServerArchipelException {

          // No out parameter here: the object's own ID is sent as parameter 1 and returned, so it
          // must already be set before the call.
          UniqueItemFixedInfo uniqueitemfixedinfo = (UniqueItemFixedInfo) obj;

          try {
            stmtUNIQUEITEMFIXEDINFO.setLong(1, uniqueitemfixedinfo.getID());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                2,
                uniqueitemfixedinfo.getPurchaseDate());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                3,
                uniqueitemfixedinfo.getLastOnStockDate());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                4,
                uniqueitemfixedinfo.getFirstIssueDate());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                5,
                uniqueitemfixedinfo.getLastIssueDate());
            stmtUNIQUEITEMFIXEDINFO.setInt(
                6,
                uniqueitemfixedinfo.getNumberOfIssues());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                7,
                uniqueitemfixedinfo.getEndDateFullRent());
            stmtUNIQUEITEMFIXEDINFO.setInt(
                8,
                uniqueitemfixedinfo.getDaysInCircPrevIssue());
            stmtUNIQUEITEMFIXEDINFO.setInt(
                9,
                uniqueitemfixedinfo.getDaysInStockPrevious());
            stmtUNIQUEITEMFIXEDINFO.setDouble(
                10,
                uniqueitemfixedinfo.getPurchasePrice());
            stmtUNIQUEITEMFIXEDINFO.setString(
                11,
                uniqueitemfixedinfo.getRemark());
            if (uniqueitemfixedinfo.getQualityGrade() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(12, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  12,
                  uniqueitemfixedinfo.getQualityGrade().getID());
            }
            if (uniqueitemfixedinfo.getSupplier() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(13, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  13,
                  uniqueitemfixedinfo.getSupplier().getID());
            }
            if (uniqueitemfixedinfo.getCurrency() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(14, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  14,
                  uniqueitemfixedinfo.getCurrency().getID());
            }
            if (uniqueitemfixedinfo.getIssuedByWorkOrder() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(15, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  15,
                  uniqueitemfixedinfo.getIssuedByWorkOrder().getID());
            }
            if (uniqueitemfixedinfo.getReasonCode() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(16, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  16,
                  uniqueitemfixedinfo.getReasonCode().getID());
            }
            stmtUNIQUEITEMFIXEDINFO.setLong(17, sysUserID);
            stmtUNIQUEITEMFIXEDINFO.setTimestamp(
                18,
                new Timestamp(System.currentTimeMillis()));
            //execute the callable statement
            stmtUNIQUEITEMFIXEDINFO.execute();
            return uniqueitemfixedinfo.getID();

          } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }
          return 0;
        }

    /**
     * Import unique items non pool
     * @param obj the UniqueItem
     * @return the id of imported object
     * @exception ServerArchipelException
     */
    public long importUniqueItemNonPool(PersistentObject obj)
            throws ServerArchipelException {

          // Like the fixed info import, this passes and returns the object's own ID; the wearer
          // inventory is required and read without a null check.
          UniqueItemNonPool uniqueitemnonpool = (UniqueItemNonPool) obj;

          try {
            stmtUNIQUEITEMNONPOOL.setLong(
                1,
                uniqueitemnonpool.getID());
            stmtUNIQUEITEMNONPOOL.setInt(
                2,
                uniqueitemnonpool.getGarmentSequenceNumber());
            stmtUNIQUEITEMNONPOOL.setLong(
                3,
                uniqueitemnonpool
                    .getWearerInventory()
                    .getID());
            if (uniqueitemnonpool.getWearerEmployment() == null) {
              stmtUNIQUEITEMNONPOOL.setNull(4, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMNONPOOL.setLong(
                  4,
                  uniqueitemnonpool
                      .getWearerEmployment()
                      .getID());
            }
            stmtUNIQUEITEMNONPOOL.setInt(
                5,
                uniqueitemnonpool.getWashesThisIssue());
            stmtUNIQUEITEMNONPOOL.setInt(
                6,
                uniqueitemnonpool.getRepairsThisIssue());
            stmtUNIQUEITEMNONPOOL.setInt(
                7,
                uniqueitemnonpool.getRewashThisIssue());
            if (uniqueitemnonpool.getReplacementWorkOrderLine()
                == null) {
              stmtUNIQUEITEMNONPOOL.setNull(8, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMNONPOOL.setLong(
                  8,
                  uniqueitemnonpool
                      .getReplacementWorkOrderLine()
                      .getID());
            }
            stmtUNIQUEITEMNONPOOL.setString(
                9,
                uniqueitemnonpool.isFreeExtraGarment()
                    ? "Y"
                    : "N");
            stmtUNIQUEITEMNONPOOL.setDate(
                10,
                uniqueitemnonpool.getEndDateFreeExtra());
            stmtUNIQUEITEMNONPOOL.setLong(11, sysUserID);
            stmtUNIQUEITEMNONPOOL.setTimestamp(
                12,
                new Timestamp(System.currentTimeMillis()));
            //execute the callable statement
            stmtUNIQUEITEMNONPOOL.execute();
            return uniqueitemnonpool.getID();

          } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }
          return 0;
        }

	/**
	 * Links one flag to the unique item parentID; the flag's own ID identifies the flag and is
	 * returned unchanged, or 0 after a handled failure.
	 */
	public long importUniqueItemFlag(PersistentObject obj, long parentID) throws ServerArchipelException
	{
		UniqueItemFlag o_obj = (UniqueItemFlag)obj;
		try
		{
			//'declare
			stmtUNIQUEITEMFLAG.setLong(1,parentID);
			stmtUNIQUEITEMFLAG.setLong(2,o_obj.getID());
			stmtUNIQUEITEMFLAG.setDate(3,o_obj.getStartDate());
			stmtUNIQUEITEMFLAG.setString(4,o_obj.getFreeText());
			stmtUNIQUEITEMFLAG.setLong(5,sysUserID);
			stmtUNIQUEITEMFLAG.setTimestamp(6,new Timestamp(System.currentTimeMillis()));
			//'execute
			stmtUNIQUEITEMFLAG.execute();		
			//'an object is returned
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}

	/**
	 * Links one modification to the unique item parentID with its sequence number; returns the
	 * modification's ID, or 0 after a handled failure.
	 */
	public long importUniqueItemModification(PersistentObject obj, long parentID) throws ServerArchipelException
	{
		UniqueItemModification o_obj = (UniqueItemModification)obj;
		try
		{
			stmtUNIQUEITEMMODIFICATION.setLong(1,parentID);
			stmtUNIQUEITEMMODIFICATION.setLong(2,o_obj.getID());
			stmtUNIQUEITEMMODIFICATION.setInt(3,o_obj.getSequenceNumber());
			stmtUNIQUEITEMMODIFICATION.setLong(4,sysUserID);
			stmtUNIQUEITEMMODIFICATION.setTimestamp(5,new Timestamp(System.currentTimeMillis()));
			stmtUNIQUEITEMMODIFICATION.execute();
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}

	/**
	* This method searches for the fields needed for a uniqueItem productInformation dataset lookup.
	*/
	public ArrayList getUniqueItemProductInformation(long customerID, String productCode, String sizeCode, long suppliernumber) throws ServerArchipelException
	{
		// Callers tell the cases apart by size: five entries for codes 0 and 4, one Integer for
		// any other code, and null after a handled SQL failure. Code 4 leaves the product size
		// entry null and keeps the others.
		ArrayList<Object> returnIDs = new ArrayList<Object>();
		int error;
		try
		{
			stmtPRODUCTINFORMATION.setLong(1,customerID); //'(customerID)
			stmtPRODUCTINFORMATION.setString(2,productCode); //'(productCode)
			stmtPRODUCTINFORMATION.setString(3,sizeCode); //'(sizeCode)
			stmtPRODUCTINFORMATION.setLong(4,suppliernumber);
			stmtPRODUCTINFORMATION.registerOutParameter(5,Types.NUMERIC);//'idproduct
			stmtPRODUCTINFORMATION.registerOutParameter(6,Types.NUMERIC);//'idproductnr
			stmtPRODUCTINFORMATION.registerOutParameter(7,Types.NUMERIC);//'idproductsize
			stmtPRODUCTINFORMATION.registerOutParameter(8,Types.NUMERIC);//'idrightsize
			stmtPRODUCTINFORMATION.registerOutParameter(9,Types.NUMERIC);//'idproductsupplier
			stmtPRODUCTINFORMATION.registerOutParameter(10,Types.NUMERIC);//'error
			stmtPRODUCTINFORMATION.execute();
			// The error output is read first because it decides which other outputs are copied.
			error = stmtPRODUCTINFORMATION.getInt(10);
			if (error == 0)
			{
				returnIDs.add(0,new Long(stmtPRODUCTINFORMATION.getLong(5)));//'idproduct
				returnIDs.add(1,new Long(stmtPRODUCTINFORMATION.getLong(6)));//'idproductnr
				returnIDs.add(2,new Long(stmtPRODUCTINFORMATION.getLong(7)));//'idproductsize
				returnIDs.add(3,new Long(stmtPRODUCTINFORMATION.getLong(8)));//'idrightsize
				returnIDs.add(4,new Long(stmtPRODUCTINFORMATION.getLong(9)));//'idproductsupplier
			}
			else if (error == 4)
			{
				returnIDs.add(0,new Long(stmtPRODUCTINFORMATION.getLong(5)));//'idproduct
				returnIDs.add(1,new Long(stmtPRODUCTINFORMATION.getLong(6)));//'idproductnr
				returnIDs.add(2,null);//'idproductsize
				returnIDs.add(3,new Long(stmtPRODUCTINFORMATION.getLong(8)));//'idrightsize
				returnIDs.add(4,new Long(stmtPRODUCTINFORMATION.getLong(9)));//'idproductsupplier
			}
			else
			{
				returnIDs.add(new Integer(error));
			}
			return returnIDs;
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return null;
		}
	}

   /**
    * Deletes by key with the prepared statement. SQL errors are discarded without reaching the
    * handler, so the caller gets no signal when the delete fails.
    */
   public void removeUniqueItem(long id) throws ServerArchipelException
   {
      try
      {
         stmtREMOVEUNIQUEITEM.setLong(1, id);
         stmtREMOVEUNIQUEITEM.executeUpdate();
      }
      catch(SQLException sqle) { }
   }

   /**
    * Binds one wearer inventory and returns its new key. Employment, product, size and finishing
    * method are required; emblem template and special grade are optional.
    */
   public long importWearerInventory(PersistentObject obj) throws ServerArchipelException
   {
      WearerInventory o_obj = (WearerInventory)obj;
      try
      {
         stmtWEARERINVENTORY.registerOutParameter(1,Types.NUMERIC);
         stmtWEARERINVENTORY.setLong(2,o_obj.getWearerEmployment().getID());
         stmtWEARERINVENTORY.setLong(3,o_obj.getProduct().getID());
         stmtWEARERINVENTORY.setLong(4,o_obj.getSizeDefinition().getID());
         stmtWEARERINVENTORY.setLong(5,o_obj.getFinishingMethod().getID());
         if (o_obj.getEmblemTemplate() == null)
            stmtWEARERINVENTORY.setNull(6,Types.NUMERIC);
         else
            stmtWEARERINVENTORY.setLong(6,o_obj.getEmblemTemplate().getID());
         if (o_obj.getSpecialGrade() == null)
            stmtWEARERINVENTORY.setNull(7,Types.NUMERIC);
         else
            stmtWEARERINVENTORY.setLong(7,o_obj.getSpecialGrade().getID());
         stmtWEARERINVENTORY.setInt(8,o_obj.getMaxInventory());
         stmtWEARERINVENTORY.setInt(9,o_obj.getFreeOfChargerQty());
         stmtWEARERINVENTORY.setInt(10,o_obj.getCircInventory());
         stmtWEARERINVENTORY.setInt(11,o_obj.getChangesPerWeek());
         stmtWEARERINVENTORY.setLong(12,sysUserID);
         stmtWEARERINVENTORY.setTimestamp(13,new Timestamp(System.currentTimeMillis()));
         stmtWEARERINVENTORY.setInt(14,o_obj.getMaxFreeOfCharge());
         stmtWEARERINVENTORY.setDate(15,o_obj.getDateActive());
         stmtWEARERINVENTORY.setDate(16,o_obj.getDateInActive());
         stmtWEARERINVENTORY.setInt(17,o_obj.getSwingSuitStatus());
         
         stmtWEARERINVENTORY.execute();
         o_obj.setID(stmtWEARERINVENTORY.getLong(1));
         return o_obj.getID();
      }
      catch(SQLException sqle)
      {
         ExceptionHandlerServer.handle(sqle, Locale.getDefault());
         return 0;
      }
   }

   /**
    * Points every non-pool item of the inventory's wearer employment whose unique item has the
    * same product, size and finishing method at this wearer inventory. It binds o_obj.getID(), so
    * it belongs after importWearerInventory has set that key.
    */
   public void updUniqueItemNonPool(PersistentObject obj) throws ServerArchipelException
   {
      WearerInventory o_obj = (WearerInventory)obj;
      try
      {
         stmtUpdUNIQUEITEMNONPOOL.setLong(1,o_obj.getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(2,o_obj.getWearerEmployment().getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(3,o_obj.getProduct().getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(4,o_obj.getSizeDefinition().getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(5,o_obj.getFinishingMethod().getID());
         stmtUpdUNIQUEITEMNONPOOL.executeUpdate();
      }
      catch(SQLException sqle)
      {
         ExceptionHandlerServer.handle(sqle, Locale.getDefault());
      }
   }

   /**
    * Builds a comma-separated list of noParams question marks for procedure calls. Example: 3
    * starts from '?' and appends ',?' twice, giving '?,?,?'. Zero gives an empty string, and a
    * negative count gives a single '?' since the loop does not run.
    */
   public String getParams(int noParams)
	{
		if (noParams == 0) return ""; //empty string
		String parameterPlaceholders = "?";
		for (int i=1;i<noParams;i++)
			parameterPlaceholders = new StringBuffer(parameterPlaceholders).append(",?").toString();
		return parameterPlaceholders;
	}

	/**
	 * Starts a scan cycle: the 27-placeholder scan call, the flag call, a delete by key and the
	 * 11-placeholder information lookup.
	 */
	public void prepareScan(Transaction trans) throws ServerArchipelException
	{
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try
		{
			stmtSCAN = con.prepareCall(new StringBuffer("begin PACK_SCAN.CFbStoreOrCreate(").append(getParams(27)).append("); end;").toString());
			stmtSCANFLAG = con.prepareCall(new StringBuffer("begin PACK_SCANFLAG.CFbStoreOrCreate(").append(getParams(5)).append("); end;").toString());
			stmtREMOVESCAN = con.prepareStatement("delete from SCAN where SCAN_ID = ?");
			stmtSCANINFORMATION = con.prepareCall(new StringBuffer("begin PACK_SCAN.CFbGetConversionInformations(").append(getParams(11)).append("); end;").toString());
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}

	/**
	 * Customer, distribution point, product and size links are required; the other references may
	 * be null and are sent as typed nulls. Returns the new key, or 0 after a handled failure.
	 */
	public long importScan(PersistentObject obj) throws ServerArchipelException
	{
		Scan o_obj = (Scan)obj;
		try
		{
			//'declare
			stmtSCAN.registerOutParameter(1,Types.NUMERIC);
			if (o_obj.getBusinessUnit() == null)
				stmtSCAN.setNull(2,Types.NUMERIC);//'REF BUSINESSUNIT NULL
			else
				stmtSCAN.setLong(2,o_obj.getBusinessUnit().getID());//'REF BUSINESSUNIT NULL
			if (o_obj.getScanTimestamp() == null)
				stmtSCAN.setNull(3,Types.TIMESTAMP);
			else
				stmtSCAN.setTimestamp(3,o_obj.getScanTimestamp());
			stmtSCAN.setString(4,o_obj.getPrimaryID());//'VARCHAR2(20) NOT NULL
			if (o_obj.getUniqueItemLink() == null)
				stmtSCAN.setNull(5,Types.NUMERIC);//'REF UNIQUEITEM NULL
			else
				stmtSCAN.setLong(5,o_obj.getUniqueItemLink().getID());//'REF UNIQUEITEM NULL
			stmtSCAN.setLong(6,o_obj.getCustomerLink().getID());//'REF CUSTOMER NOT NULL
			if (o_obj.getWearerEmploymentLink() == null)
				stmtSCAN.setNull(7,Types.NUMERIC);//'REF WEAREREMPLOYMENT NULL
			else
				stmtSCAN.setLong(7,o_obj.getWearerEmploymentLink().getID());//'REF WEAREREMPLOYMENT NULL
			stmtSCAN.setLong(8,o_obj.getDistributionPointLink().getID());//'REF DISTRIBUTIONPOINT NOT NULL
			stmtSCAN.setLong(9,o_obj.getProductLink().getID()); //'REF PRODUCT NOT NULL
			stmtSCAN.setLong(10,o_obj.getSizeDefinitionLink().getID());//'REF SIZEDEFINITION NOT NULL
			if (o_obj.getStay() == null) stmtSCAN.setNull(11,Types.NUMERIC);//'REF STAY NULL
			else stmtSCAN.setLong(11,o_obj.getStay().getID());//'REF STAY NULL
			if (o_obj.getStatus() == null) stmtSCAN.setNull(12,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'SCANSTATUS') NULL
			else
				stmtSCAN.setLong(12,o_obj.getStatus().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'SCANSTATUS') NULL
			stmtSCAN.setString(13,o_obj.getScanStation());//'VARCHAR2(4) NOT NULL
			stmtSCAN.setDate(14,o_obj.getIssueDate());//'DATE NULL
			if (o_obj.getRoute() == null) stmtSCAN.setNull(15,Types.NUMERIC);//'REF ROUTE NULL
			else
				stmtSCAN.setLong(15,o_obj.getRoute().getID());//'REF ROUTE NULL
			if (o_obj.getReasonCode() == null)
				stmtSCAN.setNull(16,Types.NUMERIC);//'REF LOOKUPTABLE NULL
			else
				stmtSCAN.setLong(16,o_obj.getReasonCode().getID());//'REF LOOKUPTABLE NULL
			stmtSCAN.setString(17,o_obj.isCustomerOwned() ? "Y" : "N"); //'CHAR(1) NOT NULL
			stmtSCAN.setInt(18,o_obj.getYear());//'YEAR NULL
			stmtSCAN.setInt(19,o_obj.getWeek());//'WEEK NULL
			stmtSCAN.setInt(20,o_obj.getDayNo());//'DAYNO NULL
			if (o_obj.getQualityGrade() == null) stmtSCAN.setNull(21,Types.NUMERIC);//'REF LOOKUPTABLE NULL
			else
				stmtSCAN.setLong(21,o_obj.getQualityGrade().getID());//'REF LOOKUPTABLE NULL
			if (o_obj.getPrevStay() == null)
				stmtSCAN.setNull(22,Types.NUMERIC);//'REF STAY NULL
			else
				stmtSCAN.setLong(22,o_obj.getPrevStay().getID());//'REF STAY NULL
			if (o_obj.getTransactionType() == null) stmtSCAN.setNull(23,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'TRANSFERTYPE')
			else stmtSCAN.setLong(23,o_obj.getTransactionType().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'TRANSFERTYPE')
			stmtSCAN.setString(24,o_obj.getSecondaryID());//'VARCHAR2(20) NULL
			stmtSCAN.setInt(25,o_obj.getDaysLate());//'NUMBER(3) NULL
			stmtSCAN.setLong(26,sysUserID);
			stmtSCAN.setTimestamp(27,new Timestamp(System.currentTimeMillis()));
			
			//'execute
			stmtSCAN.execute();		
			//'an object is returned
			o_obj.setID(stmtSCAN.getLong(1));
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}

	/**
	 * Links one scan flag to the scan parentID and returns the flag's own ID, or 0 after a handled
	 * failure.
	 */
	public long importScanFlag(PersistentObject obj, long parentID) throws ServerArchipelException
	{
		ScanFlag o_obj = (ScanFlag)obj;
		try
		{
			//'declare
			stmtSCANFLAG.setLong(1,parentID);
			stmtSCANFLAG.setLong(2,o_obj.getID());
			stmtSCANFLAG.setString(3,o_obj.getFlagResponse());//'VARCHAR2(20) NOT NULL
			stmtSCANFLAG.setLong(4,sysUserID);
			stmtSCANFLAG.setTimestamp(5,new Timestamp(System.currentTimeMillis()));
			//'execute
			stmtSCANFLAG.execute();
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}	

	/**
	 * Deletes one scan by key; SQL errors are discarded without reaching the handler.
	 */
	public void removeScan(long id) throws ServerArchipelException
	{
		try
		{
			stmtREMOVESCAN.setLong(1, id);
			stmtREMOVESCAN.executeUpdate();
		}
		catch(SQLException sqle) {}
	}

	/**
	 * Same result shape as getUniqueItemProductInformation: five entries for code 0, five with a
	 * null business unit for code 6, one Integer for any other code, and null after a handled SQL
	 * failure.
	 */
	public ArrayList getScanConversionInformation(long customernr, int departmentnr, long wearernr, String productCode, String sizeCode) throws ServerArchipelException
	{
		ArrayList<Object> returnIDs = new ArrayList<Object>();
		int error;
		try
		{
			stmtSCANINFORMATION.setLong(1,customernr); //'REFERENCE CUSTOMER
			stmtSCANINFORMATION.setInt(2,departmentnr); //'DEPARTMENT NUMBER
			stmtSCANINFORMATION.setLong(3,wearernr); //'WEARERNUMBER
			stmtSCANINFORMATION.setString(4,productCode); //'productCode
			stmtSCANINFORMATION.setString(5,sizeCode); //'sizeCode
			stmtSCANINFORMATION.registerOutParameter(6,Types.NUMERIC);//'WearerEmployment
			stmtSCANINFORMATION.registerOutParameter(7,Types.NUMERIC);//'ProductSupplier
			stmtSCANINFORMATION.registerOutParameter(8,Types.NUMERIC);//'IDBUSINESSUNIT
			stmtSCANINFORMATION.registerOutParameter(9,Types.NUMERIC);//'IDCUSTOMERPRODUCT
			stmtSCANINFORMATION.registerOutParameter(10,Types.NUMERIC);//'IDROUTEOUT
			stmtSCANINFORMATION.registerOutParameter(11,Types.NUMERIC);//'error
			stmtSCANINFORMATION.execute();
			error = stmtSCANINFORMATION.getInt(11);
			
			if (error == 0)
			{
				returnIDs.add(0,new Long(stmtSCANINFORMATION.getLong(6)));//'WearerEmployment
				returnIDs.add(1,new Long(stmtSCANINFORMATION.getLong(7)));//'ProductSupplier
				returnIDs.add(2,new Long(stmtSCANINFORMATION.getLong(8)));//'ID BUSINESSUNIT
				returnIDs.add(3,new Long(stmtSCANINFORMATION.getLong(9)));//'ID CUSTOMER PRODUCT
				returnIDs.add(4,new Long(stmtSCANINFORMATION.getLong(10)));//'ID ROUTEOUT
			}
			else if (error == 6)
			{
				returnIDs.add(0,new Long(stmtSCANINFORMATION.getLong(6)));//'WearerEmployment
				returnIDs.add(1,new Long(stmtSCANINFORMATION.getLong(7)));//'ProductSupplier
				returnIDs.add(2,null);//'ID BUSINESSUNIT
				returnIDs.add(3,new Long(stmtSCANINFORMATION.getLong(9)));//'ID CUSTOMER PRODUCT
				returnIDs.add(4,new Long(stmtSCANINFORMATION.getLong(10)));//'ID ROUTEOUT
			}
			else
			{
				returnIDs.add(new Integer(error));
			}
			return returnIDs;
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return null;
		}
	}

	/**
	 * Starts a ragged item cycle with 36 placeholders built by getParams.
	 */
	public void prepareRaggedItem(Transaction trans) throws ServerArchipelException
	{
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try
		{
			stmtRAGGEDITEM = con.prepareCall(new StringBuffer("begin PACK_RAGGEDITEM.CFbStoreOrCreate(").append(getParams(36)).append("); end;").toString());
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}

	/**
	 * Binds one ragged item and returns its new key. Product and size links are required; all
	 * optional references are sent as NUMERIC nulls when absent.
	 */
	public long importRaggedItem(PersistentObject obj) throws ServerArchipelException
	{
		RaggedItem o_obj = (RaggedItem)obj;
		try
		{
			//'declare
			stmtRAGGEDITEM.registerOutParameter(1,Types.NUMERIC);
			stmtRAGGEDITEM.setString(2,o_obj.getPrimaryID());//'VARCHAR2(16) NOT NULL
			stmtRAGGEDITEM.setString(3,o_obj.getSecondaryID());//'VARCHAR2(20) NOT NULL
			stmtRAGGEDITEM.setTimestamp(4,o_obj.getRagTimestamp());//'TIMESTAMP NOT NULL
			if (o_obj.getRagReason() == null) stmtRAGGEDITEM.setNull(5,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'RAGGEDREASON') NULL
			else stmtRAGGEDITEM.setLong(5,o_obj.getRagReason().getID());//'REF LOOKUPTABLEITEM LOOKUPTABLE = 'RAGGEDREASON')
			stmtRAGGEDITEM.setInt(6,o_obj.getGarmSequenceNumber());//'NUMBER(3) NOT NULL
			if (o_obj.getPrevStatus() == null) stmtRAGGEDITEM.setNull(7,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'UNIQUEITEMSTATUS') NULL
			else stmtRAGGEDITEM.setLong(7,o_obj.getPrevStatus().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'UNIQUEITEMSTATUS') NULL
			if (o_obj.getPrevStay() == null) stmtRAGGEDITEM.setNull(8,Types.NUMERIC);//'REF STAY NULL
			else stmtRAGGEDITEM.setLong(8,o_obj.getPrevStay().getID());//'REF STAY NULL
			stmtRAGGEDITEM.setLong(9,o_obj.getProductLink().getID());//'REF PRODUCT NOT NULL
			stmtRAGGEDITEM.setLong(10,o_obj.getSizeDefinitionLink().getID());//'REF SIZEDEFINITION NOT NULL
			stmtRAGGEDITEM.setInt(11,o_obj.getPoolItem());//'NUMBER(3) NULL
			stmtRAGGEDITEM.setDate(12,o_obj.getPurchaseDate());//'DATE NULL
			stmtRAGGEDITEM.setDate(13,o_obj.getLastOnStockDate());//'DATE NULL
			stmtRAGGEDITEM.setDate(14,o_obj.getFirstIssueDate());//'DATE NULL
			stmtRAGGEDITEM.setDate(15,o_obj.getLastIssueDate());//'DATE NULL
			stmtRAGGEDITEM.setInt(16,o_obj.getNumberOfIssues());//'NUMBER(3) NULL
			stmtRAGGEDITEM.setDate(17,o_obj.getEndDateFullRent());//'DATE NULL
			if (o_obj.getQualityGrade() == null) stmtRAGGEDITEM.setNull(18,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'QUALITYGRADE') NULL
			else stmtRAGGEDITEM.setLong(18,o_obj.getQualityGrade().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'QUALITYGRADE') NULL
			stmtRAGGEDITEM.setInt(19,o_obj.getWashesTotal());//'NUMBER(6) NULL
			stmtRAGGEDITEM.setInt(20,o_obj.getRepairsTotal());//'NUMBER(6) NULL
			stmtRAGGEDITEM.setInt(21,o_obj.getRewashTotal());//'NUMBER(6) NULL
			stmtRAGGEDITEM.setInt(22,o_obj.getDaysInCirculation());//'NUMBER(5) NULL
			stmtRAGGEDITEM.setInt(23,o_obj.getDaysInStock());//'NUMBER(5) NULL
			if (o_obj.getSupplier() == null) stmtRAGGEDITEM.setNull(24,Types.NUMERIC);//'REF SUPPLIER NULL
			else stmtRAGGEDITEM.setLong(24,o_obj.getSupplier().getID());//'REF SUPPLIER NULL
			stmtRAGGEDITEM.setDouble(25,o_obj.getPurchasePrice());//'NUMBER(18,4) NULL
			stmtRAGGEDITEM.setString(26,o_obj.isCustomerOwned() ? "Y" : "N"); //'CHAR(1) NOT NULL
			if (o_obj.getRelatedCustomerLink() == null) stmtRAGGEDITEM.setNull(27,Types.NUMERIC);//'REF CUSTOMER NULL
			else stmtRAGGEDITEM.setLong(27,o_obj.getRelatedCustomerLink().getID());//'REF CUSTOMER NULL
			if (o_obj.getLastWearerEmploymentLink() == null) stmtRAGGEDITEM.setNull(28,Types.NUMERIC);//'REF WEAREREMPLOYMENT NULL
			else stmtRAGGEDITEM.setLong(28,o_obj.getLastWearerEmploymentLink().getID());//'REF WEAREREMPLOYMENT NULL
			if (o_obj.getReasonCode() == null) stmtRAGGEDITEM.setNull(29,Types.NUMERIC);//'REF LOOKUPTABLE NULL
			else stmtRAGGEDITEM.setLong(29,o_obj.getReasonCode().getID());//'REF LOOKUPTABLE NULL
			stmtRAGGEDITEM.setDouble(30,o_obj.getResidualValue());//'NUMBER(18,4) NULL
			if (o_obj.getLastDistributionPointLink() == null)
				stmtRAGGEDITEM.setNull(31,Types.NUMERIC);//'REF DISTRIBUTIONPOINT NULL
			else
				stmtRAGGEDITEM.setLong(31,o_obj.getLastDistributionPointLink().getID());//'REF DISTRIBUTIONPOINT NULL
			if (o_obj.getBusinessUnit() == null) stmtRAGGEDITEM.setNull(32,Types.NUMERIC);//'BUSINESSUNIT NULL
			else stmtRAGGEDITEM.setLong(32,o_obj.getBusinessUnit().getID());//'BUSINESSUNIT NULL
			if (o_obj.getWearerEmploymentLink() == null) stmtRAGGEDITEM.setNull(33,Types.NUMERIC);//'REF WEAREREMPLOYMENT NULL
			else stmtRAGGEDITEM.setLong(33,o_obj.getWearerEmploymentLink().getID());//'REF WEAREREMPLOYMENT NULL
			if (o_obj.getDistributionPointLink() == null) stmtRAGGEDITEM.setNull(34,Types.NUMERIC);//'REF DISTRIBUTIONPOINT NULL
			else stmtRAGGEDITEM.setLong(34,o_obj.getDistributionPointLink().getID());//'REF DISTRIBUTIONPOINT NULL
			stmtRAGGEDITEM.setLong(35,sysUserID);
			stmtRAGGEDITEM.setTimestamp(36,new Timestamp(System.currentTimeMillis()));
			
			//'execute
			stmtRAGGEDITEM.execute();		
			//'an object is returned
			o_obj.setID(stmtRAGGEDITEM.getLong(1));
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}

  /**
   * Opens a transaction for the session, delegates to the overload and releases the transaction in
   * finally. Returns 0 if getting the transaction fails and the handler returns.
   */
  public long getFirstCountryID() throws ServerArchipelException
  {
    Transaction trans = null;
    try
    {
      trans = TransactionManager.getInstance().getTransaction(getSession());
      return getFirstCountryID(trans);
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
      return 0;
    }
    finally
    {
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }

  /**
   * Returns the lowest country_id whose code is not '-', or 0 when there is none or the query
   * fails.
   */
  public long getFirstCountryID(Transaction trans) throws ServerArchipelException
  {
    Connection conn = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    long countryID = 0;
    try
    {
      stmt = conn.prepareStatement("select country_id from country where code != '-' order by country_id");
      rs = stmt.executeQuery();
      rs.next();
      countryID = rs.getLong(1);
    }
    catch (Exception sqle)
    {
      ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
      catch (Exception ignore)
      {
      }
      // returning here also swallows anything thrown by the error handler
      return countryID;
    }
  }

  /**
   * Prepares the customer lookup, debtor lookup and cut-off date update for one transaction;
   * failures propagate to the caller.
   */
  public void prepareIHStatements(Transaction trans) throws ServerArchipelException, Exception
  {
    con = trans.getConnection();
    sysUserID = trans.getSysUserID();
    String sqlStatement = "";
    sqlStatement = "SELECT CUSTOMER_ID, LEGALNAME FROM CUSTOMER WHERE CUSTOMERNUMBER = ? ";
    stmtCustomerForIH = con.prepareCall(sqlStatement);
    // The outer join on the invoice address keeps customers without one, but the currency join is
    // inner, so a customer without a currency yields no row.
    sqlStatement = "SELECT C.CUSTOMER_ID, C.LEGALNAME, C.DEFAULTBUSINESSUNIT_ID, C.CURRENCY_ID, "
                   + " A.ADDRESS_ID, A.STREET, A.ZIPCODE, A.CITY, CR.INVOICEAMOUNTDECIMALS"
                   + " FROM  CUSTOMER C, ADDRESS A, CURRENCY CR "
                   + " WHERE C.CUSTOMERNUMBER = ? AND "
                   + " C.INVOICEADDRESS_ID = A.ADDRESS_ID(+) and C.CURRENCY_ID = CR.CURRENCY_ID ";
    stmtDebtorForIH = con.prepareCall(sqlStatement);
    sqlStatement = "UPDATE CUSTOMERACTIVITIES set CUTOFFDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE CUSTOMER_ID = ? ";
    stmtUpdateCuttOffDate = con.prepareCall(sqlStatement);
  }

  /**
   * Returns a Customer with key, legal name and number for the given customer number, or null when
   * no row matches.
   */
  public Customer getCustomerInfoForIH(long customerNumber) throws ServerArchipelException, Exception
  {
    Customer cust = null;
    ResultSet rs = null;
    try
    {
      stmtCustomerForIH.setLong(1, customerNumber);
      rs = stmtCustomerForIH.executeQuery();
      if (rs.next())
      {
        cust = new Customer(rs.getLong(1));
        cust.setLegalName(rs.getString(2));
        cust.setNumber(customerNumber);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      // Because the return sits in finally, an exception raised by the handler in the catch is
      // discarded and cust is returned.
      return cust;
    }
  }

  /**
   * Returns a Debtor with key, name, number, default business unit, currency with its invoice
   * decimals and, when present, the invoice address; null when no row matches.
   */
  public Debtor getDebtorInfoForIH(long debtorNumber) throws ServerArchipelException, Exception
  {
    Debtor debtor = null;
    ResultSet rs = null;
    try
    {
      stmtDebtorForIH.setLong(1, debtorNumber);
      rs = stmtDebtorForIH.executeQuery();
      if (rs.next())
      {
        debtor = new Debtor(rs.getLong(1));
        debtor.setLegalName(rs.getString(2));
        debtor.setNumber(debtorNumber);
        debtor.setDefaultBU(new BusinessUnit(rs.getLong(3)));
        debtor.setCurrency(new Currency(rs.getLong(4)));
        debtor.getCurrency().setInvoiceAmountDecimals(rs.getInt(9));
        // Column 5 is read directly before wasNull, which reports on the last column read, so no
        // other getter may move between them. A null address key from the outer join means no
        // billing info is attached.
        long addressID = rs.getLong(5);
        if (!rs.wasNull())
        {
          CustomerBillingInfo cbi = new CustomerBillingInfo();
          Address invoiceAddress = new Address(addressID);
          invoiceAddress.setStreet(rs.getString(6));
          invoiceAddress.setZipCode(rs.getString(7));
          invoiceAddress.setCity(rs.getString(8));
          cbi.setInvoiceAddress(invoiceAddress);
          debtor.setCustomerBillingInfo(cbi);
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      return debtor;
    }
  }

  /**
   * Sets the cut-off date for one customer and stamps the session's user; prepareIHStatements must
   * have run first.
   */
  public void updateCuttOffDate(long customerID, java.sql.Date cuttOffDate) throws ServerArchipelException
  {
    try
    {
      stmtUpdateCuttOffDate.setDate(1, cuttOffDate);
      stmtUpdateCuttOffDate.setLong(2, session.getSysUserProfile().getObjectID());
      stmtUpdateCuttOffDate.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
      stmtUpdateCuttOffDate.setLong(4, customerID);
      stmtUpdateCuttOffDate.execute();
    }
    catch (java.sql.SQLException sqle)
    {
      ExceptionHandlerServer.handle(sqle, Locale.getDefault());
    }
  }

  /**
   * Closes whichever of the three statements were prepared; failures propagate.
   */
  public void closeIHStatements() throws ServerArchipelException, Exception
  {
    if (stmtCustomerForIH != null)
    {
      stmtCustomerForIH.close();
    }
    if (stmtDebtorForIH != null)
    {
      stmtDebtorForIH.close();
    }
    if (stmtUpdateCuttOffDate != null)
    {
      stmtUpdateCuttOffDate.close();
    }
  }

  /**
   * Matches on exact assign timestamp, barcode and process business unit. Returns false when
   * nothing matches or after a handled failure.
   */
  public boolean existIssueHistory(Transaction trans, java.sql.Timestamp assignDate, String barcode, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("select issuehistory_id from issuehistory where assigndate = ? and primaryid = ? and processbusinessunit_id = ? ");
      stmt.setTimestamp(1, assignDate);
      stmt.setString(2, barcode);
      stmt.setLong(3, processBusinessUnit_id);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        return true;
      }
      return false;
    }
    catch (Exception sqle)
    {
      ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
      catch (Exception sqle)
      {
        ExceptionHandlerServer.handle(sqle, Locale.getDefault());
      }
    }
    return false;
  }

  /**
   * Checks whether an out-of-circulation row exists for the barcode and process business unit at
   * the given timestamp; returns false when none matches or after a handled failure.
   */
  public boolean existOutOfCirculationHistory(Transaction trans, java.sql.Timestamp outOfCircDate, String barcode, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Truncates the caller's timestamp to whole seconds, which changes the passed object itself.
      // The comparison is then done in Java with Timestamp.equals, which also compares
      // nanoseconds.
      outOfCircDate.setNanos(0);
      String sqlStatement = "select outofcircdate from outofcirculationhistory where processbusinessunit_id = ? ";
      // SQL '= null' matches nothing, so a null barcode switches to 'is null'; the barcode is then
      // bound only when present, keeping the indexes in step.
      if (barcode != null)
      {
        sqlStatement += " and primaryid = ? ";
      }
      else
      {
        sqlStatement += " and primaryid is null ";
      }

      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, processBusinessUnit_id);
      if (barcode != null)
      {
        stmt.setString(2, barcode);
      }
      rs = stmt.executeQuery();
      while (rs.next())
      {
        Timestamp date = rs.getTimestamp(1);
        if (date.equals(outOfCircDate))
        {
          return true;
        }
      }
      return false;
    }
    catch (Exception sqle)
    {
      ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
      catch (Exception sqle)
      {
        ExceptionHandlerServer.handle(sqle, Locale.getDefault());
      }
    }
    return false;
  }

  /**
   * Matches on exact repair timestamp, barcode, repair type and business unit; false on a miss or
   * after a handled failure.
   */
  public boolean existRepairHistory(Transaction trans, java.sql.Timestamp repairDate, String barcode, long repairtype_id, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("select repairhistory_id from repairhistory where repairdate = ? and primaryid = ? and repairtype_id = ? and businessunit_id = ? ");
      stmt.setTimestamp(1, repairDate);
      stmt.setString(2, barcode);
      stmt.setLong(3, repairtype_id);
      stmt.setLong(4, processBusinessUnit_id);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        return true;
      }
      return false;
    }
    catch (Exception sqle)
    {
      ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
      catch (Exception sqle)
      {
        ExceptionHandlerServer.handle(sqle, Locale.getDefault());
      }
    }
    return false;
  }

  /**
   * Matches on exact sales timestamp, barcode and process business unit; false on a miss or after
   * a handled failure.
   */
  public boolean existSalesHistory(Transaction trans, java.sql.Timestamp salesDate, String barcode, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("select garmentsaleshistory_id from garmentsaleshistory where salesdate = ? and primaryid = ? and processbusinessunit_id = ? ");
      stmt.setTimestamp(1, salesDate);
      stmt.setString(2, barcode);
      stmt.setLong(3, processBusinessUnit_id);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        return true;
      }
      return false;
    }
    catch (Exception sqle)
    {
      ExceptionHandlerServer.handle(sqle, Locale.getDefault());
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
      catch (Exception sqle)
      {
        ExceptionHandlerServer.handle(sqle, Locale.getDefault());
      }
    }
    return false;
  }

  /**
   * Prepares the highest-priority lookup used by getNextPriority; failures propagate.
   */
  public void prepareSRStatements(Transaction trans) throws ServerArchipelException, Exception
  {
    con = trans.getConnection();
    sysUserID = trans.getSysUserID();
    String sqlStatement = "";
    sqlStatement = "SELECT MAX(PRIORITY) FROM STOCKROOMSSERVICINGBU WHERE BUSINESSUNIT_ID = ? ";
    stmtFindPriority = con.prepareCall(sqlStatement);
  }

  /**
   * Returns one more than the highest priority of the business unit. Example: MAX 4 gives 5; no
   * rows gives SQL null, which wasNull maps to 0, so the result is 1.
   */
  public int getNextPriority(long buID) throws ServerArchipelException, Exception
  {
    int priority = 0;
    ResultSet rs = null;
    try
    {
      stmtFindPriority.setLong(1, buID);
      rs = stmtFindPriority.executeQuery();
      if (rs.next())
      {
        priority = rs.getInt(1);
        if (rs.wasNull())
        {
          priority = 0;
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      // Returning from finally also runs after a handled failure, giving priority + 1 for whatever
      // value priority held.
      return priority + 1;
    }
  }

  public void closeSRStatements() throws ServerArchipelException, Exception
  {
    if (stmtFindPriority != null)
    {
      stmtFindPriority.close();
    }
  }

	/**
	 * Method linkStdDelLineToPLPC links standard delivery lines without a
	 * product list per customer to the matching product list per customer
	 * entry (first by exact size definition, then by the '*' size definition).
	 * 
	 * @param trans
	 */
	public static void linkStdDelLineToPLPC(Transaction trans) throws Exception{
		// Static, so it can run without the shared instance; it works only on the given
		// transaction's connection.
		Connection con = trans.getConnection();
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null;
		PreparedStatement stmtUpd = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		try {
			// One update statement serves both passes.
			stmtUpd = con.prepareStatement("update standarddeliveryline set productlistpercustomer_id = ? where standarddeliveryline_id = ?");
			stmt1 = con.prepareStatement("select a.productlistpercustomer_id, x.standarddeliveryline_id  from PRODUCTLISTPERCUSTOMER a, productlistperdistribpoint b, distributionpoint c,          department d, standarddeliveryline x   where b.productlistperdistribpoint_id = x.productlistperdistribpoint_id and         a.product_id = b.product_id and         a.sizedefinition_id = b.sizedefinition_id and         a.finishingmethod_id = b.finishingmethod_id and         b.distributionpoint_id = c.distributionpoint_id and         c.department_id = d.department_id and         a.customer_id = d.customer_id and         a.dateactive <= x.dateactive and         a.dateinactive >= x.dateinactive and         x.productlistpercustomer_id is null");
			stmt2 = con.prepareStatement("select a.productlistpercustomer_id, x.standarddeliveryline_id  from PRODUCTLISTPERCUSTOMER a, productlistperdistribpoint b, distributionpoint c,          department d, standarddeliveryline x   where b.productlistperdistribpoint_id = x.productlistperdistribpoint_id and         a.product_id = b.product_id and         a.sizedefinition_id = (select sizedefinition_id from sizedefinition where code = '*') and         a.finishingmethod_id = b.finishingmethod_id and         b.distributionpoint_id = c.distributionpoint_id and         c.department_id = d.department_id and         a.customer_id = d.customer_id and         a.dateactive <= x.dateactive and         a.dateinactive >= x.dateinactive and         x.productlistpercustomer_id is null");
			// The exact-size pass runs first. Its updates fill productlistpercustomer_id, so the
			// '*' pass, which also requires that column to be null, reaches only lines still
			// unlinked. If several entries match one line in a pass, the last row read wins.
			rs1 = stmt1.executeQuery();
			while (rs1.next()) {
				stmtUpd.setLong(1, rs1.getLong(1));
				stmtUpd.setLong(2, rs1.getLong(2));
				stmtUpd.executeUpdate();
			}
			rs2 = stmt2.executeQuery();
			while (rs2.next()) {
				stmtUpd.setLong(1, rs2.getLong(1));
				stmtUpd.setLong(2, rs2.getLong(2));
				stmtUpd.executeUpdate();
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, Locale.getDefault());
		} finally {
			try {
				if (stmtUpd != null)
					stmtUpd.close();
				if (rs1 != null)
					rs1.close();
				if (rs2 != null)
					rs2.close();
				if (stmt1 != null)
					stmt1.close();
				if (stmt2 != null)
					stmt2.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
	}

	/**
	 * Method addCustomerRestockingFeePrice
	 * 
	 * @param obj
	 * @throws ServerArchipelException
	 */
	public void addCustomerRestockingFeePrice(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		// Creates the restocking fee price through its delegate inside the caller's transaction.
		CustomerRestockingFeePrice customerRestockingFeePrice = (CustomerRestockingFeePrice) obj;
		pdCustomerRestockingFeePrice.create(trans, customerRestockingFeePrice, false);
	}

	/**
	 * Method updateCustomerRestockingFeePrice
	 * 
	 * @param obj
	 * @throws ServerArchipelException
	 */
	public void updateCustomerRestockingFeePrice(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		CustomerRestockingFeePrice customerRestockingFeePrice = (CustomerRestockingFeePrice) obj;
		pdCustomerRestockingFeePrice.store(trans, customerRestockingFeePrice);
	}

	/**
	 * Method createLink inserts a link record for the given link object.
	 * 
	 * @param trans
	 * @param obj
	 * @param currentLanguage
	 * @return the new ID, or -1 on error
	 * @throws ServerArchipelException
	 */
	public long createLink(Transaction trans, PersistentObject obj,
			Language currentLanguage) throws ServerArchipelException {
		// Picks the insert text and sequence by the link's type, binds context columns and the
		// type's own columns, and for product and weighing category links also writes placeholder
		// descriptions.
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		int no = 1;
		String statement = "";
		try {
			if (obj instanceof ProductLink) {
				statement = "insert into product_link (product_link_id, systemuser_id, timestamp, code) values (?, ?, ?, ?)";
				// Every link type draws its key from a sequence through pdProduct, with the
				// sequence named after the base table.
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_PRODUCT"));
			}
			if (obj instanceof WeighingCategoryLink) {
				statement = "insert into weighingcategory_link (weighingcategory_link_id, systemuser_id, timestamp, code) values (?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_WEIGHINGCATEGORY"));
			}
			if (obj instanceof CustomerLink) {
				statement = "insert into customer_link (customer_link_id, systemuser_id, timestamp, customernumber, name, languagecode) values (?, ?, ?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_CUSTOMER"));
			}
			if (obj instanceof DepartmentLink) {
				statement = "insert into department_link (department_link_id, systemuser_id, timestamp, departmentnumber, description, customer_link_id) values (?, ?, ?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_DEPARTMENT"));
			}
			if (obj instanceof DistributionPointLink) {
				statement = "insert into distributionpoint_link (distributionpoint_link_id, systemuser_id, timestamp, distributionpointnumber, description, department_link_id) values (?, ?, ?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_DISTRIBUTIONPOINT"));
			}
			// The chosen text fixes the column count; the bindings below must follow the same
			// instanceof branches in the same order.
			stmt = con.prepareStatement(statement);
			//
			// CONTEXT INFO
			//
			stmt.setLong(no++, obj.getID());
			stmt.setLong(no++, trans.getSysUserID());
			stmt.setTimestamp(no++, new Timestamp(System.currentTimeMillis()));
			if (obj instanceof ProductLink)
				stmt.setString(no++, ((ProductLink) obj).getCode());
			if ((Object) obj instanceof SizeDefinitionLink)
				stmt.setString(no++, ((SizeDefinitionLink) (Object) obj).getCode());
			if (obj instanceof WeighingCategoryLink)
				stmt.setString(no++, ((WeighingCategoryLink) obj).getCode());
			if (obj instanceof CustomerLink) {
				stmt.setLong(no++, ((CustomerLink) obj).getCustomerNumber());
				// Binds the literal text '?' as the name value; it is data, not a placeholder.
				stmt.setString(no++, "?"); // name
				stmt.setString(no++, currentLanguage.getCode());
			}
			if (obj instanceof DepartmentLink) {
				stmt.setLong(no++, ((DepartmentLink) obj).getDepartmentNumber());
				stmt.setString(no++, "?"); // description
				stmt.setLong(no++, ((DepartmentLink) obj).getCustomerLink()
						.getID());
			}
			if (obj instanceof DistributionPointLink) {
				stmt.setLong(no++, ((DistributionPointLink) obj)
						.getDistributionPointNumber());
				stmt.setString(no++, "?"); // description
				stmt.setLong(no++, ((DistributionPointLink) obj)
						.getDepartmentLink().getID());
			}
			stmt.executeUpdate();
			// Product and weighing category links also get a description row in the current
			// language with '?' as text; product links additionally get a code row.
			if (obj instanceof ProductLink
					|| obj instanceof WeighingCategoryLink) {
				// insert also into the description table
				ArrayList descriptions = new ArrayList(1);
				ArrayList codes = new ArrayList(1);
				DescriptionObject descr = new DescriptionObject();
				descr.setLanguage(currentLanguage);
				descr.setDescription("?");
				descr.setDbFlag('I');
				descriptions.add(descr);
				DescriptionObject code = new DescriptionObject();
				code.setLanguage(currentLanguage);
				code.setDescription("?");
				code.setDbFlag('I');
				codes.add(code);
				if (obj instanceof ProductLink)
					pdProductLinkDescriptionObject.storeDescriptions(con, obj
							.getID(), trans.getSysUserID(), codes, descriptions);
				if (obj instanceof WeighingCategoryLink)
					pdWeighingCategoryLinkDescriptionObject.storeDescriptions(
							con, obj.getID(), trans.getSysUserID(),
							descriptions);
			}
			return obj.getID();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {

			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
		// Reached only after a handled failure.
		return -1;
	}

	/**
	 * Method updateTurnoverForecastHeaderTotalAmount sets the total amount of
	 * turnover forecast headers that are still 0 for the given customer number
	 * range.
	 *
	 * @param minCustNr
	 * @param maxCustNr
	 * @throws ServerArchipelException
	 */
	public void updateTurnoverForecastHeaderTotalAmount(int minCustNr, int maxCustNr) throws ServerArchipelException{
		// Sets the total of every header still at 0 to the sum of its detail amounts for bill-to
		// customers numbered within the range, in its own committed transaction. The exists clause
		// limits this to headers with at least one such detail, so other headers keep 0 instead of
		// becoming null. Example: details 100 and 50 for customer 1200 in range 1000 to 2000 give
		// 150.
		Transaction trans = null;
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(
					session.getSysUserProfile().getObjectID());
			con = trans.getConnection();
			String statement = "update turnoverforecastheader h set h.totalamount = (select sum(d.amount) from turnoverforecastdetail d, customer c                      where d.turnoverforecastheader_id = h.turnoverforecastheader_id                      and c.customer_id = d.billtocustomer_link_id                      and c.customernumber >= ? and c.customernumber <= ?) where h.totalamount = 0 and  exists (select * from turnoverforecastdetail d, customer c                      where d.turnoverforecastheader_id = h.turnoverforecastheader_id                      and c.customer_id = d.billtocustomer_link_id                      and c.customernumber >= ? and c.customernumber <= ?)";
			stmt = con.prepareStatement(statement);
			stmt.setLong(1,minCustNr);
			stmt.setLong(2,maxCustNr);
			stmt.setLong(3,minCustNr);
			stmt.setLong(4,maxCustNr);
			stmt.execute();
			trans.commit();
		} catch (Exception sqle) {
			trans.rollback();
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				TransactionManager.getInstance().releaseTransaction(trans);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
	}

	/**
	 * Method getDefaultCountryIDForPlant
	 * 
	 * @param trans
	 * @throws ServerArchipelException
	 */
	public long getDefaultCountryIDForPlant(Transaction trans)
			throws ServerArchipelException {
		// Country of the plant with the lowest plant_id; -1 when there is no plant or after a
		// handled failure.
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String statement = "select country_id from plant p where p.plant_id = (select min(plant_id) from plant)";
			stmt = con.prepareStatement(statement);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
			return -1;
		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
		return -1;
	}

	/**
	 * Method getDefaultReasonCodeIDForWorkOrder
	 * 
	 * @param trans
	 * @throws ServerArchipelException
	 */
	public long getDefaultReasonCodeIDForWorkOrder(Transaction trans)
			throws ServerArchipelException {
		// min() always yields one row, so an empty reasoncode table gives SQL null, which getLong
		// reads as 0, not -1; -1 comes only after a handled failure.
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String statement = "select min(r.reasoncode_id) from reasoncode r";
			stmt = con.prepareStatement(statement);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
			return -1;
		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
		return -1;
	}

	/**
	 * Method updateWorkOrderReasonCode
	 * 
	 * @param workOrderID
	 * @param newReasonCodeID
	 * @throws ServerArchipelException
	 */
	public void updateWorkOrderReasonCode(long workOrderID,
			long newReasonCodeID) throws ServerArchipelException {
		// Uses the statement prepared by prepareWorkOrderStatements and stamps the session's user.
		try {
			stmtUpdateWorkOrderReasonCode.setLong(1, newReasonCodeID);
			stmtUpdateWorkOrderReasonCode.setLong(2, session.getSysUserProfile()
					.getObjectID());
			stmtUpdateWorkOrderReasonCode.setTimestamp(3, new Timestamp(
					System.currentTimeMillis()));
			stmtUpdateWorkOrderReasonCode.setLong(4, workOrderID);
			stmtUpdateWorkOrderReasonCode.execute();
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}

	/**
	 * Method removeWorkOrder
	 * 
	 * @param workOrderID
	 * @throws ServerArchipelException
	 */
	public void removeWorkOrder(long workOrderID) throws ServerArchipelException {
		// Uses the delete prepared by prepareWorkOrderStatements; a SQL failure goes to the
		// handler.
		try {
			stmtRemoveWO.setLong(1, workOrderID);
			stmtRemoveWO.execute();
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}

	/**
	 * Throws t unchanged, also a checked exception that the caller does not declare; the return
	 * type only lets callers write "throw rethrow$(t)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
		// The cast to T is erased at runtime, so nothing is checked and t itself is thrown.
		throw (T) t;
	}
}
