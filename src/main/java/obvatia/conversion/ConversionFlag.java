/*
 * Imports signals from the Btrieve file a47_sein.btr as flags of type 1. Each flag has one
 * first-language description, priority 1 and colour FF0000. Codes get the flag prefix from the
 * conversion settings when that prefix is not empty. Each flag is looked up by type and final
 * code, then updated when found or inserted otherwise, and the loop continues after any per-record
 * failure. Only failures to create or open the file set ConversionMgr.exitOnError.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionFlag {

	/**
	 * Converts flag data
	 */
	public static void convertFlagFromBtrieve(IProgressBarListener progressBar) {
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IGarmentMgr garmentMgr = ConversionMgr.getGarmentMgr();
		
		String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
		Language lang1 = ConversionMgr.getLanguage1();
		String buPrefix = ConversionMgr.getConversionSettings().getFlagPrefix();
		
		int itemsConverted = 0;
		int itemsTotal = 0;
		
		LogFile logFile = LogFile.getInstance();
		logFile.start("Flag");

		// open file
		BtrieveDataManager dm = null;
		try {
			dm = new BtrieveDataManager(btrieveDictionaryLoc, "Signals", "a47_sein.btr");
		} catch (Exception ex) {
			logFile.addMessage(ex, "Conversion failed for Signals table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		dm.setKeyNumber(0);
		int status = 1;
		status = dm.openFile();
		if (status != 0) {
			logFile.addMessageUnableToOpen("a47_sein.btr", status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		// set progressbar maximum
		try {
			progressBar.setMaxValue(dm.getNoRecords());
		}	catch (RemoteException e) {
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			dm.closeFile();
			return;}

		String pk="";

		status = dm.readFirstRecord();		
		while (status == 0) { 
		
			try { 
				itemsTotal++;
				// The key is read first so the null pointer handler below can name the failing
				// record.
				pk = (String) dm.getField("Primary_Key");	// for debug purpose
				
				// insert Flag
				Flag flag = new Flag();
				DescriptionObject doDescr1 = new DescriptionObject();
				doDescr1.setLanguage(lang1);
				doDescr1.setDescription((String) dm.getField("Description"));
				doDescr1.setDbFlag('I');
				flag.addDescription(doDescr1);
 				flag.setFlagType((short) 1);  
				String code = (String) dm.getField("Signal Code");
				// With an empty prefix the signal code is kept as read; otherwise the prefix is
				// put before the code after ABSUtil.LeftPad with width 4 and '0'.
				if (buPrefix.equals("")){
					flag.setCode(code);
				} else {
					flag.setCode(buPrefix + (ABSUtil.LeftPad(code, 4, '0')));
				}
				flag.setPriority((short)1);  
				flag.setColor("FF0000"); 
				flag.setSortAddress((String) dm.getField("SortAddress"));

				long id = 0;
				try {
					// The lookup uses the final, prefixed code, so the same signal converted under
					// another prefix does not match.
					id = helperMgr.getIDByCode("FLAG", "FLAG_ID", "FLAGTYPE", new Integer(1), "CODE", flag.getCode());				
				} catch (ExhaustedResultSetException e) {
				} catch (Exception e) {
					// Other lookup failures are only logged and leave id at 0, so an insert is
					// still tried.
					logFile.addMessage(e, "Failed to find flag type/code : 1/" + code);
				}
	 
				// An ExhaustedResultSetException from the lookup leaves id at 0, which leads here
				// to an insert.
				if (id == 0) {
					// If Flag does not exist then insert
					doDescr1.setDbFlag('I');
					try {
						garmentMgr.addFlag(flag);
						itemsConverted++;
					} catch (Exception eInsert) {
						logFile.addMessage(eInsert, "Failed to insert in table Flag type/code : 1/" + code);
					}
				} else {
					// If Flag exists then update
					flag.setID(id);
					doDescr1.setDbFlag('U');
					try {
						garmentMgr.updateFlag(flag);
						itemsConverted++;
					} catch (Exception eUpdate) {
						logFile.addMessage(eUpdate, "Failed to update in table Flag type/code : 1/" + code);
					}
				}
						
			} 
			catch (NullPointerException e){
				ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + pk+ " not imported!");
				logFile.addMessage("Null pointer exception. Line with primary key " + pk+ " not imported!");
			}	

			// Any non-zero status, including end of file, ends the loop.
			status = dm.readNextRecord();
			
			// update progress bar
			try {
				// A listener failure is taken as the user stopping the run: the file is closed and
				// the partial totals are logged.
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
