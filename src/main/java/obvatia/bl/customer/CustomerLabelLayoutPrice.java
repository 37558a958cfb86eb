package obvatia.bl.customer;

/**
 * The price of a code or name label for a customer, table CUSTOMERLABELLAYOUTPRICE.
 */
public class CustomerLabelLayoutPrice extends GenericPrice {

	private Customer customer;
	/**
	 * A plain int code; the setter stores any value without a range check.
	 */
	private int labelType;

	public CustomerLabelLayoutPrice() {
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}
}
