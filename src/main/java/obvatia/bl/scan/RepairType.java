package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of garment repair.
 */
public class RepairType extends PersistentObjectDesc {

	private String code;
	private String legacyCode;
	private boolean active;
	private int defaultFor;
	private int defaultTime;

	/**
	 * A new instance has active false. fillDefaultValues sets it to true, so the two starting
	 * states differ.
	 */
	public RepairType() {
	}

	public RepairType(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLegacyCode(String legacyCode) {
		this.legacyCode = legacyCode;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDefaultFor(int defaultFor) {
		this.defaultFor = defaultFor;
	}

	public void setDefaultTime(int defaultTime) {
		this.defaultTime = defaultTime;
	}

	/**
	 * Resets the fields to their defaults: active, no code, no default use or time.
	 */
	public void fillDefaultValues() {
		// Only this class's own fields are reset. The id and the inherited descriptions stay as
		// they are.
		code = null;
		legacyCode = null;
		// Active is the only field reset to a non-zero value.
		active = true;
		defaultFor = 0;
		defaultTime = 0;
	}
}
