package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_PRODLISTPERDISTRIBPOINT.
 */
public class PackProdListPerDistribPoint {

	/**
	 * In one call: stores or creates the PRODUCTLISTPERDISTRIBPOINT of this distribution point,
	 * product, size and finishing method (OUT 1), its STANDARDDELIVERYLINE in the standard delivery
	 * with this active date (OUT 2), and the line's STANDARDDELIVERYAMOUNT rows, one per day with an
	 * amount (the last seven, Monday .. Sunday). A call without any amount only makes sure that a
	 * line exists: when the entry already has a line in the standard delivery, that line is
	 * returned unchanged.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long standardDeliveryLineID,
			Long standardDelivery, String location, Long distributionPoint, Long product, Long sizeDefinition,
			Long finishingMethod, Integer countSequence, Integer orderingMethod, Integer holydayUsageFactor,
			Date dateActive, Date dateInactive, Long deliveryScheme, Long user, Timestamp now, Integer monday,
			Integer tuesday, Integer wednesday, Integer thursday, Integer friday, Integer saturday, Integer sunday)
			throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(2);
		// The parent and the required values are checked before anything is written.
		ProcedureSupport.parent(conn, "STANDARDDELIVERY", standardDelivery);
		ProcedureSupport.notNull(distributionPoint, "DISTRIBUTIONPOINT_ID");
		ProcedureSupport.notNull(product, "PRODUCT_ID");
		// The 4 covers distribution point, product, size and finishing method. The entry is
		// written even when an existing line is returned unchanged below.
		long plpdpID = ProcedureSupport.storeOrCreate(conn, "PRODUCTLISTPERDISTRIBPOINT", 4,
				new String[] { "DISTRIBUTIONPOINT_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID",
						"COUNTSEQUENCE", "ORDERINGMETHOD", "HOLYDAYUSAGEFACTOR", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { distributionPoint, product, sizeDefinition, finishingMethod, countSequence,
						orderingMethod, holydayUsageFactor, user, now });
		Integer[] amounts = { monday, tuesday, wednesday, thursday, friday, saturday, sunday };
		// Null and 0 both count as no amount.
		boolean noAmounts = true;
		for (int i = 0; i < amounts.length; i++)
			if (amounts[i] != null && amounts[i].intValue() != 0)
				noAmounts = false;
		if (noAmounts) {
			// The newest active date wins, with the id breaking ties. Without a line the call goes
			// on and creates one that has no amounts.
			Long lineID = ProcedureSupport.queryID(conn,
					"select STANDARDDELIVERYLINE_ID from STANDARDDELIVERYLINE"
							+ " where STANDARDDELIVERY_ID = ? and PRODUCTLISTPERDISTRIBPOINT_ID = ?"
							+ " order by DATEACTIVE desc, STANDARDDELIVERYLINE_ID desc",
					new Object[] { standardDelivery, Long.valueOf(plpdpID) });
			if (lineID != null)
				return ProcedureSupport.out(2, 1, new Object[] { Long.valueOf(plpdpID), lineID });
		}
		// The 3 covers standard delivery, entry and active date, so another active date gives
		// another line.
		long lineID = ProcedureSupport.storeOrCreate(conn, "STANDARDDELIVERYLINE", 3,
				new String[] { "STANDARDDELIVERY_ID", "PRODUCTLISTPERDISTRIBPOINT_ID", "DATEACTIVE", "DATEINACTIVE",
						"LOCATION", "DELIVERYSCHEME_ID", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { standardDelivery, Long.valueOf(plpdpID), dateActive, dateInactive, location,
						deliveryScheme, user, now });
		// Old amounts are removed first, so a day that is now null or 0 loses its row. The day id
		// is i + 1: Monday 1 up to Sunday 7.
		PackStandardDeliveryAmount.CFbRemove(conn, Long.valueOf(lineID));
		for (int i = 0; i < amounts.length; i++)
			if (amounts[i] != null && amounts[i].intValue() != 0)
				PackStandardDeliveryAmount.CFbCreate(conn, Long.valueOf(lineID), Long.valueOf(i + 1), amounts[i],
						user, now);
		// out(2, 1, …) fills OUT 1 and OUT 2.
		return ProcedureSupport.out(2, 1, new Object[] { Long.valueOf(plpdpID), Long.valueOf(lineID) });
	}
}
