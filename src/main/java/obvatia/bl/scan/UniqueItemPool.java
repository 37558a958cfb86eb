/*
 * Carries the state of one unique item as loaded from and stored to its table: identifiers, scan
 * and change timestamps, wash and repair totals, ownership, and references to its business unit,
 * status, stay, product data, customer, distribution point and wearer link. Its methods only read
 * or write one field each; no setter updates any other field, so related values such as status and
 * previous status, or the scan dates, stay consistent only if callers set them together.
 */
package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A unique item: a garment with its own barcode (table UNIQUEITEM).
 */
public class UniqueItemPool extends PersistentObject {

	/**
	 * The barcode text, stored as given with no trimming or format check.
	 */
	private String primaryID;
	private int idCodeSequenceNumber;
	/**
	 * setStatus and setStay do not touch statusChangeDate, stayChangeDate, prevStatus or prevStay;
	 * those are exposed read-only and are null on a new instance.
	 */
	private Timestamp statusChangeDate;
	private Timestamp stayChangeDate;
	/**
	 * Timestamp keeps the time of day, unlike the java.sql.Date fields below; lastScanDate is set
	 * on its own and is not derived from the in or out scan date.
	 */
	private Timestamp lastInScanDate;
	private Timestamp lastOutScanDate;
	private Timestamp lastScanDate;
	private java.sql.Date itemInfoUpdateDate;
	/**
	 * An int rather than a flag; the class gives its values no meaning and accepts any number.
	 */
	private int poolItem;
	/**
	 * Totals start at 0 on a new instance and change only through their setters; there is no
	 * increment method.
	 */
	private int washesTotal;
	private int repairsTotal;
	private int rewashTotal;
	private boolean customerOwned;
	/**
	 * The setters of this and the following references store the caller's object, not a copy, so
	 * later changes to that object show through here.
	 */
	private BusinessUnit businessUnit;
	private Status status;
	private Status prevStatus;
	private Stay prevStay;
	private Stay stay;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private Customer relatedCustomer;
	private DistributionPoint distributionPoint;
	private DistributionPointLink lastDistributionPointLink;
	/**
	 * Date only, with no time of day; exposed read-only like the change dates.
	 */
	private java.sql.Date plannedDeliveryDate;
	private boolean deliveryFromStock;
	private int startRentFrom;
	/**
	 * Like lastDistributionPointLink, one link is kept per item; null until set.
	 */
	private WearerEmploymentLink lastWearerEmploymentLink;

	public UniqueItemPool() {
	}

	/**
	 * Passes the ID to PersistentObject; every other field keeps its default of null, 0 or false.
	 */
	public UniqueItemPool(long id) {
		super(id);
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public int getIdCodeSequenceNumber() {
		return idCodeSequenceNumber;
	}

	public void setIdCodeSequenceNumber(int idCodeSequenceNumber) {
		this.idCodeSequenceNumber = idCodeSequenceNumber;
	}

	public Timestamp getStatusChangeDate() {
		return statusChangeDate;
	}

	public Timestamp getStayChangeDate() {
		return stayChangeDate;
	}

	public Timestamp getLastInScanDate() {
		return lastInScanDate;
	}

	/**
	 * Stores the Timestamp itself, which is mutable; changing it afterwards through the caller's
	 * reference changes this item's value as well.
	 */
	public void setLastInScanDate(Timestamp lastInScanDate) {
		this.lastInScanDate = lastInScanDate;
	}

	public Timestamp getLastOutScanDate() {
		return lastOutScanDate;
	}

	public void setLastOutScanDate(Timestamp lastOutScanDate) {
		this.lastOutScanDate = lastOutScanDate;
	}

	public Timestamp getLastScanDate() {
		return lastScanDate;
	}

	public void setLastScanDate(Timestamp lastScanDate) {
		this.lastScanDate = lastScanDate;
	}

	public java.sql.Date getItemInfoUpdateDate() {
		return itemInfoUpdateDate;
	}

	public int getPoolItem() {
		return poolItem;
	}

	public void setPoolItem(int poolItem) {
		this.poolItem = poolItem;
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

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Status getPrevStatus() {
		return prevStatus;
	}

	public Stay getPrevStay() {
		return prevStay;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public Customer getRelatedCustomer() {
		return relatedCustomer;
	}

	public void setRelatedCustomer(Customer relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public DistributionPointLink getLastDistributionPointLink() {
		return lastDistributionPointLink;
	}

	public void setLastDistributionPointLink(DistributionPointLink lastDistributionPointLink) {
		this.lastDistributionPointLink = lastDistributionPointLink;
	}

	public java.sql.Date getPlannedDeliveryDate() {
		return plannedDeliveryDate;
	}

	public boolean isDeliveryFromStock() {
		return deliveryFromStock;
	}

	public void setDeliveryFromStock(boolean deliveryFromStock) {
		this.deliveryFromStock = deliveryFromStock;
	}

	public int getStartRentFrom() {
		return startRentFrom;
	}

	public void setStartRentFrom(int startRentFrom) {
		this.startRentFrom = startRentFrom;
	}

	public WearerEmploymentLink getLastWearerEmploymentLink() {
		return lastWearerEmploymentLink;
	}

	public void setLastWearerEmploymentLink(WearerEmploymentLink lastWearerEmploymentLink) {
		this.lastWearerEmploymentLink = lastWearerEmploymentLink;
	}
}
