/*
 * Names a department of a plant by code, with a reference back to the plant, whose
 * allPlantDepartments list holds departments.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A department of a plant, table PLANTDEPARTMENT.
 */
public class PlantDepartment extends PersistentObject {

	private String code;
	private Plant plant;

	public PlantDepartment() {
	}

	public PlantDepartment(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
