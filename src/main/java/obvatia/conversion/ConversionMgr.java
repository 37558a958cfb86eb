package obvatia.conversion;

import obvatia.bl.GenericManager;
import obvatia.bl.IHelperMgr;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.customer.IContractMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.IStockCountingMgr;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.StopConversionException;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;

/**
 * This is the conversion manager. It allows you to convert the Btrieve data to
 * the database.
 */
public class ConversionMgr extends GenericManager implements IConversionMgr {


	/**
	 *
	 * I - PROPERTIES
	 *
	 */
	private static EnhancedConversionMgr eConversionMgr;
	/**
	 * These managers are static so that the static per-entity Conversion classes can reach them
	 * through the package-level getters below.
	 */
	private static IHelperMgr helperMgr;
	private static ICustomerMgr customerMgr;
	private static IPlantMgr plantMgr;
	private static IDeliveryMgr deliveryMgr;
	private static IProductMgr productMgr;
	private static IContractMgr contractMgr;
	private static IStockCountingMgr stockCountingMgr;
	/**
	 * routeMgr holds the same delivery manager reference as deliveryMgr, and priceMgr the same as
	 * contractMgr; only the getter name differs.
	 */
	private static IDeliveryMgr routeMgr;
	private static IGarmentMgr garmentMgr;
	private static IContractMgr priceMgr;
	private static IBillingMgr billingMgr;

	/**
	 * Instance state, unlike the static managers above.
	 */
	private Session session = null;
	/**
	 * Set only by setLogFileForProcessing; null until that call.
	 */
	private LogFile log = null;

    /**
     * The location of the Btrieve data
     */
    private static String btrieveDictionartLoc;

    /** The conversion settings form */
    private static ConversionSettings conv;

    // Primary language
    private static Language lang1;

    // Secondary language
    private static Language lang2;

    //	Object for SQL key access
    IPDLanguage pdLanguage = null;
    /**
     * Used to load the business units named in the conversion settings.
     */
    IPDBusinessUnit pdBusinessUnit = null;


    // Variables to customize the logfile information
    private static final String LOG_DIRECTORY = "CONVERSION";
    /**
     * Starts empty so log names still build if the configuration lookup fails.
     */
    private static String companyShortName = "";
    private String folderLog = "";


    // Variable for exit on error command
    static boolean exitOnError;


