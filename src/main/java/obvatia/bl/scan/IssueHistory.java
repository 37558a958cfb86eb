/*
 * Records one garment issue as flat values filled through setters. It holds when the garment was
 * assigned and when it entered circulation, each as a date plus separate year, week and day
 * numbers. It also holds which business units processed, were served and were invoiced, who
 * received the garment, and the product, size, grades, counts, status and flags. No method
 * computes or cross-checks a value, and unset fields keep Java defaults (null, 0, false).
 */
package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The issue of a garment to a wearer or distribution point (table ISSUEHISTORY).
 */
public class IssueHistory extends PersistentObject {

	private String primaryID;
	/**
	 * assignDate is a Timestamp and keeps the time of day, while inCircDate further down is a
	 * java.sql.Date holding a date only.
	 */
	private Timestamp assignDate;
	/**
	 * Year, week and day are stored beside the date rather than taken from it, so a caller that
	 * changes the assign date must set these three too; nothing here keeps them in step.
	 */
	private int assignYear;
	private int assignWeek;
	private int assignDay;
	private java.sql.Date inCircDate;
	/**
	 * The same holds for these three numbers: they do not follow inCircDate by themselves.
	 */
	private int inCircYear;
	private int inCircWeek;
	private int inCircDay;
	/**
	 * These are three separate business-unit references that may point to the same unit or to
	 * different ones; only the invoiced unit can be read back through this class.
	 */
	private BusinessUnit processBusinessUnit;
	private BusinessUnit forBusinessUnit;
	private BusinessUnit invoicedBusinessUnit;
	private Customer customer;
	private WearerEmployment wearerEmployment;
	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private ReasonCode reasonCode;
	/**
	 * The issued grade, readable through getIssueGrade, is kept apart from the requested grade,
	 * and nothing here requires the two to match.
	 */
	private QualityGrade issueGrade;
	private QualityGrade requestedGrade;
	private int quantity;
	/**
	 * amount is an int, so fractions cannot be stored, unlike the double amount of a repair
	 * record.
	 */
	private int amount;
	/**
	 * issueStatus is a bare int code; this class gives its values no meaning or range.
	 */
	private int issueStatus;
	private String workstationCode;
	private boolean customerOwned;
	private boolean customerRelated;

	public IssueHistory() {
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public Timestamp getAssignDate() {
		return assignDate;
	}

	public void setAssignDate(Timestamp assignDate) {
		this.assignDate = assignDate;
	}

	public int getAssignYear() {
		return assignYear;
	}

	public void setAssignYear(int assignYear) {
		this.assignYear = assignYear;
	}

	public int getAssignWeek() {
		return assignWeek;
	}

	public void setAssignWeek(int assignWeek) {
		this.assignWeek = assignWeek;
	}

	public int getAssignDay() {
		return assignDay;
	}

	public void setAssignDay(int assignDay) {
		this.assignDay = assignDay;
	}

	public void setInCircDate(java.sql.Date inCircDate) {
		this.inCircDate = inCircDate;
	}

	public void setInCircYear(int inCircYear) {
		this.inCircYear = inCircYear;
	}

	public void setInCircWeek(int inCircWeek) {
		this.inCircWeek = inCircWeek;
	}

	public void setInCircDay(int inCircDay) {
		this.inCircDay = inCircDay;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public void setForBusinessUnit(BusinessUnit forBusinessUnit) {
		this.forBusinessUnit = forBusinessUnit;
	}

	public BusinessUnit getInvoicedBusinessUnit() {
		return invoicedBusinessUnit;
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

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public QualityGrade getIssueGrade() {
		return issueGrade;
	}

	public void setIssueGrade(QualityGrade issueGrade) {
		this.issueGrade = issueGrade;
	}

	public void setRequestedGrade(QualityGrade requestedGrade) {
		this.requestedGrade = requestedGrade;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setIssueStatus(int issueStatus) {
		this.issueStatus = issueStatus;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public void setCustomerRelated(boolean customerRelated) {
		this.customerRelated = customerRelated;
	}
}
