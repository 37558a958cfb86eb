package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores Address in table ADDRESS.
 */
public class PDAddress extends CustomerPersistenceDelegate implements IPDAddress {

	/**
	 * No overrides: create, store and their Info forms all come from CustomerPersistenceDelegate.
	 */
	public PDAddress(Session session) {
		super(session);
	}
}
