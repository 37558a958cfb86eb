/*
 * Its constructor is its only member, so all its persistence and failure wrapping come from
 * CustomerPersistenceDelegate.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CustomerActivities in table CUSTOMERACTIVITIES.
 */
public class PDCustomerActivities extends CustomerPersistenceDelegate implements IPDCustomerActivities {

	public PDCustomerActivities(Session session) {
		super(session);
	}
}
