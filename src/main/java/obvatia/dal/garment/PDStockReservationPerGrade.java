/*
 * Stock reservation per grade delegate; the create and store of its interface are inherited from
 * PersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stock reservations per grade in STOCKRESERVATIONPERGRADE.
 */
public class PDStockReservationPerGrade extends PersistenceDelegate implements IPDStockReservationPerGrade {

	public PDStockReservationPerGrade(Session session) {
		super(session);
	}
}
