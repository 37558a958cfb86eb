package obvatia.dal.scan;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of rag reasons.
 */
public interface IPDRagReason {
	/**
	 * Creates the rag reason in a transaction of its own and returns its ID.
	 */
	long create(PersistentObject obj) throws Exception;

	/**
	 * Stores the rag reason in a transaction of its own.
	 */
	void store(PersistentObject obj) throws Exception;

	/**
	 * Unlike create and store, this reads in the caller's transaction.
	 */
	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception;
}
