package obvatia.conversion;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.util.Calendar;

/**
 * The conversion settings
 * 
 */
public class ConversionSettings extends PersistentObject {

	// -------- parameter fields -----------------
	/**
	 * The default Business Unit
	 */
	private BusinessUnit processBU;

	/**
	 * The default Invoice Business Unit
	 */
	private BusinessUnit invoiceBU;

	/**
	 * The directory where the btrieve data files are stored
	 */
	private String btrieveDataPath;
	
	/**
	 * The automatic conversion flag
	 */
	private boolean autoStart;
	
	/**
	 * <code>true</code> if STD is used in the old system (Finishing method)
	 * for the garment handling
	 */
	private boolean stdFinishingMethod;
	
	/**
	 * <code>true</code> if employee numbers are tracked in the old system
	 */
	private boolean trackEmployee;
	
	/**
	 * The primary language
	 */
	private Language primaryLanguage;
	
	/**
	 * The secondary language
	 */
	private Language secondaryLanguage;
	
	/**
	 * The prefix for the garment code 
	 */
	private String garmentCodePrefix;
	
	/**
	 * The smallest customer number
	 */
	private int minCustomerNumber;
	
	/**
	 * The largest customer number
	 */
	private int maxCustomerNumber;
	
	/**
	 * The length of the product code
	 */
	private int productCodeLength;
	
	/**
	 * The number of decimals used to save prices in the old system
	 */
	private int numberOfDecimalsForPrice;
	
	/**
	 * The prefix at PWB products
	 */
	private String pwbProductPrefix;
	/**
	 * Price table for PWB, kept as a plain string. fillDefaultValues does not set it, so it stays
	 * unchanged or null.
	 */
	private String pwbPriceTable;
	
	// ---------- special conversion checking field -------------
	
	/**
	 * Convert plant
	 */
	private boolean convertPlant;
	
	/**
	 * Convert pricelist
	 */
	private boolean convertPriceList;
	
	/**
	 * Convert product
	 */
	private boolean convertProduct;
	
	/**
	 * Convert customer
	 */
	private boolean convertCustomer;
	
	/**
	 * Convert contract
	 */
	private boolean convertContract;
	
	/**
	 * Convert Wearer
	 */
	private boolean convertWearer;
	
	/**
	 * Convert Garment
	 */
	private boolean convertGarment;
	
	/**
	 * Convert delivery (action)
	 */
	private boolean convertDelivery;
	
	/**
	 * Convert Delivery history
	 */
	private boolean convertHistory;

	
	/**
	 * Convert unique items
	 */
	private boolean convertUniqueItem;

	/**
	 * Convert scan table
	 */
	private boolean convertScan;
	
	
	/**
	 * Convert rag table
	 */
	private boolean convertRag;	

	/**
	 * Convert garment data from table B56 to garment-status in new system
	 */
	private boolean convertStatusQuoB56;	


	/**
	 * Convert garment charges and discounts 
	 */
	private boolean convertGarmentCharges;	
	
	
	/**
	 * Convert invoices
	 */
	private boolean convertInvoices;

	/**
	 * Convert financial info
	 */
	private boolean convertFinancialInfo;

	/**
	 * Convert stockroom locations
	 */
	private boolean convertStockRoomLocation;

	/**
	 * Convert master data for stockrooms
	 */
	private boolean convertStockRoom;
	
	/**
	 * Convert master data for containers
	 */
	private boolean convertContainer;
	
	/**
	 * Convert master data for sets
	 */
	private boolean convertSet;
	

	/**
	 * Special: if set, only the delivery numbers of a variation
	 * with a date after this point in time will be converted
	 */
	private Date startDateDeliveryVariation;

	/**
	 * Special: if set, only the delivery numbers of a packing note
	 * with a date after this point in time will be converted
	 */
	private Date startDatePackingNote;
	
	/**
	 * Special: if set, only the delivery history records of an action item
	 * with a date after this point in time will be converted
	 */
	private Date startDeliveryHistory;
	
	/**
	 * Special: if set, only the scan records of an action item
	 * with a date after this point in time will be converted
	 */
	private Date startDateScan;	
	
