package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A depot of a plant, table DEPOT.
 */
public class Depot extends PersistentObject {

	/**
	 * Back reference to the owning plant. It is only ever set through setPlant, and no getter is
	 * declared.
	 */
	private Plant plant;

	public Depot() {
	}

	public Depot(long id) {
		super(id);
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
