package obvatia.dal.plant;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a FormLayout in table FORMLAYOUT and its descriptions in FORMLAYOUT_DESC.
 */
public class PDFormLayout extends PersistenceDelegate implements IPDFormLayout {

	/**
	 * Only passes the session on; everything else is inherited from PersistenceDelegate.
	 */
	public PDFormLayout(Session session) {
		super(session);
	}
}
