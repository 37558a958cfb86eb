/*
 * Writes a WEARER row keyed by customer and wearer number, and returns its id as OUT 1, or a
 * one-column shape for a column-list call.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_WEARER.
 */
public class PackWearer {

	/**
	 * Stores or creates the WEARER with this wearer number at the customer; OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long customer, Long wearerNumber,
			String fullName, String searchName, String emblemName, String customerEmployeeNumber, String sex,
			String dummyForPool, Date dateActive, Date dateInactive, String remark, Long flag, Date flagStartDate,
			Long user, Timestamp now) throws SQLException {
		// A column-list call returns before the two key checks.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// Both key columns are required, so a wearer cannot be written without the customer and
		// number it is found by.
		ProcedureSupport.notNull(customer, "CUSTOMER_ID");
		ProcedureSupport.notNull(wearerNumber, "WEARERNUMBER");
		// The 2 matches CUSTOMER_ID and WEARERNUMBER at the head of the list. dummyForPool passes
		// through ProcedureSupport.yes, while sex is stored as given.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "WEARER", 2,
				new String[] { "CUSTOMER_ID", "WEARERNUMBER", "FULLNAME", "SEARCHNAME", "EMBLEMNAME",
						"CUSTOMEREMPLOYEENUMBER", "SEX", "DUMMYFORPOOL", "DATEACTIVE", "DATEINACTIVE", "REMARK",
						"FLAG_ID", "FLAGSTARTDATE", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { customer, wearerNumber, fullName, searchName, emblemName, customerEmployeeNumber, sex,
						ProcedureSupport.yes(dummyForPool), dateActive, dateInactive, remark, flag, flagStartDate,
						user, now }));
	}
}
