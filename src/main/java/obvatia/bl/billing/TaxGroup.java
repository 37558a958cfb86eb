/*
 * Holds one VAT rate as a plain persistent bean: the setters fill its code, country, current and
 * previous rate, the rate's start date and two turnover groups. Only the code and the country can
 * be read back through getters here.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Country;

/**
 * A VAT rate of one country (table TAXGROUP), with the turnover groups its amounts are booked on.
 */
public class TaxGroup extends PersistentObject {

	private String code;
	private String description;
	private boolean active;
	private Country country;
	private String exportCode;
	/**
	 * The current rate, the previous rate and the start date are each stored exactly as given. No
	 * method here chooses between the two rates by date or checks one against the other.
	 */
	private double taxRate;
	private double oldTaxRate;
	private Date startDateTaxRate;
	/**
	 * TurnoverGroup points back to a TaxGroup. Setting either of these two fields does not update
	 * that group's link, so callers keep both sides consistent themselves.
	 */
	private TurnoverGroup turnoverGroup;
	private TurnoverGroup notAllocatableTurnoverGroup;

	public TaxGroup() {
	}

	/**
	 * Sets only the ID and leaves every other field at its default, which is enough to reference a
	 * tax group that is already stored.
	 */
	public TaxGroup(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public void setExportCode(String exportCode) {
		this.exportCode = exportCode;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public void setOldTaxRate(double oldTaxRate) {
		this.oldTaxRate = oldTaxRate;
	}

	public void setStartDateTaxRate(Date startDateTaxRate) {
		this.startDateTaxRate = startDateTaxRate;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public void setNotAllocatableTurnoverGroup(TurnoverGroup notAllocatableTurnoverGroup) {
		this.notAllocatableTurnoverGroup = notAllocatableTurnoverGroup;
	}
}
