/*
 * Drives conversion steps over RMI inside one JVM. The manager from the run is bound in a fresh
 * registry on a free port, the console listener is exported so the server can call back into it,
 * and a ProxyConversionMgr wraps the manager reference that ProxyAppServer hands out. Tests run in
 * name order. t01 does a full Fabric step and checks the rows, the listener progress and the log
 * file. t02 swaps in a new exported manager and expects the old stub to fail while the proxy keeps
 * working. t03 checks that bad settings stop the run with a message. Each test names its own log
 * process, and logFile insists on exactly one log file per process name.
 */
package obvatia.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;

/**
 * A run through RMI on this machine: the manager exported and bound in a registry as
 * ConversionServer does, the client side through ProxyConversionMgr with an exported progress
 * listener as ConversionClient does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteRunTest extends ConversionTestBase {

	private static final Path LOG_DIR = Paths.get("target", "test-logs", "RemoteRunTest", "CONVERSION");
	private static Registry registry;
	private static ConversionMgr server;
	private static ConversionClient.ConsoleProgressListener listener = new ConversionClient.ConsoleProgressListener();
	private static ProxyConversionMgr proxy;

	@BeforeClass
	public static void startServer() throws Exception {
		// Setting headless lets the run work without a display.
		System.setProperty("java.awt.headless", "true");
		// Stubs exported after this point advertise localhost, so the client connects back on this
		// machine.
		System.setProperty("java.rmi.server.hostname", "localhost");
		// Log files left from an earlier run are removed, otherwise logFile would find two logs
		// for the same process name and fail.
		if (Files.isDirectory(LOG_DIR)) {
			for (File f : LOG_DIR.toFile().listFiles()) {
				f.delete();
			}
		}
		int port;
		// Port 0 makes the operating system choose a free port. The socket is closed before the
		// registry binds that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		startRun("RemoteRunTest", "rmi.host=localhost", "rmi.port=" + port);
		// The manager's current log is closed so that each test can open its own named log through
		// the proxy.
		mgr.closeLogFile();
		server = mgr;
		registry = LocateRegistry.createRegistry(port);
		registry.rebind(ProxyAppServer.CONVERSION_MGR_NAME, server);
		// Port 0 exports the listener on any free port, so the server can call its progress
		// methods remotely.
		UnicastRemoteObject.exportObject(listener, 0);
		proxy = new ProxyConversionMgr(ProxyAppServer.getInstance().getConversionManager());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Passing true unexports even while calls are still pending. Unexporting the registry
		// afterwards frees the chosen port.
		UnicastRemoteObject.unexportObject(listener, true);
		server.release();
		UnicastRemoteObject.unexportObject(registry, true);
	}

	@Test
	public void t01Fabric() throws Exception {
		proxy.setLogFileForProcessing("Fabric");
		proxy.setConversionSettings(ConversionClient.readConversionSettings());
		listener.start("Fabric");
		proxy.conversionFabric(listener);
		proxy.closeLogFile();

		assertEquals("Cotton", queryString("select d.DESCRIPTION from FABRIC f join FABRIC_DESC d on d.FABRIC_ID = f.FABRIC_ID where f.CODE = 'Q01'"));
		assertEquals("Polyester", queryString("select d.DESCRIPTION from FABRIC f join FABRIC_DESC d on d.FABRIC_ID = f.FABRIC_ID where f.CODE = 'Q02'"));
		assertEquals(1, queryLong("select count(*) from FABRIC where CODE = '-'"));
		// the step adds the "-" fabric first and counts it too
		long converted = queryLong("select count(*) from FABRIC");
		// For example, three FABRIC rows make the listener report "3/2".
		assertEquals(converted + "/" + (converted - 1), listener.progress());

		Path file = logFile("Fabric");
		// The file name must be the prefix, DEMO, an 8-digit group, a 6-digit group and then the
		// process name.
		assertTrue(file.getFileName().toString(), file.getFileName().toString().matches("ConversionDOSLog_DEMO_\\d{8}_\\d{6}_Fabric\\.txt"));
		String log = read(file);
		assertTrue(log, log.contains("Conversion started at ") && log.contains(" by SYSTEM."));
		assertTrue(log, log.contains("Conversion succeeded for Fabric: " + converted + " records."));
		// (?s) lets ".*" run across lines, so the trimmed log must end with a single "Conversion
		// stopped at ..." line that ends in a period.
		assertTrue(log, log.trim().matches("(?s).*Conversion stopped at [^\\n]*\\.$"));
	}

	@Test
	public void t02StaleReference() throws Exception {
		proxy.setLogFileForProcessing("Stale");
		proxy.setConversionSettings(ConversionClient.readConversionSettings());
		// The stub is taken before the swap, so it still points at the object that is about to be
		// unexported.
		IConversionMgr stale = ProxyAppServer.getInstance().getConversionManager();
		// Passing true forces the unexport, which makes calls through the old stub throw
		// NoSuchObjectException.
		UnicastRemoteObject.unexportObject(server, true);
		server = ConversionMgr.getInstance(server.getSession());
		registry.rebind(ProxyAppServer.CONVERSION_MGR_NAME, server);
		try {
			stale.conversionFabric(listener);
			fail("the old reference still works");
		} catch (NoSuchObjectException e) {
			// stale, as the proxy's held one
		}

		// The proxy is expected to carry on against the newly bound manager.
		proxy.conversionFabric(listener);
		proxy.closeLogFile();

		assertEquals("Cotton", queryString("select d.DESCRIPTION from FABRIC f join FABRIC_DESC d on d.FABRIC_ID = f.FABRIC_ID where f.CODE = 'Q01'"));
		String log = read(logFile("Stale"));
		assertTrue(log, log.contains("Conversion succeeded for Fabric: " + queryLong("select count(*) from FABRIC") + " records."));
		assertTrue(log, log.contains("Conversion stopped at "));
	}

	@Test
	public void t03SettingsMistakes() throws Exception {
		// Each case starts from freshly read settings, so only one mistake is present in each
		// check.
		ConversionSettings settings = ConversionClient.readConversionSettings();
		settings.setProcessBusinessUnit(businessUnit("012"));
		assertStopped("LongUnit", settings, "Process business unit code must not exceed 2 characters.");

		settings = ConversionClient.readConversionSettings();
		settings.setProcessBusinessUnit(businessUnit("ZZ"));
		assertStopped("UnknownUnit", settings, "Process business unit ZZ not found.");

		settings = ConversionClient.readConversionSettings();
		settings.setPrimaryLanguage(language("XX"));
		assertStopped("UnknownPrimary", settings, "Primary language XX not found.");

		settings = ConversionClient.readConversionSettings();
		settings.setSecondaryLanguage(language("YY"));
		assertStopped("UnknownSecondary", settings, "Secondary language YY not found.");

		settings = ConversionClient.readConversionSettings();
		// A minimum of 500 above a maximum of 100 must be rejected.
		settings.setMinCustomerNumber(500);
		settings.setMaxCustomerNumber(100);
		assertStopped("MinAboveMax", settings, "MinCustomerNumber is greater than MaxCustomerNumber.");
	}

	/**
	 * setConversionSettings throws with the message, and the run's log holds it and is closed.
	 */
	private static void assertStopped(String process, ConversionSettings settings, String message) throws Exception {
		// Each case writes to its own named log, which is why logFile can find exactly one file
		// for it.
		proxy.setLogFileForProcessing(process);
		try {
			proxy.setConversionSettings(settings);
			fail("accepted: " + message);
		} catch (ServerArchipelException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
		String log = read(logFile(process));
		// The message must be followed by a newline and then " Conversion was stopped.".
		assertTrue(log, log.contains(message + "\n Conversion was stopped."));
		assertTrue(log, log.contains("Conversion stopped at "));
	}

	private static BusinessUnit businessUnit(String code) {
		BusinessUnit unit = new BusinessUnit();
		unit.setCode(code);
		return unit;
	}

	private static Language language(String code) {
		Language language = new Language();
		language.setCode(code);
		return language;
	}

	/**
	 * The one log file of the process.
	 */
	private static Path logFile(String process) throws Exception {
		Path found = null;
		try (DirectoryStream<Path> files = Files.newDirectoryStream(LOG_DIR, "ConversionDOSLog_*_" + process + ".txt")) {
			for (Path p : files) {
				// A second file matching the glob fails the test here instead of one of the two
				// being picked at random.
				assertTrue("two logs for " + process, found == null);
				found = p;
			}
		}
		assertTrue("no log for " + process, found != null);
		return found;
	}

	private static String read(Path file) throws Exception {
		// ISO_8859_1 maps every byte to a character, so reading the log never fails on its
		// encoding.
		return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
	}
}
