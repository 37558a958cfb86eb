package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A flag on a unique item; its ID is the ID of the flag.
 */
public class UniqueItemFlag extends PersistentObject {

	/**
	 * The day the flag starts, without time of day; null until set.
	 */
	private java.sql.Date startDate;
	/**
	 * Text given with the flag; null until set.
	 */
	private String freeText;

	public UniqueItemFlag() {
	}

	public UniqueItemFlag(long id) {
		super(id);
	}

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}

	public String getFreeText() {
		return freeText;
	}

	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}
}
