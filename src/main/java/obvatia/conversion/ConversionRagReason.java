/*
 * Copies each record of the Btrieve file a51_bugr.btr into the rag reason table, inserting codes
 * not yet stored and updating those that are. The method opens the file, sizes the progress bar to
 * its record count and walks the records in key 0 order. Each record becomes a RagReason with one
 * description in the first language. It looks up an existing ID by code through the helper
 * manager, then goes to the persistence delegate's create or store. A failure to set up or open
 * the file sets ConversionMgr.exitOnError.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.scan.RagReason;
import obvatia.dal.PDProvider;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.scan.IPDRagReason;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

/**
 *
 * Manage conversion from Btrieve dictionary to the database for rag reason
 */
public class ConversionRagReason {
	/**
	 * Cached Class for the IPDRagReason interface, filled on first use and reused on later calls.
	 */
	static Class ipdRagReasonClass;
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * caller needs no handler.
	 */
	static Class classForName(String className){
		try{
			return Class.forName(className);
		}catch (ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Conversion rag reason.
     *
     * @param progressBar the progress bar
     */
    public static void convertRagReasonFromBtrieve(IProgressBarListener progressBar){
		
		// Any exception not handled inside is logged, ends the log entry and sets exitOnError.
		try{
			IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
			// The delegate is bound to the helper manager's session, so every create and store
			// runs in that session.
			IPDRagReason pdRagReason =  (IPDRagReason) PDProvider.getInstance().getPersistenceDelegate(ipdRagReasonClass == null ? 
					(ipdRagReasonClass = classForName("obvatia.dal.scan.IPDRagReason")) : ipdRagReasonClass, 
					helperMgr.getSession());
			
			String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
			Language lang1 = ConversionMgr.getLanguage1();
			String buPrefix = ConversionMgr.getConversionSettings().getRagReasonPrefix();
			int itemsConverted = 0;
			int itemsTotal = 0;
			LogFile logFile = LogFile.getInstance();
			logFile.start("Rag reason");
			BtrieveDataManager dm = null;
			try {
				dm = new BtrieveDataManager(btrieveDictionaryLoc, "Reason out of use", "a51_bugr.btr");
			} catch (Exception ex) {
				logFile.addMessage(ex, "Conversion failed for Rag reason table.");
				logFile.end();
				ConversionMgr.exitOnError = true;
				return;
			}
	
			// Key 0 sets the order in which readFirstRecord and readNextRecord walk the file.
			dm.setKeyNumber(0);
			
			int status = 0;
			status = dm.openFile();
			if (status != 0) {
				logFile.addMessageUnableToOpen("a51_bugr.btr", status);
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				ConversionMgr.exitOnError = true;
	
				return;
			}
			try {
				// A RemoteException here ends the log entry without counts and without setting
				// exitOnError.
				progressBar.setMaxValue(dm.getNoRecords());
			} catch (RemoteException e) {
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				dm.closeFile();
				return;
			}
			
			String code = "";
			// One RagReason and one DescriptionObject are reused for every record, so fields set
			// for one record carry over to the next unless overwritten; the ID is set on both paths.
			RagReason ragreason = new RagReason();
			DescriptionObject doDescr1 = new DescriptionObject();
			ragreason.addDescription(doDescr1);
			String pk = "";
			status = dm.readFirstRecord();
			while (status == 0) {
				try {
					pk = (String)dm.getField("Primary_Key");
					itemsTotal++;
					
					doDescr1.setLanguage(lang1);
					doDescr1.setDescription((String) dm.getField("Description"));
					doDescr1.setDbFlag('I');
					code = (String) dm.getField("Code");
					
					// An empty prefix keeps the Btrieve code as is; otherwise the code goes
					// through ABSUtil.LeftPad with 4 and '0' and is appended to the prefix.
					if(buPrefix.equals("") )
					{
					  ragreason.setCode(code);
					}
					else 
					{
					  ragreason.setCode(buPrefix + ABSUtil.LeftPad(code,4,'0'));
					}
					
					ragreason.setActive(true);
					ragreason.setChargeResidualValue(true);
					
					//Check if item is already in database
	
					long id = 0;
					try
					{
						// The lookup uses the final prefixed code, so a rerun finds rows written
						// earlier and updates them. A lookup failure other than
						// ExhaustedResultSetException is logged and also leaves id at 0, so that
						// record takes the insert path.
						id = helperMgr.getIDByCode("RAGREASON","CODE","RAGREASON_ID",ragreason.getCode());
	
					}
					catch (ExhaustedResultSetException er)
					{
						// no existing record: id stays 0
					}
					catch (Exception e)
					{
							logFile.addMessage(e, "Failed to find rag reason with code : " + code);
					}
					//If there is no, insert
					if ( id == 0 )
					{
						// Setting 0 clears the ID left in the reused object when the previous
						// record was an update.
						ragreason.setID(id);
						doDescr1.setDbFlag('I');
						try
						{
							pdRagReason.create(ragreason);
							itemsConverted++;
						}
						catch (Exception eInsert)
						{
							logFile.addMessage(eInsert, "Failed to insert in table rag reason with code : " + code);
						}
					}
					else
					{
						ragreason.setID(id);
						//Else update
						doDescr1.setDbFlag('U');
						try
						{
							pdRagReason.store(ragreason);
							itemsConverted++;
						}
						catch (Exception eUpdate)
						{
	
							logFile.addMessage(eUpdate, "Failed to update in table rag reason with code : " + code);
						}
					}
				}
				catch (NullPointerException e)
				{
					// The skipped record still counts in itemsTotal but not in itemsConverted, and
					// the loop goes on.
					ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + pk +" not imported!");
					logFile.addMessage("Null pointer exception. Line with primary key " + pk +" not imported!");
				}
				// The next read comes before the progress update, so a stop request there still
				// leaves the current record written.
				status = dm.readNextRecord();
	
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
			
		}catch(Exception e){
			// Catches failures outside the per-record handlers, such as getting the delegate.
			e.printStackTrace();
			LogFile.getInstance().addMessage(e, "Conversion failed for Rag reason table.");
			LogFile.getInstance().end();
			ConversionMgr.exitOnError = true;
		}
	}
}
