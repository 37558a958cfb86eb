/*
 * Holds one garment sale: the sale timestamp with year, week and day, the process and invoice
 * business units, the customer, department, distribution point and wearer employment, and the
 * product, size and quality grade. It also holds the quantity, sales price and amount, a status
 * and a customer related flag. Only the sales date can be read back; every other field is only
 * set.
 */
package obvatia.bl.garment;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A garment sold to a customer (table GARMENTSALESHISTORY).
 */
public class GarmentSalesHistory extends PersistentObject {

	/**
	 * primaryID is a String, kept apart from the long id that PersistentObject's constructors
	 * take.
	 */
	private String primaryID;
	/**
	 * A java.sql.Timestamp, so the sale keeps a time of day. Year, week and day are separate ints,
	 * and nothing here derives them from it.
	 */
	private Timestamp salesdate;
	private int year;
	private int week;
	private int day;
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;
	private Customer customer;
	private Department department;
	private DistributionPoint distributionPoint;
	private WearerEmployment wearerEmployment;
	private Product product;
	private SizeDefinition sizeDefinition;
	private QualityGrade qualityGrade;
	/**
	 * Quantity, sales price and amount are set separately, and amount is not computed here. For
	 * example, 3 items at 12.50 give an amount of 37.50 only if the caller sets it that way.
	 */
	private int quantity;
	private double salesPrice;
	private double amount;
	/**
	 * status is a plain int; nothing here limits its values.
	 */
	private int status;
	private boolean customerRelated;

	public GarmentSalesHistory() {
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public Timestamp getSalesdate() {
		return salesdate;
	}

	public void setSalesdate(Timestamp salesdate) {
		this.salesdate = salesdate;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSalesPrice(double salesPrice) {
		this.salesPrice = salesPrice;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCustomerRelated(boolean customerRelated) {
		this.customerRelated = customerRelated;
	}
}
