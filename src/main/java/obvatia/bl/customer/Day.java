package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A day of the week, table DAY (DAYNUMBER 1 to 7).
 */
public class Day extends PersistentObject {

	public Day() {
	}

	/**
	 * Wraps an existing DAY ID; the class keeps no day number itself.
	 */
	public Day(long id) {
		super(id);
	}
}
