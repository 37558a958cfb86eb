/*
 * Inherits all persistence from CustomerPersistenceDelegate and overrides only the bean class it
 * reports, so a customer-package delegate handles a type from another package.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.TurnoverForecastDetail;
import obvatia.bl.session.Session;

/**
 * Stores TurnoverForecastDetail (package obvatia.bl.billing) in table TURNOVERFORECASTDETAIL, for CustomerMgr.
 */
public class PDTurnoverForecastDetail extends CustomerPersistenceDelegate implements IPDTurnoverForecastDetail {

	public PDTurnoverForecastDetail(Session session) {
		super(session);
	}

	protected Class getBeanClass() {
		return TurnoverForecastDetail.class;
	}
}
