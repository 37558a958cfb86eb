package obvatia.dal.exceptions;

/**
 * The exception the server hands to its clients: a message and the key of its kind.
 */
public class ServerArchipelException extends Exception {

	private final String key;

	public ServerArchipelException(String message, String key) {
		super(message);
		// The key names the kind of failure, while the message is the text shown.
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
