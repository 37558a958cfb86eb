package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_UNIQUEITEMMODIFICATION.
 */
public class PackUniqueItemModification {

	/**
	 * Stores or creates the modification of the unique item (key: unique item, modification and
	 * sequence number).
	 */
	public static void CFbStoreOrCreate(Connection conn, Long uniqueItem, Long modification, Integer sequenceNumber,
			Long user, Timestamp now) throws SQLException {
		ProcedureSupport.parent(conn, "UNIQUEITEM", uniqueItem);
		ProcedureSupport.notNull(modification, "MODIFICATION_ID");
		// Three key columns: the same modification under another sequence number is a separate
		// row.
		ProcedureSupport.store(conn, "UNIQUEITEMMODIFICATION", 3,
				new String[] { "UNIQUEITEM_ID", "MODIFICATION_ID", "SEQUENCENUMBER", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { uniqueItem, modification, sequenceNumber, user, now });
	}
}
