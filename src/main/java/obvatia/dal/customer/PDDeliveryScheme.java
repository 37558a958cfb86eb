/*
 * Declares nothing beyond a constructor; all persistence comes from CustomerPersistenceDelegate
 * with this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores DeliveryScheme in table DELIVERYSCHEME.
 */
public class PDDeliveryScheme extends CustomerPersistenceDelegate implements IPDDeliveryScheme {

	public PDDeliveryScheme(Session session) {
		super(session);
	}
}
