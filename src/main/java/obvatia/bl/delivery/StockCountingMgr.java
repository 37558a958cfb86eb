/*
 * Removes every department of one stock count schedule inside a single transaction of the session.
 * The removal itself is done by the IPDStockCountSchedule persistence delegate. The manager only
 * opens the transaction, then commits or rolls it back, and releases it.
 */
package obvatia.bl.delivery;

import java.util.Locale;

import obvatia.bl.BusinessManager;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The stock counting manager: stock count schedules.
 */
public class StockCountingMgr extends BusinessManager implements IStockCountingMgr {

	public StockCountingMgr(Session session) {
		super(session);
	}

	/**
	 * Gets the transaction and the delegate for the session, runs the removal and commits. On any
	 * exception it rolls back and logs a failed rollback without rethrowing it, then passes the
	 * original exception to ExceptionHandlerServer.handle. The finally block calls
	 * releaseTransaction in every case, with null if getTransaction threw.
	 */
	public void removeAllStockCountSchedulesDepartments(long stockCountScheduleID) throws ServerArchipelException {
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			IPDStockCountSchedule pd = (IPDStockCountSchedule) PDProvider.getInstance().getPersistenceDelegate(IPDStockCountSchedule.class, session);
			pd.removeAllStockCountSchedulesDepartments(trans, stockCountScheduleID);
			trans.commit();
		} catch (Exception e) {
			try {
				// trans is still null when getTransaction itself threw, and then there is nothing
				// to roll back.
				if (trans != null) trans.rollback();
			} catch (Exception eRollback) {
				ExceptionHandlerServer.handleWithLogOnly(eRollback, "Rollback failed");
			}
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
