/*
 * Writes a WEARERINVENTORY row for a wearer employment, product and size, and returns its id as
 * OUT 1. A column-list call gets the one-column shape instead.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_WEARERINVENTORY.
 */
public class PackWearerInventory {

	/**
	 * Stores or creates the WEARERINVENTORY of the wearer employment for this product and size;
	 * OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long wearerEmployment, Long product,
			Long sizeDefinition, Long finishingMethod, Long emblemTemplate, Long specialGrade, Integer maxInventory,
			Integer freeOfChargeQty, Integer circInventory, Integer changesPerWeek, Long user, Timestamp now,
			Integer maxFreeOfCharge, Date dateActive, Date dateInactive, Integer swingSuitStatus)
			throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// The employment is checked through ProcedureSupport.parent and the product is required;
		// sizeDefinition, the third key column, is not checked here.
		ProcedureSupport.parent(conn, "WEAREREMPLOYMENT", wearerEmployment);
		ProcedureSupport.notNull(product, "PRODUCT_ID");
		// The 3 matches WEAREREMPLOYMENT_ID, PRODUCT_ID and SIZEDEFINITION_ID at the head of the
		// list. The later columns follow the parameter order, including MAXFREEOFCHARGE after
		// TIMESTAMP, so both arrays must change together.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "WEARERINVENTORY", 3,
				new String[] { "WEAREREMPLOYMENT_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID",
						"EMBLEMTEMPLATE_ID", "SPECIALGRADE_ID", "MAXINVENTORY", "FREEOFCHARGEQTY", "CIRCINVENTORY",
						"CHANGESPERWEEK", "SYSTEMUSER_ID", "TIMESTAMP", "MAXFREEOFCHARGE", "DATEACTIVE",
						"DATEINACTIVE", "SWINGSUITSTATUS" },
				new Object[] { wearerEmployment, product, sizeDefinition, finishingMethod, emblemTemplate,
						specialGrade, maxInventory, freeOfChargeQty, circInventory, changesPerWeek, user, now,
						maxFreeOfCharge, dateActive, dateInactive, swingSuitStatus }));
	}
}
