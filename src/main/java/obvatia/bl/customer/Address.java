/*
 * Holds one postal address as a bean whose setters fill street, zip code, city, state and county.
 * Every value is stored as given, with no checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A postal address, table ADDRESS.
 */
public class Address extends PersistentObject {

	private String street;
	private String zipCode;
	private String city;
	private String state;
	private String county;

	public Address() {
	}

	/**
	 * An address that carries only its ID can serve as a reference to a stored row.
	 */
	public Address(long id) {
		super(id);
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCounty(String county) {
		this.county = county;
	}
}
