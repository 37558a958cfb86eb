package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;

/**
 * PACK_WEAREREMPLOYMENT.
 */
public class PackWearerEmployment {

	/**
	 * Stores or creates the WEAREREMPLOYMENT of the wearer with this sequence number; OUT 1 is its
	 * id. The conversion calls it once with the garment dispenser and once with the locker of the
	 * same employment, so a locker, dispenser or delivery point passed as null keeps the stored one.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long wearer, Integer sequenceNumber,
			Long distributionPoint, Long wearerFunction, Long flag, Long deliveryPoint, Long locker,
			Long garmentDispenser, Integer dispenseCredit, Date flagStartDate, Long user, Timestamp now,
			String cardNumber) throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// The wearer must exist; a missing one fails with SQLState 23506.
		ProcedureSupport.parent(conn, "WEARER", wearer);
		ProcedureSupport.notNull(distributionPoint, "DISTRIBUTIONPOINT_ID");
		// Wearer and sequence number are the key. On update, only the three columns in the set are
		// wrapped in coalesce. A new row takes their nulls as given, and the other columns are
		// overwritten even with null.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "WEAREREMPLOYMENT", 2,
				new String[] { "WEARER_ID", "SEQUENCENUMBER", "DISTRIBUTIONPOINT_ID", "WEARERFUNCTION_ID",
						"FLAG_ID", "DELIVERYPOINT_ID", "LOCKER_ID", "GARMENTDISPENSER_ID", "DISPENSECREDIT",
						"FLAGSTARTDATE", "SYSTEMUSER_ID", "TIMESTAMP", "CARDNUMBER" },
				new Object[] { wearer, sequenceNumber, distributionPoint, wearerFunction, flag, deliveryPoint,
						locker, garmentDispenser, dispenseCredit, flagStartDate, user, now, cardNumber },
				new HashSet(Arrays.asList(new String[] { "DELIVERYPOINT_ID", "LOCKER_ID", "GARMENTDISPENSER_ID" }))));
	}
}
