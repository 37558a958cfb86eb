/*
 * Contract for writing one issue history record within a transaction, returning its ID.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of issue history.
 */
public interface IPDIssueHistory {
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
