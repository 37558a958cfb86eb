/*
 * Stockroom persistence: a single create call that returns a long within the caller's transaction.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of stockrooms.
 */
public interface IPDStockRoom {
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