	/**
	 * Special: if set, only the rag records of an action item
	 * with a date after this point in time will be converted
	 */
	private Date startDateRag;	
	
	/**
	 * Start date for the conversion of invoices
	 */
	private Date startDateInvoice;

	/**
	 * Special: if set, then no objects older than given date are converted
	 */
	private Date startDateFinancialInfo;

	/**
	 * Special: if set, then no statushistory objects older than given date are converted
	 */
	private Date startDateStatusQuo;

	/**
	 * Special: if set, then the conversion of charges/discounts is started only after this time point
	 */
	private Date startDateGarmentCharges;

	/**
	 * Special: if set, then the conversion of weighinghistory is started only after this time point
	 */
	private Date startDateWeighingTickets;

	// ---------- BusinessUnit Prefix Information -----------
	
	/**
	 * Flags: if set, the code of the process BusinessUnit is used as prefix
	 * before the old system code
	 */
	private boolean marketSegmentMultiPlant;
	/**
	 * Each flag below works like marketSegmentMultiPlant for its own kind of code: when set, its
	 * prefix getter returns the code of the process BusinessUnit.
	 */
	private boolean communicationMethodMultiPlant;
	private boolean transportArticleMultiPlant;
	private boolean reasonCodeMultiPlant;
	private boolean reasonCodeGarmentMultiPlant;
	private boolean priceListMultiPlant;
	private boolean ragReasonMultiPlant;
	private boolean repairTypeMultiPlant;
	private boolean garmentModificationMultiPlant;
	private boolean flagMultiPlant;
    /**
     * Set to false by fillDefaultValues like the other multi-plant flags.
     */
    private boolean labelLayoutMultiPlant;
	
	/**
	 * @return the processBU
	 */
	public BusinessUnit getProcessBusinessUnit() {
		// May be null, for example after fillDefaultValues.
		return processBU;
	}

	/**
	 * Set the default BusinessUnit to <code>businessUnit</code>
	 * 
	 * @param businessUnit the BusinessUnit to set
	 */
	public void setProcessBusinessUnit(BusinessUnit businessUnit) {
		this.processBU = businessUnit;
	}

