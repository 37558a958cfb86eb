/*
 * Declares nothing beyond a constructor; all persistence comes from CustomerPersistenceDelegate
 * with this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores NonBusinessDay in table NONBUSINESSDAY.
 */
public class PDNonBusinessDay extends CustomerPersistenceDelegate implements IPDNonBusinessDay {

	public PDNonBusinessDay(Session session) {
		super(session);
	}
}
