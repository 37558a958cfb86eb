package obvatia.conversion;

import javax.swing.JOptionPane;

/**
 * Presents a custom dialog to user to decide to retry or cancel.
 * In case of a broken connection
 */
public class RetryForm
{
	private final static String message =
		"Your network connection to the server has been broken.\n" + "Pressing RETRY will try to reconnect.";

	private final static String title = "Connection error";

	/**
	 * @return the option chosen by the user.
	 */
	public static int Retry()
	{
		// Returns JOptionPane YES, NO or CANCEL, or CLOSED_OPTION if the dialog is dismissed. The
		// null parent centres the dialog on screen.
		int n =
			JOptionPane.showConfirmDialog(
				null,
				message,
				title,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		return n;
	}

}
