package obvatia.dal.exceptions;

/**
 * Stops a conversion run: the settings or the data do not allow it to go on.
 */
public class StopConversionException extends ServerArchipelException {

	public StopConversionException(String message, String key) {
		// The caller chooses the key, so one class covers every reason to stop.
		super(message, key);
	}
}
