package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * The link of an activity (the ID) to a business unit, table BUSINESSUNITACTIVITIES, with the business unit that invoices it.
 */
public class BusinessUnitActivities extends PersistentObject {

	private BusinessUnit invoiceBusinessUnit;
	private transient char dbFlag = 'I';

	public BusinessUnitActivities() {
	}

	public BusinessUnitActivities(long id) {
		super(id);
	}

	/**
	 * The accessors are spelled InvoicedbyBussinesUnit while the field is invoiceBusinessUnit;
	 * callers must use the names as spelled.
	 */
	public BusinessUnit getInvoicedbyBussinesUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoicedbyBussinesUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
