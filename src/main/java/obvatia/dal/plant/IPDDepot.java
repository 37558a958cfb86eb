package obvatia.dal.plant;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the depots of a plant.
 */
public interface IPDDepot {

	/**
	 * Failures come back as ServerArchipelException.
	 */
	void storeAll(Transaction trans, long plantID, ArrayList depots) throws ServerArchipelException;
}
