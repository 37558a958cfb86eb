/*
 * Converts legacy customer records, read from a set of keyed Btrieve files, into Customer objects
 * that are stored through EnhancedConversionMgr inside a single transaction.
 * convertCustomerFromBtrieve first resolves or creates the default reference rows (plant, sales
 * area, country, currency, language, layouts, quality grades, service team, payment terms, invoice
 * appendixes, special charges). It then opens the main customer file and its companion files, and
 * walks the main file in key order from the minimum to the maximum customer number. For each
 * record it merges data looked up by the same customer number in the companion files, and commits
 * once that customer is written. Debtor links whose debtor customer is not stored yet are queued
 * and resolved in a second pass after the loop. The file managers, the existence flags, the
 * progress bar, the counters and the stop flag are static fields shared by the methods, so one
 * run's state is visible to the next run until it is reset.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MarketSegment;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.customer.SalesArea;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.ServiceTeam;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.IPDInvoiceAppendix;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDPaymentTerms;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.plant.IPDServiceTeam;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds only static state and static methods, so every call to convertCustomerFromBtrieve works on
 * the same fields; the method resets the per-run fields at its start.
 */
public class ConversionCustomer
{
	
	/**
	 * Cached Class objects for the persistence delegate interfaces; the conditional expressions in
	 * the delegate setup fill each one on first use, so Class.forName runs at most once per
	 * interface for the class's lifetime.
	 */
	static Class classIPDServiceTeam;
	static Class classIPDPaymentTerms;
	static Class classIPDInvoiceAppendix;
	static Class classIPDAddress;

	/**
	 * Rethrows a checked ClassNotFoundException as NoClassDefFoundError, which is an Error and
	 * therefore passes through the catch (Exception) blocks around the delegate setup instead of
	 * being logged there.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Set from the caller's listener at the start of each run; incrementProgressBar and the
	 * max-value setup use it, and it stays null until the first run assigns it.
	 */
	private static IProgressBarListener progressBar;
	private static LogFile log = LogFile.getInstance();
	/**
	 * Reset to zero at the start of each run; itemsTotal counts every record the loop visits,
	 * including skipped ones, while itemsConverted counts only customers whose transaction
	 * committed. Both are reported through log.end.
	 */
	private static int itemsConverted;
	private static int itemsTotal;
	
	/**
	 * dm reads the main customer file; the others are companion files read by key for the current
	 * customer. closeFiles closes the first ten without a check, so it must only run after all ten
	 * have been constructed.
	 */
	private static BtrieveDataManager dm;
	private static BtrieveDataManager dm_H88;
	private static BtrieveDataManager dm_AVR;
	private static BtrieveDataManager dm_C51;
	private static BtrieveDataManager dm_I17;
	private static BtrieveDataManager dm_DAR;
	private static BtrieveDataManager dm_E28;
	private static BtrieveDataManager dm_B63;
	private static BtrieveDataManager dm_A54;
	private static BtrieveDataManager dm_A17;
	private static BtrieveDataManager dm_E38;
	private static BtrieveDataManager dm_B21;	
	private static BtrieveDataManager dm_B17;
	/**
	 * These three files are optional. The flags are set true at the start of each run and are
	 * cleared only when the file fails to open. closeFiles and the per-customer lookups check
	 * them, so a missing file means defaults are used instead of aborting.
	 */
	private static boolean exists_B21 = true;
	private static boolean exists_B17 = true;
	private static boolean exists_E38 = true;
    /**
     * Persistence delegates obtained once per run for the current session; importInvoiceAppendixes
     * uses pdInvoiceAppendix, so it has to run after these are assigned.
     */
    private static IPDInvoiceAppendix pdInvoiceAppendix;
    private static IPDAddress pdAddress;
	private static IPDPaymentTerms pdPaymentTerms;
	private static IPDServiceTeam pdServiceTeam;
    /**
     * Taken from ConversionMgr at the start of each run. The code treats an
     * ExhaustedResultSetException from its getFirstID and getIDByCode lookups as "no matching row"
     * and usually falls back to a default or creates the row.
     */
    private static IHelperMgr helperMgr;

	/**
	 * Status of the current customer's B21 read, with -1 meaning not read. It is set in the B21
	 * block and checked again when the payment type is derived, where the B21 record read earlier
	 * is reused, so no other B21 read may happen between those two points.
	 */
	private static int statB21    = -1;
	/**
	 * Set by incrementProgressBar when the listener throws; the main loop tests it in its
	 * condition and the code after the loop returns early when it is set.
	 */
	private static boolean stoppedByUser = false;
	

	/**
	 * A RemoteException from the listener means the user cancelled. The log is closed here and
	 * a flag is set that ends the conversion loop.
	 */
	public static void incrementProgressBar() {	
		try {	
			progressBar.increment();
		} catch(RemoteException re) {
			stoppedByUser = true;
			log.addMessage("Conversion stopped by the user.");
			// The log is ended here with the counts so far, so the code after the loop only closes
			// the files and returns, without ending the log a second time.
			log.end(itemsConverted, itemsTotal);
		}
	}

	/**
	 * Called on the early-stop path, on a user stop, and before the second pass. The three
	 * optional files are closed only if their flag shows they were opened.
	 */
	public static void closeFiles() {
		dm.closeFile();
		dm_H88.closeFile();
		dm_AVR.closeFile();
		dm_C51.closeFile();
		dm_I17.closeFile();
		dm_DAR.closeFile();
		dm_E28.closeFile();
		dm_B63.closeFile();
		dm_A54.closeFile();
		dm_A17.closeFile();
		if (exists_E38) dm_E38.closeFile();
		if (exists_B21) dm_B21.closeFile();
		if (exists_B17) dm_B17.closeFile();
	}
	
