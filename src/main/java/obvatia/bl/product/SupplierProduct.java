/*
 * Bean for one supplier's offer of a product. It holds the supplier codes, delivery days, minimum
 * order and box quantities, and unique and active flags. It also keeps the product sizes it covers
 * and its purchase prices. Product sizes are added one at a time through addProductSize into a
 * list created with the object, while purchase prices arrive as a whole list through a setter.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;

/**
 * A product size as one supplier delivers it, table SUPPLIERPRODUCT, with its sizes and purchase prices.
 */
public class SupplierProduct extends PersistentObject {

	private Supplier supplier;
	private String supplierProductCode;
	private String supplierSizeCode;
	private long deliveryDays;
	private long minOrderQty;
	private long boxQuantity;
	private boolean uniqueProduct;
	private boolean active;
	/**
	 * Created at construction and without a setter, so addProductSize never hits a null list.
	 */
	private ArrayList allProductSizes = new ArrayList();
	/**
	 * Unlike the size list, this one stays null until setAllPurchasePrices is called.
	 */
	private ArrayList allPurchasePrices;

	public SupplierProduct() {
	}

	public SupplierProduct(long id) {
		super(id);
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public void setSupplierProductCode(String supplierProductCode) {
		this.supplierProductCode = supplierProductCode;
	}

	public void setSupplierSizeCode(String supplierSizeCode) {
		this.supplierSizeCode = supplierSizeCode;
	}

	public void setDeliveryDays(long deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public void setMinOrderQty(long minOrderQty) {
		this.minOrderQty = minOrderQty;
	}

	public void setBoxQuantity(long boxQuantity) {
		this.boxQuantity = boxQuantity;
	}

	/**
	 * The setter is named setUnique, but it writes the uniqueProduct field.
	 */
	public void setUnique(boolean uniqueProduct) {
		this.uniqueProduct = uniqueProduct;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the live list, so changes made by a caller alter this object.
	 */
	public ArrayList getAllProductSizes() {
		return allProductSizes;
	}

	public ArrayList getAllPurchasePrices() {
		return allPurchasePrices;
	}

	public void setAllPurchasePrices(ArrayList allPurchasePrices) {
		this.allPurchasePrices = allPurchasePrices;
	}

	/**
	 * Appends the entry without checking for duplicates, so adding the same
	 * ProductSizePerSupProduct twice stores it twice.
	 */
	public void addProductSize(ProductSizePerSupProduct productSize) {
		allProductSizes.add(productSize);
	}
}
