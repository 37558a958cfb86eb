/*
 * Runs the delivery, history and finance conversion steps against one in-memory database and one
 * static ConversionMgr, both set up once by start. JUnit runs the methods in name order, t01 to
 * t09, so renaming a method changes when its step runs relative to the others. Each test runs its
 * step and reads the stored rows back as space-joined text through SQL. It then checks the
 * conversion log, runs the step again, and checks that the counts and values stay the same and
 * that the second run's own part of the log holds the expected summary.
 */
package obvatia.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The delivery, history and finance steps on the example legacy tables, after the base and
 * customer steps, with the settings of CustomerStepsTest (customers 100 to 500, business unit
 * "01" in front of the transport article codes) and every start date at 2002-01-01. The tables
 * have records before the start date, which are not converted, and records of customer 450,
 * which does not exist. Each step runs a second time, which must store, replace or skip rather
 * than add.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeliveryStepsTest extends ConversionTestBase {

	@BeforeClass
	public static void start() throws Exception {
		// Customer numbers 100 to 500 bound the conversion, so customer 600 is skipped. With these
		// settings the business unit "01" is put in front of transport article codes, so legacy
		// article 1 is stored as 011 (checked in t02). Every delivery-related start date is
		// 2002-01-01.
		startRun("DeliveryStepsTest", "conversion.minCustomerNumber=100", "conversion.maxCustomerNumber=500",
			"conversion.numberOfDecimalsForPrice=3", "conversion.marketSegmentMultiPlant=true",
			"conversion.communicationMethodMultiPlant=true", "conversion.priceListMultiPlant=true",
			"conversion.transportArticleMultiPlant=true", "conversion.reasonCodeMultiPlant=true",
			"conversion.repairTypeMultiPlant=true", "conversion.startDateDeliveryVariation=2002-01-01",
			"conversion.startDatePackingNote=2002-01-01", "conversion.startDateDeliveryHistory=2002-01-01",
			"conversion.startDateWeighingTickets=2002-01-01", "conversion.startDateGarmentCharges=2002-01-01",
			"conversion.startDateInvoice=2002-01-01", "conversion.startDateFinancialInfo=2002-01-01");
		// the base and customer steps (their tests: ProductStepsTest, ReferenceStepsTest, CustomerStepsTest)
		mgr.conversionCountry(LISTENER);
		// The tests below join on customers, departments, distribution and delivery points,
		// products, finishing methods, statuses, transport articles and turnover groups, so all of
		// these steps must have run before any of them.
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
		mgr.conversionProduct(LISTENER);
		mgr.conversionFormLayout(LISTENER);
		mgr.conversionResidualValueScheme(LISTENER);
		mgr.conversionReasonCode(LISTENER);
		mgr.conversionQualityGrade(LISTENER);
		mgr.conversionMarketSegment(LISTENER);
		mgr.conversionCluster(LISTENER);
		mgr.conversionCommunicationMethod(LISTENER);
		mgr.conversionContactPersonFunction(LISTENER);
		mgr.conversionTransportArticle(LISTENER);
		mgr.conversionStatus(LISTENER);
		mgr.conversionGeneralSalesAndReplacementPrice(LISTENER);
		mgr.conversionGeneralWashPrice(LISTENER);
		// Customer 450 is not among the converted customers, so each record of 450 below must be
		// reported in the log and left out.
		mgr.conversionCustomer(LISTENER);
		mgr.conversionDeliveryPoint(LISTENER);
		mgr.conversionDepartment(LISTENER);
		mgr.conversionDistributionPoint(LISTENER);
		mgr.conversionProductListPerCustomer(LISTENER);
	}

	/** The customer id of a customer number. */
	private static String customer(long number) {
		// Returns SQL text, a scalar subquery to paste into a where clause; customer(100) yields
		// the id of customer number 100 when the query runs, and the query fails if that number is
		// held by more than one row.
		return "(select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = " + number + ")";
	}

	/** The log written since the given length of it. */
	private static String logSince(int length) throws Exception {
		// log() returns the whole file, so taking only the text after the length read before a
		// rerun isolates the rerun's messages; otherwise a summary written by the first run would
		// satisfy the check.
		return log().substring(length);
	}

	@Test
	public void t01DeliveryVariations() throws Exception {
		// The query prints '-' where no packing note is linked and takes the reference appended as
		// a quoted literal.
		mgr.conversionDeliveryVariations(LISTENER);
		String variation = "select p.LEGACYPRODUCTCODE || ' ' || f.CODE || ' ' || v.PROCESSED || ' ' || to_char(v.AMOUNT) || ' ' || to_char(v.ORIGIN) || ' '"
			+ " || to_char(v.DELIVERYDATE, 'YYYY-MM-DD') || ' ' || nvl(to_char(v.PACKINGNOTE_ID), '-') from DELIVERYVARIATIONS v, PRODUCT p, FINISHINGMETHOD f"
			+ " where p.PRODUCT_ID = v.PRODUCT_ID and f.FINISHINGMETHOD_ID = v.FINISHINGMETHOD_ID and v.REFERENCE = ";
		// note 5001: processed, finishing method "-", no packing note yet
		assertEquals("101 - Y 3 1 2002-01-08 -", queryString(variation + "'NOTE'"));
		// no note: pack article 101 before article 102, the finishing method of the customer's product list
		assertEquals("101 001 N -2 2 2002-01-08 -", queryString(variation + "'PACK'"));
		// Two variations land on department 1 of customer 100, found through the distribution
		// point each one is stored on.
		assertEquals(2, queryLong("select count(*) from DELIVERYVARIATIONS v, DISTRIBUTIONPOINT d, DEPARTMENT t where d.DISTRIBUTIONPOINT_ID = v.DISTRIBUTIONPOINT_ID"
			+ " and t.DEPARTMENT_ID = d.DEPARTMENT_ID and t.DEPARTMENTNUMBER = 1 and t.CUSTOMER_ID = " + customer(100)));
		assertEquals(0, queryLong("select count(*) from DELIVERYVARIATIONS where REFERENCE in ('OLD', 'UNKNOWN')"));
		// customer 600, above the range, does not end the read: the later date is converted
		assertEquals(1, queryLong("select count(*) from DELIVERYVARIATIONS where REFERENCE = 'LATER'"));
		// customer 200 has no department 2: not stored with customer 100's department 2 after it
		assertEquals(0, queryLong("select count(*) from DELIVERYVARIATIONS where REFERENCE = 'NODEPT'"));
		String log = log();
		assertTrue(log.contains("Failed to find in table Customer CUSTOMERNUMBER 450."));
		// 4 rows are stored from 7 records, which fits the three references left out above: OLD,
		// UNKNOWN and NODEPT.
		assertTrue(log.contains("Conversion failed for DeliveryVariations with 4 from 7 records."));

		mgr.conversionDeliveryVariations(LISTENER);
		// The rerun replaces rather than adds: there are still 4 rows, and the same summary
		// appears in the rerun's own part of the log.
		assertEquals(4, queryLong("select count(*) from DELIVERYVARIATIONS"));
		assertTrue(logSince(log.length()).contains("Conversion failed for DeliveryVariations with 4 from 7 records."));
	}

	@Test
	public void t02PackingNote() throws Exception {
		mgr.conversionPackingNote(LISTENER);
		// One line per note: status code, clean-return flag, origin, transport article code and
		// delivery date. Legacy note 5001 is stored as 15001, because "01" followed by "5001" read
		// as a number loses its leading zero.
		String note = "select s.CODE || ' ' || n.CLEANRETURN || ' ' || to_char(n.ORIGIN) || ' ' || t.CODE || ' ' || to_char(n.DELIVERYDATE, 'YYYY-MM-DD')"
			+ " from PACKINGNOTE n, STATUS s, TRANSPORTARTICLE t where s.STATUS_ID = n.STATUS_ID and t.TRANSPORTARTICLE_ID = n.TRANSPORTARTICLE_ID"
			+ " and n.NOTENUMBER = ";
		// the note numbers get the business unit's prefix "01"
		assertEquals("10 N 0 011 2002-01-08", queryString(note + "15001"));
		// Transport article codes carry the same prefix: legacy 1 and 2 become 011 and 012.
		assertEquals("10 Y 1 012 2002-01-09", queryString(note + "15002"));
		assertEquals("20 N 0 011 2002-01-08", queryString(note + "15004"));
		// 4999 is dated before the start, 5003 is of customer 450, 5005 has ticket type X, which has no status
		assertEquals(0, queryLong("select count(*) from PACKINGNOTE where NOTENUMBER in (14999, 15003, 15005)"));
		// Note 15001 is stored on distribution point 1 of department 1 of customer 100.
		assertEquals(1, queryLong("select count(*) from PACKINGNOTE n, DISTRIBUTIONPOINT d, DEPARTMENT t where d.DISTRIBUTIONPOINT_ID = n.DISTRIBUTIONPOINT_ID"
			+ " and t.DEPARTMENT_ID = d.DEPARTMENT_ID and d.DISTRIBUTIONPOINTNUMBER = 1 and t.DEPARTMENTNUMBER = 1 and n.NOTENUMBER = 15001 and t.CUSTOMER_ID = " + customer(100)));
		// Per product line of note 15001: standard, variation, delivered and to-be-delivered
		// amounts, finishing method and location.
		String line = "select to_char(l.STANDARDAMOUNT) || ' ' || to_char(l.VARIATIONAMOUNT) || ' ' || to_char(l.DELIVEREDAMOUNT) || ' ' || to_char(l.TOBEDELIVEREDAMOUNT) || ' ' || f.CODE || ' ' || l.LOCATION"
			+ " from PACKINGNOTELINE l, PACKINGNOTE n, PRODUCT p, FINISHINGMETHOD f where n.PACKINGNOTE_ID = l.PACKINGNOTE_ID and p.PRODUCT_ID = l.PRODUCT_ID"
			+ " and f.FINISHINGMETHOD_ID = l.FINISHINGMETHOD_ID and n.NOTENUMBER = 15001 and p.LEGACYPRODUCTCODE = ";
		// In both expected lines, to-be-delivered equals standard plus variation minus delivered:
		// 10+2-11=1 and 20+0-18=2.
		assertEquals("10 2 11 1 001 A1", queryString(line + "'101'"));
		assertEquals("20 0 18 2 - B2", queryString(line + "'102'"));
		// weighing category 1 of note 5001 gives its container, category 0 of the others none
		assertEquals("01 12.5", queryString("select w.CODE || ' ' || c.GROSSWEIGHT from PACKINGNOTECONTAINER c, PACKINGNOTE n, WEIGHINGCATEGORY w"
			+ " where n.PACKINGNOTE_ID = c.PACKINGNOTE_ID and w.WEIGHINGCATEGORY_ID = c.WEIGHINGCATEGORY_ID and n.NOTENUMBER = 15001"));
		// Only note 15001's category 1 line yields a container, so the table holds exactly one.
		assertEquals(1, queryLong("select count(*) from PACKINGNOTECONTAINER"));
		// 5006 of customer 200 has no transport article 9: 5007 after it gets customer 200's delivery point
		assertEquals(1, queryLong("select count(*) from PACKINGNOTE n, DELIVERYPOINT p where p.DELIVERYPOINT_ID = n.DELIVERYPOINT_ID"
			+ " and n.NOTENUMBER = 15007 and p.CUSTOMER_ID = " + customer(200)));
		String log = log();
		assertTrue(log.contains("Failed to find in table Customer CUSTOMERNUMBER 450 for PackingNote 5003"));
		assertTrue(log.contains("Failed to find in table Status CODE X for PackingNote 5005"));
		assertTrue(log.contains("Conversion failed for PackingNote with 4 from 7 records."));
		assertTrue(log.contains("Conversion succeeded for PackingNoteLine: 4 records."));

		// After the rerun, notes, lines and containers stay at 4, 4 and 1.
		mgr.conversionPackingNote(LISTENER);
		assertEquals(4, queryLong("select count(*) from PACKINGNOTE"));
		assertEquals(4, queryLong("select count(*) from PACKINGNOTELINE"));
		assertEquals(1, queryLong("select count(*) from PACKINGNOTECONTAINER"));
		assertTrue(logSince(log.length()).contains("Conversion succeeded for PackingNoteLine: 4 records."));
	}

	@Test
	public void t03DeliveryHistory() throws Exception {
		mgr.conversionDeliveryHistory(LISTENER);
		// Per product and delivery day of customer 100: ordered, delivered and shortage amounts,
		// finishing method, year, week and day number. In each expected line, shortage is ordered
		// minus delivered, for example 15-14=1.
		String history = "select to_char(h.AMOUNTORDERED) || ' ' || to_char(h.AMOUNTDELIVERED) || ' ' || to_char(h.AMOUNTSHORTAGE) || ' ' || f.CODE || ' ' || to_char(h.YEAR) || ' ' || to_char(h.WEEK) || ' ' || to_char(h.DAYNUMBER)"
			+ " from DELIVERYHISTORY h, PRODUCT p, FINISHINGMETHOD f where p.PRODUCT_ID = h.PRODUCT_LINK_ID and f.FINISHINGMETHOD_ID = h.FINISHINGMETHOD_ID"
			+ " and h.CUSTOMER_LINK_ID = " + customer(100) + " and ";
		// notes 5001 and 5004 of the same day add up
		assertEquals("15 14 1 001 2002 2 2", queryString(history + "p.LEGACYPRODUCTCODE = '101' and to_char(h.DELIVERYDATE, 'YYYY-MM-DD') = '2002-01-08'"));
		// 2002-01-08 is a Tuesday in the week of 2002-01-07 to 2002-01-13, hence week 2 and day 2
		// with Monday as 1; 2002-01-09 gives day 3.
		assertEquals("20 18 2 - 2002 2 2", queryString(history + "p.LEGACYPRODUCTCODE = '102' and to_char(h.DELIVERYDATE, 'YYYY-MM-DD') = '2002-01-08'"));
		assertEquals("5 5 0 001 2002 2 3", queryString(history + "p.LEGACYPRODUCTCODE = '101' and to_char(h.DELIVERYDATE, 'YYYY-MM-DD') = '2002-01-09'"));
		assertEquals(0, queryLong("select count(*) from DELIVERYHISTORY where DELIVERYDATE < DATE '2002-01-01'"));
		String log = log();
		assertTrue(log.contains("Failed to find in table Customer CUSTOMERNUMBER 450 for delivery note 5003"));
		// The log counts rows written apart from records read: 3 history rows against the 7
		// records in the summary below.
		assertTrue(log.contains("3 delivery history rows written."));
		assertTrue(log.contains("Conversion failed for DeliveryHistory with 6 from 7 records."));

		// the weeks written are deleted first
		mgr.conversionDeliveryHistory(LISTENER);
		// The rerun still gives 3 rows and 15 ordered, not 30, so its sums are not added onto the
		// first run's.
		assertEquals(3, queryLong("select count(*) from DELIVERYHISTORY"));
		assertEquals("15 14 1 001 2002 2 2", queryString(history + "p.LEGACYPRODUCTCODE = '101' and to_char(h.DELIVERYDATE, 'YYYY-MM-DD') = '2002-01-08'"));
		assertTrue(logSince(log.length()).contains("Conversion failed for DeliveryHistory with 6 from 7 records."));
	}

	@Test
	public void t04WeighingHistory() throws Exception {
		mgr.conversionWeighingHistory(LISTENER);
		// Soil and clean weight per weighing category and date, for department 1 of customer 100.
		String weights = "select h.SOILWEIGHT || ' ' || h.CLEANWEIGHT from WEIGHINGHISTORY h, WEIGHINGCATEGORY w, DEPARTMENT d"
			+ " where w.WEIGHINGCATEGORY_ID = h.WEIGHINGCATEGORY_LINK_ID and d.DEPARTMENT_ID = h.DEPARTMENT_LINK_ID and d.DEPARTMENTNUMBER = 1"
			+ " and h.CUSTOMER_LINK_ID = " + customer(100) + " and ";
		// net weights: soil letter 7001 and clean letter 8001 of 2002-01-08
		assertEquals("145.0 72.0", queryString(weights + "w.CODE = '01' and to_char(h.WEIGHINGDATE, 'YYYY-MM-DD') = '2002-01-08'"));
		assertEquals("36.0 0.0", queryString(weights + "w.CODE = '02' and to_char(h.WEIGHINGDATE, 'YYYY-MM-DD') = '2002-01-08'"));
		assertEquals("27.0 0.0", queryString(weights + "w.CODE = '01' and to_char(h.WEIGHINGDATE, 'YYYY-MM-DD') = '2002-01-09'"));
		// Only a clean weight on 2002-01-10, matching clean ticket 118002 of that day in t09.
		assertEquals("0.0 20.0", queryString(weights + "w.CODE = '02' and to_char(h.WEIGHINGDATE, 'YYYY-MM-DD') = '2002-01-10'"));
		assertEquals(0, queryLong("select count(*) from WEIGHINGHISTORY where WEIGHINGDATE < DATE '2002-01-01'"));
		String log = log();
		assertTrue(log.contains("Failed to find customer with number 450"));
		assertTrue(log.contains("5 weighing history rows written."));
		assertTrue(log.contains("Conversion failed for WeighingHistory with 4 from 5 records."));

		mgr.conversionWeighingHistory(LISTENER);
		// The rerun leaves 4 rows and the same weights.
		assertEquals(4, queryLong("select count(*) from WEIGHINGHISTORY"));
		assertEquals("145.0 72.0", queryString(weights + "w.CODE = '01' and to_char(h.WEIGHINGDATE, 'YYYY-MM-DD') = '2002-01-08'"));
		assertTrue(logSince(log.length()).contains("Conversion failed for WeighingHistory with 4 from 5 records."));
	}

	@Test
	public void t05SalesHistory() throws Exception {
		mgr.conversionSalesHistory(LISTENER);
		// Per barcode of customer 100: product, size and quality grade codes, quantity, sales
		// price, customer-related flag, sales date and day number. PRIMARYID holds the barcode.
		String sale = "select p.CODE || ' ' || s.CODE || ' ' || q.CODE || ' ' || to_char(h.QUANTITY) || ' ' || h.SALESPRICE || ' ' || to_char(h.CUSTOMERRELATED) || ' '"
			+ " || to_char(h.SALESDATE, 'YYYY-MM-DD') || ' ' || to_char(h.DAY) from GARMENTSALESHISTORY h, PRODUCT p, SIZEDEFINITION s, QUALITYGRADE q"
			+ " where p.PRODUCT_ID = h.PRODUCT_ID and s.SIZEDEFINITION_ID = h.SIZEDEFINITION_ID and q.QUALITYGRADE_ID = h.QUALITYGRADE_ID"
			+ " and h.CUSTOMER_ID = " + customer(100) + " and h.PRIMARYID = ";
		// the barcodes are packed decimals: "Eg1" is 0x45 0x67 0x31
		assertEquals("G201001 L N 1 45.0 1 2002-01-15 2", queryString(sale + "'456731'"));
		// Each byte gives its two hex digits, so E, g and 1 give 45, 67 and 31, hence 456731.
		// 2002-01-15 is a Tuesday (day 2) and 2002-01-20 a Sunday (day 7).
		assertEquals("G201002 M U 2 30.0 0 2002-01-20 7", queryString(sale + "'456732'"));
		assertEquals(0, queryLong("select count(*) from GARMENTSALESHISTORY where PRIMARYID in ('456730', '456733')"));
		String log = log();
		assertTrue(log.contains("Failed to find customer with number 450"));
		assertTrue(log.contains("Conversion failed for Garment sales history with 2 from 3 records."));

		mgr.conversionSalesHistory(LISTENER);
		// This rerun skips rows that already exist instead of replacing them. 2002-01-15 falls in
		// week 3 (2002-01-14 to 2002-01-20), so year, week and barcode 456731 are found, 0 of 3
		// records are converted, and 2 rows remain.
		assertEquals(2, queryLong("select count(*) from GARMENTSALESHISTORY"));
		String second = logSince(log.length());
		assertTrue(second.contains("Sales history already exists for year/week/barcode 2002/3/456731"));
		assertTrue(second.contains("Conversion failed for Garment sales history with 0 from 3 records."));
	}

	@Test
	public void t06InvoiceHeader() throws Exception {
		mgr.conversionInvoiceHeader(LISTENER);
		// Per invoice number: status code of type IN, customer and debtor numbers, frequency id,
		// invoice type, period start and end, prebilled, credit-limit and net totals. The row must
		// also carry the customer's invoice address.
		String invoice = "select s.CODE || ' ' || to_char(c.CUSTOMERNUMBER) || ' ' || to_char(d.CUSTOMERNUMBER) || ' ' || to_char(h.INVOICEFREQUENCY_ID) || ' ' || to_char(h.INVOICETYPE) || ' '"
			+ " || to_char(h.STARTDATE, 'YYYY-MM-DD') || ' ' || to_char(h.ENDDATE, 'YYYY-MM-DD') || ' ' || h.PREBILLEDAMOUNT || ' ' || h.CREDITLIMITAMOUNT || ' '"
			+ " || h.TOTALAMOUNTEXCLVAT from INVOICEHEADER h, STATUS s, CUSTOMER c, CUSTOMER d where s.STATUS_ID = h.STATUS_ID and s.STATUSTYPE = 'IN'"
			+ " and c.CUSTOMER_ID = h.CUSTOMER_ID and d.CUSTOMER_ID = h.DEBTOR_ID and h.ADDRESS_ID = c.INVOICEADDRESS_ID and h.INVOICENUMBER = ";
		// settled, weekly: week 2 of 2002
		assertEquals("2 100 100 10 1 2002-01-07 2002-01-13 121.0 30.25 100.0", queryString(invoice + "101"));
		// monthly: January 2002, delivered to customer 200
		assertEquals("2 200 100 110 2 2002-01-01 2002-01-31 242.01 0.0 200.0", queryString(invoice + "102"));
		// Invoice 103 belongs to customer 450, as the log below states; 90 and 99 are not stored
		// either.
		assertEquals(0, queryLong("select count(*) from INVOICEHEADER where INVOICENUMBER in (90, 99, 103)"));
		String log = log();
		assertTrue(log.contains("Bill to Customer 450 not found. Invoice 103 not imported."));
		assertTrue(log.contains("Conversion succeeded for InvoiceHeader: 2 records."));

		mgr.conversionInvoiceHeader(LISTENER);
		// The rerun reports 101 as existing, converts 0 records and leaves 2 headers.
		assertEquals(2, queryLong("select count(*) from INVOICEHEADER"));
		String second = logSince(log.length());
		assertTrue(second.contains("InvoiceHeader 101 already exist. Not converted anymore."));
		assertTrue(second.contains("Conversion succeeded for InvoiceHeader: 0 records."));
	}

	@Test
	public void t07ARTransaction() throws Exception {
		// Expected for invoice 201: bill-to and deliver-to customer 100, debit, type 1, export
		// status 1, and amount 100.46, the sum of its details 80.46 and 20.0.
		mgr.conversionARTransaction(LISTENER);
		// the amount is the sum of the lines, each rounded to the 2 invoice decimals of the plant's currency
		assertEquals("100 100 D 1 1 100.46", queryString("select to_char(b.CUSTOMERNUMBER) || ' ' || to_char(d.CUSTOMERNUMBER) || ' ' || a.DEBITCREDIT || ' ' || to_char(t.TYPENUMBER) || ' '"
			+ " || to_char(a.EXPORTSTATUS) || ' ' || a.AMOUNT from ARTRANSACTION a, CUSTOMER b, CUSTOMER d, ARTRANSACTIONTYPE t where b.CUSTOMER_ID = a.BILLTOCUSTOMER_LINK_ID"
			+ " and d.CUSTOMER_ID = a.DELTOCUSTOMER_LINK_ID and t.ARTRANSACTIONTYPE_ID = a.ARTRANSACTIONTYPE_ID and a.INVOICENUMBER = 201"));
		String detail = "select l.AMOUNT from ARTRANSACTIONDETAIL l, ARTRANSACTION a, TURNOVERGROUP g where a.ARTRANSACTION_ID = l.ARTRANSACTION_ID"
			+ " and g.TURNOVERGROUP_ID = l.TURNOVERGROUP_ID and a.INVOICENUMBER = 201 and g.LEGACYCODE = ";
		assertEquals("80.46", queryString(detail + "'100'"));
		assertEquals("20.0", queryString(detail + "'200'"));
		// Only invoice 201's two detail lines are stored, one per turnover group.
		assertEquals(2, queryLong("select count(*) from ARTRANSACTIONDETAIL"));
		// 99 and 200 are dated before the start, 202 is no invoice (sort code K), 450 does not exist
		assertEquals(0, queryLong("select count(*) from ARTRANSACTION where INVOICENUMBER in (99, 200, 202, 203)"));
		String log = log();
		assertTrue(log.contains("Bill to Customer 450 not found. Invoice 203 not imported."));
		assertTrue(log.contains("Conversion failed for ARTransaction with 1 from 2 records."));

		mgr.conversionARTransaction(LISTENER);
		// The rerun rejects 201 as existing and leaves 1 transaction with 2 details, not 4.
		assertEquals(1, queryLong("select count(*) from ARTRANSACTION"));
		assertEquals(2, queryLong("select count(*) from ARTRANSACTIONDETAIL"));
		String second = logSince(log.length());
		assertTrue(second.contains("Failed to insert ARTRANSACTION 201. Transaction already exists."));
		assertTrue(second.contains("Conversion failed for ARTransaction with 0 from 2 records."));
	}

	@Test
	public void t08TurnoverForecast() throws Exception {
		mgr.conversionTurnoverForecast(LISTENER);
		// Per week of 2002: header date and total. Week 5 runs from 2002-01-28 to 2002-02-03, so
		// the date is the Sunday that ends the week, and its total 350.0 is the details 300.0 +
		// 50.0.
		String header = "select to_char(DATE, 'YYYY-MM-DD') || ' ' || TOTALAMOUNT from TURNOVERFORECASTHEADER where YEAR = 2002 and WEEK = ";
		assertEquals("2002-02-03 350.0", queryString(header + "5"));
		assertEquals("2002-02-10 310.0", queryString(header + "6"));
		// debtor 100's first deliver-to customer is 200
		String detail = "select d.AMOUNT from TURNOVERFORECASTDETAIL d, TURNOVERFORECASTHEADER h, TURNOVERGROUP g where h.TURNOVERFORECASTHEADER_ID = d.TURNOVERFORECASTHEADER_ID"
			+ " and g.TURNOVERGROUP_ID = d.TURNOVERGROUP_ID and d.BILLTOCUSTOMER_LINK_ID = " + customer(100) + " and d.DELTOCUSTOMER_LINK_ID = " + customer(200) + " and ";
		assertEquals("300.0", queryString(detail + "h.WEEK = 5 and g.LEGACYCODE = '100'"));
		assertEquals("50.0", queryString(detail + "h.WEEK = 5 and g.LEGACYCODE = '200'"));
		// Week 6 has one detail, so its header total equals that detail: 310.0.
		assertEquals("310.0", queryString(detail + "h.WEEK = 6 and g.LEGACYCODE = '100'"));
		String log = log();
		assertTrue(log.contains("Failed to find CUSTOMER for CustomerNumber 450 !"));
		// 2 headers and 3 details from 4 records
		assertTrue(log.contains("Conversion failed for TurnoverForecast with 5 from 4 records."));

		mgr.conversionTurnoverForecast(LISTENER);
		// The rerun converts 0 records and leaves 2 headers and 3 details.
		assertEquals(2, queryLong("select count(*) from TURNOVERFORECASTHEADER"));
		assertEquals(3, queryLong("select count(*) from TURNOVERFORECASTDETAIL"));
		assertTrue(logSince(log.length()).contains("Conversion failed for TurnoverForecast with 0 from 4 records."));
	}

	@Test
	public void t09WeighingTicket() throws Exception {
		mgr.conversionWeighingTicket(LISTENER);
		// prefix "01", then 0 for soil and 1 for clean, then the legacy number
		String ticket = "select t.SOILTICKET || ' ' || s.CODE || ' ' || to_char(t.WEIGHINGDATE, 'YYYY-MM-DD') || ' ' || to_char(t.DAYNUMBER) || ' '"
			+ " || (select count(*) from WEIGHINGTICKETLINE l where l.WEIGHINGTICKET_ID = t.WEIGHINGTICKET_ID) from WEIGHINGTICKET t, STATUS s"
			+ " where s.STATUS_ID = t.STATUS_ID and s.STATUSTYPE = 'WN' and t.CUSTOMER_ID = " + customer(100) + " and t.TICKETNUMBER = ";
		// Soil legacy 7001 becomes 01 + 0 + 7001 = 107001, and clean legacy 8001 becomes 01 + 1 +
		// 8001 = 118001. The fields are the soil flag, the status of type WN, the date, the day
		// number (Tuesday 2002-01-08 is 2) and the ticket's line count.
		assertEquals("Y 20 2002-01-08 2 3", queryString(ticket + "107001"));
		assertEquals("Y 30 2002-01-09 3 1", queryString(ticket + "107002"));
		assertEquals("N 30 2002-01-08 2 1", queryString(ticket + "118001"));
		assertEquals("N 20 2002-01-10 4 1", queryString(ticket + "118002"));
		// Tickets 107000, 107003 and 118000 are not stored.
		assertEquals(0, queryLong("select count(*) from WEIGHINGTICKET where TICKETNUMBER in (107000, 107003, 118000)"));
		assertEquals("02 1 40.0 4.0", queryString("select w.CODE || ' ' || to_char(d.DEPARTMENTNUMBER) || ' ' || l.GROSSWEIGHT || ' ' || l.TAREWEIGHT"
			+ " from WEIGHINGTICKETLINE l, WEIGHINGTICKET t, WEIGHINGCATEGORY w, DEPARTMENT d where t.WEIGHINGTICKET_ID = l.WEIGHINGTICKET_ID"
			+ " and w.WEIGHINGCATEGORY_ID = l.WEIGHINGCATEGORY_ID and d.DEPARTMENT_ID = l.DEPARTMENT_ID and t.TICKETNUMBER = 107001 and l.SEQUENCENUMBER = 3"));
		String log = log();
		assertTrue(log.contains("Failed to find customer with number 450"));
		// The summaries fit counting tickets plus lines: soil has 2 tickets and 4 lines, making 6,
		// and clean has 2 tickets and 2 lines, making 4.
		assertTrue(log.contains("Conversion failed for Weighingticket soil with 6 from 7 records."));
		assertTrue(log.contains("Conversion succeeded for Weighingticket clean: 4 records."));

		mgr.conversionWeighingTicket(LISTENER);
		assertEquals(4, queryLong("select count(*) from WEIGHINGTICKET"));
		// After the rerun, lines stay at 3+1+1+1=6 and tickets stay at 4.
		assertEquals(6, queryLong("select count(*) from WEIGHINGTICKETLINE"));
		assertTrue(logSince(log.length()).contains("Conversion succeeded for Weighingticket clean: 4 records."));
	}
}
