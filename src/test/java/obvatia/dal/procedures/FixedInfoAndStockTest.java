/*
 * Runs the procedures that are not store-or-create against one procedure database shared by all
 * tests in the class. setUp imports the fixed info once. The first test imports it a second time
 * and counts the reference tables. The other tests insert their own rows with plain SQL, run one
 * procedure each and read the result back with count or a CallableStatement. The stock test
 * depends on the STATUS rows from that import for its in-stock status. The other tests use their
 * own customer and line ids on the shared connection.
 */
package obvatia.dal.procedures;

import static obvatia.dal.procedures.ProcedureDatabase.call;
import static obvatia.dal.procedures.ProcedureDatabase.count;
import static obvatia.dal.procedures.ProcedureDatabase.execute;
import static obvatia.dal.procedures.ProcedureDatabase.id;
import static obvatia.dal.procedures.ProcedureDatabase.now;
import static org.junit.Assert.assertEquals;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The procedures that are no store-or-create: the fixed-info import, the stock quantity
 * correction, the delivery day reorganization and the standard delivery amounts.
 */
public class FixedInfoAndStockTest {

	private static Connection con;

	@BeforeClass
	public static void setUp() throws Exception {
		con = ProcedureDatabase.open("fixedinfoandstocktest");
		// The import here gives the class its STATUS rows, which the stock test looks up by type
		// and code.
		call(con, "PACK_UTILITIES.ImportFixedInfo", new Object[] { id(1), id(1) });
	}

	@Test
	public void theFixedInfoIsThereOnceAfterASecondImport() throws Exception {
		// The counts below are taken after two imports, so they hold only if a repeated import
		// adds no row a second time.
		call(con, "PACK_UTILITIES.ImportFixedInfo", new Object[] { id(1), id(1) });
		assertEquals(14, count(con, "select count(*) from STATUS"));
		assertEquals(7, count(con, "select count(*) from INVOICELINETYPE"));
		assertEquals(7, count(con, "select count(*) from INVOICEFREQUENCY"));
		assertEquals(3, count(con, "select count(*) from ARTRANSACTIONTYPE"));
		assertEquals(10, count(con, "select count(*) from STAY where STAYTYPE = 1"));
		assertEquals(10, count(con, "select count(*) from STAY_DESC where LANGUAGE_ID = 1"));
		assertEquals(1, count(con, "select count(*) from STATUS where CODE = '10' and STATUSTYPE = 'UI'"));
		assertEquals(1, count(con, "select count(*) from ARTRANSACTIONTYPE where TYPENUMBER = 1 and DEBITCREDIT = 'D'"));
		assertEquals(1, count(con, "select count(*) from INVOICEFREQUENCY where INVOICEFREQUENCY_ID = 110"));
	}

	@Test
	public void theUniqueQuantityCountsTheItemsInStockAtTheLocation() throws Exception {
		// A subquery spliced into the inserts, so each in-stock item gets whatever STATUS_ID the
		// import gave status type UI with code 10.
		String inStock = "(select STATUS_ID from STATUS where STATUSTYPE = 'UI' and CODE = '10')";
		// One stock quantity row (id 4) at location 3, reached through a reservation for grade 5
		// and a definition for product 31, size 41, not customer owned, starting at QTYUNIQUE 0.
		String[] rows = {
			"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED)"
				+ " values (1, 31, 41, 'N')",
			"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID)"
				+ " values (2, 1, 5)",
			"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE)"
				+ " values (4, 2, 3, 0)" };
		for (int n = 0; n < rows.length; n++)
			execute(con, rows[n]);
		// items 1 and 2 count; 3 has another grade, 4 is not in stock, 5 is customer owned
		Object[][] items = { { "1", inStock, "N", "5" }, { "2", inStock, "N", "5" }, { "3", inStock, "N", "6" },
			{ "4", "99", "N", "5" }, { "5", inStock, "Y", "5" } };
		// Each item gets a UNIQUEITEM row with primary id "S" plus its number, and a fixed info
		// row at location 3 with its grade.
		for (int n = 0; n < items.length; n++) {
			execute(con, "insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, PRODUCT_ID, SIZEDEFINITION_ID, STATUS_ID,"
				+ " CUSTOMEROWNED) values (" + items[n][0] + ", 'S" + items[n][0] + "', 31, 41, " + items[n][1] + ", '"
				+ items[n][2] + "')");
			execute(con, "insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID, STOCKROOMLOCATION_ID, QUALITYGRADE_ID) values ("
				+ items[n][0] + ", 3, " + items[n][3] + ")");
		}
		// The procedure takes no parameters and is run through executeUpdate. Afterwards QTYUNIQUE
		// should equal 2, the number of qualifying items, 1 and 2.
		con.prepareStatement("begin PACK_DOS_CONVERSION.MakeCorrectionsInStockQuantity; end;").executeUpdate();
		// count reads the first column of the first row as a long, so it serves here for a plain
		// value as well as for count(*).
		assertEquals(2, count(con, "select QTYUNIQUE from STOCKQUANTITY where STOCKQUANTITY_ID = 4"));
	}

