/*
 * Holds the wearer-side fields of a unique item that is not pooled: who wears it, per-issue
 * counters and free-extra status, with plain accessors. Callers fill it through the setters, and
 * fillDefaultValues clears every field declared here so the same instance can be refilled for the
 * next item.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrderLine;

/**
 * The wearer part of a unique item that is not a pool item (table UNIQUEITEMNONPOOL); its ID
 * is the ID of the unique item.
 */
public class UniqueItemNonPool extends PersistentObject {

	private int garmentSequenceNumber;
	private WearerInventory wearerInventory;
	private WearerEmployment wearerEmployment;
	/**
	 * Per-issue counters, separate from the totals in UniqueItemPool; no method here updates one
	 * from the other, so a caller counting a wash, repair or rewash has to change each one itself.
	 */
	private int washesThisIssue;
	private int repairsThisIssue;
	private int rewashThisIssue;
	private WorkOrderLine replacementWorkOrderLine;
	/**
	 * The flag and its end date are set separately; the class does not tie the end date to the
	 * flag.
	 */
	private boolean freeExtraGarment;
	private java.sql.Date endDateFreeExtra;

	public UniqueItemNonPool() {
	}

	public int getGarmentSequenceNumber() {
		return garmentSequenceNumber;
	}

	public void setGarmentSequenceNumber(int garmentSequenceNumber) {
		this.garmentSequenceNumber = garmentSequenceNumber;
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public int getWashesThisIssue() {
		return washesThisIssue;
	}

	public void setWashesThisIssue(int washesThisIssue) {
		this.washesThisIssue = washesThisIssue;
	}

	public int getRepairsThisIssue() {
		return repairsThisIssue;
	}

	public void setRepairsThisIssue(int repairsThisIssue) {
		this.repairsThisIssue = repairsThisIssue;
	}

	public int getRewashThisIssue() {
		return rewashThisIssue;
	}

	public WorkOrderLine getReplacementWorkOrderLine() {
		return replacementWorkOrderLine;
	}

	public boolean isFreeExtraGarment() {
		return freeExtraGarment;
	}

	public void setFreeExtraGarment(boolean freeExtraGarment) {
		this.freeExtraGarment = freeExtraGarment;
	}

	public java.sql.Date getEndDateFreeExtra() {
		return endDateFreeExtra;
	}

	public void setEndDateFreeExtra(java.sql.Date endDateFreeExtra) {
		this.endDateFreeExtra = endDateFreeExtra;
	}

	/**
	 * Resets every field to empty (null, 0, false), so one object can be reused per item; the ID
	 * is kept.
	 */
	public void fillDefaultValues() {
		// Every field declared in this class is listed here; a new field must be added too, or a
		// reused instance carries its value over from the previous item.
		garmentSequenceNumber = 0;
		wearerInventory = null;
		wearerEmployment = null;
		washesThisIssue = 0;
		repairsThisIssue = 0;
		rewashThisIssue = 0;
		replacementWorkOrderLine = null;
		freeExtraGarment = false;
		endDateFreeExtra = null;
	}
}
