package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores Country in table COUNTRY.
 */
public class PDCountry extends CustomerPersistenceDelegate implements IPDCountry {

	/**
	 * No overrides; all operations and the exception wrapping are inherited.
	 */
	public PDCountry(Session session) {
		super(session);
	}
}
