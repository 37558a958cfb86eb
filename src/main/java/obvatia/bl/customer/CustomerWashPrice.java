package obvatia.bl.customer;

/**
 * A wash price of a product of a customer, table CUSTOMERWASHPRICE.
 */
public class CustomerWashPrice extends GenericPrice {

	/**
	 * Points to a contract product line rather than to a customer and a product separately.
	 */
	private ProductListPerCustomer productListPerCustomer;

	public CustomerWashPrice() {
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}
}
