/*
 * Adds nothing to PersistenceDelegate, so the inherited create and store are what satisfy
 * IPDPackingNoteContainer.
 */
package obvatia.dal.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores packing note containers in PACKINGNOTECONTAINER.
 */
public class PDPackingNoteContainer extends PersistenceDelegate implements IPDPackingNoteContainer {

	public PDPackingNoteContainer(Session session) {
		super(session);
	}
}
