/*
 * Maps PACK_RAGGEDITEM's CFbStoreOrCreate onto plain JDBC. It checks four required values, then
 * stores or creates one RAGGEDITEM row through ProcedureSupport and returns that row's id as OUT
 * 1. The row is found by its first two columns, the rag time and the primary barcode.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_RAGGEDITEM.
 */
public class PackRaggedItem {

	/**
	 * Stores or creates the RAGGEDITEM of this barcode at this rag time; OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, String primaryID, String secondaryID,
			Timestamp ragTimestamp, Long ragReason, Integer garmSequenceNumber, Long prevStatus, Long prevStay,
			Long productLink, Long sizeDefinitionLink, Integer poolItem, Date purchaseDate, Date lastOnStockDate,
			Date firstIssueDate, Date lastIssueDate, Integer numberOfIssues, Date endDateFullRent, Long qualityGrade,
			Integer washesTotal, Integer repairsTotal, Integer rewashTotal, Integer daysInCirculation,
			Integer daysInStock, Long supplier, Double purchasePrice, String customerOwned, Long relatedCustomerLink,
			Long lastWearerEmploymentLink, Long reasonCode, Double residualValue, Long lastDistributionPointLink,
			Long businessUnit, Long wearerEmploymentLink, Long distributionPointLink, Long user, Timestamp now)
			throws SQLException {
		// When ProcedureSupport.columnList(conn) is true, only ProcedureSupport.columns(1) comes
		// back, and none of the checks below run.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// The primary barcode and the rag time form the row's key (count 2 below), so both go
		// through ProcedureSupport.notNull before the write.
		ProcedureSupport.notNull(primaryID, "PRIMARYID");
		ProcedureSupport.notNull(ragTimestamp, "RAGTIMESTAMP");
		// The product and size links are not key columns, but they are also checked before
		// storeOrCreate.
		ProcedureSupport.notNull(productLink, "PRODUCTLINK_ID");
		ProcedureSupport.notNull(sizeDefinitionLink, "SIZEDEFINITIONLINK_ID");
		// Key count 2 takes RAGTIMESTAMP and then PRIMARYID, the first two names, as the match for
		// an existing row. Names and values pair by index, so an added column needs an entry at
		// the same place in both arrays. customerOwned passes through ProcedureSupport.yes.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "RAGGEDITEM", 2,
				new String[] { "RAGTIMESTAMP", "PRIMARYID", "SECONDARYID", "RAGREASON_ID", "GARMSEQUENCENUMBER",
						"PREVSTATUS_ID", "PREVSTAY_ID", "PRODUCTLINK_ID", "SIZEDEFINITIONLINK_ID", "POOLITEM",
						"PURCHASEDATE", "LASTONSTOCKDATE", "FIRSTISSUEDATE", "LASTISSUEDATE", "NUMBEROFISSUES",
						"ENDDATEFULLRENT", "QUALITYGRADE_ID", "WASHESTOTAL", "REPAIRSTOTAL", "REWASHTOTAL",
						"DAYSINCIRCULATION", "DAYSINSTOCK", "SUPPLIER_ID", "PURCHASEPRICE", "CUSTOMEROWNED",
						"RELATEDCUSTOMERLINK_ID", "LASTWEAREREMPLOYMENTLINK_ID", "REASONCODE_ID", "RESIDUALVALUE",
						"LASTDISTRIBUTIONPOINTLINK_ID", "BUSINESSUNIT_ID", "WEAREREMPLOYMENTLINK_ID",
						"DISTRIBUTIONPOINTLINK_ID", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { ragTimestamp, primaryID, secondaryID, ragReason, garmSequenceNumber, prevStatus,
						prevStay, productLink, sizeDefinitionLink, poolItem, purchaseDate, lastOnStockDate,
						firstIssueDate, lastIssueDate, numberOfIssues, endDateFullRent, qualityGrade, washesTotal,
						repairsTotal, rewashTotal, daysInCirculation, daysInStock, supplier, purchasePrice,
						ProcedureSupport.yes(customerOwned), relatedCustomerLink, lastWearerEmploymentLink, reasonCode,
						residualValue, lastDistributionPointLink, businessUnit, wearerEmploymentLink,
						distributionPointLink, user, now }));
	}
}
