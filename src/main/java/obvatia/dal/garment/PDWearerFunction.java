/*
 * Wearer function delegate; IPDWearerFunction declares nothing, so all behaviour is inherited from
 * PersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Wearer functions in WEARERFUNCTION.
 */
public class PDWearerFunction extends PersistenceDelegate implements IPDWearerFunction {

	public PDWearerFunction(Session session) {
		super(session);
	}
}
