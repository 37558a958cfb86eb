package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of status quo headers.
 */
public interface IPDStatusQuoHeader {
	/**
	 * The flag is ignored by PDStatusQuoHeader, which calls create(trans, obj).
	 */
	long create(Transaction trans, PersistentObject obj, boolean flag) throws Exception;
}
