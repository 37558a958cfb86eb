package obvatia.bl.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stock count schedules.
 */
public interface IStockCountingMgr {

	/**
	 * The session under which the removal runs.
	 */
	Session getSession();

	/**
	 * Removes every department of the stock count schedule with this ID.
	 */
	void removeAllStockCountSchedulesDepartments(long stockCountScheduleID) throws ServerArchipelException;
}
