/*
 * Holds the customer master data as one wide bean. The data covers identity and dates, addresses,
 * country, currency and language, debtor and master-account links, invoicing and form-layout
 * settings, garment and quality-grade options, and delivery or ordering flags. Each field is
 * filled through its setter and stored as given. The only logic is the "Y"/"N" conversion of the
 * automatic-sales flag. The billing info and the garment delivery days are attached objects that
 * the class only holds.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.ServiceTeam;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A customer, table CUSTOMER. Its billing info (own debtors only) is stored in table
 * CUSTOMERBILLINGINFO under the same ID; its garment delivery days are not stored with it.
 */
public class Customer extends PersistentObject {

	/**
	 * The customer number is exposed as getNumber and setNumber, separate from the inherited row
	 * ID. The legacy number beside it is a free string.
	 */
	private long customerNumber;
	private String legacyCustomerNumber;
	private String name;
	private String searchName;
	private String legalName;
	private boolean active;
	/**
	 * The active and inactive dates are independent of the active flag. No setter here checks or
	 * changes one based on the others.
	 */
	private Date dateActive;
	private Date dateInactive;
	private String remark;
	private String phoneNo;
	private String faxNo;
	private String vatNumber;
	/**
	 * The customer's own three addresses. CustomerBillingInfo has a separate invoice address, and
	 * the two are not kept in step here.
	 */
	private Address mailAddress;
	private Address visitAddress;
	private Address invoiceAddress;
	private Country country;
	private Currency currency;
	private Language language;
	private MarketSegment marketSegment;
	private CommunicationMethod communicationMethod;
	private SalesArea salesArea;
	private ServiceTeam serviceTeam;
	/**
	 * Filled through setDefaultBU.
	 */
	private BusinessUnit defaultBusinessUnit;
	/**
	 * The debtor link and the ownDebtor flag are set separately. Per the class comment, billing
	 * info is stored only when the flag is true, so a caller that sets a debtor but leaves the
	 * flag false gets no billing row.
	 */
	private Debtor debtor;
	private boolean ownDebtor;
	/**
	 * The master-account link, the ownMasterAccount flag and the int useMasterAccount setting are
	 * three independent values. None is derived from the others.
	 */
	private MasterAccount masterAccount;
	private boolean ownMasterAccount;
	private int useMasterAccount;
	private Cluster invoiceCluster;
	private InvoiceFrequency invoiceFrequency;
	private FormLayout invoiceLayout;
	private FormLayout deliveryNoteLayout;
	private FormLayout consignmentNoteLayout;
	/**
	 * Counts and levels such as the consignment note level, invoice copies and split invoices are
	 * plain ints stored without range checks.
	 */
	private int consignmentNoteLevel;
	private int invoiceCopies;
	/**
	 * The minimum invoice amount is a double with no currency of its own. Nothing here ties it to
	 * the currency field.
	 */
	private double minimumInvoiceAmount;
	private int splitInvoices;
	private boolean taxable;
	private int paymentMethod;
	private int paymentType;
	/**
	 * Three separate quality grades are held: the normal one, one for the first days and one for
	 * first issue. Each is set on its own.
	 */
	private QualityGrade qualityGrade;
	private QualityGrade firstDaysGrade;
	private QualityGrade firstIssueGrade;
	/**
	 * These counts of days are shorts, so values above 32767 cannot be stored.
	 */
	private short daysNoPrepCharge;
	private short daysSpecialGrade;
	private boolean allowPrepChargePerTemplate;
	private int chargeRepairs;
	private boolean chargeResidualValue;
	private boolean chargeWashFirstIssue;
	private boolean codeGarmentsUniquely;
	/**
	 * Filled through setMarkingGarment.
	 */
	private String customerMarkingGarment;
	private LabelLayout codeLabelLayout;
	private LabelLayout nameLabelLayout;
	/**
	 * Settings such as the emblem and rent specifications, rent period, return and sort options
	 * are int codes stored as given. Their meaning is not checked here.
	 */
	private int emblemSpecification;
	private int garmentRentSpecification;
	private int rentPeriod;
	private int returnLinen;
	private int returnGarments;
	private int customerRelated;
	private int outScanSort;
	private boolean soilCount;
	private boolean swingSuitDelivery;
	private boolean usesGarmentDispenser;
	private boolean importOccupancyHHT;
	private boolean internetOrdering;
	private boolean occupancyFromStockCount;
	private boolean correctShortages;
	private boolean correctOverDeliveries;
	/**
	 * Kept as a string rather than a boolean. Before any set it is null, which
	 * isAllowAutomaticSales reads as false.
	 */
	private String allowAutomaticSales;
	/**
	 * The attached billing info. Per the class comment it is stored under this customer's ID and
	 * only for customers that are their own debtor.
	 */
	private CustomerBillingInfo customerBillingInfo;
	/**
	 * A raw list with no element type given. The getter returns this same list object, so a
	 * caller's changes to it show up here.
	 */
	private ArrayList garmentDeliveryDays;

