/*
 * Holds one product at one distribution point: its size, its finishing method, the order in which
 * it is counted, how it is ordered, a holiday usage factor and the list of amounts. The object
 * only holds these values; it neither derives nor checks anything. Apart from the raw amounts
 * list, every field has a getter and a setter that pass the value through unchanged.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.ArrayList;

/**
 * A product of a distribution point with its norm stock per day, table PRODUCTLISTPERDISTRIBPOINT.
 * The amounts (AmountPerDay) are stored by its persistence delegate.
 */
public class ProductListPerDistributionPoint extends PersistentObject {

	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * A short, so only -32768 to 32767 fit. Callers passing an int must cast, and a cast of 40000
	 * wraps to -25536.
	 */
	private short countSequence;
	/**
	 * A byte, so only -128 to 127 fit; casting 200 to byte gives -56.
	 */
	private byte orderingMethod;
	/**
	 * Spelled "holyday" in all three members, so a rename must change the field, getter and setter
	 * together.
	 */
	private int holydayUsageFactor;
	/**
	 * A raw ArrayList, so elements are not type-checked and callers must cast what they read.
	 */
	private ArrayList allAmounts;

	public ProductListPerDistributionPoint() {
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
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

	public short getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(short countSequence) {
		this.countSequence = countSequence;
	}

	public byte getOrderingMethod() {
		return orderingMethod;
	}

	public void setOrderingMethod(byte orderingMethod) {
		this.orderingMethod = orderingMethod;
	}

	public int getHolydayUsageFactor() {
		return holydayUsageFactor;
	}

	public void setHolydayUsageFactor(int holydayUsageFactor) {
		this.holydayUsageFactor = holydayUsageFactor;
	}

	public ArrayList getAllAmounts() {
		// Returns the stored list itself, so callers that change it change this object's amounts.
		// It is null until a list has been set.
		return allAmounts;
	}

	public void setAllAmounts(ArrayList allAmounts) {
		// Keeps the caller's reference, not a copy; a null is stored as given.
		this.allAmounts = allAmounts;
	}
}
