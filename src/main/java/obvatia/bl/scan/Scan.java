/*
 * Holds one scan of a garment at a station. It records the business unit, scan time, primary and
 * secondary IDs, and links to the unique item, customer, wearer employment, distribution point,
 * product and size. It also records the stay and previous stay, status, route, reason, grade,
 * transaction type, and the year, week and day number. Like the ragged-item record, it points to
 * most parties through link types. No method here computes or validates a value.
 */
package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

/**
 * A scan of a garment at a scan station (table SCAN).
 */
public class Scan extends PersistentObject {

	private BusinessUnit businessUnit;
	/**
	 * This Timestamp keeps the time of day, while issueDate below is a java.sql.Date with no time
	 * part.
	 */
	private Timestamp scanTimestamp;
	private String primaryID;
	private String secondaryID;
	/**
	 * uniqueItemLink is a reference separate from primaryID; nothing here checks that the two name
	 * the same item.
	 */
	private UniqueItemLink uniqueItemLink;
	private CustomerLink customerLink;
	private WearerEmploymentLink wearerEmploymentLink;
	private DistributionPointLink distributionPointLink;
	private ProductLink productLink;
	private SizeDefinitionLink sizeDefinitionLink;
	/**
	 * stay and prevStay are separate references, and setStay only replaces stay; it does not move
	 * the old value into prevStay.
	 */
	private Stay stay;
	private Stay prevStay;
	/**
	 * status is a Status object from the delivery package, not an int code as in the history
	 * records.
	 */
	private Status status;
	/**
	 * scanStation is free text that is checked against no list here.
	 */
	private String scanStation;
	private java.sql.Date issueDate;
	private Route route;
	private ReasonCode reasonCode;
	private boolean customerOwned;
	/**
	 * year, week and dayNo are set separately from scanTimestamp and are not derived from it, so
	 * callers must keep them in step.
	 */
	private int year;
	private int week;
	private int dayNo;
	private QualityGrade qualityGrade;
	private TransactionType transactionType;
	/**
	 * daysLate is stored, not computed here from the issue date or the scan time.
	 */
	private int daysLate;

	public Scan() {
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public WearerEmploymentLink getWearerEmploymentLink() {
		return wearerEmploymentLink;
	}

	public void setWearerEmploymentLink(WearerEmploymentLink wearerEmploymentLink) {
		this.wearerEmploymentLink = wearerEmploymentLink;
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

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public Stay getPrevStay() {
		return prevStay;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getScanStation() {
		return scanStation;
	}

	public void setScanStation(String scanStation) {
		this.scanStation = scanStation;
	}

	public java.sql.Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(java.sql.Date issueDate) {
		this.issueDate = issueDate;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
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

	public int getDayNo() {
		return dayNo;
	}

	public void setDayNo(int dayNo) {
		this.dayNo = dayNo;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public int getDaysLate() {
		return daysLate;
	}
}
