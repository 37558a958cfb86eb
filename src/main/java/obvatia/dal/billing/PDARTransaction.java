package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Table ARTRANSACTION.
 */
public class PDARTransaction extends PersistenceDelegate implements IPDARTransaction {

	public PDARTransaction(Session session) {
		super(session);
	}

	/**
	 * The bean holds no lines, so withDetails has nothing to add: the callers pass false and
	 * create the lines themselves.
	 */
	public long create(Transaction trans, PersistentObject obj, boolean withDetails) throws Exception {
		try {
			return create(trans, obj);
		} catch (Exception e) {
			// Only a unique-key violation, a repeated invoice number and type, becomes
			// UniqueConstrainedException. Any other failure is rethrown unchanged.
			if (ExceptionHandlerServer.isUniqueViolation(e)) {
				throw new UniqueConstrainedException(e.getMessage());
			}
			throw e;
		}
	}
}
