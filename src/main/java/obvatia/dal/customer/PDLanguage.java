package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Reads Language from table LANGUAGES (key LANGUAGE_ID).
 */
public class PDLanguage extends CustomerPersistenceDelegate implements IPDLanguage {

	public PDLanguage(Session session) {
		super(session);
	}

	/**
	 * Both the table name and the key column are given here rather than left to the base delegate.
	 */
	protected String getTableName() {
		return "LANGUAGES";
	}

	protected String getIDColumn() {
		return "LANGUAGE_ID";
	}

	/**
	 * Fills the language with the ID obj has, in a transaction of its own.
	 */
	public PersistentObject load(PersistentObject obj) throws ServerArchipelException {
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			// Any failure, SQL or otherwise, goes through fail.
			return load(trans, obj);
		} catch (Exception e) {
			throw fail(e);
		} finally {
			// Runs also when getTransaction failed and trans is still null.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
