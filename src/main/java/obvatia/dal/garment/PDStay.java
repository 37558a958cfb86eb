/*
 * Stay delegate; IPDStay's getCollection is inherited from PersistenceDelegate unchanged.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stays in STAY.
 */
public class PDStay extends PersistenceDelegate implements IPDStay {

	public PDStay(Session session) {
		super(session);
	}
}
