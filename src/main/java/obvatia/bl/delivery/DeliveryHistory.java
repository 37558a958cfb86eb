/*
 * Holds one delivery history record for a product at a distribution point on one day as a plain
 * data object. It combines the date with separate year, week and day-number fields, link objects
 * for customer, department, distribution point, product and size, the finishing method, three
 * amounts, prices with a currency and discount, and the business units that process and invoice
 * the delivery. Each getter and setter copies one field as given, with no derivation or
 * cross-checking between fields.
 */
package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

/**
 * The amounts of one product delivered to a distribution point on one day. Stored by
 * PACK_DELIVERYHISTORY.CFbStoreOrCreate in DELIVERYHISTORY (*_LINK_ID columns for the links).
 */
public class DeliveryHistory extends PersistentObject {

	private Date deliveryDate;
	/**
	 * Year, week and day number are kept apart from deliveryDate and no setter derives them from
	 * it, so a caller that changes the date must set all three as well to keep them in step.
	 */
	private int year;
	private int week;
	private int dayNumber;
	/**
	 * The customer, department, distribution point, product and size fields use the Link types,
	 * while the finishing method below is held as a FinishingMethod itself.
	 */
	private CustomerLink customerLink;
	private DepartmentLink departmentLink;
	private DistributionPointLink distributionPointLink;
	private ProductLink productLink;
	private SizeDefinitionLink sizeDefinitionLink;
	private FinishingMethod finishingMethod;
	/**
	 * The three amounts are independent ints: nothing here enforces that delivered plus shortage
	 * equals ordered, so 8 delivered and 2 short against 10 ordered is consistent only because the
	 * caller made it so.
	 */
	private int amountDelivered;
	private int amountShortage;
	private int amountOrdered;
	private Currency currency;
	/**
	 * Price, internal price and discount are doubles, so a value such as 0.1 is not held exactly.
	 */
	private double price;
	private double internalPrice;
	private double discount;
	/**
	 * Processing and invoicing business units are kept separately; they may be the same object or
	 * different ones.
	 */
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;

	public DeliveryHistory() {
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public DepartmentLink getDepartmentLink() {
		return departmentLink;
	}

	public void setDepartmentLink(DepartmentLink departmentLink) {
		this.departmentLink = departmentLink;
	}

	public DistributionPointLink getDistributionPointLink() {
		return distributionPointLink;
	}

	public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
		this.distributionPointLink = distributionPointLink;
	}

	public ProductLink getProductLink() {
		return productLink;
	}

	public void setProductLink(ProductLink productLink) {
		this.productLink = productLink;
	}

	public SizeDefinitionLink getSizeDefinitionLink() {
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
		this.sizeDefinitionLink = sizeDefinitionLink;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getAmountDelivered() {
		return amountDelivered;
	}

	public void setAmountDelivered(int amountDelivered) {
		this.amountDelivered = amountDelivered;
	}

	public int getAmountShortage() {
		return amountShortage;
	}

	public void setAmountShortage(int amountShortage) {
		this.amountShortage = amountShortage;
	}

	public int getAmountOrdered() {
		return amountOrdered;
	}

	public void setAmountOrdered(int amountOrdered) {
		this.amountOrdered = amountOrdered;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getInternalPrice() {
		return internalPrice;
	}

	public void setInternalPrice(double internalPrice) {
		this.internalPrice = internalPrice;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}
}
