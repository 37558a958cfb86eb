package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_UNIQUEITEMFLAG.
 */
public class PackUniqueItemFlag {

	/**
	 * Stores or creates the flag of the unique item (key: unique item and flag).
	 */
	public static void CFbStoreOrCreate(Connection conn, Long uniqueItem, Long flag, Date startDate, String freeText,
			Long user, Timestamp now) throws SQLException {
		ProcedureSupport.parent(conn, "UNIQUEITEM", uniqueItem);
		ProcedureSupport.notNull(flag, "FLAG_ID");
		// Unique item and flag are the key, so a repeated pair replaces the start date and text
		// instead of adding a row.
		ProcedureSupport.store(conn, "UNIQUEITEMFLAG", 2,
				new String[] { "UNIQUEITEM_ID", "FLAG_ID", "STARTDATE", "FREETEXT", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { uniqueItem, flag, startDate, freeText, user, now });
	}
}
