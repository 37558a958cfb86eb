package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_PACKINGNOTELINE.
 */
public class PackPackingNoteLine {

	/**
	 * Stores or creates the PACKINGNOTELINE of the note with this packing sequence and product;
	 * OUT 1 is its id. The note's distribution point and delivery date (the last two) are not
	 * stored on the line.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Integer packingSequence,
			Integer standardAmount, Integer variationAmount, Integer deliveredAmount, Double price, Integer discount,
			Long packingNote, Long product, Long sizeDefinition, Long finishingMethod, String location,
			String remarkForPackingInstructions, Long user, Timestamp now, Integer toBeDeliveredAmount,
			Long distributionPoint, Date deliveryDate) throws SQLException {
		// This return comes before every check and write, so in that mode nothing is validated or
		// stored.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// The parent note is checked first, then the product, and both before any write.
		ProcedureSupport.parent(conn, "PACKINGNOTE", packingNote);
		ProcedureSupport.notNull(product, "PRODUCT_ID");
		// The 3 covers the first three names: note, packing sequence and product. Values keep the
		// order of the names.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "PACKINGNOTELINE", 3,
				new String[] { "PACKINGNOTE_ID", "PACKINGSEQUENCE", "PRODUCT_ID", "STANDARDAMOUNT",
						"VARIATIONAMOUNT", "DELIVEREDAMOUNT", "PRICE", "DISCOUNT", "SIZEDEFINITION_ID",
						"FINISHINGMETHOD_ID", "LOCATION", "REMARKFORPACKINGINSTRUCTIONS", "SYSTEMUSER_ID",
						"TIMESTAMP", "TOBEDELIVEREDAMOUNT" },
				new Object[] { packingNote, packingSequence, product, standardAmount, variationAmount,
						deliveredAmount, price, discount, sizeDefinition, finishingMethod, location,
						remarkForPackingInstructions, user, now, toBeDeliveredAmount }));
	}
}
