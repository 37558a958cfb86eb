/*
 * Serves route, route stop and status requests for one session on top of the BusinessManager base.
 * Routes and stops go straight to the inherited create and store with their persistence interface
 * class, while status reads open a transaction from TransactionManager, call the IPDStatus
 * delegate and release the transaction in a finally block.
 */
package obvatia.bl.delivery;

import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.BusinessManager;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The delivery manager: routes, route stops and statuses.
 */
public class DeliveryMgr extends BusinessManager implements IDeliveryMgr {

	public DeliveryMgr(Session session) {
		super(session);
	}

	public long addRoute(Route route) throws ServerArchipelException {
		return create(IPDRoute.class, route);
	}

	public void updateRoute(Route route) throws ServerArchipelException {
		store(IPDRoute.class, route);
	}

	public long addRouteStop(RouteStop routeStop) throws ServerArchipelException {
		return create(IPDRouteStop.class, routeStop);
	}

	public void updateRouteStop(RouteStop routeStop) throws ServerArchipelException {
		store(IPDRouteStop.class, routeStop);
	}

	/**
	 * Fills a probe Status with the type and code and lets loadByUniqueIndex load the rest into
	 * that same object; if the load throws and ExceptionHandlerServer.handle returns without
	 * throwing, the probe comes back with only type and code set.
	 */
	public Status getStatus(String statusType, String code) throws ServerArchipelException {
		Status status = new Status();
		status.setStatusType(statusType);
		status.setCode(code);
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			getPDStatus().loadByUniqueIndex(trans, status);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
		return status;
	}

	public ArrayList getAllStatuss(SelectionCriteria sc) throws ServerArchipelException {
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			return getPDStatus().getCollection(trans, sc);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Reached only when the handler returns instead of throwing, so callers must allow for
			// null.
			return null;
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Looks the delegate up again on every call, bound to this manager's session.
	 */
	private IPDStatus getPDStatus() throws Exception {
		return (IPDStatus) PDProvider.getInstance().getPersistenceDelegate(IPDStatus.class, session);
	}
}
