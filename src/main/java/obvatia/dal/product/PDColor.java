package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a Color in table COLOR and its descriptions in COLOR_DESC.
 */
public class PDColor extends PersistenceDelegate implements IPDColor {

	/**
	 * Only hands the session to PersistenceDelegate.
	 */
	public PDColor(Session session) {
		super(session);
	}
}
