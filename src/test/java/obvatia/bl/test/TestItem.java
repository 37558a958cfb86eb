/*
 * A bean for the generic persistence tests with one property each of text, int, double, boolean,
 * char and SQL date type, plus a Language reference, so each kind of field can be stored in table
 * TESTITEM; the getters and setters only read and write the fields.
 */
package obvatia.bl.test;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;

/**
 * A bean for the tests of the generic persistence, table TESTITEM.
 */
public class TestItem extends PersistentObjectDesc {

	private String code;
	private int quantity;
	private double price;
	private boolean active;
	private char flag;
	private java.sql.Date startDate;
	/**
	 * Refers to another persistent bean, unlike the value fields above.
	 */
	private Language language;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public char getFlag() {
		return flag;
	}

	public void setFlag(char flag) {
		this.flag = flag;
	}

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}
}
