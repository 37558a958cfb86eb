/*
 * Writes one flag answer for a scan into SCANFLAG, after checking the scan through
 * ProcedureSupport.parent and requiring the flag and its response. It returns nothing, so it has
 * no column-list branch.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_SCANFLAG.
 */
public class PackScanFlag {

	/**
	 * Stores or creates the flag of the scan (key: scan and flag).
	 */
	public static void CFbStoreOrCreate(Connection conn, Long scan, Long flag, String flagResponse, Long user,
			Timestamp now) throws SQLException {
		ProcedureSupport.parent(conn, "SCAN", scan);
		ProcedureSupport.notNull(flag, "FLAG_ID");
		ProcedureSupport.notNull(flagResponse, "FLAGRESPONSE");
		// Uses store, not storeOrCreate; the 2 matches the scan and flag key in the Javadoc.
		ProcedureSupport.store(conn, "SCANFLAG", 2,
				new String[] { "SCAN_ID", "FLAG_ID", "FLAGRESPONSE", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { scan, flag, flagResponse, user, now });
	}
}
