/*
 * Describes a plant by code, address and country, with lists of its departments, depots and
 * service teams, each of which can point back to a plant. It has getters only; PlantMgr.getPlant
 * returns one loaded through its persistence delegate.
 */
package obvatia.bl.plant;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;

/**
 * A plant, table PLANT, with its departments, depots and service teams.
 */
public class Plant extends PersistentObject {

	private String code;
	private Address address;
	private Country country;
	/**
	 * These raw lists have no initial value, so they are null until filled; check for null before
	 * iterating.
	 */
	private ArrayList allPlantDepartments;
	private ArrayList allDepots;
	private ArrayList allServiceTeams;

	public Plant() {
	}

	public Plant(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public Address getAddress() {
		return address;
	}

	public Country getCountry() {
		return country;
	}

	public ArrayList getAllPlantDepartments() {
		return allPlantDepartments;
	}

	public ArrayList getAllDepots() {
		return allDepots;
	}

	public ArrayList getAllServiceTeams() {
		return allServiceTeams;
	}
}
