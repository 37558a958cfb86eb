package obvatia.bl;

import java.util.Locale;

import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Base of the business managers: each add or update runs in a transaction of its own through the
 * persistence delegate of the bean, and a failure reaches the caller as ServerArchipelException.
 */
public abstract class BusinessManager {

	protected Session session;

	protected BusinessManager(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * Creates obj through the delegate for pdInterface and returns its new ID.
	 */
	protected long create(Class pdInterface, PersistentObject obj) throws ServerArchipelException {
		try {
			return run(pdInterface, obj, true, false);
		} catch (UniqueConstrainedException e) {
			// not thrown when unique is false
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// This is reached only when handle returns without throwing, and the caller then gets
			// ID 0.
			return 0;
		}
	}

	/**
	 * As create, but a row that exists already (unique key) reaches the caller, unlogged, as
	 * UniqueConstrainedException, so that it can store the object instead.
	 */
	protected long createUnique(Class pdInterface, PersistentObject obj) throws ServerArchipelException, UniqueConstrainedException {
		return run(pdInterface, obj, true, true);
	}

	/**
	 * Stores obj through the delegate for pdInterface.
	 */
	protected void store(Class pdInterface, PersistentObject obj) throws ServerArchipelException {
		try {
			run(pdInterface, obj, false, false);
		} catch (UniqueConstrainedException e) {
			// not thrown when unique is false
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	private long run(Class pdInterface, PersistentObject obj, boolean create, boolean unique)
		throws ServerArchipelException, UniqueConstrainedException {
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			PersistenceDelegate pd = (PersistenceDelegate) PDProvider.getInstance().getPersistenceDelegate(pdInterface, session);
			// When storing, the method returns the object's own ID; create replaces it with the ID
			// the delegate returns.
			long id = obj.getID();
			if (create) {
				id = pd.create(trans, obj);
			} else {
				pd.store(trans, obj);
			}
			// The commit comes only after the delegate has succeeded. An exception from the commit
			// itself also goes to the rollback below.
			trans.commit();
			return id;
		} catch (Exception e) {
			try {
				// trans is still null when getTransaction failed, so there is nothing to roll
				// back.
				if (trans != null) trans.rollback();
			} catch (Exception eRollback) {
				// A failed rollback is only logged, so the original exception is still handled
				// below.
				ExceptionHandlerServer.handleWithLogOnly(eRollback, "Rollback failed");
			}
			// Only createUnique passes unique as true. Any other caller never takes this branch.
			if (unique && ExceptionHandlerServer.isUniqueViolation(e)) {
				ExceptionHandlerServer.handle(e, false, Locale.getDefault());
			}
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// This is reached only when handle returns without throwing, and the caller then gets
			// ID 0.
			return 0;
		} finally {
			// The transaction is released on every path. It is null here when getTransaction
			// failed.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
