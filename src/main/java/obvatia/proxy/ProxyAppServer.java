package obvatia.proxy;

import obvatia.conversion.IConversionMgr;
import obvatia.util.ABSUtil;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * The client's way to the server: looks the remote managers up in the RMI registry at the
 * settings' rmi.host (default localhost) and rmi.port (default 1099).
 */
public class ProxyAppServer {

	/** The name the conversion manager is bound under in the registry */
	public static final String CONVERSION_MGR_NAME = "ConversionMgr";

	private static ProxyAppServer instance = null;

	private ProxyAppServer() {
	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized ProxyAppServer getInstance() {
		if (instance == null) {
			instance = new ProxyAppServer();
		}
		return instance;
	}

	/**
	 * Looks the conversion manager up anew on every call, so a stale reference can be replaced.
	 */
	public IConversionMgr getConversionManager() throws RemoteException {
		// getRegistry only builds a stub. A host that cannot be reached shows up at lookup as a
		// RemoteException.
		Registry registry = LocateRegistry.getRegistry(getRegistryHost(), getRegistryPort());
		try {
			return (IConversionMgr) registry.lookup(CONVERSION_MGR_NAME);
		} catch (NotBoundException e) {
			// Wrapped so callers handle a single exception type.
			throw new RemoteException(CONVERSION_MGR_NAME + " is not bound in the registry", e);
		}
	}

	/**
	 * The registry's host: setting rmi.host, localhost when not set.
	 */
	public static String getRegistryHost() {
		String host = ABSUtil.getSetting("rmi.host");
		return host == null || host.trim().equals("") ? "localhost" : host.trim();
	}

	/**
	 * The registry's port: setting rmi.port, 1099 when not set.
	 */
	public static int getRegistryPort() {
		String port = ABSUtil.getSetting("rmi.port");
		// A non-numeric rmi.port throws NumberFormatException.
		return port == null || port.trim().equals("") ? Registry.REGISTRY_PORT : Integer.parseInt(port.trim());
	}
}
