/*
 * Inherits all persistence from CustomerPersistenceDelegate and overrides only the bean class it
 * reports, so a customer-package delegate handles a type from another package.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.TurnoverForecastHeader;
import obvatia.bl.session.Session;

/**
 * Stores TurnoverForecastHeader (package obvatia.bl.billing) in table TURNOVERFORECASTHEADER, for CustomerMgr.
 */
public class PDTurnoverForecastHeader extends CustomerPersistenceDelegate implements IPDTurnoverForecastHeader {

	public PDTurnoverForecastHeader(Session session) {
		super(session);
	}

	protected Class getBeanClass() {
		return TurnoverForecastHeader.class;
	}
}
