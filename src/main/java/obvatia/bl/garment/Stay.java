package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * Where a unique item stays (a fixed table); the callers select the stays of stay type 1.
 */
public class Stay extends PersistentObject {

	/**
	 * Only the stay number has a getter; callers filter on the stay type in their queries.
	 */
	private int stayNr;
	private int stayType;

	public Stay() {
	}

	public int getStayNr() {
		return stayNr;
	}
}
