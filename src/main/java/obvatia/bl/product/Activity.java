/*
 * Bean for one activity that adds a code, an active flag and a legacy code to the ID and
 * descriptions it inherits from PersistentObjectDesc; it is filled only through setters.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * An activity, table ACTIVITY.
 */
public class Activity extends PersistentObjectDesc {

	private String code;
	private boolean active;
	private String legacyActivityCode;

	public Activity() {
	}

	public Activity(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setLegacyActivityCode(String legacyActivityCode) {
		this.legacyActivityCode = legacyActivityCode;
	}
}