	/**
	 * Runs one full customer conversion and returns nothing. Fatal setup failures are reported by
	 * setting ConversionMgr.exitOnError and returning, while per-customer failures are logged and
	 * the loop moves on to the next record.
	 */
	public static void convertCustomerFromBtrieve(IProgressBarListener myProgressBar)
	{
		itemsConverted = 0;		
		itemsTotal = 0; 
		Transaction trans = null;
		Session session = null;		
		// keep the progress bar
		progressBar = myProgressBar;
		// The static flags keep their values from a previous run, so without this reset a file
		// that was missing in an earlier run would be skipped in this one even if it now exists.
		stoppedByUser = false;
		exists_B21 = exists_B17 = exists_E38 = true;
		helperMgr = ConversionMgr.getHelperMgr();
		IPlantMgr plantMgr = ConversionMgr.getPlantMgr();	
		// The returned manager is not kept in this method.
		ConversionMgr.getCustomerMgr();	
		EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();

		String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
		String buPrefixPrice       = ConversionMgr.getConversionSettings().getPriceListPrefix();        
		String buPrefixMarketSegment  = ConversionMgr.getConversionSettings().getMarketSegmentPrefix();
		String buPrefixCommMeth       = ConversionMgr.getConversionSettings().getCommunicationMethodPrefix();
		int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
		int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
		int convNoOfDecimals  = ConversionMgr.getConversionSettings().getNumberOfDecimalsForPrice();

		// A maximum of 0 means no upper limit; 999999 is the largest number that fits the
		// six-character customer key used below.
		if (maxCustomerNumber==0) {
			maxCustomerNumber = 999999;
		}
		
		// Languages to which the description is inserted
		Language lang1 = ConversionMgr.getLanguage1();
		Language lang2 = ConversionMgr.getLanguage2();

		String errorMessage = "";

		int itemsConvertedPrice = 0;
		int itemsTotalPrice = 0;
		
		Integer customerNumber_long = new Integer(0);
		Integer debtorNumber_long = new Integer(0);
		Double dateactive = null;
		Integer btrieveCountryCode = new Integer(0);

		long id = 0;
		long address_id = 0;
		long communicationmethod_id = 0;
		
		Currency defaultCurrency = null;
		Country defaultCountry = null;
		Language defaultLanguage = null;
		MarketSegment defaultMarketSegment = null;
		CommunicationMethod communicationMethod = new CommunicationMethod(communicationmethod_id);
		CommunicationMethod defaultCommunicationMethod = null;
		SalesArea salesArea = null;
		BusinessUnit defaultBusinessUnit;
		
		// Find default Layouts
		FormLayout deliveryNoteLayout = null;
		FormLayout consignmentNoteLayout = null;
		FormLayout invoiceLayout = null;
		FormLayout statementLayout = null;
		
		// Find default ResidualValue Scheme
		ResidualValueScheme residualValueScheme = null;
		
		// Find default QualityGrades
		QualityGrade newQualityGrade = null;
		QualityGrade usedQualityGrade = null;

		// Find default ServiceTeam - this is taken the first one in table
		ServiceTeam serviceTeam = null;
		
		// Find PriceListPerCustomer 
		long generalSalesPriceListID = 0;
		long generalReplacementPriceListID = 0;
		// -1 marks a general price list that was not found. The "..." starting value differs from
		// any prefixed, padded code, so the first customer that has a price table always triggers
		// the lookup.
		long generalWashPriceListID = -1; 
		String washPriceCode = null;
		String washPriceCodePrevious = "...";
		String washPriceCodePrint = null;
		boolean preferGeneralWashPrice = true;
		// Both objects are reused for every customer; only the customer is replaced before each
		// call to updatePriceListPerCustomer.
		PriceListPerCustomer priceListPerCustomer = new PriceListPerCustomer();
		GeneralPriceList generalPriceList = new GeneralPriceList();
		
		// Find default payment terms
		PaymentTerms defaultPaymentTerm;

		// Find InvoiceFrequency
		InvoiceFrequency invoiceFrequency = new InvoiceFrequency();
		String invoiceFrequencyCode = "";

		// Find MarketSegment
		MarketSegment marketSegment = new MarketSegment();	

		// Find MasterAccount
		MasterAccount masterAccount = new MasterAccount();	

		// Find Debtor
		Debtor debtor = new Debtor();	

		// Find Country
		Country country = new Country();

		// Find currency
		Currency currency = new Currency();
		
		// Find language
		Language language = new Language();
		String legacyLanguageCode = "";
		Integer btrieveLanguageNumber = new Integer(0);
		
		// CommunicationMethod 
		String currencyCode = "";
		String countryCode = "";
		Integer communicationMethodCode = new Integer(0);

		// Help variables
		java.util.Date utilDate = null;
		// The sentinel values never match a real code, so the first customer always performs the
		// country, currency and communication method lookups instead of reusing cached IDs.
		String previousCountryCode = "ZZZZ";
		String previousCurrencyCode = "ZZZZ";
		Integer previousCommunicationMethodCode = new Integer(-1);
		String printConsignmentNoteYN = null;
		String auxString = null;
		
		// From C51 file
		String articleClassSplit = "";
		String VATcalc = "";
		double minimumInvoiceAmount = 0.0;
		int invoiceCopies = 0;

		// A17 file
		double a17discount = 0.0;
		/// DAR file
		String consolidatedInvoice = "";
		/// Cluster
		String plantCode;
		
	
		// Each element is a two-element list of customer number and debtor number, queued when the
		// debtor customer could not be found while converting.
		ArrayList secondImportData = new ArrayList();
		log.start("Customer");
	   		
		try
		{		
			try		
			{
			// The transaction is keyed by the session user's object ID. If this fails the method
			// returns, and the outer finally then releases a null transaction.
			session = helperMgr.getSession();
			
			try {
				trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
			} catch (Exception e) {
				log.addMessage(e, "Session could not be retrieved." );
				ConversionMgr.exitOnError = true;
				return ;
			}
			
			try	{
				// Each delegate is looked up by its interface Class and the session; any failure
				// here stops the run with exitOnError set.
				pdAddress = (IPDAddress)PDProvider.getInstance().getPersistenceDelegate((classIPDAddress == null) ? (classIPDAddress = classForName("obvatia.dal.customer.IPDAddress")) : classIPDAddress, session);
				pdInvoiceAppendix = (IPDInvoiceAppendix)PDProvider.getInstance().getPersistenceDelegate((classIPDInvoiceAppendix == null) ? (classIPDInvoiceAppendix = classForName("obvatia.dal.billing.IPDInvoiceAppendix")) : classIPDInvoiceAppendix, session);
				pdPaymentTerms = (IPDPaymentTerms)PDProvider.getInstance().getPersistenceDelegate((classIPDPaymentTerms == null) ? (classIPDPaymentTerms = classForName("obvatia.dal.customer.IPDPaymentTerms")) : classIPDPaymentTerms, session);
				pdServiceTeam = (IPDServiceTeam)PDProvider.getInstance().getPersistenceDelegate((classIPDServiceTeam == null) ? (classIPDServiceTeam = classForName("obvatia.dal.plant.IPDServiceTeam")) : classIPDServiceTeam, session);
			} catch (Exception e) {
				log.addMessage(e, "Persistence delegate could not be initialized!");
				log.end(0, 0);
				ConversionMgr.exitOnError = true;
				return ;
			}

			// Paired with closeCustomerStatements in the finally block, which runs on every return
			// after this point.
			eConversionMgr.prepareCustomerStatements(trans);
			

			// Setup block: errorMessage is set before each lookup, so the single catch below logs
			// which step failed. Any exception here ends the run.
			try {
				// PLANT
				long plantID = helperMgr.getFirstID(trans, "PLANT", "PLANT_ID");
				Plant plant = (Plant)plantMgr.getPlant(plantID);				 
				plantCode = plant.getCode();

				// SALESAREA
				errorMessage = "Failed to find a record in SALESAREA ! ";
				id = helperMgr.getFirstID(trans, "SALESAREA", "SALESAREA_ID");
				salesArea = new SalesArea(id);
				
				// DEFAULT BUSINESSUNIT
				defaultBusinessUnit = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
				
				// DEFAULT COUNTRY
				errorMessage = "Failed to find default Country";
				id = helperMgr.getFirstID(trans, "COUNTRY", "COUNTRY_ID");
				defaultCountry = new Country(id);
				
				// DEFAULT CURRENCY
				errorMessage = "Failed to find default Currency";
				id = helperMgr.getFirstID(trans, "CURRENCY", "CURRENCY_ID");
				defaultCurrency = new Currency(id);
			
				// DEFAULT LANGUAGE
				errorMessage = "Failed to find a record in table Languages!";
				id = helperMgr.getFirstID(trans, "LANGUAGES", "LANGUAGE_ID");
				defaultLanguage = new Language(id);

				// DEFAULT COMMUNICATIONMETHOD
				errorMessage = "Failed to find in table CommunicationMethod CODE - ";
				// The default communication method has the configured prefix followed by "-"; it
				// is used when a customer's method code has no matching row.
				id = helperMgr.getIDByCode(trans, "COMMUNICATIONMETHOD", "CODE", "COMMUNICATIONMETHOD_ID", buPrefixCommMeth+"-"); 
				defaultCommunicationMethod = new CommunicationMethod(id);
				
				// DEFAULT MARKETSEGMENT
				errorMessage = "Failed to find in table MarketSegment CODE 99 ";
				// Market segment prefix plus "99" is the fallback segment for customers whose
				// class code has no matching row.
				id = helperMgr.getIDByCode(trans, "MARKETSEGMENT", "CODE", "MARKETSEGMENT_ID", buPrefixMarketSegment+Integer.toString(99));
				defaultMarketSegment = new MarketSegment(id);

				// DELIVERYNOTE FORMLAYOUT
				errorMessage = "Failed to find in table FormLayout CODE 1, TYPE  DN";
				// This overload takes the table, the ID column, then code column and value pairs,
				// so here it matches both CODE = 1 and FORMTYPE = DN. The shorter overload takes
				// the table, the code column, the ID column and one value.
				id = helperMgr.getIDByCode(trans, "FORMLAYOUT", "FORMLAYOUT_ID", "CODE", "1", "FORMTYPE", "DN");
				deliveryNoteLayout = new FormLayout(id);
			
				// CONSIGNMENTNOTE FORMLAYOUT 
				errorMessage = "Failed to find in table FormLayout CODE 1, TYPE CN";
				id = helperMgr.getIDByCode(trans, "FORMLAYOUT", "FORMLAYOUT_ID", "CODE", "1", "FORMTYPE", "CN");
				consignmentNoteLayout = new FormLayout(id);

				// INVOICELAYOUT FORMLAYOUT
				errorMessage = "Failed to find in table FormLayout CODE 1, TYPE IN";
				id = helperMgr.getIDByCode(trans, "FORMLAYOUT", "FORMLAYOUT_ID", "CODE", "1", "FORMTYPE", "IN");
				invoiceLayout = new FormLayout(id);

				// STATEMENTLAYOUT FORMLAYOUT
				errorMessage = "Failed to find in table FormLayout CODE 1, TYPE ST";
				id = helperMgr.getIDByCode(trans, "FORMLAYOUT", "FORMLAYOUT_ID", "CODE", "1", "FORMTYPE", "ST");
				statementLayout = new FormLayout(id);
				
				// RESIDUALVALUESCHEME
				errorMessage = "Failed to find in table ResidualValueScheme CODE 0.";
				id = helperMgr.getIDByCode(trans, "RESIDUALVALUESCHEME", "CODE", "RESIDUALVALUESCHEME_ID", "0");
				residualValueScheme = new ResidualValueScheme(id);
				
				// QualityGrade N
				errorMessage = "Failed to find in table QualityGrade CODE N.";
				id = helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "N");
				newQualityGrade = new QualityGrade(id);

				// QualityGrade U
				errorMessage = "Failed to find in table QualityGrade CODE U.";
				id = helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "U");
				usedQualityGrade = new QualityGrade(id);

				// ServiceTeam
				try {
					errorMessage = "Failed to find Service Team.";
					id = helperMgr.getFirstID(trans, "SERVICETEAM", "SERVICETEAM_ID");
					serviceTeam = new ServiceTeam(id);
				} catch (ExhaustedResultSetException erse) {
					errorMessage = "Failed to insert ServiceTeam with CODE " + plant.getCode();
					serviceTeam = new ServiceTeam();
					serviceTeam.setCode(plant.getCode());
					serviceTeam.setDescription("-");
					serviceTeam.setPlant(plant);
					pdServiceTeam.createInfo(trans, serviceTeam);
				
					trans.commit();
				}
	
				// PriceListPerCustomer
				errorMessage = "Failed to find replacement general price list CODE -.";
				// One replacement price list, code "-" with price type 3, is shared by every
				// customer and passed to updatePriceListPerCustomer.
				generalReplacementPriceListID = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID", 
					"CODE", "-" , "PRICETYPE", Integer.toString(3));	

				// Payment terms
				defaultPaymentTerm = new PaymentTerms();
				errorMessage = "Failed to find in table PAYMENTTERMS CODE 'STD'";
				// A missing STD payment term is created as the active default with a description
				// in the first language only, and committed before any customer's billing info
				// refers to it.
				try {
					id = helperMgr.getIDByCode(trans, "PAYMENTTERMS", "CODE", "PAYMENTTERMS_ID", "STD");
					defaultPaymentTerm.setID(id);	
				} catch (ExhaustedResultSetException erse) {
					defaultPaymentTerm.setCode("STD");
					defaultPaymentTerm.setDefaultPaymentTerm(true);
					defaultPaymentTerm.setActive(true);
					DescriptionObject doDescr = new DescriptionObject();
					doDescr.setLanguage(lang1);
					doDescr.setDescription("Standard payment terms");
					doDescr.setDbFlag('I');
					defaultPaymentTerm.addDescription(doDescr);
					pdPaymentTerms.createInfo(trans, defaultPaymentTerm);

					trans.commit();
				}
				errorMessage = "Failed to find in table PAYMENTTERMS CODE 'STD'";

				// InvoiceAppendix
				importInvoiceAppendixes(trans);
			
			} catch (Exception e) {
				log.addMessage(e, errorMessage );
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			// Failing to open a required file sets this flag but the remaining files are still
			// opened, so every failing file is logged before the check that aborts the run.
			boolean stopConversion = false;

			/*** open files ***/
			try {
				// A constructor failure on a required file returns at once, while a nonzero open
				// status is only logged and handled later through stopConversion.
				dm = new BtrieveDataManager (btrieveDictionartLoc, "Customer", "sta_rel.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table."); 
				log.end();
				ConversionMgr.exitOnError = true;
				return	;
			}

			// Key 0 is the primary key; it is set again before positioning on the minimum customer
			// number.
			dm.setKeyNumber(0);  // primary key

			try {
				dm_I17 = new BtrieveDataManager (btrieveDictionartLoc, "Add Customer GRS", "I17_brel.xtr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			int status = dm_I17.openFile();
			if (status != 0)
			{
				log.addMessage("I17_BREL cannot be opened. Status "+status);
				stopConversion = true;
			}
			
			try {
				dm_C51 = new BtrieveDataManager (btrieveDictionartLoc, "Additional Customer", "C51_arel.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_C51.openFile();
			if (status != 0)
			{
				log.addMessage("C51_AREL cannot be opened. Status "+status);
				stopConversion = true;
			}			
			
			try {
				dm_DAR = new BtrieveDataManager (btrieveDictionartLoc, "Add customer 3", "dri_dar.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_DAR.openFile();
			if (status != 0)
			{
				log.addMessage("DRI_DAR cannot be opened. Status "+status);
				stopConversion = true;
			}
			
			try {
				dm_A54 = new BtrieveDataManager (btrieveDictionartLoc, "Add Customer 7", "A54_brel.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_A54.openFile();
			if (status != 0)
			{
				log.addMessage("A54_BREL cannot be opened. Status "+status);
				stopConversion = true;
			}
			
			try {
				dm_E28 = new BtrieveDataManager (btrieveDictionartLoc, "Countries", "E28LAND.XTR");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_E28.openFile();
			if (status != 0)
			{
				log.addMessage("E28_LAND cannot be opened. Status "+status);
				stopConversion = true;
			}
						
			try {
				dm_AVR = new BtrieveDataManager (btrieveDictionartLoc, "Add customer 5", "wis_avr.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_AVR.openFile();
			if (status != 0)
			{
				log.addMessage("WIS_AVR cannot be opened. Status " + status);
				stopConversion = true;
			}
			
			
			try {
				dm_H88 = new BtrieveDataManager (btrieveDictionartLoc, "Customer 3", "h88_arel.xtr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_H88.openFile();
			if (status != 0)
			{
				log.addMessage("H88_AREL cannot be opened. Status "+status);
				stopConversion = true;
			}
			
			
			try {
				dm_B63 = new BtrieveDataManager (btrieveDictionartLoc, "Language", "b63_taal.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_B63.openFile();
			if (status != 0)
			{
				log.addMessage("B63_TAAL cannot be opened. Status "+status);
				stopConversion = true;
			}
			
			
			try {
				dm_A17 = new BtrieveDataManager (btrieveDictionartLoc, "Add Customer 2", "a17_havr.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Customer table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dm_A17.openFile();
			if (status != 0)
			{
				log.addMessage("A17_HAVR cannot be opened. Status "+status);
				stopConversion = true;
			}
			
			
			// The optional files construct and open without a return. A construction failure is
			// logged and clears the file's flag, so openFile is not called and defaults are used.
			try {
				dm_B21 = new BtrieveDataManager (btrieveDictionartLoc, "Add customer 4", "B21_apwr.btr");
			} catch (Exception e) {
				log.addMessage(e, "B21_apwr.btr not found.");
				exists_B21 = false;
			}
			status = exists_B21 ? dm_B21.openFile() : 0;
			if (status != 0)
			{
				log.addMessage("B21_apwr cannot be opened. Status "+status);
				exists_B21 = false;
			}
			
			
			try {
				dm_B17 = new BtrieveDataManager (btrieveDictionartLoc, "VAT number", "B17_btwn.btr");
			} catch (Exception e) {
				log.addMessage(e, "B17_btwn.btr not found.");
				exists_B17 = false;
			}
			status = exists_B17 ? dm_B17.openFile() : 0;
			if (status != 0)
			{
				log.addMessage("B17_btwn cannot be opened. Status "+status);
				exists_B17 = false;
			}
			
			
			try {
				dm_E38 = new BtrieveDataManager (btrieveDictionartLoc, "Cluster line", "E38_klur.xtr");
			} catch (Exception e) {
				log.addMessage(e, "E38_klur.xtr not found.");
				exists_E38 = false;
			}
			status = exists_E38 ? dm_E38.openFile() : 0;
			if (status != 0)
			{
				log.addMessage("E38_klur cannot be opened. Status "+status);
				exists_E38 = false;
			}
			
			// The main customer file is opened last, after all companion files.
			int status_REL = 0;
			status_REL = dm.openFile();
			if (status_REL != 0)
			{
				log.addMessage("STA_REL cannot be opened. Status "+status_REL);
				stopConversion = true;
			}
		
			
			// SpecialCharges and discount		
			long idSCDiscount = 0;
			long idSCAdmin = 0;
			try {
				// A missing DISCNT charge is created as a percentage charge (fixed amount off)
				// with frequency 3, a fixed start date, and descriptions in the first and, if
				// configured, the second language.
				idSCDiscount = helperMgr.getIDByCode(trans, "SPECIALCHARGE", "CODE", "SPECIALCHARGE_ID", "DISCNT"); 
			} catch (ExhaustedResultSetException erse) {
				SpecialCharge scDiscount = new SpecialCharge();
				scDiscount.setCode("DISCNT");
				scDiscount.setFixedAmount(false);
				scDiscount.setFrequency(3);
				scDiscount.setStartDate(java.sql.Date.valueOf("2002-01-01"));
				DescriptionObject doDescr1 = new DescriptionObject();
				doDescr1.setLanguage(lang1);
				doDescr1.setDbFlag('I');
				doDescr1.setDescription("Total Invoice Discount");
				scDiscount.addDescription(doDescr1);
				if (lang2 != null)
				{
					DescriptionObject doDescr2 = new DescriptionObject();
					doDescr2.setLanguage(lang2);
					doDescr2.setDbFlag('I');
					doDescr2.setDescription("Total Invoice Discount");
					scDiscount.addDescription(doDescr2);
				}
				
				try {
					idSCDiscount = eConversionMgr.addSpecialCharge(trans, scDiscount);
				} catch (Exception esc) {
					ExceptionHandlerServer.handle(esc, Locale.getDefault());
					log.addMessage(esc, "Failed to insert in table SpecialCharge CODE DISCNT ");			
				}			
			} catch (Exception e1) {
				ExceptionHandlerServer.handle(e1, Locale.getDefault());
				log.addMessage(e1, "Failed to find SpecialCharge with CODE DISCNT ");
			}
						
			try {
				// ADMIN is handled the same way as DISCNT: looked up by code, created with the
				// same settings if absent, with the insert failure logged without stopping.
				idSCAdmin = helperMgr.getIDByCode(trans, "SPECIALCHARGE", "CODE", "SPECIALCHARGE_ID", "ADMIN");
			} catch (ExhaustedResultSetException erse) {
				SpecialCharge scAdmin = new SpecialCharge();
				scAdmin.setCode("ADMIN");
				scAdmin.setFixedAmount(false);
				scAdmin.setFrequency(3);
				scAdmin.setStartDate(java.sql.Date.valueOf("2002-01-01"));
				DescriptionObject doDescr1 = new DescriptionObject();
				doDescr1.setLanguage(lang1);
				doDescr1.setDbFlag('I');
				doDescr1.setDescription("Administration cost charge");
				scAdmin.addDescription(doDescr1);
				if (lang2 != null)
				{
					DescriptionObject doDescr2 = new DescriptionObject();
					doDescr2.setLanguage(lang2);
					doDescr2.setDbFlag('I');
					doDescr2.setDescription("Administration cost charge");
					scAdmin.addDescription(doDescr2);				
				}
				
				try {
					idSCAdmin = eConversionMgr.addSpecialCharge(trans, scAdmin);
				} catch (Exception esc) {
					ExceptionHandlerServer.handle(esc, Locale.getDefault());
					log.addMessage(esc, "Failed to insert in table SpecialCharge CODE ADMIN ");			
				}
			} catch (Exception e1) {
				ExceptionHandlerServer.handle(e1, Locale.getDefault());
				log.addMessage(e1, "Failed to find SpecialCharge with CODE ADMIN ");
			}			
						
			// One Customer object is reused for every record. The values set here are the same for
			// every customer, and the loop overwrites the per-record fields, so a field the loop
			// sets only under a condition keeps the previous record's value when that condition
			// fails.
			Customer customer = new Customer();
			customer.setSoilCount(false);  
			customer.setImportOccupancyHHT(true);  
			customer.setInternetOrdering(false);
			customer.setDeliveryNoteLayout(deliveryNoteLayout);
			customer.setReturnLinen(0);
			customer.setReturnGarments(4);
			customer.setCodeGarmentsUniquely(true);
			customer.setSwingSuitDelivery(false);
			customer.setGarmentRentSpecification(4);
			customer.setDaysNoPrepCharge((short)0);
			customer.setDaysSpecialGrade((short)0);		
			customer.setFirstDaysGrade(newQualityGrade);
			customer.setFirstIssueGrade(newQualityGrade);	
			customer.setQualityGrade(usedQualityGrade);					
			customer.setServiceTeam(serviceTeam);
			customer.setInvoiceFrequency(invoiceFrequency);
			customer.setInvoiceLayout(invoiceLayout);
			customer.setPaymentMethod(2);
			customer.setRentPeriod(0);
			customer.setMarkingGarment(null);
			customer.setCodeLabelLayout(null);
			customer.setNameLabelLayout(null);
			customer.setAllowPrepChargePerTemplate(true);
			customer.setEmblemSpecification(0);
			customer.setOutScanSort(0);
			customer.setChargeWashFirstIssue(true);
			customer.setAllowAutomaticSales(false);
			customer.setCustomerRelated(0);
			
			try {
				// The bar's maximum is the main file's record count, even though only the part
				// between the minimum and maximum numbers is visited. A RemoteException here is
				// treated like a failed open and stops the run.
				progressBar.setMaxValue(dm.getNoRecords());
				progressBar.setValue(0);
			} catch (RemoteException e) {
				stopConversion = true;
			}
			
			// Stopping before the loop closes all files, ends the log with zero counts and marks
			// the conversion as failed.
			if (stopConversion)
   			{
				log.addMessage("Conversion stopped.");
				closeFiles();
	   			log.end(itemsConverted, itemsTotal);
	   			ConversionMgr.exitOnError = true;
				return ;
   			} 
						


			// Customer number
			String minKey = new Integer(minCustomerNumber).toString().trim(); 
			minKey = ABSUtil.LeftPad(minKey, 6);			
			dm.setKeyNumber(0);
			dm.setKeyField("Primary_key", minKey, 0); 
			dm.setKeySize(6);

			status_REL = dm.getGreaterOrEqual();
			status_REL = dm.readRecord();
			if (status_REL == 0)
			{
				customerNumber_long = new Integer
					((int)HelperTools.getDoubleValue((Double)dm.getField("Customer number")));
			}

			// The file is read in key order, so the loop ends at the first customer number above
			// the maximum, at end of file or on a read error, or when the user cancels.
			while (status_REL == 0 && customerNumber_long.intValue() <= maxCustomerNumber && !stoppedByUser) 
			{
				
				try
				{
					itemsTotal++;
					errorMessage = "";

					// Customer number padded with leading spaces to six characters, for example 42
					// becomes "    42", which is the key format of the files read by string key;
					// I17, H88 and E38 are keyed by the number as a Double instead.
					String primaryKey = customerNumber_long.toString();
					while (primaryKey.length() < 6)
					{				
						primaryKey = " ".concat(primaryKey);
					}	
					
					customer.setNumber(customerNumber_long.longValue());					
					
					String text =  HelperTools.trim2((String)dm.getField("Name"));
					customer.setName(text);
					text =  HelperTools.trim2((String)dm.getField("Short name"));
					customer.setSearchName(text);
					// A record without a name or short name is skipped. Like every skip path, it
					// must read the next record, update the customer number and advance the
					// progress bar, or the loop would process the same record again.
					if (customer.getName().equals("")||	customer.getSearchName().equals("")) 
					{
						errorMessage = "Customer " + customerNumber_long + " not imported! "; 
						if (customer.getName().equals("")) errorMessage += "Name is not filled!";
						if (customer.getSearchName().equals("")) errorMessage += "SearchName is not filled!";
				
						log.addMessage(errorMessage);
						previousCurrencyCode = currencyCode;
						previousCountryCode = countryCode;
						previousCommunicationMethodCode = communicationMethodCode;
						status_REL = dm.readNextRecord();
						if (status_REL == 0)
						{
							customerNumber_long = new Integer
								((int)HelperTools.getDoubleValue((Double)dm.getField("Customer number")));
						}
						incrementProgressBar();
						continue;
					}
	
					// Read valuable data from B21 - 
					// the record may be missing, then defaults are used
					int paymentType = 3; // default
					statB21 = -1;
					String bankAccountNo = null;
					if (exists_B21)
					{
						dm_B21.setKeyNumber(0);
						dm_B21.setKeySize(6);
						dm_B21.setKeyField("Primary key", primaryKey, 0);
						statB21 = dm_B21.readRecord();				
						if (statB21 == 0)
						{
							// A B21 record whose Privately owned field equals J excludes the
							// customer entirely; the next record is read before continuing.
							if (((String)dm_B21.getField("Privately owned")).equals("J"))
							{
								log.addMessage("Customer " + String.valueOf(customerNumber_long) + " not imported (private person)!");
								status_REL = dm.readNextRecord();
								if (status_REL == 0)
								{
									customerNumber_long = new Integer
										((int)HelperTools.getDoubleValue((Double)dm.getField("Customer number")));
								}
								incrementProgressBar();
								continue;				
							}					
						} 
					}
					
					text =  HelperTools.trim2((String)dm.getField("Phone"));
					// An empty phone number is stored as "-", while an empty fax number is stored
					// as it is.
					if (text.equals("")) text = "-";
					customer.setPhoneNo(text);
					text =  HelperTools.trim2((String)dm.getField("Fax"));
					customer.setFaxNo(text);
	
					Integer marketSegmentNo = (Integer)dm.getField("Customer class code");
					id = 0;
					try {
						// Segment code is the prefix plus the class code padded to two digits with
						// zeros, for example class 7 becomes prefix plus "07". A missing row gives
						// the default segment; any other error gives ID 0 and is logged.
						id = helperMgr.getIDByCode(trans, "MARKETSEGMENT", "CODE",
							"MARKETSEGMENT_ID", buPrefixMarketSegment+ABSUtil.LeftPad(String.valueOf(marketSegmentNo),2,'0'));
						marketSegment.setID(id);
						customer.setMarketSegment(marketSegment);
					} catch (ExhaustedResultSetException ersee) {
						customer.setMarketSegment(defaultMarketSegment);
					} catch (Exception ex) {
						log.addMessage(ex, "Failed to find in table MarketSegment CODE "+String.valueOf(marketSegmentNo));
						marketSegment.setID(0);
						customer.setMarketSegment(marketSegment);							
					}
				
					// Debtor
					debtorNumber_long = new Integer
						((int)HelperTools.getDoubleValue((Double)dm.getField("Debtor number")));   
					// Integer.equals compares values, so a customer is its own debtor when both
					// numbers are equal, for example 1200 and 1200.
					customer.setOwnDebtor(customerNumber_long.equals(debtorNumber_long));
					
					id = 0;
					// If the debtor customer does not exist yet, the pair is queued for the second
					// pass; until that pass runs, the customer has no debtor.
					customer.setDebtor(null);
					// Any failure of the debtor lookup, including not finding it, queues the pair
					// for the second pass, but only when the debtor is another customer.
					try {
						id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", 
								"CUSTOMER_ID", debtorNumber_long.toString()); 
						debtor.setID(id);
						customer.setDebtor(debtor);
					} catch (Exception ex) {
						if (!customer.isOwnDebtor())
						{
							ArrayList customer_debtor = new ArrayList(2);
							customer_debtor.add(customerNumber_long);
							customer_debtor.add(debtorNumber_long);
							secondImportData.add(customer_debtor);
						}
					}
				
								

					// I17
					dm_I17.setKeyNumber(0);
					dm_I17.setKeySize(8);
					dm_I17.setKeyField("Customer Nr", new Double(customerNumber_long.longValue()), 0);
					text = "";
					utilDate = null;
					if (dm_I17.readRecord() == 0)
					{
						text = HelperTools.trim2((String)dm_I17.getField("Exterior Customer"));
						utilDate = (java.util.Date)dm_I17.getField("Date Inactive");
					}	

					java.sql.Date sqlDate = null;
					// A missing inactive date is replaced by ABSUtil.getABSMaxDate, converted
					// through a Calendar into a java.sql.Date.
					if (utilDate==null)
					{
						Calendar cal = Calendar.getInstance();
						cal.setTime(ABSUtil.getABSMaxDate());
						sqlDate = new java.sql.Date(cal.getTime().getTime());
					}
					else
					{				
						sqlDate = HelperTools.util2SQLDate(utilDate);
					}
					customer.setDateInactive(sqlDate);
					
					customer.setLegalName(text);
					if (customer.getLegalName() == null || customer.getLegalName().equals(""))
					{
						customer.setLegalName(customer.getName());
					}

					// C51
					String customerKey = customerNumber_long.toString().trim(); 
					customerKey = ABSUtil.LeftPad(customerKey, 6);			
					dm_C51.setKeyNumber(0);  
					dm_C51.setKeySize(6);
					dm_C51.setKeyField("Primary_key", customerKey, 0);

					// The C51-derived values are reset before each read, so a missing C51 record
					// cannot carry the previous customer's values into the flags set below.
					dateactive = null; 
					btrieveCountryCode = new Integer(0);  
					currencyCode = ""; 
					countryCode = ""; 
					articleClassSplit = "";	
					VATcalc = "";	
					minimumInvoiceAmount = 0.0;
					invoiceCopies = 0;
					
					if (dm_C51.readRecord() == 0)
					{
						dateactive =  (Double)dm_C51.getField("Date active");	
						btrieveCountryCode = (Integer)dm_C51.getField("Country code");
						customer.setDateActive(HelperTools.doubleToSQLDate(dateactive));
						// Decides whether the customer prefers the general wash price list; it is
						// passed to updatePriceListPerCustomer.
						preferGeneralWashPrice = (((String)dm_C51.getField("Price table")).equals("J"));
						articleClassSplit = (String)dm_C51.getField("Article class split");
						VATcalc = (String)dm_C51.getField("VAT calc");
						minimumInvoiceAmount = HelperTools.getDoubleValue((Double)dm_C51.getField("Minimum amount"));						
						invoiceCopies = HelperTools.getIntegerValue((Integer)dm_C51.getField("Invoice copies"));
						
						// From E28 get Country, Currency
						dm_E28.setKeyNumber(0);  
						dm_E28.setKeySize(2);
						dm_E28.setKeyField("Country Code", btrieveCountryCode, 0);					
						if (dm_E28.readRecord() == 0)
						{
							currencyCode = HelperTools.trim2((String)dm_E28.getField("Currency"));
							countryCode = HelperTools.trim2((String)dm_E28.getField("Abbreviation"));

							// The country is looked up only when the code differs from the
							// previous customer's, and otherwise reuses the shared Country
							// instance's ID. A fallback to defaultCountry copies its ID into
							// that instance.
							if (!countryCode.equals(previousCountryCode))
							{
								id = 0;
								try {
									id = helperMgr.getIDByCode(trans, "COUNTRY", "CODE",
										"COUNTRY_ID", countryCode);
									country.setID(id);
									customer.setCountry(country);
								} catch (ExhaustedResultSetException erse) {
									country.setID(defaultCountry.getID());
									customer.setCountry(defaultCountry);
								} catch (Exception ex) {
									log.addMessage(ex, "Failed to find in table Country CODE "+countryCode);
									country.setID(0);
									customer.setCountry(country);								
								}
							}
							else
							{
								customer.setCountry(country);
							}
						
							
							// Currency follows the same caching as country: a lookup only when the
							// code changed, a copy of the default's ID into the shared instance
							// when not found, and ID 0 with a log entry on other errors.
							if (!currencyCode.equals(previousCurrencyCode))
							{
								id = 0;
								try {
									id = helperMgr.getIDByCode(trans, "CURRENCY", "CODE",
										"CURRENCY_ID", currencyCode);
									currency.setID(id);
									customer.setCurrency(currency);
								} catch (ExhaustedResultSetException erse) {
									currency.setID(defaultCurrency.getID());
									customer.setCurrency(defaultCurrency);
								} catch (Exception ex) {
									log.addMessage(ex, "Failed to find in table Currency CODE "+currencyCode);
									currency.setID(0);
									customer.setCurrency(currency);
								}
							}
							else
							{
								customer.setCurrency(currency);
							}
						}	
						else
						{
							// Each failed companion read appends a line to errorMessage; a
							// non-empty message later makes the loop log all lines together and
							// skip the customer.
							errorMessage += "Failed to fint in E28 file country code " + btrieveCountryCode +
								" for customer number = " + primaryKey + "\n";
						}
						
					}
					else
					{
						errorMessage += "Failed to read C51 file for customer number = " + primaryKey + "\n";
					}

					// A J in the VAT field makes the customer taxable; a J in article class split
					// gives split invoices 1, anything else 0.
					customer.setTaxable(VATcalc != null && VATcalc.equals("J"));
					customer.setMinimumInvoiceAmount(minimumInvoiceAmount);	
					customer.setInvoiceCopies(invoiceCopies);
					customer.setSplitInvoices((articleClassSplit != null && articleClassSplit.equals("J")) ? 1 : 0);


					// DAR file
					dm_DAR.setKeyNumber(0);  
					dm_DAR.setKeySize(6);
					dm_DAR.setKeyField("Primary key", primaryKey, 0);
					// Without a DAR record the status stays "A", so the customer is stored as
					// active; with a record only a Stat of exactly "A" counts as active.
					text = "A";   // ACTIVE
					String remark = "";
					washPriceCode= null;
					double darAdminCosts = 0.0;
					consolidatedInvoice = "";
					if (dm_DAR.readRecord() == 0) 
					{
					// STAT
						text = HelperTools.trim2((String)dm_DAR.getField("Stat"));
					// REMARK
						remark = HelperTools.trim2((String)dm_DAR.getField("Remark"));
					// PRICE TABLE
						washPriceCodePrint = ((Integer)dm_DAR.getField("Price table")).toString();
						
						washPriceCode = buPrefixPrice+ABSUtil.LeftPad(washPriceCodePrint,4,'0');
					// ADMINSTRATION COSTS
						darAdminCosts = HelperTools.getDoubleValue((Double)dm_DAR.getField("Adminstation costs"));  
					// COLLECTIVE INVOICE
						consolidatedInvoice = HelperTools.trim2((String)dm_DAR.getField("Collective invoice"));
					}
					customer.setActive(text.equals("A"));
					customer.setRemark(remark);
					
					//Price list per customer
					if (washPriceCode != null)
					{
						// The wash (type 1) and sales (type 4) list IDs are looked up only when
						// the code changes. If a lookup fails, that ID is set to -1.
						if (!washPriceCode.equals(washPriceCodePrevious))
						{
							try {
								generalWashPriceListID = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID", 
									"CODE", washPriceCode , "PRICETYPE", Integer.toString(1));
							} catch (Exception ex) {
								generalWashPriceListID = -1;
								log.addMessage(ex, "Failed to find wash general price list CODE "+
									washPriceCodePrint+" for customer "+primaryKey+".");
							}
							try {
								generalSalesPriceListID = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID", 
									"CODE", washPriceCode , "PRICETYPE", Integer.toString(4));	
							} catch (Exception ex) {
								generalSalesPriceListID = -1;
								log.addMessage(ex, "Failed to find sales general price list CODE "+
									washPriceCodePrint+" for customer "+primaryKey+".");						
							}
						}
					}
					else
					{
						// Without a DAR record there is no price code, so both general lists are
						// marked not found.
						generalWashPriceListID = -1;
						generalSalesPriceListID = -1;
					}	

					// Saved even when null; because no string equals null, the next customer with
					// a price code always repeats both lookups.
					washPriceCodePrevious = washPriceCode;
		
					customer.setDefaultBU(defaultBusinessUnit);
					

					// A54
					dm_A54.setKeyNumber(0);
					dm_A54.setKeySize(6);
					dm_A54.setKeyField("Primary key", primaryKey, 0);
					
					// Reset before the read so the B63 key is built from 0 when A54 has no record;
					// in that case errorMessage is set and the customer is skipped anyway.
					btrieveLanguageNumber = new Integer(0);	
					Double mutationPrice = null;
					if (dm_A54.readRecord() == 0)
					{
						btrieveLanguageNumber =(Integer)dm_A54.getField("Language");
										
						// KUA
						auxString = HelperTools.trim2((String)dm_A54.getField("Kua"));
						if (auxString == null) auxString = "N"; 
						customer.setUsesGarmentDispenser(auxString.equals("J"));
						
						// Repair CHARGES
						auxString = HelperTools.trim2((String)dm_A54.getField("Calculated repair"));
						if (auxString == null) auxString = "N"; 
						// The same Calculated repair field drives both settings: J gives charge
						// repairs 1 and residual value charging true, anything else 0 and false.
						customer.setChargeRepairs(auxString.equals("J") ? 1 : 0);
						customer.setChargeResidualValue(auxString.equals("J"));


						// The consignment note layout is cleared first and set only when Delivery
						// survey equals J, which also sets the note level to 1.
						customer.setConsignmentNoteLayout(null);
						printConsignmentNoteYN = HelperTools.trim2((String)dm_A54.getField("Delivery survey"));
						if (printConsignmentNoteYN == null)
						{
							customer.setConsignmentNoteLevel(0);
						}
						else
						{
							if (printConsignmentNoteYN.equals("J"))
							{
								customer.setConsignmentNoteLevel(1);
								customer.setConsignmentNoteLayout(consignmentNoteLayout);
							}
							else
							{
								customer.setConsignmentNoteLevel(0);
							}
						}
						
						// Kept for the prep charge and restocking fee written after the customer
						// is stored; null means neither is written.
						mutationPrice = (Double)dm_A54.getField("Modification Price");
						 					
						// B63 keys are two characters with a leading space for single digits, for
						// example language 3 becomes " 3".
						text = btrieveLanguageNumber.toString().trim();
						if (text.length()<2) text = " ".concat(text);
						dm_B63.setKeyNumber(0);
						dm_B63.setKeySize(2);
						dm_B63.setKeyField("Primary key", text, 0);
						legacyLanguageCode = "";
						if (dm_B63.readRecord() == 0)
						{
							legacyLanguageCode = HelperTools.trim2((String)dm_B63.getField("Code"));
							id = 0;
							try {
								// Languages are matched on their legacy code column; a missing row
								// gives the default language, other errors ID 0.
								id = helperMgr.getIDByCode(trans, "LANGUAGES",  "LEGACYLANGUAGECODE"
									, "LANGUAGE_ID", legacyLanguageCode );
								language.setID(id);
								customer.setLanguage(language);
							} catch (ExhaustedResultSetException erse) {
								customer.setLanguage(defaultLanguage);
							} catch (Exception ex1) {
								log.addMessage(ex1, 
									"Failed to find in table Languages  LEGACYLANGUAGECODE "+legacyLanguageCode);
								language.setID(0);
								customer.setLanguage(language);
							}
							
						}
						else
						{
							errorMessage += "Failed to read B63 file for code = " + text + "\n";
						}						
						
					}
					else
					{
						errorMessage += "Failed to read A54 file for customer number = " + primaryKey + "\n";
					}
										
					customer.setSalesArea(salesArea);
					// AVR
					dm_AVR.setKeyNumber(0);
					dm_AVR.setKeySize(6);
					dm_AVR.setKeyField("Primary key", primaryKey, 0);
					
					communicationMethodCode = new Integer(0);
					if (dm_AVR.readRecord() == 0)
					{					
						// DELIVERY REPORT
						invoiceFrequencyCode = (String)dm_AVR.getField("Delivery report");
						invoiceFrequency.setID(0);
						if (invoiceFrequencyCode.equals("W")) 	invoiceFrequency.setID(10L);
						else if (invoiceFrequencyCode.equals("P")) invoiceFrequency.setID(45L); 
						else if (invoiceFrequencyCode.equals("M")) invoiceFrequency.setID(110L);
						else if (invoiceFrequencyCode.equals("H")) invoiceFrequency.setID(200L);
						
						// COMMUNICATION METHOD
						communicationMethodCode = (Integer)dm_AVR.getField("Change number");
						
						// The communication method lookup runs only when the code differs from the
						// previous customer's. When the row is missing, the shared instance takes
						// the default's ID, so a following customer with the same code reuses the
						// default through the else branch.
						if (!previousCommunicationMethodCode.equals(communicationMethodCode))
						{
							try {
								communicationmethod_id = helperMgr.getIDByCode(trans, "COMMUNICATIONMETHOD", "CODE",
									"COMMUNICATIONMETHOD_ID", buPrefixCommMeth+communicationMethodCode.toString()); 
								communicationMethod.setID(communicationmethod_id);
								customer.setCommunicationMethod(communicationMethod);
							} catch (ExhaustedResultSetException erse) {
								previousCommunicationMethodCode = new Integer(-1);
								communicationmethod_id = defaultCommunicationMethod.getID();
								communicationMethod.setID(communicationmethod_id);
								customer.setCommunicationMethod(defaultCommunicationMethod);
							} catch (Exception ex1) {
								log.addMessage("Failed to find in table CommunicationMethod CODE "+communicationMethodCode);
							}								
						}
						else
						{
							communicationMethod.setID(communicationmethod_id);
							customer.setCommunicationMethod(communicationMethod);
						}
					}
					else
					{
						errorMessage += "Failed to read AVR file for customer number = " + primaryKey + "\n";
					}
					
					
					customer.setUseMasterAccount(1);

					long customer_id = 0;
					
					// Any failed companion read skips the customer without writing; the previous
					// codes are still saved so the caching stays consistent with the shared
					// instances.
					if (!errorMessage.equals(""))
					{
						log.addMessage(errorMessage);
						previousCurrencyCode = currencyCode;
						previousCountryCode = countryCode;
						previousCommunicationMethodCode = communicationMethodCode;
						status_REL = dm.readNextRecord();
						if (status_REL == 0)
						{
							customerNumber_long = new Integer
								((int)HelperTools.getDoubleValue((Double)dm.getField("Customer number")));
						}
						incrementProgressBar();
						continue;
					} 

					try {

						// A found customer number means an update of that row; not found gives 0
						// and the insert path. Other errors are logged and also leave 0.
						customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER",
							"CUSTOMER_ID", customerNumber_long.toString());
												
					} catch (ExhaustedResultSetException erse) {
						customer_id = 0;
					} catch (Exception ex1) {
						log.addMessage(ex1, "Failed to find CUSTOMERNUMBER "+customerNumber_long.toString());
					}

					customer.setLegacyCustomerNumber(customerNumber_long.toString());
					customer.setID(customer_id);
					customer.setMasterAccount(new MasterAccount(id));;
					customer.setNumber(customerNumber_long.longValue());					
					customer.setUseMasterAccount(1);
					
					String correctDeliveries = null;
					
					// Addresses. 
					String mailCounty = ""; 
					String visitCounty = ""; 
					String invoiceCounty = ""; 
					// H88 is keyed by the customer number as a Double and supplies the counties of
					// the three addresses and the correct deliveries flag.
					dm_H88.setKeyNumber(0);
					dm_H88.setKeySize(8);
					dm_H88.setKeyField("Customer Nr", new Double(customerNumber_long.longValue()), 0);
					if (dm_H88.readRecord() == 0)
					{
						// Counties
						mailCounty =  HelperTools.trim2((String)dm_H88.getField("PT County"));
						visitCounty =  HelperTools.trim2((String)dm_H88.getField("AF County"));
						invoiceCounty =  HelperTools.trim2((String)dm_H88.getField("FA County"));	
						correctDeliveries = HelperTools.trim2((String)dm_H88.getField("Correct deliveries"));
					}	
					
					if (mailCounty.equals(null)) mailCounty = "";
					if (visitCounty.equals(null)) visitCounty = "";
					if (invoiceCounty.equals(null)) invoiceCounty = "";

					// Empty street, zip code or city parts are stored as "-"; the county from H88
					// fills both the state and the county of the address.
					String street = "-";
					String zipCode = "-";
					String city = "-";
				
					/***Postal address***/	
					street = HelperTools.trim2((String)(dm.getField("Mail address")));
					if (street.equals("")) street = "-";

					zipCode = HelperTools.trim2((String)(dm.getField("Mail zipcode")));
					if (zipCode.equals("")) zipCode = "-";

					city = HelperTools.trim2((String)(dm.getField("Mail city")));
					if (city.equals("")) city = "-";
				
					Address address = new Address();
					address.setStreet(street);
					address.setZipCode(zipCode);
					address.setCity(city);
					address.setState(mailCounty);
					address.setCounty(mailCounty);
					address_id = 0;
					// A new customer gets a newly created address whose returned ID is kept; an
					// existing customer has the address ID read from its CUSTOMER row, and that
					// address is overwritten with the new values.
					if (customer_id == 0)
					{
						try {
							address_id = pdAddress.create(trans ,address); 
						}
						catch (Exception ex) {
							log.addMessage(ex, 
								"Failed to insert mail address "+address.toString()+" for CUSTOMERNUMBER "+customerNumber_long);
						}
						address.setID(address_id);							
					}
					else
					{
						try {
							address_id = helperMgr.getIDByCode(trans, "CUSTOMER",
								"CUSTOMER_ID", "MAILADDRESS_ID", Long.toString(customer_id));	
						}
						catch (Exception ex) {
							log.addMessage(ex, "Failed to find mail address  for CUSTOMERNUMBER "+customerNumber_long);
						}

						address.setID(address_id);							
						try {
							pdAddress.storeInfo(trans, address);
						}
						catch (Exception ex) {
							log.addMessage(ex, 
								"Failed to update mail address for CUSTOMERNUMBER "+customerNumber_long);
						}
					}
					customer.setMailAddress(address);

					/*** Visit Address ***/
					street = "-";
					zipCode = "-";
					city = "-";
					
					street = HelperTools.trim2((String)(dm.getField("Delivery address")));
					if (street.equals("")) street = "-";

					zipCode = HelperTools.trim2((String)(dm.getField("Delivery zipcode")));
					if (zipCode.equals("")) zipCode = "-";

					city = HelperTools.trim2((String)(dm.getField("Delivery city")));
					if (city.equals("")) city = "-";
					
					address = new Address();
					address.setStreet(street);
					address.setZipCode(zipCode);
					address.setCity(city);
					address.setState(visitCounty);
					address.setCounty(visitCounty);
					if (customer_id == 0)
					{
						try {
							address_id = pdAddress.create(trans ,address); 
						}
						catch (Exception ex) {
							log.addMessage(ex, "Failed to insert VISIT address "+
								address.toString()+" for customerNumber "+customerNumber_long);
						}
						address.setID(address_id);							
					}
					else
					{
						try {
							address_id = helperMgr.getIDByCode(trans, "CUSTOMER",
								"CUSTOMER_ID", "VISITADDRESS_ID", new Long(customer_id));	
						}
						catch (Exception ex) {
							log.addMessage(ex, 
								"Failed to find visit address for CUSTOMERNUMBER "+customerNumber_long);
						}

						address.setID(address_id);							
						try {
							pdAddress.storeInfo(trans, address);
						}
						catch (Exception ex) {
							log.addMessage(ex, 
								"Failed to update visit address for CUSTOMERNUMBER "+customerNumber_long);
						}
					}
		
					customer.setVisitAddress(address);
					
										
					/*** Invoice Address ***/
					street = "-";
					zipCode = "-";
					city = "-";
												
					street = HelperTools.trim2((String)(dm.getField("Invoice address")));
					if (street.equals("")) street = "-";

					zipCode = HelperTools.trim2((String)(dm.getField("Invoice zipcode")));
					if (zipCode.equals("")) zipCode = "-";

					city = HelperTools.trim2((String)(dm.getField("Invoice city")));
					if (city.equals("")) city = "-";
									
					// The invoice address is built for every customer but stored and attached only
					// for customers that are their own debtor.
					Address invoiceAddress = new Address();
					invoiceAddress.setStreet(street);
					invoiceAddress.setZipCode(zipCode);
					invoiceAddress.setCity(city);
					invoiceAddress.setState(invoiceCounty);
					invoiceAddress.setCounty(invoiceCounty);
					// No H88 record (null) or J turns both corrections on; "-" turns on only
					// shortage correction and "+" only over-delivery correction; any other value
					// turns both off.
					customer.setCorrectShortages(correctDeliveries == null || 
						correctDeliveries.equals("J") || correctDeliveries.equals("-"));
					customer.setCorrectOverDeliveries(correctDeliveries == null || 
						correctDeliveries.equals("J") || correctDeliveries.equals("+"));
					// Every customer is made its own master account, using the customer ID found
					// above.
					masterAccount.setID(customer_id);
					customer.setMasterAccount(masterAccount);
					customer.setOwnMasterAccount(true);
					customer.setOccupancyFromStockCount(false);

					// A17
					dm_A17.setKeyNumber(0);
					dm_A17.setKeySize(6);
					dm_A17.setKeyField("Primary_Key", primaryKey, 0);	
					a17discount = 0.0;
					double creditLimitation = 0.0;
					if (dm_A17.readRecord() == 0)
					{
						a17discount = HelperTools.getDoubleValue((Double)dm_A17.getField("Discount"));
						creditLimitation = HelperTools.getDoubleValue((Double)dm_A17.getField("Credit limitation")); 
					}

					// The VAT number is read only when the optional B17 file is open; otherwise it
					// stays null.
					String vatNumber = null;
					if (exists_B17)
					{
						dm_B17.setKeyNumber(0);
						dm_B17.setKeySize(6);
						dm_B17.setKeyField("Primary key", primaryKey, 0);
						if (dm_B17.readRecord() == 0)
						{
							vatNumber = (String)dm_B17.getField("VAT number");
						}
					}
					customer.setVatNumber(vatNumber);


					paymentType = 3; // default
					bankAccountNo = null;
					// statB21 is 0 only when B21 is open and this customer's record was read, so
					// the B21 fields come from the record loaded at the start of the iteration.
					// Automatic transfer J gives type 5, otherwise Automatic collect J gives 6,
					// otherwise the type stays 3.
					if (statB21 == 0)
					{
						bankAccountNo = HelperTools.trim2((String)dm_B21.getField("Bank account no"));
						String dummyString = (String)dm_B21.getField("Automatic transfer");
						if (dummyString != null && dummyString.trim().equals("J")) 
						{
							paymentType = 5;
						}
						else
						{
							dummyString = (String)dm_B21.getField("Automatic collect");
							if (dummyString != null && dummyString.trim().equals("J")) 
							{
								paymentType = 6;
							}
						}
					}
					customer.setPaymentType(paymentType);
					// Billing info is cleared first because the customer object is reused; only
					// own-debtor customers get a new one below.
					customer.setCustomerBillingInfo(null);
				
					if (customer.isOwnDebtor())
					{
						try {
							// errorMessage is updated before each step, so an address failure is
							// logged with the step that failed, and the billing info is still
							// built.
							if (customer_id == 0)
							{
								errorMessage = "Failed to insert INVOICE address "+invoiceAddress.toString()+" for customerNumber "+customerNumber_long;
								invoiceAddress.setID(pdAddress.create(trans ,invoiceAddress));		
							}
							else
							{
								errorMessage = "Failed to find INVOICE address for CUSTOMERNUMBER "+customerNumber_long;
								long invaddID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMER_ID",
									"INVOICEADDRESS_ID", new Long(customer_id));					
								invoiceAddress.setID(invaddID);
								errorMessage = "Failed to update invoice address for CUSTOMERNUMBER "+customerNumber_long;
								pdAddress.storeInfo(trans, invoiceAddress);
							}
						} catch (Exception ex) {
							log.addMessage(ex, errorMessage);
						}
						// Billing info uses fixed defaults apart from the credit limit from A17,
						// the consolidated flag from DAR (J means true), the bank account from B21
						// and the STD payment term.
						CustomerBillingInfo cbi = new CustomerBillingInfo(customer_id);
						cbi.setDelinquentMarkAfter(120);
						cbi.setCreditLimit(creditLimitation);
						cbi.setFinanceChargePutOn(2);
						cbi.setFinanceChargeDays(0);
						cbi.setStatementCopies(1);
						cbi.setAttachInvoiceCopies(false);
						cbi.setSendStatement(3);
						cbi.setSendStatementByEMail(false);
						cbi.setPaymentTerms(defaultPaymentTerm);
						customer.setInvoiceAddress(invoiceAddress);
						cbi.setStatementLayout(statementLayout);
						cbi.setStatementFrequency(null);
						cbi.setStatementPerCustomer(false);
						cbi.setHighestBalance(0.0);
						cbi.setHighestBalanceDate(null);
						cbi.setConsolidatedInvoice(consolidatedInvoice != null && consolidatedInvoice.equals("J"));	
						cbi.setBankAccount(bankAccountNo);
						customer.setCustomerBillingInfo(cbi);
					}

					// E38
					customer.setInvoiceCluster(null);
					if (exists_E38)
					{
						dm_E38.setKeyNumber(1);
						dm_E38.setKeySize(6);
						dm_E38.setKeyField("Customer number", 
							new Double(customerNumber_long.doubleValue()), 0);
						String clusterCode = "";
						if (dm_E38.readRecord() == 0)
						{
							clusterCode = (String)dm_E38.getField("Code");
							if (plantCode != null)
								clusterCode = plantCode.trim().concat(clusterCode);
							try {

								long cluster_id = helperMgr.getIDByCode(trans, "CUSTOMERCLUSTER", "CODE",
									"CLUSTER_ID", clusterCode);
								customer.setInvoiceCluster(new Cluster(cluster_id));
							} catch (ExhaustedResultSetException erse) {
								log.addMessage(erse, 
									"Failed to find CLUSTER "+clusterCode+". Customer "+primaryKey+" not linked to this cluster.");						
							} catch (Exception ex) {
								log.addMessage(ex, "Failed to find CLUSTER "+clusterCode);
							}
						}
					}

					
					// Each customer that reaches this point adds 6 to the price-list total,
					// matching the 6 added to the converted count after a successful commit.
					itemsTotalPrice = itemsTotalPrice+6;
					
					try {
						// An insert returns the new customer ID, which the special charge lookups
						// below depend on.
						if (customer_id == 0)
						{
							errorMessage = "Failed to insert CUSTOMERNUMBER "+customer.toString();
							customer_id =  eConversionMgr.addCustomer(trans, customer);
							
						}
						else
						{
							errorMessage = "Failed to update CUSTOMERNUMBER "+customer.toString();
							eConversionMgr.updateCustomer(trans, customer);
						}

						
						// Special charges
						if (a17discount > 0)
						{
							CustomerSpecialCharge cscDisc = null;
							try {
								errorMessage = 
									"Failed to find special charge with CODE = DISCNT for CUSTOMERNUMBER "+customer.toString();
								cscDisc = 
									(CustomerSpecialCharge)eConversionMgr.getCustomerSpecialCharge(trans, customer_id, idSCDiscount);		
								cscDisc.setNewPercentage(-a17discount);
								errorMessage = 
									"Failed to update special charge with CODE = DISCNT for CUSTOMERNUMBER "+customer.toString();
								eConversionMgr.updateCustomerSpecialCharge(trans, cscDisc);
							} catch (NoDataFoundException ndfe) {
								cscDisc = new CustomerSpecialCharge();
								cscDisc.setCustomer(new Customer(customer_id));
								cscDisc.setID(idSCDiscount);
								cscDisc.setOverruled(true);
								cscDisc.setStartDate(java.sql.Date.valueOf("2002-01-01"));
								cscDisc.setNewPercentage(-a17discount);
							
								errorMessage = 
									"Failed to add special charge with CODE = DISCNT for CUSTOMERNUMBER "+customer.toString();
								eConversionMgr.addCustomerSpecialCharge(trans, cscDisc);
							}
						}						
						// Administration costs are stored as a fixed amount on the ADMIN charge,
						// with the same update-or-create handling as the discount.
						if (darAdminCosts > 0)
						{
							CustomerSpecialCharge cscAdmin = null;
							try {
								errorMessage = 
									"Failed to find special charge with CODE = ADMIN for CUSTOMERNUMBER "+customer.toString();
								cscAdmin = (CustomerSpecialCharge)
									eConversionMgr.getCustomerSpecialCharge(trans, customer_id, idSCAdmin);

								cscAdmin.setNewAmount(darAdminCosts);
								errorMessage = 
									"Failed to update special charge with CODE = ADMIN for CUSTOMERNUMBER "+customer.toString();
								eConversionMgr.updateCustomerSpecialCharge(trans, cscAdmin);
							} catch (NoDataFoundException ndfe) {
								cscAdmin = new CustomerSpecialCharge();
								cscAdmin.setCustomer(new Customer(customer_id));
								cscAdmin.setID(idSCAdmin);
								cscAdmin.setOverruled(true);
								cscAdmin.setStartDate(java.sql.Date.valueOf("2002-01-01"));
								cscAdmin.setNewAmount(darAdminCosts);
							
								errorMessage = 
									"Failed to add special charge with CODE = ADMIN for CUSTOMERNUMBER "+customer.toString();
								eConversionMgr.addCustomerSpecialCharge(trans, cscAdmin);
							}
						}		
												
						// A price of zero or more writes both a prep charge and a restocking fee
						// with the same price, rounded to the configured decimals and starting on
						// the customer's active date.
						if (mutationPrice != null && mutationPrice >= 0)
						{
							errorMessage =	"Failed to convert customer prep charge for CUSTOMERNUMBER "+
								customer.toString();
							CustomerPrepCharge customerPrepCharge = new CustomerPrepCharge();
							customerPrepCharge.setCustomer(customer);
							customerPrepCharge.setPrice(ABSUtil.round(mutationPrice.doubleValue(),convNoOfDecimals));
							customerPrepCharge.setStartDate(customer.getDateActive());
							// Any insert failure is taken to mean the row exists: the row is found
							// by customer ID and start date and updated instead, and only a
							// failure of that second attempt is logged.
							try {							
								eConversionMgr.addCustomerPrepCharge(trans, customerPrepCharge);
							}
							catch (Exception ex) {
								// already present: update the existing prep charge
								customerPrepCharge.setDbFlag('U');
								try {
									long idPrice = helperMgr.getIDByCode(trans, "CUSTOMERPREPCHARGE",
										"CUSTOMERPREPCHARGE_ID", "CUSTOMER_ID", new Long(customer.getID()), 
										"STARTDATE", customer.getDateActive());
									customerPrepCharge.setID(idPrice);
									eConversionMgr.updateCustomerPrepCharge(trans, customerPrepCharge);
								} catch (Exception ex1) {
									log.addMessage(ex1, errorMessage);
								}
							}
							
							errorMessage =	
								"Failed to convert customer restocking fee price for CUSTOMERNUMBER "+customer.toString();
							CustomerRestockingFeePrice customerRestockingFeePrice = new CustomerRestockingFeePrice();
							customerRestockingFeePrice.setCustomer(customer);
							customerRestockingFeePrice.setPrice(ABSUtil.round(mutationPrice.doubleValue(),convNoOfDecimals));
							customerRestockingFeePrice.setStartDate(customer.getDateActive());
							try {							
								eConversionMgr.addCustomerRestockingFeePrice(trans, customerRestockingFeePrice);
							}
							catch (Exception ex) {
								customerRestockingFeePrice.setDbFlag('U');
								try {
									long idPrice = helperMgr.getIDByCode(trans, "CUSTOMERRESTOCKINGFEEPRICE",
										"CUSTOMERRESTOCKINGFEEPRICE_ID", "CUSTOMER_ID", new Long(customer.getID()), 
										"STARTDATE", customer.getDateActive());
									customerRestockingFeePrice.setID(idPrice);
									eConversionMgr.updateCustomerRestockingFeePrice(trans, customerRestockingFeePrice);
								} catch (Exception ex1) {
									log.addMessage(ex1, errorMessage);
								}
							}
						}
						
						// Price lists are updated for every stored customer with the wash, sales
						// and replacement list IDs; wash and sales may be -1 when not found.
						priceListPerCustomer.setCustomer(customer);
						errorMessage = "Failed to convert customer price lists for CUSTOMERNUMBER "+customer.toString();
						eConversionMgr.updatePriceListPerCustomer(trans, priceListPerCustomer, generalPriceList, 
							preferGeneralWashPrice, generalWashPriceListID, generalSalesPriceListID, generalReplacementPriceListID);
						
						// The commit happens once per customer; any exception above it skips the
						// commit and the converted counters, and is logged in the catch below.
						trans.commit();

					itemsConverted++;	
					itemsConvertedPrice = itemsConvertedPrice+6;

					
					} catch (Exception ex) {
						// errorMessage names the last step that was started, so the log shows
						// which write failed for this customer.
						log.addMessage(ex, errorMessage);
					} 
														
					// The codes are saved whether or not the write succeeded, so the next
					// customer's lookup caching matches the shared instances.
					previousCurrencyCode = currencyCode;
					previousCountryCode = countryCode;
					previousCommunicationMethodCode = 
						communicationMethodCode;
														
				} 
				catch (NullPointerException npe)
				{
					// A NullPointerException anywhere in a record's processing skips that record;
					// it is logged with the main file's key, and the loop then reads the next
					// record.
					String errStr = "NULL Pointer Exception. Line with primary key "+
						dm.getField("Primary_key") + " not imported !";
					ExceptionHandlerServer.handleWithLogOnly(npe, errStr);
					log.addMessage(errStr);
				}
				
				
				status_REL = dm.readNextRecord();
				if (status_REL == 0)
				{
					customerNumber_long = new Integer
						((int)HelperTools.getDoubleValue((Double)dm.getField("Customer number")));
				}
				
				incrementProgressBar();
				
			}			
			
			// The log was already ended by incrementProgressBar, so this path only closes the
			// files; the finally blocks still commit and release the transaction.
			if (stoppedByUser) {
				closeFiles();
				return;
			}
			// 9 is the end-of-file status
			if ((status_REL != 9) && (status_REL != 0))
			{
				// Any other read status is logged, but the run still goes on to the second pass.
				log.addMessage("Finish to read STA_REL. Status is "+
					status_REL+". Last read Customer is "+customerNumber_long); 
			}
			
			//Treat importData saved in all first transactions
			closeFiles();
			long customerID = 0;
			long debtorID = 0;
			// By now every convertible customer in the range is stored, so queued debtors can
			// usually be found. If either number still has no row, for example a debtor outside
			// the range or one that was skipped, the pair is dropped without a log entry.
			Iterator it = secondImportData.iterator();
			while (it.hasNext())
		    {
		    	ArrayList customer_debtor = (ArrayList)it.next();
		    	customerNumber_long = (Integer)customer_debtor.get(0);
		    	debtorNumber_long = (Integer)customer_debtor.get(1);
				customerID = 0;
				debtorID = 0;
		    	try {					
					customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", 
						"CUSTOMER_ID", customerNumber_long.toString());
					debtorID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", 
						"CUSTOMER_ID", debtorNumber_long.toString());
					eConversionMgr.updateCustomerWithDebtor(trans, customerID, debtorID);
					trans.commit();
				} catch (ExhaustedResultSetException erse) {
				} catch (Exception ex) {
					log.addMessage(ex, "Failed to link CUSTOMER with CUSTOMERNUMBER "+
						customerNumber_long+" to DEBTOR with CUSTOMERNUMBER "+debtorNumber_long);
				}
		    }
		    
		    // Two results are logged: customers, then price lists under their own table name,
		    // using the counts of six per customer.
		    log.end(itemsConverted, itemsTotal);
		    
		    log.setTableName("PriceListPerCustomer");		    
			log.end(itemsConvertedPrice, itemsTotalPrice);
				
		} 
		catch (Exception ex) 
		{
			// An unexpected exception ends the run with a log message only; exitOnError is not set
			// on this path.
			log.addMessage(ex, "Conversion failed for Customer table.");
			return;
		} 
		finally {
		try{
			// Runs on every exit after the session step; exceptions here, including a null
			// transaction, are swallowed so the outer finally still releases the transaction.
			trans.commit();
			eConversionMgr.closeCustomerStatements();
		} catch (Exception ee) {}
		}
			}
		finally {
			// The transaction is released on every path, including the early returns during setup.
			TransactionManager.getInstance().releaseTransaction(trans);
		}

	}

	/**
	 * Ensures the three standard invoice appendixes exist, creating any missing code with its
	 * description, report name and type. Existing ones are left untouched, and their list entries
	 * stay unfilled objects with ID -1, because the found ID is not kept.
	 */
	private static ArrayList importInvoiceAppendixes(Transaction trans) throws Exception {
		
		ArrayList al = new ArrayList(3);
		
		String[] code = {"COST", "CONCOST", "NOTENR"};
		String[] description = {"Standard Cost Report", "Standard Condensed Cost Report",
										"Standard Notenumber Appendix"};
		String[] reportName = {"CostReport.Rpt", "CondensedCostReport.Rpt", "NoteNumberAppendix.Rpt"};
		int[] type = {1, 2, 3};
		
		// The four arrays are parallel, so index i gives one appendix: for example i = 1 is
		// CONCOST, the condensed report, type 2.
		for (int i=0; i < 3; i++) {
			InvoiceAppendix inv = new InvoiceAppendix(-1L);
			try {
				helperMgr.getIDByCode(trans, "INVOICEAPPENDIX", "CODE", 
					"INVOICEAPPENDIX_ID", code[i]);							
			} 
			catch (ExhaustedResultSetException erse) {
				inv.setCode(code[i]);
				inv.setDescription(description[i]);
				inv.setReportName(reportName[i]);
				inv.setInvoiceAppendixType(type[i]);
				// Only a missing code leads to creation; any other exception from the lookup or
				// the create propagates to the caller's setup catch and ends the run.
				pdInvoiceAppendix.create(trans, inv);
			}
			al.add(inv);
		}
		return al;
	}

}
