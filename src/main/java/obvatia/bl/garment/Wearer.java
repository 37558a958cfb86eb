/*
 * Holds one wearer of a customer: number, names, the employee number used at the customer, sex, a
 * pool marker, an active period, a remark and a flag with its start date. WearerEmployment points
 * to it, and WorkOrder reaches it through that employment. Each field has a plain getter and
 * setter with no checks, so any mix of values can be stored, such as an inactive date earlier than
 * the active one.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A wearer (worker) of a customer, looked up by wearer number and customer.
 */
public class Wearer extends PersistentObject {

	private Customer customer;
	private long wearerNumber;
	private String fullName;
	private String searchName;
	private String emblemName;
	private String customerEmployeeNumber;
	/**
	 * A char that is the char value 0 until set; the setter accepts any character.
	 */
	private char sex;
	/**
	 * False unless setDummyForPool(true) is called.
	 */
	private boolean dummyForPool;
	/**
	 * Both dates are java.sql.Date and stay null until set; no order between them is enforced.
	 */
	private java.sql.Date dateActive;
	private java.sql.Date dateInactive;
	private String remark;
	/**
	 * The flag and its start date are set separately, and setting one leaves the other unchanged.
	 */
	private Flag flag;
	private java.sql.Date flagStartDate;

	public Wearer() {
	}

	/**
	 * Passes the ID to PersistentObject's constructor; all other fields keep their defaults.
	 */
	public Wearer(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getEmblemName() {
		return emblemName;
	}

	public void setEmblemName(String emblemName) {
		this.emblemName = emblemName;
	}

	public String getCustomerEmployeeNumber() {
		return customerEmployeeNumber;
	}

	public void setCustomerEmployeeNumber(String customerEmployeeNumber) {
		this.customerEmployeeNumber = customerEmployeeNumber;
	}

	public char getSex() {
		return sex;
	}

	public void setSex(char sex) {
		this.sex = sex;
	}

	public boolean isDummyForPool() {
		return dummyForPool;
	}

	public void setDummyForPool(boolean dummyForPool) {
		this.dummyForPool = dummyForPool;
	}

	public java.sql.Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(java.sql.Date dateActive) {
		this.dateActive = dateActive;
	}

	public java.sql.Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(java.sql.Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public void setFlagStartDate(java.sql.Date flagStartDate) {
		this.flagStartDate = flagStartDate;
	}
}
