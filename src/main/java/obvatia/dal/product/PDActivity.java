package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores an Activity in table ACTIVITY and its descriptions in ACTIVITY_DESC.
 */
public class PDActivity extends PersistenceDelegate implements IPDActivity {

	/**
	 * Only hands the session to PersistenceDelegate.
	 */
	public PDActivity(Session session) {
		super(session);
	}
}
