package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * One line of an accounts receivable transaction: the amount booked on one turnover group.
 */
public class ARTransactionDetail extends PersistentObject {

	private ARTransaction artransaction;
	private TurnoverGroup turnoverGroup;
	/**
	 * The two amounts are set separately. Nothing here converts one into the other or checks that
	 * they match.
	 */
	private double amount;
	private double amountInPlantCurrency;
	/** 'I' for a new line; not stored. */
	private transient char dbFlag;

	public ARTransactionDetail() {
	}

	public void setArtransaction(ARTransaction artransaction) {
		this.artransaction = artransaction;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAmountInPlantCurrency(double amountInPlantCurrency) {
		this.amountInPlantCurrency = amountInPlantCurrency;
	}

	/**
	 * The field is transient, so the flag is lost when the object is serialized, for example when
	 * it is sent over RMI.
	 */
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
