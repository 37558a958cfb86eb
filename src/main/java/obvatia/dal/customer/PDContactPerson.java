package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores ContactPerson in table CONTACTPERSON.
 */
public class PDContactPerson extends CustomerPersistenceDelegate implements IPDContactPerson {

	public PDContactPerson(Session session) {
		super(session);
	}

	/**
	 * Stores cp; whatever handle says, a failure reaches the caller as ServerArchipelException.
	 */
	public void store(Transaction trans, PersistentObject obj, boolean handle) throws ServerArchipelException {
		// This calls the two-argument store, not itself. Overload resolution picks
		// store(Transaction, PersistentObject), so there is no recursion.
		store(trans, obj);
	}
}
