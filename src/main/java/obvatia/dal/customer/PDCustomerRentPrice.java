/*
 * Every persistence operation here is inherited from CustomerPersistenceDelegate; the constructor
 * only passes the session on.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerRentPrice in table CUSTOMERRENTPRICE.
 */
public class PDCustomerRentPrice extends CustomerPersistenceDelegate implements IPDCustomerRentPrice {

	public PDCustomerRentPrice(Session session) {
		super(session);
	}
}
