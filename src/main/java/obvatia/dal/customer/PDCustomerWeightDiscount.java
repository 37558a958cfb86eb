/*
 * Adds no behaviour of its own: all persistence is inherited from CustomerPersistenceDelegate for
 * this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerWeightDiscount in table CUSTOMERWEIGHTDISCOUNT.
 */
public class PDCustomerWeightDiscount extends CustomerPersistenceDelegate implements IPDCustomerWeightDiscount {

	public PDCustomerWeightDiscount(Session session) {
		super(session);
	}
}
