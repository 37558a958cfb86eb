/*
 * Runs the customer-related conversion steps one per test against a single database prepared once
 * in start, then checks the converted rows with SQL queries and the conversion log text. The tests
 * build on each other in name order: the customers of t03 own the contact persons, delivery points
 * and departments of t04 to t06, and these are joined in the route stops, standard deliveries and
 * counts that follow. Each test therefore assumes the steps of the tests before it have run.
 * startRun, mgr, LISTENER, queryString, queryLong and log are inherited from ConversionTestBase.
 */
package obvatia.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The customer, contract and price steps on the example legacy tables, with the customer range
 * 100 to 500 (customer 900 is outside it, customer 300 is privately owned in B21_apwr), prices
 * rounded to 3 decimals and the business unit "01" in front of the market segment,
 * communication method, price list, transport article, reason and repair type codes. The
 * general price lists run first (a customer needs the replacement list "-"), and the routes
 * before the standard deliveries (their schemes go to the route stops).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CustomerStepsTest extends ConversionTestBase {

	/**
	 * Runs once for the whole class: startRun gets the run name and the setting overrides as
	 * "key=value" strings. The base steps then run in dependency order, so that products, sizes,
	 * codes and reference tables exist before the customer steps look them up.
	 */
	@BeforeClass
	public static void start() throws Exception {
		// The six MultiPlant settings cover the six code kinds the class comment lists;
		// numberOfDecimalsForPrice=3 accounts for prices such as 1.235 and 12.346 below.
		startRun("CustomerStepsTest", "conversion.minCustomerNumber=100", "conversion.maxCustomerNumber=500",
			"conversion.numberOfDecimalsForPrice=3", "conversion.marketSegmentMultiPlant=true",
			"conversion.communicationMethodMultiPlant=true", "conversion.priceListMultiPlant=true",
			"conversion.transportArticleMultiPlant=true", "conversion.reasonCodeMultiPlant=true",
			"conversion.repairTypeMultiPlant=true");
		// the base steps (their tests: ProductStepsTest, ReferenceStepsTest)
		mgr.conversionCountry(LISTENER);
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
		mgr.conversionRepairType(LISTENER);
	}

	/** The customer id of a customer number. */
	private static String customer(long number) {
		// Returns a SQL subquery, not an ID: customer(100) gives "(select CUSTOMER_ID from
		// CUSTOMER where CUSTOMERNUMBER = 100)", and it is used after "=" or inside "in", so each
		// customer number must match one row.
		return "(select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = " + number + ")";
	}

	/**
	 * Names are zero-padded, so NAME_ASCENDING order equals number order: t09 runs before t10, and
	 * this test runs first.
	 */
	@Test
	public void t01GeneralSalesAndReplacementPrice() throws Exception {
		mgr.conversionGeneralSalesAndReplacementPrice(LISTENER);
		// Replacement prices live on list "-" with price type 3, and the query pins them to start
		// date 2002-01-01; the sales query below uses the same list with price type 4.
		String replacement = "select r.PRICE from GENERALREPLACEMENTPRICE r, GENERALPRICELIST l, PRODUCT p, SIZEDEFINITION s"
			+ " where l.GENERALPRICELIST_ID = r.GENERALPRICELIST_ID and p.PRODUCT_ID = r.PRODUCT_ID and s.SIZEDEFINITION_ID = r.SIZEDEFINITION_ID"
			+ " and l.CODE = '-' and l.PRICETYPE = 3 and to_char(r.STARTDATE, 'YYYY-MM-DD') = '2002-01-01' and p.CODE = ";
		// sizes L and M of G201001 have one price: one row for size "*"
		assertEquals("40.0", queryString(replacement + "'G201001' and s.CODE = '*'"));
		// G201002 keeps its price under size M, not under "*".
		assertEquals("42.0", queryString(replacement + "'G201002' and s.CODE = 'M'"));
		String sales = "select r.PRICE from GENERALSALESPRICE r, GENERALPRICELIST l, PRODUCT p where l.GENERALPRICELIST_ID = r.GENERALPRICELIST_ID"
			+ " and p.PRODUCT_ID = r.PRODUCT_ID and l.CODE = '-' and l.PRICETYPE = 4 and p.CODE = ";
		assertEquals("49.0", queryString(sales + "'G201003'"));
		// sizes L and M of G201001 have one sales price too: merged under the sales table's own key column
		assertEquals("45.0", queryString(sales + "'G201001' and r.SIZEDEFINITION_ID = (select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*')"));
		// listagg joins every matching column name with spaces, so a single name means
		// GENERALSALESPRICE_ID is the only column ending in PRICE_ID or carrying a default.
		assertEquals("GENERALSALESPRICE_ID", queryString("select listagg(COLUMN_NAME, ' ') from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = 'GENERALSALESPRICE'"
			+ " and (COLUMN_NAME like '%PRICE_ID' or COLUMN_DEFAULT is not null)"));
		String log = log();
		// Each list's log line counts 3 records.
		assertTrue(log.contains("Conversion succeeded for GeneralReplacementPriceList: 3 records."));
		assertTrue(log.contains("Conversion succeeded for GeneralSalesPriceList: 3 records."));
	}

	@Test
	public void t02GeneralWashPrice() throws Exception {
		mgr.conversionGeneralWashPrice(LISTENER);
		String wash = "select w.PRICE from GENERALWASHPRICE w, GENERALPRICELIST l, PRODUCT p where l.GENERALPRICELIST_ID = w.GENERALPRICELIST_ID"
			+ " and p.PRODUCT_ID = w.PRODUCT_ID and l.PRICETYPE = 1 and p.LEGACYPRODUCTCODE = '101' and ";
		// The header of wash list 010001 is type 1 and keeps its legacy description.
		assertEquals("Standard table", queryString("select DESCRIPTION from GENERALPRICELIST where CODE = '010001' and PRICETYPE = 1"));
		// the price from its modification date on, the old price a year before
		assertEquals("1.25", queryString(wash + "l.CODE = '010001' and to_char(w.STARTDATE, 'YYYY-MM-DD') = '2005-03-01'"));
		assertEquals("1.1", queryString(wash + "l.CODE = '010001' and to_char(w.STARTDATE, 'YYYY-MM-DD') = '2004-03-01'"));
		// List 010002 has one price for product 101, from 2006-01-02, with three decimals.
		assertEquals("1.235", queryString(wash + "l.CODE = '010002' and to_char(w.STARTDATE, 'YYYY-MM-DD') = '2006-01-02'"));
		// the sales article 301 goes to the sales list with the line's own prices
		assertEquals("2004-02-01=2.0 2005-02-01=2.2", queryString("select listagg(to_char(s.STARTDATE, 'YYYY-MM-DD') || '=' || s.PRICE, ' ') within group (order by s.STARTDATE)"
			+ " from GENERALSALESPRICE s, GENERALPRICELIST l, PRODUCT p where l.GENERALPRICELIST_ID = s.GENERALPRICELIST_ID and p.PRODUCT_ID = s.PRODUCT_ID"
			+ " and l.CODE = '010002' and l.PRICETYPE = 4 and p.LEGACYPRODUCTCODE = '301'"));
		String log = log();
		// Product 777 is unknown, so its line is logged and not converted; the headers convert
		// fully and the lines fail with 8 of 10.
		assertTrue(log.contains("Failed to find in PRODUCT table LEGACYPRODUCTCODE 777 for wash price table 1."));
		assertTrue(log.contains("Conversion succeeded for GeneralWashPriceList - header: 2 records."));
		assertTrue(log.contains("Conversion failed for GeneralWashPriceList - lines with 8 from 10 records."));
		assertTrue(log.contains("Conversion succeeded for GeneralSalesPriceList - header: 2 records."));
	}

	@Test
	public void t03Customer() throws Exception {
		mgr.conversionCustomer(LISTENER);
		// Customer 100 is checked as active and taxable, with payment type 5, and keeps its legal
		// name.
		assertEquals("Alpha Hotel Ltd", queryString("select LEGALNAME from CUSTOMER where CUSTOMERNUMBER = 100 and ACTIVE = 1 and TAXABLE = 1 and PAYMENTTYPE = 5"));
		// The codes carry the business unit "01" in front: market segment "0102", communication
		// method "011" and cluster "01C1"; the language code is not prefixed.
		assertEquals("2005-01-03 0102 011 NL 01C1", queryString("select to_char(c.DATEACTIVE, 'YYYY-MM-DD') || ' ' || m.CODE || ' ' || k.CODE || ' ' || l.CODE || ' ' || u.CODE"
			+ " from CUSTOMER c, MARKETSEGMENT m, COMMUNICATIONMETHOD k, LANGUAGES l, CUSTOMERCLUSTER u where m.MARKETSEGMENT_ID = c.MARKETSEGMENT_ID"
			+ " and k.COMMUNICATIONMETHOD_ID = c.COMMUNICATIONMETHOD_ID and l.LANGUAGE_ID = c.LANGUAGE_ID and u.CLUSTER_ID = c.INVOICECLUSTER_ID and c.CUSTOMERNUMBER = 100"));
		// customer 200: debtor 100, inactive, no phone, cluster C9 unknown
		assertEquals(100, queryLong("select d.CUSTOMERNUMBER from CUSTOMER c, CUSTOMER d where d.CUSTOMER_ID = c.DEBTOR_ID and c.CUSTOMERNUMBER = 200 and c.OWNDEBTOR = 0"
			+ " and c.ACTIVE = 0 and c.PHONENO = '-' and c.INVOICECLUSTER_ID is null and to_char(c.DATEINACTIVE, 'YYYY-MM-DD') = '2030-12-31'"));
		// 300 is in range but is a private person, and 900 lies above the maximum of 500, so
		// neither becomes a customer.
		assertEquals(0, queryLong("select count(*) from CUSTOMER where CUSTOMERNUMBER in (300, 900)"));
		// own debtors 460 and 470 after 200: no debtor, billing info under their own IDs, their price lists
		assertEquals(0, queryLong("select count(*) from CUSTOMER where OWNDEBTOR = 1 and DEBTOR_ID is not null"));
		// Billing info shares its ID with its customer, so the join on equal IDs lists exactly the
		// customers that have billing info: 100, 460 and 470.
		assertEquals("100 460 470", queryString("select listagg(cast(c.CUSTOMERNUMBER as int), ' ') within group (order by c.CUSTOMERNUMBER) from CUSTOMER c, CUSTOMERBILLINGINFO b"
			+ " where b.CUSTOMERBILLINGINFO_ID = c.CUSTOMER_ID"));
		assertEquals(7, queryLong("select count(*) from PRICELISTPERCUSTOMER where CUSTOMER_ID = " + customer(470)));
		// The prepaid charge price is kept with three decimals.
		assertEquals("12.346", queryString("select PRICE from CUSTOMERPREPCHARGE where CUSTOMER_ID = " + customer(100)));
		assertEquals("-5.0", queryString("select c.NEWPERCENTAGE from CUSTOMERSPECIALCHARGE c, SPECIALCHARGE s where s.SPECIALCHARGE_ID = c.SPECIALCHARGE_ID and s.CODE = 'DISCNT' and c.CUSTOMER_ID = " + customer(100)));
		// the general wash list of the price table, first for 100 ("J"), second for 200
		String washList = "select p.PRIORITY from PRICELISTPERCUSTOMER p, GENERALPRICELIST g where g.GENERALPRICELIST_ID = p.GENERALPRICELIST_ID and p.PRICETYPE = 1"
			+ " and to_char(p.DATEACTIVE, 'YYYY-MM-DD') = '2002-01-01' and to_char(p.DATEINACTIVE, 'YYYY-MM-DD') = '2099-12-31' and ";
		// Customer 100 gets general wash list 010001 at priority 1, and customer 200 gets 010002
		// at priority 2, both active from 2002-01-01 to 2099-12-31.
		assertEquals(1, queryLong(washList + "g.CODE = '010001' and p.CUSTOMER_ID = " + customer(100)));
		assertEquals(2, queryLong(washList + "g.CODE = '010002' and p.CUSTOMER_ID = " + customer(200)));
		// 210 and 220 after 200 (GB): country XX is unknown, both take the first country and currency;
		// price table 3 has no general lists, so none of 200's
		assertEquals("NL EUR", queryString("select n.CODE || ' ' || m.CODE from CUSTOMER c, COUNTRY n, CURRENCY m where n.COUNTRY_ID = c.COUNTRY_ID"
			+ " and m.CURRENCY_ID = c.CURRENCY_ID and c.CUSTOMERNUMBER = 220"));
		// Neither wash nor sales lists (price types 1 and 4) are linked to 210.
		assertEquals(0, queryLong("select count(*) from PRICELISTPERCUSTOMER where PRICETYPE in (1, 4) and GENERALPRICELIST_ID is not null and CUSTOMER_ID = " + customer(210)));
		String log = log();
		assertTrue(log.contains("Failed to find CLUSTER 01C9."));
		assertTrue(log.contains("Customer 300 not imported (private person)!"));
		// Seven customers are counted, one fails; 300 is the one logged as not imported.
		assertTrue(log.contains("Conversion failed for Customer with 6 from 7 records."));
		assertTrue(log.contains("Conversion succeeded for PriceListPerCustomer: 36 records."));
	}

	@Test
	public void t04ContactPerson() throws Exception {
		mgr.conversionContactPerson(LISTENER);
		// Contact person 1 of customer 100, of type 1, gets function "-".
		assertEquals("-", queryString("select f.CODE from CONTACTPERSON c, CONTACTPERSONFUNCTION f where f.CONTACTPERSONFUNCTION_ID = c.CONTACTPERSONFUNCTION_ID"
			+ " and c.CONTACTPERSONNUMBER = 1 and c.TYPE = 1 and c.CUSTOMER_ID = " + customer(100)));
		// Customer 200 has a contact person numbered 2.
		assertEquals(1, queryLong("select count(*) from CONTACTPERSON where CONTACTPERSONNUMBER = 2 and CUSTOMER_ID = " + customer(200)));
		assertTrue(log().contains("Conversion succeeded for ContactPerson: 3 records."));
	}

	@Test
	public void t05DeliveryPoint() throws Exception {
		mgr.conversionDeliveryPoint(LISTENER);
		// Customer 100 gets delivery points 01 and 02, and customer 200 gets 01, which makes the 3
		// records in the log.
		assertEquals(2, queryLong("select count(*) from DELIVERYPOINT where CODE in ('01', '02') and CUSTOMER_ID = " + customer(100)));
		assertEquals("01", queryString("select CODE from DELIVERYPOINT where CUSTOMER_ID = " + customer(200)));
		assertTrue(log().contains("Conversion succeeded for DeliveryPoint: 3 records."));
	}

	@Test
	public void t06Department() throws Exception {
		mgr.conversionDepartment(LISTENER);
		// Two departments for 100 and one for 200 give the 3 records in the log.
		assertEquals(2, queryLong("select count(*) from DEPARTMENT where DEPARTMENTNUMBER in (1, 2) and CUSTOMER_ID = " + customer(100)));
		assertEquals(1, queryLong("select count(*) from DEPARTMENT where DEPARTMENTNUMBER = 1 and CUSTOMER_ID = " + customer(200)));
		assertTrue(log().contains("Conversion succeeded for Department: 3 records."));
	}

	@Test
	public void t07DistributionPoint() throws Exception {
		mgr.conversionDistributionPoint(LISTENER);
		// Every point must lie on its customer's delivery point 01; v.CUSTOMER_ID = d.CUSTOMER_ID
		// keeps one customer's point from matching another's.
		String points = "select count(*) from DISTRIBUTIONPOINT p, DEPARTMENT d, DELIVERYPOINT v where d.DEPARTMENT_ID = p.DEPARTMENT_ID"
			+ " and v.DELIVERYPOINT_ID = p.DELIVERYPOINT_ID and v.CODE = '01' and v.CUSTOMER_ID = d.CUSTOMER_ID and ";
		assertEquals(2, queryLong(points + "d.DEPARTMENTNUMBER = 1 and p.DISTRIBUTIONPOINTNUMBER in (1, 2) and d.CUSTOMER_ID = " + customer(100)));
		assertEquals(1, queryLong(points + "d.DEPARTMENTNUMBER = 2 and p.DISTRIBUTIONPOINTNUMBER = 1 and d.CUSTOMER_ID = " + customer(100)));
		assertEquals(1, queryLong(points + "d.DEPARTMENTNUMBER = 1 and p.DISTRIBUTIONPOINTNUMBER = 1 and d.CUSTOMER_ID = " + customer(200)));
		// The 4 records are the 2 + 1 + 1 counted in the three checks above.
		assertTrue(log().contains("Conversion succeeded for DistributionPoint: 4 records."));
	}

	@Test
	public void t08NonBusinessDay() throws Exception {
		mgr.conversionNonBusinessDay(LISTENER);
		String days = "select listagg(to_char(NONBUSINESSDAY, 'YYYY-MM-DD'), ' ') within group (order by NONBUSINESSDAY) from NONBUSINESSDAY where ";
		// Days without a department belong to the whole customer; the three queries list 2 + 1 + 1
		// days, the 4 records in the log.
		assertEquals("2005-12-25 2005-12-26", queryString(days + "DEPARTMENT_ID is null and CUSTOMER_ID = " + customer(100)));
		assertEquals("2006-01-02", queryString(days + "DEPARTMENT_ID = (select DEPARTMENT_ID from DEPARTMENT where DEPARTMENTNUMBER = 2 and CUSTOMER_ID = " + customer(100) + ")"));
		// February 2006 has no 30th
		assertEquals("2006-02-27", queryString(days + "CUSTOMER_ID = " + customer(200)));
		String log = log();
		// Department 7 of customer 100 is unknown, so its day is logged and left out.
		assertTrue(log.contains("Failed to find in table Department CODE 7 CUSTOMERNUMBER 100"));
		assertTrue(log.contains("Conversion succeeded for NonBusinessDays: 4 records."));
	}

	@Test
	public void t09DeliveryScheme() throws Exception {
		mgr.conversionDeliveryScheme(LISTENER);
		// "1W1" and a scheme per week of every frequency above 1, of all lines
		assertEquals("1W1 2W0 2W1 3W0 3W1 3W2", queryString("select listagg(CODE, ' ') within group (order by CODE) from DELIVERYSCHEME"));
		assertTrue(log().contains("Conversion succeeded for DeliveryScheme: 6 records."));
	}

	@Test
	public void t10Route() throws Exception {
		mgr.conversionRoute(LISTENER);
		// Route 1 on day 1 keeps its description and start time 07:30; route 2 on day 2 has no end
		// time.
		assertEquals("North monday 07:30", queryString("select DESCRIPTION || ' ' || to_char(STARTTIME, 'HH24:MI') from ROUTE where ROUTENUMBER = 1 and DRIVINGDAY_ID = 1"));
		assertEquals(1, queryLong("select count(*) from ROUTE where ROUTENUMBER = 2 and DRIVINGDAY_ID = 2 and ENDTIME is null"));
		assertEquals(0, queryLong("select count(*) from ROUTE where ROUTENUMBER = 3"));
		String log = log();
		assertTrue(log.contains("BD-Based Route 3 not imported !"));
		// day ZZ is unknown: route 4 is passed over and the run goes on
		assertTrue(log.contains("Day not found. Route 4 not imported !"));
		// Routes 1 and 2 convert, while 3 and 4 are logged, which gives 2 of 4.
		assertTrue(log.contains("Conversion failed for Route with 2 from 4 records."));
	}

	@Test
	public void t11RouteStop() throws Exception {
		mgr.conversionRouteStop(LISTENER);
		// The joins require the contact person and the delivery point to belong to the stop's own
		// customer, and the stop to have a return route.
		String stop = "select count(*) from ROUTESTOP s, ROUTE r, ROUTE b, CONTACTPERSON c, DELIVERYPOINT d where r.ROUTE_ID = s.ROUTE_ID"
			+ " and b.ROUTE_ID = s.RETURNROUTE_ID and c.CONTACTPERSON_ID = s.CONTACTPERSON_ID and d.DELIVERYPOINT_ID = s.DELIVERYPOINT_ID"
			+ " and c.CUSTOMER_ID = s.CUSTOMER_ID and d.CUSTOMER_ID = s.CUSTOMER_ID and ";
		// Stop 1 of route 1 for customer 100 returns on route 2 and keeps 2 soil tickets and its
		// route list instruction.
		assertEquals(1, queryLong(stop + "r.ROUTENUMBER = 1 and s.STOPNUMBER = 1 and b.ROUTENUMBER = 2 and c.CONTACTPERSONNUMBER = 1 and d.CODE = '01'"
			+ " and s.SOILTICKETS = 2 and s.ROUTLISTINSTRUCTIONS = 'Ring the bell' and s.CUSTOMER_ID = " + customer(100)));
		// customer 200's own contact person 1 and delivery point 01, though 100 and a supplier have the same numbers
		assertEquals(1, queryLong(stop + "r.ROUTENUMBER = 2 and s.STOPNUMBER = 3 and c.CONTACTPERSONNUMBER = 1 and d.CODE = '01' and s.CUSTOMER_ID = " + customer(200)));
		// return route 5 is unknown: the stop returns on its own route
		assertEquals(1, queryLong(stop + "r.ROUTENUMBER = 2 and s.STOPNUMBER = 1 and b.ROUTENUMBER = 2 and d.CODE = '02' and s.CUSTOMER_ID = " + customer(100)));
		String log = log();
		assertTrue(log.contains("Failed to find ROUTE for RouteNumber 9!"));
		assertTrue(log.contains("Failed to find CUSTOMER for CustomerNumber 900!"));
		// a stop without a route number comes first and is passed over; the others still convert
		assertTrue(log.contains("Line with Route Nr null not imported !"));
		// Four of the eight stops convert; unknown route 9, unknown customer 900 and the stop
		// without a route number are among the failures logged.
		assertTrue(log.contains("Conversion failed for Route Stop with 4 from 8 records."));
	}

	@Test
	public void t12WeighingCategoryPerCustomer() throws Exception {
		mgr.conversionWeighingCategoryPerCustomer(LISTENER);
		String category = "select w.INVOICEMETHOD || ' ' || w.WEIGHTSOILED || ' ' || w.WEIGHTCLEAN from WEIGHINGCATEGPERCUSTOMER w, WEIGHINGCATEGORY c"
			+ " where c.WEIGHINGCATEGORY_ID = w.WEIGHINGCATEGORY_ID and c.CODE = ";
		// The three values are invoice method, weight soiled and weight clean, joined with spaces:
		// category 01 of customer 100 is invoice method 2, soiled weight only.
		assertEquals("2 1 0", queryString(category + "'01' and w.CUSTOMER_ID = " + customer(100)));
		assertEquals("3 0 1", queryString(category + "'02' and w.CUSTOMER_ID = " + customer(100)));
		assertEquals("1 1 0", queryString(category + "'01' and w.CUSTOMER_ID = " + customer(200)));
		// the kilogram price in 3 decimals from its mutation date, the old price a year before
		String price = "select listagg(to_char(p.STARTDATE, 'YYYY-MM-DD') || '=' || p.PRICE, ' ') within group (order by p.STARTDATE) from CUSTOMERWEIGHTPRICE p,"
			+ " WEIGHINGCATEGPERCUSTOMER w, WEIGHINGCATEGORY c where w.WEIGHINGCATEGPERCUSTOMER_ID = p.WEIGHINGCATEGPERCUSTOMER_ID"
			+ " and c.WEIGHINGCATEGORY_ID = w.WEIGHINGCATEGORY_ID and p.SOIL = 'Y' and c.CODE = '01' and w.CUSTOMER_ID = ";
		// Customer 100's soil kilogram price of category 01 has two rows, 1.1 from 2004-03-01 and
		// 1.235 from 2005-03-01.
		assertEquals("2004-03-01=1.1 2005-03-01=1.235", queryString(price + customer(100)));
		// The weighing discount of customer 100 is one list of price type 5, and its special
		// charge 01 has the new percentage -10.0.
		assertEquals(1, queryLong("select count(*) from DISCOUNTLISTPERCUSTOMER where PRICETYPE = 5 and CUSTOMER_ID = " + customer(100)));
		assertEquals("-10.0", queryString("select c.NEWPERCENTAGE from CUSTOMERSPECIALCHARGE c, SPECIALCHARGE s where s.SPECIALCHARGE_ID = c.SPECIALCHARGE_ID"
			+ " and s.CODE = '01' and c.CUSTOMER_ID = " + customer(100)));
		String log = log();
		assertTrue(log.contains("Failed to find in table WeighingCategory CODE 7."));
		// Weighing category 7 is unknown; the combined step and its product group part both fail
		// with 3 of 5.
		assertTrue(log.contains("Conversion failed for WeighingCategoryPerCustomer & ProductGroupPerCustomer with 3 from 5 records."));
		assertTrue(log.contains("Conversion failed for ProductGroupPerCustomer with 3 from 5 records."));
		assertTrue(log.contains("Conversion succeeded for CustomerWeightPrice: 4 records."));
		assertTrue(log.contains("Conversion succeeded for CustomerWeightDiscount: 1 records."));
	}

	@Test
	public void t13ProductListPerCustomer() throws Exception {
		mgr.conversionProductListPerCustomer(LISTENER);
		String list = "select to_char(l.DATEACTIVE, 'YYYY-MM-DD') || ' ' || to_char(l.DATEINACTIVE, 'YYYY-MM-DD') || ' ' || f.CODE || ' ' || l.BILLINGMETHOD"
			+ " from PRODUCTLISTPERCUSTOMER l, PRODUCT p, FINISHINGMETHOD f where p.PRODUCT_ID = l.PRODUCT_ID and f.FINISHINGMETHOD_ID = l.FINISHINGMETHOD_ID and p.CODE = ";
		// Product 000101 of customer 100 runs from 1985-01-01 to 2099-12-31, finishing method 001,
		// billing method 3.
		assertEquals("1985-01-01 2099-12-31 001 3", queryString(list + "'000101' and l.CUSTOMER_ID = " + customer(100)));
		// garment contracts: from the Monday of the start week to the Sunday of the end week
		assertEquals("2005-03-07 2099-12-31 001 3", queryString(list + "'G201001' and l.CUSTOMER_ID = " + customer(100)));
		// 2003-12-29 is a Monday and 2006-01-01 a Sunday.
		assertEquals("2003-12-29 2006-01-01 002 3", queryString(list + "'G201002' and l.CUSTOMER_ID = " + customer(100)));
		// a garment takes unique coding and the count settings of its parent article, not of the last article read
		String counting = "select l.CODEUNIQUELY || ' ' || l.CLEANCOUNT || ' ' || l.SOILCOUNTMETHOD from PRODUCTLISTPERCUSTOMER l, PRODUCT p where p.PRODUCT_ID = l.PRODUCT_ID and p.CODE = ";
		// The three values are code uniquely, clean count and soil count method.
		assertEquals("1 1 1", queryString(counting + "'000102' and l.CUSTOMER_ID = " + customer(200)));
		assertEquals("0 1 0", queryString(counting + "'000201' and l.CUSTOMER_ID = " + customer(100)));
		assertEquals("0 1 0", queryString(counting + "'G201001' and l.CUSTOMER_ID = " + customer(100)));
		String wash = "select listagg(to_char(w.STARTDATE, 'YYYY-MM-DD') || '=' || w.PRICE, ' ') within group (order by w.STARTDATE) from CUSTOMERWASHPRICE w,"
			+ " PRODUCTLISTPERCUSTOMER l, PRODUCT p where l.PRODUCTLISTPERCUSTOMER_ID = w.PRODUCTLISTPERCUSTOMER_ID and p.PRODUCT_ID = l.PRODUCT_ID and p.CODE = '000101' and l.CUSTOMER_ID = ";
		assertEquals("2004-03-01=1.1 2005-03-01=1.235", queryString(wash + customer(100)));
		assertEquals("0.457", queryString("select r.PRICE from CUSTOMERRENTPRICE r, PRODUCTLISTPERCUSTOMER l, PRODUCT p where l.PRODUCTLISTPERCUSTOMER_ID = r.PRODUCTLISTPERCUSTOMER_ID"
			+ " and p.PRODUCT_ID = l.PRODUCT_ID and p.CODE = 'G201001' and to_char(r.STARTDATE, 'YYYY-MM-DD') = '2005-03-07'"));
		// the sales price most sizes have
		assertEquals("45.678", queryString("select s.PRICE from CUSTOMERSALESPRICE s, PRODUCT p where p.PRODUCT_ID = s.PRODUCT_ID and p.CODE = 'G201001'"
			+ " and to_char(s.STARTDATE, 'YYYY-MM-DD') = '2005-06-01'"));
		// Only customers 100 and 200 have product list rows.
		assertEquals(0, queryLong("select count(*) from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID not in " + "(" + customer(100) + ", " + customer(200) + ")"));
		String log = log();
		// Product 901 is an emblem and is logged, not listed; product 777 is unknown for customer
		// 100.
		assertTrue(log.contains("Product 901 is an emblem; not imported as product list per customer!"));
		assertTrue(log.contains("Failed to find in table Product LEGACYPRODUCTCODE 777 for CUSTOMERNUMBER 100"));
		// Eight of twelve lines convert, and the price tables each report how many price rows they
		// wrote.
		assertTrue(log.contains("Conversion failed for ProductListPerCustomer with 8 from 12 records."));
		assertTrue(log.contains("Conversion succeeded for CustomerWashPrice: 7 records."));
		assertTrue(log.contains("Conversion succeeded for CustomerRentPrice: 6 records."));
		assertTrue(log.contains("Conversion succeeded for CustomerSalesPrice: 3 records."));
		assertTrue(log.contains("Conversion succeeded for CustomerReplacementPrice: 2 records."));
	}

	@Test
	public void t14StandardDelivery() throws Exception {
		mgr.conversionStandardDelivery(LISTENER);
		// The query joins a standard delivery line to its scheme, product and distribution point 1
		// of department 1; the value is start date, end date and scheme code.
		String line = "select to_char(l.DATEACTIVE, 'YYYY-MM-DD') || ' ' || to_char(l.DATEINACTIVE, 'YYYY-MM-DD') || ' ' || s.CODE"
			+ " from STANDARDDELIVERYLINE l, DELIVERYSCHEME s, PRODUCTLISTPERDISTRIBPOINT d, DISTRIBUTIONPOINT p, DEPARTMENT t, PRODUCT r"
			+ " where s.DELIVERYSCHEME_ID = l.DELIVERYSCHEME_ID and d.PRODUCTLISTPERDISTRIBPOINT_ID = l.PRODUCTLISTPERDISTRIBPOINT_ID"
			+ " and p.DISTRIBUTIONPOINT_ID = d.DISTRIBUTIONPOINT_ID and t.DEPARTMENT_ID = p.DEPARTMENT_ID and r.PRODUCT_ID = d.PRODUCT_ID"
			+ " and t.DEPARTMENTNUMBER = 1 and p.DISTRIBUTIONPOINTNUMBER = 1 and ";
		// an end past the system's last date is cut to it; every second week from week 11 of 2005
		assertEquals("2005-03-07 2099-12-31 1W1", queryString(line + "r.CODE = '000101' and t.CUSTOMER_ID = " + customer(100)));
		// 2005-03-14 is the Monday one week after 2005-03-07, and 2006-05-21 is a Sunday.
		assertEquals("2005-03-14 2006-05-21 2W1", queryString(line + "r.CODE = '000102' and t.CUSTOMER_ID = " + customer(100)));
		// a fractional article number takes the pack article
		// (customer 200's first header, with the unknown transport article 8, leaves no customer 100 id behind)
		assertEquals("2006-01-02 2099-12-31 2W1", queryString(line + "r.CODE = '000102' and t.CUSTOMER_ID = " + customer(200)));
		// every third week, from 2 weeks before the reference week 1 of 2001
		assertEquals("3W1", queryString("select s.CODE from STANDARDDELIVERYLINE l, DELIVERYSCHEME s where s.DELIVERYSCHEME_ID = l.DELIVERYSCHEME_ID"
			+ " and to_char(l.DATEACTIVE, 'YYYY-MM-DD') = '2000-12-18'"));
		// Customer 100's scheme 1W1 is delivered on day IDs 1, 3 and 4.
		assertEquals("1 3 4", queryString("select listagg(DAY_ID, ' ') within group (order by DAY_ID) from CUSTOMERDELIVERYSCHEME c, DELIVERYSCHEME s"
			+ " where s.DELIVERYSCHEME_ID = c.DELIVERYSCHEME_ID and s.CODE = '1W1' and c.CUSTOMER_ID = " + customer(100)));
		// the Monday scheme of customer 100 goes to its stop on the Monday route
		assertEquals(1, queryLong("select count(*) from DELIVERYSCHEMESPERSTOP d, ROUTESTOP s, ROUTE r where s.ROUTESTOP_ID = d.ROUTESTOP_ID"
			+ " and r.ROUTE_ID = s.ROUTE_ID and r.ROUTENUMBER = 1 and d.DAY_ID = 1 and d.CUSTOMER_ID = " + customer(100)));
		// department 2 of customer 100 (transport article 9 unknown) gets a header with the default transport article
		assertEquals("011", queryString("select a.CODE from STANDARDDELIVERY s, TRANSPORTARTICLE a, DISTRIBUTIONPOINT p, DEPARTMENT t where a.TRANSPORTARTICLE_ID = s.TRANSPORTARTICLE_ID"
			+ " and p.DISTRIBUTIONPOINT_ID = s.DISTRIBUTIONPOINT_ID and t.DEPARTMENT_ID = p.DEPARTMENT_ID and t.DEPARTMENTNUMBER = 2 and t.CUSTOMER_ID = " + customer(100)));
		String log = log();
		assertTrue(log.contains("Standard delivery header for customer/department/distribution point 100/1/1 with sequence number 2 not imported."));
		assertTrue(log.contains("Failed to find TRANSPORTARTICLE record for CustomerNumber 9"));
		assertTrue(log.contains("Failed to find in table Product LEGACYPRODUCTCODE 777"));
		assertTrue(log.contains("Failed to find TRANSPORTARTICLE record for CustomerNumber 8"));
		assertTrue(log.contains("Conversion failed for StandardDelivery with 3 from 7 records."));
		assertTrue(log.contains("Conversion failed for Standard DeliveryLine with 5 from 6 records."));
	}

	@Test
	public void t15RentalQtyAdjustment() throws Exception {
		mgr.conversionRentalQtyAdjustment(LISTENER);
		// on the last distribution point of the last department; without a change date the Monday of the week
		String adjustments = "select listagg(to_char(a.ADJUSTMENTDATE, 'YYYY-MM-DD') || '=' || a.QUANTITY || '/' || r.CODE, ' ') within group (order by a.ADJUSTMENTDATE)"
			+ " from RENTALQTYADJUSTMENT a, REASONCODE r, PRODUCTLISTPERDISTRIBPOINT d, DISTRIBUTIONPOINT p, DEPARTMENT t where r.REASONCODE_ID = a.REASONCODE_ID"
			+ " and d.PRODUCTLISTPERDISTRIBPOINT_ID = a.PRODUCTLISTPERDISTRIBPOINT_ID and p.DISTRIBUTIONPOINT_ID = d.DISTRIBUTIONPOINT_ID and t.DEPARTMENT_ID = p.DEPARTMENT_ID"
			+ " and t.DEPARTMENTNUMBER = 2 and t.CUSTOMER_ID = ";
		// Customer 100 has two adjustments: +5 with reason 01001 on 2005-03-08 and -2 with reason
		// 01012 on 2005-03-21, a Monday.
		assertEquals("2005-03-08=5/01001 2005-03-21=-2/01012", queryString(adjustments + customer(100)));
		// The total of 2 equals the two rows above, so no other customer has adjustments.
		assertEquals(2, queryLong("select count(*) from RENTALQTYADJUSTMENT"));
		String log = log();
		assertTrue(log.contains("Failed to find customer 400"));
		assertTrue(log.contains("Failed to find product with productlegacycode 777"));
		// Customer 400 and product 777 are unknown, leaving 2 of 4.
		assertTrue(log.contains("Conversion failed for RentalQtyAdjustment with 2 from 4 records."));
	}

	@Test
	public void t16CustomerRepairPrice() throws Exception {
		mgr.conversionCustomerRepairPrice(LISTENER);
		String price = "select p.PRICE || ' ' || p.PRICEPERMINUTE || ' ' || to_char(p.STARTDATE, 'YYYY-MM-DD') from CUSTOMERREPAIRPRICE p, REPAIRTYPE t"
			+ " where t.REPAIRTYPE_ID = p.REPAIRTYPE_ID and p.CUSTOMER_ID = " + customer(100) + " and t.CODE = ";
		// The three values are price, price per minute and start date; repair type codes carry the
		// business unit "01" in front.
		assertEquals("2.346 0.5 2001-01-01", queryString(price + "'010001'"));
		assertEquals("4.0 1.0 2001-01-01", queryString(price + "'010002'"));
		// The repair prices hang on one price list of type 6 at priority 1 for customer 100.
		assertEquals(1, queryLong("select count(*) from PRICELISTPERCUSTOMER where PRICETYPE = 6 and PRIORITY = 1 and CUSTOMER_ID = " + customer(100)));
		String log = log();
		assertTrue(log.contains("Failed to find in REPAIRTYPE table repair type with CODE 9."));
		assertTrue(log.contains("Failed to find in CUSTOMER table CUSTOMERNUMBER 400."));
		// Repair type 9 and customer 400 are unknown, so 2 of 4 convert.
		assertTrue(log.contains("Conversion failed for Customer Repair Price with 2 from 4 records."));
	}

	@Test
	public void t17NormStockLevel() throws Exception {
		mgr.conversionNormStockLevel(LISTENER);
		// The count sequence of the norm rows is checked on department 1, ordering method 1.
		String norm = "select d.COUNTSEQUENCE from PRODUCTLISTPERDISTRIBPOINT d, DISTRIBUTIONPOINT p, DEPARTMENT t, PRODUCT r where p.DISTRIBUTIONPOINT_ID = d.DISTRIBUTIONPOINT_ID"
			+ " and t.DEPARTMENT_ID = p.DEPARTMENT_ID and r.PRODUCT_ID = d.PRODUCT_ID and d.ORDERINGMETHOD = 1 and t.DEPARTMENTNUMBER = 1 and ";
		// 000101 comes first and 000102 second for customer 100, and 000101 is first for customer
		// 200.
		assertEquals(1, queryLong(norm + "r.CODE = '000101' and t.CUSTOMER_ID = " + customer(100)));
		assertEquals(2, queryLong(norm + "r.CODE = '000102' and t.CUSTOMER_ID = " + customer(100)));
		assertEquals(1, queryLong(norm + "r.CODE = '000101' and t.CUSTOMER_ID = " + customer(200)));
		String log = log();
		assertTrue(log.contains("Failed to find DEPARTMENT 7 for CustomerNumber 100"));
		assertTrue(log.contains("Failed to find in table Product LEGACYPRODUCTCODE 777"));
		// Department 7 of customer 100 and product 777 are unknown, so 3 of 6 convert.
		assertTrue(log.contains("Conversion failed for NormStockLevel with 3 from 6 records."));
	}

	@Test
	public void t18StockCountSchedule() throws Exception {
		mgr.conversionStockCountSchedule(LISTENER);
		// listagg orders the departments by their sequence number in the schedule, so "1 2" also
		// checks their order.
		String departments = "select listagg(t.DEPARTMENTNUMBER, ' ') within group (order by d.SEQUENCENUMBER) from STOCKCOUNTSCHEDULE s, STOCKCOUNTSCHEDULEDEPT d,"
			+ " DEPARTMENT t where d.STOCKCOUNTSCHEDULE_ID = s.STOCKCOUNTSCHEDULE_ID and t.DEPARTMENT_ID = d.DEPARTMENT_ID and s.CUSTOMER_ID = ";
		assertEquals("1 2", queryString(departments + customer(100) + " and s.CODE = '1'"));
		assertEquals("1", queryString(departments + customer(100) + " and s.CODE = '3'"));
		assertEquals("1", queryString(departments + customer(200) + " and s.CODE = '2'"));
		// Customer 200 has exactly one schedule, the one with code 2.
		assertEquals(1, queryLong("select count(*) from STOCKCOUNTSCHEDULE where CUSTOMER_ID = " + customer(200)));
		// the last record's customer 400 is unknown: no schedule for its day 5, under any customer
		assertEquals(0, queryLong("select count(*) from STOCKCOUNTSCHEDULE where CODE = '5'"));
		String log = log();
		assertTrue(log.contains("Failed to find DEPARTMENT 7 for CustomerNumber 100"));
		// Department 7 of customer 100 is logged as unknown, and the stock count routes report 3
		// records.
		assertTrue(log.contains("Conversion succeeded for StockCountRoute: 3 records."));
	}
}
