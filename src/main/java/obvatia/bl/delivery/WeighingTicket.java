/*
 * Holds a weighing ticket's stored fields: ticket number, soil flag, customer, weighing date and
 * day number, status, process and invoice business units, and origin. Values go in through setters
 * only.
 */
package obvatia.bl.delivery;

import java.util.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;

/**
 * A weighing ticket of a customer: the soil (SOILTICKET 'Y') or the clean ('N') linen weighed on
 * one day.
 */
public class WeighingTicket extends PersistentObject {

	private long ticketNumber;
	/**
	 * Kept as the character 'Y' or 'N' rather than a boolean. It starts as 'N', so a ticket whose
	 * setSoilTicket is never called is a clean ticket.
	 */
	private char soilTicket = 'N';
	private Customer customer;
	private Date weighingDate;
	private int dayNumber;
	private Status status;
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;
	private int origin;

	public WeighingTicket() {
	}

	public void setTicketNumber(long ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

	/**
	 * Maps true to 'Y' and false to 'N', so this setter can only store those two values.
	 */
	public void setSoilTicket(boolean soilTicket) {
		this.soilTicket = soilTicket ? 'Y' : 'N';
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setWeighingDate(Date weighingDate) {
		this.weighingDate = weighingDate;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Named setProcessBU and setInvoiceBU, unlike the processBusinessUnit and invoiceBusinessUnit
	 * fields they set.
	 */
	public void setProcessBU(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public void setInvoiceBU(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}
}
