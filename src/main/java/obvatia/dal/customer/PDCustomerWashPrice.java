/*
 * All persistence is inherited from CustomerPersistenceDelegate; this class only binds that base
 * to a session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerWashPrice in table CUSTOMERWASHPRICE.
 */
public class PDCustomerWashPrice extends CustomerPersistenceDelegate implements IPDCustomerWashPrice {

	public PDCustomerWashPrice(Session session) {
		super(session);
	}
}
