package obvatia.bl.customer;

/**
 * A rent price of a product of a customer, table CUSTOMERRENTPRICE.
 */
public class CustomerRentPrice extends GenericPrice {

	/**
	 * Tied to a contract product line, not to the customer directly.
	 */
	private ProductListPerCustomer productListPerCustomer;
	/**
	 * A plain int code, stored without a range check.
	 */
	private int typeOfRent;

	public CustomerRentPrice() {
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public void setTypeOfRent(int typeOfRent) {
		this.typeOfRent = typeOfRent;
	}
}
