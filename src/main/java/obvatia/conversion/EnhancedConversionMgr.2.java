package obvatia.conversion;
import obvatia.bl.session.Session;
import obvatia.dal.PDAmountPerDay;
import obvatia.dal.PDDescriptionObject;
import obvatia.dal.PDProvider;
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
import obvatia.dal.exceptions.ServerArchipelException;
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
import java.util.Locale;

/**
 * Holds one persistence delegate per entity touched by the conversion, all bound to the session
 * given at construction.
 */
public class EnhancedConversionMgr {
	
	
	/**
	 * Set once in the constructor and passed to every delegate and description object, so they all
	 * share it.
	 */
	protected Session session = null;
	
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
	PDDescriptionObject pdProductLinkDescriptionObject;
	PDDescriptionObject pdWeighingCategoryLinkDescriptionObject;
	/**
	 * Unlike the other delegate fields, this one is private and only visible inside this class.
	 */
	private IPDProductSizePerSupProduct pdProductSizePerSupProduct;
	
	
	
	/**
	 * Loads the persistence delegates used by the conversion and registers
	 * this instance as the shared one.
	 * 
	 * @param session
	 * @throws ServerArchipelException
	 */
	public EnhancedConversionMgr( Session session ) throws ServerArchipelException{
		// The session must be stored before the description objects are built, since they are
		// created with this.session.
		this.session = session;
		// The static field is assigned before any delegate is loaded, so if a load below fails the
		// shared instance is still this object, with the remaining delegate fields left null.
		EnhancedConversionMgr.thisEnhancedConversionMgr = this;
		
		try {
			
			// This call runs first, before any delegate is created, and its result is not kept;
			// only its side effects matter here.
			ConversionMgr.getHelperMgr();
			
			// The two description objects are created before the typed delegates and are bound to
			// the same session, under the keys given as their first argument.
			pdProductLinkDescriptionObject = new PDDescriptionObject( "PRODUCT_LINK_DESC", this.session );
			pdWeighingCategoryLinkDescriptionObject = new PDDescriptionObject( "WEIGHINGCATEGORY_LINK_DESC", this.session );

			// Each delegate is looked up by its interface and cast to it, so the class passed to
			// getPersistenceDelegate must match the cast type or a ClassCastException reaches the
			// catch below and the later fields stay null.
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
			// Unlike the other delegates, this one is not taken from PDProvider but built directly
			// from three stored procedure calls; the number of placeholders in each call string
			// must match the parameters PDAmountPerDay binds for create, remove and load.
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
			ExceptionHandlerServer.handle( e, Locale.getDefault() );
		}
	}
	
}
