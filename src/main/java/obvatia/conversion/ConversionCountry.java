/*
 * Reads the records of the Btrieve file e28land.xtr in key-0 order and turns each one into a
 * Currency row and a Country row through the customer manager. Each country is linked to the ID of
 * the currency saved just before it. Failing to open the file, an empty Country or Currency table,
 * or a RemoteException while setting up the progress bar each set ConversionMgr.exitOnError and
 * return before any row is written. A RemoteException on a progress increment stops the loop
 * early. In every case after the file opens, the counts for both tables are written to the log.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionCountry {
	/** Converts the Btrieve country file into the Country and Currency tables.
	 *  The first record updates the first existing country and currency; later records are updated or inserted by code. */
	public static void convertCountryFromBtrieve(IProgressBarListener progressBar){		
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
		String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
		LogFile log = LogFile.getInstance();

		log.start("Country, Currency");
				
		//Field names
		final String COUNTRY_ID = "COUNTRY_ID";
		final String CURRENCY_ID = "CURRENCY_ID";
		final String CODE = "CODE";

		//Status flags
		int statusCurrency = 0;
		int statusCountry = 0;
			
		int itemsConvertedCurency = 0;
		int itemsConvertedCountry = 0;
		int itemsTotalCountry = 0;
		boolean firstCountry = true;

		BtrieveDataManager dataManager = null; 
		
		try{
			// A constructor failure ends the run before the file is opened, with exitOnError set.
			dataManager = new BtrieveDataManager(btrieveDictionaryLoc, "Countries", "e28land.xtr");
		}
		catch(Exception ex){
			log.addMessage(ex,"Conversion failed for COUNTRY table.");
			log.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		dataManager.setKeyNumber(0);
		
		//Country record
		Country country = new Country();
		Currency currency = new Currency();

		//File Store fields
		String countryCode = "";
		String countryDescription = "";
		String currencyCode = "";
		float exchangeRate = 1;
		float conversionFactor = 1;
		String invoiceSettle = "";
		int invoiceAmountDecimals = 2;
		String journalCode = "";
		//Other fields
		long id = 0;
		// This ID becomes the country's default currency. It comes from the lookup, or from
		// addCurrency's return value when the currency is inserted.
		long currencyID = 0;
		long firstCurrencyID = 0;
		long firstCountryID = 0;
		String msg = "";
		int status = 0;
			

		status = dataManager.openFile();
		if(status!=0){
			log.addMessageUnableToOpen("e28land.xtr", status);
			log.end(itemsConvertedCurency,1);
			ConversionMgr.exitOnError = true;
			return;
		}
		
		try{
			msg = "Country";
			// msg names the table being queried, so the error message points at the one that has
			// no first row.
			firstCountryID = helperMgr.getFirstID("COUNTRY", COUNTRY_ID);
			msg = "Currency";
			firstCurrencyID = helperMgr.getFirstID("CURRENCY", CURRENCY_ID );
		} catch (Exception ex) {
			log.addMessage("Failed to get first " + msg + ". Insert a record in " + msg + " table first.");
			log.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		
		try{
			// The maximum is the record count. The loop increments once per record read, including
			// records that are skipped.
			progressBar.setMaxValue(dataManager.getNoRecords());
			progressBar.setValue(0);
		} catch(RemoteException ex){
			log.addMessage("Conversion was stopped");	
			log.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		status = dataManager.readFirstRecord();
		while(status==0){
			try{
				countryCode = (String)dataManager.getField("Abbreviation");
				if(countryCode!=null) countryCode = countryCode.trim();
				// Name is not null-checked, so a missing name throws the NullPointerException
				// caught below, and the line is skipped.
				countryDescription = ((String)dataManager.getField("Name")).trim();
				currencyCode = (String)dataManager.getField("Currency");
				if(currencyCode!=null) currencyCode = currencyCode.trim();
				exchangeRate = ((Double)dataManager.getField("Rate")).floatValue();
				if (exchangeRate == 0) exchangeRate = 1;
				conversionFactor = ((Double)dataManager.getField("Conversion Factor")).floatValue();
				conversionFactor = conversionFactor == 0? 1 : conversionFactor;
				// A zero rate or zero factor counts as 1, and the stored rate is rate divided by
				// factor. For example, Rate 200 with factor 100 gives 2.0, and Rate 0 with factor
				// 100 gives 0.01.
				exchangeRate = exchangeRate / conversionFactor ;
				invoiceSettle = (String)dataManager.getField("Invoice settle");
				if(invoiceSettle==null) invoiceSettle = "N";
				// A missing or "N" settle value gives 0 invoice decimals; any other value gives 2.
				invoiceAmountDecimals = "N".equals(invoiceSettle) ? 0 : 2 ;
				journalCode = (String)dataManager.getField("Journal");
				if(journalCode!=null) journalCode = journalCode.trim();
			}catch(NullPointerException e){
				ExceptionHandlerServer.handleWithLogOnly(e,"Line with country code " + countryCode + " not imported!" ); 
				log.addMessage("Null pointer exception. Line with country code " + countryCode + " not imported!");
				// A null currency code is the skip marker: neither table is written for this line.
				// A null Currency field skips the line the same way.
				currencyCode = null;
			}
			
			//Country record
			if (currencyCode != null) {
				// Put Currency data
				currency.setCode(currencyCode);
				currency.setDescription(currencyCode);
				currency.setExchangeRate(exchangeRate);
				currency.setDecimals(2);
				currency.setInvoiceAmountDecimals(invoiceAmountDecimals);
				// Check if record exists and get its key.
				try{
					if(firstCountry)
						currencyID = firstCurrencyID;
					else					
						currencyID = helperMgr.getIDByCode("CURRENCY", CODE, CURRENCY_ID, currencyCode);
					currency.setID(currencyID);
					// Status 0 means found and 2 means not found (insert). Status 1 means the
					// lookup itself failed; the currency is then neither updated nor inserted.
					statusCurrency = 0;
				} catch (ExhaustedResultSetException e) {
					statusCurrency = 2;
				} catch (Exception e) {
					log.addMessage(e,"Failed to find in table Currency " + CODE + " " + currencyCode);
					statusCurrency = 1;
				}
				if (statusCurrency == 0) { // Record exists
					try{
						customerMgr.updateCurrency(currency);
						// Updates count only for the first record. Later existing currencies are
						// updated silently, so the currency count covers the first record plus
						// inserts.
						if(firstCountry) // First call means first currency
							++itemsConvertedCurency;
					} catch (Exception e) {
						log.addMessage(e,"Failed to update in table Currency " + CODE + " " + currencyCode);
					}
				} else if (statusCurrency == 2){ // Not found
					try{
						currencyID = customerMgr.addCurrency(currency);
						++itemsConvertedCurency;
					} catch (Exception ex) {
						log.addMessage(ex, "Failed to insert in table Currency " + CODE + " " + currencyCode);
					}
				} 
	
				// Put main fields & flags
				country.setCode(countryCode);
				country.setDescription(countryDescription);
				// Only the first converted country gets defineTax set.
				country.setDefineTax(firstCountry); // First call (first country) define tax
				country.setJournalCode(journalCode);
				country.setDefaultCurrency(new Currency(currencyID));
	
				// Counted only for lines with a currency code, so skipped lines are missing from
				// the country total.
				++itemsTotalCountry;
				// Check if record exists and get its key.
				try {
					if(firstCountry)
						id = firstCountryID;
					else
						id = helperMgr.getIDByCode("COUNTRY", CODE, COUNTRY_ID, countryCode);
					country.setID(id);
					statusCountry = 0;
				} catch (ExhaustedResultSetException e) {
					statusCountry = 2;
				} catch (Exception e) {
					log.addMessage(e,"Failed to find in table Country " + CODE + " " + countryCode);
					statusCountry = 1;
				}
				if (statusCountry == 0) { // Record exists
					try{
						customerMgr.updateCountry(country);
						++itemsConvertedCountry;
					} catch (Exception e) {
						log.addMessage(e,"Failed to update in table Country " + CODE + " " + countryCode);
					}
				} else if (statusCountry == 2){ // Not found
					try{
						customerMgr.addCountry(country);
						++itemsConvertedCountry;
					} catch (Exception ex) {
						log.addMessage(ex, "Failed to insert in table Country " + CODE + " " + countryCode);
					}
				} 
				// Cleared only after a line with a currency code, so the first usable line takes
				// the first IDs even if earlier lines were skipped.
				firstCountry = false; // Next call						
			}
			// Any non-zero status ends the loop, whether at the end of the file or on a read
			// error.
			status = dataManager.readNextRecord();
			try{
				progressBar.increment();
			} catch(RemoteException ex){
				// The file is closed, and the partial counts are logged the same way as on normal
				// completion.
				dataManager.closeFile();
				log.addMessage(ex,"Conversion was stopped by the user.");
				log.setTableName("Currency");
				log.end(itemsConvertedCurency, itemsConvertedCurency);
				log.setTableName("Country");
				log.end(itemsConvertedCountry, itemsTotalCountry);				
				return;
			}

		}
		
		dataManager.closeFile();
		log.setTableName("Currency");
		// The currency log uses the converted count as its total too, because no separate currency
		// total is kept.
		log.end(itemsConvertedCurency, itemsConvertedCurency);
		log.setTableName("Country");
		log.end(itemsConvertedCountry, itemsTotalCountry);
				
	}	

}
