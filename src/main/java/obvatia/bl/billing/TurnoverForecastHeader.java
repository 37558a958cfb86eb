package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * The expected turnover of one invoicing business unit in one week (table
 * TURNOVERFORECASTHEADER); the amounts per customer and turnover group are its details.
 */
public class TurnoverForecastHeader extends PersistentObject {

	private BusinessUnit invoiceBusinessUnit;
	/**
	 * Year, week and date are set separately; nothing here checks that the date falls in that
	 * week.
	 */
	private int year;
	private int week;
	private Date date;
	/**
	 * Set directly, not summed from the details here.
	 */
	private double totalAmount;

	public TurnoverForecastHeader() {
	}

	public void setInvoiceBU(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