	/**
	 * @return the invoiceBU
	 */
	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBU;
	}

	/**
	 * Set the invoice BusinessUnit to <code>businessUnit</code>
	 * 
	 * @param businessUnit
	 */
	public void setInvoiceBusinessUnit(BusinessUnit businessUnit) {
		this.invoiceBU = businessUnit;
	}

	/**
	 * @return the btrievePath
	 */
	public String getBtrieveDataPath() {
		return btrieveDataPath;
	}

	/**
	 * Set the Path on the old data
	 * 
	 * @param btrievePath the path on which the old data reside
	 */
	public void setBtrieveDataPath(String btrievePath) {
		this.btrieveDataPath = btrievePath;
	}

	/**
	 * @return the autoStart
	 */
	public boolean isAutoStart() {
		return autoStart;
	}

	/**
	 * Set the AutoStart property
	 * 
	 * @param auto <code>true</code> if the conversion must start automatically
	 */
	public void setAutoStart(boolean auto) {
		this.autoStart = auto;
	}

	/**
	 * @return the stdFinishingMethod
	 */
	public boolean isStdFinishingMethod() {
		return stdFinishingMethod;
	}


	/**
	 * Set the STDFinishingMethod property
	 * 
	 * @param stdFinishingMethod <code>true</code> if STD is used on the old system
	 */
	public void setStdFinishingMethod(boolean stdFinishingMethod) {
		this.stdFinishingMethod = stdFinishingMethod;
	}

	/**
	 * @return the value of trackEmployee
	 */
	public boolean isTrackEmployee() {
		return trackEmployee;
	}

	/**
	 * Set the TrackEmployee property
	 * 
	 * @param trackEmployee <code>true</code> if employee number are tracked in the old system
	 */
	public void setTrackEmployee(boolean trackEmployee) {
		this.trackEmployee = trackEmployee;
	}

	
	/**
	 * @return the start date for the conversion of delivery variations
	 */
	public Date getStartDateDeliveryVariation() {
		return startDateDeliveryVariation;
	}

	/**
	 * @param startDate the start date for the conversion of delivery variations
	 */
	public void setStartDateDeliveryVariation(Date startDate) {
		this.startDateDeliveryVariation = startDate;
	}
	
	
	/**
	 * @return the start date for the conversion of packingnotes
	 */
	public Date getStartDatePackingNote() {
		return startDatePackingNote;
	}

	/**
	 * @param startDate the start date for the conversion of packingnotes
	 */
	public void setStartDatePackingNote(Date startDate) {
		this.startDatePackingNote = startDate;
	}


	/**
	 * @return the primaryLanguage
	 */
	public Language getPrimaryLanguage() {
		return primaryLanguage;
	}

	/**
	 * Set the PrimaryLanguage to <code>primaryLanguage</code>
	 * 
	 * @param primaryLanguage the Language to set
	 */
	public void setPrimaryLanguage(Language primaryLanguage) {
		this.primaryLanguage = primaryLanguage;
	}

	/**
	 * @return the secondaryLanguage
	 */
	public Language getSecondaryLanguage() {
		return secondaryLanguage;
	}

	/**
	 * Set the SecondaryLanguage to <code>secondaryLanguage</code>
	 * 
	 * @param secondaryLanguage the Language to set
	 */
	public void setSecondaryLanguage(Language secondaryLanguage) {
		this.secondaryLanguage = secondaryLanguage;
	}

	/**
	 * @param startDeliveryHistory sets the DateTime from which on you want to
	 *        convert the DeliveryHistoryRecords
	 */
	public void setStartDateDeliveryHistory(
	    Date startDeliveryHistory) {
		this.startDeliveryHistory = startDeliveryHistory;
	}

	/**
	 * @return returns the DateTime from which on the DeliveryHistoryRecords are converted
	 */
	public Date getStartDateDeliveryHistory() {
		return startDeliveryHistory;
	}

	/**
	 * @return returns the prefix used in the code at the Garment
	 */
	public String getGarmentCodePrefix() {
		return this.garmentCodePrefix;
	}

	/**
	 * Set the prefix for the garment code
	 * 
	 * @param garmentCodePrefix
	 */
	public void setGarmentCodePrefix(String garmentCodePrefix) {
		this.garmentCodePrefix = garmentCodePrefix;
	}

	/**
	 * @return returns the prefix used in the code at the Product
	 */
	public String getPWBProductPrefix() {
		return this.pwbProductPrefix;
	}

	/**
	 * @return returns prefix of price table for PWB
	 */
	public String getPWBPriceTable() {
		return this.pwbPriceTable;
	}

	
	/**
	 * Set the prefix for the product code
	 * 
	 * @param pwbProductPrefix
	 */
	public void setPWBProductPrefix(String pwbProductPrefix) {
		this.pwbProductPrefix = pwbProductPrefix;
	}

	/**
	 * Set the price table for PWB
	 * 
	 * @param pwbPriceTable
	 */
	public void setPWBPriceTable(String pwbPriceTable) {
		this.pwbPriceTable = pwbPriceTable;
	}

	/**
	 * @return the minCustomerNumber
	 */
	public int getMinCustomerNumber() {
		return minCustomerNumber;
	}

	/**
	 * Set the min.customer number to 'minCustomerNumber'
	 * 
	 * @param minCustomerNumber the minCustomerNumber to set
	 */
	public void setMinCustomerNumber(int minCustomerNumber) {
		this.minCustomerNumber = minCustomerNumber;
	}

	/**
	 * @return the maxCustomerNumber
	 */
	public int getMaxCustomerNumber() {
		return maxCustomerNumber;
	}

	/**
	 * Set the max. customer number
	 * 
	 * @param maxCustomerNumber the max. customer number to set
	 */
	public void setMaxCustomerNumber(int maxCustomerNumber) {
		this.maxCustomerNumber = maxCustomerNumber;
	}

	/**
	 * @return the convertProduct
	 */
	public boolean isConvertProduct() {
		return convertProduct;
	}

	/**
	 * @param convertProduct the convertProduct to set
	 */
	public void setConvertProduct(boolean convertProduct) {
		this.convertProduct = convertProduct;
	}

	/**
	 * @return the convertCustomer
	 */
	public boolean isConvertCustomer() {
		return convertCustomer;
	}

	/**
	 * @param convertCustomer the convertCustomer to set
	 */
	public void setConvertCustomer(boolean convertCustomer) {
		this.convertCustomer = convertCustomer;
	}

	/**
	 * @return the convertPlant
	 */
	public boolean isConvertPlant() {
		return convertPlant;
	}

	/**
	 * @param convertPlant the convertPlant to set
	 */
	public void setConvertPlant(boolean convertPlant) {
		this.convertPlant = convertPlant;
	}

	/**
	 * @return the convertPriceList
	 */
	public boolean isConvertPriceList() {
		return convertPriceList;
	}

	/**
	 * @param convertPriceList the convertPriceList to set
	 */
	public void setConvertPriceList(boolean convertPriceList) {
		this.convertPriceList = convertPriceList;
	}

	/**
	 * @return the convertContract
	 */
	public boolean isConvertContract() {
		return convertContract;
	}

	/**
	 * @param convertContract the convertContract to set
	 */
	public void setConvertContract(boolean convertContract) {
		this.convertContract = convertContract;
	}

	/**
	 * @return the convertDelivery
	 */
	public boolean isConvertDelivery() {
		return convertDelivery;
	}

	/**
	 * @param convertDelivery the convertDelivery to set
	 */
	public void setConvertDelivery(boolean convertDelivery) {
		this.convertDelivery = convertDelivery;
	}

	/**
	 * @return the convertHistory
	 */
	public boolean isConvertHistory() {
		return convertHistory;
	}

	/**
	 * @param convertHistory the convertHistory to set
	 */
	public void setConvertHistory(boolean convertHistory) {
		this.convertHistory = convertHistory;
	}

	/**
	 * @return the convertWearer
	 */
	public boolean isConvertWearer() {
		return convertWearer;
	}

	/**
	 * @param convertWearer the convertWearer to set
	 */
	public void setConvertWearer(boolean convertWearer) {
		this.convertWearer = convertWearer;
	}

	/**
	 * @return the convertGarment
	 */
	public boolean isConvertGarment() {
		return convertGarment;
	}

	/**
	 * @param convertGarment the convertGarment to set
	 */
	public void setConvertGarment(boolean convertGarment) {
		this.convertGarment = convertGarment;
	}

	/**
	 * @return the productCodeLength
	 */
	public int getProductCodeLength() {
		return productCodeLength;
	}

	/**
	 * @param productCodeLength the productCodeLength to set
	 */
	public void setProductCodeLength(int productCodeLength) {
		this.productCodeLength = productCodeLength;
	}


	
	
	
	/**
	 * @return the startDateScan
	 */
	public Date getStartDateScan() {
		return startDateScan;
	}

	/**
	 * @param startDateScan the startDateScan to set
	 */
	public void setStartDateScan(Date startDateScan) {
		this.startDateScan = startDateScan;
	}

	
	
	
	/**
	 * @return the startDateRag
	 */
	public Date getStartDateRag() {
		return startDateRag;
	}

	/**
	 * @param startDateRag the startDateRag to set
	 */
	public void setStartDateRag(Date startDateRag) {
		this.startDateRag = startDateRag;
	}

	/**
	 * @return the convertUniqueItem
	 */
	public boolean isConvertUniqueItem() {
		return convertUniqueItem;
	}

	/**
	 * @param convertUniqueItem the convertUniqueItem to set
	 */
	public void setConvertUniqueItem(boolean convertUniqueItem) {
		this.convertUniqueItem = convertUniqueItem;
	}

	
	/**
	 * @return the convertScan
	 */
	public boolean isConvertScan() {
		return convertScan;
	}

	/**
	 * @param convertScan the convertScan to set
	 */
	public void setConvertScan(boolean convertScan) {
		this.convertScan = convertScan;
	}

	/**
	 * @return the convertRag
	 */
	public boolean isConvertRag() {
		return convertRag;
	}

	/**
	 * @param convertRag the convertRag to set
	 */
	public void setConvertRag(boolean convertRag) {
		this.convertRag = convertRag;
	}
	
	/**
	 * @return the convertInvoices
	 */
	public boolean isConvertInvoices() {
		return convertInvoices;
	}

	/**
	 * @param convertInvoices the convertInvoices to set
	 */
	public void setConvertInvoices(boolean convertInvoices) {
		this.convertInvoices = convertInvoices;
	}

	/**
	 * @return the numberOfDecimalsForPrice
	 */
	public int getNumberOfDecimalsForPrice() {
		return numberOfDecimalsForPrice;
	}

	/**
	 * @param numberOfDecimalsForPrice the numberOfDecimalsForPrice to set
	 */
	public void setNumberOfDecimalsForPrice(int numberOfDecimalsForPrice) {
		this.numberOfDecimalsForPrice = numberOfDecimalsForPrice;
	}

	/**
	 * @return the startDateInvoice
	 */
	public Date getStartDateInvoice() {
		return startDateInvoice;
	}

	/**
	 * @param startDateInvoice the startDateInvoice to set
	 */
	public void setStartDateInvoice(Date startDateInvoice) {
		this.startDateInvoice = startDateInvoice;
	}

	/**
	 * @return the convertFinancialInfo
	 */
	public boolean isConvertFinancialInfo() {
		return convertFinancialInfo;
	}

	/**
	 * @param convertFinancialInfo the convertFinancialInfo to set
	 */
	public void setConvertFinancialInfo(boolean convertFinancialInfo) {
		this.convertFinancialInfo = convertFinancialInfo;
	}
	
	/**
	 * @return the startDateFinancialInfo
	 */
	public Date getStartDateFinancialInfo() {
		return startDateFinancialInfo;
	}

	/**
	 * @param startDateFinancialInfo the start date to set
	 */
	public void setStartDateFinancialInfo(Date startDateFinancialInfo) {
		this.startDateFinancialInfo = startDateFinancialInfo;
	}

	/**
	 * @return flag if garment status data are made from B56 garment fields
	 */
	public boolean isConvertStatusQuoB56() {
		return this.convertStatusQuoB56;
	}

	
	/**
	 * @param convertStatusQuoB56 the convertStatusQuoB56 to set
	 */
	public void setConvertStatusQuoB56(boolean convertStatusQuoB56) {
		this.convertStatusQuoB56 = convertStatusQuoB56;
	}
	
	
	/**
	 * @return convertStockRoomLocation 
	 */
	public boolean isConvertStockRoomLocation() {
		return this.convertStockRoomLocation;
	}

	
	/**
	 * @param convertStockRoomLocation the convertStockRoomLocation to set
	 */
	public void setConvertStockRoomLocation(boolean convertStockRoomLocation) {
		this.convertStockRoomLocation = convertStockRoomLocation;
	}
	

	/**
	 * @return convertStockRoom information for stockrooms
	 */
	public boolean isConvertStockRoom() {
		return this.convertStockRoom;
	}

	
	/**
	 * @param convertStockRoom the convertStockRoom to set
	 */
	public void setConvertStockRoom(boolean convertStockRoom) {
		this.convertStockRoom = convertStockRoom;
	}
	
	

	/**
	 * @return convertContainer information for containers
	 */
	public boolean isConvertContainer() {
		return this.convertContainer;
	}

	
	/**
	 * @param convertContainer the convertContainer to set
	 */
	public void setConvertContainer(boolean convertContainer) {
		this.convertContainer = convertContainer;
	}
	
	/**
	 * @return convertSet information for sets
	 */
	public boolean isConvertSet() {
		return this.convertSet;
	}

	
	/**
	 * @param convertSet the convertSet to set
	 */
	public void setConvertSet(boolean convertSet) {
		this.convertSet = convertSet;
	}
	
	
	/**
	 * @return the starttime from which history data may be converted
	 */
	public Date getStartDateStatusQuo() {
		return startDateStatusQuo;
	}

	/**
	 * @param startDate the start date from which history data may be converted
	 */
	public void setStartDateStatusQuo(Date startDate) {
		this.startDateStatusQuo = startDate;
	}
	

	/**
	 * @return the convertGarmentCharges
	 */
	public boolean isConvertGarmentCharges() {
		return this.convertGarmentCharges;
	}

	/**
	 * @param convertGarmentCharges the convertGarmentCharges to set
	 */
	public void setConvertGarmentCharges(boolean convertGarmentCharges) {
		this.convertGarmentCharges = convertGarmentCharges;
	}
	
	
	/**
	 * @return the starttime from which garment charges may be converted
	 */
	public Date getStartDateGarmentCharges() {
		return startDateGarmentCharges;
	}

	/**
	 * @param startDate the start date from which garment charges may be converted
	 */
	public void setStartDateGarmentCharges(Date startDate) {
		this.startDateGarmentCharges = startDate;
	}

	/**
	 * Start date from which weighing tickets are converted. It has no matching convert flag in
	 * this class.
	 */
	public Date getStartDateWeighingTickets() {
		return startDateWeighingTickets;
	}
	

	/**
	 * @param startDate the start date from which weight history data may be converted
	 */
	public void setStartDateWeighingTickets(Date startDate) {
		this.startDateWeighingTickets = startDate;
	}

	// ----------- Prefix Informations -------------------------

	public String getMarketSegmentPrefix() {
		// Every prefix getter calls processBU.getCode() when its flag is true, so a process
		// business unit must be set first. After fillDefaultValues processBU is null, and turning
		// on any multi-plant flag before setProcessBusinessUnit makes the getter throw a
		// NullPointerException. With the flag off the prefix is the empty string, so codes from
		// the old system stay as they are.
		return this.marketSegmentMultiPlant ? this.processBU.getCode() : "";
	}

	/**
	 * Prefix for all table at ABS System which contain MarketSegmentCodes
	 *  
	 * @param value
	 */
	public void setMarketSegmentMultiPlant(boolean value) {
		this.marketSegmentMultiPlant = value;
	}

	/**
	 * Same rule as the market segment prefix: the process BU code when the flag is set, otherwise
	 * "", and processBU must not be null while the flag is on.
	 */
	public String getCommunicationMethodPrefix() {
		return this.communicationMethodMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain CommunicationMethodCodes
	 *  
	 * @param value
	 */
	public void setCommunicationMethodMultiPlant(boolean value) {
		this.communicationMethodMultiPlant = value;
	}


	/**
	 * Same rule: the process BU code when the flag is set, otherwise "".
	 */
	public String getTransportArticlePrefix() {
		return this.transportArticleMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain TransportArticleCodes
	 *  
	 * @param value
	 */
	public void setTransportArticleMultiPlant(boolean value) {
		this.transportArticleMultiPlant = value;
	}

	/**
	 * Same rule: the process BU code when the flag is set, otherwise "".
	 */
	public String getReasonCodePrefix() {
		return this.reasonCodeMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain ReasonCodes
	 *  
	 * @param value
	 */
	public void setReasonCodeMultiPlant(boolean value) {
		this.reasonCodeMultiPlant = value;
	}


	/**
	 * Same rule: the process BU code when the flag is set, otherwise "". This flag is separate
	 * from the plain reason code flag, so the two can differ.
	 */
	public String getReasonCodeGarmentPrefix() {
		return this.reasonCodeGarmentMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain GarmentReasonCodes
	 *  
	 * @param value
	 */
	public void setReasonCodeGarmentMultiPlant(boolean value) {
		this.reasonCodeGarmentMultiPlant= value;
	}

	
	/**
	 * Same rule: the process BU code when the flag is set, otherwise "".
	 */
	public String getPriceListPrefix() {
		return this.priceListMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain PriceListCodes
	 *  
	 * @param value
	 */
	public void setPriceListMultiPlant(boolean value) {
		this.priceListMultiPlant = value;
	}

	
	/**
	 * Same rule: the process BU code when the flag is set, otherwise "".
	 */
	public String getRagReasonPrefix() {
		return this.ragReasonMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain RagReasonCodes
	 *  
	 * @param value
	 */
	public void setRagReasonMultiPlant(boolean value) {
		this.ragReasonMultiPlant = value;
	}

	/**
	 * Same rule: the process BU code when the flag is set, otherwise "".
	 */
	public String getRepairTypePrefix() {
		return this.repairTypeMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain RepairTypeCodes
	 *  
	 * @param value
	 */
	public void setRepairTypeMultiPlant(boolean value) {
		this.repairTypeMultiPlant = value;
	}

	
	/**
	 * Same rule: the process BU code when the flag is set, otherwise "".
	 */
	public String getGarmentModificationPrefix() {
		return this.garmentModificationMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 * Prefix for all table at ABS System which contain GarmentModificationCodes
	 *  
	 * @param value
	 */
	public void setGarmentModificationMultiPlant(boolean value) {
		this.garmentModificationMultiPlant= value;
	}


	/**
	 * Same rule: the process BU code when the flag is set, otherwise "".
	 */
	public String getFlagPrefix() {
		return this.flagMultiPlant ? this.processBU.getCode()
		    : "";
	}

	/**
	 *  Prefix for all tables at ABS System which contain FlagCodes
	 *  @param value
	 */
	public void setFlagMultiPlant(boolean value) {
		this.flagMultiPlant = value;
	}

    /**
     * Same rule: the process BU code when the flag is set, otherwise "".
     */
    public String getLabelLayoutPrefix() {
        return labelLayoutMultiPlant ? this.processBU.getCode() : "";
    }
    
    
    /**
     * Prefix for all tables at ABS System which contain LabelLayouts
     * @param value
     */
    public void setLabelLayoutMultiPlant(boolean value) {
        this.labelLayoutMultiPlant = value;
    }

	// --------------------------------------------------------
	/**
	 * initialize all initial values with default values
	 */
	public void fillDefaultValues() {
		// Both business units are null by default. The prefix getters and any use of a business
		// unit need them set first.
		this.processBU = null;
		this.invoiceBU = null;
		this.primaryLanguage = null;
		this.secondaryLanguage = null;
		// The btrieve data path is null by default and must be set before old data files can be
		// found.
		this.btrieveDataPath = null;
		this.autoStart = false;
		// This is the only flag that defaults to true. Every convert flag starts false, so nothing
		// is converted until a flag is turned on.
		this.stdFinishingMethod = true;
		this.trackEmployee = false;
		//default garment code prefix
		this.garmentCodePrefix = "G";

		// Together with maxCustomerNumber below, the default range runs from 0 to 999999. The
		// setters do not check that min is at most max.
		this.minCustomerNumber = 0;

		//default customer number range 
		this.maxCustomerNumber = 999999;

		//default product code length 
		this.productCodeLength = 6;

		//default number of decimals for prices 
		this.numberOfDecimalsForPrice = 2;
		
		// The convert flags are set here one by one. A new flag added to the class must also be
		// reset here, or it keeps its earlier value.
		this.convertPlant = false;
		this.convertPriceList = false;
		this.convertProduct = false;
		this.convertCustomer = false;
		this.convertContract = false;
		this.convertWearer = false;
		this.convertGarment = false;
		this.convertDelivery = false;
		this.convertHistory = false;
		this.convertUniqueItem = false;
		this.convertScan = false;
		this.convertRag = false;
		this.convertStatusQuoB56 = false;
		this.convertGarmentCharges = false;
		this.convertInvoices = false;
		this.convertFinancialInfo = false;
		this.convertStockRoom = false;
		this.convertStockRoomLocation = false;
		this.convertContainer = false;
		this.convertSet = false;
		
		
		// Calendar.getInstance() starts from the current moment, and only year, month and day are
		// then set. The hour, minute, second and millisecond of the call remain in the value, so
		// the default start point is 1 January 2002 at the time of day fillDefaultValues ran, not
		// at midnight.
		Calendar cal = Calendar.getInstance();
		// set Date start 2002
		cal.set(Calendar.YEAR, 2002);
		// Calendar months count from zero, so 0 is January.
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// java.sql.Date is built from the milliseconds of the Calendar time. The time of day
		// carried over from the step above stays in the value even though java.sql.Date is printed
		// as a date only.
		Date dt = new Date(cal.getTime().getTime());
		
		// All ten start dates share one Date instance. java.sql.Date is mutable, so changing it
		// through one getter, for example with setTime, moves every other start date too. Pass a
		// new Date to the setter to change only one.
		this.startDateDeliveryVariation = dt;
		this.startDatePackingNote = dt;
		this.startDeliveryHistory = dt;
		this.startDateScan = dt;
		this.startDateRag = dt;
		this.startDateInvoice = dt;
		this.startDateFinancialInfo = dt;
		this.startDateStatusQuo = dt;
		this.startDateGarmentCharges  = dt;	
		this.startDateWeighingTickets  = dt;
		
		// All prefixes are empty by default, so no getter reads processBU until a flag is set.
		this.marketSegmentMultiPlant = false;
		this.communicationMethodMultiPlant = false;
		this.transportArticleMultiPlant = false;
		this.reasonCodeMultiPlant = false;
		this.reasonCodeGarmentMultiPlant = false;
		this.priceListMultiPlant = false;
		this.ragReasonMultiPlant = false;
		this.repairTypeMultiPlant = false;
		this.garmentModificationMultiPlant = false;
		this.flagMultiPlant = false;
        // The last multi-plant flag. A new one must also be reset here.
        this.labelLayoutMultiPlant = false;
	}

	
	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @return a copy of these ConversionSettings.
	 */
	public PersistentObject makeCopy() {
		// No field is handled here, so the copy holds whatever super.makeCopy() gives. Unless that
		// copies deeply, the business units, languages and the shared start Date are the same
		// objects in both copies.
		ConversionSettings conversionSettings = (ConversionSettings) super.makeCopy();

		return conversionSettings;
	}

	/**
	 * @return a string containing the settings
	 */
	public String toString() {
		// Absent business units and languages are written as -1 so the text stays readable when
		// nothing is chosen yet. Start dates, pwbProductPrefix, pwbPriceTable,
		// convertStockRoomLocation and the multi-plant flags are not part of this text, so it does
		// not show the full state.
		return new StringBuffer("processBUD=").append(
		    this.processBU == null ? -1 : this.processBU.getID()).append("\ninvoiceBUD=").append(this.invoiceBU==null?-1:this.invoiceBU.getID())
		    .append("\nbtrieveDataPath=").append(this.btrieveDataPath).append(
		        "\nautoStart=").append(this.autoStart).append(
		        "\nstdFinishingMethod=").append(this.stdFinishingMethod).append(
		        "\ntrackEmployee=").append(this.trackEmployee).append(
		        "\nprimaryLanguageID=").append(
		        this.primaryLanguage == null ? -1 : this.primaryLanguage.getID())
		    .append("\nsecondaryLanguageID=").append(
		        this.secondaryLanguage == null ? -1 : this.secondaryLanguage
		            .getID()).append("\ngarmentCodePrefix=").append(
		        this.garmentCodePrefix).append("\nminCustomerNumber=").append(
		        this.minCustomerNumber).append("\nmaxCustomerNumber=").append(
		        this.maxCustomerNumber).append("\nnumberOfDecimalsForPrice=")
		    .append(this.numberOfDecimalsForPrice).append("\nconvertProduct=")
		    .append(this.convertProduct).append("\nconvertCustomer=").append(
		        this.convertCustomer).append("\nconvertPlant=").append(
		        this.convertPlant).append("\nconvertPriceList=").append(
		        this.convertPriceList).append("\nconvertContract=").append(
		        this.convertContract).append("\nconvertDelivery=").append(
		        this.convertDelivery).append("\nconvertHistory=").append(
		        this.convertHistory).append("\nconvertWearer=").append(
		        this.convertWearer).append("\nconvertGarment=").append(
		        this.convertGarment).append("\nproductCodeLength=").append(
		        this.productCodeLength).append("\nconvertUniqueItem=").append(
		        this.convertUniqueItem).append("\nconvertScan=").append(
		        this.convertScan).append("\nconvertRag=").append(
		        this.convertRag).append("\nconvertInvoices=").append(
		        this.convertInvoices).append("\nconvertFinancialInfo=").append(
				this.convertFinancialInfo).append("\nconvertStatusQuoB56=").append(
				this.convertStatusQuoB56).append("\nconvertGarmentCharges=").append(
						this.convertGarmentCharges).append("\nStockRoom=").append(
								this.convertStockRoom).append("\nContainer=").append(
										this.convertContainer).append("\nConvertSet=").append(
												this.convertSet).toString();
	}
}
