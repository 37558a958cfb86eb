package obvatia.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Receives the progress of a conversion step. The client exports it, so the server's calls
 * reach the client through RMI.
 */
public interface IProgressBarListener extends Remote {

	/**
	 * Every call crosses the network back to the client, so each one can throw RemoteException.
	 */
	void setMinValue(int value) throws RemoteException;

	void setMaxValue(int value) throws RemoteException;

	void setValue(int value) throws RemoteException;

	/** One more record done */
	void increment() throws RemoteException;

	/** Starts over for the named part of the step */
	void reset(String text) throws RemoteException;
}
