package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A sales area, table SALESAREA.
 */
public class SalesArea extends PersistentObject {

	public SalesArea() {
	}

	/**
	 * Holds only the ID, since this class has no fields of its own.
	 */
	public SalesArea(long id) {
		super(id);
	}
}
