package obvatia.dal.exceptions;

import java.sql.SQLException;

/**
 * Raised by the data layer; see ExceptionHandlerServer.
 */
public class UniqueConstrainedException extends SQLException {

	public UniqueConstrainedException(String message) {
		// Extends SQLException, so it can be thrown wherever SQL failures are declared.
		super(message);
	}
}
