/*
 * Declares create, store and load, each taking a transaction and an object; PDTestItem inherits
 * all three from PersistenceDelegate.
 */
package obvatia.dal.test;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * The delegate of the test bean TestItem.
 */
public interface IPDTestItem {

	long create(Transaction trans, PersistentObject obj) throws Exception;

	void store(Transaction trans, PersistentObject obj) throws Exception;

	PersistentObject load(Transaction trans, PersistentObject obj) throws Exception;
}
