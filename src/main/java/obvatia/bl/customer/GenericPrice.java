package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A price with its start date. The DbFlag tells a list of prices what to do with it: 'I' insert,
 * 'U' update, anything else nothing.
 */
public class GenericPrice extends PersistentObject {

	/**
	 * A plain double; nothing here rounds it.
	 */
	private double price;
	private Date startDate;
	/**
	 * Transient, so it is not serialized; a copy that arrives reads (char) 0, which means no
	 * action.
	 */
	private transient char dbFlag;

	public GenericPrice() {
	}

	public GenericPrice(long id) {
		super(id);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
