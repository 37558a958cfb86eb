package obvatia.util;

/**
 * Reports failures on the client side: prints them to the console.
 */
public class ExceptionHandler {

	/**
	 * Prints the exception's text to standard error, then its stack trace.
	 */
	public static void handle(Exception e) {
		System.err.println("Error: " + e);
		e.printStackTrace();
	}

	/**
	 * Error is not an Exception, so it needs its own overload with the same output.
	 */
	public static void handle(Error e) {
		System.err.println("Error: " + e);
		e.printStackTrace();
	}

	/**
	 * Prints the message and the exception.
	 */
	public static void handleWithLogOnly(Exception e, String message) {
		// Unlike handle, this prints no stack trace.
		System.err.println(message + " " + e);
	}
}
