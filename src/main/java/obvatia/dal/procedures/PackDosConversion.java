package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * PACK_DOS_CONVERSION.
 */
public class PackDosConversion {

	/**
	 * Corrects STOCKQUANTITY.QTYUNIQUE: per stock quantity, the number of unique items in stock
	 * (status 10 of type 'UI') that are linked to its stockroom location (UNIQUEITEMFIXEDINFO) and
	 * belong to its stock reservation: same quality grade, and product, size, customer and
	 * customer-owned as the reservation's stock definition.
	 */
	public static void MakeCorrectionsInStockQuantity(Connection conn) throws SQLException {
		// count(*) is never null, so a stock quantity without matching items gets 0. The
		// customer-owned comparison is built on each call from the current column types.
		ProcedureSupport.execute(conn, "update STOCKQUANTITY q set QTYUNIQUE = (select count(*)"
				+ " from UNIQUEITEM u, UNIQUEITEMFIXEDINFO f, STOCKRESERVATIONPERGRADE r, STOCKDEFINITIONPERITEM d"
				+ " where f.UNIQUEITEM_ID = u.UNIQUEITEM_ID and f.STOCKROOMLOCATION_ID = q.STOCKROOMLOCATION_ID"
				+ " and r.STOCKRESERVATIONPERGRADE_ID = q.STOCKRESERVATIONPERGRADE_ID"
				+ " and d.STOCKDEFINITIONPERITEM_ID = r.STOCKDEFINITIONPERITEM_ID and f.QUALITYGRADE_ID = r.QUALITYGRADE_ID"
				+ " and u.PRODUCT_ID = d.PRODUCT_ID and u.SIZEDEFINITION_ID = d.SIZEDEFINITION_ID"
				+ " and u.RELATEDCUSTOMER_ID is not distinct from d.CUSTOMER_ID"
				+ " and " + customerOwned(conn)
				+ " and u.STATUS_ID in (select STATUS_ID from STATUS where STATUSTYPE = 'UI' and CODE = '10'))",
				new Object[0]);
	}

	/** UNIQUEITEM.CUSTOMEROWNED against STOCKDEFINITIONPERITEM.CUSTOMEROWNED, 'Y'/'N' or 1/0 either side. */
	private static String customerOwned(Connection conn) throws SQLException {
		return flag(conn, "UNIQUEITEM", "u") + " = " + flag(conn, "STOCKDEFINITIONPERITEM", "d");
	}

	private static String flag(Connection conn, String table, String alias) throws SQLException {
		// A column missing from the map is treated as CHAR.
		Integer type = (Integer) ProcedureSupport.columnTypes(conn, table).get("CUSTOMEROWNED");
		int t = type == null ? java.sql.Types.CHAR : type.intValue();
		// 'Y' becomes 1, and 'N' or null becomes 0; a numeric null also becomes 0. Both sides then
		// compare as 0/1, so 'Y' against 1 matches.
		if (t == java.sql.Types.CHAR || t == java.sql.Types.VARCHAR)
			return "case when " + alias + ".CUSTOMEROWNED = 'Y' then 1 else 0 end";
		return "coalesce(" + alias + ".CUSTOMEROWNED, 0)";
	}
}
