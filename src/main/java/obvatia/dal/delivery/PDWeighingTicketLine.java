/*
 * Weighing ticket line delegate; it declares no methods, so IPDWeighingTicketLine is met wholly by
 * code inherited from PersistenceDelegate.
 */
package obvatia.dal.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores weighing ticket lines in WEIGHINGTICKETLINE.
 */
public class PDWeighingTicketLine extends PersistenceDelegate implements IPDWeighingTicketLine {

	public PDWeighingTicketLine(Session session) {
		super(session);
	}
}