	public Customer() {
	}

	/**
	 * Builds a customer that carries only its ID. CustomerDeliveryScheme.setCustomerID uses this
	 * to reference a stored customer.
	 */
	public Customer(long id) {
		super(id);
	}

	public long getNumber() {
		return customerNumber;
	}

	public void setNumber(long number) {
		customerNumber = number;
	}

	public void setLegacyCustomerNumber(String legacyCustomerNumber) {
		this.legacyCustomerNumber = legacyCustomerNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public void setMailAddress(Address mailAddress) {
		this.mailAddress = mailAddress;
	}

	public void setVisitAddress(Address visitAddress) {
		this.visitAddress = visitAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public void setMarketSegment(MarketSegment marketSegment) {
		this.marketSegment = marketSegment;
	}

	public void setCommunicationMethod(CommunicationMethod communicationMethod) {
		this.communicationMethod = communicationMethod;
	}

	public void setSalesArea(SalesArea salesArea) {
		this.salesArea = salesArea;
	}

	public void setServiceTeam(ServiceTeam serviceTeam) {
		this.serviceTeam = serviceTeam;
	}

	public void setDefaultBU(BusinessUnit defaultBU) {
		defaultBusinessUnit = defaultBU;
	}

	public void setDebtor(Debtor debtor) {
		this.debtor = debtor;
	}

	public boolean isOwnDebtor() {
		return ownDebtor;
	}

	public void setOwnDebtor(boolean ownDebtor) {
		this.ownDebtor = ownDebtor;
	}

	public void setMasterAccount(MasterAccount masterAccount) {
		this.masterAccount = masterAccount;
	}

	public void setOwnMasterAccount(boolean ownMasterAccount) {
		this.ownMasterAccount = ownMasterAccount;
	}

	public void setUseMasterAccount(int useMasterAccount) {
		this.useMasterAccount = useMasterAccount;
	}

	public void setInvoiceCluster(Cluster invoiceCluster) {
		this.invoiceCluster = invoiceCluster;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public void setInvoiceLayout(FormLayout invoiceLayout) {
		this.invoiceLayout = invoiceLayout;
	}

	public void setDeliveryNoteLayout(FormLayout deliveryNoteLayout) {
		this.deliveryNoteLayout = deliveryNoteLayout;
	}

	public void setConsignmentNoteLayout(FormLayout consignmentNoteLayout) {
		this.consignmentNoteLayout = consignmentNoteLayout;
	}

	public void setConsignmentNoteLevel(int consignmentNoteLevel) {
		this.consignmentNoteLevel = consignmentNoteLevel;
	}

	public void setInvoiceCopies(int invoiceCopies) {
		this.invoiceCopies = invoiceCopies;
	}

	public void setMinimumInvoiceAmount(double minimumInvoiceAmount) {
		this.minimumInvoiceAmount = minimumInvoiceAmount;
	}

	public void setSplitInvoices(int splitInvoices) {
		this.splitInvoices = splitInvoices;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}

	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setFirstDaysGrade(QualityGrade firstDaysGrade) {
		this.firstDaysGrade = firstDaysGrade;
	}

	public void setFirstIssueGrade(QualityGrade firstIssueGrade) {
		this.firstIssueGrade = firstIssueGrade;
	}

	public void setDaysNoPrepCharge(short daysNoPrepCharge) {
		this.daysNoPrepCharge = daysNoPrepCharge;
	}

	public void setDaysSpecialGrade(short daysSpecialGrade) {
		this.daysSpecialGrade = daysSpecialGrade;
	}

	public void setAllowPrepChargePerTemplate(boolean allowPrepChargePerTemplate) {
		this.allowPrepChargePerTemplate = allowPrepChargePerTemplate;
	}

	public void setChargeRepairs(int chargeRepairs) {
		this.chargeRepairs = chargeRepairs;
	}

	public void setChargeResidualValue(boolean chargeResidualValue) {
		this.chargeResidualValue = chargeResidualValue;
	}

	public void setChargeWashFirstIssue(boolean chargeWashFirstIssue) {
		this.chargeWashFirstIssue = chargeWashFirstIssue;
	}

	public void setCodeGarmentsUniquely(boolean codeGarmentsUniquely) {
		this.codeGarmentsUniquely = codeGarmentsUniquely;
	}

	public void setMarkingGarment(String markingGarment) {
		customerMarkingGarment = markingGarment;
	}

	public void setCodeLabelLayout(LabelLayout codeLabelLayout) {
		this.codeLabelLayout = codeLabelLayout;
	}

	public void setNameLabelLayout(LabelLayout nameLabelLayout) {
		this.nameLabelLayout = nameLabelLayout;
	}

	public void setEmblemSpecification(int emblemSpecification) {
		this.emblemSpecification = emblemSpecification;
	}

	public void setGarmentRentSpecification(int garmentRentSpecification) {
		this.garmentRentSpecification = garmentRentSpecification;
	}

	public void setRentPeriod(int rentPeriod) {
		this.rentPeriod = rentPeriod;
	}

	public void setReturnLinen(int returnLinen) {
		this.returnLinen = returnLinen;
	}

	public void setReturnGarments(int returnGarments) {
		this.returnGarments = returnGarments;
	}

	public void setCustomerRelated(int customerRelated) {
		this.customerRelated = customerRelated;
	}

	public void setOutScanSort(int outScanSort) {
		this.outScanSort = outScanSort;
	}

	public void setSoilCount(boolean soilCount) {
		this.soilCount = soilCount;
	}

	public void setSwingSuitDelivery(boolean swingSuitDelivery) {
		this.swingSuitDelivery = swingSuitDelivery;
	}

	public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
		this.usesGarmentDispenser = usesGarmentDispenser;
	}

	public void setImportOccupancyHHT(boolean importOccupancyHHT) {
		this.importOccupancyHHT = importOccupancyHHT;
	}

	public void setInternetOrdering(boolean internetOrdering) {
		this.internetOrdering = internetOrdering;
	}

	public void setOccupancyFromStockCount(boolean occupancyFromStockCount) {
		this.occupancyFromStockCount = occupancyFromStockCount;
	}

	public void setCorrectShortages(boolean correctShortages) {
		this.correctShortages = correctShortages;
	}

	public void setCorrectOverDeliveries(boolean correctOverDeliveries) {
		this.correctOverDeliveries = correctOverDeliveries;
	}

	/**
	 * Returns the attached object itself, or null when none was set.
	 */
	public CustomerBillingInfo getCustomerBillingInfo() {
		return customerBillingInfo;
	}

	public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
		this.customerBillingInfo = customerBillingInfo;
	}

	public ArrayList getGarmentDeliveryDays() {
		return garmentDeliveryDays;
	}

	public void setGarmentDeliveryDays(ArrayList garmentDeliveryDays) {
		this.garmentDeliveryDays = garmentDeliveryDays;
	}

	/**
	 * Returns true only for the exact string "Y". "N", null and any other text all give false; for
	 * example, a value set elsewhere as "y" reads as false.
	 */
	public boolean isAllowAutomaticSales() {
		return "Y".equals(allowAutomaticSales);
	}

	/**
	 * Stored as "Y" or "N", as the conversion's own update of ALLOWAUTOMATICSALES writes it.
	 */
	public void setAllowAutomaticSales(boolean allowAutomaticSales) {
		this.allowAutomaticSales = allowAutomaticSales ? "Y" : "N";
	}
}
