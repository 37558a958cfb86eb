/*
 * Runs a three-step data conversion, with each step bracketed by start and end calls on a shared
 * log file. The first step makes sure a placeholder sales journal group with code "-" exists. The
 * second step reads turnover groups from fin_ozg.btr and inserts or updates TURNOVERGROUP rows,
 * pointing each row at its tax group and at the "-" sales journal group. The third step reads
 * fin_bog.btr and updates TAXGROUP rows with their turnover group, and for tax codes 0, 1 and 2
 * also sets a not-allocatable turnover group. The second and third steps each open their own
 * transaction, commit per record and release the transaction in a finally block. They report
 * failure through ConversionMgr.exitOnError and report progress through the listener.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.billing.SalesJournalGroup;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.billing.IPDTurnoverGroup;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionTurnoverGroup
{
	/**
	 * Steps run strictly in order because the second step needs the "-" group and the third needs
	 * turnover groups written by the second. An early return in a later step's setup skips
	 * everything after it.
	 */
	static public void ConversionTurnoverGroup(IProgressBarListener progress)
	{
		// getIDByCode signals a missing code by throwing ExhaustedResultSetException, which the
		// code below treats differently from other failures.
		IHelperMgr				helperMgr	            = ConversionMgr.getHelperMgr();
		// get constants
		String					btrieveLoc			    = ConversionMgr.getBtrieveDictionaryLoc();
		ConversionMgr.getConversionSettings();
		IPlantMgr				plantMgr				= ConversionMgr.getPlantMgr();
		IBillingMgr             billingMgr		= ConversionMgr.getBillingMgr();
		// Every description written by this method, in every step, uses this one language.
		Language                language	        = ConversionMgr.getLanguage1();

		// varibles declaration
		BtrieveDataManager		groupManager			= null;
		LogFile					logFile;
		Transaction 			transaction				= null;
		Session					session					= null;

		// no counts records written successfully and total counts records read; both are reset at
		// the start of each step and passed to logFile.end.
		int						no						= 0;
		int						total					= 0;
		int						status					= 0;

		logFile = LogFile.getInstance();
		logFile.start("SalesJournalGroup");

		try
		{
			// The first step counts as one unit of progress. A RemoteException here is ignored,
			// whereas the loops below treat it as the user stopping the run.
			progress.setMaxValue(1);
			progress.setValue(0);
		}
		catch (RemoteException e)
		{
		}
		SalesJournalGroup salesJournalGroup = new SalesJournalGroup();
		long id_SalesJournal = 0;
		try
		{
			// If the lookup succeeds, the group already exists and no becomes 1 without an insert.
			// Only ExhaustedResultSetException leads to inserting the group; any other failure is
			// just logged, so end(no, 1) reports either 1 or 0 of 1.
			id_SalesJournal = helperMgr.getIDByCode(
							   "SALESJOURNALGROUP", "CODE", "SALESJOURNALGROUP_ID",
							   new String("-")); 
			no++;
		}
		catch (ExhaustedResultSetException e)
		{
			salesJournalGroup.setCode("-");
			DescriptionObject doDescr = new DescriptionObject();
            doDescr.setLanguage(language);
			doDescr.setDescription("Not Applicable");
			doDescr.setDbFlag('I');
			salesJournalGroup.addDescription(doDescr);
			try
			{
				billingMgr.addSalesJournalGroup(salesJournalGroup);
                no++;
			}
			catch (Exception i)
			{
				logFile.addMessage(i, "Failed to insert dummy SalesJournalGroup record.");
			}
		}
		catch (Exception e)
		{
			logFile.addMessage(e, "Failed to find dummy SalesJournalGroup ! ");
		}
		logFile.end(no, 1);

		/**
		 * Work on turnover groups btrieve file
         * fin_ozg.btr
		 */
		logFile.start("TurnoverGroups");

		// When true, the per-record lookup of an existing turnover group is skipped and every
		// record is inserted.
		boolean                 emptyTurnoverGroup      = false;
		String                  code                    = null;
		String                  taxGroupCode            = null;
		no                                              = 0;
		total			                                = 0;
		status                                          = 0;

		try
		{
			// If the file manager cannot be built, the whole method stops and the third step never
			// runs.
			groupManager = new BtrieveDataManager(btrieveLoc, "Turnover groups", "fin_ozg.btr");
		}
		catch (Exception eXOpen)
		{
			logFile.addMessage(eXOpen, "Conversion failed for TURNOVERGROUP table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		IPDTurnoverGroup				turnoverGroupPD	= null;
		IPDTaxGroup					taxGroupPD	= null;
		try
		{
			try
			{
				session = plantMgr.getSession();
				// If getting the session or transaction fails, the return still passes through the
				// outer finally. That finally releases the transaction only if it was actually
				// obtained.
				transaction   = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
			}
			catch (Exception eS)
			{
				logFile.addMessage(eS, "Session could not be retrieved.");
				ConversionMgr.exitOnError = true;
				return ;
			}
			turnoverGroupPD = (IPDTurnoverGroup) PDProvider.getInstance().
								getPersistenceDelegate(IPDTurnoverGroup.class,session);
			TurnoverGroup turnoverGroup = null;
			long idGroup = 0;
			// Key 0 is selected before opening the file, and the readFirstRecord/readNextRecord
			// calls below go by that key.
			groupManager.setKeyNumber(0);
			status = groupManager.openFile();
			if (status != 0)
			{
				logFile.addMessageUnableToOpen("fin_ozg.btr", status);
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				ConversionMgr.exitOnError = true;
				return ;
			}
			try
			{
				// The maximum equals the record count, and each record read gets one increment,
				// including skipped ones, so the bar ends full.
				progress.setMaxValue(groupManager.getNoRecords());
			}
			catch (RemoteException re)
			{
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				groupManager.closeFile();
				return;
			}
			
			try
			{
				// A first ID greater than zero means the table already has rows. A result of zero,
				// or any failure, is taken to mean empty. For example, on a fresh database this
				// returns 0, and all records are then inserted without checking for duplicates.
				if (helperMgr.getFirstID(transaction,"TURNOVERGROUP","TURNOVERGROUP_ID")>0)
					emptyTurnoverGroup = false;
				else
					emptyTurnoverGroup = true;
			}
			catch (Exception e)
			{
				emptyTurnoverGroup = true;
			}
			status = groupManager.readFirstRecord();
			while (status == 0)
			{
				try
				{
					total++;
					turnoverGroup = new TurnoverGroup();
					turnoverGroup.setActive(true);
					code = null;
					
					// The turnover number arrives as a Double. Null becomes 0 and the value is
					// truncated to int, so 12.0 gives code "12" and a null field gives code "0".
					// The same string serves as both code and legacy code.
					Double turnoverNumberValue = (Double)groupManager.getField("Turnover number");
					if (turnoverNumberValue == null)
						turnoverNumberValue = new Double(0);
					Integer turnoverNumber = new Integer(turnoverNumberValue.intValue());
					code =  HelperTools.trim2(String.valueOf(turnoverNumber));
					turnoverGroup.setCode(code);
					turnoverGroup.setLegacyCode(code);
					
					//-----------------------------------------------------------------
					String str = HelperTools.trim2(String.valueOf(
								 ((Integer)groupManager.getField("VAT code")).intValue()));
					// The "VAT code" field is cast to Integer and its decimal text becomes the tax
					// group code. A null field throws NullPointerException inside intValue, and
					// the per-record handler below catches it.
					taxGroupCode = str;
					// -1 means "not found": a failed lookup is logged and leaves the value at -1.
					long taxGroup_ID = -1;
					try
					{
						taxGroup_ID = helperMgr.getIDByCode(transaction,                                                                    
									"TAXGROUP", "CODE", "TAXGROUP_ID",
									taxGroupCode); 
					}
					catch (Exception e)
					{
						logFile.addMessage(e, new StringBuffer().append(
											"Failed to find in TAXGROUP table tax group with CODE ").
											append(taxGroupCode).append(".").toString());
					}
					
					// The "-" group created in the first step is looked up again for every record.
					long sJG_ID = -1;
					try
					{
						sJG_ID = helperMgr.getIDByCode(transaction,                                                                    
									"SALESJOURNALGROUP", "CODE", "SALESJOURNALGROUP_ID",
									new String("-")); 
					}
					catch (Exception e)
					{
						logFile.addMessage(e, "Failed to find in SALESJOURNALGROUP table sales journal group with CODE - .");
					}
					// Records missing either ID are skipped. They must advance the reader and the
					// progress bar here, because continue bypasses the advance at the bottom of
					// the loop.
					if (taxGroup_ID == -1 || sJG_ID == -1 )
					{
							status = groupManager.readNextRecord();
							try
							{
								progress.increment();
							}
							catch (RemoteException re)
							{
								groupManager.closeFile();
								logFile.addMessage(re, "Conversion was stopped by the user.");
								logFile.end(no, total);
								return;
							}
						continue;
					}	
					idGroup =0;
					// An idGroup of 0 means insert and a nonzero value means update. A missing
					// code gives 0, while any other lookup failure skips the record, advancing the
					// reader for the same reason as above.
					if (!emptyTurnoverGroup)
	                try
	                {
						idGroup = helperMgr.getIDByCode(transaction,   
									"TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID",
									String.valueOf(code));
	                }
	                catch (ExhaustedResultSetException erse)
	                {
	                   idGroup = 0;
	                }
	                catch (Exception e)
	                {
	                   logFile.addMessage(e, new StringBuffer().
	                                   append("Failed to find TurnoverGroup Code ").
	                                   append(code).toString());
	                   status = groupManager.readNextRecord();
	                   try
	                   {
	                       progress.increment();
	                   }
	                   catch (RemoteException re)
	                   {
	                       groupManager.closeFile();
	                       logFile.addMessage(re, "Conversion was stopped by the user.");
	                       logFile.end(no, total);
	                       return;
	                   }
	                   continue;
	                }
	                TaxGroup			taxGroup 		= null;
	                // The tax group and sales journal group are built from their IDs alone, as
	                // references to existing rows.
	                taxGroup                = new TaxGroup(taxGroup_ID);

	                SalesJournalGroup	sJG 			= null;
	                sJG                     = new SalesJournalGroup(sJG_ID);
					
					turnoverGroup.setTaxGroup(taxGroup);
					turnoverGroup.setSalesJournalGroup(sJG);
					DescriptionObject doDescr = new DescriptionObject();				
					
					String description = HelperTools.trim2((String)groupManager.getField("Description"));
	                doDescr.setLanguage((language));
	                doDescr.setDescription(description);
					// The flag 'I' or 'U' follows the same idGroup test that chooses create or
					// store below, so the description is inserted alongside a new group and
					// updated alongside an existing one.
					if (idGroup == 0)
						doDescr.setDbFlag('I');
					else
						doDescr.setDbFlag('U');
					turnoverGroup.addDescription(doDescr);
					
					if (idGroup == 0)
					{
						try
						{
							// create returns the new row ID. Committing per record means a failure
							// rolls back only this record and the loop carries on.
							idGroup = turnoverGroupPD.create(transaction,turnoverGroup);
							transaction.commit();
							turnoverGroup.setID(idGroup);
							no++;
						}
						catch (Exception i)
						{
							transaction.rollback();
							logFile.addMessage(i, new StringBuffer().
												  append(	"Failed to insert TURNOVERGROUP with Code ").
												  append(code).toString());
						}
					}
					else
					{
						// store identifies the row to update by the ID set here.
						turnoverGroup.setID(idGroup);
						try
						{
							turnoverGroupPD.store(transaction,turnoverGroup);
							transaction.commit();
							no++;
						}
						catch (Exception i)
						{
							transaction.rollback();
							logFile.addMessage(i, new StringBuffer().
												  append(	"Failed to update TURNOVERGROUP with Code ").
												  append(code).toString());
						}
					}
				}
				catch (NullPointerException npe)
				{
					// A NullPointerException from any field read ends only this record. The record
					// counts in total but not in no, and the message quotes the record's
					// "Primary_key" field.
					String emsg = new StringBuffer().
								  append(	"NullPointer exception.Line with primary key ").
								  append(groupManager.getField("Primary_key")).
								  append(	" not imported !").toString();
					ExceptionHandlerServer.handleWithLogOnly(npe, emsg);
					logFile.addMessage(emsg);
				}
				// After a RemoteException from the progress listener, the file is closed, counts
				// are logged and the method returns. The third step is skipped, though the finally
				// still releases the transaction.
				status = groupManager.readNextRecord();
				try
				{
					progress.increment();
				}
				catch (RemoteException re)
				{
					groupManager.closeFile();
					logFile.addMessage(re, "Conversion was stopped by the user.");
					logFile.end(no, total);
					return;
				}
			}
			groupManager.closeFile();
			logFile.end(no, total);
		}
		catch (Exception ex)
		{
			// Exceptions that are not caught per record end the pass here. They are logged and
			// mark the conversion as failed, and the third step still runs.
			ex.printStackTrace();
			logFile.addMessage(ex, "Conversion failed for TurnoverGroup table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
		}
		finally
		{
			// ---------------------------------------------------------------------
			if (transaction != null)
			{
				// This runs on every exit from the step's try block, including the early returns.
				TransactionManager.getInstance().releaseTransaction(transaction);
			}
		}
		/**
		 * update tax groups with turnovergroups
         * fin_bog.btr
		 */
		logFile.start("Update TurnoverGroups in TAXGROUP table");
		no                         = 0;
		total                      = 0;
		status                     = 0;

		try
		{
			// transaction is cleared so that, if getting a new one fails below, this step's
			// finally does not release the second step's transaction a second time.
			groupManager = new BtrieveDataManager(btrieveLoc, "Turnover group VAT", "fin_bog.btr");
			transaction = null;
		}
		catch (Exception eXOpen)
		{
			logFile.addMessage(eXOpen, "Conversion failed for updating TurnoverGroups in TAXGROUP table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		try
		{
			try
			{
				session = plantMgr.getSession();
				transaction                = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
			}
			catch (Exception eS)
			{
				logFile.addMessage(eS, "Session could not be retrieved.");
				ConversionMgr.exitOnError = true;
				return ;
			}
			// Both delegates are bound to the session fetched for this step.
			taxGroupPD = (IPDTaxGroup) PDProvider.getInstance().
							getPersistenceDelegate(IPDTaxGroup.class,session);

			turnoverGroupPD     = (IPDTurnoverGroup) PDProvider.getInstance().
							getPersistenceDelegate(IPDTurnoverGroup.class,session);
			groupManager.setKeyNumber(0);
			status = groupManager.openFile();
			if (status != 0)
			{
				logFile.addMessageUnableToOpen("fin_bog.btr", status);
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				ConversionMgr.exitOnError = true;
				return ;
			}
			try
			{
				progress.setMaxValue(groupManager.getNoRecords());
			}
			catch (RemoteException re)
			{
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				groupManager.closeFile();
				return;
			}
			// The turnover groups with codes 999995, 999996 and 999997 are looked up once before
			// the loop and fully loaded. Any that are missing stay null.
			long turnoverGroup5_ID =-1;
			try
			{
				turnoverGroup5_ID = helperMgr.getIDByCode(transaction, 
								"TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID",
								"999995"); 
			}
			catch (Exception e)
			{
				logFile.addMessage(e, "Failed to find in TURNOVERGROUP table TurnoverGroup with CODE 999995 .");
			}
			long turnoverGroup6_ID =-1;
			try
			{
				turnoverGroup6_ID = helperMgr.getIDByCode(transaction, 
								"TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID",
								"999996"); 
			}
			catch (Exception e)
			{
				logFile.addMessage(e, "Failed to find in TURNOVERGROUP table TurnoverGroup with CODE 999996 .");
			}
			long turnoverGroup7_ID =-1;
			try
			{
				turnoverGroup7_ID = helperMgr.getIDByCode(transaction, 
								"TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID",
								"999997"); 
			}
			catch (Exception e)
			{
				logFile.addMessage(e, "Failed to find in TURNOVERGROUP table TurnoverGroup with CODE 999997 .");
			}
			TurnoverGroup	turnoverGroup5	= null;
			if (turnoverGroup5_ID !=-1)
			{
				turnoverGroup5 = new TurnoverGroup(turnoverGroup5_ID);
				turnoverGroupPD.loadInfo(transaction,turnoverGroup5);
			}
			TurnoverGroup	turnoverGroup6	= null;
			if (turnoverGroup6_ID !=-1)
			{
				turnoverGroup6 = new TurnoverGroup(turnoverGroup6_ID);
				turnoverGroupPD.loadInfo(transaction,turnoverGroup6);
			}
			TurnoverGroup	turnoverGroup7	= null;
			if (turnoverGroup7_ID !=-1)
			{
				turnoverGroup7 = new TurnoverGroup(turnoverGroup7_ID);
				turnoverGroupPD.loadInfo(transaction,turnoverGroup7);
			}
			TaxGroup			taxGroup 		= null;
			long     id  =0;
			// Each fin_bog.btr record links a tax group code ("Code") to a turnover group number
			// ("Turnovergroup").
			status = groupManager.readFirstRecord();
			while (status == 0)
			{
				try
				{
					total++;
					Double doubleVal = null;
					String str = HelperTools.trim2(String.valueOf(
								 ((Integer)groupManager.getField("Code")).intValue()));
					taxGroupCode = str;
					long taxGroup_ID = -1;
					try
					{
						taxGroup_ID = helperMgr.getIDByCode(transaction,                                                                    
									"TAXGROUP", "CODE", "TAXGROUP_ID",
									taxGroupCode);
					}
					catch (Exception e)
					{
						logFile.addMessage(e, new StringBuffer().append(
											"Failed to find in TAXGROUP table tax group with CODE ").
											append(taxGroupCode).append(".").toString());
					}
					
					// Only records whose tax group exists are updated. Others add to total but not
					// to no, and they are not logged beyond the failed lookup.
					if (taxGroup_ID != -1)
					{
						code = null;
						// The turnover group number goes through the same Double-to-int-to-text
						// conversion as in the second step, with null becoming "0".
						doubleVal = (Double) groupManager.getField("Turnovergroup");
						if (doubleVal == null)
							doubleVal = new Double(0);
						Integer bogNumber = new Integer(doubleVal.intValue());
						code =  HelperTools.trim2(String.valueOf(bogNumber));
						long turnoverGroup_ID = -1;
						try
						{
							turnoverGroup_ID = helperMgr.getIDByCode(transaction,                                                                    
										"TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID",
										code);
						}
						catch (Exception e)
						{
							logFile.addMessage(e, new StringBuffer().append(
												"Failed to find in TURNOVERGROUP table TurnoverGroup with CODE ").
												append(code).append(".").toString());
						}
						
						// The tax group is loaded before it is changed, so store writes back its
						// existing fields. The turnover group is replaced only when its code was
						// found; otherwise it is left as loaded.
						taxGroup = new TaxGroup(taxGroup_ID);
						taxGroupPD.loadInfo(transaction,taxGroup);
						if (turnoverGroup_ID != -1)
							taxGroup.setTurnoverGroup(new TurnoverGroup(turnoverGroup_ID));
						// Tax codes "0", "1" and "2" get groups 999995, 999996 and 999997
						// respectively as their not-allocatable turnover group. If that special
						// group was not found, null is set. Other codes keep their loaded value.
						if (taxGroup.getCode().equals(String.valueOf("0")))
							taxGroup.setNotAllocatableTurnoverGroup(turnoverGroup5);
						else if (taxGroup.getCode().equals(String.valueOf("1")))
							taxGroup.setNotAllocatableTurnoverGroup(turnoverGroup6);
						else if (taxGroup.getCode().equals(String.valueOf("2")))
							taxGroup.setNotAllocatableTurnoverGroup(turnoverGroup7);
						
						try
						{
							// The store is committed per record, so a failed update rolls back
							// only this tax group.
							taxGroupPD.store(transaction,taxGroup);
							transaction.commit();
							no++;
						}
						catch (Exception i)
						{
							transaction.rollback();
							logFile.addMessage(i, new StringBuffer().
												  append(	"Failed to update TAXGROUP with Code ").
												  append(taxGroupCode).toString());
						}
					}
				}
				catch (NullPointerException npe)
				{
					String emsg = new StringBuffer().
								  append(	"NullPointer exception.Line with primary key ").
								  append(groupManager.getField("Primary key")).
								  append(	" not imported !").toString();
					ExceptionHandlerServer.handleWithLogOnly(npe, emsg);
					logFile.addMessage(emsg);
				}
				status = groupManager.readNextRecord();
				try
				{
					progress.increment();
				}
				catch (RemoteException re)
				{
					// As in the second step, a RemoteException from the listener is taken as the
					// user stopping the run. The file is closed, counts are logged and the method
					// returns.
					groupManager.closeFile();
					logFile.addMessage(re, "Conversion was stopped by the user.");
					logFile.end(no, total);
					return;
				}
			}
			groupManager.closeFile();
			logFile.end(no, total);
		}
		catch (Exception ex)
		{
			// Any exception not handled per record ends this step. It is logged and the conversion
			// is marked as failed.
			ex.printStackTrace();
			logFile.addMessage(ex, "Conversion failed for TAXGROUP table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
		}
		finally
		{
			// ---------------------------------------------------------------------
			if (transaction != null)
			{
				TransactionManager.getInstance().releaseTransaction(transaction);
			}
		}
	}
}
