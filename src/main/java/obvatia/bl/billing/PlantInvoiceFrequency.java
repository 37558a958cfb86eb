package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * An invoice frequency in use at a plant (table PLANTINVOICEFREQUENCY, one row per plant and
 * frequency).
 */
public class PlantInvoiceFrequency extends PersistentObject {

	private Plant plant;
	private InvoiceFrequency invoiceFrequency;
	/**
	 * Nothing in this class stops two rows of the same plant from both being the default.
	 */
	private boolean defaultFrequency;
	private int documentType;

	public PlantInvoiceFrequency() {
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public void setDefaultFrequency(boolean defaultFrequency) {
		this.defaultFrequency = defaultFrequency;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}
}
