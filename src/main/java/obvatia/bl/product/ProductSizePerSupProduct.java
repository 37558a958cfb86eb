package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A product size delivered as a supplier product, table PRODUCTSIZEPERSUPPRODUCT.
 */
public class ProductSizePerSupProduct extends PersistentObject {

	private SupplierProduct supplierProduct;
	private Product product;
	/**
	 * Typed ProductSize, not SizeDefinition as in PackContents, despite the field name.
	 */
	private ProductSize sizeDefinition;
	private transient char dbFlag = 'I';

	public ProductSizePerSupProduct() {
	}

	public ProductSizePerSupProduct(long id) {
		super(id);
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(ProductSize sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	/**
	 * The ID of the supplier product; -1 while it has none yet.
	 */
	public void setSupplierProductID(long supplierProductID) {
		// Builds a new SupplierProduct holding only the ID, replacing any earlier one. An ID of -1
		// still creates an object.
		this.supplierProduct = new SupplierProduct(supplierProductID);
	}
}
