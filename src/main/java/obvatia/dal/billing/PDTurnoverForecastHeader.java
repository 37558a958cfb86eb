/*
 * Persistence delegate created from a session; it adds no members beyond its constructor.
 */
package obvatia.dal.billing;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Table TURNOVERFORECASTHEADER.
 */
public class PDTurnoverForecastHeader extends PersistenceDelegate implements IPDTurnoverForecastHeader {

	public PDTurnoverForecastHeader(Session session) {
		super(session);
	}
}
