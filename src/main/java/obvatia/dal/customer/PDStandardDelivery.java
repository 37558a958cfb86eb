/*
 * All persistence is inherited from CustomerPersistenceDelegate; the constructor only passes the
 * session on.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores StandardDelivery in table STANDARDDELIVERY.
 */
public class PDStandardDelivery extends CustomerPersistenceDelegate implements IPDStandardDelivery {

	public PDStandardDelivery(Session session) {
		super(session);
	}
}
