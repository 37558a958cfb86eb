/*
 * Runs the product-side conversion steps, one per test, against a run started once for the class.
 * Each step is checked through SQL queries on the target tables and through the text of the run
 * log. The tests share that database and log, and NAME_ASCENDING makes t01 to t15 run in the order
 * of their numbers, so each step finds the rows written before it. For example, t03 and t04 look
 * up the tax groups written in t02. Each test calls one step on mgr with LISTENER, asserts sample
 * rows and rejection messages, and ends with assertCounts, which reads that step's last summary
 * line from the log.
 */
package obvatia.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The steps of the products and their base tables, from Activity to Employee, each on the
 * example legacy tables. Modification runs before Product (whose garments take the ALL
 * modification group) and PackContents after it (its packs and contents are products).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProductStepsTest extends ConversionTestBase {

	/**
	 * Runs once before the first test, so the run, its language setting and the converted
	 * countries are shared by all fifteen tests; the COUNTRY subquery in t02 relies on the
	 * countries converted here.
	 */
	@BeforeClass
	public static void start() throws Exception {
		// Dutch as the second language, read from the taal2 tables
		startRun("ProductStepsTest", "conversion.secondaryLanguage=NL");
		// the tax groups take the first country
		mgr.conversionCountry(LISTENER);
	}

	/**
	 * Activities come early because t05 joins product groups to activity 'REN'; besides its
	 * description and legacy code, each activity is linked to business unit 1, checked here for
	 * 'SAL' and counted under its own BusinessUnitActivities summary.
	 */
	@Test
	public void t01Activity() throws Exception {
		mgr.conversionActivity(LISTENER);
		assertEquals("Washing", queryString("select d.DESCRIPTION from ACTIVITY a join ACTIVITY_DESC d on d.ACTIVITY_ID = a.ACTIVITY_ID where a.CODE = 'WAS'"));
		assertEquals("REN", queryString("select LEGACYACTIVITYCODE from ACTIVITY where CODE = 'REN' and ACTIVE = 1"));
		assertEquals(1, queryLong("select count(*) from BUSINESSUNITACTIVITIES b join ACTIVITY a on a.ACTIVITY_ID = b.ACTIVITY_ID where a.CODE = 'SAL' and b.BUSINESSUNIT_ID = 1 and b.INVOICEBUSINESSUNIT_ID = 1"));
		assertCounts("Activity", 3, 0);
		assertCounts("BusinessUnitActivities", 3, 0);
	}

	@Test
	public void t02TaxGroup() throws Exception {
		mgr.conversionTaxGroup(LISTENER);
		// TAXRATE is compared as text, '21.0'; the subquery takes the lowest COUNTRY_ID whose code
		// is not '-'.
		assertEquals("21.0", queryString("select TAXRATE from TAXGROUP where CODE = '2' and DESCRIPTION = 'High rate' and COUNTRY_ID = (select min(COUNTRY_ID) from COUNTRY where CODE <> '-')"));
		// a blank description takes the code
		assertEquals("0", queryString("select DESCRIPTION from TAXGROUP where CODE = '0'"));
		// No row is stored with the description 'No code', and the log names key 9 as not
		// imported; assertCounts below expects exactly one rejected tax group.
		assertEquals(0, queryLong("select count(*) from TAXGROUP where DESCRIPTION = 'No code'"));
		assertTrue(log().contains("NullPointer exception.Line with primary key 9 not imported !"));
		assertCounts("TaxGroup", 3, 1);
	}

	@Test
	public void t03LedgerAccount() throws Exception {
		// Ledger accounts find their tax group by code among the TAXGROUP rows from t02: account
		// 8000 gets tax group 2, while no account 8900 exists and the log reports tax code 7 as
		// not found.
		mgr.conversionLedgerAccount(LISTENER);
		assertEquals("2", queryString("select t.CODE from LEDGERACCOUNTS l join TAXGROUP t on t.TAXGROUP_ID = l.TAXGROUP_ID where l.ACCOUNTNUMBER = 8000 and l.DESCRIPTION = 'Rental turnover'"));
		assertEquals(0, queryLong("select count(*) from LEDGERACCOUNTS where ACCOUNTNUMBER = 8900"));
		assertTrue(log().contains("Failed to find in TAXGROUP table tax group with CODE 7."));
		assertCounts("Ledger Accounts", 2, 1);
	}

	@Test
	public void t04TurnoverGroup() throws Exception {
		// Turnover groups also resolve tax groups from t02, and each is tied to a sales journal
		// group; the checked group 100 uses '-', the one SalesJournalGroup record counted below.
		mgr.conversionTurnoverGroup(LISTENER);
		assertEquals("Rental", queryString("select d.DESCRIPTION from TURNOVERGROUP g join TURNOVERGROUP_DESC d on d.TURNOVERGROUP_ID = g.TURNOVERGROUP_ID join TAXGROUP t on t.TAXGROUP_ID = g.TAXGROUP_ID join SALESJOURNALGROUP s on s.SALESJOURNALGROUP_ID = g.SALESJOURNALGROUP_ID where g.CODE = '100' and g.LEGACYCODE = '100' and t.CODE = '2' and s.CODE = '-'"));
		assertEquals(0, queryLong("select count(*) from TURNOVERGROUP where CODE = '300'"));
		// the second pass links the tax groups to their turnover groups
		assertEquals("100", queryString("select g.CODE from TAXGROUP t join TURNOVERGROUP g on g.TURNOVERGROUP_ID = t.TURNOVERGROUP_ID where t.CODE = '2'"));
		// Tax group 1 is linked through NOTALLOCATABLETURNOVERGROUP_ID, a column separate from the
		// TURNOVERGROUP_ID checked just above.
		assertEquals("999996", queryString("select g.CODE from TAXGROUP t join TURNOVERGROUP g on g.TURNOVERGROUP_ID = t.NOTALLOCATABLETURNOVERGROUP_ID where t.CODE = '1'"));
		assertTrue(log().contains("Failed to find in TAXGROUP table tax group with CODE 8."));
		assertCounts("SalesJournalGroup", 1, 0);
		assertCounts("TurnoverGroups", 5, 1);
		// The update pass has its own summary line: at least three tax groups updated and exactly
		// one not.
		assertCounts("Update TurnoverGroups in TAXGROUP table", 3, 1);
	}

	@Test
	public void t05ProductGroup() throws Exception {
		// Product groups join activity 'REN' from t01; the same step fills WEIGHINGCATEGORY with
		// Dutch descriptions from the secondary language set in start, sets REWASH per category
		// and links group 99 to special charge 99.
		mgr.conversionProductGroup(LISTENER);
		assertEquals("Workwear", queryString("select d.DESCRIPTION from PRODUCTGROUP g join PRODUCTGROUP_DESC d on d.PRODUCTGROUP_ID = g.PRODUCTGROUP_ID join ACTIVITY a on a.ACTIVITY_ID = g.ACTIVITY_ID join PLANTDEPARTMENT p on p.PLANTDEPARTMENT_ID = g.PLANTDEPARTMENT_ID where g.CODE = '02' and a.CODE = 'REN' and p.CODE = '-'"));
		assertEquals("Platgoed", queryString("select d.DESCRIPTION from WEIGHINGCATEGORY w join WEIGHINGCATEGORY_DESC d on d.WEIGHINGCATEGORY_ID = w.WEIGHINGCATEGORY_ID join LANGUAGES l on l.LANGUAGE_ID = d.LANGUAGE_ID where w.CODE = '01' and l.CODE = 'NL'"));
		assertEquals(1, queryLong("select REWASH from WEIGHINGCATEGORY where CODE = '01'"));
		assertEquals(0, queryLong("select REWASH from WEIGHINGCATEGORY where CODE = '02'"));
		// Group 05 is absent, matching the log line that no activity was found for product group
		// 5.
		assertEquals(0, queryLong("select count(*) from PRODUCTGROUP where CODE = '05'"));
		assertEquals(1, queryLong("select count(*) from PRODUCTGROUP g join PRODUCTGROUPCHARGE c on c.PRODUCTGROUP_ID = g.PRODUCTGROUP_ID join SPECIALCHARGE s on s.SPECIALCHARGE_ID = c.SPECIALCHARGE_ID where g.CODE = '99' and s.CODE = '99'"));
		assertEquals(2, queryLong("select count(*) from SPECIALCHARGE where CODE in ('ADMIN', 'DISCNT')"));
		// 99 has no foreign description: no Dutch text of an earlier record
		assertEquals(0, queryLong("select count(*) from PRODUCTGROUP g join PRODUCTGROUP_DESC d on d.PRODUCTGROUP_ID = g.PRODUCTGROUP_ID join LANGUAGES l on l.LANGUAGE_ID = d.LANGUAGE_ID where g.CODE = '99' and l.CODE = 'NL'"));
		assertEquals(0, queryLong("select count(*) from WEIGHINGCATEGORY w join WEIGHINGCATEGORY_DESC d on d.WEIGHINGCATEGORY_ID = w.WEIGHINGCATEGORY_ID join LANGUAGES l on l.LANGUAGE_ID = d.LANGUAGE_ID where w.CODE = '99' and l.CODE = 'NL'"));
		String log = log();
		assertTrue(log.contains("99 foreign language description not filled !"));
		assertTrue(log.contains("Failed to find in table Activity  for Product Group 5"));
		// ProductGroup and WeighingCategory each end with exactly one rejected record.
		assertCounts("ProductGroup", 3, 1);
		assertCounts("WeighingCategory", 3, 1);
	}

	@Test
	public void t06FinishingMethod() throws Exception {
		// Besides the read code 002, the step adds '*' (described 'All') and '-', while key 3 is
		// rejected.
		mgr.conversionFinishingMethod(LISTENER);
		assertEquals("On hanger", queryString("select d.DESCRIPTION from FINISHINGMETHOD f join FINISHINGMETHOD_DESC d on d.FINISHINGMETHOD_ID = f.FINISHINGMETHOD_ID where f.CODE = '002'"));
		assertEquals("All", queryString("select d.DESCRIPTION from FINISHINGMETHOD f join FINISHINGMETHOD_DESC d on d.FINISHINGMETHOD_ID = f.FINISHINGMETHOD_ID where f.CODE = '*'"));
		// The '-' finishing method is what garment G201003 points to in t13.
		assertEquals(1, queryLong("select count(*) from FINISHINGMETHOD where CODE = '-'"));
		assertTrue(log().contains("NullPointer exception.Line with primary key 3 not imported !"));
		assertCounts("FinishingMethod", 4, 1);
	}

	@Test
	public void t07SizeDefinition() throws Exception {
		mgr.conversionSizeDefinition(LISTENER);
		assertEquals("Large", queryString("select d.DESCRIPTION from SIZEDEFINITION s join SIZEDEFINITION_DESC d on d.SIZEDEFINITION_ID = s.SIZEDEFINITION_ID where s.CODE = 'L' and s.LEGACYSIZECODE = 'L'"));
		// a blank description takes the code
		assertEquals("XL", queryString("select d.DESCRIPTION from SIZEDEFINITION s join SIZEDEFINITION_DESC d on d.SIZEDEFINITION_ID = s.SIZEDEFINITION_ID where s.CODE = 'XL'"));
		// size type STD holds "*", "-" and the sizes read, size type "-" holds "-"
		assertEquals("*,-", queryString("select listagg(s.CODE, ',') within group (order by x.SEQUENCENUMBER) from SIZETYPESIZEDEFINITION x join SIZETYPE t on t.SIZETYPE_ID = x.SIZETYPE_ID join SIZEDEFINITION s on s.SIZEDEFINITION_ID = x.SIZEDEFINITION_ID where t.CODE = 'STD' and x.SEQUENCENUMBER <= 2"));
		// The sizes read, L, M and XL, are each linked to size type STD, after sequence numbers 1
		// and 2, which hold '*' and '-'.
		assertEquals(3, queryLong("select count(*) from SIZETYPESIZEDEFINITION x join SIZETYPE t on t.SIZETYPE_ID = x.SIZETYPE_ID join SIZEDEFINITION s on s.SIZEDEFINITION_ID = x.SIZEDEFINITION_ID where t.CODE = 'STD' and s.CODE in ('L', 'M', 'XL')"));
		assertEquals("-", queryString("select s.CODE from SIZETYPESIZEDEFINITION x join SIZETYPE t on t.SIZETYPE_ID = x.SIZETYPE_ID join SIZEDEFINITION s on s.SIZEDEFINITION_ID = x.SIZEDEFINITION_ID where t.CODE = '-'"));
		assertCounts("SizeDefinition", 5, 0);
	}

	@Test
	public void t08Supplier() throws Exception {
		// Suppliers are stored with an ADDRESS row and the lowest CURRENCY_ID; products in t13
		// refer to suppliers 0, 10 and 20.
		mgr.conversionSupplier(LISTENER);
		assertEquals("Leeds", queryString("select a.CITY from SUPPLIER s join ADDRESS a on a.ADDRESS_ID = s.ADDRESS_ID where s.SUPPLIERNUMBER = 10 and s.NAME = 'Textile Mills' and s.CURRENCY_ID = (select min(CURRENCY_ID) from CURRENCY)"));
		assertEquals("J. Weaver", queryString("select c.NAME from CONTACTPERSON c join SUPPLIER s on s.SUPPLIER_ID = c.SUPPLIER_ID where s.SUPPLIERNUMBER = 10 and c.CONTACTPERSONNUMBER = 1 and c.TYPE = 2"));
		// Supplier 20 has no contact person row, while supplier 10 has contact 1 of type 2.
		assertEquals(0, queryLong("select count(*) from CONTACTPERSON c join SUPPLIER s on s.SUPPLIER_ID = c.SUPPLIER_ID where s.SUPPLIERNUMBER = 20"));
		// the dummy supplier 0 and blank address fields as "-"
		assertEquals("-", queryString("select a.STREET from SUPPLIER s join ADDRESS a on a.ADDRESS_ID = s.ADDRESS_ID where s.SUPPLIERNUMBER = 0 and s.NAME = '-'"));
		assertEquals("-", queryString("select a.CITY from SUPPLIER s join ADDRESS a on a.ADDRESS_ID = s.ADDRESS_ID where s.SUPPLIERNUMBER = 20"));
		assertEquals(1, queryLong("select count(*) from CONTACTPERSONFUNCTION where CODE = '-'"));
		// Key 30 is the one supplier rejected in the counts below.
		assertTrue(log().contains("NullPointer exception.Line with primary key 30 not imported !"));
		assertCounts("Supplier", 3, 1);
	}

	@Test
	public void t09WashingProcess() throws Exception {
		// Washing process 02 keeps its sort code and a colour stored as six hex digits; the
		// rejected key 03 keeps its leading zero in the log text.
		mgr.conversionWashingProcess(LISTENER);
		assertEquals("Delicate 40", queryString("select d.DESCRIPTION from WASHINGPROCESS w join WASHINGPROCESS_DESC d on d.WASHINGPROCESS_ID = w.WASHINGPROCESS_ID where w.CODE = '02' and w.SORTCODE = '2' and w.COLOR = 'D6D3CE'"));
		assertEquals(1, queryLong("select count(*) from WASHINGPROCESS where CODE = '-'"));
		assertTrue(log().contains("NullPointer exception.Line with primary key 03 not imported !"));
		assertCounts("WashingProcess", 3, 1);
	}

	@Test
	public void t10Fabric() throws Exception {
		// t13 joins products to fabrics Q01, Q02 and '-', so all must exist before the product
		// step.
		mgr.conversionFabric(LISTENER);
		assertEquals("Polyester", queryString("select d.DESCRIPTION from FABRIC f join FABRIC_DESC d on d.FABRIC_ID = f.FABRIC_ID where f.CODE = 'Q02'"));
		assertEquals(1, queryLong("select count(*) from FABRIC where CODE = '-'"));
		assertCounts("Fabric", 3, 0);
	}

	@Test
	public void t11Color() throws Exception {
		// The description checked for RD equals its code; t13 joins garments to colours BL and WHT
		// from this step.
		mgr.conversionColor(LISTENER);
		assertEquals("RD", queryString("select d.DESCRIPTION from COLOR c join COLOR_DESC d on d.COLOR_ID = c.COLOR_ID where c.CODE = 'RD'"));
		// each colour once, however many garment codes have it
		assertEquals(1, queryLong("select count(*) from COLOR where CODE = 'BL'"));
		assertEquals(1, queryLong("select count(*) from COLOR where CODE = '-'"));
		// a padded code is stored trimmed
		assertEquals(1, queryLong("select count(*) from COLOR where CODE = 'WHT'"));
		assertCounts("Color", 4, 0);
	}

	@Test
	public void t12Modification() throws Exception {
		// AB and LO go into modification group ALL, while group '-' gets no members; two groups
		// are counted.
		mgr.conversionModification(LISTENER);
		assertEquals("Name embroidery", queryString("select d.DESCRIPTION from MODIFICATION m join MODIFICATION_DESC d on d.MODIFICATION_ID = m.MODIFICATION_ID where m.CODE = 'AB' and m.LEGACYMODIFICATIONCODE = 'AB'"));
		assertEquals(2, queryLong("select count(*) from MODIFICATIONSPERGROUP x join MODIFICATIONGROUP g on g.MODIFICATIONGROUP_ID = x.MODIFICATIONGROUP_ID join MODIFICATION m on m.MODIFICATION_ID = x.MODIFICATION_ID where g.CODE = 'ALL' and m.CODE in ('AB', 'LO')"));
		assertEquals(0, queryLong("select count(*) from MODIFICATIONSPERGROUP x join MODIFICATIONGROUP g on g.MODIFICATIONGROUP_ID = x.MODIFICATIONGROUP_ID where g.CODE = '-'"));
		assertCounts("Modification", 2, 0);
		assertCounts("ModificationGroup", 2, 0);
	}

	@Test
	public void t13Product() throws Exception {
		// One call converts articles and then garments, each with its own summary line, and relies
		// on the tables filled by every earlier test.
		mgr.conversionProduct(LISTENER);
		// articles
		assertEquals("Sheet/Laken", queryString("select listagg(d.DESCRIPTION, '/') within group (order by l.CODE) from PRODUCT p join PRODUCT_DESC d on d.PRODUCT_ID = p.PRODUCT_ID join LANGUAGES l on l.LANGUAGE_ID = d.LANGUAGE_ID where p.CODE = '000101' and p.LEGACYPRODUCTCODE = '101' and p.MODEL = 'N'"));
		assertEquals(1, queryLong("select count(*) from PRODUCT p join SUPPLIER s on s.SUPPLIER_ID = p.SUPPLIER_ID join WASHINGPROCESS w on w.WASHINGPROCESS_ID = p.WASHINGPROCESS_ID join FABRIC f on f.FABRIC_ID = p.FABRIC_ID join PRODUCTGROUP g on g.PRODUCTGROUP_ID = p.PRODUCTGROUP_ID where p.CODE = '000102' and s.SUPPLIERNUMBER = 10 and w.CODE = '01' and f.CODE = 'Q01' and g.CODE = '01' and p.OCCUPANCYRELATED = 1 and p.PACKINGAMOUNT = 20"));
		// class 3 has no product group: group 99; its article group is for sales only
		assertEquals(1, queryLong("select count(*) from PRODUCT p join PRODUCTGROUP g on g.PRODUCTGROUP_ID = p.PRODUCTGROUP_ID join SUPPLIER s on s.SUPPLIER_ID = p.SUPPLIER_ID where p.CODE = '000301' and g.CODE = '99' and p.TYPEOFMERCHANDISE = 3 and s.SUPPLIERNUMBER = 0"));
		// Article 000401 is a pack; t14 fills it with article 000102.
		assertEquals(1, queryLong("select PACK from PRODUCT where CODE = '000401'"));
		// Article 901 is stored inactive rather than rejected.
		assertEquals(0, queryLong("select ACTIVE from PRODUCT where CODE = '000901'"));
		// Legacy 601 is rejected, and its log line keeps the leading spaces of the padded key.
		assertEquals(0, queryLong("select count(*) from PRODUCT where LEGACYPRODUCTCODE = '601'"));
		// padded codes are trimmed; 341 has no e36 and b22 records: dummies, volume 1, and 361 is looked up again
		assertEquals(1, queryLong("select count(*) from PRODUCT p join FABRIC f on f.FABRIC_ID = p.FABRIC_ID where p.CODE = '000331' and f.CODE = 'Q02' and p.OCCUPANCYRELATED = 1"));
		assertEquals(1, queryLong("select count(*) from PRODUCT p join WASHINGPROCESS w on w.WASHINGPROCESS_ID = p.WASHINGPROCESS_ID join FABRIC f on f.FABRIC_ID = p.FABRIC_ID where p.CODE = '000341' and w.CODE = '-' and f.CODE = '-' and p.VOLUMEUNITS = 1"));
		assertEquals(1, queryLong("select count(*) from PRODUCT p join SUPPLIER s on s.SUPPLIER_ID = p.SUPPLIER_ID join WASHINGPROCESS w on w.WASHINGPROCESS_ID = p.WASHINGPROCESS_ID join FABRIC f on f.FABRIC_ID = p.FABRIC_ID where p.CODE = '000361' and s.SUPPLIERNUMBER = 20 and w.CODE = '02' and f.CODE = 'Q02'"));
		// garments: the parent article, the sizes "*", L and M, a supplier product for M
		assertEquals("000201", queryString("select a.CODE from PRODUCT p join PRODUCT a on a.PRODUCT_ID = p.PARENTPRODUCT_ID join COLOR c on c.COLOR_ID = p.COLOR_ID where p.CODE = 'G201001' and p.MODEL = 'Y' and c.CODE = 'BL'"));
		// Sizes are listed by SEQUENCENUMBER, so '*' comes before L and M.
		assertEquals("*,L,M", queryString("select listagg(s.CODE, ',') within group (order by x.SEQUENCENUMBER) from PRODUCTSIZE x join PRODUCT p on p.PRODUCT_ID = x.PRODUCT_ID join SIZEDEFINITION s on s.SIZEDEFINITION_ID = x.SIZEDEFINITION_ID where p.CODE = 'G201001'"));
		assertEquals("M", queryString("select SUPPLIERSIZECODE from SUPPLIERPRODUCT where SUPPLIERPRODUCTCODE = 'TM-201-M'"));
		assertEquals("Blue coat/Blauwe jas", queryString("select listagg(d.DESCRIPTION, '/') within group (order by l.CODE) from PRODUCT p join PRODUCT_DESC d on d.PRODUCT_ID = p.PRODUCT_ID join LANGUAGES l on l.LANGUAGE_ID = d.LANGUAGE_ID where p.CODE = 'G201001'"));
		assertEquals("001", queryString("select f.CODE from PRODUCTFINISHINGMETHOD x join PRODUCT p on p.PRODUCT_ID = x.PRODUCT_ID join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = x.FINISHINGMETHOD_ID where p.CODE = 'G201001'"));
		// Garment G201003 falls back to the '-' finishing method from t06, while G201001 gets 001.
		assertEquals("-", queryString("select f.CODE from PRODUCTFINISHINGMETHOD x join PRODUCT p on p.PRODUCT_ID = x.PRODUCT_ID join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = x.FINISHINGMETHOD_ID where p.CODE = 'G201003'"));
		assertEquals(0, queryLong("select ACTIVE from PRODUCT where CODE = 'G201002'"));
		assertEquals(2, queryLong("select TYPEOFMERCHANDISE from PRODUCT where CODE = '000201'"));
		// Garment 199001 is absent, matching the log line that it has no wis_art.btr record.
		assertEquals(0, queryLong("select count(*) from PRODUCT where LEGACYPRODUCTCODE = '199001'"));
		assertEquals(1, queryLong("select count(*) from PRODUCT p join COLOR c on c.COLOR_ID = p.COLOR_ID join FABRIC f on f.FABRIC_ID = p.FABRIC_ID where p.CODE = 'G201004' and c.CODE = 'WHT' and f.CODE = 'Q02'"));
		// 201004 has no I20 records of its own (201003 is the nearest lower): the parent's description, no weight, no foreign description
		assertEquals("Coat", queryString("select listagg(d.DESCRIPTION, '/') within group (order by l.CODE) from PRODUCT p join PRODUCT_DESC d on d.PRODUCT_ID = p.PRODUCT_ID join LANGUAGES l on l.LANGUAGE_ID = d.LANGUAGE_ID where p.CODE = 'G201004' and p.THEORETICALWEIGHT = 0"));
		// the last garment, 399001, is rejected; still every product has a finishing method
		assertEquals(0, queryLong("select count(*) from PRODUCT p where not exists (select * from PRODUCTFINISHINGMETHOD x where x.PRODUCT_ID = p.PRODUCT_ID)"));
		String log = log();
		assertTrue(log.contains("Cannot find linked record in e36.xtr for product 501"));
		assertTrue(log.contains("NullPointer exception.Line with primary key    601 not imported !"));
		// Articles: at least 10 stored and exactly one rejected.
		assertCounts("Product - Articles", 10, 1);
		assertTrue(log.contains("Cannot find linked record in wis_art.btr for garment code 199001"));
		// Garments: at least 4 stored and exactly two rejected, 199001 and the last garment,
		// 399001.
		assertCounts("Product - Garments", 4, 2);
	}

	@Test
	public void t14PackContents() throws Exception {
		// Pack and content are both found by LEGACYPRODUCTCODE among the products from t13: pack
		// 000401 holds 5 of article 000102 at location A1 with size '-'; the legacy codes 777 and
		// 888 are logged as not found, and two records are counted as rejected.
		mgr.conversionPackContents(LISTENER);
		assertEquals(5, queryLong("select c.AMOUNT from PACKCONTENTS c join PRODUCT k on k.PRODUCT_ID = c.PACK_ID join PRODUCT p on p.PRODUCT_ID = c.PRODUCT_ID join SIZEDEFINITION s on s.SIZEDEFINITION_ID = c.SIZEDEFINITION_ID where k.CODE = '000401' and p.CODE = '000102' and c.PACKSEQUENCE = 1 and c.LOCATION = 'A1' and s.CODE = '-'"));
		String log = log();
		assertTrue(log.contains("Failed to find in table Product the pack content with LEGACYPRODUCTCODE 777"));
		assertTrue(log.contains("Failed to find in table Product the pack with LEGACYPRODUCTCODE 888"));
		assertCounts("PackContents", 2, 2);
	}

	@Test
	public void t15Employee() throws Exception {
		// not tracked: only the dummy employee of the first plant
		mgr.conversionEmployee(LISTENER);
		// Employee number 999999 named '-' is the dummy of plant 1.
		assertEquals("-", queryString("select NAME from EMPLOYEE where EMPLOYEENUMBER = 999999 and PLANT_ID = 1"));
		assertCounts("Employee", 1, 0);

		// The setting is not reset after this test; t15 sorts last, so no other test in this class
		// runs with it on.
		ConversionMgr.getConversionSettings().setTrackEmployee(true);
		mgr.conversionEmployee(LISTENER);
		assertEquals(1, queryLong("select count(*) from EMPLOYEE where EMPLOYEENUMBER = 1 and NAME = 'John Smith' and SEARCHNAME = 'JSMITH' and DATEACTIVE = DATE '2001-01-01' and DATEINACTIVE = DATE '2099-12-31'"));
		// Employee 2 keeps its own end date, 2010-12-31, while employee 1 has 2099-12-31.
		assertEquals(1, queryLong("select count(*) from EMPLOYEE where EMPLOYEENUMBER = 2 and DATEINACTIVE = DATE '2010-12-31'"));
		// This message differs in wording and spacing from the NullPointer lines of the other
		// steps, so it is matched exactly as written.
		assertTrue(log().contains("Null pointer exception. Line with primary key 3 not imported!"));
		// assertCounts reads the last Employee summary, the one from this second run.
		assertCounts("Employee", 2, 1);
	}

	/**
	 * Asserts the table's last counts in the log: at least this many records converted and
	 * exactly this many not (records that others append to the example tables are converted).
	 */
	private static void assertCounts(String table, int converted, int notConverted) throws Exception {
		// Matches both summary forms: 'Conversion succeeded for X: N records.' and 'Conversion
		// failed for X with D from T records.'; Pattern.quote makes names such as 'Product -
		// Articles' match literally, and 'for ' directly before the name keeps 'TurnoverGroups'
		// from matching 'Update TurnoverGroups in TAXGROUP table'.
		Matcher m = Pattern.compile("Conversion (succeeded|failed) for " + Pattern.quote(table) + "(: (\\d+)| with (\\d+) from (\\d+)) records\\.").matcher(log());
		// If no summary line is found, both values stay -1, so the first assertion fails for any
		// expected count of zero or more.
		int done = -1;
		int total = -1;
		// Each match overwrites the previous values, so the last summary wins, e.g. the second
		// Employee run in t15.
		while (m.find()) {
			// Group 3 is set only in the succeeded form; otherwise group 4 holds the converted
			// count.
			done = Integer.parseInt(m.group(3) != null ? m.group(3) : m.group(4));
			// In the succeeded form, total equals done; for 'with 3 from 4', done is 3 and total
			// is 4.
			total = m.group(3) != null ? done : Integer.parseInt(m.group(5));
		}
		assertTrue(table + " converted " + done, done >= converted);
		// Rejected records are total minus done: 4 - 3 gives 1, and the succeeded form always
		// gives 0.
		assertEquals(table + " not converted", notConverted, total - done);
	}
}
