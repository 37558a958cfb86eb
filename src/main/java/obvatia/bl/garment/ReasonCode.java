/*
 * Holds a reason code with settings for first issue, inventory trigger, prep charges and internet
 * selection, plus separate linen and garment flags. The description comes from
 * PersistentObjectDesc, and the code alone has a getter.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason code for garment and linen mutations.
 */
public class ReasonCode extends PersistentObjectDesc {

	private String code;
	private boolean firstIssue;
	/**
	 * inventoryTrigger is an int among booleans; nothing here limits its values.
	 */
	private int inventoryTrigger;
	private boolean allowPrepCharges;
	private boolean internetSelectable;
	/**
	 * linenReason and garmentReason are independent booleans, so a code can be set for both, one
	 * or neither.
	 */
	private boolean linenReason;
	private boolean garmentReason;

	public ReasonCode() {
	}

	public ReasonCode(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFirstIssue(boolean firstIssue) {
		this.firstIssue = firstIssue;
	}

	public void setInventoryTrigger(int inventoryTrigger) {
		this.inventoryTrigger = inventoryTrigger;
	}

	public void setAllowPrepCharges(boolean allowPrepCharges) {
		this.allowPrepCharges = allowPrepCharges;
	}

	public void setInternetSelectable(boolean internetSelectable) {
		this.internetSelectable = internetSelectable;
	}

	public void setLinenReason(boolean linenReason) {
		this.linenReason = linenReason;
	}

	public void setGarmentReason(boolean garmentReason) {
		this.garmentReason = garmentReason;
	}
}
