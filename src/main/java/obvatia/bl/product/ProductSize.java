/*
 * Bean for one size of a product. It carries an ordering number, a special-size flag, a packing
 * amount and an optional weight, and it keeps a list of the supplier products that deliver this
 * size. Product keeps these in its allProductSizes list.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;

/**
 * A size definition (the ID) of a product, table PRODUCTSIZE, with the supplier products of that size.
 */
public class ProductSize extends PersistentObject {

	private short sequenceNumber;
	/**
	 * Set per size, separately from the specialSize flag on Product.
	 */
	private boolean specialSize;
	private short packingAmount;
	/**
	 * A boxed Double, so null means that this size has no weight recorded.
	 */
	private Double theoreticalWeight;
	/**
	 * A raw list. The getter returns the same reference, and the list stays null until
	 * setAllSuppliers is called.
	 */
	private ArrayList allSuppliers;
	/**
	 * Every new instance starts with 'I'. The field is transient, so it is left out when the
	 * object is serialized.
	 */
	private transient char dbFlag = 'I';

	public ProductSize() {
	}

	public ProductSize(long id) {
		super(id);
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public boolean isSpecialSize() {
		return specialSize;
	}

	public void setSpecialSize(boolean specialSize) {
		this.specialSize = specialSize;
	}

	public short getPackingAmount() {
		return packingAmount;
	}

	public void setPackingAmount(short packingAmount) {
		this.packingAmount = packingAmount;
	}

	public Double getTheoreticalWeight() {
		return theoreticalWeight;
	}

	public void setTheoreticalWeight(Double theoreticalWeight) {
		this.theoreticalWeight = theoreticalWeight;
	}

	public ArrayList getAllSuppliers() {
		return allSuppliers;
	}

	public void setAllSuppliers(ArrayList allSuppliers) {
		this.allSuppliers = allSuppliers;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
