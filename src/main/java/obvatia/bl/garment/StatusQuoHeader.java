/*
 * Holds the header of a status quo: process and invoice business units, the date, a type, a total
 * quantity, and year and week. Only the date has a getter.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * The header of the status quo of one week.
 */
public class StatusQuoHeader extends PersistentObject {

	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;
	/**
	 * Year and week are set apart from this date, and nothing here derives them from it or checks
	 * that they match.
	 */
	private java.sql.Date statusQuoDate;
	private int statusQuoType;
	/**
	 * totalQuantity is set directly; nothing here sums it from SQItemInCirculation lines.
	 */
	private int totalQuantity;
	private int year;
	private int week;

	public StatusQuoHeader() {
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public java.sql.Date getStatusQuoDate() {
		return statusQuoDate;
	}

	public void setStatusQuoDate(java.sql.Date statusQuoDate) {
		this.statusQuoDate = statusQuoDate;
	}

	public void setStatusQuoType(int statusQuoType) {
		this.statusQuoType = statusQuoType;
	}

	public void setTotalQuantity(int totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setWeek(int week) {
		this.week = week;
	}
}
