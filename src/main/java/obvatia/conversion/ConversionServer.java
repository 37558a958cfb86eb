package obvatia.conversion;

import obvatia.bl.session.Session;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Server start: <code>ConversionServer &lt;settings file&gt;</code>. Creates the session for the
 * settings' system user and the conversion manager (exported by GenericManager, so clients get a
 * ConversionMgr_Stub), binds the manager in an RMI registry on this machine at the settings' port
 * and waits for clients.
 */
public class ConversionServer {

	/** The registry the manager is bound in */
	private static Registry registry;

	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("Usage: ConversionServer <settings file>");
			// Exit code 2 means wrong usage; exit code 1 means a failed start.
			System.exit(2);
		}
		try {
			ABSUtil.loadSettings(args[0]);

			// The stubs handed out to clients name the settings' host.
			System.setProperty("java.rmi.server.hostname", ProxyAppServer.getRegistryHost());

			Session session = new Session(ABSUtil.getSetting("system.user"));
			// The hostname property is set first because RMI reads it when the manager is
			// exported, and it ends up in the stub.
			ConversionMgr conversionMgr = ConversionMgr.getInstance(session);

			int port = ProxyAppServer.getRegistryPort();
			// The registry is kept in a static field so it stays reachable after main returns. A
			// port already in use makes the start fail with exit code 1.
			registry = LocateRegistry.createRegistry(port);
			// bind fails when the name is already bound in this registry.
			registry.bind(ProxyAppServer.CONVERSION_MGR_NAME, conversionMgr);

			System.out.println("Conversion server ready: " + ProxyAppServer.CONVERSION_MGR_NAME
				+ " bound in the RMI registry on port " + port);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		// The RMI threads keep the server running until it is stopped.
	}
}
