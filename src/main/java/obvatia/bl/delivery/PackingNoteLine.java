/*
 * Holds one product line of a packing note: the note, the packing sequence, the product with size
 * and finishing method, standard, variation, delivered and to-be-delivered amounts, a price and
 * discount, a location, a packing remark and three further int quantities. Getters and setters
 * copy values as given with no checks, and the last three quantities can be set but not read here.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * One product line of a packing note. Stored by PACK_PACKINGNOTELINE.CFbStoreOrCreate.
 */
public class PackingNoteLine extends PersistentObject {

	private PackingNote packingNote;
	private int packingSequence;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * The four amounts are shorts, so each holds -32768 to 32767, and a caller casting an int of
	 * 40000 stores -25536. Nothing here relates them, for example standard plus variation to the
	 * to-be-delivered amount.
	 */
	private short standardAmount;
	private short variationAmount;
	private short deliveredAmount;
	private short toBeDeliveredAmount;
	/**
	 * Price is a float and discount a byte, narrower than the double price and discount in
	 * DeliveryHistory; a discount above 127 does not fit.
	 */
	private float price;
	private byte discount;
	private String location;
	private String remarkForPackingInstructions;
	/**
	 * An int here, while DeliveryVariations keeps a boolean of the same name.
	 */
	private int updateRentQty;
	private int autoReplacementQty;
	private int replacementQty;

	public PackingNoteLine() {
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public int getPackingSequence() {
		return packingSequence;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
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

	public short getStandardAmount() {
		return standardAmount;
	}

	public void setStandardAmount(short standardAmount) {
		this.standardAmount = standardAmount;
	}

	public short getVariationAmount() {
		return variationAmount;
	}

	public void setVariationAmount(short variationAmount) {
		this.variationAmount = variationAmount;
	}

	public short getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(short deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}

	public short getToBeDeliveredAmount() {
		return toBeDeliveredAmount;
	}

	public void setToBeDeliveredAmount(short toBeDeliveredAmount) {
		this.toBeDeliveredAmount = toBeDeliveredAmount;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public byte getDiscount() {
		return discount;
	}

	public void setDiscount(byte discount) {
		this.discount = discount;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getRemarkForPackingInstructions() {
		return remarkForPackingInstructions;
	}

	public void setRemarkForPackingInstructions(String remarkForPackingInstructions) {
		this.remarkForPackingInstructions = remarkForPackingInstructions;
	}

	public void setUpdateRentQty(int updateRentQty) {
		this.updateRentQty = updateRentQty;
	}

	public void setAutoReplacementQty(int autoReplacementQty) {
		this.autoReplacementQty = autoReplacementQty;
	}

	public void setReplacementQty(int replacementQty) {
		this.replacementQty = replacementQty;
	}
}
