/*
 * Declares create and store for ledger accounts, each run within the caller's Transaction.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

public interface IPDLedgerAccount {

	long create(Transaction trans, PersistentObject obj) throws Exception;

	void store(Transaction trans, PersistentObject obj) throws Exception;
}
