/*
 * Holds the values of one invoice header as plain fields. Most have only setters; getters exist
 * only for the customer, the address, the start and end week and the end date. The setters store
 * values without any check, so the caller keeps related fields consistent.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

/**
 * The header of an invoice (table INVOICEHEADER): who is billed, for which period, and the
 * totals.
 */
public class InvoiceHeader extends PersistentObject {

	private long invoiceNumber;
	private Date invoiceDate;
	private int documentType;
	private int invoiceType;
	private Status status;
	/**
	 * Typed as a plain PersistentObject, so only its ID is known to this class.
	 */
	private PersistentObject routeControl;
	private BusinessUnit invoiceBusinessUnit;
	/**
	 * Debtor and customer are separate references, set independently.
	 */
	private Debtor debtor;
	private Customer customer;
	/**
	 * The invoice address and the delivery address are separate references. Setting one leaves the
	 * other as it was.
	 */
	private Address address;
	private Address deliveryAddress;
	private InvoiceFrequency invoiceFrequency;
	private Currency currency;
	/**
	 * The period is held three ways: as weeks, as months and years, and as start and end dates.
	 * None is derived from another, so a caller that changes one must set the others to match.
	 */
	private int startWeek;
	private int endWeek;
	private int startMonth;
	private int endMonth;
	private int startYear;
	private int endYear;
	private Date startDate;
	private Date endDate;
	/**
	 * originalCollectionType and realCollectionType are independent integers. Setting one does not
	 * change the other, and neither is range-checked.
	 */
	private int originalCollectionType;
	private int realCollectionType;
	private double preBilledAmount;
	private double payThisAmount;
	/**
	 * The credit limit is held both as a percentage and as an amount, each set separately with no
	 * check that they agree.
	 */
	private double creditLimitPerc;
	private double creditLimitAmount;
	/**
	 * Amounts are doubles, so they carry floating-point rounding. totalAmountExclVAT is stored as
	 * given, not summed from lines here.
	 */
	private double totalAmountExclVAT;
	/**
	 * Defaults to false for a header created here.
	 */
	private boolean convertedFromLegacy;

	public InvoiceHeader() {
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setRouteControl(PersistentObject routeControl) {
		this.routeControl = routeControl;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public void setDebtor(Debtor debtor) {
		this.debtor = debtor;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public int getStartWeek() {
		return startWeek;
	}

	public void setStartWeek(int startWeek) {
		this.startWeek = startWeek;
	}

	public int getEndWeek() {
		return endWeek;
	}

	public void setEndWeek(int endWeek) {
		this.endWeek = endWeek;
	}

	public void setStartMonth(int startMonth) {
		this.startMonth = startMonth;
	}

	public void setEndMonth(int endMonth) {
		this.endMonth = endMonth;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setOriginalCollectionType(int originalCollectionType) {
		this.originalCollectionType = originalCollectionType;
	}

	public void setRealCollectionType(int realCollectionType) {
		this.realCollectionType = realCollectionType;
	}

	public void setPreBilledAmount(double preBilledAmount) {
		this.preBilledAmount = preBilledAmount;
	}

	public void setPayThisAmount(double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}

	public void setCreditLimitPerc(double creditLimitPerc) {
		this.creditLimitPerc = creditLimitPerc;
	}

	public void setCreditLimitAmount(double creditLimitAmount) {
		this.creditLimitAmount = creditLimitAmount;
	}

	public void setTotalAmountExclVAT(double totalAmountExclVAT) {
		this.totalAmountExclVAT = totalAmountExclVAT;
	}

	public void setConvertedFromLegacy(boolean convertedFromLegacy) {
		this.convertedFromLegacy = convertedFromLegacy;
	}
}
