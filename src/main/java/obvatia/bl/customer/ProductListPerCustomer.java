/*
 * Holds the terms of one product, size and finishing method in one customer's contract as a
 * PersistentObject whose fields are set one by one through setters. No setter checks or converts
 * its value, and no field depends on another, so the order of the calls does not change the
 * resulting state. Only some fields have getters; the others can be set but are never read back by
 * any method of this class. The customer is held as an object but can only be set from a customer
 * ID.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A product in the contract of a customer, table PRODUCTLISTPERCUSTOMER.
 */
public class ProductListPerCustomer extends PersistentObject {

	/**
	 * Filled only by setCustomerID, which builds a new Customer from the ID alone; no getter in
	 * this class returns it.
	 */
	private Customer customer;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * dateActive and dateInactive are stored as given, with no check that one precedes the other
	 * or that either is non-null.
	 */
	private Date dateActive;
	private Date dateInactive;
	/**
	 * The int codes from here on are stored as plain ints with no range check; a number never set
	 * stays 0, and a flag never set stays false.
	 */
	private int billingMethod;
	private int soilWeight;
	private int chargeWashesPack;
	private boolean codeUniquely;
	private boolean onSiteInventoryCount;
	private int percentageAfterDepreciation;
	private boolean cleanCount;
	private int soilCountMethod;
	private int srcMethod;
	private int srcPercentageSoilCount;
	private int srcPercentageInventory;
	private int srcQuantity;
	private int srcFrequency;
	private int minimumTurnAround;
	private int minimumQuantity;
	private int qtyFreeOfCharge;
	private boolean chargeStockRoomInventory;
	/**
	 * The strings stay null until their setters are called, and null is accepted.
	 */
	private String customCode;
	private String customDescription;
	private int customBundleSize;
	private String gainReason;
	private String gainedFrom;
	private String lostReason;
	private String lostTo;
	private ResidualValueScheme residualValueScheme;
	private int delayedEvenExchange;
	private boolean straightEvenExchange;
	private boolean rentPriceFrequency;
	private boolean chargeRentInactiveSeason;
	private String seasonType;
	private boolean changesPerWeek;
	private boolean chargeOverUse;
	private int inventoryBillingType;
	private int minFrequency;
	private boolean deliverReplaceQty;
	private boolean automaticSales;
	private boolean autoReplAfterLifeTime;
	private boolean customerRelated;

	/**
	 * Leaves every field at its Java default, so a bare instance has no customer, product, size,
	 * finishing method or dates, 0 for every number and false for every flag until the setters are
	 * called.
	 */
	public ProductListPerCustomer() {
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

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	/**
	 * There is no matching getter here, so the inactive date can be written but is not read back
	 * by this class.
	 */
	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public int getBillingMethod() {
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod) {
		this.billingMethod = billingMethod;
	}

	public int getSoilWeight() {
		return soilWeight;
	}

	public void setSoilWeight(int soilWeight) {
		this.soilWeight = soilWeight;
	}

	/**
	 * Like most setters from here on, this one has no matching getter in this class.
	 */
	public void setChargeWashesPack(int chargeWashesPack) {
		this.chargeWashesPack = chargeWashesPack;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public void setOnSiteInventoryCount(boolean onSiteInventoryCount) {
		this.onSiteInventoryCount = onSiteInventoryCount;
	}

	public void setPercentageAfterDepreciation(int percentageAfterDepreciation) {
		this.percentageAfterDepreciation = percentageAfterDepreciation;
	}

	public boolean isCleanCount() {
		return cleanCount;
	}

	public void setCleanCount(boolean cleanCount) {
		this.cleanCount = cleanCount;
	}

	public int getSoilCountMethod() {
		return soilCountMethod;
	}

	public void setSoilCountMethod(int soilCountMethod) {
		this.soilCountMethod = soilCountMethod;
	}

	public void setSrcMethod(int srcMethod) {
		this.srcMethod = srcMethod;
	}

	public void setSrcPercentageSoilCount(int srcPercentageSoilCount) {
		this.srcPercentageSoilCount = srcPercentageSoilCount;
	}

	public void setSrcPercentageInventory(int srcPercentageInventory) {
		this.srcPercentageInventory = srcPercentageInventory;
	}

	public void setSrcQuantity(int srcQuantity) {
		this.srcQuantity = srcQuantity;
	}

	public void setSrcFrequency(int srcFrequency) {
		this.srcFrequency = srcFrequency;
	}

	public void setMinimumTurnAround(int minimumTurnAround) {
		this.minimumTurnAround = minimumTurnAround;
	}

	public void setMinimumQuantity(int minimumQuantity) {
		this.minimumQuantity = minimumQuantity;
	}

	public void setQtyFreeOfCharge(int qtyFreeOfCharge) {
		this.qtyFreeOfCharge = qtyFreeOfCharge;
	}

	public void setChargeStockRoomInventory(boolean chargeStockRoomInventory) {
		this.chargeStockRoomInventory = chargeStockRoomInventory;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

	public void setCustomBundleSize(int customBundleSize) {
		this.customBundleSize = customBundleSize;
	}

	public void setGainReason(String gainReason) {
		this.gainReason = gainReason;
	}

	public void setGainedFrom(String gainedFrom) {
		this.gainedFrom = gainedFrom;
	}

	public void setLostReason(String lostReason) {
		this.lostReason = lostReason;
	}

	public void setLostTo(String lostTo) {
		this.lostTo = lostTo;
	}

	public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
		this.residualValueScheme = residualValueScheme;
	}

	public void setDelayedEvenExchange(int delayedEvenExchange) {
		this.delayedEvenExchange = delayedEvenExchange;
	}

	public void setStraightEvenExchange(boolean straightEvenExchange) {
		this.straightEvenExchange = straightEvenExchange;
	}

	public void setRentPriceFrequency(boolean rentPriceFrequency) {
		this.rentPriceFrequency = rentPriceFrequency;
	}

	public void setChargeRentInactiveSeason(boolean chargeRentInactiveSeason) {
		this.chargeRentInactiveSeason = chargeRentInactiveSeason;
	}

	public void setSeasonType(String seasonType) {
		this.seasonType = seasonType;
	}

	public void setChangesPerWeek(boolean changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public void setChargeOverUse(boolean chargeOverUse) {
		this.chargeOverUse = chargeOverUse;
	}

	public void setInventoryBillingType(int inventoryBillingType) {
		this.inventoryBillingType = inventoryBillingType;
	}

	public void setMinFrequency(int minFrequency) {
		this.minFrequency = minFrequency;
	}

	public void setDeliverReplaceQty(boolean deliverReplaceQty) {
		this.deliverReplaceQty = deliverReplaceQty;
	}

	public void setAutomaticSales(boolean automaticSales) {
		this.automaticSales = automaticSales;
	}

	public void setAutoReplAfterLifeTime(boolean autoReplAfterLifeTime) {
		this.autoReplAfterLifeTime = autoReplAfterLifeTime;
	}

	public void setCustomerRelated(boolean customerRelated) {
		this.customerRelated = customerRelated;
	}

	/**
	 * Replaces any customer held before with a new Customer made from the ID; for example, calling
	 * it with 42 and then with 7 leaves a Customer for 7.
	 */
	public void setCustomerID(long customerID) {
		customer = new Customer(customerID);
	}
}
