/*
 * Transaction type delegate; getCollection, required by IPDTransactionType, comes unchanged from
 * PersistenceDelegate.
 */
package obvatia.dal.scan;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Scan transaction types in TRANSACTIONTYPE.
 */
public class PDTransactionType extends PersistenceDelegate implements IPDTransactionType {

	public PDTransactionType(Session session) {
		super(session);
	}
}
