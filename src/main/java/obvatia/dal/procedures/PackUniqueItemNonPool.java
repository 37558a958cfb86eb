/*
 * Writes the single UNIQUEITEMNONPOOL row of a unique item, keyed by the unique item's id, after
 * checking the item and requiring a wearer inventory.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_UNIQUEITEMNONPOOL.
 */
public class PackUniqueItemNonPool {

	/**
	 * Stores or creates the UNIQUEITEMNONPOOL row of the unique item (1:1, the unique item's id).
	 */
	public static void CFbStoreOrCreate(Connection conn, Long uniqueItem, Integer garmentSequenceNumber,
			Long wearerInventory, Long wearerEmployment, Integer washesThisIssue, Integer repairsThisIssue,
			Integer rewashThisIssue, Long replacementWorkOrderLine, String freeExtraGarment, Date endDateFreeExtra,
			Long user, Timestamp now) throws SQLException {
		ProcedureSupport.parent(conn, "UNIQUEITEM", uniqueItem);
		// The wearer inventory is required, but wearerEmployment is not, and it may be stored
		// empty.
		ProcedureSupport.notNull(wearerInventory, "WEARERINVENTORY_ID");
		// UNIQUEITEM_ID is the one-to-one key and is left out of the column list. freeExtraGarment
		// passes through ProcedureSupport.yes; the other values are written as given, paired by
		// position.
		ProcedureSupport.storeOrCreateOneToOne(conn, "UNIQUEITEMNONPOOL", "UNIQUEITEM_ID", uniqueItem,
				new String[] { "GARMENTSEQUENCENUMBER", "WEARERINVENTORY_ID", "WEAREREMPLOYMENT_ID",
						"WASHESTHISISSUE", "REPAIRSTHISISSUE", "REWASHTHISISSUE", "REPLACEMENTWORKORDERLINE_ID",
						"FREEEXTRAGARMENT", "ENDDATEFREEEXTRA", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { garmentSequenceNumber, wearerInventory, wearerEmployment, washesThisIssue,
						repairsThisIssue, rewashThisIssue, replacementWorkOrderLine,
						ProcedureSupport.yes(freeExtraGarment), endDateFreeExtra, user, now });
	}
}
