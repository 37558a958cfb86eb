/*
 * Adds nothing to PersistenceDelegate, so inherited create and store satisfy IPDRouteStop.
 */
package obvatia.dal.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores route stops in ROUTESTOP.
 */
public class PDRouteStop extends PersistenceDelegate implements IPDRouteStop {

	public PDRouteStop(Session session) {
		super(session);
	}
}
