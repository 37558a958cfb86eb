/*
 * Writes the single UNIQUEITEMFIXEDINFO row of a unique item, keyed by the unique item's id, after
 * checking the item through ProcedureSupport.parent.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_UNIQUEITEMFIXEDINFO.
 */
public class PackUniqueItemFixedInfo {

	/**
	 * Stores or creates the UNIQUEITEMFIXEDINFO row of the unique item (1:1, the unique item's id).
	 * STOCKROOMLOCATION_ID is not passed and stays as it is.
	 */
	public static void CFbStoreOrCreate(Connection conn, Long uniqueItem, Date purchaseDate, Date lastOnStockDate,
			Date firstIssueDate, Date lastIssueDate, Integer numberOfIssues, Date endDateFullRent,
			Integer daysInCircPrevIssue, Integer daysInStockPrevious, Double purchasePrice, String remark,
			Long qualityGrade, Long supplier, Long currency, Long issuedByWorkOrder, Long reasonCode, Long user,
			Timestamp now) throws SQLException {
		// The unique item id is the only value checked; every other value is written as given.
		ProcedureSupport.parent(conn, "UNIQUEITEM", uniqueItem);
		// The key column UNIQUEITEM_ID is passed separately and is not part of the column list.
		// Any column missing from the list, such as STOCKROOMLOCATION_ID, is not written by this
		// call. The seventeen names and values must stay in the same order.
		ProcedureSupport.storeOrCreateOneToOne(conn, "UNIQUEITEMFIXEDINFO", "UNIQUEITEM_ID", uniqueItem,
				new String[] { "PURCHASEDATE", "LASTONSTOCKDATE", "FIRSTISSUEDATE", "LASTISSUEDATE",
						"NUMBEROFISSUES", "ENDDATEFULLRENT", "DAYSINCIRCPREVISSUE", "DAYSINSTOCKPREVIOUS",
						"PURCHASEPRICE", "REMARK", "QUALITYGRADE_ID", "SUPPLIER_ID", "CURRENCY_ID",
						"ISSUEDBYWORKORDER_ID", "REASONCODE_ID", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { purchaseDate, lastOnStockDate, firstIssueDate, lastIssueDate, numberOfIssues,
						endDateFullRent, daysInCircPrevIssue, daysInStockPrevious, purchasePrice, remark,
						qualityGrade, supplier, currency, issuedByWorkOrder, reasonCode, user, now });
	}
}
