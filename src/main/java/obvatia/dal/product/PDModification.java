package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a Modification in table MODIFICATION and its descriptions in MODIFICATION_DESC.
 */
public class PDModification extends PersistenceDelegate implements IPDModification {

	/**
	 * Only hands the session to PersistenceDelegate.
	 */
	public PDModification(Session session) {
		super(session);
	}
}
