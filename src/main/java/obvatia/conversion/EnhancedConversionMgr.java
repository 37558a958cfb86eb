package obvatia.conversion;
import obvatia.bl.IHelperMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PDAmountPerDay;
import obvatia.dal.PDDescriptionObject;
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

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;

public class EnhancedConversionMgr {

  // Driver error code reported when a result set has been read past its end
  public static final int EXHAUSTED_RESULTSET = 17011;

  /**
   * Starts null until a session is assigned.
   */
  protected Session session = null;    
  /**
   * All statement fields below belong to this connection and start out null. Each must be prepared
   * on it before use.
   */
  private Connection con = null;

  private CallableStatement stmtCustDebtor = null;

  private CallableStatement stmtPN = null;
  private CallableStatement stmtPNL = null;

  private CallableStatement stmtDelVar = null;

  private CallableStatement stmtDelHist = null;
  private PreparedStatement stmtDelHistDelete = null;

  private CallableStatement stmtStdDel = null;

  private CallableStatement stmtWeighHist = null;
  private PreparedStatement stmtWeighHistDelete = null;
  private PreparedStatement stmtFindWeighHist = null;

  private PreparedStatement stmtFindFinMeth = null;

  private CallableStatement stmtWearer = null;
  private CallableStatement stmtWearerEmp = null;

  private CallableStatement stmtProdListDip = null;
  private CallableStatement stmtRentQtyAdj = null;

  private PreparedStatement stmtGetProductArticle = null;
  private PreparedStatement stmtGetProductParent = null;

  private CallableStatement stmtWO = null;
  private CallableStatement stmtWOL = null;
  private CallableStatement stmtWEforWO = null;
  private CallableStatement stmtFMforWOL = null;

  private CallableStatement stmtUpdateWorkOrderReasonCode = null;
  private CallableStatement stmtRemoveWO = null;

  /**
   * Starts at 0, and the SYSTEMUSER_ID parameters of the statements above are bound from user ids
   * like this one.
   */
  private long sysUserID = 0;

  private CallableStatement stmtUNIQUEITEM = null;
  private CallableStatement stmtUNIQUEITEMFIXEDINFO = null;
  private CallableStatement stmtUNIQUEITEMNONPOOL = null;
  private CallableStatement stmtUNIQUEITEMFLAG = null;
  private CallableStatement stmtUNIQUEITEMMODIFICATION = null;
  private CallableStatement stmtPRODUCTINFORMATION = null;
  private PreparedStatement stmtREMOVEUNIQUEITEM = null;
  private CallableStatement stmtWEARERINVENTORY = null;
  private PreparedStatement stmtUpdUNIQUEITEMNONPOOL = null;

  private CallableStatement stmtSCAN = null;
  private CallableStatement stmtSCANFLAG = null;
  private PreparedStatement stmtREMOVESCAN = null;
  private CallableStatement stmtSCANINFORMATION = null;

  private CallableStatement stmtRAGGEDITEM = null;

  private CallableStatement stmtCustomerForIH = null;
  private CallableStatement stmtDebtorForIH = null;
  private CallableStatement stmtUpdateCuttOffDate = null;

  private CallableStatement stmtFindPriority = null;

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

  IHelperMgr helperMgr;

  PDDescriptionObject pdProductLinkDescriptionObject;
  PDDescriptionObject pdWeighingCategoryLinkDescriptionObject;

  private IPDProductSizePerSupProduct pdProductSizePerSupProduct;

  /**
   * Starts true, so the first plant invoice frequency handled can be told apart from the ones that
   * follow.
   */
  boolean firstPlantInvoiceFrequency = true;

  /**
   * Five parameters in column order, with the acting system user and the timestamp last. A row is
   * keyed by product and country, matching the WHERE clause of MODIFY_PRODUCTTAX.
   */
  private static final String ADD_PRODUCTTAX = 
  "insert into PRODUCTTAX(PRODUCT_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  "values (?, ?, ?, ?, ?)";

  /**
   * Takes seven parameters: the five SET values in column order, then the old PRODUCT_ID and
   * COUNTRY_ID for the WHERE clause. The key columns are in the SET list too, so the caller binds
   * both keys twice, and can move a row to a new product or country by passing different old and
   * new values.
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
   * Five parameters in column order, keyed by product group and country as in
   * MODIFY_PRODUCTGROUPTAX.
   */
  private static final String ADD_PRODUCTGROUPTAX =
  "insert into PRODUCTGROUPTAX(PRODUCTGROUP_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?, ?)";

  /**
   * Same seven-parameter layout as MODIFY_PRODUCTTAX: five SET values, then the old
   * PRODUCTGROUP_ID and COUNTRY_ID that pick the row to change.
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
   * Five parameters in column order, keyed by weighing category and country as in
   * MODIFY_WEIGHINGCATEGORYTAX.
   */
  private static final String ADD_WEIGHINGCATEGORYTAX =
  "insert into WEIGHINGCATEGORYTAX(WEIGHINGCATEGORY_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?, ?)";

  /**
   * Same seven-parameter layout as MODIFY_PRODUCTTAX: five SET values, then the old
   * WEIGHINGCATEGORY_ID and COUNTRY_ID that pick the row to change.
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
   * Four parameters: product group, special charge, system user, timestamp. The pair of group and
   * charge is what REMOVE_PRODUCTGROUPCHARGE deletes by.
   */
  public static final String ADD_PRODUCTGROUPCHARGE =
  "insert into PRODUCTGROUPCHARGE(PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?)";

  /**
   * Deletes every row for the given group and charge pair. Two parameters, in that order.
   */
  public static final String REMOVE_PRODUCTGROUPCHARGE =
  "delete from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? and SPECIALCHARGE_ID = ?";

  /**
   * Four parameters: weighing category, special charge, system user, timestamp. The pair of
   * category and charge is what REMOVE_WEIGHINGCATEGORYCHARGE deletes by.
   */
  public static final String ADD_WEIGHINGCATEGORYCHARGE =
  "insert into WEIGHINGCATEGORYCHARGE " +
  "(WEIGHINGCATEGORY_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) " +
  " values (?, ?, ?, ?)";

  /**
   * Deletes every row for the given category and charge pair. Two parameters, in that order.
   */
  public static final String REMOVE_WEIGHINGCATEGORYCHARGE =
  "delete from WEIGHINGCATEGORYCHARGE where WEIGHINGCATEGORY_ID = ? and SPECIALCHARGE_ID = ?";

  /**
   * Static, so one reference is shared by every user of this class. It stays null until something
   * assigns it.
   */
  private static EnhancedConversionMgr thisEnhancedConversionMgr;

}
