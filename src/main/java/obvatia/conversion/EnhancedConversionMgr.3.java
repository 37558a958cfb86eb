package obvatia.conversion;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.PlantInvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDPlantInvoiceFrequency;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.dal.product.IPDModificationGroup;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDProductSizePerSupProduct;
import obvatia.dal.product.IPDSupplierProduct;
import obvatia.dal.product.IPDSupplierProductPrice;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.util.ABSUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class EnhancedConversionMgr {

  protected Session session = null;

  //for customer debtor reference update
  private Connection con = null;
	private CallableStatement stmtCustDebtor = null;
	private long sysUserID = 0;
  
  IPDProduct pdProduct = null;
  IPDProductGroup pdProductGroup = null;
  IPDWeighingCategory pdWeighingCategory = null;
  IPDModificationGroup pdModificationGroup = null;
  IPDProductSize pdProductSize = null;
  IPDProductFinishingMethod pdProductFinishingMethod = null;
  IPDCustomer pdCustomer = null;
  IPDPriceListPerCustomer pdPriceListPerCustomer = null;
  IPDTaxGroup pdTaxGroup = null;
  IPDSpecialCharge pdSpecialCharge = null;
  IPDCustomerBillingInfo pdCustomerBillingInfo = null;
  IPDPlantInvoiceFrequency pdPlantInvoiceFrequency = null;
  IPDSupplierProduct pdSupplierProduct = null;
  IPDSupplierProductPrice pdSupplierProductPrice = null;
  private IPDProductSizePerSupProduct pdProductSizePerSupProduct = null;

  boolean firstPlantInvoiceFrequency = true;

  private static EnhancedConversionMgr thisEnhancedConversionMgr;

  /**
   * The session is used only on the first call; later calls return the same instance and ignore
   * their argument, so all callers share its fields and the firstPlantInvoiceFrequency flag.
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
 	
  public void addProduct(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Product product = (Product)obj;
		pdProduct.createInfo(trans, obj);
		pdProductSize.storeAll(trans, product.getID(), product.getAllProductSizes());
		pdProductFinishingMethod.storeAll(
			trans,
			product.getID(),
			product.getAllProductFinishingMethods());

		// The UPDATE runs first; when it finds no matching row, the same tax groups are written
		// with the INSERT. The last argument tells which SQL form the parameters must fit.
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
  
	public void addSupplierProducts(Transaction trans, ArrayList allProductSizes) throws ServerArchipelException {
		if (allProductSizes == null)
			return;
		Iterator it = allProductSizes.iterator();
		ProductSize productSize;
		SupplierProduct supplierProduct;
		while (it.hasNext()) {
			productSize = (ProductSize)it.next();
			// Only the first supplier of each size is saved. A null or empty supplier list skips
			// the size.
			if (productSize.getAllSuppliers() != null && productSize.getAllSuppliers().size() > 0) {
				//here we just need to get one supplier
				supplierProduct = (SupplierProduct)productSize.getAllSuppliers().get(0);
				try {
					// The generated ID must be set before the prices and sizes are stored, because
					// both are keyed by it.
					supplierProduct.setID(pdSupplierProduct.create(trans, supplierProduct, false));
					pdSupplierProductPrice.storeAll(trans, supplierProduct.getID(), supplierProduct.getAllPurchasePrices());
					pdProductSizePerSupProduct.storeAll(trans, supplierProduct.getID(), supplierProduct.getAllProductSizes());
				} catch (UniqueConstrainedException uce) {
				}
			}
		}
	}
  
  public void updateProduct(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Product product = (Product)obj;
		pdProduct.storeInfo(trans, obj);
		// Sizes and finishing methods are removed and then stored again, so the saved set matches
		// the product exactly, with no stale entries.
		pdProductSize.removeAll(trans, product.getID());
		pdProductSize.storeAll(trans, product.getID(), product.getAllProductSizes());
		pdProductFinishingMethod.removeAll(trans, product.getID());
		pdProductFinishingMethod.storeAll(
			trans,
			product.getID(),
			product.getAllProductFinishingMethods());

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
		// Supplier products of the new sizes are added, and ones that already exist are skipped
		// through the unique-constraint catch.
		addSupplierProducts(trans, product.getAllProductSizes());
  }
 	
  public void addProductGroup(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ProductGroup product = (ProductGroup)obj;
		pdProductGroup.createInfo(trans, obj);
		// A new product group cannot have tax rows yet, so it inserts directly without trying an
		// update first.
		pdTaxGroup.updateRelatedTaxGroups(
			trans,
			"insert into PRODUCTGROUPTAX(PRODUCTGROUP_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?, ?)",
			product.getID(),
			product.getTaxGroups(),
			false);
		// The insert and delete statements are both passed so that charges can be added and
		// removed to match getSpecialCharges.
		pdSpecialCharge.updateRelatedChildren(
			trans,
			"insert into PRODUCTGROUPCHARGE(PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?)",
			"delete from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? and SPECIALCHARGE_ID = ?",
			product.getID(),
			product.getSpecialCharges());
  }
 	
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
  	pdSpecialCharge.updateRelatedChildren(
  		trans,
			"insert into PRODUCTGROUPCHARGE(PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (?, ?, ?, ?)",
			"delete from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? and SPECIALCHARGE_ID = ?",
			product.getID(),
			product.getSpecialCharges());
  }
  
  public void addWeighingCategory(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		WeighingCategory product = (WeighingCategory)obj;
		pdWeighingCategory.createInfo(trans, obj);
		// A new weighing category has no tax rows yet, so it inserts directly.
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
 
  public void addModificationGroup(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ModificationGroup modificationGroup = (ModificationGroup)obj;
		pdModificationGroup.createInfo(trans, obj);
		pdModificationGroup.addAllModifications(trans, modificationGroup.getID(), modificationGroup.getModifications());
  }
  
  public void updateModificationGroup(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ModificationGroup modificationGroup = (ModificationGroup)obj;
		pdModificationGroup.storeInfo(trans, obj);
		// Removing before adding lets an update reuse the insert logic without duplicate
		// modification rows.
		pdModificationGroup.removeAllModifications(trans, modificationGroup.getID(), modificationGroup.getModifications());
		pdModificationGroup.addAllModifications(trans, modificationGroup.getID(), modificationGroup.getModifications());
  }
  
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
			// The first handler call with false turns the SQL error into a typed exception, so a
			// duplicate key can be told apart from other failures and skipped.
			try {
				ExceptionHandlerServer.handle(e, false, Locale.getDefault());
			} catch (UniqueConstrainedException uce) {
				//an already existing row is ignored
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}
		}
	}	
	
	public long addCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Customer customer = (Customer)obj;
		long customerID = pdCustomer.createInfo(trans, customer);
		// Billing info is saved only for customers who are their own debtor. It gets the new
		// customer's ID, so both records share one key.
		if (customer.isOwnDebtor() && customer.getCustomerBillingInfo() != null)	{
			customer.getCustomerBillingInfo().setID(customerID);
			pdCustomerBillingInfo.create(trans, customer.getCustomerBillingInfo());
		}
		try {
			PlantInvoiceFrequency plantinvoicefrequency = new PlantInvoiceFrequency();
			plantinvoicefrequency.setPlant(new Plant(session.getCurrentBusinessUnit().getPlant().getID()));
			plantinvoicefrequency.setInvoiceFrequency(new InvoiceFrequency(customer.getInvoiceFrequency().getID()));
			// The plant frequency takes the invoice frequency's own ID, so each frequency maps to
			// one row per plant, and a repeat raises the unique constraint that is caught below.
			plantinvoicefrequency.setID(customer.getInvoiceFrequency().getID());
			// Only the first create that succeeds in this instance is marked as the default
			// frequency. A duplicate skips the flag reset, so the next customer still tries to be
			// the default.
			plantinvoicefrequency.setDefaultFrequency(firstPlantInvoiceFrequency);
			plantinvoicefrequency.setDocumentType(1);
			pdPlantInvoiceFrequency.create(trans, plantinvoicefrequency, false);
			firstPlantInvoiceFrequency = false;
		} catch (UniqueConstrainedException uce) {
			//an already existing plant invoice frequency is ignored
		}
		return customerID;
	}
	
	public void updateCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		Customer customer = (Customer)obj;
		pdCustomer.storeInfo(trans, customer);
		if (customer.isOwnDebtor() && customer.getCustomerBillingInfo() != null) {
			customer.getCustomerBillingInfo().setID(customer.getID());
			// Store first and create only when no row exists yet; this covers customers who became
			// their own debtor after they were first added.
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
			// Updates never create a default frequency; only addCustomer can.
			pdPlantInvoiceFrequency.create(trans, plantinvoicefrequency, false);
		} catch (UniqueConstrainedException uce) {
			//an already existing plant invoice frequency is ignored
		}
	}
	
	/**
	 * Must be called before updateCustomerWithDebtor; it also sets sysUserID, which
	 * createProductFinishingMethod writes into each row.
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
	 * Closes only the statement; the connection belongs to the transaction.
	 */
	public void closeCustomerStatements() throws ServerArchipelException, Exception {
		if (stmtCustDebtor != null)
				stmtCustDebtor.close();
	}
	
	/**
	 * Reuses the statement prepared by prepareCustomerStatements, so it runs on that transaction's
	 * connection, not on the trans passed here.
	 */
	public void updateCustomerWithDebtor(Transaction trans, long customerID, long debtorID) throws ServerArchipelException {
		try {
			// The parameter indexes follow the placeholders in the prepared UPDATE: debtor, user,
			// timestamp, then the customer ID in the WHERE clause.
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
	 * The order of the create calls matters because one customerPrice object is changed and saved
	 * again for every row. Each step must set the price type, the general list and the priority,
	 * or it inherits them from the step before.
	 */
	public void updatePriceListPerCustomer(
		Transaction trans, PersistentObject obj, PersistentObject objAux, boolean preferGeneralWashPrice, long generalWashPriceListID, long generalSalesPriceListID, long generalReplacementPriceListID)
		throws ServerArchipelException {
		PriceListPerCustomer customerPrice = (PriceListPerCustomer)obj;
		GeneralPriceList generalPrice = (GeneralPriceList)objAux;
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		Calendar cal = Calendar.getInstance();
		// Every row gets the same fixed start date and ABSUtil.getABSMaxDate() as its end date, so
		// the generated lists have no real time limit.
		cal.set(2002, Calendar.JANUARY, 1);
		customerPrice.setDateActive(new java.sql.Date(cal.getTime().getTime()));
		cal.setTime(ABSUtil.getABSMaxDate());
		customerPrice.setDateInactive(new java.sql.Date(cal.getTime().getTime()));

		// Deleting every existing row for the customer first means a repeated run rebuilds the
		// same set of rows instead of adding duplicates.
		try {
			//clean all the price lists of the customer first
			stmt =
				con.prepareStatement("delete from PRICELISTPERCUSTOMER where CUSTOMER_ID = ?");
			stmt.setLong(1, customerPrice.getCustomer().getID());
			stmt.executeUpdate();

			//own price list of type 1
			customerPrice.setPriceType((short)1);
			customerPrice.setGeneralPriceList(null);
			// The own list and the general list of one type always get opposite priorities. With
			// preferGeneralWashPrice true, the general list gets 1 and the own list gets 2; with
			// false, the reverse.
			customerPrice.setPriority(
				preferGeneralWashPrice ? (short)2 : (short)1);
			pdPriceListPerCustomer.create(trans, customerPrice);

			//general price list of type 1 if selected
			if (generalWashPriceListID > -1)
			{				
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
			customerPrice.setPriority((short)1);
			pdPriceListPerCustomer.create(trans, customerPrice);
			
			//own price list of type 4
			customerPrice.setPriceType((short)4);
			customerPrice.setGeneralPriceList(null);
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
				pdPriceListPerCustomer.create(trans, customerPrice);
			}
			
			//general price list of type 3 is always added
 			generalPrice.setID(generalReplacementPriceListID);
			customerPrice.setPriceType((short)3);
			customerPrice.setGeneralPriceList(generalPrice);
			customerPrice.setPriority((short)2);
			pdPriceListPerCustomer.create(trans, customerPrice);
			
			//own price list of type 5
			customerPrice.setPriceType((short)5);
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
 
}
