/*
 * Stores or creates a WORKORDERLINE row as an H2 procedure and returns its id as the only OUT
 * column. The key is the first five columns: work order, product, size definition, finishing
 * method and requested grade.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_WORKORDERLINE.
 */
public class PackWorkOrderLine {

	/**
	 * Creates or stores the WORKORDERLINE of the work order for this product, size, finishing
	 * method and requested grade; OUT 1 is its id.
	 */
	public static ResultSet CFbCreateOrStore(Connection conn, Long id, Long workOrder, Long product,
			Long sizeDefinition, Long finishingMethod, Long requestedGrade, Long reasonCode, Integer quantityOrdered,
			Date completionDate, String codeUniquely, String instructions, Integer quantityFilled,
			Integer quantityPendingOrder, Integer quantityCancelled, Long user, Timestamp now,
			Long purchaseOrderLine, Long emblemTemplate, Integer quantityPicked) throws SQLException {
		// H2 only probes the layout here, so nothing may be read or written; it gets one empty
		// NUMERIC column P1.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// Fails before any write: SQLState 23502 for a null workOrder, and 23506 when no WORKORDER
		// row has that id.
		ProcedureSupport.parent(conn, "WORKORDER", workOrder);
		ProcedureSupport.notNull(product, "PRODUCT_ID");
		// A line with the same five key values gets all 18 values overwritten and keeps its id.
		// Otherwise a new id from SEQ_WORKORDERLINE is inserted. A null key value matches a stored
		// null. Both arrays must keep the same order.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "WORKORDERLINE", 5,
				new String[] { "WORKORDER_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID",
						"REQUESTEDGRADE_ID", "REASONCODE_ID", "QUANTITYORDERED", "COMPLETIONDATE", "CODEUNIQUELY",
						"INSTRUCTIONS", "QUANTITYFILLED", "QUANTITYPENDINGORDER", "QUANTITYCANCELLED",
						"SYSTEMUSER_ID", "TIMESTAMP", "PURCHASEORDERLINE_ID", "EMBLEMTEMPLATE_ID", "QUANTITYPICKED" },
				new Object[] { workOrder, product, sizeDefinition, finishingMethod, requestedGrade, reasonCode,
						quantityOrdered, completionDate, ProcedureSupport.yes(codeUniquely), instructions,
						quantityFilled, quantityPendingOrder, quantityCancelled, user, now, purchaseOrderLine,
						emblemTemplate, quantityPicked }));
	}
}
