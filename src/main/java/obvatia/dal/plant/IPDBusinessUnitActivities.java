package obvatia.dal.plant;

import java.util.ArrayList;

import obvatia.dal.Transaction;

/**
 * Persistence of the activities of a business unit.
 */
public interface IPDBusinessUnitActivities {

	/**
	 * Stores the activities of the given business unit.
	 */
	void storeAll(Transaction trans, long businessUnitID, ArrayList activities) throws Exception;
}
