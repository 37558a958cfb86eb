package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_UTILITIES.
 */
public class PackUtilities {

	/** STATUS rows: status type, code. */
	private static final String[][] STATUSES = {
		{ "PN", "10" }, { "PN", "20" }, { "PN", "30" }, // packing note
		{ "UI", "10" }, { "UI", "20" }, { "UI", "30" }, // unique item: in stock, in circulation, at the atelier
		{ "IN", "1" }, { "IN", "2" }, // invoice: open, settled
		{ "WN", "10" }, { "WN", "20" }, { "WN", "30" }, // weighing ticket: open, in progress, printed
		{ "WO", "10" }, { "WO", "25" }, { "WO", "30" } }; // work order: new or to be ordered, delayed, completed

	/** STAY rows of stay type 1: stay number, description. */
	private static final Object[][] STAYS = {
		{ Integer.valueOf(10), "Atelier" }, { Integer.valueOf(20), "Laundry" }, { Integer.valueOf(22), "Stay 22" },
		{ Integer.valueOf(23), "Stay 23" }, { Integer.valueOf(30), "Stay 30" }, { Integer.valueOf(31), "Stay 31" },
		{ Integer.valueOf(32), "Stay 32" }, { Integer.valueOf(33), "Stay 33" }, { Integer.valueOf(34), "Customer" },
		{ Integer.valueOf(35), "Stay 35" } };

	/** INVOICEFREQUENCY rows with the fixed ids the conversion sets: id, code. */
	private static final Object[][] INVOICEFREQUENCIES = {
		{ Long.valueOf(10), "W" }, { Long.valueOf(20), "2W" }, { Long.valueOf(30), "3W" }, { Long.valueOf(40), "4W" },
		{ Long.valueOf(45), "P" }, { Long.valueOf(110), "M" }, { Long.valueOf(200), "H" } };

	/** INVOICELINETYPE codes. */
	private static final String[] INVOICELINETYPES = { "RENT", "WASH", "SALES", "REPLACEMENT", "REPAIR", "CHARGE",
		"WEIGHT" };

	/** ARTRANSACTIONTYPE rows: type number, debit/credit. */
	private static final Object[][] ARTRANSACTIONTYPES = {
		{ Integer.valueOf(1), "D" }, { Integer.valueOf(2), "C" }, { Integer.valueOf(3), "C" } };

	/**
	 * Fills the fixed tables STATUS, INVOICELINETYPE, INVOICEFREQUENCY, ARTRANSACTIONTYPE and STAY
	 * (with descriptions in the language where the table has them). A row that is already there is
	 * kept, so the import can run again.
	 */
	public static void ImportFixedInfo(Connection conn, Long user, Long language) throws SQLException {
		// Every row written by one run gets the same timestamp.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (int i = 0; i < STATUSES.length; i++)
			ProcedureSupport.storeOrCreate(conn, "STATUS", 2,
					new String[] { "STATUSTYPE", "CODE", "SYSTEMUSER_ID", "TIMESTAMP" },
					new Object[] { STATUSES[i][0], STATUSES[i][1], user, now });
		// Checked once. Without STAY_DESC, the stays are written without descriptions.
		boolean stayDescriptions = ProcedureSupport.tableExists(conn, "STAY_DESC");
		for (int i = 0; i < STAYS.length; i++) {
			// Stay type 1 and stay number are the key. The returned id, whether existing or new,
			// links the description.
			long id = ProcedureSupport.storeOrCreate(conn, "STAY", 2,
					new String[] { "STAYTYPE", "STAYNR", "SYSTEMUSER_ID", "TIMESTAMP" },
					new Object[] { Integer.valueOf(1), STAYS[i][0], user, now });
			// Stay and language are the key, so another language adds a row and a rerun in the
			// same language overwrites it.
			if (stayDescriptions)
				ProcedureSupport.store(conn, "STAY_DESC", 2,
						new String[] { "STAY_ID", "LANGUAGE_ID", "CODE", "DESCRIPTION", "SYSTEMUSER_ID", "TIMESTAMP" },
						new Object[] { Long.valueOf(id), language, String.valueOf(STAYS[i][0]), STAYS[i][1], user,
								now });
		}
		// These rows take the fixed ids from the table rather than SEQ_INVOICEFREQUENCY. An
		// existing id only gets its code rewritten.
		for (int i = 0; i < INVOICEFREQUENCIES.length; i++)
			ProcedureSupport.storeOrCreateOneToOne(conn, "INVOICEFREQUENCY", "INVOICEFREQUENCY_ID",
					(Long) INVOICEFREQUENCIES[i][0], new String[] { "CODE", "SYSTEMUSER_ID", "TIMESTAMP" },
					new Object[] { INVOICEFREQUENCIES[i][1], user, now });
		// CODE alone is the key.
		for (int i = 0; i < INVOICELINETYPES.length; i++)
			ProcedureSupport.storeOrCreate(conn, "INVOICELINETYPE", 1,
					new String[] { "CODE", "SYSTEMUSER_ID", "TIMESTAMP" },
					new Object[] { INVOICELINETYPES[i], user, now });
		// Type number and debit/credit together are the key, so changing a type's D/C adds a row
		// rather than updating it. STATUS behaves the same way with type and code.
		for (int i = 0; i < ARTRANSACTIONTYPES.length; i++)
			ProcedureSupport.storeOrCreate(conn, "ARTRANSACTIONTYPE", 2,
					new String[] { "TYPENUMBER", "DEBITCREDIT", "SYSTEMUSER_ID", "TIMESTAMP" },
					new Object[] { ARTRANSACTIONTYPES[i][0], ARTRANSACTIONTYPES[i][1], user, now });
	}
}
