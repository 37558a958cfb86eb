/*
 * Keeps the fixed data of one unique item: purchase, stock and issue dates, the issue count, the
 * end of full rent, day counts, price with its currency, a remark, grade, supplier, the issuing
 * work order and a reason code. Fields are filled through setters and read through getters. A
 * caller that refills one object for another item must call fillDefaultValues first, or any field
 * it does not set keeps the earlier item's value.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Supplier;

/**
 * The fixed information of a unique item (table UNIQUEITEMFIXEDINFO); its ID is the ID of
 * the unique item.
 */
public class UniqueItemFixedInfo extends PersistentObject {

	private java.sql.Date purchaseDate;
	private java.sql.Date lastOnStockDate;
	private java.sql.Date firstIssueDate;
	private java.sql.Date lastIssueDate;
	/**
	 * numberOfIssues is stored as given, not counted from the issue dates.
	 */
	private int numberOfIssues;
	private java.sql.Date endDateFullRent;
	private int daysInCircPrevIssue;
	private int daysInStockPrevious;
	/**
	 * purchasePrice and currency are separate fields that must be set together; nothing here ties
	 * the price to its currency.
	 */
	private double purchasePrice;
	private String remark;
	private QualityGrade qualityGrade;
	private Supplier supplier;
	private Currency currency;
	private WorkOrder issuedByWorkOrder;
	private ReasonCode reasonCode;

	public UniqueItemFixedInfo() {
	}

	public java.sql.Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(java.sql.Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public java.sql.Date getLastOnStockDate() {
		return lastOnStockDate;
	}

	public void setLastOnStockDate(java.sql.Date lastOnStockDate) {
		this.lastOnStockDate = lastOnStockDate;
	}

	public java.sql.Date getFirstIssueDate() {
		return firstIssueDate;
	}

	public void setFirstIssueDate(java.sql.Date firstIssueDate) {
		this.firstIssueDate = firstIssueDate;
	}

	public java.sql.Date getLastIssueDate() {
		return lastIssueDate;
	}

	public void setLastIssueDate(java.sql.Date lastIssueDate) {
		this.lastIssueDate = lastIssueDate;
	}

	public int getNumberOfIssues() {
		return numberOfIssues;
	}

	public void setNumberOfIssues(int numberOfIssues) {
		this.numberOfIssues = numberOfIssues;
	}

	public java.sql.Date getEndDateFullRent() {
		return endDateFullRent;
	}

	public void setEndDateFullRent(java.sql.Date endDateFullRent) {
		this.endDateFullRent = endDateFullRent;
	}

	public int getDaysInCircPrevIssue() {
		return daysInCircPrevIssue;
	}

	public void setDaysInCircPrevIssue(int daysInCircPrevIssue) {
		this.daysInCircPrevIssue = daysInCircPrevIssue;
	}

	public int getDaysInStockPrevious() {
		return daysInStockPrevious;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public WorkOrder getIssuedByWorkOrder() {
		return issuedByWorkOrder;
	}

	public void setIssuedByWorkOrder(WorkOrder issuedByWorkOrder) {
		this.issuedByWorkOrder = issuedByWorkOrder;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	/**
	 * Resets every field to empty (null, 0), so one object can be reused per item; the ID is kept.
	 */
	public void fillDefaultValues() {
		// After this call, each field of this class holds the same value as in a new object from
		// the no-arg constructor, since Java starts object fields at null and numbers at 0.
		purchaseDate = null;
		lastOnStockDate = null;
		firstIssueDate = null;
		lastIssueDate = null;
		numberOfIssues = 0;
		endDateFullRent = null;
		daysInCircPrevIssue = 0;
		daysInStockPrevious = 0;
		// The int 0 widens to 0.0 for the double price.
		purchasePrice = 0;
		remark = null;
		qualityGrade = null;
		supplier = null;
		currency = null;
		issuedByWorkOrder = null;
		reasonCode = null;
	}
}
