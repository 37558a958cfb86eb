/*
 * Stock definition per item persistence: create returns a long and store returns nothing; both
 * take the caller's transaction.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of stock definitions per item.
 */
public interface IPDStockDefinitionPerItem {
	long create(Transaction trans, PersistentObject obj) throws Exception;

	void store(Transaction trans, PersistentObject obj) throws Exception;
}
