package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.IContractMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TransportArticle;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;
import btrieve.BtrieveFile;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Constructs values from btrieve table and uses them to call
 * addTransportArticle/updateTransportArticle
 */
public class ConversionTransportArticle {
	
	static IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
	static IContractMgr contractMgr = ConversionMgr.getContractMgr();
	static BtrieveDataManager dm;
	static BtrieveDataManager dm2;
	static String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
	static Language lang1 = ConversionMgr.getLanguage1();
	static Language lang2 = ConversionMgr.getLanguage2();
	static String buPrefix = ConversionMgr.getConversionSettings().getTransportArticlePrefix();
	static LogFile log = LogFile.getInstance();
	static long id;
	static int totalConverted;
	static int totalRecords;	
	static boolean stopConversion = false;
	static boolean bFileLanguage2Available;
	
	static IProgressBarListener progressBar;
	
	/**
	 * Creates new Object or updates existing
	 */
	public static void convertTransportArticle(IProgressBarListener progress) {
		// Reset at the start so a stop flag left over from an earlier run does not end this run at
		// its first record.
		stopConversion = false;
		progressBar = progress;
		String code = "";
		String printCode = "";
		try {
			log.start("TransportArticle");
			int status = 0;

			// create btriv manager for file wis_tra.btr
			try {
				dm = new BtrieveDataManager(btrieveDictionaryLoc, "Transport articles", "wis_tra.btr");
			} catch (Exception ex) {
				log.addMessage(ex, "Conversion failed for TransportArticles table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			dm.setKeyNumber(0); //primary key

			//open wis_tra.btr table
			status = dm.openFile();
			if (status != 0) {
				//failure in opening the file
				log.addMessageUnableToOpen("wis_tra.btr", status);
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			progress.setMaxValue(dm.getNoRecords());

			// create btriv manager for file wis_tra.btr in language2 folder.
			BtrieveFile btrvFile2 = null;
			if (lang2 != null) {
				try {
					// Opened only when a second language is configured, with a one-part key so
					// that a lookup matches on the leading key part.
					dm2 = new BtrieveDataManager(btrieveDictionaryLoc, "Foreign Transp art", "taal2\\wis_tra.btr");
				} catch (Exception ex) {
					log.addMessage(ex, "Conversion failed for TransportArticles table.");
					log.end();
					ConversionMgr.exitOnError = true;
					return;
				}
				dm2.setKeyNumber(0); //primary key
				dm2.setKeySize(1); // only the first part of the primary key is used.
	
				//open wis_tra.btr table in language2 folder
				status = dm2.openFile();
				// Set before the status check; a failed open returns right after, so later code
				// reads it as true whenever dm2 is open.
				bFileLanguage2Available = (status == 0);
				if (status != 0) {
					//failure in opening the file, the conversion is stopped.
					log.addMessageUnableToOpen("taal2\\wis_tra.btr", status);
					log.end();
					// The main file is already open at this point and would stay open on this
					// early return.
					dm.closeFile();
					ConversionMgr.exitOnError = true;
					return;
				}
			}

			// A single TransportArticle and its description objects are reused for every record;
			// each pass overwrites code, descriptions, flags and default before saving.
			TransportArticle ta = new TransportArticle(0L);

			String description = "";

			ArrayList allDescriptions = new ArrayList();
			
			DescriptionObject descrObj = new DescriptionObject();
			descrObj.setLanguage(lang1);
			descrObj.setDbFlag('I');
			descrObj.setDescription(description);
			// The first-language description is always in the list; the second is added per record
			// only when its description is non-empty.
			allDescriptions.add(descrObj);
			DescriptionObject descrObj2 = null;
			if (lang2 != null && bFileLanguage2Available) {
				descrObj2 = new DescriptionObject();
				descrObj2.setLanguage(lang2);
				descrObj2.setDescription(description);
				descrObj2.setDbFlag('I');
			}
			ta.setAllDescriptions(allDescriptions);

			String pk = "";

			totalConverted = 0;
			totalRecords = 0;

			//read first record
			status = dm.readFirstRecord();

			while (status == 0) {
				// run through all the records
				if (stopConversion) {
					stopConversion();
					ConversionMgr.exitOnError = true;
					return;
				}

				try {
					totalRecords++;

					pk = (String) dm.getField("Primary key");
					printCode = ((Integer) dm.getField("Transport art. nr.")).toString();
					// The stored code is the configured prefix followed by the record number, e.g.
					// prefix "T" and number 12 give "T12". The unprefixed number is the lookup key
					// in the language2 file.
					code = buPrefix + printCode;
					ta.setCode(code);

					description = (String) dm.getField("Description");
					if (description != null) {
						description = description.trim();
					}
					descrObj.setDescription(description);
					descrObj.setDbFlag('I');
					if (descrObj2!=null && bFileLanguage2Available) {
						allDescriptions.remove(descrObj2);
						descrObj2.setDbFlag('I');
						// read description of 2nd language
						dm2.setKeyField("Primary key", printCode, 0);
						status = dm2.readRecord();
						if (status == 0) {
							// record found in 2nd language database
							description = (String) dm2.getField("Description");
							if (description != null) {
								description = description.trim();
							}
							descrObj2.setDescription(description);
							if (description != null && !description.equals("")) {
								allDescriptions.add(descrObj2);
							} else {
								log.addMessage(
									dm.getField("Primary key")
										+ " foreign language description not filled !");
							}
						} else {
							log.addMessage(
								dm.getField("Primary key")
									+ " record containing foreign description language not found !");
						}
					}

					// Only the first article saved is marked as default. The test uses the saved
					// count, so records that fail before any save do not use up the default.
					if (totalConverted == 0) {
						ta.setDefault(true);
					} else {
						ta.setDefault(false);
					}

					//first search for table TransportArticle
					id = 0;
					try {
						id =
							helperMgr.getIDByCode(
								"TransportArticle",
								"CODE",
								"TransportArticle_ID",
								code);
					} catch (ExhaustedResultSetException erse) {
						// entry not found in database
						id = 0;
					} catch (Exception eSearch) {
						// exception occurred in search
						log.addMessage(
							eSearch,
							"Failed to find in table TransportArticle CODE " + printCode);
						// skip record
						status = dm.readNextRecord();
						// This path advances the file and then continues, skipping the shared read
						// at the bottom of the loop so no record is read twice.
						if (!incrementProgressBar())
							return;
						continue;
					}

					if (id == 0) {
						// item not found in database
						// so add new item
						try {
							contractMgr.addTransportArticle(ta);
							totalConverted++;
						} catch (Exception eInsert) {
							// exception occurred during insert
							log.addMessage(
								eInsert,
								"Failed to insert in table TransportArticle CODE " + printCode);
						}
					} else {
						// item found in database
						// so just update it.
						ta.setID(id);
						// Existing rows get update flags on their descriptions. The flags are set
						// back to 'I' at the top of the next iteration.
						descrObj.setDbFlag('U');
						if (descrObj2 != null && bFileLanguage2Available) {
							descrObj2.setDbFlag('U');
						}

						try {
							contractMgr.updateTransportArticle(ta);
							totalConverted++;
						} catch (Exception eUpdate) {
							// exception occurred during update
							log.addMessage(
								eUpdate,
								"Failed to update in table TransportArticle CODE " + printCode);
						}
					}
				} catch (NullPointerException e) {
					// A null field (for example an empty record number) lands here. That record is
					// skipped and the loop moves on.
					ExceptionHandlerServer.handleWithLogOnly(
						e,
						"Line with primary key " + pk + " not imported!");
					log.addMessage(
						"Null pointer exception. Line with primary key " + pk + " not imported!");
				}
				//read next record
				status = dm.readNextRecord();
				if (!incrementProgressBar())
					return;
			}
			// Also reached when the file has no records, which closes the files and writes zero
			// counts to the log.
			stopConversion();
			
		} catch (Exception eFinal) {
			log.addMessage(eFinal, "Conversion failed for TransportArticle table.");
			log.end();
		}
	}
	
	/**
	 * Returns false when the listener can no longer be reached. In that case the conversion has
	 * already been stopped and the files closed, and the caller must return.
	 */
	private static boolean incrementProgressBar() {
		try {
			progressBar.increment();
		} catch (RemoteException e) {
			// progress bar not found
			log.addMessage(e, "Conversion was stopped by the user.");
			stopConversion();
			return false;
		}
		return true;
	}
	
	private static void stopConversion() {
		stopConversion = true;
		dm.closeFile();
		// dm2 is closed only if it was opened. Both conditions are needed because the flag is
		// static and can keep its value from an earlier run.
		if (bFileLanguage2Available && lang2 != null)
			dm2.closeFile();
		log.end(totalConverted, totalRecords);
	}	
}
