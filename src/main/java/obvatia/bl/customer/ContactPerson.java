/*
 * Holds one contact person with phone, fax and e-mail details and an invoice-contact flag. The
 * person is linked to a customer or a supplier, and a transient flag records whether the row is
 * already stored.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Supplier;

/**
 * A contact person of a customer or a supplier, table CONTACTPERSON.
 * The DbFlag is 'U' for a person that is already stored.
 */
public class ContactPerson extends PersistentObject {

	/**
	 * A per-person number kept apart from the inherited ID. It is one of the two values here that
	 * can be read back.
	 */
	private int contactPersonNumber;
	/**
	 * The type is stored as a plain int. No range is checked here.
	 */
	private int type;
	private String name;
	private String phone;
	private String mobilePhone;
	private String fax;
	private String eMail;
	private boolean invoiceContactPerson;
	private ContactPersonFunction contactPersonFunction;
	/**
	 * The customer and supplier links are independent fields. Nothing in this class stops both or
	 * neither from being set.
	 */
	private Customer customer;
	private Supplier supplier;
	/**
	 * Because the field is transient it is not serialized, so a deserialized copy reads as the
	 * char value 0 rather than 'U' until setDbFlag is called again.
	 */
	private transient char dbFlag;

	public ContactPerson() {
	}

	public ContactPerson(long id) {
		super(id);
	}

	public int getContactPersonNumber() {
		return contactPersonNumber;
	}

	public void setContactPersonNumber(int contactPersonNumber) {
		this.contactPersonNumber = contactPersonNumber;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public void setInvoiceContactPerson(boolean invoiceContactPerson) {
		this.invoiceContactPerson = invoiceContactPerson;
	}

	public void setContactPersonFunction(ContactPersonFunction contactPersonFunction) {
		this.contactPersonFunction = contactPersonFunction;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
