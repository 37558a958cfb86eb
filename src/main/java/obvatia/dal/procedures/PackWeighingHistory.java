/*
 * Writes a WEIGHINGHISTORY row identified by six link and date columns, and returns its id as OUT
 * 1. A column-list call gets the one-column shape instead.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_WEIGHINGHISTORY.
 */
public class PackWeighingHistory {

	/**
	 * Stores or creates the WEIGHINGHISTORY row of this customer, department, distribution point,
	 * weighing category, weighing date and process business unit; OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long customerLink, Long departmentLink,
			Long distributionPointLink, Long weighingCategoryLink, Date weighingDate, Long year, Long week,
			Long dayNumber, Double soilWeight, Double cleanWeight, Long processBusinessUnit,
			Long invoiceBusinessUnit, Long user, Timestamp now) throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// Of the six key columns only the weighing date is required; the four link ids and the
		// process business unit are not checked here.
		ProcedureSupport.notNull(weighingDate, "WEIGHINGDATE");
		// The 6 covers the first six names, which is why PROCESSBUSINESSUNIT_ID is moved ahead of
		// YEAR even though it comes later among the parameters. YEAR, WEEK and DAYNUMBER are not
		// key columns, and neither are the two weights or the invoice business unit.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "WEIGHINGHISTORY", 6,
				new String[] { "CUSTOMER_LINK_ID", "DEPARTMENT_LINK_ID", "DISTRIBUTIONPOINT_LINK_ID",
						"WEIGHINGCATEGORY_LINK_ID", "WEIGHINGDATE", "PROCESSBUSINESSUNIT_ID", "YEAR", "WEEK",
						"DAYNUMBER", "SOILWEIGHT", "CLEANWEIGHT", "INVOICEBUSINESSUNIT_ID", "SYSTEMUSER_ID",
						"TIMESTAMP" },
				new Object[] { customerLink, departmentLink, distributionPointLink, weighingCategoryLink,
						weighingDate, processBusinessUnit, year, week, dayNumber, soilWeight, cleanWeight,
						invoiceBusinessUnit, user, now }));
	}
}
