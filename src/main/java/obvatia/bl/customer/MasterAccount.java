package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The master account a customer belongs to; its ID is the ID of a customer.
 */
public class MasterAccount extends PersistentObject {

	public MasterAccount() {
	}

	/**
	 * Wraps a customer's ID and holds no other state.
	 */
	public MasterAccount(long id) {
		super(id);
	}
}
