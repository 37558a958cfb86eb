/*
 * Adds nothing to PersistenceDelegate, so inherited create and store satisfy IPDRoute.
 */
package obvatia.dal.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores routes in ROUTE.
 */
public class PDRoute extends PersistenceDelegate implements IPDRoute {

	public PDRoute(Session session) {
		super(session);
	}
}
