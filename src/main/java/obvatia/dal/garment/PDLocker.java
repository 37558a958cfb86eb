package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Lockers in LOCKER.
 */
public class PDLocker extends PersistenceDelegate implements IPDLocker {

	/**
	 * Every operation is the one inherited from PersistenceDelegate.
	 */
	public PDLocker(Session session) {
		super(session);
	}
}
