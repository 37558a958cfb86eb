package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_DELIVERYHISTORY.
 */
public class PackDeliveryHistory {

	/**
	 * Stores or creates the DELIVERYHISTORY row of this customer, department, distribution point,
	 * product, size, finishing method, process business unit and delivery date; OUT 1 is its id.
	 * The amount shortage comes in the slot of the rent amount.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Date deliveryDate, Long customerLink,
			Long departmentLink, Long week, Long distributionPointLink, Long productLink, Long sizeDefinitionLink,
			Long year, Long finishingMethod, Long amountDelivered, Long currency, Long amountShortage, Double price,
			Long amountOrdered, Long dayNumber, Double internalPrice, Double discount, Long processBusinessUnit,
			Long invoiceBusinessUnit, Long user, Timestamp now) throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// Checked before anything is written, so a call without a date stores nothing.
		ProcedureSupport.notNull(deliveryDate, "DELIVERYDATE");
		// The 8 matches the first eight names, customer through delivery date, which are the row's
		// key. Names and values are parallel arrays: a column added to one goes in the same
		// position of the other, and key columns stay in front.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "DELIVERYHISTORY", 8,
				new String[] { "CUSTOMER_LINK_ID", "DEPARTMENT_LINK_ID", "DISTRIBUTIONPOINT_LINK_ID",
						"PRODUCT_LINK_ID", "SIZEDEFINITION_LINK_ID", "FINISHINGMETHOD_ID", "PROCESSBUSINESSUNIT_ID",
						"DELIVERYDATE", "YEAR", "WEEK", "DAYNUMBER", "AMOUNTDELIVERED", "CURRENCY_ID",
						"AMOUNTSHORTAGE", "PRICE", "AMOUNTORDERED", "INTERNALPRICE", "DISCOUNT",
						"INVOICEBUSINESSUNIT_ID", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { customerLink, departmentLink, distributionPointLink, productLink, sizeDefinitionLink,
						finishingMethod, processBusinessUnit, deliveryDate, year, week, dayNumber, amountDelivered,
						currency, amountShortage, price, amountOrdered, internalPrice, discount, invoiceBusinessUnit,
						user, now }));
	}
}
