package obvatia.bl;

import obvatia.bl.customer.Day;

/**
 * An amount on one day of the week. The ID is the day's ID (1 = Monday .. 7 = Sunday).
 */
public class AmountPerDay extends PersistentObject {

	private int amount;

	public AmountPerDay() {
	}

	/**
	 * The weekday becomes the ID, so two amounts for the same day get the same ID.
	 */
	public AmountPerDay(Day day, int amount) {
		super(day.getID());
		this.amount = amount;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
