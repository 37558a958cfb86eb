package obvatia.conversion;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.server.UnicastRemoteObject;

/**
 * Client start: <code>ConversionClient &lt;settings file&gt; &lt;step&gt; ...</code>. Sends the
 * conversion settings to the server's conversion manager and runs the named steps in the order
 * given; a step is the name of an IConversionMgr method without "conversion", e.g. Fabric,
 * Customer. Exits with 0 when every step ran, 1 when one failed.
 */
public class ConversionClient {

	/** Prefix of the conversion settings' keys in the settings file */
	private static final String SETTINGS_PREFIX = "conversion.";

	public static void main(String[] args) throws Exception {
		// Only the settings file is needed; with no step, the settings are still sent and the log
		// is opened and closed.
		if (args.length < 1) {
			System.err.println("Usage: ConversionClient <settings file> <step> ...");
			// Exit code 2 is for wrong usage, as against 1 for a failure.
			System.exit(2);
		}
		// Must come first, because readConversionSettings reads its values through
		// ABSUtil.getSetting.
		ABSUtil.loadSettings(args[0]);
		ConversionSettings settings = readConversionSettings();

		// The log file is named after the steps, e.g. ..._Fabric.txt, or ..._Fabric-Product.txt for
		// the first and the last of several
		String processName = args.length == 1 ? null : args.length == 2 ? args[1] : args[1] + "-" + args[args.length - 1];

		ConsoleProgressListener listener = new ConsoleProgressListener();
		// Exported so the server can call the listener back over RMI; port 0 lets the system pick
		// the port.
		UnicastRemoteObject.exportObject(listener, 0);

		boolean failed = false;
		// Made false only when setConversionSettings fails, because the manager has then closed
		// the log itself.
		boolean closeLog = true;
		ProxyConversionMgr conversionMgr = null;
		try {
			conversionMgr = new ProxyConversionMgr(ProxyAppServer.getInstance().getConversionManager());
			conversionMgr.setLogFileForProcessing(processName);
			try {
				conversionMgr.setConversionSettings(settings);
			} catch (ServerArchipelException e) {
				// The manager has stopped the run and closed the log itself.
				closeLog = false;
				throw e;
			}
			// Steps run in the order given; the first failure ends the loop, and the later steps
			// do not run.
			for (int i = 1; i < args.length; i++) {
				runStep(conversionMgr, args[i], listener);
			}
		} catch (Exception e) {
			System.out.println("Failed: " + e.getMessage());
			failed = true;
		}
		// The log is closed after a failed step too.
		if (conversionMgr != null && closeLog) {
			try {
				conversionMgr.closeLogFile();
			} catch (Exception e) {
				System.out.println("Closing the log failed: " + e.getMessage());
				failed = true;
			}
		}
		// Unexported by force, even if a callback is still running, so the JVM can end.
		UnicastRemoteObject.unexportObject(listener, true);
		System.exit(failed ? 1 : 0);
	}

	/**
	 * Runs one step: the IConversionMgr method "conversion" + step, through the proxy's method of
	 * the same name.
	 */
	static void runStep(ProxyConversionMgr conversionMgr, String step, ConsoleProgressListener listener) throws Exception {
		Method method;
		try {
			// The step must match the method name exactly, case included: "Fabric" is found,
			// "fabric" is an unknown step.
			method = IConversionMgr.class.getMethod("conversion" + step, new Class[] {IProgressBarListener.class});
		} catch (NoSuchMethodException e) {
			throw new Exception("Unknown step " + step + ".");
		}
		System.out.println(step + ": started");
		listener.start(step);
		try {
			// The proxy must have a public method with the same name and parameter; without one,
			// this throws NoSuchMethodException and not the unknown-step message.
			ProxyConversionMgr.class.getMethod(method.getName(), method.getParameterTypes())
				.invoke(conversionMgr, new Object[] {listener});
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			// The step's own exception is passed on; an Error is wrapped, so main still counts it
			// as a failure.
			throw t instanceof Exception ? (Exception) t : new Exception(t);
		}
		// Printed only when the step returned without an exception.
		System.out.println(step + ": done (" + listener.progress() + ")");
	}

