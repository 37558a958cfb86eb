/*
 * Lets rag reasons be created or stored without a caller transaction. Each call borrows a
 * transaction from TransactionManager, commits on success, rolls back and rethrows on failure, and
 * releases the transaction in every case.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;

/**
 * Rag reasons in RAGREASON.
 */
public class PDRagReason extends PersistenceDelegate implements IPDRagReason {

	public PDRagReason(Session session) {
		super(session);
	}

	public long create(PersistentObject obj) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(session);
		try {
			long id = create(trans, obj);
			trans.commit();
			return id;
		} catch (Exception e) {
			trans.rollback();
			throw e;
		} finally {
			// Released in finally, so the transaction goes back to the manager after a commit and
			// after a rollback alike.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	public void store(PersistentObject obj) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(session);
		try {
			store(trans, obj);
			trans.commit();
		} catch (Exception e) {
			trans.rollback();
			throw e;
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
