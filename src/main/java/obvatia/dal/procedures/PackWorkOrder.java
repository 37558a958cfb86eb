/*
 * Writes a WORKORDER row keyed by work order number and returns its id as OUT 1. A column-list
 * call gets the one-column shape before any check.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_WORKORDER.
 */
public class PackWorkOrder {

	/**
	 * Creates or stores the WORKORDER with this work order number; OUT 1 is its id.
	 */
	public static ResultSet CFbCreateOrStore(Connection conn, Long id, Long workOrderNumber, Long wearerEmployment,
			Long status, Long businessUnit, Long route, Date requestDate, Date entryDate, Date neededDate,
			Date expectedCompleteDate, Date completionDate, String referenceNumber, String remark,
			String customerOwned, String billToCustomerRelated, Long deliverFrom, String allowPhasedDelivery,
			String labelsPrinted, String emblemPickListPrinted, String pickListPrinted, Long customer, Long user,
			Timestamp now, String ordered, Integer origin, Long reasonCode) throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// The key and the reason code are the only required values; the customer, employment and
		// status may be missing.
		ProcedureSupport.notNull(workOrderNumber, "WORKORDERNUMBER");
		ProcedureSupport.notNull(reasonCode, "REASONCODE_ID");
		// The 1 makes WORKORDERNUMBER, first in the list, the only key column. Seven yes/no inputs
		// go through ProcedureSupport.yes, while referenceNumber, remark, deliverFrom and origin
		// are stored as given. REASONCODE_ID comes last in both arrays, matching its place as the
		// last parameter.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "WORKORDER", 1,
				new String[] { "WORKORDERNUMBER", "WEAREREMPLOYMENT_ID", "STATUS_ID", "BUSINESSUNIT_ID", "ROUTE_ID",
						"REQUESTDATE", "ENTRYDATE", "NEEDEDDATE", "EXPECTEDCOMPLETEDATE", "COMPLETIONDATE",
						"REFERENCENUMBER", "REMARK", "CUSTOMEROWNED", "BILLTOCUSTOMERRELATED", "DELIVERFROM",
						"ALLOWPHASEDDELIVERY", "LABELSPRINTED", "EMBLEMPICKLISTPRINTED", "PICKLISTPRINTED",
						"CUSTOMER_ID", "SYSTEMUSER_ID", "TIMESTAMP", "ORDERED", "ORIGIN", "REASONCODE_ID" },
				new Object[] { workOrderNumber, wearerEmployment, status, businessUnit, route, requestDate,
						entryDate, neededDate, expectedCompleteDate, completionDate, referenceNumber, remark,
						ProcedureSupport.yes(customerOwned), ProcedureSupport.yes(billToCustomerRelated),
						deliverFrom, ProcedureSupport.yes(allowPhasedDelivery), ProcedureSupport.yes(labelsPrinted),
						ProcedureSupport.yes(emblemPickListPrinted), ProcedureSupport.yes(pickListPrinted), customer,
						user, now, ProcedureSupport.yes(ordered), origin, reasonCode }));
	}
}
