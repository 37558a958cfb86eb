package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a PackContents line in table PACKCONTENTS.
 */
public class PDPackContents extends PersistenceDelegate implements IPDPackContents {

	/**
	 * Only hands the session to PersistenceDelegate.
	 */
	public PDPackContents(Session session) {
		super(session);
	}
}
