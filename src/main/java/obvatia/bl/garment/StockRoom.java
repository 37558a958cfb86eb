/*
 * Describes a stockroom by code and name, with the business unit managing it, the responsible
 * employee, a service-garment flag and a delivery address. Only the code can be read back here;
 * the other values are set only. StockRoomLocation points to it.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;

/**
 * A stockroom, looked up by code.
 */
public class StockRoom extends PersistentObject {

	private String code;
	private String name;
	private BusinessUnit managedByBU;
	private Employee responsibleEmployee;
	/**
	 * False by default, so a stockroom is not marked as service-garment until
	 * setServiceGarment(true) is called.
	 */
	private boolean serviceGarment;
	private Address deliveryAddress;

	public StockRoom() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setManagedByBU(BusinessUnit managedByBU) {
		this.managedByBU = managedByBU;
	}

	public void setResponsibleEmployee(Employee responsibleEmployee) {
		this.responsibleEmployee = responsibleEmployee;
	}

	public void setServiceGarment(boolean serviceGarment) {
		this.serviceGarment = serviceGarment;
	}

	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
}
