/*
 * Holds one weighing history record: the weighing date with its year, week and day number, four
 * link references, the soil and clean weights, and the process and invoice business units. Every
 * field has a plain getter and setter, and no field is derived from another. Year, week and day
 * number are kept beside the date, and nothing here checks that they match it.
 */
package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WeighingCategoryLink;

/**
 * The soil and clean weight of one weighing category at a distribution point on one day. Stored
 * by PACK_WEIGHINGHISTORY.CFbStoreOrCreate in WEIGHINGHISTORY (*_LINK_ID columns for the links).
 */
public class WeighingHistory extends PersistentObject {

	/**
	 * A java.sql.Date, per the import, unlike the java.util.Date used in Route and WeighingTicket.
	 */
	private Date weighingDate;
	private int year;
	private int week;
	private int dayNumber;
	/**
	 * These four references are link types, not Customer, Department, DistributionPoint or
	 * WeighingCategory objects themselves.
	 */
	private CustomerLink customerLink;
	private DepartmentLink departmentLink;
	private DistributionPointLink distributionPointLink;
	private WeighingCategoryLink weighingCategoryLink;
	/**
	 * Soil and clean weights are independent doubles; nothing here relates one to the other or
	 * limits their range.
	 */
	private double soilWeight;
	private double cleanWeight;
	/**
	 * Two separate BusinessUnit references, one for processing and one for invoicing; nothing here
	 * requires them to differ or to match.
	 */
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;

	public WeighingHistory() {
	}

	public Date getWeighingDate() {
		return weighingDate;
	}

	public void setWeighingDate(Date weighingDate) {
		this.weighingDate = weighingDate;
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

	public WeighingCategoryLink getWeighingCategoryLink() {
		return weighingCategoryLink;
	}

	public void setWeighingCategoryLink(WeighingCategoryLink weighingCategoryLink) {
		this.weighingCategoryLink = weighingCategoryLink;
	}

	public double getSoilWeight() {
		return soilWeight;
	}

	public void setSoilWeight(double soilWeight) {
		this.soilWeight = soilWeight;
	}

	public double getCleanWeight() {
		return cleanWeight;
	}

	public void setCleanWeight(double cleanWeight) {
		this.cleanWeight = cleanWeight;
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