	/**
	 *
	 * II - CONSTRUCTOR SECTION
	 *
	 */
	/**
	 * Creates a new <code>ConversionMgr</code> instance.
	 *
	 */
	private ConversionMgr(Session session) throws ServerArchipelException, RemoteException {

		// Call the parent constructor within the session as parameter
		super(session);

		// Store the session
		this.session = session;

		// A failure while reading the company name is only handled, and companyShortName then
		// keeps its previous value; on the first run that is an empty string.
		try{

			// companyShortName is static, so the latest constructor call sets the prefix used in
			// log names for every instance.
			companyShortName = session.getConfigurationManager().getCompanyShortName();
			// The trailing underscore separates the company name from the timestamp in log file
			// names.
			companyShortName = companyShortName + "_";
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}

		//	folder for the conversion logfiles
		folderLog = ABSFolders.getInstance().getLogFolder();
		// An empty log folder makes the conversion logs go to a relative folder with only the
		// CONVERSION name.
		if (folderLog.length() > 0) {
			// For example, a log folder "logs" becomes "logs" + separator + "CONVERSION".
			folderLog += File.separatorChar + LOG_DIRECTORY;
		} else {
			folderLog = LOG_DIRECTORY;
		}
		// The folder is created before any log file is named in it.
		HelperTools.makeFolder(folderLog);


		// All manager references are static, so each new instance replaces the ones that earlier
		// instances set. If one call fails, the managers after it are not assigned.
		try{

			// Get the enhanced conversion manager
			eConversionMgr = new EnhancedConversionMgr(session);

			// Get the helper manager
			helperMgr = session.getHelperManager();

			// Get the customer manager
			customerMgr = session.getCustomerManager();

			// Get the plant manager
			plantMgr = session.getPlantManager();

			// Get the delivery manager
			deliveryMgr = session.getDeliveryManager();

			// Get the product manager
			productMgr = session.getProductManager();

			// Get the contract manager
			contractMgr = session.getContractManager();

			// Get the stockcounting manager
			stockCountingMgr = session.getStockCountingManager();

			// Get the delivery manager
			routeMgr = session.getDeliveryManager();

			// Get the garment manager
			garmentMgr = session.getGarmentManager();

			// Get the contract manager
			priceMgr = session.getContractManager();

			// Get the billing manager
			billingMgr = session.getBillingManager();


			//	Creation of the object for SQL key access
			pdBusinessUnit =
			(IPDBusinessUnit)
			PDProvider.getInstance().getPersistenceDelegate(IPDBusinessUnit.class, session);

			///	Creation of the object for SQL key access
			pdLanguage =
			(IPDLanguage)
			PDProvider.getInstance().getPersistenceDelegate(IPDLanguage.class, session);
		}
		catch (Exception e) {
			// Construction still completes after this handler runs; managers not yet assigned keep
			// their earlier values or stay null.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}



	/**
	 * Gives each run its own log file named by company, current timestamp and optional process
	 * name, e.g. ConversionDOSLog_ + company + _ + timestamp + _Customer + .txt.
	 */
	public void setLogFileForProcessing(String processName) throws ServerArchipelException {

		// Get the instance of the log file
		log = LogFile.getInstance();
		// A null processName leaves out the underscore and suffix entirely.
		String dosLog = "ConversionDOSLog_" +
		companyShortName +
		ABSUtil.getTimestampToString(new Timestamp(Calendar.getInstance().getTimeInMillis())) +
		(processName == null? "": new StringBuffer("_").append(processName).toString()) +
		".txt";

		// folderLog is always set by the constructor, so the bare-name branch only runs if it is
		// later set to null.
		if(folderLog != null) {

			log.setName(folderLog + File.separatorChar + dosLog);

		}
		else {

			// Without a folder the file is created relative to the working directory.
			log.setName(dosLog);
		}


		// Open the log file
		try {

			// The system user name is passed to open; failures here are handed to the exception
			// handler rather than thrown directly.
			log.open(session.getSysUserProfile().getName());

		}
		catch(Exception e) {

			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}


	/**
	* This method sets the general information before the actual
	* conversion process, such as the business units and the primary
	* and secondary languages to be used.
	*
	* Checks the inserted values and converts textual information
	* into objects.
	*/
	public void setConversionSettings(PersistentObject obj) throws ServerArchipelException, RemoteException {

		// obj must be a ConversionSettings, or this cast throws ClassCastException. This happens
		// before the try, so that failure is neither logged nor sent to the handler.
		conv = (ConversionSettings)obj;

		// Reused for each lookup; it always holds the ID of the most recent getIDByCode call.
		long id = 0;

		// msg is set before each check so that, if a lookup throws ExhaustedResultSetException,
		// the message names the specific code that was not found.
		String msg = "";

		// No maximum customer number given -> use the highest possible one
		if(conv.getMaxCustomerNumber() == 0) {

			// A maximum of zero means no limit, so it is replaced by 999999, the largest six-digit
			// customer number.
			conv.setMaxCustomerNumber(999999);
		}

		// Any failure below is logged and passed on through ExceptionHandlerServer, so the caller
		// sees one stop path for every validation error.
		try {

		try {

			// Check size of processBusinessUnit
			msg = "Process business unit code must not exceed 2 characters.";
			// Codes longer than two characters are rejected before any lookup, so an over-long
			// code never reaches the database.
			if(conv.getProcessBusinessUnit().getCode().length()> 2) {

				throw new Exception(msg);
			}


			// Check for correct input of process business unit
			msg = "Process business unit " + conv.getProcessBusinessUnit().getCode() + " not found.";
			// The session business unit is set only after the ID is found and the unit is loaded;
			// a failure leaves the session business unit unchanged.
			id = helperMgr.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", conv.getProcessBusinessUnit().getCode());
			conv.getProcessBusinessUnit().setID(id);

			// Load the business unit
			pdBusinessUnit.load(conv.getProcessBusinessUnit());

			// Store the process business unit in the current session
			session.setBusinessUnit(conv.getProcessBusinessUnit());


			// Check size of invoiceBusinessUnit
			msg = "Invoice business unit code must not exceed 2 characters.";
			// The invoice business unit gets the same checks as the process unit, but it is not
			// stored in the session.
			if(conv.getInvoiceBusinessUnit().getCode().length()> 2) {

				throw new Exception(msg);
			}


			// Check for correct input of invoice business unit
			msg = "Invoice business unit " + conv.getInvoiceBusinessUnit().getCode() + " not found.";
			id = helperMgr.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", conv.getInvoiceBusinessUnit().getCode());
			conv.getInvoiceBusinessUnit().setID(id);

			// Load the business unit
			pdBusinessUnit.load(conv.getInvoiceBusinessUnit());



			// Check for correct input of primary language
			msg = "Primary language " + conv.getPrimaryLanguage().getCode() + " not found.";
			// The primary language is required: an empty or unknown code ends the lookup with the
			// not-found message.
			id = helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", conv.getPrimaryLanguage().getCode());
			conv.getPrimaryLanguage().setID(id);

			// Load the primary language
			pdLanguage.load(conv.getPrimaryLanguage());


			// Check for correct input of secondary language
			if(conv.getSecondaryLanguage().getCode() != null && !conv.getSecondaryLanguage().getCode().equals("")) {


				// This lookup runs only for a non-empty code, so an empty secondary code never
				// causes a not-found error.
				msg = "Secondary language " + conv.getSecondaryLanguage().getCode() + " not found.";
				id = helperMgr.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", conv.getSecondaryLanguage().getCode());
				conv.getSecondaryLanguage().setID(id);

				// Load the secondary language
				pdLanguage.load(conv.getSecondaryLanguage());
			}

			// No secondary language given -> has to be null
			else {
				// Later code reads the secondary language through getLanguage2, so it must allow
				// for null when no code was given.
				conv.setSecondaryLanguage(null);

			}
		}
		catch(ExhaustedResultSetException ex) {

			// Only the not-found case is turned into a ServerArchipelException here; the outer
			// catch below still logs it and hands it to the exception handler.
			throw new ServerArchipelException(msg, "");

		}


		// Check if min customer is smaller than max customer number
		msg = "MinCustomerNumber is greater than MaxCustomerNumber.";
		// Checked after the maximum default is applied, so a zero maximum with any minimum up to
		// 999999 passes.
		if(conv.getMinCustomerNumber() > conv.getMaxCustomerNumber()) {

			throw new Exception(msg);
		}

		}
		catch(Exception ex) {

			// Assumes setLogFileForProcessing was called first; log is otherwise null here.
			log.addMessage(ex.getMessage() + "\n Conversion was stopped.");

			// The log is closed before the exception is handled, so the stop message is written
			// even if the handler throws.
			closeLogFile();

			// Every validation failure is reported with the same "Conversion was stopped." suffix
			// that was written to the log.
			ExceptionHandlerServer.handle(ex, ex.getMessage() + "\n Conversion was stopped.", Locale.getDefault());

		}
	}




	/**
	* This method returns the Conversionsettings
	*/
	public static ConversionSettings getConversionSettings() {

		// Null until setConversionSettings has run; the static language and path getters rely on
		// it.
		return conv;
	}



	/**
	 *
	 * II - INSTANTIATION SECTION
	 *
	 */
	public static synchronized ConversionMgr getInstance(Session session) throws ServerArchipelException, RemoteException {

		// Retrieve the instance of this manager that is already stored in the
		// manager cache.
		ConversionMgr mgr = (ConversionMgr) session.getMgrObject(ConversionMgr.class);

		// If no implementation is found.
		if (mgr == null) {

			// Create a new manager
			mgr = new ConversionMgr(session);
		}
		// A newly created manager is not placed in the session cache here, so repeated calls may
		// each construct a new instance and reassign the static managers.
		return mgr;
	}





	/**
	 *
	 *
	 * III - CONVERSION IMPLEMENTATION
	 *
	 *
	 */

	/**
	*	This method converts the weighing category per customer data from Btrieve
	*/
	public void conversionWeighingCategoryPerCustomer(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Weighing categories per customer
		ConversionWeighingCategoryPerCustomer.convertWeighingCategoryPerCustomerFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the product list per customer data from Btrieve
	*/
	public void conversionProductListPerCustomer(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Product list per customer
		ConversionProductListPerCustomer.convertProductListPerCustomerFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the Standard Delivery data from Btrieve
	*/
	public void conversionStandardDelivery(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Standard Delivery
		ConversionStandardDelivery.convertStandardDeliveryFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the Rental qty adjustment data from Btrieve
	*/
	public void conversionRentalQtyAdjustment(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Rental qty adjustment
		ConversionRentalQtyAdjustment.convertRentalQtyAdjustmentFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the General sales and replacement price data from Btrieve
	*/
	public void conversionGeneralSalesAndReplacementPrice(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the General sales and replacement price
		ConversionGeneralSalesAndReplacementPrice.convertGeneralSalesAndReplacementPriceFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the General wash price data from Btrieve
	*/
	public void conversionGeneralWashPrice(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the General wash price
		ConversionGeneralWashPrice.convertGeneralWashPriceFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	*	This method converts the activity data from Btrieve
	*/
	public void conversionActivity(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the activities
		ConversionActivity.convertActivityFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the tax group data from Btrieve
	*/
	public void conversionTaxGroup(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the tax groups to the database
		ConversionTaxGroup.convertTaxGroupFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the ledger accounts from Btrieve
	*/
	public void conversionLedgerAccount(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the ledger accounts to the database
		ConversionLedgerAccount.ConversionLedgerAccount(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the turnover groups from Btrieve
	*/
	public void conversionTurnoverGroup(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the turnover groups to the database
		ConversionTurnoverGroup.ConversionTurnoverGroup(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the product groups from Btrieve
	*/
	public void conversionProductGroup(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the product groups
		ConversionProductGroup.convertProductGroupFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the finishing method data from Btrieve
	*/
	public void conversionFinishingMethod(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the finishing methods
		ConversionFinishingMethod.convertFinishingMethodFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the size definition article data from Btrieve
	*/
	public void conversionSizeDefinition(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the size definitions
		ConversionSizeDefinition.convertSizeDefinitionFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the supplier data from Btrieve
	*/
	public void conversionSupplier(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the suppliers
		ConversionSupplier.convertSupplierFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	*	This method converts the washing process data from Btrieve
	*/
	public void conversionWashingProcess(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the washing processes
		ConversionWashingProcess.convertWashingProcessFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	*	This method converts the fabric data from Btrieve
	*/
	public void conversionFabric(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the fabric to the database
		ConversionFabric.convertFabricFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the color data from Btrieve
	*/
	public void conversionColor(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the colors
		ConversionColor.convertColorFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the pack contents data from Btrieve
	*/
	public void conversionPackContents(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the pack contents
		ConversionPackContents.convertPackContentsFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	*	This method converts the product data from Btrieve to the database
	*/
	public void conversionProduct(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the product data
		ConversionProduct.convertProductFromBtrieve(progressBar);
		//Abort on error if true
		doExitOnError();

	}

	/**
	*	This method converts the modification of products data from Btrieve
	*/
	public void conversionModification(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the product modifications
		ConversionModification.convertModificationFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the employee data from Btrieve
	*/
	public void conversionEmployee(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the employees
		ConversionEmployee.convertEmployeeFromBtrieve(progressBar, conv.isTrackEmployee());


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 *	This method converts the customer delivery schemes data from Btrieve
	 */
	public void conversionDeliveryScheme(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the delivery scheme to the database
		ConversionDeliveryScheme.convertDeliveryScheme(progressBar);



		//	Abort on error if true
		doExitOnError();

	}

	/**
	 *	This method converts the customer form layout (article) data from Btrieve
	 */
	public void conversionFormLayout(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the form layouts to the database
		ConversionFormLayout.convertFormLayout(progressBar);



		//	Abort on error if true
		doExitOnError();

	}


	/**
	 *	This method converts the residual value scheme data from Btrieve
	 */
	public void conversionResidualValueScheme(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the residual value schemes
		ConversionResidualValueScheme.convertResidualValueScheme(progressBar);



		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Like the other steps, stops the run with StopConversionException if the converter raised the
	 * error flag.
	 */
	public void conversionFlag(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the flags
		ConversionFlag.convertFlagFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	*	This method converts the reason codes data from Btrieve
	*/
	public void conversionReasonCode(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the reason codes
		ConversionReasonCode.convertReasonCodeFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Named convertQualityGrade rather than ...FromBtrieve, but is chained the same way as the
	 * other steps.
	 */
	public void conversionQualityGrade(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the quality grades
		ConversionQualityGrade.convertQualityGrade(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the country data from Btrieve
	*/
	public void conversionCountry(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the countries
		ConversionCountry.convertCountryFromBtrieve(progressBar);

		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the market segment data from Btrieve
	*/
	public void conversionMarketSegment(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the market segments
		ConversionMarketSegment.convertMarketSegmentFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the communication method data from Btrieve
	*/
	public void conversionCommunicationMethod(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the communication methods
		ConversionCommunicationMethod.convertCommunicationMethodFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	*	This method converts the cluster data from Btrieve
	*/
	public void conversionCluster(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the clusters
		ConversionCluster.convertClusterFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the contact person function data from Btrieve
	*/
	public void conversionContactPersonFunction(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the contact person functions
		ConversionContactPersonFunction.convertContactPersonFunctionFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the customer data from Btrieve
	*/
	public void conversionCustomer(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the customers
		ConversionCustomer.convertCustomerFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the contact person data from Btrieve
	*/
	public void conversionContactPerson(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the contact persons
		ConversionContactPerson.convertContactPersonFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the delivery point data from Btrieve
	*/
	public void conversionDeliveryPoint(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the delivery points
		ConversionDeliveryPoint.convertDeliveryPointFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the department data from Btrieve
	*/
	public void conversionDepartment(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the departments
		ConversionDepartment.convertDepartmentFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	*	This method converts the non business days data from Btrieve
	*/
	public void conversionNonBusinessDay(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the non business days
		ConversionNonBusinessDay.convertNonBusinessDayFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}




	/**
	*	This method converts the distribution point data from Btrieve
	*/
	public void conversionDistributionPoint(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the distribution points
		ConversionDistributionPoint.convertDistributionPointFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	*	This method converts the transport article data from Btrieve
	*/
	public void conversionTransportArticle(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the transport articles
		ConversionTransportArticle.convertTransportArticle(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the status conversion flags an error.
	 */
	public void conversionStatus(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the status
		ConversionStatus.convertStatusFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the delivery variations conversion flags an error.
	 */
	public void conversionDeliveryVariations(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Delivery Variations
		ConversionDeliveryVariations.convertDeliveryVariations(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the packing note conversion flags an error.
	 */
	public void conversionPackingNote(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the packing note
		ConversionPackingNote.convertPackingNoteFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * The history conversions below all abort on error, unlike the norm stock and stock count
	 * steps.
	 */
	public void conversionDeliveryHistory(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Delivery History
		ConversionDeliveryHistory.convertDeliveryHistory(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the weighing history conversion flags an error.
	 */
	public void conversionWeighingHistory(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Weighing History
		ConversionWeighingHistory.convertWeighingHistory(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Unlike most steps, this one never aborts: any error flag raised during the norm stock level
	 * conversion is discarded so the following steps still run.
	 */
	public void conversionNormStockLevel(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Norm Stock Level
		ConversionNormStockLevel.convertNormStockLevelFromBtrieve(progressBar);


		//	Reset the error flag without aborting
		exitOnError = false;

	}



	/**
	 * Also clears the error flag instead of calling doExitOnError, so errors in the stock count
	 * route conversion never stop the run. The method name says schedule but the converter called
	 * is the stock count route.
	 */
	public void conversionStockCountSchedule(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Stock Count Route
		ConversionStockCountRoute.convertStockCountRouteFromBtrieve(progressBar);


		//	Reset the error flag without aborting
		exitOnError = false;

	}

	/**
	 * Aborts through doExitOnError when the route conversion flags an error.
	 */
	public void conversionRoute(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Route
		ConversionRoute.convertRouteFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the route stop conversion flags an error.
	 */
	public void conversionRouteStop(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Route Stop
		ConversionRouteStop.convertRouteStopFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the wearer conversion flags an error.
	 */
	public void conversionWearer(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Wearer
		ConversionWearer.convertWearerFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the locker conversion flags an error.
	 */
	public void conversionLocker(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Locker
		ConversionLocker.convertLockerFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the work order conversion flags an error.
	 */
	public void conversionWorkOrder(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the work order
		ConversionWorkOrder.convertWorkOrderFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the label layout conversion flags an error.
	 */
	public void conversionLabelLayout(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Label layout
		ConversionLabelLayout.convertLabelLayoutFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the unique item conversion flags an error.
	 */
	public void conversionUniqueItem(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Unique Item
		ConversionUniqueItem.convertUniqueItemFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the scan conversion flags an error.
	 */
	public void conversionScan(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Scan
		ConversionScan.convertScanFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the rag reason conversion flags an error.
	 */
	public void conversionRagReason(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Rag Reason
		ConversionRagReason.convertRagReasonFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the rag conversion flags an error.
	 */
	public void conversionRag(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Rag
		ConversionRag.convertRagFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the repair type conversion flags an error.
	 */
	public void conversionRepairType(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Repair Type
		ConversionRepairType.convertRepairTypeFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the customer repair price conversion flags an error.
	 */
	public void conversionCustomerRepairPrice(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Customer repair price
		ConversionCustomerRepairPrice.convertCustomerRepairPriceFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the status quo conversion flags an error.
	 */
	public void conversionStatusQuo(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Status Quo
		ConversionStatusQuo.convertStatusQuoFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the out-of-circulation history conversion flags an error.
	 */
	public void conversionOutOfCircHistory(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the OutOfCirc History
		ConversionOutOfCircHistory.convertOutOfCircHistory(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the issue history conversion flags an error.
	 */
	public void conversionIssueHistory(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Issuing History
		ConversionIssueHistory.convertIssueHistory(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the repair history conversion flags an error.
	 */
	public void conversionRepairHistory(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Repair History
		ConversionRepairHistory.convertRepairHistory(progressBar);


		//	Abort on error if true
		doExitOnError();

	}



	/**
	 * Aborts through doExitOnError when the sales history conversion flags an error.
	 */
	public void conversionSalesHistory(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the SalesHistory
		ConversionSalesHistory.convertSalesHistory(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the invoice header conversion flags an error.
	 */
	public void conversionInvoiceHeader(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Invoice header
		ConversionInvoiceHeader.convertInvoiceHeaderFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the AR transaction conversion flags an error.
	 */
	public void conversionARTransaction(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the AR Transaction Line Items
		ConversionARTransaction.convertARTransactionFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}

	/**
	 * Aborts through doExitOnError when the turnover forecast conversion flags an error.
	 */
	public void conversionTurnoverForecast(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Turnover Forecast
		ConversionTurnoverForecast.convertTurnoverForecastFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the weighing ticket conversion flags an error.
	 */
	public void conversionWeighingTicket(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the WeighingTicket
		ConversionWeighingTicket.convertWeighingTicket(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the stock room conversion flags an error.
	 */
	public void conversionStockRoom(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Stock Room
		ConversionStockRoom.convertStockRoomFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the container conversion flags an error.
	 */
	public void conversionContainer(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Container
		ConversionContainer.convertContainerFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Aborts through doExitOnError when the set conversion flags an error.
	 */
	public void conversionSet(IProgressBarListener progressBar) throws ServerArchipelException, RemoteException {

		// Step 1 - Convert the Sets
		ConversionSet.convertSetsFromBtrieve(progressBar);


		//	Abort on error if true
		doExitOnError();

	}


	/**
	 * Closing never fails the caller with a handler exception: anything thrown by close is printed
	 * and handled, and the handler's own ServerArchipelException is ignored.
	 */
	public void closeLogFile() throws ServerArchipelException, RemoteException {

		try {

			// Throws NullPointerException, which is caught below, if no log file was set for
			// processing.
			LogFile.getInstance().close();

		}
		catch(Exception e) {

			// for debugging purposes
			e.printStackTrace();

			try{

				// Wrapped in its own try so a handler exception cannot escape from the close path,
				// which setConversionSettings also uses.
				ExceptionHandlerServer.handle(e, Locale.getDefault());

			}
			catch(ServerArchipelException ae) {

				// Ignore the exception
			}
		}
	}






	// Return the remote object interfaces
	static EnhancedConversionMgr getEnhancedConversionMgr() {

		// Null until an instance has been constructed.
		return eConversionMgr;
	}

	/**
	 * The static getters below return whatever the most recent constructor assigned.
	 */
	static IHelperMgr getHelperMgr() {

		return helperMgr;
	}

	static ICustomerMgr getCustomerMgr() {

		return customerMgr;
	}

	static IPlantMgr getPlantMgr() {

		return plantMgr;
	}

	static IDeliveryMgr getDeliveryMgr() {

		return deliveryMgr;
	}

	static IProductMgr getProductMgr() {

		return productMgr;
	}

	static IContractMgr getContractMgr() {

		return contractMgr;
	}

	static IStockCountingMgr getStockCountingMgr() {

		return stockCountingMgr;
	}

	/**
	 * Returns the same delivery manager as getDeliveryMgr.
	 */
	static IDeliveryMgr getRouteMgr() {

		return routeMgr;
	}

	static IGarmentMgr getGarmentMgr() {

		return garmentMgr;
	}

	/**
	 * Returns the same contract manager as getContractMgr.
	 */
	static IContractMgr getPriceMgr() {

		return priceMgr;
	}

	static IBillingMgr getBillingMgr() {

		return billingMgr;
	}



	/**
	 * Reads the data path from the settings, so it requires setConversionSettings to have run; the
	 * btrieveDictionartLoc field is not used here.
	 */
	protected static String getBtrieveDictionaryLoc() {

		return conv.getBtrieveDataPath();
	}

	/**
	 * Same requirement: conv must be set, or this throws NullPointerException.
	 */
	protected static Language getLanguage1() {

		return conv.getPrimaryLanguage();
	}

	/**
	 * May return null when no secondary language code was given.
	 */
	protected static Language getLanguage2() {

		return conv.getSecondaryLanguage();
	}

    /**
     * This methods aborts the conversion import if there has occured an
     * error.
     *
     * @exception ServerArchipelException
     */
    private void doExitOnError() throws ServerArchipelException {

        // The flag is static and shared by every instance and session; it is cleared before
        // throwing so the next conversion step starts without a stale abort request.
        if(exitOnError) {
            // Reset exitOnError before aborting
            exitOnError = false;
            // Both message arguments are empty, so callers can only tell an abort apart by the
            // exception type, not by its text.
            throw new StopConversionException("","");
        }
    }
}
