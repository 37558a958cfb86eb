package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Delegate contract for ARTRANSACTION headers; PDARTransaction implements it and turns duplicates
 * into UniqueConstrainedException.
 */
public interface IPDARTransaction {

	/**
	 * Creates the transaction header; withDetails false leaves the lines to IPDARTransactionDetail.
	 * A second transaction with the same invoice number and type raises UniqueConstrainedException.
	 */
	long create(Transaction trans, PersistentObject obj, boolean withDetails) throws Exception;

	void store(Transaction trans, PersistentObject obj) throws Exception;
}
