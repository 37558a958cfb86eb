/*
 * Runs one conversion step per test on the manager shared by the class, passing the common
 * listener. After each step it checks the converted rows with SQL and looks in the run's log for
 * that step's success or failure line. NAME_ASCENDING fixes the order t01 to t15, and every test
 * works against the same database and the same log, so rows written by an earlier step are still
 * there for later ones. A failure line is checked as "with N from N+1", which means exactly one
 * legacy record was rejected.
 */
package obvatia.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The reference steps, each on the example legacy tables: form layouts, residual value scheme,
 * flags, reason codes, quality grades, countries, market segments, clusters, communication
 * methods, contact person functions, transport articles, the fixed status tables, label layouts,
 * rag reasons and repair types.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReferenceStepsTest extends ConversionTestBase {

	/**
	 * Runs once for the class. It names the run and sets NL as the secondary language, and t11
	 * reads its second-language descriptions under the language code NL.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		startRun("ReferenceStepsTest", "conversion.secondaryLanguage=NL");
	}

	@Test
	public void t01FormLayout() throws Exception {
		mgr.conversionFormLayout(LISTENER);
		// Code '1' is expected once for each of the four form types, which is why the log line
		// reports 4 records.
		assertEquals(4, queryLong("select count(*) from FORMLAYOUT where CODE = '1' and FORMTYPE in ('DN', 'CN', 'IN', 'ST')"));
		assertTrue(log().contains("Conversion succeeded for FormLayout: 4 records."));
	}

	@Test
	public void t02ResidualValueScheme() throws Exception {
		mgr.conversionResidualValueScheme(LISTENER);
		// Scheme '0' is the only record, and its calculation basis is expected to be 1.
		assertEquals(1, queryLong("select CALCULATIONBASIS from RESIDUALVALUESCHEME where CODE = '0'"));
		assertTrue(log().contains("Conversion succeeded for ResidualValueScheme: 1 records."));
	}

	@Test
	public void t03Flag() throws Exception {
		mgr.conversionFlag(LISTENER);
		assertEquals("A1", queryString("select SORTADDRESS from FLAG where CODE = '1' and FLAGTYPE = 1"));
		assertEquals("Return to customer", queryString("select d.DESCRIPTION from FLAG f, FLAG_DESC d where d.FLAG_ID = f.FLAG_ID and f.CODE = '3'"));
		// The count in the log must equal every row in FLAG, so the step is expected to convert
		// each flag record without a single failure.
		assertTrue(log().contains("Conversion succeeded for Flag: " + queryLong("select count(*) from FLAG") + " records."));
	}

	@Test
	public void t04ReasonCode() throws Exception {
		mgr.conversionReasonCode(LISTENER);
		// garment reasons from d12_mutr: 2 digits; linen reasons from dri_mus: 3 digits
		assertEquals(1, queryLong("select FIRSTISSUE from REASONCODE where CODE = '01' and GARMENTREASON = 1"));
		// Codes 02 and 03 have two digits, so by the rule above they are garment reasons, and each
		// carries its own inventory trigger value.
		assertEquals(5, queryLong("select INVENTORYTRIGGER from REASONCODE where CODE = '02'"));
		assertEquals(9, queryLong("select INVENTORYTRIGGER from REASONCODE where CODE = '03'"));
		assertEquals(1, queryLong("select LINENREASON from REASONCODE where CODE = '012'"));
		// Code '001' has three digits, so its description comes from the linen reasons.
		assertEquals("Shorten", queryString("select d.DESCRIPTION from REASONCODE r, REASONCODE_DESC d where d.REASONCODE_ID = r.REASONCODE_ID and r.CODE = '001'"));
		assertTrue(log().contains("Conversion succeeded for ReasonCode: " + queryLong("select count(*) from REASONCODE") + " records."));
	}

	@Test
	public void t05QualityGrade() throws Exception {
		mgr.conversionQualityGrade(LISTENER);
		assertEquals(1, queryLong("select NEWGARMENT from QUALITYGRADE where CODE = 'N'"));
		// Grade '0' is expected to have priority 12, the same number as the 12 records the log
		// reports.
		assertEquals(12, queryLong("select PRIORITY from QUALITYGRADE where CODE = '0'"));
		assertTrue(log().contains("Conversion succeeded for QualityGrade: 12 records."));
	}

	@Test
	public void t06Country() throws Exception {
		mgr.conversionCountry(LISTENER);
		// the first record overwrites the seeded country and currency
		assertEquals("NL", queryString("select CODE from COUNTRY where COUNTRY_ID = 1"));
		assertEquals("EUR", queryString("select c.CODE from COUNTRY n, CURRENCY c where c.CURRENCY_ID = n.DEFAULTCURRENCY_ID and n.CODE = 'BE'"));
		// The exchange rate is rounded to four places in SQL before the text comparison, so extra
		// digits in the stored rate do not matter.
		assertEquals("0.02", queryString("select round(EXCHANGERATE, 4) from CURRENCY where CODE = 'GBP'"));
		assertEquals(0, queryLong("select INVOICEAMOUNTDECIMALS from CURRENCY where CODE = 'GBP'"));
		// XX is rejected outright, and the log line for it is checked below.
		assertEquals(0, queryLong("select count(*) from COUNTRY where CODE = 'XX'"));
		// YY has a currency but no rate: not imported, and EUR keeps its own decimals
		assertEquals(0, queryLong("select count(*) from COUNTRY where CODE = 'YY'"));
		assertEquals(2, queryLong("select INVOICEAMOUNTDECIMALS from CURRENCY where CODE = 'EUR'"));
		// The log is read once here and reused by the later checks.
		String log = log();
		assertTrue(log.contains("Line with country code XX not imported!"));
		// the currency count is the first currency updated plus those inserted
		assertTrue(log.contains("Conversion succeeded for Currency: " + queryLong("select count(*) from CURRENCY") + " records."));
		assertTrue(log.contains("Conversion succeeded for Country: " + queryLong("select count(*) from COUNTRY") + " records."));
	}

	@Test
	public void t07MarketSegment() throws Exception {
		mgr.conversionMarketSegment(LISTENER);
		assertEquals("Hotels", queryString("select d.DESCRIPTION from MARKETSEGMENT m, MARKETSEGMENT_DESC d where d.MARKETSEGMENT_ID = m.MARKETSEGMENT_ID and m.CODE = '02'"));
		// Segment '03' is the record with primary key 3. Its null pointer failure means it never
		// reaches the table.
		assertEquals(0, queryLong("select count(*) from MARKETSEGMENT where CODE = '03'"));
		String log = log();
		assertTrue(log.contains("NULL Pointer Exception. Line with primary key 3 not imported !"));
		long converted = queryLong("select count(*) from MARKETSEGMENT");
		// For example, 2 converted segments give "with 2 from 3 records".
		assertTrue(log.contains("Conversion failed for MarketSegment with " + converted + " from " + (converted + 1) + " records."));
	}

	@Test
	public void t08Cluster() throws Exception {
		mgr.conversionCluster(LISTENER);
		// codes get the first plant's code in front; the invoice type gives a fixed frequency
		assertEquals(10, queryLong("select INVOICEFREQUENCY_ID from CUSTOMERCLUSTER where CODE = '01C1'"));
		assertEquals(110, queryLong("select INVOICEFREQUENCY_ID from CUSTOMERCLUSTER where CODE = '01C2'"));
		assertEquals("Cluster east", queryString("select DESCRIPTION from CUSTOMERCLUSTER where CODE = '01C3'"));
		assertTrue(log().contains("Conversion succeeded for Cluster: " + queryLong("select count(*) from CUSTOMERCLUSTER") + " records."));
	}

	@Test
	public void t09CommunicationMethod() throws Exception {
		mgr.conversionCommunicationMethod(LISTENER);
		// "-" plus each distinct change number; a record without one is passed over
		assertEquals(3, queryLong("select count(*) from COMMUNICATIONMETHOD where CODE in ('-', '1', '2')"));
		assertTrue(log().contains("Conversion succeeded for CommunicationMethod: " + queryLong("select count(*) from COMMUNICATIONMETHOD") + " records."));
	}

	@Test
	public void t10ContactPersonFunction() throws Exception {
		mgr.conversionContactPersonFunction(LISTENER);
		// The only function record converted is the "-" entry, whose description is also "-".
		assertEquals("-", queryString("select d.DESCRIPTION from CONTACTPERSONFUNCTION f, CONTACTPERSONFUNCTION_DESC d where d.CONTACTPERSONFUNCTION_ID = f.CONTACTPERSONFUNCTION_ID and f.CODE = '-'"));
		assertTrue(log().contains("Conversion succeeded for ContactPersonFunction: 1 records."));
	}

	@Test
	public void t11TransportArticle() throws Exception {
		mgr.conversionTransportArticle(LISTENER);
		// The prefix ends at "t.CODE = ", so appending a quoted code completes the NL description
		// query.
		String nl = "select d.DESCRIPTION from TRANSPORTARTICLE t, TRANSPORTARTICLE_DESC d, LANGUAGES l where d.TRANSPORTARTICLE_ID = t.TRANSPORTARTICLE_ID and d.LANGUAGE_ID = l.LANGUAGE_ID and l.CODE = 'NL' and t.CODE = ";
		assertEquals("Y", queryString("select DEFAULTTRANSPORTARTICLE from TRANSPORTARTICLE where CODE = '1'"));
		assertEquals("N", queryString("select DEFAULTTRANSPORTARTICLE from TRANSPORTARTICLE where CODE = '2'"));
		assertEquals("Behaelter", queryString(nl + "'1'"));
		assertEquals("Rollwagen", queryString(nl + "'2'"));
		// article 4 has no record in taal2\wis_tra: no second-language description
		assertEquals(null, queryString(nl + "'4'"));
		// Article 4 still gets its EN description, so a missing second-language record only drops
		// the NL text.
		assertEquals("Pallet", queryString("select d.DESCRIPTION from TRANSPORTARTICLE t, TRANSPORTARTICLE_DESC d, LANGUAGES l where d.TRANSPORTARTICLE_ID = t.TRANSPORTARTICLE_ID and d.LANGUAGE_ID = l.LANGUAGE_ID and l.CODE = 'EN' and t.CODE = '4'"));
		String log = log();
		// This is the warning for article 4. It is logged, but the article is still counted as
		// converted.
		assertTrue(log.contains("4 record containing foreign description language not found !"));
		// Article 3 fails, and it is the one record behind the "from N+1" count below.
		assertTrue(log.contains("Null pointer exception. Line with primary key 3 not imported!"));
		long converted = queryLong("select count(*) from TRANSPORTARTICLE");
		assertTrue(log.contains("Conversion failed for TransportArticle with " + converted + " from " + (converted + 1) + " records."));
	}

	@Test
	public void t12Status() throws Exception {
		mgr.conversionStatus(LISTENER);
		assertEquals(1, queryLong("select count(*) from STATUS where STATUSTYPE = 'PN' and CODE = '10'"));
		// The status step also fills INVOICEFREQUENCY, which is why the log has a second success
		// line for it.
		assertEquals("M", queryString("select CODE from INVOICEFREQUENCY where INVOICEFREQUENCY_ID = 110"));
		String log = log();
		assertTrue(log.contains("Conversion succeeded for Status: " + queryLong("select count(*) from STATUS") + " records."));
		assertTrue(log.contains("Conversion succeeded for InvoiceFrequency: " + queryLong("select count(*) from INVOICEFREQUENCY") + " records."));
	}

	@Test
	public void t13LabelLayout() throws Exception {
		// the customers of h11_labr (the customer step is another test's)
		try (Connection con = DriverManager.getConnection("jdbc:oraclestandin:mem:ReferenceStepsTest;DB_CLOSE_DELAY=-1", "sa", "");
			Statement stmt = con.createStatement()) {
			// Customers 100 and 200 exist, but 999 does not. That gap produces the "Failed to find
			// CUSTOMER 999/K05" line below.
			stmt.executeUpdate("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER) values (SEQ_CUSTOMER.NEXTVAL, 100)");
			stmt.executeUpdate("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER) values (SEQ_CUSTOMER.NEXTVAL, 200)");
		}
		mgr.conversionLabelLayout(LISTENER);
		// Layout K05 is stored with label type 1 and N01 with label type 2. Their ids are used
		// below to check the links from the engine and the customer rows.
		long k05 = queryLong("select LABELLAYOUT_ID from LABELLAYOUT where CODE = 'K05' and LABELTYPE = 1");
		long n01 = queryLong("select LABELLAYOUT_ID from LABELLAYOUT where CODE = 'N01' and LABELTYPE = 2");
		// Plant 1 gets an engine row for K05 with interface code "05".
		assertEquals("05", queryString("select INTERFACECODE from LABELLAYOUTENGINE where PLANT_ID = 1 and LABELLAYOUT_ID = " + k05));
		assertEquals(k05, queryLong("select CODELABELLAYOUT_ID from CUSTOMER where CUSTOMERNUMBER = 100"));
		// Customer 200 gets N01 as its name layout and also takes over the garment marking text.
		assertEquals("HOTEL BLUE", queryString("select CUSTOMERMARKINGGARMENT from CUSTOMER where CUSTOMERNUMBER = 200 and NAMELABELLAYOUT_ID = " + n01));
		String log = log();
		// A line of type N with no layout number fails, and it is the one record missing from the
		// Label Layout count.
		assertTrue(log.contains("Line with labelType/layoutNr N/null not imported!"));
		long converted = queryLong("select count(*) from LABELLAYOUT");
		assertTrue(log.contains("Conversion failed for Label Layout with " + converted + " from " + (converted + 1) + " records."));
		assertTrue(log.contains("Failed to find CUSTOMER 999/K05"));
		// Only the converted count of 2 is fixed here. The text after "from " is not checked.
		assertTrue(log.contains("Conversion failed for Customer Label Layouts with 2 from "));
	}

	@Test
	public void t14RagReason() throws Exception {
		mgr.conversionRagReason(LISTENER);
		// Reason '2' is expected to be active and to charge the residual value.
		assertEquals(1, queryLong("select CHARGERESIDUALVALUE from RAGREASON where CODE = '2' and ACTIVE = 1"));
		assertEquals("Worn out", queryString("select d.DESCRIPTION from RAGREASON r, RAGREASON_DESC d where d.RAGREASON_ID = r.RAGREASON_ID and r.CODE = '1'"));
		assertTrue(log().contains("Conversion succeeded for Rag reason: " + queryLong("select count(*) from RAGREASON") + " records."));
	}

	@Test
	public void t15RepairType() throws Exception {
		mgr.conversionRepairType(LISTENER);
		// one repair price list (type 6, code "1") in the plant's currency, a price per repair type
		assertEquals("EUR", queryString("select c.CODE from GENERALPRICELIST p, CURRENCY c where c.CURRENCY_ID = p.CURRENCY_ID and p.CODE = '1' and p.PRICETYPE = 6"));
		String price = "select p.PRICE from REPAIRTYPE r, GENERALREPAIRPRICE p where p.REPAIRTYPE_ID = r.REPAIRTYPE_ID and r.CODE = ";
		// Prices are compared as text, so "2.5" and "4.26" must match the string the query
		// returns.
		assertEquals("2.5", queryString(price + "'1'"));
		assertEquals("4.26", queryString(price + "'2'"));
		assertEquals("Zipper", queryString("select d.DESCRIPTION from REPAIRTYPE r, REPAIRTYPE_DESC d where d.REPAIRTYPE_ID = r.REPAIRTYPE_ID and r.CODE = '2'"));
		// Repair type 3 fails on a null pointer, so there is neither a repair type row nor a price
		// row for it.
		assertEquals(0, queryLong("select count(*) from REPAIRTYPE where CODE = '3'"));
		String log = log();
		assertTrue(log.contains("NullPointer exception.Line with primary key 3 not imported !"));
		long converted = queryLong("select count(*) from REPAIRTYPE");
		// Both target tables are named in one message because a repair type and its price are
		// converted together.
		assertTrue(log.contains("Conversion failed for RepairType, GeneralRepairPrice with " + converted + " from " + (converted + 1) + " records."));
	}
}
