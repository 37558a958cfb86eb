package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A business unit of a plant, table BUSINESSUNIT. The number prefixes are read from its row.
 */
public class BusinessUnit extends PersistentObject {

	private String code;
	private Plant plant;
	/**
	 * The plant and the three prefixes have only getters; they come from the BUSINESSUNIT row and
	 * stay null on an object built from an ID alone.
	 */
	private String packNoteNumberPrefix;
	private String weighingTicketNumberPrefix;
	private String workOrderNumberPrefix;

	public BusinessUnit() {
	}

	public BusinessUnit(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Plant getPlant() {
		return plant;
	}

	public String getPackNoteNumberPrefix() {
		return packNoteNumberPrefix;
	}

	public String getWeighingTicketNumberPrefix() {
		return weighingTicketNumberPrefix;
	}

	public String getWorkOrderNumberPrefix() {
		return workOrderNumberPrefix;
	}
}
