/*
 * Writes a single contact person function record, code "-" with description "-", through the
 * customer manager. It inserts the record when no row with that code exists and updates it
 * otherwise. The description is added in the language from ConversionMgr.getLanguage1 when one is
 * set. The progress bar and the log treat the run as one item: the log reports 1 of 1 on success
 * and 0 of 1 when the save throws.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.Language;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import java.rmi.RemoteException;

public class ConversionContactPersonFunction {
	
	public static void convertContactPersonFunctionFromBtrieve(IProgressBarListener progressBar){		
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();	
		ConversionMgr.getConversionSettings();
		Language language = ConversionMgr.getLanguage1();
		new LanguageHelper();
		LogFile log = LogFile.getInstance();		
		log.start("ContactPersonFunction");	
		DescriptionObject description = new DescriptionObject();
		
		//Field names
		final String CODE = "CODE";

		//File Store fields
		String code = "-";
		String descriptionDefault = "-";
		//Other fields
		long id = 0;
		ContactPersonFunction cpFunction;
		int itemsConverted = 0;
		// Exactly one record is written, so the total is fixed at 1 and itemsConverted can only
		// end as 0 or 1.
		int itemsTotal = 1;
		
		try{
			progressBar.setMaxValue(itemsTotal);
			progressBar.setValue(0);
		} catch(RemoteException ex){}

		//Contact Person Function record
		cpFunction = new ContactPersonFunction();
		cpFunction.setCode(code);

		// Check if record exists and get its key.
		try {
			// An id of 0 selects the insert branch below. A missing row
			// (ExhaustedResultSetException) and any other lookup failure both leave 0, so a failed
			// lookup still leads to an insert attempt after its message is logged.
			id = helperMgr.getIDByCode("ContactPersonFunction",CODE, "ContactPersonFunction_ID",code);
		} catch (ExhaustedResultSetException e) {
			id = 0;
		}
		catch (Exception e){
			log.addMessage(e,"Failed to find " + CODE + " " + code);
			id = 0;
		}

		// Put language/description fields		
		if(language!=null){
			// The 'I' or 'U' flag follows the same id test as the insert or update choice below,
			// so the description row is saved the same way as its record. Without a language the
			// record is saved with no description.
			description.setLanguage(language);
			description.setDescription(descriptionDefault);
			if (id == 0)
				description.setDbFlag('I');
			else
				description.setDbFlag('U');
			cpFunction.addDescription(description);
		}
		// The id is set in both cases because the update call needs the key found above, while 0
		// marks a new record for the insert.
		cpFunction.setID(id);
		if (id == 0) { // Insert
			try {
				customerMgr.addContactPersonFunction(cpFunction);
				++itemsConverted;
			} catch (Exception e) {
				log.addMessage(e,"Failed to insert " + CODE + " " + code);
			}
		} else { // Update  
			try {
				customerMgr.updateContactPersonFunction(cpFunction);
				++itemsConverted;
			} catch (Exception e) {
				log.addMessage(e,"Failed to update " + CODE + " " + code);
			}
		}
		
		log.end(itemsConverted,itemsTotal);
	}	
}
