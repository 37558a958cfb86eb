package obvatia.dal.scan;

import obvatia.dal.Transaction;

/**
 * Lookups on unique items (table UNIQUEITEM) for the conversion.
 */
public interface IPDUniqueItem {
	/**
	 * The ID of the unique item with this barcode in the business unit, else of the ragged item;
	 * 0 when there is neither.
	 */
	long getUniqueItemLinkID(Transaction trans, String primaryID, long businessUnitID) throws Exception;

	/**
	 * The ID of the first modification (by sequence number) of the unique items of the wearer
	 * employment with this product and size; 0 when they have none.
	 */
	long getFirstModification(Transaction trans, long wearerEmploymentID, long productID, long sizeDefinitionID) throws Exception;

	/**
	 * The number of unique items in the wearer inventory.
	 */
	long getMaxInventoryFromUniqueItem(Transaction trans, long wearerInventoryID) throws Exception;

	/**
	 * The number of free extra unique items in the wearer inventory.
	 */
	long getMaxFreeOfChargeFromUniqueItem(Transaction trans, long wearerInventoryID) throws Exception;
}
