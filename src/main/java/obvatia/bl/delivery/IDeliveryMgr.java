package obvatia.bl.delivery;

import java.util.ArrayList;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Routes, route stops, containers and statuses.
 */
public interface IDeliveryMgr {

	/**
	 * The session whose transactions the manager's calls use; DeliveryMgr passes it to
	 * getTransaction.
	 */
	Session getSession();

	/**
	 * Returns the long that the implementation's create call gives back for the new route.
	 */
	long addRoute(Route route) throws ServerArchipelException;

	void updateRoute(Route route) throws ServerArchipelException;

	long addRouteStop(RouteStop routeStop) throws ServerArchipelException;

	void updateRouteStop(RouteStop routeStop) throws ServerArchipelException;

	/**
	 * The status with this type and code.
	 */
	Status getStatus(String statusType, String code) throws ServerArchipelException;

	/**
	 * The statuses that meet the criteria ("type" selects on the status type).
	 */
	ArrayList getAllStatuss(SelectionCriteria sc) throws ServerArchipelException;
}
