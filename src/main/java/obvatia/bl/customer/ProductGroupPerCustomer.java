/*
 * Links a customer to a product group for invoicing. It holds an active flag, an invoice grouping
 * code and a custom code and description. Customer and product group can be read back; the other
 * fields can only be set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.ProductGroup;

/**
 * A product group as a customer is invoiced for it, table PRODUCTGROUPPERCUSTOMER.
 */
public class ProductGroupPerCustomer extends PersistentObject {

	private Customer customer;
	private ProductGroup productGroup;
	private boolean active;
	/**
	 * Held as a free string; the class puts no check on its format.
	 */
	private String invoiceGroupingCode;
	/**
	 * Stored apart from the product group's own data, so the customer's version does not change
	 * the group.
	 */
	private String customCode;
	/**
	 * Like customCode, it holds a value specific to this customer.
	 */
	private String customDescription;

	public ProductGroupPerCustomer() {
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setInvoiceGroupingCode(String invoiceGroupingCode) {
		this.invoiceGroupingCode = invoiceGroupingCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}
}
