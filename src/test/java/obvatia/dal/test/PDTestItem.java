package obvatia.dal.test;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * The generic persistence of the test bean TestItem.
 */
public class PDTestItem extends PersistenceDelegate implements IPDTestItem {

	/**
	 * All three interface methods come from PersistenceDelegate; this class adds none.
	 */
	public PDTestItem(Session session) {
		super(session);
	}
}
