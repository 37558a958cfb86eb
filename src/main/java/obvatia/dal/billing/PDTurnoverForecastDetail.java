/*
 * Persistence delegate created from a session; it adds no members beyond its constructor.
 */
package obvatia.dal.billing;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Table TURNOVERFORECASTDETAIL.
 */
public class PDTurnoverForecastDetail extends PersistenceDelegate implements IPDTurnoverForecastDetail {

	public PDTurnoverForecastDetail(Session session) {
		super(session);
	}
}
