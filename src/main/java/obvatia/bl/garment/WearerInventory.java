/*
 * Sets out the limits and counts for one wearer employment, one product in one size and one
 * finishing method. These are the maximum and circulating inventory, the free-of-charge quantity
 * and maximum, and changes per week. It also holds an optional special grade and emblem template,
 * an active period and a swing-suit status. The personalized-garment flag takes a boolean and is
 * turned into the text that the store writes. All other fields are plain getter and setter pairs.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The inventory of a product and size of a wearer employment. Personalized garment is
 * kept as "Y" / "N", as the code's SQL writes it.
 */
public class WearerInventory extends PersistentObject {

	private WearerEmployment wearerEmployment;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * Typed only as PersistentObject, so any persistent bean can be stored; a reader must know the
	 * concrete type before casting.
	 */
	private PersistentObject emblemTemplate;
	/**
	 * Null until set.
	 */
	private QualityGrade specialGrade;
	private int maxInventory;
	private int freeOfChargeQty;
	private int circInventory;
	private int changesPerWeek;
	private int maxFreeOfCharge;
	private java.sql.Date dateActive;
	/**
	 * Null until set, like dateActive; no order between the two dates is checked.
	 */
	private java.sql.Date dateInActive;
	/**
	 * A short, 0 until set.
	 */
	private short swingSuitStatus;
	/**
	 * Starts at "N", so a new inventory counts as not personalized until
	 * setPersonalizedGarment(true) stores "Y".
	 */
	private String personalizedGarment = "N";

	public WearerInventory() {
	}

	public WearerInventory(long id) {
		super(id);
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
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

	public PersistentObject getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(PersistentObject emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}

	public QualityGrade getSpecialGrade() {
		return specialGrade;
	}

	public void setSpecialGrade(QualityGrade specialGrade) {
		this.specialGrade = specialGrade;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public int getFreeOfChargerQty() {
		return freeOfChargeQty;
	}

	public void setFreeOfChargerQty(int freeOfChargeQty) {
		this.freeOfChargeQty = freeOfChargeQty;
	}

	public int getCircInventory() {
		return circInventory;
	}

	public void setCircInventory(int circInventory) {
		this.circInventory = circInventory;
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getMaxFreeOfCharge() {
		return maxFreeOfCharge;
	}

	public void setMaxFreeOfCharge(int maxFreeOfCharge) {
		this.maxFreeOfCharge = maxFreeOfCharge;
	}

	public java.sql.Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(java.sql.Date dateActive) {
		this.dateActive = dateActive;
	}

	public java.sql.Date getDateInActive() {
		return dateInActive;
	}

	public void setDateInActive(java.sql.Date dateInActive) {
		this.dateInActive = dateInActive;
	}

	public short getSwingSuitStatus() {
		return swingSuitStatus;
	}

	public void setSwingSuitStatus(short swingSuitStatus) {
		this.swingSuitStatus = swingSuitStatus;
	}

	/**
	 * Maps true to "Y" and false to "N". For example, calling it with false after an earlier true
	 * puts the field back to "N".
	 */
	public void setPersonalizedGarment(boolean personalizedGarment) {
		this.personalizedGarment = personalizedGarment ? "Y" : "N";
	}
}
