/*
 * Calls each store-or-create procedure twice with the same natural key and checks that the second
 * call returns the first id and writes its values on that row. Where a key has a parent, a call
 * with a missing parent id must raise an SQLException. All tests share the one procedure database
 * opened in setUp, so each test uses its own note numbers and ids. Helper methods build the long
 * positional parameter lists, with OUT in front for each returned id, and vary only the fields
 * that form the key or carry a checked value.
 */
package obvatia.dal.procedures;

import static obvatia.dal.procedures.ProcedureDatabase.OUT;
import static obvatia.dal.procedures.ProcedureDatabase.call;
import static obvatia.dal.procedures.ProcedureDatabase.count;
import static obvatia.dal.procedures.ProcedureDatabase.i;
import static obvatia.dal.procedures.ProcedureDatabase.id;
import static obvatia.dal.procedures.ProcedureDatabase.now;
import static obvatia.dal.procedures.ProcedureDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Store-or-create: a second call with the same natural key stores the values on the same row and
 * returns its id; a missing parent row raises an SQLException. One case per shape of key.
 */
public class StoreOrCreateTest {

	/**
	 * One fixed date is used for every date parameter, so repeated calls pass the same values.
	 */
	private static final Date DAY = Date.valueOf("2005-03-14");

	private static Connection con;

	@BeforeClass
	public static void setUp() throws Exception {
		con = ProcedureDatabase.open("storeorcreatetest");
	}

	/**
	 * Twenty-one parameters with the id OUT first. Apart from the timestamp, only the note number
	 * and the remark vary between calls.
	 */
	private static Long[] packingNote(long noteNumber, String remark) throws Exception {
		return call(con, "PACK_PACKINGNOTE.CFbStoreOrCreate", new Object[] { OUT, id(noteNumber), DAY, DAY, remark,
			id(1), id(2), id(3), id(4), id(5), null, id(6), id(7), "Y", i(1), null, i(0), id(1), now(), i(0), DAY });
	}

	/**
	 * Eighteen parameters with the line id OUT first. The amount fills positions 3 and 5, and the
	 * test reads it back from STANDARDAMOUNT.
	 */
	private static Long[] packingNoteLine(Long note, int sequence, long product, int amount) throws Exception {
		return call(con, "PACK_PACKINGNOTELINE.CFbStoreOrCreate", new Object[] { OUT, i(sequence), i(amount), i(0),
			i(amount), Double.valueOf(0), i(0), note, id(product), id(1), id(1), "A1", null, id(1), now(), i(0), id(2),
			DAY });
	}

	@Test
	public void aNoteNumberIsOnePackingNote() throws Exception {
		Long first = packingNote(1001, "first")[0];
		Long again = packingNote(1001, "second")[0];
		assertEquals(first, again);
		assertEquals("second", value(con, "select REMARK from PACKINGNOTE where PACKINGNOTE_ID = " + first));
		// CLEANRETURN still holds the "Y" passed at position 14, so the update writes the whole
		// row and not only the remark.
		assertEquals("Y", value(con, "select CLEANRETURN from PACKINGNOTE where PACKINGNOTE_ID = " + first));
		// A different note number gives a new row, and the count shows that 1001 was not inserted
		// twice.
		assertNotEquals(first, packingNote(1002, "other")[0]);
		assertEquals(1, count(con, "select count(*) from PACKINGNOTE where NOTENUMBER = 1001"));
	}

