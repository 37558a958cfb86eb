/*
 * Imports fabric qualities from the Btrieve file a05_kwal.btr, writing a placeholder fabric with
 * code "-" first and then one fabric per record. Each fabric carries a single description in the
 * first language. One Fabric and one DescriptionObject are reused on every pass. Each pass looks
 * up the code, then updates when found or inserts otherwise, flagging the description 'U' or 'I'
 * to match. Per-record failures are logged and skipped; only a failure to create or open the file
 * sets ConversionMgr.exitOnError.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.IProductMgr;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionFabric {

	/**
	 * Converts the Fabric data
	 */
	public static void convertFabricFromBtrieve(IProgressBarListener progressBar) {

		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IProductMgr productMgr = ConversionMgr.getProductMgr();

		String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
		Language lang1 = ConversionMgr.getLanguage1();
		String importFailed;
		
		int itemsConverted = 0;
		int itemsTotal = 0;
		String quality;
		String description;
		boolean emptyTable = false;
		
		LogFile logFile = LogFile.getInstance();
		logFile.start("Fabric");

		// open file
		BtrieveDataManager dm = null;
		try {
			dm = new BtrieveDataManager(btrieveDictionaryLoc, "Quality", "a05_kwal.btr");
		} catch (Exception ex) {
			logFile.addMessage(ex, "Conversion failed for Fabric table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		dm.setKeyNumber(0);
		int status = 1;
		status = dm.openFile();
		if (status != 0) {
			logFile.addMessageUnableToOpen("a05_kwal.btr", status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		// set progressbar maximum
		try {
			// A listener failure here ends the run without setting exitOnError.
			progressBar.setMaxValue(dm.getNoRecords());
		} catch (RemoteException e) {
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			dm.closeFile();
			return;
		}

		// add the default Fabric 
		Fabric fabric = new Fabric();
		DescriptionObject doDescr1 = new DescriptionObject();
		doDescr1.setLanguage(lang1);
		doDescr1.setDescription("");
		doDescr1.setDbFlag('I');
		fabric.addDescription(doDescr1);
		importFailed = ".";

		// always insert a dummy Fabric	
		boolean dummyFabric= true;
		long id = 0;
		
		// check if table is empty
		try{ 
			// When FABRIC has no rows, or this check throws, the code lookups below are skipped
			// and every fabric is inserted.
			emptyTable = (helperMgr.getFirstID("FABRIC", "FABRIC_ID") <= 0);
	 	} 
	 	catch (Exception e) {
	 		emptyTable = true; 
	 	}

		// openFile returned 0, so the first pass always runs; it is the placeholder pass, because
		// no record has been read yet.
		while (status == 0) {		
		
			try {
				// The placeholder pass is counted too, so a file of N records logs N + 1 in the
				// totals.
				itemsTotal++;

				// insert a dummy Fabric
				quality = "-";
				description = "-";

				// After the dummy Fabric was inserted all other Fabrics must be searched and updated.
				if (!dummyFabric) {
					// fetch all data
					quality = HelperTools.trim2((String) dm.getField("Quality code"));
					description = HelperTools.trim2((String) dm.getField("Description"));
				}

				// check if Fabric does already exist
				id = 0;
				if (!emptyTable){
					try {
						id = helperMgr.getIDByCode("FABRIC", "CODE", "FABRIC_ID", quality);
					} catch (ExhaustedResultSetException erse) {
						id = 0;
					} catch (Exception eSearch) {
						logFile.addMessage(eSearch, "Failed to find in table Fabric CODE " + quality + importFailed);
						// A failed lookup skips this record. The continue bypasses the read and
						// progress update at the end of the loop, so both are done here.
						status = dm.readNextRecord();
						// update progress bar
						try {
							progressBar.increment();
						} catch (RemoteException ex) {
							dm.closeFile();
							logFile.addMessage(ex, "Conversion was stopped by the user.");
							logFile.end(itemsConverted, itemsTotal);
							return;
						}
						continue;
					}
				}

				fabric.setCode(quality);
				doDescr1.setDescription(description);

				if (id == 0) {
					// If is does not exist then insert
					fabric.setID(id);
					doDescr1.setDbFlag('I');
					try {
						productMgr.addFabric(fabric);
						itemsConverted++;
					} catch (Exception eInsert) {
						logFile.addMessage(eInsert, "Failed to insert in table Fabric CODE " + quality + importFailed);
					} 
				} else {
					// If is exists then update
	
					fabric.setID(id);
					doDescr1.setDbFlag('U');
					try {
						productMgr.updateFabric(fabric);
						itemsConverted++;
					} catch (Exception eUpdate) {
						logFile.addMessage(eUpdate, "Failed to update in table Fabric CODE " + quality + importFailed);
					} 
				}	
			} catch (NullPointerException e){
				// The record's primary key is read again only for the message.
				String strr = "NullPointer exception.Line with primary key " + dm.getField("Primary key") + " not imported !";
				ExceptionHandlerServer.handleWithLogOnly(e,strr);
				logFile.addMessage(strr);
			}	

			if (dummyFabric){
				// Only insert dummy Fabric once. Then process all other Fabrics.
				dummyFabric = false;
				// After the placeholder pass the cursor moves to the first record; later passes
				// advance with readNextRecord until a non-zero status ends the loop.
				status = dm.readFirstRecord();
			} else {
				status = dm.readNextRecord();
			}
			// update progress bar
			try {
				progressBar.increment();
			} catch (RemoteException ex) {
				dm.closeFile();
				logFile.addMessage(ex, "Conversion was stopped by the user.");
				logFile.end(itemsConverted, itemsTotal);
				return;
			}
		}
		dm.closeFile();
		logFile.end(itemsConverted, itemsTotal);
	}

}
