/*
 * Finishing code delegate bound to a session; IPDFinishingCode declares nothing, so all behaviour
 * is inherited from PersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Finishing codes in FINISHINGCODE.
 */
public class PDFinishingCode extends PersistenceDelegate implements IPDFinishingCode {

	public PDFinishingCode(Session session) {
		super(session);
	}
}
