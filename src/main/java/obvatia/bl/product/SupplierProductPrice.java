/*
 * Bean for one purchase price of a supplier product, valid from a start date, with a transient row
 * flag that defaults to 'I'.
 */
package obvatia.bl.product;

import java.util.Date;

import obvatia.bl.PersistentObject;

/**
 * A purchase price of a supplier product, table SUPPLIERPRODUCTPRICE.
 */
public class SupplierProductPrice extends PersistentObject {

	private SupplierProduct supplierProduct;
	private double price;
	/**
	 * A java.util.Date is mutable and only the reference is stored, so if the caller changes that
	 * Date afterwards, this price changes with it.
	 */
	private Date startDate;
	/**
	 * The field is transient, so it is left out when the object is serialized.
	 */
	private transient char dbFlag = 'I';

	public SupplierProductPrice() {
	}

	public SupplierProductPrice(long id) {
		super(id);
	}

	public void setSupplierProduct(SupplierProduct supplierProduct) {
		this.supplierProduct = supplierProduct;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
