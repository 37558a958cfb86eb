/*
 * Holds one ragged unique item. It records its two IDs, when and why it was ragged, the status and
 * stay kept as previous, product and size, purchase, stock and issue dates, counts of issues,
 * washes, repairs and rewashes, days in circulation and stock, price and residual value. It also
 * records the customer, wearer and distribution point references. Customers, wearers, distribution
 * points, products and sizes are referred to through link types rather than the entities the issue
 * and repair records hold. Nothing is computed here.
 */
package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.Supplier;

/**
 * A ragged (worn out) unique item (table RAGGEDITEM).
 */
public class RaggedItem extends PersistentObject {

	private String primaryID;
	private String secondaryID;
	/**
	 * ragTimestamp keeps the time of day, unlike the java.sql.Date fields further down, which hold
	 * dates only.
	 */
	private Timestamp ragTimestamp;
	private RagReason ragReason;
	private int garmSequenceNumber;
	/**
	 * prevStatus and prevStay are kept as given; no current status or stay is stored beside them.
	 */
	private Status prevStatus;
	private Stay prevStay;
	private ProductLink productLink;
	private SizeDefinitionLink sizeDefinitionLink;
	/**
	 * poolItem is an int, not a boolean, so the class accepts any value and attaches no meaning to
	 * it.
	 */
	private int poolItem;
	/**
	 * These dates are set one by one, and nothing here checks their order, such as first issue
	 * falling before last issue.
	 */
	private java.sql.Date purchaseDate;
	private java.sql.Date lastOnStockDate;
	private java.sql.Date firstIssueDate;
	private java.sql.Date lastIssueDate;
	/**
	 * numberOfIssues is stored, not counted from the issue dates, so whoever fills this object
	 * must set it together with them.
	 */
	private int numberOfIssues;
	private java.sql.Date endDateFullRent;
	private QualityGrade qualityGrade;
	/**
	 * The washes, repairs and rewash totals are independent counters; none is derived from another
	 * or from daysInCirculation.
	 */
	private int washesTotal;
	private int repairsTotal;
	private int rewashTotal;
	private int daysInCirculation;
	private int daysInStock;
	private Supplier supplier;
	/**
	 * purchasePrice and residualValue are doubles, so they carry binary floating-point rounding,
	 * and this class stores no currency with them.
	 */
	private double purchasePrice;
	private boolean customerOwned;
	/**
	 * This holds the related customer and the last wearer-employment and distribution-point links;
	 * a further wearerEmploymentLink and distributionPointLink at the end mean two wearer and two
	 * distribution-point references exist side by side.
	 */
	private CustomerLink relatedCustomerLink;
	private WearerEmploymentLink lastWearerEmploymentLink;
	private ReasonCode reasonCode;
	private double residualValue;
	private DistributionPointLink lastDistributionPointLink;
	/**
	 * businessUnit is a full BusinessUnit, not a link, unlike the customer and product references
	 * above.
	 */
	private BusinessUnit businessUnit;
	private WearerEmploymentLink wearerEmploymentLink;
	private DistributionPointLink distributionPointLink;

	public RaggedItem() {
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

	public Timestamp getRagTimestamp() {
		return ragTimestamp;
	}

	public void setRagTimestamp(Timestamp ragTimestamp) {
		this.ragTimestamp = ragTimestamp;
	}

	public RagReason getRagReason() {
		return ragReason;
	}

	public void setRagReason(RagReason ragReason) {
		this.ragReason = ragReason;
	}

	public int getGarmSequenceNumber() {
		return garmSequenceNumber;
	}

	public void setGarmSequenceNumber(int garmSequenceNumber) {
		this.garmSequenceNumber = garmSequenceNumber;
	}

	public Status getPrevStatus() {
		return prevStatus;
	}

	public void setPrevStatus(Status prevStatus) {
		this.prevStatus = prevStatus;
	}

	public Stay getPrevStay() {
		return prevStay;
	}

	public void setPrevStay(Stay prevStay) {
		this.prevStay = prevStay;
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

	public int getPoolItem() {
		return poolItem;
	}

	public void setPoolItem(int poolItem) {
		this.poolItem = poolItem;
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

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public int getWashesTotal() {
		return washesTotal;
	}

	public void setWashesTotal(int washesTotal) {
		this.washesTotal = washesTotal;
	}

	public int getRepairsTotal() {
		return repairsTotal;
	}

	public void setRepairsTotal(int repairsTotal) {
		this.repairsTotal = repairsTotal;
	}

	public int getRewashTotal() {
		return rewashTotal;
	}

	public void setRewashTotal(int rewashTotal) {
		this.rewashTotal = rewashTotal;
	}

	public int getDaysInCirculation() {
		return daysInCirculation;
	}

	public void setDaysInCirculation(int daysInCirculation) {
		this.daysInCirculation = daysInCirculation;
	}

	public int getDaysInStock() {
		return daysInStock;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public CustomerLink getRelatedCustomerLink() {
		return relatedCustomerLink;
	}

	public void setRelatedCustomerLink(CustomerLink relatedCustomerLink) {
		this.relatedCustomerLink = relatedCustomerLink;
	}

	public WearerEmploymentLink getLastWearerEmploymentLink() {
		return lastWearerEmploymentLink;
	}

	public void setLastWearerEmploymentLink(WearerEmploymentLink lastWearerEmploymentLink) {
		this.lastWearerEmploymentLink = lastWearerEmploymentLink;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public double getResidualValue() {
		return residualValue;
	}

	public void setResidualValue(double residualValue) {
		this.residualValue = residualValue;
	}

	public DistributionPointLink getLastDistributionPointLink() {
		return lastDistributionPointLink;
	}

	public void setLastDistributionPointLink(DistributionPointLink lastDistributionPointLink) {
		this.lastDistributionPointLink = lastDistributionPointLink;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public WearerEmploymentLink getWearerEmploymentLink() {
		return wearerEmploymentLink;
	}

	public DistributionPointLink getDistributionPointLink() {
		return distributionPointLink;
	}
}
