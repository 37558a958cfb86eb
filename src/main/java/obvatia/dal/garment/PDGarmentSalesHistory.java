/*
 * Garment sales history delegate; IPDGarmentSalesHistory's create is inherited from
 * PersistenceDelegate, as this class declares no methods.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Garment sales history in GARMENTSALESHISTORY.
 */
public class PDGarmentSalesHistory extends PersistenceDelegate implements IPDGarmentSalesHistory {

	public PDGarmentSalesHistory(Session session) {
		super(session);
	}
}
