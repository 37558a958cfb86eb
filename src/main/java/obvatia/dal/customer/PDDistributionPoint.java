package obvatia.dal.customer;

import java.sql.SQLException;

import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores DistributionPoint in table DISTRIBUTIONPOINT.
 */
public class PDDistributionPoint extends CustomerPersistenceDelegate implements IPDDistributionPoint {

	public PDDistributionPoint(Session session) {
		super(session);
	}

	/**
	 * The ID of the department's distribution point with the lowest number, 0 when it has none.
	 */
	public long getFirstDistributionPointOfDepartment(Transaction trans, long departmentID) throws ServerArchipelException {
		try {
			// Ordering by ID after the number keeps the pick fixed when two points share a number.
			// The last argument, 0, is the answer when no row matches.
			return queryLong(trans, "select DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT where DEPARTMENT_ID = ?"
				+ " order by DISTRIBUTIONPOINTNUMBER, DISTRIBUTIONPOINT_ID", new Object[] {new Long(departmentID)}, 0);
		} catch (SQLException e) {
			throw fail(e);
		}
	}
}
