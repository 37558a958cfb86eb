/*
 * Persists stock count schedules, with createInfo and storeInfo wrapping the inherited create and
 * store. Both after-hooks run the same routine to rewrite the schedule's child rows. Days are
 * fully replaced: the schedule's day rows are deleted, then one row per listed Day is inserted.
 * Departments are never deleted there; only entries flagged 'I' or 'U' are written, so rows for
 * departments no longer listed stay until removeAllStockCountSchedulesDepartments deletes them
 * all.
 */
package obvatia.dal.delivery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleDept;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores stock count schedules in STOCKCOUNTSCHEDULE, their days in STOCKCOUNTSCHEDULEDAY and
 * their departments in STOCKCOUNTSCHEDULEDEPT.
 */
public class PDStockCountSchedule extends PersistenceDelegate implements IPDStockCountSchedule {

	public PDStockCountSchedule(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return create(trans, obj);
		} catch (Exception e) {
			// If the handler returns instead of throwing, the caller gets 0 rather than create's
			// result.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return 0;
		}
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			store(trans, obj);
		} catch (Exception e) {
			// If the handler returns instead of throwing, the caller sees no error.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	public void actionsAfterCreatePO(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		storeDaysAndDepartments(trans, (StockCountSchedule) obj);
	}

	public void actionsAfterStorePO(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		storeDaysAndDepartments(trans, (StockCountSchedule) obj);
	}

	public void removeAllStockCountSchedulesDepartments(Transaction trans, long stockCountScheduleID) throws Exception {
		execute(trans.getConnection(), "delete from STOCKCOUNTSCHEDULEDEPT where STOCKCOUNTSCHEDULE_ID = ?", stockCountScheduleID);
	}

	/**
	 * Replaces the days of the schedule by its list; inserts the departments flagged 'I' and
	 * updates those flagged 'U'.
	 */
	private void storeDaysAndDepartments(Transaction trans, StockCountSchedule scs) throws ServerArchipelException {
		try {
			Connection con = trans.getConnection();
			// Deleting first makes the list authoritative: days 1 and 3 stored, then saved with
			// day 3 only, leaves one row.
			execute(con, "delete from STOCKCOUNTSCHEDULEDAY where STOCKCOUNTSCHEDULE_ID = ?", scs.getID());
			for (Iterator it = scs.getAllStockCountScheduleDays().iterator(); it.hasNext();) {
				Day day = (Day) it.next();
				PreparedStatement stmt = con.prepareStatement("insert into STOCKCOUNTSCHEDULEDAY (STOCKCOUNTSCHEDULEDAY_ID, "
					+ "STOCKCOUNTSCHEDULE_ID, DAY_ID, SYSTEMUSER_ID, TIMESTAMP) values (SEQ_STOCKCOUNTSCHEDULEDAY.nextval, ?, ?, ?, sysdate)");
				try {
					stmt.setLong(1, scs.getID());
					stmt.setLong(2, day.getID());
					stmt.setLong(3, trans.getSysUserID());
					stmt.executeUpdate();
				} finally {
					stmt.close();
				}
			}
			for (Iterator it = scs.getAllStockCountScheduleDept().iterator(); it.hasNext();) {
				StockCountScheduleDept dept = (StockCountScheduleDept) it.next();
				// Any flag other than 'I' or 'U' skips the department and leaves its row
				// untouched.
				boolean insert = dept.getDbFlag() == 'I';
				if (!insert && dept.getDbFlag() != 'U') {
					continue;
				}
				// Both statements bind the same four values at positions 1 to 4; the insert takes
				// its ID from the sequence, while the update needs the row's ID at position 5.
				PreparedStatement stmt = con.prepareStatement(insert
					? "insert into STOCKCOUNTSCHEDULEDEPT (STOCKCOUNTSCHEDULE_ID, DEPARTMENT_ID, SEQUENCENUMBER, SYSTEMUSER_ID, "
						+ "TIMESTAMP, STOCKCOUNTSCHEDULEDEPT_ID) values (?, ?, ?, ?, sysdate, SEQ_STOCKCOUNTSCHEDULEDEPT.nextval)"
					: "update STOCKCOUNTSCHEDULEDEPT set STOCKCOUNTSCHEDULE_ID = ?, DEPARTMENT_ID = ?, SEQUENCENUMBER = ?, "
						+ "SYSTEMUSER_ID = ?, TIMESTAMP = sysdate where STOCKCOUNTSCHEDULEDEPT_ID = ?");
				try {
					stmt.setLong(1, scs.getID());
					stmt.setLong(2, dept.getDepartment().getID());
					stmt.setShort(3, dept.getSequenceNumber());
					stmt.setLong(4, trans.getSysUserID());
					if (!insert) {
						stmt.setLong(5, dept.getID());
					}
					stmt.executeUpdate();
				} finally {
					stmt.close();
				}
			}
		} catch (Exception e) {
			// Failures from either loop go to ExceptionHandlerServer; whether they reach the
			// caller depends on that handler.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
