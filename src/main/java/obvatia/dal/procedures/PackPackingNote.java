/*
 * Maps PACK_PACKINGNOTE's CFbStoreOrCreate onto plain JDBC: one PACKINGNOTE row, found by its note
 * number, is stored or created through ProcedureSupport, and its id is handed back as OUT 1 in a
 * ResultSet.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * PACK_PACKINGNOTE.
 */
public class PackPackingNote {

	/**
	 * Stores or creates the PACKINGNOTE with this NOTENUMBER; OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long noteNumber, Date productionDate,
			Date deliveryDate, String remark, Long status, Long distributionPoint, Long deliveryPoint,
			Long processBusinessUnit, Long invoiceBusinessUnit, Long employee, Long plantDepartment,
			Long transportArticle, String cleanReturn, Integer sequenceNumber, Time deadline, Integer occupancy,
			Long user, Timestamp now, Integer origin, Date originalDate) throws SQLException {
		// If ProcedureSupport.columnList(conn) holds, ProcedureSupport.columns(1) is returned and
		// the table is left untouched.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// NOTENUMBER is the only key column, so it is checked with ProcedureSupport.notNull before
		// any write.
		ProcedureSupport.notNull(noteNumber, "NOTENUMBER");
		// Key count 1 makes NOTENUMBER, the first name, the whole match for an existing row. Each
		// name lines up with the value at the same index, and cleanReturn goes through
		// ProcedureSupport.yes.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "PACKINGNOTE", 1,
				new String[] { "NOTENUMBER", "PRODUCTIONDATE", "DELIVERYDATE", "REMARK", "STATUS_ID",
						"DISTRIBUTIONPOINT_ID", "DELIVERYPOINT_ID", "PROCESSBUSINESSUNIT_ID",
						"INVOICEBUSINESSUNIT_ID", "EMPLOYEE_ID", "PLANTDEPARTMENT_ID", "TRANSPORTARTICLE_ID",
						"CLEANRETURN", "SEQUENCENUMBER", "DEADLINE", "OCCUPANCY", "SYSTEMUSER_ID", "TIMESTAMP",
						"ORIGIN", "ORIGINALDATE" },
				new Object[] { noteNumber, productionDate, deliveryDate, remark, status, distributionPoint,
						deliveryPoint, processBusinessUnit, invoiceBusinessUnit, employee, plantDepartment,
						transportArticle, ProcedureSupport.yes(cleanReturn), sequenceNumber, deadline, occupancy,
						user, now, origin, originalDate }));
	}
}
