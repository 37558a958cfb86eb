/*
 * Describes one product line of a standard delivery: the delivery it belongs to, the product-list
 * entry, a weekly delivery scheme, a location, a packing remark, an active and inactive date pair
 * and a list of amounts. Accessors move values in and out without checks; the product-list entry
 * and packing remark can be set but not read here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A product line of a standard delivery with its amounts per day, table STANDARDDELIVERYLINE.
 */
public class StandardDeliveryLine extends PersistentObject {

	private StandardDelivery standardDelivery;
	private ProductListPerDistributionPoint productListPerDistribPoint;
	private CustomerDeliverySchemePerWeek deliveryScheme;
	private String location;
	private String remarkForPackingInstructions;
	private Date dateActive;
	private Date dateInactive;
	/**
	 * A raw ArrayList held by reference: setAllAmounts keeps the caller's list and getAllAmounts
	 * hands that same list back, so edits through either side show up in both.
	 */
	private ArrayList allAmounts;

	public StandardDeliveryLine() {
	}

	public StandardDelivery getStandardDelivery() {
		return standardDelivery;
	}

	public void setStandardDelivery(StandardDelivery standardDelivery) {
		this.standardDelivery = standardDelivery;
	}

	public CustomerDeliverySchemePerWeek getDeliveryScheme() {
		return deliveryScheme;
	}

	public void setDeliveryScheme(CustomerDeliverySchemePerWeek deliveryScheme) {
		this.deliveryScheme = deliveryScheme;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setRemarkForPackingInstructions(String remarkForPackingInstructions) {
		this.remarkForPackingInstructions = remarkForPackingInstructions;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public ArrayList getAllAmounts() {
		return allAmounts;
	}

	public void setAllAmounts(ArrayList allAmounts) {
		this.allAmounts = allAmounts;
	}

	public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistribPoint) {
		this.productListPerDistribPoint = productListPerDistribPoint;
	}
}
