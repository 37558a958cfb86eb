/*
 * Names a service team of a plant by code and description, with a reference back to the plant,
 * whose allServiceTeams list holds teams. Its values are set only.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A service team of a plant, table SERVICETEAM.
 */
public class ServiceTeam extends PersistentObject {

	private String code;
	private String description;
	private Plant plant;

	public ServiceTeam() {
	}

	public ServiceTeam(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
