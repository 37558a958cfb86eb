/*
 * All persistence is inherited from CustomerPersistenceDelegate; this class only binds that base
 * to a session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerWeightPrice in table CUSTOMERWEIGHTPRICE.
 */
public class PDCustomerWeightPrice extends CustomerPersistenceDelegate implements IPDCustomerWeightPrice {

	public PDCustomerWeightPrice(Session session) {
		super(session);
	}
}
