package obvatia.dal.plant;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import obvatia.bl.plant.BusinessUnitActivities;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.IntegrityConstraintException;

/**
 * Stores the activities of a business unit in table BUSINESSUNITACTIVITIES, one row per business
 * unit and activity (a BusinessUnitActivities' ID is its ACTIVITY_ID).
 */
public class PDBusinessUnitActivities extends PersistenceDelegate implements IPDBusinessUnitActivities {

	public PDBusinessUnitActivities(Session session) {
		super(session);
	}

	/**
	 * Inserts the given BusinessUnitActivities of the business unit. An activity stored twice is
	 * refused with IntegrityConstraintException.
	 */
	public void storeAll(Transaction trans, long businessUnitID, ArrayList activities) throws Exception {
		// One statement serves every row. All four parameters are set again on each pass, so no
		// value carries over from the previous activity. Nothing is committed here; the caller's
		// transaction decides.
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"insert into BUSINESSUNITACTIVITIES (BUSINESSUNIT_ID, ACTIVITY_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP)"
				+ " values (?, ?, ?, ?, sysdate)");
		try {
			for (int i = 0; i < activities.size(); i++) {
				BusinessUnitActivities activity = (BusinessUnitActivities) activities.get(i);
				stmt.setLong(1, businessUnitID);
				stmt.setLong(2, activity.getID());
				if (activity.getInvoicedbyBussinesUnit() == null) {
					stmt.setNull(3, Types.NUMERIC);
				} else {
					stmt.setLong(3, activity.getInvoicedbyBussinesUnit().getID());
				}
				stmt.setLong(4, trans.getSysUserID());
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			// Rows inserted before the duplicate stay in the transaction. Any other SQL error is
			// rethrown unchanged.
			if (ExceptionHandlerServer.isUniqueViolation(e)) {
				throw new IntegrityConstraintException(e.getMessage());
			}
			throw e;
		} finally {
			// Closed on every path, also when an insert fails.
			stmt.close();
		}
	}
}
