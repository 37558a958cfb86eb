/*
 * Records one weighed container on a packing note: its sequence, container type and container,
 * weighing category, tare and gross weights, soil portion, number of weight decimals, and weighing
 * sequence and time. Only setters exist, so an instance can be filled here but nothing can be read
 * back through this class.
 */
package obvatia.bl.delivery;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.WeighingCategory;

/**
 * A weighed container of a packing note: its weighing category and weights.
 */
public class PackingNoteContainer extends PersistentObject {

	private PackingNote packingNote;
	private short sequenceNumber;
	private String containerType;
	private Container container;
	private WeighingCategory weighingCategory;
	private double tareWeight;
	private double grossWeight;
	private double soilPortion;
	private int weightDecimals;
	/**
	 * A boxed Integer, so the weighing sequence can be null, unlike the primitive fields that
	 * default to 0.
	 */
	private Integer weighingSequencenr;
	private Timestamp weighingTimestamp;

	public PackingNoteContainer() {
	}

	/**
	 * Takes only the packing note's ID and wraps it in a new PackingNote that carries just that
	 * ID, so no other header fields are present on it.
	 */
	public void setPackingNoteID(long packingNoteID) {
		this.packingNote = new PackingNote(packingNoteID);
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public void setTareWeight(double tareWeight) {
		this.tareWeight = tareWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public void setSoilPortion(double soilPortion) {
		this.soilPortion = soilPortion;
	}

	public void setWeightDecimals(int weightDecimals) {
		this.weightDecimals = weightDecimals;
	}

	public void setWeighingSequencenr(Integer weighingSequencenr) {
		this.weighingSequencenr = weighingSequencenr;
	}

	public void setWeighingTimestamp(Timestamp weighingTimestamp) {
		this.weighingTimestamp = weighingTimestamp;
	}
}
