/*
 * Bean for a supplier with a number, a name, contact channels, a creditor number, an order-form
 * remark, a currency, an address and a country, plus a raw list of contact persons. Product links
 * a supplier through setSupplier. Apart from the ID, the address and the contact persons, the
 * fields are written only through setters here.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;

/**
 * A supplier, table SUPPLIER, with its contact persons.
 */
public class Supplier extends PersistentObject {

	/**
	 * An int, while creditorNumber below is a String.
	 */
	private int supplierNumber;
	private String name;
	private String phone;
	private String fax;
	/**
	 * The setter for this field is named setEMail.
	 */
	private String eMail;
	private String webSite;
	private String creditorNumber;
	private String orderFormRemark;
	/**
	 * Currency, Address and Country are beans from the customer package.
	 */
	private Currency currency;
	private Address address;
	private Country country;
	/**
	 * A raw list. The getter returns the same reference, and it stays null until
	 * setAllContactPersons is called.
	 */
	private ArrayList allContactPersons;

	public Supplier() {
	}

	public Supplier(long id) {
		super(id);
	}

	public void setSupplierNumber(int supplierNumber) {
		this.supplierNumber = supplierNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public void setCreditorNumber(String creditorNumber) {
		this.creditorNumber = creditorNumber;
	}

	public void setOrderFormRemark(String orderFormRemark) {
		this.orderFormRemark = orderFormRemark;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public ArrayList getAllContactPersons() {
		return allContactPersons;
	}

	public void setAllContactPersons(ArrayList allContactPersons) {
		this.allContactPersons = allContactPersons;
	}
}
