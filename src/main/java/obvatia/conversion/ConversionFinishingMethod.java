/*
 * Imports finishing methods from one of two Btrieve files, chosen by the conversion settings. One
 * is dri_afw.btr, with numeric delivery-method codes; the other is h21_vrwz.xtr, with text codes
 * and a sort address. Before the first record, two fixed methods are written: "-" and "*", the
 * latter described as "All". One FinishingMethod, one DescriptionObject and one list are reused on
 * every pass, and each code is looked up to choose between update and insert. Per-record failures
 * are logged and skipped; only a failure to create or open the file sets
 * ConversionMgr.exitOnError.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.IProductMgr;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class ConversionFinishingMethod {
	/**
	 * Converts the FinishingMethod data (dri_afw or h21_vrwz)
	 */
	public static void convertFinishingMethodFromBtrieve(
		IProgressBarListener progressBar) {
			//methods and locations
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IProductMgr productMgr = ConversionMgr.getProductMgr();
		String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
		ConversionSettings conv = ConversionMgr.getConversionSettings();		
		//Languages
		Language lang1 = ConversionMgr.getLanguage1();
		ConversionMgr.getLanguage2();
		//counters
		int itemsConverted = 0;
		int itemsTotal = 0;			

		//results
		LogFile logFile = LogFile.getInstance();
		logFile.start("FinishingMethod");
		
		// open file
		BtrieveDataManager dm = null;
		try{
			// The same setting is checked again when reading codes, sort addresses and the
			// error-message key, so the field names always match the file that was opened.
			if (conv.isStdFinishingMethod())
				dm = new BtrieveDataManager(btrieveDictionartLoc, "Delivery method", "dri_afw.btr");
			else
				dm = new BtrieveDataManager(btrieveDictionartLoc, "Process Method", "h21_vrwz.xtr");
		}catch(Exception ex){
			logFile.addMessage(ex, "Conversion failed for FinishingMethod table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		dm.setKeyNumber(0);
		int status = 1;
		
		status = dm.openFile();
		if (status != 0){
			logFile.addMessageUnableToOpen("h21_vrwz", status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
			
		// set progressbar maximum	
		try{
			// The two extra steps cover the two fixed methods, each of which takes one pass of the
			// loop.
			progressBar.setMaxValue(dm.getNoRecords() + 2);
		}
		catch(RemoteException e)
		{
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			dm.closeFile();
			return;
		}
	
		FinishingMethod finishingMethod = new FinishingMethod();
		DescriptionObject descrObj = new DescriptionObject();
		
		descrObj.setLanguage(lang1);
		
		ArrayList<DescriptionObject> descriptions = null;
		descriptions = new ArrayList<DescriptionObject>();
			
		String desc="";
		long id = 0;
	
		//Eerst dummy '-' en '*' inserten
		//Deze methode gaat er vanuit dat
		//de records uit de BTrieve uniek zijn..
		//records die al bestaan worden bijgewerkt
		int dummy = -1;
		
		// For an empty file this returns a non-zero status, so the two fixed methods are not
		// written either.
		status = dm.readFirstRecord();
		while (status == 0) {
		
			try{			
				// Trace: pass 1 writes "-" and pass 2 writes "*". Pass 3 converts the first record
				// and only then advances, because the read at the end of the loop runs only once
				// dummy reaches 2. The totals therefore include both fixed methods.
				itemsTotal++;
				
				if (dummy == -1){ 							//eerste dummy
					dummy = 0;
					finishingMethod.setCode("-");
					finishingMethod.setActive(true);
					
					descrObj.setDescription("-");			
					descrObj.setDbFlag('I');
					
				} else if (dummy == 0) { 					//2de dummy
					dummy = 1;
					finishingMethod.setCode("*");
					finishingMethod.setActive(true);
					
					descrObj.setDescription("All");			
					descrObj.setDbFlag('I');				
					
				} else {									//alle andere..
					dummy = 2;
					
					// fetch all data
					if (conv.isStdFinishingMethod()){
						// Numeric codes go through ABSUtil.LeftPad with width 3 and '0'. A null
						// field throws, and the outer catch skips the record.
						finishingMethod.setCode(ABSUtil.LeftPad(((Integer) dm.getField("Delivery Method")).toString(), 3, '0'));		
					}else finishingMethod.setCode(((String) dm.getField("Code")).trim());
					finishingMethod.setActive(true);

					if (!conv.isStdFinishingMethod()){
						// Only the text-coded layout supplies a sort address.
						finishingMethod.setSortAddress(((Integer) dm.getField("Deliver_addr")).toString());
					}	
					
					desc = (String) dm.getField("Description");
					// A missing description is stored as visible text rather than null.
					if (desc != null) desc = desc.trim(); else desc = "<null description>";
					descrObj.setDescription(desc);			
					descrObj.setDbFlag('I');
				}

				// The single description object is re-added on every pass, so each method carries
				// exactly one first-language description.
				descriptions.clear();
				descriptions.add(descrObj);
				finishingMethod.setAllDescriptions(descriptions);
				
				
				//De records opvoeren inclusief omschrijving,
				//of bijwerken als het al bestaat (aan de hand van code)
				try {
					//check if exists
					id = helperMgr.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", finishingMethod.getCode());
					//record exists (if exception was not thrown by getIDByCode)	
					
					finishingMethod.setID(id);			
					// The description flag is switched to 'U' for the update; the insert path
					// keeps the 'I' set above.
					descrObj.setDbFlag('U');
					
					try {
							productMgr.updateFinishingMethod(finishingMethod);
							itemsConverted++;
						} catch (Exception ex) {
						logFile.addMessage(ex, "Failed to update FinishingMethod CODE " + finishingMethod.getCode());
					}
					
				} catch (ExhaustedResultSetException e) {
					
					try {
						// No row has this code, so the method is inserted with its description
						// still flagged 'I'.
						productMgr.addFinishingMethod(finishingMethod);
						itemsConverted++;
					} catch (Exception ex) {
						logFile.addMessage(ex, "Failed to insert FinishingMethod CODE " + finishingMethod.getCode());
					}
					
				} catch (Exception e) {
					// error retrieving record										
					logFile.addMessage(e, "Failed to get FinishingMethod CODE " + finishingMethod.getCode());
				}
						

			} catch (NullPointerException e){
				String strr = "";
				// The key field depends on the layout, matching the file opened above.
				if (conv.isStdFinishingMethod()) strr = (String) dm.getField("Primary key"); else strr = (String) dm.getField("Code");
				strr = "NullPointer exception.Line with primary key " + strr + " not imported !";
				ExceptionHandlerServer.handleWithLogOnly(e,strr);
				logFile.addMessage(strr);
			}	
		
			//pas na beide dummies het volgende record lezen
			if (dummy > 1) status = dm.readNextRecord();
			
			// update progress bar
			try{
				progressBar.increment();
			}
			catch(RemoteException ex)
			{
				dm.closeFile();
				logFile.addMessage(ex, "Conversion was stopped by the user.");
				logFile.end(itemsConverted, itemsTotal);	
				return;
			}
		}
		
		//klaar
		dm.closeFile();
		// This is the normal end: the file is closed and converted against read counts are logged.
		logFile.end(itemsConverted, itemsTotal);	
	}

}
