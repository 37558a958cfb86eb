/*
 * Its constructor is its only member, so all its persistence and failure wrapping come from
 * CustomerPersistenceDelegate.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores CommunicationMethod in table COMMUNICATIONMETHOD.
 */
public class PDCommunicationMethod extends CustomerPersistenceDelegate implements IPDCommunicationMethod {

	public PDCommunicationMethod(Session session) {
		super(session);
	}
}
