/*
 * Adds nothing to PersistenceDelegate, so the inherited create and store satisfy IPDContainer.
 */
package obvatia.dal.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores containers in CONTAINER.
 */
public class PDContainer extends PersistenceDelegate implements IPDContainer {

	public PDContainer(Session session) {
		super(session);
	}
}
