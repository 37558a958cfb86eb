package obvatia.dal.plant;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores an Employee in table EMPLOYEE.
 */
public class PDEmployee extends PersistenceDelegate implements IPDEmployee {

	/**
	 * Only passes the session on; everything else is inherited from PersistenceDelegate.
	 */
	public PDEmployee(Session session) {
		super(session);
	}
}
