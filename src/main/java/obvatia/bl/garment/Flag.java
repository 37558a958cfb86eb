/*
 * Holds a flag's code, flag type, priority, color and sort address, with the description coming
 * from PersistentObjectDesc. The code is the only field with a getter.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A flag (signal) that can be put on wearers, unique items and scans.
 */
public class Flag extends PersistentObjectDesc {

	private String code;
	/**
	 * Flag type and priority are shorts, so only values from -32768 to 32767 can be passed.
	 */
	private short flagType;
	private short priority;
	private String color;
	private String sortAddress;

	public Flag() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFlagType(short flagType) {
		this.flagType = flagType;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}
}
