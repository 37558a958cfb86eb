package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores Currency in table CURRENCY.
 */
public class PDCurrency extends CustomerPersistenceDelegate implements IPDCurrency {

	/**
	 * No overrides; all operations and the exception wrapping are inherited.
	 */
	public PDCurrency(Session session) {
		super(session);
	}
}
