/*
 * All persistence is inherited from CustomerPersistenceDelegate; the constructor only passes the
 * session on.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores TransportArticle in table TRANSPORTARTICLE.
 */
public class PDTransportArticle extends CustomerPersistenceDelegate implements IPDTransportArticle {

	public PDTransportArticle(Session session) {
		super(session);
	}
}
