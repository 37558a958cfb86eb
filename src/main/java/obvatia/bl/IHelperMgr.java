package obvatia.bl;

import java.rmi.RemoteException;

import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Generic lookups of IDs: <code>select &lt;returnColumn&gt; from &lt;table&gt; where &lt;column&gt; = ?
 * [and ...]</code>, a null value meaning "is null". A lookup that finds no row throws
 * ExhaustedResultSetException. Each lookup runs in the given transaction, or without one in a
 * transaction of its own.
 */
public interface IHelperMgr {

	Session getSession();

	/** The returnColumn of the row of table where column = value */
	long getIDByCode(String table, String column, String returnColumn, Object value)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/**
	 * The same lookup in the caller's trans, or in its own transaction when trans is null. Here
	 * too column comes before returnColumn.
	 */
	long getIDByCode(Transaction trans, String table, String column, String returnColumn, Object value)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/** The returnColumn of the row of table where column1 = value1 and column2 = value2 */
	long getIDByCode(String table, String returnColumn, String column1, Object value1, String column2, Object value2)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/**
	 * The same lookup in the caller's trans. The caller commits and releases trans; the lookup
	 * does neither.
	 */
	long getIDByCode(Transaction trans, String table, String returnColumn, String column1, Object value1,
		String column2, Object value2) throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/** As above with three conditions */
	long getIDByCode(String table, String returnColumn, String column1, Object value1, String column2, Object value2,
		String column3, Object value3) throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/**
	 * The three-condition lookup in the caller's trans, or in its own transaction when trans is
	 * null.
	 */
	long getIDByCode(Transaction trans, String table, String returnColumn, String column1, Object value1,
		String column2, Object value2, String column3, Object value3)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/** The returnColumn of the row of table where the first n columns have the first n values */
	long getIDByCode(String table, String returnColumn, int n, String[] columns, Object[] values)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/**
	 * Only the first n entries of columns and values are used. If n is larger than either array,
	 * an index exception is thrown.
	 */
	long getIDByCode(Transaction trans, String table, String returnColumn, int n, String[] columns, Object[] values)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/** The smallest idColumn of table; ExhaustedResultSetException when the table is empty */
	long getFirstID(String table, String idColumn) throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/**
	 * In the caller's trans, or in a transaction of its own when trans is null.
	 */
	long getFirstID(Transaction trans, String table, String idColumn)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/** The smallest idColumn of the rows of table where column = value */
	long getFirstID(String table, String idColumn, String column, Object value)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;

	/**
	 * The smallest matching idColumn in the caller's trans. A value of null means "column is
	 * null".
	 */
	long getFirstID(Transaction trans, String table, String idColumn, String column, Object value)
		throws ServerArchipelException, ExhaustedResultSetException, RemoteException;
}
