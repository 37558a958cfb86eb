package obvatia.dal.exceptions;

/**
 * Raised when a lookup finds no row (the driver's "exhausted result set").
 */
public class ExhaustedResultSetException extends ServerArchipelException {

	public ExhaustedResultSetException(String message) {
		// Clients tell the kinds of failure apart by this key, not by class.
		super(message, "ExhaustedResultSet");
	}
}
