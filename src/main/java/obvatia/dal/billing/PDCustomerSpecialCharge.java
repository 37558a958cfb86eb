/*
 * Reads and writes CUSTOMERSPECIALCHARGE rows addressed by the customer's ID together with the
 * bean's own ID. Insert, update and select are written out by hand, and the inherited fill turns a
 * row into the bean. Each public method catches failures and passes them to
 * ExceptionHandlerServer.handle, except a missing row on load, which is rethrown as
 * NoDataFoundException. Statements are closed in finally through close.
 */
package obvatia.dal.billing;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Table CUSTOMERSPECIALCHARGE, keyed by (CUSTOMER_ID, SPECIALCHARGE_ID); the bean's ID is the
 * SPECIALCHARGE_ID, so no sequence is used.
 */
public class PDCustomerSpecialCharge extends PersistenceDelegate implements IPDCustomerSpecialCharge {

	public PDCustomerSpecialCharge(Session session) {
		super(session);
	}

	/**
	 * fill reads the bean's ID from this column, so a loaded bean's ID is its special charge's ID.
	 */
	protected String getIDColumn() {
		return "SPECIALCHARGE_ID";
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		CustomerSpecialCharge csc = (CustomerSpecialCharge) obj;
		PreparedStatement stmt = null;
		try {
			stmt = trans.getConnection().prepareStatement("insert into CUSTOMERSPECIALCHARGE (CUSTOMER_ID, SPECIALCHARGE_ID, "
				+ "OVERRULED, NEWAMOUNT, NEWPERCENTAGE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, sysdate)");
			// Binding order: customer 1, charge 2, the four values 3 to 6, user 7; TIMESTAMP is
			// sysdate.
			stmt.setLong(1, csc.getCustomer().getID());
			stmt.setLong(2, csc.getID());
			setValues(stmt, 3, csc);
			stmt.setLong(7, trans.getSysUserID());
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			close(stmt);
		}
		// No ID is generated; the bean's own ID is returned.
		return csc.getID();
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		CustomerSpecialCharge csc = (CustomerSpecialCharge) obj;
		PreparedStatement stmt = null;
		try {
			stmt = trans.getConnection().prepareStatement("update CUSTOMERSPECIALCHARGE set OVERRULED = ?, NEWAMOUNT = ?, "
				+ "NEWPERCENTAGE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = sysdate where CUSTOMER_ID = ? and SPECIALCHARGE_ID = ?");
			// Values take 1 to 4, then the user 5, and the two key parts 6 and 7 for the where
			// clause.
			setValues(stmt, 1, csc);
			stmt.setLong(5, trans.getSysUserID());
			stmt.setLong(6, csc.getCustomer().getID());
			stmt.setLong(7, csc.getID());
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			close(stmt);
		}
	}

	/**
	 * Fills obj from the row of its customer and special charge.
	 */
	public PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws NoDataFoundException, ServerArchipelException {
		CustomerSpecialCharge csc = (CustomerSpecialCharge) obj;
		PreparedStatement stmt = null;
		try {
			stmt = trans.getConnection().prepareStatement(
				"select * from CUSTOMERSPECIALCHARGE where CUSTOMER_ID = ? and SPECIALCHARGE_ID = ?");
			stmt.setLong(1, csc.getCustomer().getID());
			stmt.setLong(2, csc.getID());
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new NoDataFoundException("CUSTOMERSPECIALCHARGE " + csc.getCustomer().getID() + "/" + csc.getID());
			}
			fill(trans, rs, csc);
		} catch (NoDataFoundException e) {
			throw e;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			close(stmt);
		}
		return csc;
	}

	/**
	 * Binds four consecutive parameters from index: OVERRULED as 1 or 0, NEWAMOUNT, NEWPERCENTAGE,
	 * STARTDATE; index 3 fills 3 to 6.
	 */
	private static void setValues(PreparedStatement stmt, int index, CustomerSpecialCharge csc) throws SQLException {
		stmt.setInt(index, csc.isOverruled() ? 1 : 0);
		stmt.setDouble(index + 1, csc.getNewAmount());
		stmt.setDouble(index + 2, csc.getNewPercentage());
		stmt.setDate(index + 3, csc.getStartDate());
	}

	private static void close(PreparedStatement stmt) {
		try {
			// stmt is still null when prepareStatement failed.
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Closing a CUSTOMERSPECIALCHARGE statement failed");
		}
	}
}
