/*
 * Every persistence operation here is inherited from CustomerPersistenceDelegate; the constructor
 * only passes the session on.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerSalesPrice in table CUSTOMERSALESPRICE.
 */
public class PDCustomerSalesPrice extends CustomerPersistenceDelegate implements IPDCustomerSalesPrice {

	public PDCustomerSalesPrice(Session session) {
		super(session);
	}
}
