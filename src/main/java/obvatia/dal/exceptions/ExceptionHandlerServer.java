package obvatia.dal.exceptions;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles failures on the server: writes them to the server log (standard error) and hands them
 * to the client as ServerArchipelException, whose key is the class name of the failure.
 */
public class ExceptionHandlerServer {

	/** Oracle's code for a unique constraint violation (ORA-00001) */
	private static final int ORACLE_UNIQUE = 1;

	/**
	 * Writes a line with the time to the server log.
	 */
	public static synchronized void addToLog(String message) {
		// A new SimpleDateFormat per call, since one instance is not safe to share between
		// threads. synchronized keeps concurrent log lines from interleaving. The time is the
		// server's local time.
		System.err.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message);
	}

	/**
	 * Logs the exception and throws it as ServerArchipelException (a ServerArchipelException
	 * itself is thrown again unchanged).
	 */
	public static void handle(Exception e, Locale locale) throws ServerArchipelException {
		handle(e, null, locale);
	}

	/**
	 * Logs the message and the exception and throws it as ServerArchipelException.
	 */
	public static void handle(Exception e, String message, Locale locale) throws ServerArchipelException {
		log(e, message);
		// Always throws; code after a call to handle is never reached.
		throw toServerException(e, message);
	}

	/**
	 * As handle(Exception, Locale), but logs only when log is true.
	 */
	public static void handle(SQLException e, boolean log, Locale locale) throws ServerArchipelException {
		if (log) {
			log(e, null);
		}
		throw toServerException(e, null);
	}

	/**
	 * Turns the exception into its typed form and throws it, logged only when log is true: a
	 * unique constraint violation as UniqueConstrainedException (so the caller can tell an
	 * existing row from other failures), anything else as ServerArchipelException.
	 */
	public static void handle(Exception e, boolean log, Locale locale) throws ServerArchipelException, UniqueConstrainedException {
		if (log) {
			log(e, null);
		}
		if (isUniqueViolation(e)) {
			// A UniqueConstrainedException is rethrown as is. Otherwise only the message is kept,
			// with no cause.
			throw e instanceof UniqueConstrainedException ? (UniqueConstrainedException) e : new UniqueConstrainedException(e.getMessage());
		}
		throw toServerException(e, null);
	}

	/**
	 * Only logs the message and the exception.
	 */
	public static void handleWithLogOnly(Exception e, String message) {
		log(e, message);
	}

	/**
	 * Whether the exception is a unique constraint violation.
	 */
	public static boolean isUniqueViolation(Exception e) {
		if (e instanceof UniqueConstrainedException) {
			return true;
		}
		if (e instanceof SQLException) {
			SQLException sqle = (SQLException) e;
			// Either test suffices: the standard SQLSTATE 23505, or Oracle's error code.
			return "23505".equals(sqle.getSQLState()) || sqle.getErrorCode() == ORACLE_UNIQUE;
		}
		return false;
	}

	private static void log(Exception e, String message) {
		// An empty or null message is left out, so the line has no leading space.
		addToLog((message == null || message.length() == 0 ? "" : message + " ") + e);
	}

	private static ServerArchipelException toServerException(Exception e, String message) {
		if (e instanceof ServerArchipelException) {
			// Returned unchanged, so a message given with it is logged but not added to it.
			return (ServerArchipelException) e;
		}
		// An empty message counts as none. String.valueOf turns a null exception message into the
		// text "null" instead of failing.
		String text = message == null || message.length() == 0 ? String.valueOf(e.getMessage()) : message;
		// No cause: the client need not have the classes of the server's failures.
		return new ServerArchipelException(text, e.getClass().getName());
	}
}
