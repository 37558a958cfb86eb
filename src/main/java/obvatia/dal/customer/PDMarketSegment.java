/*
 * Declares nothing beyond a constructor; all persistence comes from CustomerPersistenceDelegate
 * with this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores MarketSegment in table MARKETSEGMENT.
 */
public class PDMarketSegment extends CustomerPersistenceDelegate implements IPDMarketSegment {

	public PDMarketSegment(Session session) {
		super(session);
	}
}
