package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a WashingProcess in table WASHINGPROCESS and its descriptions in WASHINGPROCESS_DESC.
 */
public class PDWashingProcess extends PersistenceDelegate implements IPDWashingProcess {

	/**
	 * Adds nothing to PersistenceDelegate; the session is handed to it.
	 */
	public PDWashingProcess(Session session) {
		super(session);
	}
}
