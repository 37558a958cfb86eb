package obvatia.dal.scan;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of non-unique items.
 */
public interface IPDNonUniqueItem {
	/**
	 * Runs in the given transaction. The list from getAvailableSequencesWI is never empty, since
	 * its last entry is always the next number after the highest.
	 */
	long create(Transaction trans, PersistentObject obj) throws Exception;

	/**
	 * The sequence numbers still free in the wearer inventory, as Integers in ascending order: the
	 * gaps between the numbers in use, then the highest number plus one (1 when none is in use).
	 */
	ArrayList getAvailableSequencesWI(Transaction trans, long wearerInventoryID) throws Exception;

	/**
	 * Removes the non-unique item with this ID.
	 */
	void remove(Transaction trans, long id) throws ServerArchipelException;
}
