/*
 * Weighing ticket delegate; it declares no methods, so IPDWeighingTicket is met wholly by code
 * inherited from PersistenceDelegate.
 */
package obvatia.dal.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores weighing tickets in WEIGHINGTICKET.
 */
public class PDWeighingTicket extends PersistenceDelegate implements IPDWeighingTicket {

	public PDWeighingTicket(Session session) {
		super(session);
	}
}
