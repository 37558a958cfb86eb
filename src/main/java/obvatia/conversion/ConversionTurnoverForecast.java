package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.TurnoverForecastDetail;
import obvatia.bl.billing.TurnoverForecastHeader;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;

public class ConversionTurnoverForecast {


	/**
	 * Converts the turnoverforecast (Btrieve table : file c31_ozsr.btr)
	 * It runs through all the records, converts them to TurnoverForecastHeader and TurnoverForecastDetail objects
	 * and inserts them into the DB.
	 * In case the table was already filled, the record is (normally) already in the DB, and we skip the record.
	 * totalAmount in the header isnot correct at the end of the conversion.
	 * It is updated in updateTurnoverForecastHeaderTotalAmount() (from the EnhancedConversionMgr class.)
	 * 
	 * @param progressBar On this progress bar, we have to indicate the progress here.
	 */
	public static void convertTurnoverForecastFromBtrieve(IProgressBarListener progressBar) {
		
		// Settings are read on every call, so changes to the customer range or the invoice
		// business unit apply to the next run.
		IHelperMgr		helperMgr			= ConversionMgr.getHelperMgr();
		ICustomerMgr	customerMgr 		= ConversionMgr.getCustomerMgr();
		EnhancedConversionMgr eMgr 			= ConversionMgr.getEnhancedConversionMgr();
		String			btrieveLoc			= ConversionMgr.getBtrieveDictionaryLoc();		
		int 			minCustomerNumber 	= (ConversionMgr.getConversionSettings()).getMinCustomerNumber(); 
		int 			maxCustomerNumber  	= (ConversionMgr.getConversionSettings()).getMaxCustomerNumber();
		BusinessUnit 	invoiceBU 			= new BusinessUnit(((ConversionMgr.getConversionSettings()).getInvoiceBusinessUnit()).getID());
		
		int 	itemsConverted	= 0;
		int 	itemsTotal 		= 0;
		
		LogFile logFile = LogFile.getInstance();
		logFile.start("TurnoverForecast");
		
		int status = 0;
		BtrieveDataManager dm = null;
		// create btriv manager for file c31_ozsr.btr
		try {
			dm = new BtrieveDataManager(btrieveLoc, "Turnover", "c31_ozsr.btr");
		} catch (Exception ex) {
			logFile.addMessage(ex, "Conversion failed for TURNOVERFORECAST table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		dm.setKeyNumber(0);
		// open c31_ozsr.btr table
		status = dm.openFile();
		if (status != 0) {
			//failure in opening the file
			logFile.addMessageUnableToOpen("c31_ozsr.btr", status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		
		try {
			// One step more than the record count leaves room for the final increment after the
			// header totals are updated.
			progressBar.setMaxValue(dm.getNoRecords()+1);
		} catch (RemoteException e) {
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			dm.closeFile();
			return;
		}

		String importFailed = ".";			// for convenience
		boolean emptyTable = false;
		
		// read first record
		status = dm.readFirstRecord();
		
		// One header object is reused: its fields are reset whenever the year or week changes, and
		// every detail is linked to the header id in effect at that moment.
		TurnoverForecastHeader tfh = new TurnoverForecastHeader(); // is always set to the invoice Business unit
		TurnoverForecastDetail tfd = new TurnoverForecastDetail(); // is changed during the processing
		
		// -1 never matches a real year or week, so the first record in range always starts a new
		// header.
		int	 	lastYear = -1;
 		int		lastWeek = -1;
		long	id		 = 0;
		long	debtorNo = -1;
		
		// run through all the n records
		while (status == 0) {
			try {
				itemsTotal++;
				debtorNo = ((Double) dm.getField("Debtor number")).longValue(); // always the Costumernumber
				// Records whose debtor falls outside the configured customer range, bounds
				// included, are skipped but still counted in the total. The long is cast to int
				// before comparing.
				if ( (((int)debtorNo) < minCustomerNumber) || (((int)debtorNo) > maxCustomerNumber) ){
					status = dm.readNextRecord();
					try {
						progressBar.increment();
					} catch (RemoteException ex) {
						//progress bar not found
						dm.closeFile();
						logFile.addMessage(ex, "Conversion was stopped by the user.");
						logFile.end(itemsConverted, itemsTotal);
						return;
					}
					continue;
				}
				
				int year = ((Integer) dm.getField("Year")).intValue(); 
				int week = ((Integer) dm.getField("Week")).intValue();
				// Uses the calendar's lowest day-of-week value, so the header date is the first
				// day of that week.
				Date date = ABSUtil.getDateFromYearWeekDay(year, week, Calendar.getInstance().getMinimum(Calendar.DAY_OF_WEEK));

				if (((lastYear != year) || (lastWeek != week))) {
					/* This would mean we found the first record for a specific year/week.
					 * The header date is the first day of that week.
					 */
					tfh.setYear(year);
					tfh.setWeek(week);
					tfh.setDate(date);
					tfh.setInvoiceBU(invoiceBU);
					tfh.setTotalAmount(0); // value is wrong at the end of this conversion
									 	   // and is updated later in updateTurnoverForecastHeaderTotalAmount()

					lastYear = year;
					lastWeek = week;
					// A header id of 0 means no header row exists yet for this business unit, year
					// and week, so one is added. A failed lookup also leaves 0, which leads to an
					// insert attempt.
					id = 0;
					try {
						id = helperMgr.getIDByCode("TURNOVERFORECASTHEADER", "TURNOVERFORECASTHEADER_ID", "INVOICEBUSINESSUNIT_ID", new Long(invoiceBU.getID()), "YEAR", new Integer(year), "WEEK", new Integer(week));
					} catch (ExhaustedResultSetException e) {
						// entry is not found 
					} catch (Exception e) {
							// exception occurred in search
						logFile.addMessage(e, "Failed to find TURNOVERFORECASTHEADER for year/week : " + year + "/" + week);
					}

					if (id == 0) { // item was not found in database
						// so add new item
						try {
							id = customerMgr.addTurnoverForecastHeader(tfh);
							itemsConverted++;
						} catch (Exception eInsert) {
							// exception occurred during insert
							logFile.addMessage(eInsert, "Failed to insert in table TURNOVERFORECASTHEADER for year/week : " + year +"/" + week);
						}
					}
					// The details below take the id of the header found or added.
					tfh.setID(id);
				}

				long debtorID = 0;
				try {
					debtorID = helperMgr.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(debtorNo));
				} catch (Exception ex) {
					// exception occurred during search
					logFile.addMessage(ex, "Failed to find CUSTOMER for CustomerNumber " + debtorNo + " !");
					// skip record
					status = dm.readNextRecord();
					try {
						progressBar.increment();
					} catch (RemoteException exx) {
						//progress bar not found
						dm.closeFile();
						logFile.addMessage(exx, "Conversion was stopped by the user.");
						logFile.end(itemsConverted, itemsTotal);
						return;
					}
					continue;
				}			
				
				// The turnover number is read as a Double and cut to a whole number, so 17.0
				// becomes the legacy code "17".
				String turnoverCode = String.valueOf(((Double) dm.getField("Turnover number")).longValue());
				if (turnoverCode != null)
					turnoverCode = turnoverCode.trim();
				long tgID = -1;
				long customerID;
				
				try {
					tgID = helperMgr.getIDByCode("TURNOVERGROUP", "LEGACYCODE", "TURNOVERGROUP_ID", turnoverCode);
					customerID = -1;
				} catch (Exception ex) {
					// exception occurred during search
					logFile.addMessage(ex, "Failed to find TURNOVERGROUP for LEGACYCODE " + turnoverCode + " !");
					// skip record
					status = dm.readNextRecord();
					try {
						progressBar.increment();
					} catch (RemoteException exx) {
						//progress bar not found
						dm.closeFile();
						logFile.addMessage(exx, "Conversion was stopped by the user.");
						logFile.end(itemsConverted, itemsTotal);
						return;
					}
					continue;
				}
				
				try {
					customerID = customerMgr.getFirstDeliverToCustomerNumber(debtorID);
				} catch (Exception ex) {
					// exception occurred during search
					logFile.addMessage(ex, "Failed to find first DELIVER-TO CUSTOMER for DEBTOR " + debtorNo + " !");
					// skip record
					status = dm.readNextRecord();
					try {
						progressBar.increment();
					} catch (RemoteException exx) {
						//progress bar not found
						dm.closeFile();
						logFile.addMessage(exx, "Conversion was stopped by the user.");
						logFile.end(itemsConverted, itemsTotal);
						return;
					}
					continue;
				}

				// -1 is the value that means no deliver-to customer was found. It is checked on
				// its own because the call did not throw.
				if (customerID == -1) {
					// no deliver-to customer found for the debtor.
					logFile.addMessage("Failed to find first DELIVER-TO CUSTOMER for DEBTOR " + debtorNo + " !");
					// skip record
					status = dm.readNextRecord();
					try {
						progressBar.increment();
					} catch (RemoteException exx) {
						//progress bar not found
						dm.closeFile();
						logFile.addMessage(exx, "Conversion was stopped by the user.");
						logFile.end(itemsConverted, itemsTotal);
						return;
					}
					continue;					
				}
				
				Double amount = (Double) dm.getField("Amount");

				tfd.setTurnoverForecastHeaderID(tfh.getID());
				// A missing amount is stored as 0 in both currency fields.
				tfd.setAmount((amount != null) ? amount.doubleValue() : 0);
				tfd.setAmountInPlantCurrency((amount != null) ? amount.doubleValue() : 0); // in current setup always the same.
				tfd.setTurnoverGroup(new TurnoverGroup(tgID));
				tfd.setCustomer(new Customer(customerID));
				tfd.setDebtor  (new Debtor(debtorID));
				
				// Check if we have to add the tfd
				id = 0;
				try {
					id = helperMgr.getIDByCode("TURNOVERFORECASTDETAIL", "TURNOVERFORECASTDETAIL_ID", "TURNOVERFORECASTHEADER_ID", new Long(tfd.getTurnoverForecastHeaderID()),
																									  "DELTOCUSTOMER_LINK_ID", new Long(tfd.getCustomer().getID()),
																									  "TURNOVERGROUP_ID", new Long(tfd.getTurnoverGroup().getID()));
				} catch (ExhaustedResultSetException e) {
					// entry is not found, don't log the warning.
				} catch (Exception e) {
						// exception occurred in search
					logFile.addMessage(e, "Failed to find TURNOVERFORECASTDETAIL for year/week : " + year + "/" + week + ", DELTOCUSTOMER_LINK_ID/TURNOVERGROUP: " + customerID + "/" + turnoverCode);
				}

				if (id == 0) { // item was not found in database
					// so add new item
					try {
						id = customerMgr.addTurnoverForecastDetail(tfd);
						itemsConverted++;
					} catch (Exception eInsert) {
						// exception occurred during insert
						logFile.addMessage(eInsert, "Failed to insert in table TURNOVERGROUP for year/week : " + year +"/" + week + ", DELTOCUSTOMER_LINK_ID/TURNOVERGROUP: " + customerID + "/" + turnoverCode);
					}
				}
			} catch (NullPointerException e) {
				String strr = "NullPointer exception." + "Line with primary key " + dm.getField("Primary key") + " not imported !";
				ExceptionHandlerServer.handleWithLogOnly(e, strr);
				logFile.addMessage(strr);
			}

			//read next record
			status = dm.readNextRecord();			
			try {
				progressBar.increment();
			} catch (RemoteException ex) {
				//progress bar not found
				dm.closeFile();
				logFile.addMessage(ex, "Conversion was stopped by the user.");
				logFile.end(itemsConverted, itemsTotal);
				return;
			}
		}

		dm.closeFile();

		try {
			// Header totals are recalculated here from the details, for the same customer range,
			// because each header was inserted with a total of 0.
			eMgr.updateTurnoverForecastHeaderTotalAmount(minCustomerNumber, maxCustomerNumber);
		} catch (Exception ex) {
			logFile.addMessage(ex, "Error while updating TURNOVERFORECASTHEADER totalAmount.");
			logFile.end(itemsConverted, itemsTotal);
			return;
		}
		
		try {
			progressBar.increment();
		} catch (RemoteException ex) {
			//progress bar not found
			dm.closeFile();
			logFile.addMessage(ex, "Conversion was stopped by the user.");
		}
		
		logFile.end(itemsConverted, itemsTotal);
	}	
}