	/**
	 * ConversionSettings from fillDefaultValues, then each value the settings file has. The key
	 * is "conversion." and the property name of the ConversionSettings setter, e.g.
	 * conversion.btrieveDataPath, conversion.processBusinessUnit (a code),
	 * conversion.startDateScan (yyyy-MM-dd), conversion.PWBProductPrefix.
	 */
	static ConversionSettings readConversionSettings() throws Exception {
		ConversionSettings settings = new ConversionSettings();
		// Defaults come first, so a key that the settings file lacks keeps its default.
		settings.fillDefaultValues();
		Method[] methods = ConversionSettings.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method setter = methods[i];
			// Only setters declared in ConversionSettings itself with one parameter; inherited
			// setters are skipped.
			if (setter.getDeclaringClass() != ConversionSettings.class || !setter.getName().startsWith("set")
				|| setter.getParameterTypes().length != 1) {
				continue;
			}
			// Example: setStartDateScan gives conversion.startDateScan; decapitalize keeps two
			// leading capitals, so setPWBProductPrefix gives conversion.PWBProductPrefix.
			String value = ABSUtil.getSetting(SETTINGS_PREFIX + Introspector.decapitalize(setter.getName().substring(3)));
			if (value != null) {
				// The value is trimmed; a bad int or date throws here, before the try in main, so
				// main ends with that exception.
				setter.invoke(settings, new Object[] {toValue(setter.getParameterTypes()[0], value.trim())});
			}
		}
		return settings;
	}

	/**
	 * A setting's text as the setter's parameter type.
	 */
	private static Object toValue(Class type, String value) {
		if (type == boolean.class) {
			// true only for "true" in any case; any other text gives false.
			return Boolean.valueOf(value);
		}
		if (type == int.class) {
			// Throws NumberFormatException for text that is not a whole number.
			return Integer.valueOf(value);
		}
		if (type == java.sql.Date.class) {
			// Needs yyyy-mm-dd and throws IllegalArgumentException otherwise.
			return java.sql.Date.valueOf(value);
		}
		if (type == Language.class) {
			// Only the code is set; no lookup is done here.
			Language language = new Language();
			language.setCode(value);
			return language;
		}
		if (type == BusinessUnit.class) {
			BusinessUnit businessUnit = new BusinessUnit();
			businessUnit.setCode(value);
			return businessUnit;
		}
		// Any other type gets the String as it is, so a setter whose parameter has another type
		// makes invoke throw IllegalArgumentException.
		return value;
	}

	/**
	 * Prints a step's progress to the console: the texts it reports, and its value about every
	 * tenth of the maximum (every 1000 records when there is no maximum).
	 */
	static class ConsoleProgressListener implements IProgressBarListener {

		private String step = "";
		private int min = 0;
		private int max = 0;
		private int value = 0;
		/** The last tenth (or thousand) printed */
		private int shown = -1;

		/**
		 * Called before each step, so values from the step before do not carry over.
		 */
		synchronized void start(String step) {
			this.step = step;
			min = 0;
			max = 0;
			value = 0;
			shown = -1;
		}

		synchronized String progress() {
			// Example: max 500 and value 120 give "120/500"; with no max above min, only "120".
			return max > min ? value + "/" + max : String.valueOf(value);
		}

		public synchronized void reset(String text) {
			// shown goes back to -1, so the next value is printed again.
			value = min;
			shown = -1;
			System.out.println("  " + step + ": " + text);
		}

		public synchronized void setMinValue(int min) {
			this.min = min;
		}

		public synchronized void setMaxValue(int max) {
			this.max = max;
			// A new maximum changes the tenths, so the next value is printed again.
			shown = -1;
		}

		public synchronized void setValue(int value) {
			this.value = value;
			show();
		}

		public synchronized void increment() {
			value++;
			show();
		}

		private void show() {
			// Example: min 0, max 500, value 120 gives 120*10/500 = 2; with no max, value 2500
			// gives 2500/1000 = 2.
			int part = max > min ? (value - min) * 10 / (max - min) : value / 1000;
			// Printed only when the part changes, so a run of values within one tenth prints once.
			if (part != shown) {
				shown = part;
				System.out.println("  " + step + " " + progress());
			}
		}
	}
}
