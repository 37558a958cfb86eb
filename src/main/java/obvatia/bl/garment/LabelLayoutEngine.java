/*
 * Links a label layout to a plant and a label print engine, with an interface code and a default
 * flag. All fields are set through setters only.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrintEngine;
import obvatia.bl.plant.Plant;

/**
 * A print engine of a label layout at a plant (table LABELLAYOUTENGINE).
 */
public class LabelLayoutEngine extends PersistentObject {

	/**
	 * Transient, so Java serialization skips it. Unlike the dbFlag of StockCountScheduleDept and
	 * WeighingTicketLine, it has only a setter here.
	 */
	private transient char dbFlag;
	private LabelLayout labelLayout;
	private Plant plant;
	private LabelPrintEngine labelPrintEngine;
	private String interfaceCode;
	private boolean defaultLabelLayoutEngine;

	public LabelLayoutEngine() {
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public void setLabelLayout(LabelLayout labelLayout) {
		this.labelLayout = labelLayout;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public void setLabelPrintEngine(LabelPrintEngine labelPrintEngine) {
		this.labelPrintEngine = labelPrintEngine;
	}

	public void setInterfaceCode(String interfaceCode) {
		this.interfaceCode = interfaceCode;
	}

	public void setDefaultLabelLayoutEngine(boolean defaultLabelLayoutEngine) {
		this.defaultLabelLayoutEngine = defaultLabelLayoutEngine;
	}
}
