/*
 * Holds one change to the delivery amount of a product, size and finishing method at a
 * distribution point on a date, with its packing note, origin code, reference, processed flag and
 * adjustment details. Fields are read and written as given; the cause note can only be set here,
 * and updateRentQty and adjustmentReason can be read but have no setter.
 */
package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A change of the amount to deliver of one product at a distribution point on one date.
 * Stored by PACK_DELIVERYVARIATIONS.CFbStoreOrCreate.
 */
public class DeliveryVariations extends PersistentObject {

	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private DistributionPoint distributionPoint;
	/**
	 * Holds a full PackingNote object, unlike PackingNoteContainer, which builds one from an ID
	 * only.
	 */
	private PackingNote packingNote;
	private String causeNote;
	private Date deliveryDate;
	/**
	 * An int code whose values this class does not define; PackingNote carries an origin of the
	 * same type.
	 */
	private int origin;
	/**
	 * Any int, including zero or a negative number, is accepted unchanged.
	 */
	private int amount;
	private boolean fixedAmount;
	private String reference;
	private boolean processed;
	/**
	 * Nothing in this class assigns updateRentQty or adjustmentReason, so through this class they
	 * stay false and null.
	 */
	private boolean updateRentQty;
	private ReasonCode adjustmentReason;

	public DeliveryVariations() {
	}

	public DeliveryVariations(long id) {
		super(id);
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

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public void setCauseNote(String causeNote) {
		this.causeNote = causeNote;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public boolean isUpdateRentQty() {
		return updateRentQty;
	}

	public ReasonCode getAdjustmentReason() {
		return adjustmentReason;
	}
}
