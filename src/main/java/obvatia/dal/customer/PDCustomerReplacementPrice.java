/*
 * Adds no behaviour of its own: all persistence is inherited from CustomerPersistenceDelegate for
 * this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerReplacementPrice in table CUSTOMERREPLACEMENTPRICE.
 */
public class PDCustomerReplacementPrice extends CustomerPersistenceDelegate implements IPDCustomerReplacementPrice {

	public PDCustomerReplacementPrice(Session session) {
		super(session);
	}
}
