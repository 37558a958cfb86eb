package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the engines of label layouts.
 */
public interface IPDLabelLayoutEngine {
	/**
	 * Creates each LabelLayoutEngine of the list as an engine of the layout.
	 */
	void storeAll(Transaction trans, long labelLayoutID, ArrayList engines) throws ServerArchipelException;

	/**
	 * Removes all engines of the layout.
	 */
	void removeAll(Transaction trans, long labelLayoutID) throws ServerArchipelException;
}
