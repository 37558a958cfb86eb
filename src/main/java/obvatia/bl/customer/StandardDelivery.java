/*
 * Describes one standard delivery of a distribution point as a plain data object: its sequence,
 * transport article and how many of them, last packing date, truck load position, plant department
 * and five boolean settings. Every accessor copies values in or out without validation, and the
 * plant department can be set but has no getter here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;

/**
 * The standard delivery of a distribution point, table STANDARDDELIVERY.
 */
public class StandardDelivery extends PersistentObject {

	private DistributionPoint distributionPoint;
	/**
	 * A byte, so only -128 to 127 fits; a caller narrowing an int such as 200 stores -56.
	 */
	private byte sequenceNumber;
	private TransportArticle transportArticle;
	/**
	 * Also a byte: a count of 130 cast from int would be stored as -126.
	 */
	private byte numberOfTransportArticles;
	private Date lastPackingDate;
	private String truckLoadPosition;
	private PlantDepartment plantDepartment;
	/**
	 * This and the four flags below default to false until their setter is called, so a fresh
	 * instance has every one of them off.
	 */
	private boolean deliverSterile;
	private boolean cleanReturn;
	private boolean generatingZeroLines;
	private boolean correctShortages;
	private boolean correctOverDeliveries;

	public StandardDelivery() {
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public byte getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(byte sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public TransportArticle getTransportArticle() {
		return transportArticle;
	}

	public void setTransportArticle(TransportArticle transportArticle) {
		this.transportArticle = transportArticle;
	}

	public byte getNumberOfTransportArticles() {
		return numberOfTransportArticles;
	}

	public void setNumberOfTransportArticles(byte numberOfTransportArticles) {
		this.numberOfTransportArticles = numberOfTransportArticles;
	}

	public Date getLastPackingDate() {
		return lastPackingDate;
	}

	public void setLastPackingDate(Date lastPackingDate) {
		this.lastPackingDate = lastPackingDate;
	}

	public String getTruckLoadPosition() {
		return truckLoadPosition;
	}

	public void setTruckLoadPosition(String truckLoadPosition) {
		this.truckLoadPosition = truckLoadPosition;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public boolean isDeliverSterile() {
		return deliverSterile;
	}

	public void setDeliverSterile(boolean deliverSterile) {
		this.deliverSterile = deliverSterile;
	}

	public boolean isCleanReturn() {
		return cleanReturn;
	}

	public void setCleanReturn(boolean cleanReturn) {
		this.cleanReturn = cleanReturn;
	}

	public boolean isGeneratingZeroLines() {
		return generatingZeroLines;
	}

	public void setGeneratingZeroLines(boolean generatingZeroLines) {
		this.generatingZeroLines = generatingZeroLines;
	}

	public boolean isCorrectShortages() {
		return correctShortages;
	}

	public void setCorrectShortages(boolean correctShortages) {
		this.correctShortages = correctShortages;
	}

	public boolean isCorrectOverDeliveries() {
		return correctOverDeliveries;
	}

	public void setCorrectOverDeliveries(boolean correctOverDeliveries) {
		this.correctOverDeliveries = correctOverDeliveries;
	}
}
