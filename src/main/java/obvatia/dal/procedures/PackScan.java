/*
 * Two procedure bodies share one connection. One writes a SCAN row through
 * ProcedureSupport.storeOrCreate and returns its id as OUT 1. The other turns the customer,
 * department, wearer, product and size numbers of a scan into ids and returns them as OUT 6 to OUT
 * 11, along with an error code. Both return an empty column shape, before touching data, when a
 * column-list call is detected. The lookup stops at the first value it cannot resolve, and the
 * private result helper keeps the six outputs in one fixed order.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_SCAN.
 */
public class PackScan {

	/**
	 * Stores or creates the SCAN of this barcode at this scan time; OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Long businessUnit, Timestamp scanTimestamp,
			String primaryID, Long uniqueItemLink, Long customerLink, Long wearerEmploymentLink,
			Long distributionPointLink, Long productLink, Long sizeDefinitionLink, Long stay, Long status,
			String scanStation, Date issueDate, Long route, Long reasonCode, String customerOwned, Integer year,
			Integer week, Integer dayNo, Long qualityGrade, Long prevStay, Long transactionType, String secondaryID,
			Integer daysLate, Long user, Timestamp now) throws SQLException {
		// A column-list call gets the one-column OUT shape before any check or write, so this
		// branch has to stay first.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// The six required values are checked before storeOrCreate is reached; the other inputs,
		// businessUnit and uniqueItemLink among them, are not checked here.
		ProcedureSupport.notNull(primaryID, "PRIMARYID");
		ProcedureSupport.notNull(customerLink, "CUSTOMERLINK_ID");
		ProcedureSupport.notNull(distributionPointLink, "DISTRIBUTIONPOINTLINK_ID");
		ProcedureSupport.notNull(productLink, "PRODUCTLINK_ID");
		ProcedureSupport.notNull(sizeDefinitionLink, "SIZEDEFINITIONLINK_ID");
		ProcedureSupport.notNull(scanStation, "SCANSTATION");
		// The 2 goes with the column order: SCANTIMESTAMP and PRIMARYID lead the list, the pair
		// the Javadoc names as the scan's identity. Names and values are matched by position, not
		// by parameter order (businessUnit is the third parameter but the third column only by
		// chance of this list), so any edit to one array needs the same edit to the other.
		// customerOwned passes through ProcedureSupport.yes instead of being stored as given.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "SCAN", 2,
				new String[] { "SCANTIMESTAMP", "PRIMARYID", "BUSINESSUNIT_ID", "UNIQUEITEMLINK_ID",
						"CUSTOMERLINK_ID", "WEAREREMPLOYMENTLINK_ID", "DISTRIBUTIONPOINTLINK_ID", "PRODUCTLINK_ID",
						"SIZEDEFINITIONLINK_ID", "STAY_ID", "STATUS_ID", "SCANSTATION", "ISSUEDATE", "ROUTE_ID",
						"REASONCODE_ID", "CUSTOMEROWNED", "YEAR", "WEEK", "DAYNO", "QUALITYGRADE_ID", "PREVSTAY_ID",
						"TRANSACTIONTYPE_ID", "SECONDARYID", "DAYSLATE", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { scanTimestamp, primaryID, businessUnit, uniqueItemLink, customerLink,
						wearerEmploymentLink, distributionPointLink, productLink, sizeDefinitionLink, stay, status,
						scanStation, issueDate, route, reasonCode, ProcedureSupport.yes(customerOwned), year, week,
						dayNo, qualityGrade, prevStay, transactionType, secondaryID, daysLate, user, now }));
	}

	/**
	 * Looks up what a scan needs: OUT 6 the customer (customer number), OUT 7 the distribution
	 * point (the wearer's employment in the department, else the department's first one), OUT 8 the
	 * wearer's employment there, OUT 9 the product (legacy product code), OUT 10 the size definition
	 * (code), OUT 11 the error: 0 all found, 1 no customer, 2 no department (or none of its
	 * distribution points), 3 no product, 4 no size definition, 5 no wearer, 6 found but the wearer
	 * has no employment in the department (OUT 8 null).
	 */
	public static ResultSet CFbGetConversionInformations(Connection conn, Long customerNumber,
			Integer departmentNumber, Long wearerNumber, String productCode, String sizeCode, Long customer,
			Long distributionPoint, Long wearerEmployment, Long product, Long sizeDefinition, Long error)
			throws SQLException {
		// A column-list call gets the eleven-column shape before any lookup runs.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(11);
		// Every later lookup needs this id, so a missing customer ends the search with error 1 and
		// all outputs null.
		Long customerID = ProcedureSupport.find(conn, "CUSTOMER", "CUSTOMER_ID", new String[] { "CUSTOMERNUMBER" },
				new Object[] { customerNumber });
		if (customerID == null)
			return result(null, null, null, null, null, 1);
		// Department numbers are matched only under this customer, so the same number under
		// another customer is not found.
		Long departmentID = ProcedureSupport.find(conn, "DEPARTMENT", "DEPARTMENT_ID",
				new String[] { "DEPARTMENTNUMBER", "CUSTOMER_ID" }, new Object[] { departmentNumber, customerID });
		// The point with the lowest distribution point number wins, with ties broken by id. A
		// missing department leaves this null as well, so error 2 covers both no department and a
		// department without points.
		Long firstPointID = departmentID == null ? null : ProcedureSupport.queryID(conn,
				"select DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT where DEPARTMENT_ID = ?"
						+ " order by DISTRIBUTIONPOINTNUMBER, DISTRIBUTIONPOINT_ID",
				new Object[] { departmentID });
		if (firstPointID == null)
			return result(customerID, null, null, null, null, 2);
		// From here on, each failure still returns the customer and first point already found.
		Long productID = ProcedureSupport.product(conn, productCode);
		if (productID == null)
			return result(customerID, firstPointID, null, null, null, 3);
		Long sizeID = ProcedureSupport.find(conn, "SIZEDEFINITION", "SIZEDEFINITION_ID", new String[] { "CODE" },
				new Object[] { sizeCode });
		if (sizeID == null)
			return result(customerID, firstPointID, null, productID, null, 4);
		// Wearer numbers are also matched only under this customer.
		Long wearerID = ProcedureSupport.find(conn, "WEARER", "WEARER_ID",
				new String[] { "WEARERNUMBER", "CUSTOMER_ID" }, new Object[] { wearerNumber, customerID });
		if (wearerID == null)
			return result(customerID, firstPointID, null, productID, sizeID, 5);
		// Finds an employment at any distribution point of the department, not only at
		// firstPointID, taking the lowest sequence number first. Example: the department has
		// points 11 and 12, and the wearer is employed at 12; the row is found here, and 12
		// becomes OUT 7 below.
		Long employmentID = ProcedureSupport.queryID(conn,
				"select e.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT e, DISTRIBUTIONPOINT p"
						+ " where e.DISTRIBUTIONPOINT_ID = p.DISTRIBUTIONPOINT_ID and e.WEARER_ID = ? and p.DEPARTMENT_ID = ?"
						+ " order by e.SEQUENCENUMBER, e.WEAREREMPLOYMENT_ID",
				new Object[] { wearerID, departmentID });
		// Error 6 still returns the first point as OUT 7, but OUT 8 stays null.
		if (employmentID == null)
			return result(customerID, firstPointID, null, productID, sizeID, 6);
		// Replaces firstPointID with the point that the chosen employment is actually at.
		Long pointID = ProcedureSupport.queryID(conn,
				"select DISTRIBUTIONPOINT_ID from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ?",
				new Object[] { employmentID });
		return result(customerID, pointID, employmentID, productID, sizeID, 0);
	}

	/**
	 * Fixes the OUT order: out(11, 6, …) places the six values from OUT 6 to OUT 11, so customer
	 * lands in OUT 6 and error in OUT 11, sent as a Long.
	 */
	private static ResultSet result(Long customer, Long distributionPoint, Long wearerEmployment, Long product,
			Long size, int error) {
		return ProcedureSupport.out(11, 6,
				new Object[] { customer, distributionPoint, wearerEmployment, product, size, Long.valueOf(error) });
	}
}
