/*
 * Adds no behaviour of its own: all persistence is inherited from CustomerPersistenceDelegate for
 * this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores DiscountListPerCustomer in table DISCOUNTLISTPERCUSTOMER.
 */
public class PDDiscountListPerCustomer extends CustomerPersistenceDelegate implements IPDDiscountListPerCustomer {

	public PDDiscountListPerCustomer(Session session) {
		super(session);
	}
}
