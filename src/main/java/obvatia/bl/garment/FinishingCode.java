package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A finishing code of garment products (table FINISHINGCODE; the code is in column
 * FINISHINGCODE).
 */
public class FinishingCode extends PersistentObjectDesc {

	private String finishingCode;
	private boolean active;

	public FinishingCode() {
	}

	/**
	 * Writes the finishingCode field; this class has no getter for it.
	 */
	public void setCode(String finishingCode) {
		this.finishingCode = finishingCode;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
