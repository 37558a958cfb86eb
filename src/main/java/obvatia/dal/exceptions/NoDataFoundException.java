package obvatia.dal.exceptions;

/**
 * Raised when a row that is loaded by its key does not exist.
 */
public class NoDataFoundException extends ServerArchipelException {

	public NoDataFoundException(String message) {
		// The key NoDataFound is what a client matches to recognise this kind.
		super(message, "NoDataFound");
	}
}
