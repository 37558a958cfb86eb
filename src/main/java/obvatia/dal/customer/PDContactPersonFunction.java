/*
 * Its constructor is its only member, so all its persistence and failure wrapping come from
 * CustomerPersistenceDelegate.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores ContactPersonFunction in table CONTACTPERSONFUNCTION.
 */
public class PDContactPersonFunction extends CustomerPersistenceDelegate implements IPDContactPersonFunction {

	public PDContactPersonFunction(Session session) {
		super(session);
	}
}
