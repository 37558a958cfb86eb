package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A business unit that a stockroom serves, with its priority (table STOCKROOMSSERVICINGBU).
 * Its ID is the ID of the stockroom.
 */
public class StockRoomServicingBU extends PersistentObject {

	/**
	 * Since the ID is the stockroom's, rows of one stockroom that serves several business units
	 * share an ID; the business unit tells them apart.
	 */
	private BusinessUnit businessUnit;
	private int priority;

	public StockRoomServicingBU() {
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
