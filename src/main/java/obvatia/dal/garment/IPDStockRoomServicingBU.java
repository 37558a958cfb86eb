package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of the business units that stockrooms serve.
 */
public interface IPDStockRoomServicingBU {
	/**
	 * Returns the stockroom's ID, which is also the object's ID.
	 */
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
