package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer in the history tables, table CUSTOMER_LINK. Its ID is the ID of the customer.
 */
public class CustomerLink extends PersistentObject {

	/**
	 * This class has no setter for it, so a new CustomerLink reads 0.
	 */
	private long customerNumber;

	public CustomerLink() {
	}

	public CustomerLink(long id) {
		super(id);
	}

	public long getCustomerNumber() {
		return customerNumber;
	}
}
