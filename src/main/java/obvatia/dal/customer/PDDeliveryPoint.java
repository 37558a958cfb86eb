/*
 * Declares nothing beyond a constructor; all persistence comes from CustomerPersistenceDelegate
 * with this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores DeliveryPoint in table DELIVERYPOINT.
 */
public class PDDeliveryPoint extends CustomerPersistenceDelegate implements IPDDeliveryPoint {

	public PDDeliveryPoint(Session session) {
		super(session);
	}
}
