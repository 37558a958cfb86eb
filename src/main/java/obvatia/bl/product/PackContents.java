/*
 * Bean for one line of a pack. It ties a pack product to a contained product and records the size,
 * finishing method, amount, sequence, remark and location of that line. ProductMgr adds and
 * updates these lines.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A product in a pack, table PACKCONTENTS.
 */
public class PackContents extends PersistentObject {

	/**
	 * The enclosing pack. The product field below holds the item inside it, and both have type
	 * Product.
	 */
	private Product pack;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int amount;
	/**
	 * A short, so its values run from -32768 to 32767.
	 */
	private short packSequence;
	private String remark;
	private String location;

	public PackContents() {
	}

	public PackContents(long id) {
		super(id);
	}

	public void setPack(Product pack) {
		this.pack = pack;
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

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getPackSequence() {
		return packSequence;
	}

	public void setPackSequence(short packSequence) {
		this.packSequence = packSequence;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
