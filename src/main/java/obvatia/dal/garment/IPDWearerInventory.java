package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of wearer inventories.
 */
public interface IPDWearerInventory {
	/**
	 * Returns the ID of the new row.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws Exception;

	/**
	 * Sets the changes per week of the product in every wearer inventory of the wearer's
	 * employments.
	 */
	void updateWearerInventoryChangesPerWeek(Transaction trans, long wearerID, long productID, int changesPerWeek) throws Exception;
}
