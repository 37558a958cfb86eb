package obvatia.dal.customer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores Department in table DEPARTMENT, and its delivery days in DEPARTMENTDELIVERYDAY.
 */
public class PDDepartment extends CustomerPersistenceDelegate implements IPDDepartment {

	public PDDepartment(Session session) {
		super(session);
	}

	/**
	 * Replaces the department's delivery days by deliveryDays (DeliveryDay objects, whose ID is the
	 * day's); null leaves the department without delivery days.
	 */
	public void storeDeliveryDays(Transaction trans, long departmentID, ArrayList deliveryDays) throws ServerArchipelException {
		try {
			// Deletes first, so the inserts below replace the old days instead of adding to them.
			// This runs even when deliveryDays is null, which is how null clears them.
			update(trans, "delete from DEPARTMENTDELIVERYDAY where DEPARTMENT_ID = ?", new Object[] {new Long(departmentID)});
			if (deliveryDays == null) {
				return;
			}
			for (Iterator it = deliveryDays.iterator(); it.hasNext();) {
				DeliveryDay day = (DeliveryDay) it.next();
				// One row per day in the list. The row ID comes from the sequence and the time
				// from the database clock, and the delivery type is written as text.
				update(trans, "insert into DEPARTMENTDELIVERYDAY (DEPARTMENTDELIVERYDAY_ID, DEPARTMENT_ID, DAY_ID,"
					+ " DELIVERYTYPE, SYSTEMUSER_ID, TIMESTAMP) values (SEQ_DEPARTMENTDELIVERYDAY.nextval, ?, ?, ?, ?, sysdate)", new Object[] {new Long(departmentID), new Long(day.getID()),
					String.valueOf(day.getDeliveryType()), new Long(trans.getSysUserID())});
			}
		} catch (SQLException e) {
			throw fail(e);
		}
	}
}
