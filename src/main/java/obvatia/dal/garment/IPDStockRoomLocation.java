/*
 * Stockroom location persistence: a single create call that returns a long within the caller's
 * transaction.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of stockroom locations.
 */
public interface IPDStockRoomLocation {
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
