package obvatia.bl;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import obvatia.bl.session.Session;
import obvatia.util.ABSUtil;

/**
 * Base of the managers that clients reach through RMI: the constructor exports the manager on
 * the port of setting rmi.port (any free port when not set), so clients get its stub class
 * (e.g. ConversionMgr_Stub for ConversionMgr).
 */
public class GenericManager extends UnicastRemoteObject implements IGenericManager {

	private Session session;

	public GenericManager(Session session) throws RemoteException {
		// The superclass constructor exports the object right here. Port 0 lets RMI pick any free
		// port.
		super(getPort());
		this.session = session;
	}

	private static int getPort() {
		String port = ABSUtil.getSetting("rmi.port");
		// A setting that is not a number throws NumberFormatException out of the constructor.
		return port == null || port.equals("") ? 0 : Integer.parseInt(port);
	}

	public Session getSession() {
		return session;
	}

	public void release() throws RemoteException {
		try {
			// true unexports the object even while remote calls are still running.
			unexportObject(this, true);
		} catch (NoSuchObjectException e) {
			// not exported any more
		}
	}
}
