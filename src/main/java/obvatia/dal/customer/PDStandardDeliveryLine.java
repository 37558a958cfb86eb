/*
 * All persistence is inherited from CustomerPersistenceDelegate; the constructor only passes the
 * session on.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores StandardDeliveryLine in table STANDARDDELIVERYLINE.
 */
public class PDStandardDeliveryLine extends CustomerPersistenceDelegate implements IPDStandardDeliveryLine {

	public PDStandardDeliveryLine(Session session) {
		super(session);
	}
}
