/*
 * Every persistence operation here is inherited from CustomerPersistenceDelegate; the constructor
 * only hands over the session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerRepairPrice in table CUSTOMERREPAIRPRICE.
 */
public class PDCustomerRepairPrice extends CustomerPersistenceDelegate implements IPDCustomerRepairPrice {

	public PDCustomerRepairPrice(Session session) {
		super(session);
	}
}
