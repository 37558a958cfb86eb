/*
 * Holds a customer's sales price for a product and size, on top of the inherited price and start
 * date. The customer is written and read only as an ID.
 */
package obvatia.bl.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A sales price of a product of a customer, table CUSTOMERSALESPRICE.
 */
public class CustomerSalesPrice extends GenericPrice {

	private Customer customer;
	private Product product;
	private SizeDefinition sizeDefinition;

	public CustomerSalesPrice() {
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public long getCustomerID() {
		// When no customer has been set, the result is 0 instead of a null dereference.
		return customer == null ? 0 : customer.getID();
	}

	public void setCustomerID(long customerID) {
		// Builds a new Customer from the ID alone, discarding any customer object set before.
		customer = new Customer(customerID);
	}
}
