package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;

/**
 * Stores a BusinessUnit in table BUSINESSUNIT.
 */
public class PDBusinessUnit extends PersistenceDelegate implements IPDBusinessUnit {

	public PDBusinessUnit(Session session) {
		super(session);
	}

	/**
	 * Loads the business unit in a transaction of its own.
	 */
	public PersistentObject load(PersistentObject obj) throws Exception {
		// Stays null if getTransaction fails, and the finally block still runs.
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			return load(trans, obj);
		} finally {
			// Runs whether load succeeds or fails, so the transaction always goes back to the
			// manager.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Removes the links of the business unit to its activities (BUSINESSUNITACTIVITIES).
	 */
	public void removeBusinessUnitActivities(Transaction trans, long businessUnitID) throws Exception {
		// Removes only the links, not the business unit. Deleting no rows is not an error.
		execute(trans.getConnection(), "delete from BUSINESSUNITACTIVITIES where BUSINESSUNIT_ID = ?", businessUnitID);
	}
}
