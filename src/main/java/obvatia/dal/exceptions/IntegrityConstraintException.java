package obvatia.dal.exceptions;

import java.sql.SQLException;

/**
 * Raised by the data layer; see ExceptionHandlerServer.
 */
public class IntegrityConstraintException extends SQLException {

	public IntegrityConstraintException(String message) {
		// Extends SQLException, so it can be thrown wherever SQL failures are declared.
		super(message);
	}
}
