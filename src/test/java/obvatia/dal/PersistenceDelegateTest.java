/*
 * Exercises the persistence delegate for TestItem against a database built once for the class.
 * setUp creates the TESTITEM table, its sequence and the TESTITEM_DESC table keyed by item and
 * language, then fetches the delegate and the NL and EN language ids. One test creates an item,
 * changes it and stores it in the same transaction, commits, and loads it into a fresh bean
 * through a second transaction to check each field and both descriptions. The other test rolls
 * back a create and checks that neither the item row nor its description row remains. Each
 * transaction is released in a finally block whether the work succeeds or throws.
 */
package obvatia.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.session.Session;
import obvatia.bl.test.TestItem;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.test.IPDTestItem;
import obvatia.dal.test.TestDatabase;

/**
 * The generic persistence of a bean with descriptions, and transactions.
 */
public class PersistenceDelegateTest {

	private static Session session;
	private static IHelperMgr helperMgr;
	private static IPDTestItem pd;
	private static Language nl;
	private static Language en;

	@BeforeClass
	public static void setUp() throws Exception {
		// Both tests share this one database through the static fields, so they use different item
		// codes (A1 and B1) to stay apart.
		session = TestDatabase.create("persistencedelegatetest", new String[] {
			"create table TESTITEM (TESTITEM_ID NUMBER PRIMARY KEY, SYSTEMUSER_ID NUMBER, TIMESTAMP TIMESTAMP,"
				+ " CODE VARCHAR(255), QUANTITY NUMBER, PRICE DOUBLE PRECISION, ACTIVE NUMBER(1), FLAG CHAR(1),"
				+ " STARTDATE DATE, LANGUAGE_ID NUMBER)",
			"create sequence SEQ_TESTITEM start with 1",
			"create table TESTITEM_DESC (TESTITEM_ID NUMBER, LANGUAGE_ID NUMBER, CODE VARCHAR(255),"
				+ " DESCRIPTION VARCHAR(255), SYSTEMUSER_ID NUMBER, TIMESTAMP TIMESTAMP, PRIMARY KEY (TESTITEM_ID, LANGUAGE_ID))"});
		helperMgr = session.getHelperManager();
		pd = (IPDTestItem) PDProvider.getInstance().getPersistenceDelegate(IPDTestItem.class, session);
		nl = new Language(helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "NL"));
		en = new Language(helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "EN"));
	}

	@Test
	public void createsStoresAndLoadsABeanWithDescriptions() throws Exception {
		TestItem item = new TestItem();
		item.setCode("A1");
		item.setQuantity(3);
		item.setPrice(2.5);
		item.setActive(true);
		item.setFlag('Y');
		item.setStartDate(java.sql.Date.valueOf("2005-03-14"));
		item.setLanguage(nl);
		item.addDescription(new DescriptionObject('I', nl, "Broek"));
		Transaction trans = TransactionManager.getInstance().getTransaction(session);
		try {
			// create is expected both to return the new id and to set it on the bean; the store
			// below and the assertion on the id rely on that.
			long id = pd.create(trans, item);
			assertEquals(id, item.getID());
			item.setQuantity(4);
			item.setActive(false);
			// The language is cleared after create, so the load can only see null if store writes
			// a NULL LANGUAGE_ID instead of keeping the old value.
			item.setLanguage(null);
			((DescriptionObject) item.getDescriptions().get(0)).setDescription("Lange broek");
			// The EN description is added only after create, so store has to insert it while it
			// updates the text of the NL one.
			item.addDescription(new DescriptionObject('I', en, "Trousers"));
			pd.store(trans, item);
			trans.commit();
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		TestItem loaded = new TestItem();
		// A fresh bean with only its id, found by code, so the loaded values cannot come from the
		// bean that was stored.
		loaded.setID(helperMgr.getIDByCode("TESTITEM", "CODE", "TESTITEM_ID", "A1"));
		trans = TransactionManager.getInstance().getTransaction(session);
		try {
			pd.load(trans, loaded);
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
		assertEquals(item.getID(), loaded.getID());
		assertEquals("A1", loaded.getCode());
		assertEquals(4, loaded.getQuantity());
		assertEquals(2.5, loaded.getPrice(), 0);
		assertFalse(loaded.isActive());
		assertEquals('Y', loaded.getFlag());
		assertEquals(java.sql.Date.valueOf("2005-03-14"), loaded.getStartDate());
		assertNull(loaded.getLanguage());
		assertEquals(2, loaded.getDescriptions().size());
		// The two descriptions may come back in either order, so each one is matched by its
		// language: NL expects the updated text and the other one expects the EN text.
		for (int i = 0; i < 2; i++) {
			DescriptionObject desc = (DescriptionObject) loaded.getDescriptions().get(i);
			assertEquals(desc.getLanguage().getID() == nl.getID() ? "Lange broek" : "Trousers", desc.getDescription());
		}
		// the row is stamped with the session's system user
		assertEquals(item.getID(), helperMgr.getIDByCode("TESTITEM", "TESTITEM_ID", "SYSTEMUSER_ID",
			Long.valueOf(session.getSysUserProfile().getObjectID()), "CODE", "A1"));
	}

	@Test
	public void aRolledBackTransactionLeavesNoRow() throws Exception {
		TestItem item = new TestItem();
		item.setCode("B1");
		item.addDescription(new DescriptionObject('I', en, "Gone"));
		Transaction trans = TransactionManager.getInstance().getTransaction(session);
		try {
			// A positive id shows that create wrote the row inside the transaction before the
			// rollback.
			assertTrue(pd.create(trans, item) > 0);
			trans.rollback();
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
		// The test expects getIDByCode to throw ExhaustedResultSetException when no row matches,
		// so reaching fail means the rollback did not remove the row.
		try {
			helperMgr.getIDByCode("TESTITEM", "CODE", "TESTITEM_ID", "B1");
			fail("the row was rolled back");
		} catch (ExhaustedResultSetException e) {
			// no row
		}
		// The description row is written by the same create, so it must be gone too; it is looked
		// up by its text because the item id is not kept.
		try {
			helperMgr.getIDByCode("TESTITEM_DESC", "DESCRIPTION", "TESTITEM_ID", "Gone");
			fail("the description was rolled back");
		} catch (ExhaustedResultSetException e) {
			// no row
		}
	}
}
