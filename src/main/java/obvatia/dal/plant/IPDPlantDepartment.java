package obvatia.dal.plant;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the departments of a plant.
 */
public interface IPDPlantDepartment {

	/**
	 * Failures come back as ServerArchipelException.
	 */
	void storeAll(Transaction trans, long plantID, ArrayList departments) throws ServerArchipelException;
}
