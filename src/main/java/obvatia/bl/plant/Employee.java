/*
 * Describes one employee of a plant by number, name, search name and active period, with a
 * reference to the plant. PlantMgr adds and updates it through its persistence delegate. All
 * values are set only here.
 */
package obvatia.bl.plant;

import java.util.Date;

import obvatia.bl.PersistentObject;

/**
 * An employee of a plant, table EMPLOYEE.
 */
public class Employee extends PersistentObject {

	private long employeeNumber;
	private String name;
	private String searchName;
	/**
	 * java.util.Date here, while the garment beans use java.sql.Date; both are null until set.
	 */
	private Date dateActive;
	private Date dateInactive;
	private Plant plant;

	public Employee() {
	}

	public Employee(long id) {
		super(id);
	}

	public void setEmployeeNumber(long employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
