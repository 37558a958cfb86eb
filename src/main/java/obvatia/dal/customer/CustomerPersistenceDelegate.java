package obvatia.dal.customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

/**
 * The generic persistence of the customer package, with every failure handed to
 * ExceptionHandlerServer so that it reaches the caller as ServerArchipelException.
 */
public abstract class CustomerPersistenceDelegate extends PersistenceDelegate {

	protected CustomerPersistenceDelegate(Session session) {
		super(session);
	}

	/**
	 * Any exception, checked or unchecked, leaves this method as a ServerArchipelException by way
	 * of fail.
	 */
	public long create(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.create(trans, obj);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	/**
	 * Behaves exactly like create, including the exception wrapping. Interfaces such as
	 * IPDCustomer declare it under this name.
	 */
	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		return create(trans, obj);
	}

	public void store(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			super.store(trans, obj);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		store(trans, obj);
	}

	public PersistentObject load(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.load(trans, obj);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		return load(trans, obj);
	}

	public void remove(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			super.remove(trans, obj);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws ServerArchipelException {
		try {
			return super.getCollection(trans, sc);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	/**
	 * Creates obj; a duplicate key is thrown as UniqueConstrainedException when handle is false,
	 * every other failure (and a duplicate when handle is true) as ServerArchipelException.
	 */
	protected long createUnique(Transaction trans, PersistentObject obj, boolean handle)
		throws ServerArchipelException, UniqueConstrainedException {
		try {
			return super.create(trans, obj);
		} catch (Exception e) {
			// Only with handle false is a duplicate kept apart, so the caller can catch
			// UniqueConstrainedException on its own.
			if (!handle && isUniqueViolation(e)) {
				throw new UniqueConstrainedException(e.getMessage());
			}
			throw fail(e);
		}
	}

	/**
	 * True for a unique key violation (SQL state 23505, or Oracle's ORA-00001).
	 */
	protected static boolean isUniqueViolation(Exception e) {
		// A vendor error code of 1 counts as a violation whatever the SQL state is.
		return e instanceof SQLException
			&& ("23505".equals(((SQLException) e).getSQLState()) || ((SQLException) e).getErrorCode() == 1);
	}

	/**
	 * Hands e to ExceptionHandlerServer (which throws); e is thrown as is when it already is a
	 * ServerArchipelException.
	 */
	protected static ServerArchipelException fail(Exception e) throws ServerArchipelException {
		// Already wrapped, so it is rethrown as is and never passed to the handler a second time.
		if (e instanceof ServerArchipelException) {
			throw (ServerArchipelException) e;
		}
		// Callers write throw fail(e). If handle returns, they still throw the exception built
		// below. A null message becomes "null".
		ExceptionHandlerServer.handle(e, Locale.getDefault());
		return new ServerArchipelException(String.valueOf(e.getMessage()), "");
	}

	/**
	 * The first column of the first row that sql returns (params bound in order), or none when
	 * there is no row.
	 */
	protected static long queryLong(Transaction trans, String sql, Object[] params, long none) throws SQLException {
		// The statement belongs to this method and is closed in finally, which also closes its
		// ResultSet. The connection belongs to trans and stays open.
		PreparedStatement stmt = trans.getConnection().prepareStatement(sql);
		try {
			// JDBC parameters are 1-based: params[0] binds the first ?. An empty array binds
			// nothing.
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read. A SQL NULL there gives 0, not none.
			return rs.next() ? rs.getLong(1) : none;
		} finally {
			stmt.close();
		}
	}

	/**
	 * Runs the insert, update or delete sql with params bound in order; returns the number of rows.
	 */
	protected static int update(Transaction trans, String sql, Object[] params) throws SQLException {
		PreparedStatement stmt = trans.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			return stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}
}
