/*
 * Adds nothing to PersistenceDelegate, so key ARTRANSACTIONDETAIL_ID and sequence
 * SEQ_ARTRANSACTIONDETAIL follow from the bean's name.
 */
package obvatia.dal.billing;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Table ARTRANSACTIONDETAIL.
 */
public class PDARTransactionDetail extends PersistenceDelegate implements IPDARTransactionDetail {

	public PDARTransactionDetail(Session session) {
		super(session);
	}
}
