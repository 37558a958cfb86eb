/*
 * Stockroom delegate; IPDStockRoom's create is inherited from PersistenceDelegate without change.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stockrooms in STOCKROOM.
 */
public class PDStockRoom extends PersistenceDelegate implements IPDStockRoom {

	public PDStockRoom(Session session) {
		super(session);
	}
}
