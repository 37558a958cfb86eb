/*
 * Checks the look-up procedures against a small set of rows inserted once in setUp: two customers,
 * departments and distribution points under customer 500, a product with size, supplier, currency
 * and finishing method, and two wearers of whom only one has an employment. productInformation and
 * scanInformation call their procedure through ProcedureDatabase.call with OUT slots and keep only
 * the OUT values, the last one being an error code. lastDistributionPoint binds its call by hand.
 * The tests start from a call that finds everything and then change one input per call.
 */
package obvatia.dal.procedures;

import static obvatia.dal.procedures.ProcedureDatabase.OUT;
import static obvatia.dal.procedures.ProcedureDatabase.call;
import static obvatia.dal.procedures.ProcedureDatabase.execute;
import static obvatia.dal.procedures.ProcedureDatabase.i;
import static obvatia.dal.procedures.ProcedureDatabase.id;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The look-up procedures, found and not found, read the way their callers read them.
 */
public class LookupTest {

	private static Connection con;

	@BeforeClass
	public static void setUp() throws Exception {
		con = ProcedureDatabase.open("lookuptest");
		String[] rows = {
			// customer 500 (id 1): departments 1 and 2, department 2 with distribution points 1 and 2
			"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER) values (1, 500)",
			"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER) values (2, 600)",
			"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (11, 1, 1)",
			"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (12, 1, 2)",
			"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (21, 11, 1)",
			"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (22, 12, 1)",
			"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (23, 12, 2)",
			"insert into PRODUCT (PRODUCT_ID, LEGACYPRODUCTCODE, MODEL) values (31, '1234', 'N')",
			"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (41, '52')",
			"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (42, '*')",
			"insert into CURRENCY (CURRENCY_ID, CODE) values (51, 'EUR')",
			"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, CURRENCY_ID) values (61, 7, 51)",
			"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (71, 'F')",
			"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID,"
				+ " FINISHINGMETHOD_ID) values (81, 1, 31, 42, 71)",
			// wearer 9 employed at distribution point 22 (department 2); wearer 8 without employment
			"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (91, 1, 9)",
			"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (92, 1, 8)",
			"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER, DISTRIBUTIONPOINT_ID)"
				+ " values (95, 91, 1, 23)" };
		for (int n = 0; n < rows.length; n++)
			execute(con, rows[n]);
	}

	/**
	 * Ten parameters: customer, product code, size code and supplier number in, then six OUT. call
	 * returns an array as long as the parameter list, with nulls at the IN positions, so entries 4
	 * to 9 are the outputs.
	 */
	private static Long[] productInformation(long customer, String product, String size, long supplier)
			throws Exception {
		Long[] out = call(con, "PACK_UNIQUEITEM.CFbRetrieveProductInformations", new Object[] { id(customer), product,
			size, id(supplier), OUT, OUT, OUT, OUT, OUT, OUT });
		return new Long[] { out[4], out[5], out[6], out[7], out[8], out[9] };
	}

	@Test
	public void productInformationsOfAUniqueItem() throws Exception {
		// product, size, finishing method (the customer's entry for size '*'), supplier, currency, error
		assertArrayEquals(new Long[] { id(31), id(41), id(71), id(61), id(51), id(0) }, productInformation(1, "1234", "52", 7));
		// Customer 2 has no product list entry. The call gives error 4 and a NULL finishing
		// method, which comes back as null because call checks wasNull.
		assertEquals(id(4), productInformation(2, "1234", "52", 7)[5]);
		assertEquals(null, productInformation(2, "1234", "52", 7)[2]);
		// Each call below breaks one input of the found case: an unknown product code gives error
		// 1, an unknown size 2, and an unknown supplier number 3.
		assertEquals(id(1), productInformation(1, "9999", "52", 7)[5]);
		assertEquals(id(2), productInformation(1, "1234", "XX", 7)[5]);
		assertEquals(id(3), productInformation(1, "1234", "52", 99)[5]);
	}

	/**
	 * Eleven parameters: customer number, department number as an int, wearer number, product and
	 * size in, then six OUT at positions 5 to 10.
	 */
	private static Long[] scanInformation(long customerNumber, int department, long wearer, String product,
			String size) throws Exception {
		Long[] out = call(con, "PACK_SCAN.CFbGetConversionInformations", new Object[] { id(customerNumber), i(department),
			id(wearer), product, size, OUT, OUT, OUT, OUT, OUT, OUT });
		return new Long[] { out[5], out[6], out[7], out[8], out[9], out[10] };
	}

	@Test
	public void conversionInformationsOfAScan() throws Exception {
		// customer, distribution point, wearer employment, product, size, error
		assertArrayEquals(new Long[] { id(1), id(23), id(95), id(31), id(41), id(0) }, scanInformation(500, 2, 9, "1234", "52"));
		// Department 1 holds distribution point 21, but wearer 9 is employed at 23 under
		// department 2. The other ids still come back, the employment is null and the error is 6.
		assertArrayEquals(new Long[] { id(1), id(21), null, id(31), id(41), id(6) }, scanInformation(500, 1, 9, "1234", "52"));
		// Each call below breaks one input: customer number 700 gives error 1, department 3 gives
		// 2, product 9999 gives 3, size XX gives 4 and wearer 7 gives 5. Wearer 8 has no
		// employment and gives 6, like the mismatch above.
		assertEquals(id(1), scanInformation(700, 2, 9, "1234", "52")[5]);
		assertEquals(id(2), scanInformation(500, 3, 9, "1234", "52")[5]);
		assertEquals(id(3), scanInformation(500, 2, 9, "9999", "52")[5]);
		assertEquals(id(4), scanInformation(500, 2, 9, "1234", "XX")[5]);
		assertEquals(id(5), scanInformation(500, 2, 7, "1234", "52")[5]);
		assertEquals(id(6), scanInformation(500, 2, 8, "1234", "52")[5]);
	}

	@Test
	public void lastDistributionPointOfTheLastDepartment() throws Exception {
		// Department 2 (id 12) is the customer's highest, and 23 is its highest distribution
		// point. The second value, 2, is both that department's number and that point's number, so
		// this case does not tell them apart.
		assertArrayEquals(new long[] { 23, 2 }, lastDistributionPoint(1));
		try {
			// Customer 2 has no departments, so the procedure is expected to raise an SQLException
			// instead of returning nulls.
			lastDistributionPoint(2);
			fail("a customer without distribution points");
		} catch (SQLException expected) {
		}
	}

	/** As ConversionRentalQtyAdjustment calls it: the OUT parameters registered before the customer is set. */
	private static long[] lastDistributionPoint(long customer) throws Exception {
		CallableStatement stmt = con.prepareCall("begin PACK_CUSTOMER.CFbGetLastDipOfLastDep(?, ?, ?); end;");
		try {
			stmt.registerOutParameter(2, Types.NUMERIC);
			stmt.registerOutParameter(3, Types.NUMERIC);
			stmt.setLong(1, customer);
			stmt.execute();
			return new long[] { stmt.getLong(2), stmt.getLong(3) };
		} finally {
			// The statement is closed in finally, so it is released even when execute raises the
			// SQLException the test expects.
			stmt.close();
		}
	}
}
