/*
 * Maps PACK_DELIVERYVARIATIONS' CFbStoreOrCreate onto plain JDBC: one DELIVERYVARIATIONS row is
 * stored or created through ProcedureSupport, and its id is returned as OUT 1 in a ResultSet.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_DELIVERYVARIATIONS.
 */
public class PackDeliveryVariations {

	/**
	 * Stores or creates the DELIVERYVARIATIONS row of this distribution point, product, size,
	 * finishing method, delivery date, origin, packing note and reference; OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long product, Date deliveryDate,
			Integer origin, Integer amount, Long finishingMethod, String fixedAmount, Long distributionPoint,
			Long packingNote, Long sizeDefinition, String reference, String processed, String updateRentQty,
			Long adjustmentReason, Long user, Timestamp now) throws SQLException {
		// When ProcedureSupport.columnList(conn) is true, ProcedureSupport.columns(1) is returned
		// before anything is written.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// Key count 8 covers the first eight names, the columns the doc comment lists. Names and
		// values pair by index, so both arrays must change together. The three string flags pass
		// through ProcedureSupport.yes.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "DELIVERYVARIATIONS", 8,
				new String[] { "DISTRIBUTIONPOINT_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID",
						"DELIVERYDATE", "ORIGIN", "PACKINGNOTE_ID", "REFERENCE", "AMOUNT", "FIXEDAMOUNT",
						"PROCESSED", "UPDATERENTQTY", "ADJUSTMENTREASON_ID", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { distributionPoint, product, sizeDefinition, finishingMethod, deliveryDate, origin,
						packingNote, reference, amount, ProcedureSupport.yes(fixedAmount),
						ProcedureSupport.yes(processed), ProcedureSupport.yes(updateRentQty), adjustmentReason,
						user, now }));
	}
}
