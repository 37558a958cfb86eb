package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of stock count schedules with their days and departments.
 */
public interface IPDStockCountSchedule {

	/**
	 * In PDStockCountSchedule every failure is rethrown as ServerArchipelException, so createInfo
	 * never returns 0 for a failure.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Stores the days and departments of a schedule just created.
	 */
	void actionsAfterCreatePO(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Stores the days and departments of a schedule just stored.
	 */
	void actionsAfterStorePO(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Deletes only the department rows; the days and the schedule row stay.
	 */
	void removeAllStockCountSchedulesDepartments(Transaction trans, long stockCountScheduleID) throws Exception;
}
