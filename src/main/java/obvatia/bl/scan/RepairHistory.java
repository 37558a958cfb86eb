/*
 * Records one garment repair. It holds when the repair happened and its repair type, its year,
 * week and day numbers, the minutes spent, the business unit doing it and the unit invoiced, the
 * customer side, the product, a pool switch, a status code and an amount. Values are stored as
 * set, and only the repair date can be read back through this class.
 */
package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;

/**
 * A repair of a garment (table REPAIRHISTORY).
 */
public class RepairHistory extends PersistentObject {

	private String primaryID;
	private Timestamp repairDate;
	private RepairType repairType;
	/**
	 * year, week and day do not follow repairDate by themselves, so a caller that changes the date
	 * must set them too.
	 */
	private int year;
	private int week;
	private int day;
	/**
	 * minutes is a whole number, and nothing here links it to the repair type.
	 */
	private int minutes;
	private BusinessUnit businessUnit;
	private BusinessUnit invoicedBusinessUnit;
	private Customer customer;
	private WearerEmployment wearerEmployment;
	private DistributionPoint distributionPoint;
	private Product product;
	private boolean pool;
	private int status;
	/**
	 * amount is a double here, unlike the int amount of the issue and out-of-circulation records.
	 */
	private double amount;

	public RepairHistory() {
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public Timestamp getRepairDate() {
		return repairDate;
	}

	public void setRepairDate(Timestamp repairDate) {
		this.repairDate = repairDate;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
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

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public void setInvoicedBusinessUnit(BusinessUnit invoicedBusinessUnit) {
		this.invoicedBusinessUnit = invoicedBusinessUnit;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setPool(boolean pool) {
		this.pool = pool;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
