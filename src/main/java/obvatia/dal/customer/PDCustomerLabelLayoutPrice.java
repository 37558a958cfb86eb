/*
 * Adds nothing of its own: all persistence comes from CustomerPersistenceDelegate, bound to the
 * given session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerLabelLayoutPrice in table CUSTOMERLABELLAYOUTPRICE.
 */
public class PDCustomerLabelLayoutPrice extends CustomerPersistenceDelegate implements IPDCustomerLabelLayoutPrice {

	public PDCustomerLabelLayoutPrice(Session session) {
		super(session);
	}
}
