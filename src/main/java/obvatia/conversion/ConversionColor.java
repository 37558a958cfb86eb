package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Color;
import obvatia.bl.product.IProductMgr;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.HashSet;

/**
 * Converts the colours: the dummy "-" and every distinct "Color code" of the garment codes
 * (a03_klko.btr), each with the code as its description.
 */
public class ConversionColor {

	/**
	 * Converts the Color data
	 */
	public static void convertColorFromBtrieve(IProgressBarListener progressBar) {

		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IProductMgr productMgr = ConversionMgr.getProductMgr();

		String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
		Language lang1 = ConversionMgr.getLanguage1();
		// Added to the end of the failure messages below.
		String importFailed = ".";

		int itemsConverted = 0;
		int itemsTotal = 0;
		String colorCode;
		String description;
		boolean emptyTable = false;
		// The codes already converted in this run; a colour occurs on many garment codes.
		HashSet doneCodes = new HashSet();

		LogFile logFile = LogFile.getInstance();
		// Every way out of the method below ends this log once.
		logFile.start("Color");

		// open file
		BtrieveDataManager dm = null;
		try {
			dm = new BtrieveDataManager(btrieveDictionaryLoc, "Garment code", "a03_klko.btr");
		} catch (Exception ex) {
			logFile.addMessage(ex, "Conversion failed for Color table.");
			logFile.end();
			// A file or dictionary that cannot be used stops the whole conversion through
			// ConversionMgr.exitOnError.
			ConversionMgr.exitOnError = true;
			return;
		}

		// The key is chosen before opening, and the records are read in that key's order.
		dm.setKeyNumber(0);
		int status = dm.openFile();
		if (status != 0) {
			logFile.addMessageUnableToOpen("a03_klko.btr", status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		// set progressbar maximum
		try {
			// A RemoteException means the listener cannot be reached; the file is closed and
			// nothing is converted.
			progressBar.setMaxValue(dm.getNoRecords());
		} catch (RemoteException e) {
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			dm.closeFile();
			return;
		}

		// check if table is empty
		try {
			// A result of 0 or less means no row; then the lookups below are skipped and every
			// code is inserted. A failing check also counts as empty.
			emptyTable = (helperMgr.getFirstID("COLOR", "COLOR_ID") <= 0);
		} catch (Exception e) {
			emptyTable = true;
		}

		// The first pass inserts the dummy Color "-" without reading the file.
		boolean dummyColor = true;
		// id goes back to 0 before each lookup, so a code never takes the ID of the code before
		// it.
		long id = 0;

		// The first pass runs on the status 0 from openFile and handles the dummy; later passes
		// run on the status of the last read.
		while (status == 0) {

			try {
				colorCode = "-";
				description = "-";
				if (!dummyColor) {
					// A null code is skipped by the check below; the description is the same
					// trimmed code.
					colorCode = HelperTools.trim2((String) dm.getField("Color code"));
					description = HelperTools.trim2(colorCode);
				}

				// A garment without a colour gets the dummy; a code already done is skipped.
				if (colorCode != null && !description.equals("") && doneCodes.add(colorCode)) {
					itemsTotal++;

					// check if Color does already exist
					id = 0;
					boolean lookupOk = true;
					if (!emptyTable) {
						try {
							id = helperMgr.getIDByCode("COLOR", "CODE", "COLOR_ID", colorCode);
						} catch (ExhaustedResultSetException erse) {
							id = 0;
						} catch (Exception eSearch) {
							logFile.addMessage(eSearch, "Failed to find in table Color CODE " + colorCode + importFailed);
							// Any other lookup failure means the code is neither inserted nor
							// updated.
							lookupOk = false;
						}
					}

					if (lookupOk) {
						Color color = new Color();
						color.setCode(colorCode);
						DescriptionObject doDescr1 = new DescriptionObject();
						doDescr1.setLanguage(lang1);
						doDescr1.setDescription(description);
						color.addDescription(doDescr1);

						if (id == 0) {
							// If is does not exist then insert
							doDescr1.setDbFlag('I');
							try {
								productMgr.addColor(color);
								// Counted only when the manager call returns.
								itemsConverted++;
							} catch (Exception eInsert) {
								logFile.addMessage(eInsert, "Failed to insert in table Color CODE " + colorCode + importFailed);
							}
						} else {
							// If is exists then update
							color.setID(id);
							doDescr1.setDbFlag('U');
							try {
								productMgr.updateColor(color);
								itemsConverted++;
							} catch (Exception eUpdate) {
								logFile.addMessage(eUpdate, "Failed to update in table Color CODE " + colorCode + importFailed);
							}
						}
					}
				}
			} catch (NullPointerException e) {
				// The record is named by its garment code, and the loop goes on with the next
				// record.
				String strr = "NullPointer exception.Line with garment code " + dm.getField("Garment code") + " not imported !";
				ExceptionHandlerServer.handleWithLogOnly(e, strr);
				logFile.addMessage(strr);
			}

			// The dummy pass reads the first record and does not move the progress bar; later
			// passes read the next one and do.
			if (dummyColor) {
				// Only insert dummy Color once. Then process all garment codes.
				dummyColor = false;
				status = dm.readFirstRecord();
			} else {
				status = dm.readNextRecord();
				// update progress bar
				try {
					// A RemoteException here is taken as the user stopping the run; the counts so
					// far are still logged.
					progressBar.increment();
				} catch (RemoteException ex) {
					dm.closeFile();
					logFile.addMessage(ex, "Conversion was stopped by the user.");
					logFile.end(itemsConverted, itemsTotal);
					return;
				}
			}
		}

		// 9 is the end-of-file status
		if ((status != 9) && (status != 0)) {
			// Any other status ends the loop early; it is logged, and the counts so far are still
			// written.
			logFile.addMessage("Finish to read A03_KLKO. Status is " + status + ".");
		}
		dm.closeFile();
		logFile.end(itemsConverted, itemsTotal);
	}

}
