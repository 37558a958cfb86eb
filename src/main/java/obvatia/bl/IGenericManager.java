package obvatia.bl;

import java.rmi.Remote;
import java.rmi.RemoteException;

import obvatia.bl.session.Session;

/**
 * A manager that clients reach through RMI.
 */
public interface IGenericManager extends Remote {

	/** The session the manager works in */
	Session getSession() throws RemoteException;

	/** Ends the manager: it is no longer reachable through RMI */
	void release() throws RemoteException;
}
