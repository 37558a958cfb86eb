package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a RegistrationUnit in table REGISTRATIONUNIT and its descriptions in REGISTRATIONUNIT_DESC.
 */
public class PDRegistrationUnit extends PersistenceDelegate implements IPDRegistrationUnit {

	/**
	 * Adds nothing to PersistenceDelegate; the session is handed to it.
	 */
	public PDRegistrationUnit(Session session) {
		super(session);
	}
}
