/*
 * Ties one wearer to a distribution point under a sequence number. It also holds the wearer's
 * function there, a flag, a delivery point, a locker or garment dispenser, a dispense credit and a
 * card number. WearerInventory and WorkOrder both refer to it, so it links a wearer to the
 * garments and orders kept for that wearer. Its fields are plain references and values read and
 * written through accessors without checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

/**
 * An employment of a wearer at a distribution point, with its locker or garment dispenser.
 */
public class WearerEmployment extends PersistentObject {

	private Wearer wearer;
	/**
	 * A short, so values range from -32768 to 32767; an int must be cast before it is passed to
	 * the setter.
	 */
	private short sequenceNumber;
	private DistributionPoint distributionPoint;
	private WearerFunction wearerFunction;
	private Flag flag;
	private java.sql.Date flagStartDate;
	private DeliveryPoint deliveryPoint;
	/**
	 * The locker and the dispenser are separate fields; nothing here keeps only one of them set.
	 */
	private Locker locker;
	private GarmentDispenser garmentDispenser;
	/**
	 * An int, 0 until set; WearerFunction carries a defaultDispenseCredit, but this class does not
	 * copy it in.
	 */
	private int dispenseCredit;
	private String cardNumber;

	public WearerEmployment() {
	}

	/**
	 * Passes the ID to PersistentObject's constructor; the other fields keep their defaults.
	 */
	public WearerEmployment(long id) {
		super(id);
	}

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public WearerFunction getWearerFunction() {
		return wearerFunction;
	}

	public void setWearerFunction(WearerFunction wearerFunction) {
		this.wearerFunction = wearerFunction;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public java.sql.Date getFlagStartDate() {
		return flagStartDate;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public Locker getLocker() {
		return locker;
	}

	public void setLocker(Locker locker) {
		this.locker = locker;
	}

	public GarmentDispenser getGarmentDispenser() {
		return garmentDispenser;
	}

	public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
		this.garmentDispenser = garmentDispenser;
	}

	public int getDispenseCredit() {
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit) {
		this.dispenseCredit = dispenseCredit;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
}
