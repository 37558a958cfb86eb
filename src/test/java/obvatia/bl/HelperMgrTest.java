/*
 * Checks the helper manager's generic ID lookups against a database built once for the class: the
 * seeded languages plus a row XX whose legacy code is null. The four-argument form takes table,
 * code column, ID column and code. The multi-condition forms take the table and ID column first,
 * then column and value pairs. Each test compares a form's result with IDs found by code, and a
 * lookup that finds no row must throw ExhaustedResultSetException.
 */
package obvatia.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.test.TestDatabase;

/**
 * The generic ID lookups on the seeded rows: languages NL (legacy N) and EN (legacy E).
 */
public class HelperMgrTest {

	private static Session session;
	private static IHelperMgr helperMgr;

	@BeforeClass
	public static void setUp() throws Exception {
		session = TestDatabase.create("helpermgrtest", new String[] {
			"insert into LANGUAGES (LANGUAGE_ID, CODE, LEGACYLANGUAGECODE) values (SEQ_LANGUAGES.nextval, 'XX', null)"});
		helperMgr = session.getHelperManager();
	}

	@Test
	public void findsTheIDByCode() throws Exception {
		long nl = helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "NL");
		long en = helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "EN");
		// The table's first ID is expected to be NL's.
		assertEquals(nl, helperMgr.getFirstID("LANGUAGES", "LANGUAGE_ID"));
		assertEquals(en, helperMgr.getFirstID("LANGUAGES", "LANGUAGE_ID", "LEGACYLANGUAGECODE", "E"));
		// The transaction form must give the same ID; the transaction is released in finally, so a
		// failed assertion does not keep it.
		Transaction trans = TransactionManager.getInstance().getTransaction(session);
		try {
			assertEquals(en, helperMgr.getIDByCode(trans, "LANGUAGES", "LEGACYLANGUAGECODE", "LANGUAGE_ID", "E"));
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	public void findsTheIDByCodeWithSeveralConditions() throws Exception {
		long en = helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "EN");
		long xx = helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "XX");
		assertEquals(en, helperMgr.getIDByCode("LANGUAGES", "LANGUAGE_ID", "CODE", "EN", "LEGACYLANGUAGECODE", "E"));
		// A null value must match the null legacy code of XX.
		assertEquals(xx, helperMgr.getIDByCode("LANGUAGES", "LANGUAGE_ID", "CODE", "XX", "LEGACYLANGUAGECODE", null));
		// Only the first 2 of the 3 pairs are expected to count, since the third value, "no",
		// matches no row.
		assertEquals(en, helperMgr.getIDByCode("LANGUAGES", "LANGUAGE_ID", 2,
			new String[] {"CODE", "LANGUAGE_ID", "LEGACYLANGUAGECODE"}, new Object[] {"EN", Long.valueOf(en), "no"}));
		try {
			helperMgr.getIDByCode("LANGUAGES", "LANGUAGE_ID", "CODE", "EN", "LEGACYLANGUAGECODE", "N");
			fail("EN has legacy code E");
		} catch (ExhaustedResultSetException e) {
			// no row
		}
	}

	@Test(expected = ExhaustedResultSetException.class)
	public void throwsWhenNoRowIsFound() throws Exception {
		helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "FR");
	}
}
