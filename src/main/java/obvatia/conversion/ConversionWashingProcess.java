package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.product.WashingProcess;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

/**
 * Constructs values from btrieve table and uses them to call
 * addWashingProcess/updateWashingProcess
 */

public class ConversionWashingProcess {

	
	/**
	 * Retrieves new washing processes from a11_wasp.btr
	 * Displays progress on progressbar.
	 * Reports status in LogFile.
	 * @param progressBar progressbar to use for display
	 */
	public static void convertWashingProcessFromBtrieve(IProgressBarListener progressBar) {
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IProductMgr productMgr = ConversionMgr.getProductMgr();
		String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
		Language lang1 = ConversionMgr.getLanguage1();

		int itemsConverted = 0;
		int itemsTotal = 0;
		
		LogFile logFile = LogFile.getInstance();
		logFile.start("WashingProcess");
	
		BtrieveDataManager dm = null;
	
		// create btriv manager for file a11_wasp.btr
		try {
			dm = new BtrieveDataManager(
						btrieveDictionaryLoc,
						"Washing process",
						"a11_wasp.btr");
		} catch (Exception ex) {
			logFile.addMessage(ex, "Conversion failed for WASHINGPROCESS table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
	
		dm.setKeyNumber(0);

		int status = 0;
	
		// open a11_wasp.btr table
		status = dm.openFile();
		if (status != 0) {
			//failure in opening the file
			logFile.addMessageUnableToOpen("a11_wasp.btr", status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
	
		try {
			progressBar.setMaxValue(dm.getNoRecords());
		} catch (RemoteException e) {
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			dm.closeFile();
			return;
		}

		// create new Washing process
		WashingProcess wp = new WashingProcess();
		wp.setColor("D6D3CE");
	
		DescriptionObject doDescr1 = new DescriptionObject();
		doDescr1.setLanguage(lang1);
		doDescr1.setDescription("-");
		doDescr1.setDbFlag('I');
		wp.addDescription(doDescr1);

		String washingProcess = "-";
		String description = "-";

		// the first pass stores a dummy washing process "-" before the btrieve records are read
		boolean dummyWashingProcess = true;
		boolean emptyTable = false;
		try {
			// When the table starts empty, lookups are skipped and every record is inserted.
			// Duplicate numbers in the file then cause insert errors, not updates.
			emptyTable = (helperMgr.getFirstID("WASHINGPROCESS", "WASHINGPROCESS_ID") > 0) ? false : true;
		} catch (Exception e) {
			emptyTable = true;
		}
		String importFailed = ".";	// for convenience
		long id = 0;
		
		// run through all the n records
		while (status == 0) {
			try {
				itemsTotal++;

				washingProcess = "-";
				int washProcessNr = 0;
				if (!dummyWashingProcess) {
					washProcessNr = ((Integer) dm.getField("Washprocess number")).intValue();
					// Codes are padded with zeros to two digits, e.g. 7 becomes "07". Numbers of
					// 100 or more keep all their digits.
					washingProcess = ABSUtil.LeftPad(String.valueOf(washProcessNr), 2, '0');
				}

				//first search for table WashingProcess
				id = 0;
				// we don't have to try to read the existing record if the table was empty.
				if (!emptyTable) {
					try {
						id = helperMgr.getIDByCode("WASHINGPROCESS", "CODE", "WASHINGPROCESS_ID", washingProcess);
					} catch (ExhaustedResultSetException erse) {
						// entry not found in database
						id = 0;
					} catch (Exception eSearch) {
						// exception occurred in search
						logFile.addMessage(eSearch, "Failed to find in table WashingProcess CODE " + washingProcess + importFailed);
						// skip record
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
				}
	
				wp.setCode(washingProcess);
				
				// SortCode is the washing process number without leading zeroes.
				wp.setSortCode(String.valueOf(washProcessNr));

				description = "-";
				if (!dummyWashingProcess) {
					description = HelperTools.trim2((String) dm.getField("Description"));
				}
				doDescr1.setDescription(description);
	
				if (id == 0) {
					// item not found in database
					// so add new item
					doDescr1.setDbFlag('I');
					try {
						productMgr.addWashingProcess(wp);
						itemsConverted++;
					} catch (Exception eInsert) {
						// exception occurred during insert
						logFile.addMessage(
							eInsert,
							"Failed to insert in table WashingProcess CODE " + wp.toString());
					}
				} else {
					// item found in database
					// so just update it.
					doDescr1.setDbFlag('U');
					// The id is kept on wp after an update. Inserts for later records rely on the
					// add path leaving the id unused.
					wp.setID(id);
	
					try {
						productMgr.updateWashingProcess(wp);
						itemsConverted++;
					} catch (Exception eUpdate) {
						// exception occurred during update
						logFile.addMessage(
							eUpdate,
							"Failed to update in table WashingProcess CODE " + wp.toString());
					}
				}
			} catch (NullPointerException e) {
				// On the dummy pass no record has been read, so the primary key shown here has no
				// record behind it.
				String strr = "NullPointer exception." + "Line with primary key " + dm.getField(
					"Primary key") + " not imported !";
				ExceptionHandlerServer.handleWithLogOnly(e, strr);
				logFile.addMessage(strr);
			}
			// The switch happens after the first pass even when it failed, so the dummy is tried
			// only once per run.
			if (dummyWashingProcess) {
				dummyWashingProcess = false;
				status = dm.readFirstRecord();
			} else {
				status = dm.readNextRecord();
			}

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
		logFile.end(itemsConverted, itemsTotal);
	}
}
