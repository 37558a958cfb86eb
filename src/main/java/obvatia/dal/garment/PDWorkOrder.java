/*
 * Work order delegate; IPDWorkOrder declares nothing, so all behaviour is inherited from
 * PersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Work orders in WORKORDER.
 */
public class PDWorkOrder extends PersistenceDelegate implements IPDWorkOrder {

	public PDWorkOrder(Session session) {
		super(session);
	}
}