	@Test
	public void aLineIsKeptByNoteSequenceAndProductAndNeedsItsNote() throws Exception {
		Long note = packingNote(2001, null)[0];
		Long line = packingNoteLine(note, 1, 10, 5)[0];
		// Same note, sequence and product return the same line and overwrite amount 5 with 7.
		// Product 11 makes a second line, hence the count of 2.
		assertEquals(line, packingNoteLine(note, 1, 10, 7)[0]);
		assertNotEquals(line, packingNoteLine(note, 1, 11, 7)[0]);
		assertEquals(2, count(con, "select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = " + note));
		assertEquals(7, count(con, "select STANDARDAMOUNT from PACKINGNOTELINE where PACKINGNOTELINE_ID = " + line));
		try {
			// Note id 999999 has no row, so the call must fail on the missing parent.
			packingNoteLine(id(999999), 1, 10, 5);
			fail("a line without its packing note");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void anEmploymentCalledForDispenserAndLockerKeepsBoth() throws Exception {
		Object[] wearer = { OUT, id(1), id(5), "J. Jansen", "JANSEN", null, "E5", "M", "N", DAY, DAY, null, null,
			null, id(1), now() };
		Long wearerID = call(con, "PACK_WEARER.CFbStoreOrCreate", wearer)[0];
		assertEquals(wearerID, call(con, "PACK_WEARER.CFbStoreOrCreate", wearer)[0]);
		// Both calls share wearer, sequence 1 and distribution point 3, but one sets the garment
		// dispenser (11) and the other sets the locker (12). The second call returns the same row
		// and both values stay, so a NULL passed in one call does not clear what the other call
		// stored.
		Long dispenser = call(con, "PACK_WEAREREMPLOYMENT.CFbStoreOrCreate", new Object[] { OUT, wearerID, i(1), id(3),
			null, null, null, null, id(11), i(0), null, id(1), now(), "E5" })[0];
		Long locker = call(con, "PACK_WEAREREMPLOYMENT.CFbStoreOrCreate", new Object[] { OUT, wearerID, i(1), id(3),
			null, null, null, id(12), null, i(0), null, id(1), now(), "E5" })[0];
		assertEquals(dispenser, locker);
		assertEquals(11, count(con, "select GARMENTDISPENSER_ID from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = " + locker));
		assertEquals(12, count(con, "select LOCKER_ID from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = " + locker));
	}

	@Test
	public void theRowsOfAUniqueItemAreKeptByItsId() throws Exception {
		// Thirty-one parameters with the id OUT first and the item code second. The same array is
		// passed twice, so the second call must match the first row.
		Object[] item = { OUT, "B0001", i(1), null, null, null, null, null, DAY, i(1), i(3), i(0), i(0), "N", null,
			id(1), null, null, id(2), id(10), id(1), id(1), null, null, null, DAY, "N", i(0), id(1), now(), null };
		Long itemID = call(con, "PACK_UNIQUEITEM.CFbStoreOrCreate", item)[0];
		assertEquals(itemID, call(con, "PACK_UNIQUEITEM.CFbStoreOrCreate", item)[0]);
		// Fixed info and flag are each called twice for the same item, with issue count n and text
		// "torn n". Only the values for n = 1 and a single row each may remain.
		for (int n = 0; n < 2; n++) {
			call(con, "PACK_UNIQUEITEMFIXEDINFO.CFbStoreOrCreate", new Object[] { itemID, DAY, DAY, DAY, DAY, i(n), DAY,
				i(0), i(0), Double.valueOf(12.5), null, id(1), null, null, null, null, id(1), now() });
			call(con, "PACK_UNIQUEITEMFLAG.CFbStoreOrCreate", new Object[] { itemID, id(4), DAY, "torn " + n, id(1),
				now() });
		}
		assertEquals(1, count(con, "select NUMBEROFISSUES from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = " + itemID));
		assertEquals(1, count(con, "select count(*) from UNIQUEITEMFLAG where UNIQUEITEM_ID = " + itemID));
		assertEquals("torn 1", value(con, "select FREETEXT from UNIQUEITEMFLAG where UNIQUEITEM_ID = " + itemID));
		try {
			// Unique item 999999 does not exist, so the fixed info call must raise an exception.
			call(con, "PACK_UNIQUEITEMFIXEDINFO.CFbStoreOrCreate", new Object[] { id(999999), DAY, DAY, DAY, DAY, i(0),
				DAY, i(0), i(0), Double.valueOf(0), null, null, null, null, null, null, id(1), now() });
			fail("fixed info without its unique item");
		} catch (SQLException expected) {
		}
	}

	/**
	 * Twenty-three parameters. Two OUT ids come first; the second is the line id, as the amount
	 * query below uses it. Next come the standard delivery, fixed values, the active date and a
	 * far end date, and seven day amounts of which only the first and third vary.
	 */
	private static Long[] productListEntry(Long standardDelivery, Date dateActive, int monday, int wednesday)
			throws Exception {
		return call(con, "PACK_PRODLISTPERDISTRIBPOINT.CFbStoreOrCreate", new Object[] { OUT, OUT, standardDelivery,
			"L1", id(1), id(10), id(1), id(1), i(-1), i(2), i(100), dateActive, Date.valueOf("2099-12-31"), null, id(1),
			now(), i(monday), i(0), i(wednesday), i(0), i(0), i(0), i(0) });
	}

	@Test
	public void aProductListEntryItsLineAndAmountsInOneCall() throws Exception {
		Object[] standardDelivery = { OUT, i(1), "N", null, "N", id(1), "N", i(1), id(1), null, "Y", "Y", null, id(1),
			now() };
		Long sd = call(con, "PACK_STANDARDDELIVERY.CFbStoreOrCreate", standardDelivery)[0];
		assertEquals(sd, call(con, "PACK_STANDARDDELIVERY.CFbStoreOrCreate", standardDelivery)[0]);

		// The first call has amounts 5 and 3, the second 4 and 0. The same entry and line come
		// back, and one amount row remains, so a day given 0 keeps no row.
		Long[] ids = productListEntry(sd, DAY, 5, 3);
		Long[] again = productListEntry(sd, DAY, 4, 0);
		assertEquals(ids[0], again[0]);
		assertEquals(ids[1], again[1]);
		String amounts = "select count(*) from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = " + ids[1];
		assertEquals(1, count(con, amounts));
		// without amounts (the rental quantity adjustments): the line is there already and stays as it is
		Long[] noAmounts = productListEntry(sd, Date.valueOf("1990-01-01"), 0, 0);
		// The count runs over every STANDARDDELIVERYLINE row, so it also shows that the earlier
		// active date made no second line.
		assertEquals(ids[1], noAmounts[1]);
		assertEquals(1, count(con, amounts));
		assertEquals(1, count(con, "select count(*) from STANDARDDELIVERYLINE"));

		// Nine parameters, with the entry id from the first OUT. The same array sent twice must
		// give the same adjustment id.
		Object[] adjustment = { OUT, ids[0], "r", i(2), DAY, id(1), id(1), now(), id(0) };
		Long rqa = call(con, "PACK_RENTALQTYADJUSTMENT.CFBSTOREORCREATE", adjustment)[0];
		assertEquals(rqa, call(con, "PACK_RENTALQTYADJUSTMENT.CFBSTOREORCREATE", adjustment)[0]);
	}
}
