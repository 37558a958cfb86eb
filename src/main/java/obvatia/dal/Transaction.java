/*
 * Wraps one JDBC connection with auto-commit switched off, pairing it with the system user ID that
 * delegates write into SYSTEMUSER_ID; nothing is saved until commit.
 */
package obvatia.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * One database connection with auto-commit off, on behalf of one system user.
 */
public class Transaction {

	private final Connection connection;
	private final long sysUserID;

	/**
	 * Package-private, so transactions come only from classes in obvatia.dal such as
	 * TransactionManager.
	 */
	Transaction(Connection connection, long sysUserID) throws SQLException {
		this.connection = connection;
		this.sysUserID = sysUserID;
		connection.setAutoCommit(false);
	}

	public Connection getConnection() {
		return connection;
	}

	public long getSysUserID() {
		return sysUserID;
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws ServerArchipelException {
		try {
			connection.rollback();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