	@Test
	public void reorganizingLeavesEachDeliveryDayOnce() throws Exception {
		// Pairs of customer and day: customer 1 has day 1 twice and day 2 once, and customer 2 has
		// day 1 twice.
		long[][] days = { { 1, 1 }, { 1, 1 }, { 1, 2 }, { 2, 1 }, { 2, 1 } };
		for (int n = 0; n < days.length; n++)
			execute(con, "insert into CUSTOMERDELIVERYDAY (CUSTOMER_ID, DAY_ID, TYPEOFMERCHADISE, DELIVERYTYPE) values ("
				+ days[n][0] + ", " + days[n][1] + ", 1, 'N')");
		// Only customer 1 is passed. Its duplicate day 1 row goes, leaving 2 rows. Customer 2
		// keeps both of its duplicate rows, which the second count checks.
		call(con, "PACK_DELIVERYDAY.CFbReorganize", new Object[] { id(1) });
		assertEquals(2, count(con, "select count(*) from CUSTOMERDELIVERYDAY where CUSTOMER_ID = 1"));
		assertEquals(2, count(con, "select count(*) from CUSTOMERDELIVERYDAY where CUSTOMER_ID = 2"));
	}

	@Test
	public void amountsPerDayAsPDAmountPerDayCallsThem() throws Exception {
		execute(con, "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID) values (7)");
		// Pairs of day and amount. Day 1 is given 5 and then 6, and the load expects "1:6", so a
		// second create for the same line and day replaces the amount instead of adding a row or
		// summing.
		long[][] amounts = { { 1, 5 }, { 3, 2 }, { 1, 6 } };
		// Prepared once and executed again with new parameters for each amount.
		CallableStatement create = con.prepareCall("begin PACK_STANDARDDELIVERYAMOUNT.CFbCreate(?, ?, ?, ?, ?); end;");
		for (int n = 0; n < amounts.length; n++) {
			create.setLong(1, 7);
			create.setLong(2, amounts[n][0]);
			create.setInt(3, (int) amounts[n][1]);
			create.setLong(4, 1);
			create.setTimestamp(5, now());
			create.execute();
		}
		create.close();
		// The lists are compared in order, so the load must return day 1 before day 3.
		assertEquals(Arrays.asList(new String[] { "1:6", "3:2" }), load(7));
		CallableStatement remove = con.prepareCall("begin PACK_STANDARDDELIVERYAMOUNT.CFbRemove(?); end;");
		remove.setLong(1, 7);
		remove.execute();
		remove.close();
		assertEquals(new ArrayList(), load(7));
	}

	/** The amounts of the line as "day:amount". */
	private static ArrayList load(long line) throws Exception {
		ArrayList amounts = new ArrayList();
		CallableStatement cs = con.prepareCall("begin PACK_STANDARDDELIVERYAMOUNT.CFbLoad(?, ?); end;");
		cs.setLong(1, line);
		// The second parameter is bound as a numeric NULL, and the rows come back as a result set
		// of day and amount.
		cs.setNull(2, Types.NUMERIC);
		ResultSet rs = cs.executeQuery();
		while (rs.next())
			amounts.add(rs.getLong(1) + ":" + rs.getInt(2));
		// Closing the statement also closes its result set, which is why every row is read before
		// this line.
		cs.close();
		return amounts;
	}
}
