package obvatia.dal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Locale;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

/**
 * Hands out transactions: each one a new connection to the database of the settings (db.url,
 * db.user, db.password) with auto-commit off.
 */
public class TransactionManager {

	/**
	 * Created eagerly and holds no state; each getTransaction call opens a connection of its own.
	 */
	private static final TransactionManager instance = new TransactionManager();

	public static TransactionManager getInstance() {
		return instance;
	}

	/**
	 * A new transaction on behalf of the session's system user.
	 */
	public Transaction getTransaction(Session session) throws ServerArchipelException {
		return getTransaction(session.getSysUserProfile().getObjectID());
	}

	/**
	 * A new transaction on behalf of the system user with this SYSTEMUSER_ID.
	 */
	public Transaction getTransaction(long sysUserID) throws ServerArchipelException {
		try {
			String url = ABSUtil.getSetting("db.url");
			// Checked before connecting so that a missing URL is reported by its setting name.
			if (url == null) {
				throw new SQLException("Setting db.url is missing.");
			}
			Connection con = DriverManager.getConnection(url, ABSUtil.getSetting("db.user"), ABSUtil.getSetting("db.password"));
			return new Transaction(con, sysUserID);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Reached only when handle returns without throwing; the caller then receives null
			// instead of a transaction.
			return null;
		}
	}

	/**
	 * Closes the transaction's connection; what was not committed is lost. Null is ignored.
	 */
	public void releaseTransaction(Transaction trans) {
		if (trans == null) {
			return;
		}
		try {
			// Closing is the only release. A failure here is logged and not passed on, so
			// releaseTransaction itself never throws.
			trans.getConnection().close();
		} catch (SQLException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Closing a transaction failed.");
		}
	}
}
