package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_RENTALQTYADJUSTMENT.
 */
public class PackRentalQtyAdjustment {

	/**
	 * Stores or creates the RENTALQTYADJUSTMENT of the product list entry on this date with this
	 * reason; OUT 1 is its id. A delivery variation id 0 is no link.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long productListPerDistribPoint,
			String remark, Integer quantity, Date adjustmentDate, Long reasonCode, Long user, Timestamp now,
			Long deliveryVariation) throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// The parent entry and the date are checked before anything is written.
		ProcedureSupport.parent(conn, "PRODUCTLISTPERDISTRIBPOINT", productListPerDistribPoint);
		ProcedureSupport.notNull(adjustmentDate, "ADJUSTMENTDATE");
		// The 3 covers entry, adjustment date and reason code. Values keep the order of the names.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "RENTALQTYADJUSTMENT", 3,
				new String[] { "PRODUCTLISTPERDISTRIBPOINT_ID", "ADJUSTMENTDATE", "REASONCODE_ID", "REMARK",
						"QUANTITY", "DELIVERYVARIATIONID", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { productListPerDistribPoint, adjustmentDate, reasonCode, remark, quantity,
						ProcedureSupport.link(deliveryVariation), user, now }));
	}
}
