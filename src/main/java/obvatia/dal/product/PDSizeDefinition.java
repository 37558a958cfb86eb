package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a SizeDefinition in table SIZEDEFINITION and its descriptions in SIZEDEFINITION_DESC.
 */
public class PDSizeDefinition extends PersistenceDelegate implements IPDSizeDefinition {

	/**
	 * Adds nothing to PersistenceDelegate; the session is handed to it.
	 */
	public PDSizeDefinition(Session session) {
		super(session);
	}
}
