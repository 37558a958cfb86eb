/*
 * Flag delegate; the create and getCollection that IPDFlag requires are inherited unchanged from
 * PersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Flags in FLAG.
 */
public class PDFlag extends PersistenceDelegate implements IPDFlag {

	public PDFlag(Session session) {
		super(session);
	}
}
