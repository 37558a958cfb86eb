package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of wearers, and the lookups of their employments for the conversion.
 */
public interface IPDWearer {
	/**
	 * Loads the wearer within the caller's transaction.
	 */
	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws Exception;

	/**
	 * The ID of the employment of the wearer that holds the product and size in its wearer
	 * inventory, else of the wearer's first employment (by sequence number); 0 when the wearer has
	 * none.
	 */
	long getWearerEmploymentForConversionScan(Transaction trans, long wearerID, long productID, long sizeDefinitionID) throws Exception;

	/**
	 * The ID of the employment of the wearer at the distribution point: with a locker code, the one
	 * with that locker (and bank) of the customer; otherwise, or when there is no such one, the first
	 * one without a locker, else the first one (by sequence number); 0 when there is none.
	 */
	long getWearerEmploymentForConversionUniqueItem(Transaction trans, long customerID, long distributionPointID, long wearerID, String locker, String bank) throws Exception;
}
