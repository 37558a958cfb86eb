/*
 * Stockroom location delegate; IPDStockRoomLocation's create is inherited from PersistenceDelegate
 * without change.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stockroom locations in STOCKROOMLOCATION.
 */
public class PDStockRoomLocation extends PersistenceDelegate implements IPDStockRoomLocation {

	public PDStockRoomLocation(Session session) {
		super(session);
	}
}
