package obvatia.dal.customer;

import java.sql.SQLException;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores CustomerBillingInfo in table CUSTOMERBILLINGINFO, under the ID of its customer.
 */
public class PDCustomerBillingInfo extends CustomerPersistenceDelegate implements IPDCustomerBillingInfo {

	public PDCustomerBillingInfo(Session session) {
		super(session);
	}

	/**
	 * A new row takes the ID that obj already has (the customer's).
	 */
	protected long newID(Transaction trans, PersistentObject obj) {
		// No sequence is used, so creating twice for one customer reuses the same ID.
		return obj.getID();
	}

	/**
	 * Stores obj; throws NoDataFoundException when its customer has no billing info yet.
	 */
	public void store(Transaction trans, PersistentObject obj) throws ServerArchipelException, NoDataFoundException {
		long count;
		try {
			// count(*) always returns exactly one row, so the default of 0 is never what decides
			// the check.
			count = queryLong(trans, "select count(*) from CUSTOMERBILLINGINFO where CUSTOMERBILLINGINFO_ID = ?",
				new Object[] {new Long(obj.getID())}, 0);
		} catch (SQLException e) {
			throw fail(e);
		}
		if (count == 0) {
			throw new NoDataFoundException("CUSTOMERBILLINGINFO " + obj.getID());
		}
		// This is CustomerPersistenceDelegate's store, so failures still arrive as
		// ServerArchipelException.
		super.store(trans, obj);
	}
}
