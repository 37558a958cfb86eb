package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores CustomerPrepCharge in table CUSTOMERPREPCHARGE (one row per customer and start date).
 */
public class PDCustomerPrepCharge extends CustomerPersistenceDelegate implements IPDCustomerPrepCharge {

	public PDCustomerPrepCharge(Session session) {
		super(session);
	}

	/**
	 * Creates obj; whatever handle says, a failure (also a second row for the same customer and
	 * start date) reaches the caller as ServerArchipelException.
	 */
	public long create(Transaction trans, PersistentObject obj, boolean handle) throws ServerArchipelException {
		// This calls the two-argument create, not itself. handle is dropped, and no
		// UniqueConstrainedException is ever thrown from here.
		return create(trans, obj);
	}
}
