/*
 * Describes one garment in a wearer inventory that has no barcode of its own. It holds the owning
 * inventory, a sequence number, issue and rent-start dates, a reason code, a flag with its start
 * date, and a free-item switch. Values are stored as set, and only the inventory and the issue
 * date can be read back.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerInventory;

/**
 * A garment without its own barcode in a wearer inventory (table NONUNIQUEITEM).
 */
public class NonUniqueItem extends PersistentObject {

	private WearerInventory wearerInventory;
	private int sequenceNumber;
	private java.sql.Date issueDate;
	private java.sql.Date startRentDate;
	private ReasonCode reasonCode;
	private Flag flag;
	/**
	 * flagStartDate is kept apart from flag, so changing or clearing the flag leaves the old start
	 * date in place unless that date is set too.
	 */
	private java.sql.Date flagStartDate;
	private boolean freeItem;

	public NonUniqueItem() {
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public java.sql.Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(java.sql.Date issueDate) {
		this.issueDate = issueDate;
	}

	public void setStartRentDate(java.sql.Date startRentDate) {
		this.startRentDate = startRentDate;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public void setFlagStartDate(java.sql.Date flagStartDate) {
		this.flagStartDate = flagStartDate;
	}

	public void setFreeItem(boolean freeItem) {
		this.freeItem = freeItem;
	}
}
