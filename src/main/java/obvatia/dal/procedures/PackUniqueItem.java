/*
 * Serves the unique-item side of the conversion. One procedure writes a UNIQUEITEM row keyed by
 * its barcode and returns the id as OUT 1. The other resolves the product, size, supplier,
 * currency and finishing method a customer's item needs, returning them as OUT 5 to OUT 10 with an
 * error code. Both return a bare column shape when a column-list call is detected. The lookup runs
 * in a fixed order and stops at the first missing product, size or supplier.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_UNIQUEITEM.
 */
public class PackUniqueItem {

	/**
	 * Stores or creates the UNIQUEITEM with this primary id (barcode); OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, String primaryID,
			Integer idCodeSequenceNumber, Timestamp statusChangeDate, Timestamp stayChangeDate,
			Timestamp lastInScanDate, Timestamp lastOutScanDate, Timestamp lastScanDate, Date itemInfoUpdateDate,
			Integer poolItem, Integer washesTotal, Integer repairsTotal, Integer rewashTotal, String customerOwned,
			Long businessUnit, Long status, Long prevStatus, Long prevStay, Long stay, Long product,
			Long sizeDefinition, Long finishingMethod, Long relatedCustomer, Long distributionPoint,
			Long lastDistributionPointLink, Date plannedDeliveryDate, String deliveryFromStock, Integer startRentFrom,
			Long user, Timestamp now, Long lastWearerEmploymentLink) throws SQLException {
		// Column-list calls return before the barcode check, so this branch must stay first.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		ProcedureSupport.notNull(primaryID, "PRIMARYID");
		// The 1 makes PRIMARYID, at the head of the list, the only key column. The two arrays pair
		// by position, and LASTWEAREREMPLOYMENTLINK_ID sits last in both to match its place as the
		// last parameter.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "UNIQUEITEM", 1,
				new String[] { "PRIMARYID", "IDCODESEQUENCENUMBER", "STATUSCHANGEDATE", "STAYCHANGEDATE",
						"LASTINSCANDATE", "LASTOUTSCANDATE", "LASTSCANDATE", "ITEMINFOUPDATEDATE", "POOLITEM",
						"WASHESTOTAL", "REPAIRSTOTAL", "REWASHTOTAL", "CUSTOMEROWNED", "BUSINESSUNIT_ID", "STATUS_ID",
						"PREVSTATUS_ID", "PREVSTAY_ID", "STAY_ID", "PRODUCT_ID", "SIZEDEFINITION_ID",
						"FINISHINGMETHOD_ID", "RELATEDCUSTOMER_ID", "DISTRIBUTIONPOINT_ID",
						"LASTDISTRIBUTIONPOINTLINK_ID", "PLANNEDDELIVERYDATE", "DELIVERYFROMSTOCK", "STARTRENTFROM",
						"SYSTEMUSER_ID", "TIMESTAMP", "LASTWEAREREMPLOYMENTLINK_ID" },
				new Object[] { primaryID, idCodeSequenceNumber, statusChangeDate, stayChangeDate, lastInScanDate,
						lastOutScanDate, lastScanDate, itemInfoUpdateDate, poolItem, washesTotal, repairsTotal,
						rewashTotal, ProcedureSupport.yes(customerOwned), businessUnit, status, prevStatus, prevStay,
						stay, product, sizeDefinition, finishingMethod, relatedCustomer, distributionPoint,
						lastDistributionPointLink, plannedDeliveryDate, ProcedureSupport.yes(deliveryFromStock),
						startRentFrom, user, now, lastWearerEmploymentLink }));
	}

	/**
	 * Looks up what a unique item of the customer needs: OUT 5 the product (legacy product code),
	 * OUT 6 the size definition (code), OUT 7 the finishing method of the customer's product list
	 * entry (for the size, else for size '*'), OUT 8 the supplier (supplier number), OUT 9 the
	 * supplier's currency (else the first currency), OUT 10 the error: 0 all found, 1 no product,
	 * 2 no size definition, 3 no supplier, 4 found but no finishing method (OUT 7 null).
	 */
	public static ResultSet CFbRetrieveProductInformations(Connection conn, Long customer, String productCode,
			String sizeCode, Long supplierNumber, Long product, Long sizeDefinition, Long finishingMethod,
			Long supplier, Long currency, Long error) throws SQLException {
		// The column-list shape here has ten columns, matching OUT 10 as the last output.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(10);
		// Product, size and supplier are looked up independently of the customer; the customer is
		// used only in the finishing-method query below.
		Long productID = ProcedureSupport.product(conn, productCode);
		if (productID == null)
			return result(null, null, null, null, null, 1);
		Long sizeID = ProcedureSupport.find(conn, "SIZEDEFINITION", "SIZEDEFINITION_ID", new String[] { "CODE" },
				new Object[] { sizeCode });
		if (sizeID == null)
			return result(productID, null, null, null, null, 2);
		Long supplierID = ProcedureSupport.find(conn, "SUPPLIER", "SUPPLIER_ID", new String[] { "SUPPLIERNUMBER" },
				new Object[] { supplierNumber });
		// Error 3 still returns the product and size already found.
		if (supplierID == null)
			return result(productID, sizeID, null, null, null, 3);
		// Reads the supplier's own currency only when the SUPPLIER table has a CURRENCY_ID column,
		// so the code also runs on a schema without it.
		Long currencyID = null;
		if (ProcedureSupport.hasColumn(conn, "SUPPLIER", "CURRENCY_ID"))
			currencyID = ProcedureSupport.queryID(conn, "select CURRENCY_ID from SUPPLIER where SUPPLIER_ID = ?",
					new Object[] { supplierID });
		// If the column is missing or holds null, min(CURRENCY_ID) from CURRENCY is used as the
		// first currency; an empty CURRENCY table leaves this null.
		if (currencyID == null)
			currencyID = ProcedureSupport.queryID(conn, "select min(CURRENCY_ID) from CURRENCY", new Object[0]);
		// Matches customer product-list rows for this product, either for this exact size or for a
		// size whose code is '*', skipping rows without a finishing method. The exact size sorts
		// first (0 before 1), then the list id. Example: a '*' row with id 3 and an exact-size row
		// with id 7 give the id-7 row. sizeID is bound twice because it appears in both the filter
		// and the ordering. A null customer makes CUSTOMER_ID = ? match no row, which leads to
		// error 4.
		Long finishingMethodID = ProcedureSupport.queryID(conn,
				"select l.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER l, SIZEDEFINITION s"
						+ " where l.SIZEDEFINITION_ID = s.SIZEDEFINITION_ID and l.CUSTOMER_ID = ? and l.PRODUCT_ID = ?"
						+ " and (l.SIZEDEFINITION_ID = ? or s.CODE = '*') and l.FINISHINGMETHOD_ID is not null"
						+ " order by case when l.SIZEDEFINITION_ID = ? then 0 else 1 end, l.PRODUCTLISTPERCUSTOMER_ID",
				new Object[] { customer, productID, sizeID, sizeID });
		// Error 4 still returns the product, size, supplier and currency; only OUT 7 is null.
		return result(productID, sizeID, finishingMethodID, supplierID, currencyID, finishingMethodID == null ? 4 : 0);
	}

	/**
	 * out(10, 5, …) places the six values from OUT 5 to OUT 10, so product is OUT 5 and error is
	 * OUT 10, sent as a Long.
	 */
	private static ResultSet result(Long product, Long size, Long finishingMethod, Long supplier, Long currency,
			int error) {
		return ProcedureSupport.out(10, 5,
				new Object[] { product, size, finishingMethod, supplier, currency, Long.valueOf(error) });
	}
}
