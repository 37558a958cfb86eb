/*
 * Describes one reason for ragging a garment: a code, an active switch and a chargeResidualValue
 * switch, all stored as set. The long constructor passes the ID to the parent.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason why a garment was ragged (taken out of use).
 */
public class RagReason extends PersistentObjectDesc {

	private String code;
	private boolean active;
	private boolean chargeResidualValue;

	public RagReason() {
	}

	public RagReason(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setChargeResidualValue(boolean chargeResidualValue) {
		this.chargeResidualValue = chargeResidualValue;
	}
}
