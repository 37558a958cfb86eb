package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A reference to a wearer employment (by its ID) from history rows.
 */
public class WearerEmploymentLink extends PersistentObject {

	/**
	 * Carries only the inherited ID; no fields of the employment come with it.
	 */
	public WearerEmploymentLink() {
	}
}
