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
	 * Creates the row with the ID that obj already has (the customer's) and returns it.
	 */
	public long create(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		long id = obj.getID();
		long rowID = super.create(trans, obj);
		try {
			update(trans, "update CUSTOMERBILLINGINFO set CUSTOMERBILLINGINFO_ID = ? where CUSTOMERBILLINGINFO_ID = ?",
				new Object[] {new Long(id), new Long(rowID)});
		} catch (SQLException e) {
			throw fail(e);
		}
		obj.setID(id);
		return id;
	}

	/**
	 * Stores obj; throws NoDataFoundException when its customer has no billing info yet.
	 */
	public void store(Transaction trans, PersistentObject obj) throws ServerArchipelException, NoDataFoundException {
		long count;
		try {
			count = queryLong(trans, "select count(*) from CUSTOMERBILLINGINFO where CUSTOMERBILLINGINFO_ID = ?",
				new Object[] {new Long(obj.getID())}, 0);
		} catch (SQLException e) {
			throw fail(e);
		}
		if (count == 0) {
			throw new NoDataFoundException("CUSTOMERBILLINGINFO " + obj.getID());
		}
		super.store(trans, obj);
	}
}
