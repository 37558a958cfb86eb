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
 * The garment, scan and stock steps (issue 15) on the example legacy tables, after the base and
 * customer steps they look up.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GarmentStepsTest extends ConversionTestBase {

	/** Where the log stood before the current step. */
	private static int mark;

	/**
	 * Runs once for the whole class. Every test reads the rows these steps write, so an exception
	 * here fails all of them.
	 */
	@BeforeClass
	public static void runEarlierSteps() throws Exception {
		// convertStockRoomLocation=true is what makes t11StockRoom create stock room ST1 and its
		// locations, beside the dummy stock room "-".
		startRun("GarmentStepsTest", "conversion.convertStockRoomLocation=true");
		// the country and currency that the product steps need before the Country step runs
		try (Connection con = DriverManager.getConnection("jdbc:oraclestandin:mem:GarmentStepsTest;DB_CLOSE_DELAY=-1", "sa", "");
			Statement stmt = con.createStatement()) {
			stmt.execute("INSERT INTO CURRENCY (CURRENCY_ID, CODE, DESCRIPTION) VALUES (SEQ_CURRENCY.NEXTVAL, 'EUR', 'Euro')");
			// The country points at currency ID 1, so the EUR row above must be the first value
			// SEQ_CURRENCY gives in this database. Another currency inserted before it would leave
			// NL with the wrong default currency.
			stmt.execute("INSERT INTO COUNTRY (COUNTRY_ID, CODE, DESCRIPTION, DEFAULTCURRENCY_ID) VALUES (SEQ_COUNTRY.NEXTVAL, 'NL', 'Nederland', 1)");
		}
		// Order matters: a step may look up rows written by the steps above it. Moving a call down
		// can turn those lookups into "Failed to find" lines and change every count the tests
		// check.
		mgr.conversionActivity(LISTENER);
		mgr.conversionTaxGroup(LISTENER);
		mgr.conversionLedgerAccount(LISTENER);
		mgr.conversionTurnoverGroup(LISTENER);
		mgr.conversionProductGroup(LISTENER);
		mgr.conversionFinishingMethod(LISTENER);
		mgr.conversionSizeDefinition(LISTENER);
		mgr.conversionSupplier(LISTENER);
		mgr.conversionWashingProcess(LISTENER);
		mgr.conversionFabric(LISTENER);
		mgr.conversionColor(LISTENER);
		mgr.conversionModification(LISTENER);
		// Product runs before Country, which is why the country and currency rows are inserted by
		// hand above.
		mgr.conversionProduct(LISTENER);
		mgr.conversionEmployee(LISTENER);
		mgr.conversionDeliveryScheme(LISTENER);
		mgr.conversionFormLayout(LISTENER);
		mgr.conversionResidualValueScheme(LISTENER);
		mgr.conversionFlag(LISTENER);
		mgr.conversionReasonCode(LISTENER);
		mgr.conversionQualityGrade(LISTENER);
		mgr.conversionCountry(LISTENER);
		mgr.conversionMarketSegment(LISTENER);
		mgr.conversionCluster(LISTENER);
		mgr.conversionCommunicationMethod(LISTENER);
		mgr.conversionContactPersonFunction(LISTENER);
		mgr.conversionGeneralSalesAndReplacementPrice(LISTENER);
		mgr.conversionGeneralWashPrice(LISTENER);
		mgr.conversionCustomer(LISTENER);
		mgr.conversionDeliveryPoint(LISTENER);
		mgr.conversionDepartment(LISTENER);
		mgr.conversionDistributionPoint(LISTENER);
		mgr.conversionTransportArticle(LISTENER);
		mgr.conversionStatus(LISTENER);
		mgr.conversionRagReason(LISTENER);
		mgr.conversionRepairType(LISTENER);
		// The product list per customer supplies the finishing methods that the work order, unique
		// item and status quo steps look up.
		mgr.conversionProductListPerCustomer(LISTENER);
		// Taking the mark here keeps all setup output out of t01's stepLog, so a message printed
		// by an earlier step cannot satisfy a contains check.
		mark = log().length();
	}

	/** The log lines written since the previous call. */
	private static String stepLog() throws Exception {
		String text = log();
		// The log only grows during the run. If log() ever returned text shorter than mark,
		// substring would throw StringIndexOutOfBoundsException.
		String step = text.substring(mark);
		// Advance the mark so the next call returns only newer output. A second call with no step
		// run in between returns an empty string.
		mark = text.length();
		return step;
	}

	/**
	 * Tests run in name order (NAME_ASCENDING) on one shared database. The tNN prefix fixes that
	 * order, and t02 onward read what earlier tests wrote, so no test gives the expected results
	 * when run alone.
	 */
	@Test
	public void t01Wearer() throws Exception {
		mgr.conversionWearer(LISTENER);
		// The contains checks below see only this step's output, not that of the setup steps.
		String log = stepLog();
		// John Smith: no dispenser or locker, so the employment has the delivery point of his distribution point
		assertEquals("SMITH J|A1B2|2004-01-01|1|52 short name chest short", queryString("select w.SEARCHNAME || '|' || w.CUSTOMEREMPLOYEENUMBER || '|' || to_char(w.DATEACTIVE, 'yyyy-mm-dd') || '|' || f.CODE || '|' || w.REMARK from WEARER w join CUSTOMER c on c.CUSTOMER_ID = w.CUSTOMER_ID join FLAG f on f.FLAG_ID = w.FLAG_ID where c.CUSTOMERNUMBER = 100 and w.WEARERNUMBER = 1"));
		assertEquals("1|01|F1", queryString("select dp.DISTRIBUTIONPOINTNUMBER || '|' || dl.CODE || '|' || wf.CODE from WEAREREMPLOYMENT e join WEARER w on w.WEARER_ID = e.WEARER_ID join CUSTOMER c on c.CUSTOMER_ID = w.CUSTOMER_ID join DISTRIBUTIONPOINT dp on dp.DISTRIBUTIONPOINT_ID = e.DISTRIBUTIONPOINT_ID join DELIVERYPOINT dl on dl.DELIVERYPOINT_ID = e.DELIVERYPOINT_ID and dl.DELIVERYPOINT_ID = dp.DELIVERYPOINT_ID join WEARERFUNCTION wf on wf.WEARERFUNCTION_ID = e.WEARERFUNCTION_ID where c.CUSTOMERNUMBER = 100 and w.WEARERNUMBER = 1 and e.LOCKER_ID is null and e.GARMENTDISPENSER_ID is null"));
		// Mary Jones: the search name from the full name; dispenser SS1 from a49 and locker 12 in bank 7 from g93 on one employment
		assertEquals("MARY JONES|SS1|Sort station one|12|7|K12 345 2|A2", queryString("select w.SEARCHNAME || '|' || g.CODE || '|' || g.DESCRIPTION || '|' || l.LOCKER || '|' || l.BANK || '|' || l.REMARK || '|' || e.CARDNUMBER from WEAREREMPLOYMENT e join WEARER w on w.WEARER_ID = e.WEARER_ID join CUSTOMER c on c.CUSTOMER_ID = w.CUSTOMER_ID join GARMENTDISPENSER g on g.GARMENTDISPENSER_ID = e.GARMENTDISPENSER_ID join LOCKER l on l.LOCKER_ID = e.LOCKER_ID where c.CUSTOMERNUMBER = 100 and w.WEARERNUMBER = 2"));
		// Peter Brown: no start date gives 1990-01-01; a locker without a compartment is the locker, with no bank and no card number
		assertEquals("1990-01-01|5|null|null|Cook", queryString("select to_char(w.DATEACTIVE, 'yyyy-mm-dd') || '|' || l.LOCKER || '|' || nvl(l.BANK, 'null') || '|' || nvl(e.CARDNUMBER, 'null') || '|' || wf.DESCRIPTION from WEAREREMPLOYMENT e join WEARER w on w.WEARER_ID = e.WEARER_ID join CUSTOMER c on c.CUSTOMER_ID = w.CUSTOMER_ID join LOCKER l on l.LOCKER_ID = e.LOCKER_ID join WEARERFUNCTION wf on wf.WEARERFUNCTION_ID = e.WEARERFUNCTION_ID where c.CUSTOMERNUMBER = 200 and w.WEARERNUMBER = 1"));
		assertEquals(0, queryLong("select count(*) from WEARER where FULLNAME in ('Bad Date', 'Private Owner')"));
		// The start date is printed the way Java prints a double, in exponent form; the check
		// matches that exact text.
		assertTrue(log.contains("Fail to convert Wearer 3 for customer/department 100/2 wrong start date: 2.004134E7"));
		assertTrue(log.contains("Failed to find in customer CUSTOMERNUMBER 300"));
		// "3 from 5" counts converted records: the three wearers checked above, out of five. The
		// two names at the count check are not stored.
		assertTrue(log.contains("Conversion failed for Wearer with 3 from 5 records."));
		// Employments, functions, dispensers and lockers are written by the wearer step itself.
		// The locker count of 2 is Mary's locker 12 and Peter's locker 5.
		assertTrue(log.contains("Conversion succeeded for WearerEmployment: 4 records."));
		assertTrue(log.contains("Conversion succeeded for WearerFunction: 2 records."));
		assertTrue(log.contains("Conversion succeeded for GarmentDispenser: 1 records."));
		assertTrue(log.contains("Conversion succeeded for Locker: 2 records."));
	}

	@Test
	public void t02Locker() throws Exception {
		// This step updates lockers the wearer step already wrote, besides adding new ones.
		mgr.conversionLocker(LISTENER);
		String log = stepLog();
		// locker 12 of bank 7 (written by the wearer step) is updated; cupboard 8 without a box is locker 8 without bank
		assertEquals("1|K12|345 2", queryString("select l.LOCKERSTATUS || '|' || l.KEYCOMBINATION || '|' || l.REMARK from LOCKER l join CUSTOMER c on c.CUSTOMER_ID = l.CUSTOMER_ID where c.CUSTOMERNUMBER = 100 and l.LOCKER = '12' and l.BANK = '7'"));
		assertEquals("3|K13|346 2", queryString("select l.LOCKERSTATUS || '|' || l.KEYCOMBINATION || '|' || l.REMARK from LOCKER l join CUSTOMER c on c.CUSTOMER_ID = l.CUSTOMER_ID where c.CUSTOMERNUMBER = 100 and l.LOCKER = '13' and l.BANK = '7'"));
		assertEquals("1|K8|347 1", queryString("select l.LOCKERSTATUS || '|' || l.KEYCOMBINATION || '|' || l.REMARK from LOCKER l join CUSTOMER c on c.CUSTOMER_ID = l.CUSTOMER_ID where c.CUSTOMERNUMBER = 100 and l.LOCKER = '8' and l.BANK is null"));
		// One row for locker 12 across all customers shows the existing row was updated. A second
		// insert would make this 2.
		assertEquals(1, queryLong("select count(*) from LOCKER where LOCKER = '12'"));
		// the second locker of unknown customer 300 is not saved for customer 100
		assertEquals(0, queryLong("select count(*) from LOCKER where KEYCOMBINATION = 'K2'"));
		assertTrue(log.contains("Failed to find in customer CUSTOMERNUMBER 300"));
		// 3 of 5 stored: lockers 12, 13 and 8 of customer 100.
		assertTrue(log.contains("Conversion failed for Locker with 3 from 5 records."));
	}

	@Test
	public void t03WorkOrder() throws Exception {
		// Needs the wearer employments from t01 and the finishing methods of the product list per
		// customer.
		mgr.conversionWorkOrder(LISTENER);
		String log = stepLog();
		// the work order number gets the business unit's prefix 01; status 3 is completed, labels printed
		assertEquals("30|2005-01-20|Y|N|01", queryString("select s.CODE || '|' || to_char(w.COMPLETIONDATE, 'yyyy-mm-dd') || '|' || w.LABELSPRINTED || '|' || w.CUSTOMEROWNED || '|' || r.CODE from WORKORDER w join STATUS s on s.STATUS_ID = w.STATUS_ID join REASONCODE r on r.REASONCODE_ID = w.REASONCODE_ID where w.WORKORDERNUMBER = 11001 and s.STATUSTYPE = 'WO'"));
		assertEquals("201001|M|N|2|01|001", queryString("select p.LEGACYPRODUCTCODE || '|' || sd.CODE || '|' || q.CODE || '|' || l.QUANTITYORDERED || '|' || r.CODE || '|' || f.CODE from WORKORDERLINE l join WORKORDER w on w.WORKORDER_ID = l.WORKORDER_ID join PRODUCT p on p.PRODUCT_ID = l.PRODUCT_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = l.SIZEDEFINITION_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = l.REQUESTEDGRADE_ID join REASONCODE r on r.REASONCODE_ID = l.REASONCODE_ID join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = l.FINISHINGMETHOD_ID where w.WORKORDERNUMBER = 11001 and l.INSTRUCTIONS is null and l.CODEUNIQUELY = 'Y'"));
		assertEquals("201002|L|U|1|LO", queryString("select p.LEGACYPRODUCTCODE || '|' || sd.CODE || '|' || q.CODE || '|' || l.QUANTITYORDERED || '|' || m.CODE from WORKORDERLINE l join WORKORDER w on w.WORKORDER_ID = l.WORKORDER_ID join PRODUCT p on p.PRODUCT_ID = l.PRODUCT_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = l.SIZEDEFINITION_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = l.REQUESTEDGRADE_ID join WORKORDERLINEMODIFICATION wm on wm.WORKORDERLINE_ID = l.WORKORDERLINE_ID join MODIFICATION m on m.MODIFICATION_ID = wm.MODIFICATION_ID where w.WORKORDERNUMBER = 11001"));
		// the remark of q72 goes to its own line only, and the modification of the line before does not follow
		assertEquals("10|Name on chest|0", queryString("select s.CODE || '|' || l.INSTRUCTIONS || '|' || (select count(*) from WORKORDERLINEMODIFICATION wm where wm.WORKORDERLINE_ID = l.WORKORDERLINE_ID) from WORKORDER w join STATUS s on s.STATUS_ID = w.STATUS_ID join WORKORDERLINE l on l.WORKORDER_ID = w.WORKORDER_ID where w.WORKORDERNUMBER = 11002"));
		assertEquals("25|02", queryString("select s.CODE || '|' || r.CODE from WORKORDER w join STATUS s on s.STATUS_ID = w.STATUS_ID join REASONCODE r on r.REASONCODE_ID = w.REASONCODE_ID where w.WORKORDERNUMBER = 11006"));
		// no finishing method for customer 200, unknown wearer 9, and an order without advised lines
		assertEquals(0, queryLong("select count(*) from WORKORDER where WORKORDERNUMBER in (11003, 11004, 11005)"));
		assertTrue(log.contains("Failed to find in finishingMethod from productlistpercustomer for customer/product/size:200/201001/M"));
		// The log shows the legacy number without prefix. Prefix 01 before 1004 gives 011004,
		// which is work order number 11004.
		assertTrue(log.contains("Failed to find WEAREREMPLOYMENT for Wearer 9/Customer 100 for WorkOrder 1004"));
		// Matched character for character, including the spacing and spelling of the message.
		assertTrue(log.contains("Work order with number1005 inserted/updated with status Delayed; Howether, btrieve status was 7!"));
		assertTrue(log.contains("No WORKORDERLINEs found for work order 1005"));
		// 3 of 6 stored: 11001, 11002 and 11006.
		assertTrue(log.contains("Conversion failed for WorkOrder with 3 from 6 records."));
		// customer dependent J bills the customer; a line with new and used advice gives a line per grade
		assertEquals("N|Y", queryString("select a.BILLTOCUSTOMERRELATED || '|' || b.BILLTOCUSTOMERRELATED from WORKORDER a, WORKORDER b where a.WORKORDERNUMBER = 11001 and b.WORKORDERNUMBER = 11002"));
		// One legacy line with both new and used advice gives 2 lines whose quantities sum to 4.
		// The lowest grade code is N.
		assertEquals("2|4|N", queryString("select count(*) || '|' || sum(l.QUANTITYORDERED) || '|' || min(q.CODE) from WORKORDERLINE l join WORKORDER w on w.WORKORDER_ID = l.WORKORDER_ID join PRODUCT p on p.PRODUCT_ID = l.PRODUCT_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = l.REQUESTEDGRADE_ID where w.WORKORDERNUMBER = 11006 and p.LEGACYPRODUCTCODE = '201001'"));
		// 6 of 7 lines stored.
		assertTrue(log.contains("Conversion failed for WorkOrderLine with 6 from 7 records."));
	}

	@Test
	public void t04UniqueItem() throws Exception {
		// The unique items written here are what the scan, rag, history, stock room and set tests
		// look up.
		mgr.conversionUniqueItem(LISTENER);
		String log = stepLog();
		// "@ABC" is the compressed barcode 40414243: in circulation at the laundry, with its i33 purchase, a58 signal and a modification
		assertEquals("20|20|2|13|2|201001|M|001", queryString("select s.CODE || '|' || st.STAYNR || '|' || u.POOLITEM || '|' || u.WASHESTOTAL || '|' || u.REPAIRSTOTAL || '|' || p.LEGACYPRODUCTCODE || '|' || sd.CODE || '|' || f.CODE from UNIQUEITEM u join STATUS s on s.STATUS_ID = u.STATUS_ID join STAY st on st.STAY_ID = u.STAY_ID join PRODUCT p on p.PRODUCT_ID = u.PRODUCT_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = u.SIZEDEFINITION_ID join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = u.FINISHINGMETHOD_ID where u.PRIMARYID = '40414243'"));
		assertEquals("2004-01-01|12.5|First issue|N|01|Textile Mills", queryString("select to_char(i.PURCHASEDATE, 'yyyy-mm-dd') || '|' || i.PURCHASEPRICE || '|' || i.REMARK || '|' || q.CODE || '|' || r.CODE || '|' || su.NAME from UNIQUEITEMFIXEDINFO i join UNIQUEITEM u on u.UNIQUEITEM_ID = i.UNIQUEITEM_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = i.QUALITYGRADE_ID join REASONCODE r on r.REASONCODE_ID = i.REASONCODE_ID join SUPPLIER su on su.SUPPLIER_ID = i.SUPPLIER_ID where u.PRIMARYID = '40414243'"));
		assertEquals("John Smith|3", queryString("select w.FULLNAME || '|' || n.WASHESTHISISSUE from UNIQUEITEMNONPOOL n join UNIQUEITEM u on u.UNIQUEITEM_ID = n.UNIQUEITEM_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = n.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where u.PRIMARYID = '40414243'"));
		assertEquals("2|Check seam|2005-03-03|LO", queryString("select f.CODE || '|' || uf.FREETEXT || '|' || to_char(uf.STARTDATE, 'yyyy-mm-dd') || '|' || m.CODE from UNIQUEITEM u join UNIQUEITEMFLAG uf on uf.UNIQUEITEM_ID = u.UNIQUEITEM_ID join FLAG f on f.FLAG_ID = uf.FLAG_ID join UNIQUEITEMMODIFICATION um on um.UNIQUEITEM_ID = u.UNIQUEITEM_ID join MODIFICATION m on m.MODIFICATION_ID = um.MODIFICATION_ID where u.PRIMARYID = '40414243'"));
		// its wearer inventory, with the modification and the maximum counted from the items
		assertEquals("1|LO", queryString("select wi.MAXINVENTORY || '|' || m.CODE from WEARERINVENTORY wi join WEARERINVENTORYMODIFICATION wm on wm.WEARERINVENTORY_ID = wi.WEARERINVENTORY_ID join MODIFICATION m on m.MODIFICATION_ID = wm.MODIFICATION_ID join UNIQUEITEMNONPOOL n on n.WEARERINVENTORY_ID = wi.WEARERINVENTORY_ID join UNIQUEITEM u on u.UNIQUEITEM_ID = n.UNIQUEITEM_ID where u.PRIMARYID = '40414243'"));
		// in stock: no pool, the customer has no contract line for 201003, so finishing method "-"
		assertEquals("10|30|0|-", queryString("select s.CODE || '|' || st.STAYNR || '|' || u.POOLITEM || '|' || f.CODE from UNIQUEITEM u join STATUS s on s.STATUS_ID = u.STATUS_ID join STAY st on st.STAY_ID = u.STAY_ID join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = u.FINISHINGMETHOD_ID where u.PRIMARYID = '60616263'"));
		// at the atelier, customer owned and customer related, on Mary's locker employment
		assertEquals("30|10|Y|Y|3|2005-02-05|12", queryString("select s.CODE || '|' || st.STAYNR || '|' || u.CUSTOMEROWNED || '|' || u.DELIVERYFROMSTOCK || '|' || u.STARTRENTFROM || '|' || to_char(i.LASTONSTOCKDATE, 'yyyy-mm-dd') || '|' || l.LOCKER from UNIQUEITEM u join STATUS s on s.STATUS_ID = u.STATUS_ID join STAY st on st.STAY_ID = u.STAY_ID join UNIQUEITEMFIXEDINFO i on i.UNIQUEITEM_ID = u.UNIQUEITEM_ID join UNIQUEITEMNONPOOL n on n.UNIQUEITEM_ID = u.UNIQUEITEM_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = n.WEAREREMPLOYMENT_ID join LOCKER l on l.LOCKER_ID = e.LOCKER_ID join CUSTOMER c on c.CUSTOMER_ID = u.RELATEDCUSTOMER_ID where u.PRIMARYID = '50515253' and c.CUSTOMERNUMBER = 100"));
		// a pool item (f74 "WIS article" J) at the laundry gets the distribution point of its g50 department
		assertEquals("1|1|1", queryString("select u.POOLITEM || '|' || d.DEPARTMENTNUMBER || '|' || dp.DISTRIBUTIONPOINTNUMBER from UNIQUEITEM u join DISTRIBUTIONPOINT dp on dp.DISTRIBUTIONPOINT_ID = u.DISTRIBUTIONPOINT_ID join DEPARTMENT d on d.DEPARTMENT_ID = dp.DEPARTMENT_ID join CUSTOMER c on c.CUSTOMER_ID = d.CUSTOMER_ID where u.PRIMARYID = '41424344' and u.LASTDISTRIBUTIONPOINTLINK_ID = dp.DISTRIBUTIONPOINT_ID and c.CUSTOMERNUMBER = 200"));
		// "*NU000000001" is a non-unique item of John Smith
		assertEquals("2005-01-10|201001", queryString("select to_char(n.ISSUEDATE, 'yyyy-mm-dd') || '|' || p.LEGACYPRODUCTCODE from NONUNIQUEITEM n join WEARERINVENTORY wi on wi.WEARERINVENTORY_ID = n.WEARERINVENTORY_ID join PRODUCT p on p.PRODUCT_ID = wi.PRODUCT_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = wi.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where w.FULLNAME = 'John Smith'"));
		// lost (status L), unknown product 999999 and unknown wearer 9
		assertEquals(0, queryLong("select count(*) from UNIQUEITEM where PRIMARYID in ('45464748', '40404040', '70717273')"));
		assertTrue(log.contains("Failed to find product with legacycode 999999"));
		assertTrue(log.contains("Failed to find wearer with number 9 for customer 100"));
		// the contract line of 201002 ended in 2006
		assertTrue(log.contains("Product List per customer not found for customer/product/size/finmethod 100/201002/*/002 barcode 50515253"));
		// John's pool item 41424345 has no g50 record of its own and takes no other wearer's department;
		// Peter's pool item 41424344 keeps no last wearer link from his item 41424346 before it
		assertEquals(0, queryLong("select count(*) from UNIQUEITEM where PRIMARYID = '41424345'"));
		// A null link shows that state from the previous record, Peter's item 41424346, is not
		// carried into the next one.
		assertEquals(1, queryLong("select count(*) from UNIQUEITEM where PRIMARYID = '41424344' and LASTWEAREREMPLOYMENTLINK_ID is null"));
		// 6 of 9 stored. The three in the count check above fail, and so do the two whose messages
		// are checked just before.
		assertTrue(log.contains("Conversion failed for Unique Item with 6 from 9 records."));
	}

	@Test
	public void t05Scan() throws Exception {
		// Rag items are only written in t06, so here a scan can match only unique items from t04.
		mgr.conversionScan(LISTENER);
		String log = stepLog();
		// the 2001 scan is before the start date 2002-01-01 and is not read at all
		assertEquals(0, queryLong("select count(*) from SCAN where SCANTIMESTAMP < date '2002-01-01'"));
		// a delivery (mutation type 6) of a laundry item at the laundry, with its signal and its reason code
		assertEquals("2005-03-03 10:15:00|20|20|3|11|01|N|1|OK", queryString("select to_char(s.SCANTIMESTAMP, 'yyyy-mm-dd hh24:mi:ss') || '|' || st.CODE || '|' || sy.STAYNR || '|' || s.SCANSTATION || '|' || s.TRANSACTIONTYPE_ID || '|' || r.CODE || '|' || s.CUSTOMEROWNED || '|' || f.CODE || '|' || sf.FLAGRESPONSE from SCAN s join STATUS st on st.STATUS_ID = s.STATUS_ID join STAY sy on sy.STAY_ID = s.STAY_ID join REASONCODE r on r.REASONCODE_ID = s.REASONCODE_ID join SCANFLAG sf on sf.SCAN_ID = s.SCAN_ID join FLAG f on f.FLAG_ID = sf.FLAG_ID join UNIQUEITEM u on u.UNIQUEITEM_ID = s.UNIQUEITEMLINK_ID where s.PRIMARYID = '40414243' and u.PRIMARYID = '40414243'"));
		assertEquals("John Smith|1|201001|M", queryString("select w.FULLNAME || '|' || dp.DISTRIBUTIONPOINTNUMBER || '|' || p.LEGACYPRODUCTCODE || '|' || sd.CODE from SCAN s join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = s.WEAREREMPLOYMENTLINK_ID join WEARER w on w.WEARER_ID = e.WEARER_ID join DISTRIBUTIONPOINT dp on dp.DISTRIBUTIONPOINT_ID = s.DISTRIBUTIONPOINTLINK_ID join PRODUCT p on p.PRODUCT_ID = s.PRODUCTLINK_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = s.SIZEDEFINITIONLINK_ID where s.PRIMARYID = '40414243'"));
		// mutation type 1 of an item at the atelier (status 30) is transaction type 32
		assertEquals("30|10|32|Y|Mary Jones", queryString("select st.CODE || '|' || sy.STAYNR || '|' || s.TRANSACTIONTYPE_ID || '|' || s.CUSTOMEROWNED || '|' || w.FULLNAME from SCAN s join STATUS st on st.STATUS_ID = s.STATUS_ID join STAY sy on sy.STAY_ID = s.STAY_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = s.WEAREREMPLOYMENTLINK_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where s.PRIMARYID = '50515253' and s.REASONCODE_ID is null and s.ROUTE_ID is null"));
		// no unique item 70717273; no a43 worker 9
		assertEquals(1, queryLong("select count(*) from SCAN where PRIMARYID = '40414243'"));
		assertEquals(0, queryLong("select count(*) from SCAN where PRIMARYID = '70717273'"));
		assertTrue(log.contains("Failed to find flag with code 9"));
		assertTrue(log.contains("Failed to find uniqueitem or raggeditem with primaryid 70717273"));
		// The wearer number is right-aligned in a six-character field; the spaces are part of the
		// match.
		assertTrue(log.contains("Error reading a43 for customer/wearer 100/     9"));
		// a delivery of 60616263, which has no f74 record of its own, is not taken for a pool delivery of the f74 record before it
		assertEquals(11, queryLong("select TRANSACTIONTYPE_ID from SCAN where PRIMARYID = '60616263'"));
		// 3 of 5 stored.
		assertTrue(log.contains("Conversion failed for Scan with 3 from 5 records."));
	}

	@Test
	public void t06Rag() throws Exception {
		mgr.conversionRag(LISTENER);
		String log = stepLog();
		// "QRST" is 51525354; its 2001 rag is before the start date 2002-01-01 and is skipped without being counted
		assertEquals(1, queryLong("select count(*) from RAGGEDITEM where PRIMARYID = '51525354'"));
		// Status 20 and stay 20 are the item's values from before the rag, as stored in t04.
		assertEquals("2005-04-01 14:00:00|1|20|20|U|25|1|495|Textile Mills|3.5", queryString("select to_char(r.RAGTIMESTAMP, 'yyyy-mm-dd hh24:mi:ss') || '|' || rr.CODE || '|' || s.CODE || '|' || st.STAYNR || '|' || q.CODE || '|' || r.WASHESTOTAL || '|' || r.REPAIRSTOTAL || '|' || r.DAYSINCIRCULATION || '|' || su.NAME || '|' || r.RESIDUALVALUE from RAGGEDITEM r join RAGREASON rr on rr.RAGREASON_ID = r.RAGREASON_ID join STATUS s on s.STATUS_ID = r.PREVSTATUS_ID join STAY st on st.STAY_ID = r.PREVSTAY_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = r.QUALITYGRADE_ID join SUPPLIER su on su.SUPPLIER_ID = r.SUPPLIER_ID where r.PRIMARYID = '51525354'"));
		assertEquals("John Smith|201001|M|1", queryString("select w.FULLNAME || '|' || p.LEGACYPRODUCTCODE || '|' || sd.CODE || '|' || dp.DISTRIBUTIONPOINTNUMBER from RAGGEDITEM r join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = r.LASTWEAREREMPLOYMENTLINK_ID join WEARER w on w.WEARER_ID = e.WEARER_ID join PRODUCT p on p.PRODUCT_ID = r.PRODUCTLINK_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = r.SIZEDEFINITIONLINK_ID join DISTRIBUTIONPOINT dp on dp.DISTRIBUTIONPOINT_ID = r.LASTDISTRIBUTIONPOINTLINK_ID where r.PRIMARYID = '51525354'"));
		// unknown rag reason 7, unknown wearer 5 of customer 200, customer 300 not converted
		assertEquals(0, queryLong("select count(*) from RAGGEDITEM where PRIMARYID in ('52535455', '53545556', '54555657')"));
		assertTrue(log.contains("Failed to find ragreason with code 7"));
		assertTrue(log.contains("Failed to find wearer with number/customer 5/200"));
		assertTrue(log.contains("Failed to find customer with number 300"));
		// customer 200 starts with an empty barcode; its next rag still gets customer 200 and Peter Brown's distribution point
		assertEquals(1, queryLong("select count(*) from RAGGEDITEM r join CUSTOMER c on c.CUSTOMER_ID = r.RELATEDCUSTOMERLINK_ID join DISTRIBUTIONPOINT dp on dp.DISTRIBUTIONPOINT_ID = r.LASTDISTRIBUTIONPOINTLINK_ID join DEPARTMENT d on d.DEPARTMENT_ID = dp.DEPARTMENT_ID join CUSTOMER dc on dc.CUSTOMER_ID = d.CUSTOMER_ID where r.PRIMARYID = '55565758' and c.CUSTOMERNUMBER = 200 and dc.CUSTOMERNUMBER = 200"));
		assertTrue(log.contains("Barcode empty for date 2005-04-05"));
		// 2 of 6 stored: 51525354 and 55565758. The skipped 2001 rag is not among the 6.
		assertTrue(log.contains("Conversion failed for Rag with 2 from 6 records."));
	}

	@Test
	public void t07StatusQuo() throws Exception {
		mgr.conversionStatusQuo(LISTENER);
		String log = stepLog();
		// week 50 of 2001 is before the start date; each week gets a header dated its Sunday
		assertEquals(0, queryLong("select count(*) from STATUSQUOHEADER where YEAR = 2001"));
		// Week 10 of 2005 runs from Monday 2005-03-07 to Sunday 2005-03-13. Week 11 ends on
		// 2005-03-20.
		assertEquals("2005-03-13|201001|*|001|7|6", queryString("select to_char(h.STATUSQUODATE, 'yyyy-mm-dd') || '|' || p.LEGACYPRODUCTCODE || '|' || sd.CODE || '|' || f.CODE || '|' || i.TOTALCIRCINV || '|' || i.QTYRENTEDPERPIECE from SQITEMINCIRCULATION i join STATUSQUOHEADER h on h.STATUSQUOHEADER_ID = i.STATUSQUOHEADER_ID join PRODUCT p on p.PRODUCT_ID = i.PRODUCT_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = i.SIZEDEFINITION_ID join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = i.FINISHINGMETHOD_ID join DEPARTMENT d on d.DEPARTMENT_ID = i.DEPARTMENT_ID where h.YEAR = 2005 and h.WEEK = 10 and d.DEPARTMENTNUMBER = 1"));
		assertEquals("2005-03-20|201002|3", queryString("select to_char(h.STATUSQUODATE, 'yyyy-mm-dd') || '|' || p.LEGACYPRODUCTCODE || '|' || i.TOTALCIRCINV from SQITEMINCIRCULATION i join STATUSQUOHEADER h on h.STATUSQUOHEADER_ID = i.STATUSQUOHEADER_ID join PRODUCT p on p.PRODUCT_ID = i.PRODUCT_ID where h.YEAR = 2005 and h.WEEK = 11"));
		// Only the two week rows of 2005 are stored.
		assertEquals(2, queryLong("select count(*) from SQITEMINCIRCULATION"));
		// no contract line for 201003, no department 9, customer 300 not converted
		assertTrue(log.contains("Failed to find finishingmethod int productlistpercustomer for customer/product/size 100/201003/*"));
		assertTrue(log.contains("Failed to find department with number/customer 9/100"));
		assertTrue(log.contains("Failed to find customer with number 300"));
		// 2 of 5 stored.
		assertTrue(log.contains("Conversion failed for Status Quo with 2 from 5 records."));
	}

	@Test
	public void t08OutOfCircHistory() throws Exception {
		mgr.conversionOutOfCircHistory(LISTENER);
		String log = stepLog();
		// the distinct number is the hour of the out of circulation time; week 50 of 2001 is before the start date
		assertEquals("2005-03-21 01:00:00|2005|12|1|03|1|201001|M|John Smith|10|20|40", queryString("select to_char(h.OUTOFCIRCDATE, 'yyyy-mm-dd hh24:mi:ss') || '|' || h.OUTOFCIRCYEAR || '|' || h.OUTOFCIRCWEEK || '|' || h.OUTOFCIRCDAY || '|' || r.CODE || '|' || rr.CODE || '|' || p.LEGACYPRODUCTCODE || '|' || sd.CODE || '|' || w.FULLNAME || '|' || h.WEEKSINUSEPREVISSUE || '|' || h.WEEKSINUSETHISISSUE || '|' || h.TOBECHARGEPERCENTAGE from OUTOFCIRCULATIONHISTORY h join REASONCODE r on r.REASONCODE_ID = h.REASONCODE_ID join RAGREASON rr on rr.RAGREASON_ID = h.RAGREASON_ID join PRODUCT p on p.PRODUCT_ID = h.PRODUCT_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = h.SIZEDEFINITION_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = h.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where h.PRIMARYID = '51525354'"));
		// The second line with the same year, week, ID code and distinct number is logged below
		// and not stored.
		assertEquals(1, queryLong("select count(*) from OUTOFCIRCULATIONHISTORY where PRIMARYID = '51525354'"));
		// an unknown size is imported for size *, without a rag reason
		assertEquals("*|Mary Jones", queryString("select sd.CODE || '|' || w.FULLNAME from OUTOFCIRCULATIONHISTORY h join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = h.SIZEDEFINITION_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = h.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where h.PRIMARYID = '52535455' and h.RAGREASON_ID is null"));
		assertEquals(0, queryLong("select count(*) from OUTOFCIRCULATIONHISTORY where PRIMARYID in ('53545556', '54555657') or OUTOFCIRCYEAR = 2001"));
		assertTrue(log.contains("Out of circulation history already exists for year/week/ID code/distinct number 2005/12/51525354/1"));
		assertTrue(log.contains("Failed to find size with code Q. Line will be imported for size *."));
		assertTrue(log.contains("Failed to find product with code 999999"));
		assertTrue(log.contains("Failed to find reasoncode with code 09"));
		// 2 of 5 stored: 51525354 and 52535455.
		assertTrue(log.contains("Conversion failed for Out of circulation history with 2 from 5 records."));
	}

	@Test
	public void t09IssueHistory() throws Exception {
		mgr.conversionIssueHistory(LISTENER);
		String log = stepLog();
		// mutation type 5 is an issue, type 2 an out of circulation charge; type 3 and the 2001 scan are not read
		assertEquals("2005-03-10 10:00:00|2005|10|4|01|N|John Smith|201001|M", queryString("select to_char(h.ASSIGNDATE, 'yyyy-mm-dd hh24:mi:ss') || '|' || h.ASSIGNYEAR || '|' || h.ASSIGNWEEK || '|' || h.ASSIGNDAY || '|' || r.CODE || '|' || q.CODE || '|' || w.FULLNAME || '|' || p.LEGACYPRODUCTCODE || '|' || sd.CODE from ISSUEHISTORY h join REASONCODE r on r.REASONCODE_ID = h.REASONCODE_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = h.ISSUEGRADE_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = h.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID join PRODUCT p on p.PRODUCT_ID = h.PRODUCT_ID join SIZEDEFINITION sd on sd.SIZEDEFINITION_ID = h.SIZEDEFINITION_ID where h.PRIMARYID = '40414243'"));
		// Only the type 5 line reaches ISSUEHISTORY.
		assertEquals(1, queryLong("select count(*) from ISSUEHISTORY"));
		// Type 2 charges are written to OUTOFCIRCULATIONHISTORY, not to ISSUEHISTORY.
		assertEquals("2005-03-11 10:00:00|2|02|U|1|1|Mary Jones", queryString("select to_char(h.OUTOFCIRCDATE, 'yyyy-mm-dd hh24:mi:ss') || '|' || h.CHARGETYPE || '|' || r.CODE || '|' || q.CODE || '|' || h.QUANTITY || '|' || h.CUSTOMEROWNED || '|' || w.FULLNAME from OUTOFCIRCULATIONHISTORY h join REASONCODE r on r.REASONCODE_ID = h.REASONCODE_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = h.QUALITYGRADE_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = h.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where h.PRIMARYID = '50515253'"));
		// no reason code, an unknown size, and a garment without customer or department
		assertTrue(log.contains("Reasoncode is empty for issue history scandate/scantime/barcode 2005-03-13 10:00:00.0/60616263"));
		assertTrue(log.contains("Failed to find size with code XXL"));
		assertTrue(log.contains("Failed to find customer with number 0"));
		assertTrue(log.contains("Line with primary key 20050315100000RSTU not imported !Department not filled !"));
		// a line without mutation type after a skipped one: the line after it is still read
		assertEquals(1, queryLong("select count(*) from OUTOFCIRCULATIONHISTORY where PRIMARYID = '55565758'"));
		// 3 of 6 stored.
		assertTrue(log.contains("Conversion failed for Issue history with 3 from 6 records."));
	}

	@Test
	public void t10RepairHistory() throws Exception {
		mgr.conversionRepairHistory(LISTENER);
		String log = stepLog();
		// the 2001 repair is before the start date; the repeated line of 2005-03-15 is stored once
		assertEquals("2005-03-15|1|2|5|John Smith|1|201001", queryString("select to_char(h.REPAIRDATE, 'yyyy-mm-dd') || '|' || t.CODE || '|' || h.DAY || '|' || h.MINUTES || '|' || w.FULLNAME || '|' || dp.DISTRIBUTIONPOINTNUMBER || '|' || p.LEGACYPRODUCTCODE from REPAIRHISTORY h join REPAIRTYPE t on t.REPAIRTYPE_ID = h.REPAIRTYPE_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = h.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID join DISTRIBUTIONPOINT dp on dp.DISTRIBUTIONPOINT_ID = h.DISTRIBUTIONPOINT_ID join PRODUCT p on p.PRODUCT_ID = h.PRODUCT_ID where h.PRIMARYID = '40414243'"));
		assertEquals("2|Mary Jones", queryString("select t.CODE || '|' || w.FULLNAME from REPAIRHISTORY h join REPAIRTYPE t on t.REPAIRTYPE_ID = h.REPAIRTYPE_ID join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = h.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where h.PRIMARYID = '50515253'"));
		// the repair of a garment of unknown customer 300 is kept without customer or wearer
		assertEquals(1, queryLong("select count(*) from REPAIRHISTORY where PRIMARYID = '51525354' and CUSTOMER_ID is null and WEAREREMPLOYMENT_ID is null"));
		// a line without customer number after a skipped one: the line after it is still read
		assertEquals("John Smith", queryString("select w.FULLNAME from REPAIRHISTORY h join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = h.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID where h.PRIMARYID = '55565758'"));
		// Four rows: 40414243 once, plus 50515253, 51525354 and 55565758.
		assertEquals(4, queryLong("select count(*) from REPAIRHISTORY"));
		assertTrue(log.contains("Repair history already exists for barcode/scandate/repaircode 40414243/2005-03-15/1"));
		assertTrue(log.contains("Failed to find repairtype 7"));
		assertTrue(log.contains("Failed to find customer with number 300"));
		assertTrue(log.contains("Failed to find product with code 999999"));
		// 4 of 8 stored.
		assertTrue(log.contains("Conversion failed for Repair history with 4 from 8 records."));
	}

	@Test
	public void t11StockRoom() throws Exception {
		mgr.conversionStockRoom(LISTENER);
		String log = stepLog();
		// the dummy stock room "-" first, then ST1 (convertStockRoomLocation is on), both with a copy of the plant's address
		assertEquals("1|Utrecht", queryString("select b.PRIORITY || '|' || a.CITY from STOCKROOM s join STOCKROOMSSERVICINGBU b on b.STOCKROOM_ID = s.STOCKROOM_ID join ADDRESS a on a.ADDRESS_ID = s.DELIVERYADDRESS_ID where s.CODE = '-'"));
		// The plant's own address row is excluded, so ST1 must point at a copy of the address.
		// Sharing the plant's row would make this query find nothing.
		assertEquals("2|Utrecht", queryString("select b.PRIORITY || '|' || a.CITY from STOCKROOM s join STOCKROOMSSERVICINGBU b on b.STOCKROOM_ID = s.STOCKROOM_ID join ADDRESS a on a.ADDRESS_ID = s.DELIVERYADDRESS_ID where s.CODE = 'ST1' and a.ADDRESS_ID <> (select ADDRESS_ID from PLANT where CODE = '01')"));
		// new unique stock (N) of customer 100 in compartment A position 1 of rack R1
		assertEquals("R1|A1|N|5|0|N|1|10", queryString("select l.ROWCODE || '|' || l.LOCATIONCODE || '|' || d.CUSTOMEROWNED || '|' || d.MINQTYNEW || '|' || d.MINQTYUSED || '|' || q.CODE || '|' || r.QTYUNIQUERESERVED || '|' || r.QTYNONUNIQUE from STOCKDEFINITIONPERITEM d join STOCKROOM s on s.STOCKROOM_ID = d.STOCKROOM_ID join PRODUCT p on p.PRODUCT_ID = d.PRODUCT_ID join STOCKRESERVATIONPERGRADE r on r.STOCKDEFINITIONPERITEM_ID = d.STOCKDEFINITIONPERITEM_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = r.QUALITYGRADE_ID join STOCKQUANTITY sq on sq.STOCKRESERVATIONPERGRADE_ID = r.STOCKRESERVATIONPERGRADE_ID join STOCKROOMLOCATION l on l.STOCKROOMLOCATION_ID = sq.STOCKROOMLOCATION_ID where s.CODE = 'ST1' and p.CODE = 'G201001'"));
		// used non-unique stock (B), customer owned: no stock quantity
		assertEquals("Y|0|2|U|0", queryString("select d.CUSTOMEROWNED || '|' || d.MINQTYNEW || '|' || d.MINQTYUSED || '|' || q.CODE || '|' || (select count(*) from STOCKQUANTITY sq where sq.STOCKRESERVATIONPERGRADE_ID = r.STOCKRESERVATIONPERGRADE_ID) from STOCKDEFINITIONPERITEM d join PRODUCT p on p.PRODUCT_ID = d.PRODUCT_ID join STOCKRESERVATIONPERGRADE r on r.STOCKDEFINITIONPERITEM_ID = d.STOCKDEFINITIONPERITEM_ID join QUALITYGRADE q on q.QUALITYGRADE_ID = r.QUALITYGRADE_ID where p.CODE = 'G201002'"));
		// pool stock (customer 999999) in the dummy stock room; the unique item in stock 60616263 is linked to its location
		assertEquals("-|-|1", queryString("select l.ROWCODE || '|' || l.LOCATIONCODE || '|' || sq.QTYUNIQUE from STOCKDEFINITIONPERITEM d join STOCKROOM s on s.STOCKROOM_ID = d.STOCKROOM_ID join PRODUCT p on p.PRODUCT_ID = d.PRODUCT_ID join STOCKRESERVATIONPERGRADE r on r.STOCKDEFINITIONPERITEM_ID = d.STOCKDEFINITIONPERITEM_ID join STOCKQUANTITY sq on sq.STOCKRESERVATIONPERGRADE_ID = r.STOCKRESERVATIONPERGRADE_ID join STOCKROOMLOCATION l on l.STOCKROOMLOCATION_ID = sq.STOCKROOMLOCATION_ID where s.CODE = '-' and p.CODE = 'G201003' and d.CUSTOMER_ID is null"));
		// 60616263 is the item that t04 put in stock.
		assertEquals("-", queryString("select l.LOCATIONCODE from UNIQUEITEMFIXEDINFO i join UNIQUEITEM u on u.UNIQUEITEM_ID = i.UNIQUEITEM_ID join STOCKROOMLOCATION l on l.STOCKROOMLOCATION_ID = i.STOCKROOMLOCATION_ID where u.PRIMARYID = '60616263'"));
		assertEquals("Y", queryString("select RECORDPASSIVESTOCK from PRODUCT where CODE = 'G201001'"));
		assertEquals(1, queryLong("select count(*) from STOCKROOMSUPPLIER r join STOCKROOM s on s.STOCKROOM_ID = r.STOCKROOM_ID join SUPPLIER su on su.SUPPLIER_ID = r.SUPPLIER_ID where s.CODE = 'ST1' and su.NAME = 'Workwear Supply'"));
		// The key fields of the stock record keep their padding spaces; the match is exact.
		assertTrue(log.contains("B08 Stock record    100201003M      was skipped. Wrong stock type X!"));
		assertTrue(log.contains("Product G999999 not found! STOCKDEFINITIONPERITEM, STOCKRESERVATIONPERGRADE, STOCKQUANTITY records not converted for B08 Stock record:    200999999M"));
		assertTrue(log.contains("Conversion succeeded for STOCKROOM: 2 records."));
		assertTrue(log.contains("Conversion succeeded for STOCKROOMLOCATION: 3 records."));
		// 3 of 4 definitions stored; G999999 fails.
		assertTrue(log.contains("Conversion failed for STOCKDEFINITIONPERITEM with 3 from 4 records."));
		assertTrue(log.contains("Conversion failed for STOCKRESERVATIONPERGRADE with 3 from 4 records."));
		// Two quantities: G201001 at A1 and G201003 at "-". Customer owned G201002 gets none.
		assertTrue(log.contains("Conversion succeeded for STOCKQUANTITY: 2 records."));
	}

	@Test
	public void t12Container() throws Exception {
		mgr.conversionContainer(LISTENER);
		String log = stepLog();
		// C2 is on soil and clean lines, " C7 " is trimmed, C9 is on a clean line only
		assertEquals(1, queryLong("select count(*) from CONTAINER where CODE = 'C2'"));
		// Finding C7 shows the code was trimmed before storing.
		assertEquals(2, queryLong("select count(*) from CONTAINER where CODE in ('C7', 'C9')"));
		// The expected count is read from the table, so only the form of the message is fixed, not
		// the number.
		assertTrue(log.contains("Conversion succeeded for Container: " + queryLong("select count(*) from CONTAINER") + " records."));
		// a second run finds the containers and stores them again
		mgr.conversionContainer(LISTENER);
		// Still one C2: the rerun finds the existing container instead of adding a second row.
		assertEquals(1, queryLong("select count(*) from CONTAINER where CODE = 'C2'"));
		assertTrue(stepLog().contains("Conversion succeeded for Container: " + queryLong("select count(*) from CONTAINER") + " records."));
	}

	@Test
	public void t13Set() throws Exception {
		// Updates the wearer inventories that t04 wrote.
		mgr.conversionSet(LISTENER);
		String log = stepLog();
		// John Smith's a43 set S1 gives 201001 three changes a week, not the 5 of the next set S2; Mary's n10 set S2 gives 201002 two
		assertEquals(3, queryLong("select wi.CHANGESPERWEEK from WEARERINVENTORY wi join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = wi.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID join PRODUCT p on p.PRODUCT_ID = wi.PRODUCT_ID where w.FULLNAME = 'John Smith' and p.LEGACYPRODUCTCODE = '201001'"));
		assertEquals(2, queryLong("select wi.CHANGESPERWEEK from WEARERINVENTORY wi join WEAREREMPLOYMENT e on e.WEAREREMPLOYMENT_ID = wi.WEAREREMPLOYMENT_ID join WEARER w on w.WEARER_ID = e.WEARER_ID join PRODUCT p on p.PRODUCT_ID = wi.PRODUCT_ID where w.FULLNAME = 'Mary Jones' and p.LEGACYPRODUCTCODE = '201002'"));
		assertTrue(log.contains("Failed to find product with legacycode 999999"));
		assertTrue(log.contains("Failed to find wearer with number 9"));
		// 2 of 3 stored.
		assertTrue(log.contains("Conversion failed for Sets with 2 from 3 records."));
	}
}
