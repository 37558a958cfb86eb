/*
 * Checks that each stored-procedure call the code makes can be prepared on the procedure database.
 * Each CALLS entry holds a procedure name and, after the opening parenthesis, the number of its
 * parameters. everyCallPrepares turns each entry into a "begin ... end;" block with that many
 * placeholders, prepares it and closes it without executing it. The one call without parameters is
 * prepared separately as a plain statement.
 */
package obvatia.dal.procedures;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every procedure call the code makes can be prepared, written as the code writes it.
 */
public class CallTextsTest {

	/**
	 * Each entry is a name, "(", and a placeholder count. The case of each name is kept exactly as
	 * written, for example CFBSTOREORCREATE next to CFbStoreOrCreate.
	 */
	private static final String[] CALLS = {
		"PACK_PACKINGNOTE.CFbStoreOrCreate(21", "PACK_PACKINGNOTELINE.CFbStoreOrCreate(18",
		"PACK_DELIVERYVARIATIONS.CFbStoreOrCreate(16", "PACK_DELIVERYHISTORY.CFbStoreOrCreate(22",
		"PACK_STANDARDDELIVERY.CFbStoreOrCreate(15", "PACK_WEIGHINGHISTORY.CFbStoreOrCreate(15",
		"PACK_WEARER.CFbStoreOrCreate(16", "PACK_WEAREREMPLOYMENT.CFbStoreOrCreate(14",
		"PACK_PRODLISTPERDISTRIBPOINT.CFbStoreOrCreate(23", "PACK_RENTALQTYADJUSTMENT.CFBSTOREORCREATE(9",
		"PACK_WORKORDER.CFBCREATEORSTORE(26", "PACK_WORKORDERLINE.CFBCREATEORSTORE(19",
		"PACK_UNIQUEITEM.CFbStoreOrCreate(31", "PACK_UNIQUEITEMFIXEDINFO.CFbStoreOrCreate(18",
		"PACK_UNIQUEITEMNONPOOL.CFbStoreOrCreate(12", "PACK_UNIQUEITEMFLAG.CFbStoreOrCreate(6",
		"PACK_UNIQUEITEMMODIFICATION.CFbStoreOrCreate(5", "PACK_UNIQUEITEM.CFbRetrieveProductInformations(10",
		"PACK_WEARERINVENTORY.CFbStoreOrCreate(17", "PACK_SCAN.CFbStoreOrCreate(27", "PACK_SCANFLAG.CFbStoreOrCreate(5",
		"PACK_SCAN.CFbGetConversionInformations(11", "PACK_RAGGEDITEM.CFbStoreOrCreate(36",
		"PACK_CUSTOMER.CFbGetLastDipOfLastDep(3", "PACK_UTILITIES.ImportFixedInfo(2", "PACK_DELIVERYDAY.CFbReorganize(1",
		"PACK_STANDARDDELIVERYAMOUNT.CFbCreate(5", "PACK_STANDARDDELIVERYAMOUNT.CFbRemove(1",
		"PACK_STANDARDDELIVERYAMOUNT.CFbLoad(2" };

	private static Connection con;

	@BeforeClass
	public static void setUp() throws Exception {
		con = ProcedureDatabase.open("calltextstest");
	}

	@Test
	public void everyCallPrepares() throws Exception {
		for (int n = 0; n < CALLS.length; n++) {
			// Splitting "PACK_SCANFLAG.CFbStoreOrCreate(5" on the parenthesis gives the name in
			// call[0] and "5" in call[1].
			String[] call = CALLS[n].split("\\(");
			StringBuffer sql = new StringBuffer("begin ").append(call[0]).append('(');
			// The count runs down so that the last placeholder, at p == 1, gets no trailing comma:
			// a count of 3 gives "?, ?, ?".
			for (int p = Integer.parseInt(call[1]); p > 0; p--)
				sql.append(p > 1 ? "?, " : "?");
			// The call is only prepared and then closed; no procedure runs.
			con.prepareCall(sql.append("); end;").toString()).close();
		}
		con.prepareStatement("begin PACK_DOS_CONVERSION.MakeCorrectionsInStockQuantity; end;").close();
	}
}
