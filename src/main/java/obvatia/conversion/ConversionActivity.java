package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.BusinessUnitActivities;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.product.Activity;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.IntegrityConstraintException;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDBusinessUnitActivities;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Converts the ACTIVITY table from Btrieve.
 */
public class ConversionActivity {

	/**
	 * Reads every record of the Btrieve activity file and inserts or updates ACTIVITY rows by
	 * code, then replaces the process business unit's activity links. A failing record is logged
	 * and skipped, while a failure to open the file or get a session sets exitOnError and returns.
	 */
	public static void convertActivityFromBtrieve(final IProgressBarListener progressBar) {
		// -- helper manager to check existance to
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		// -- business process managers
		IProductMgr productMgr = ConversionMgr.getProductMgr();
		IPlantMgr plantMgr = ConversionMgr.getPlantMgr();
		
		// -- Set up data manager 
		String btrieveLoc = ConversionMgr.getBtrieveDictionaryLoc();
		ConversionMgr.getConversionSettings();
		Language lang1 = ConversionMgr.getLanguage1();

		// -- some counters
		int itemsConverted = 0;
		int itemsTotal = 0;

		//--create a LogFile instance
		LogFile logFile = LogFile.getInstance();
		logFile.start("Activity");
		int status = 0;

		// -- the 'Flow' dictionary in the Btrieve directory holds the activity table
		// -- now: l51_acti.xtr
		BtrieveDataManager dm = null;
		try {
			dm = new BtrieveDataManager(btrieveLoc, "Flow", "l51_acti.xtr");
		} catch (Exception ex) {
			logFile.addMessage(ex, "Conversion failed for ACTIVITY table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		// -- open primary index
		dm.setKeyNumber(0);
		status = dm.openFile();
		if (status != 0) {
			logFile.addMessageUnableToOpen("l51_acti.xtr", status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		// -- max value for the progress bar
		try {
			progressBar.setMaxValue(dm.getNoRecords());
		} catch (RemoteException ex) {
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			dm.closeFile();
			return;
		}

		// -- invoicing and process business units from the conversion settings
		BusinessUnit invoicedByBU = new BusinessUnit();
		BusinessUnit bu = new BusinessUnit();

		invoicedByBU.setID(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
		bu.setID(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());

		Activity activity = new Activity();
		ArrayList activityList = new ArrayList();
		// The same Activity and description object are reused for every record, so every field set
		// inside the loop must be set again on each pass.
		activity.setActive(true);

		// -- description object to enter the descriptions
		DescriptionObject doDescr1 = new DescriptionObject();
		doDescr1.setLanguage(lang1);
		doDescr1.setDescription("");
		doDescr1.setDbFlag('I');

		// The description object is attached once; only its text and db flag change per record
		// ('I' for insert, 'U' for update).
		activity.addDescription(doDescr1);

		String importFailed = ".";

		long id = 0;

		// -- an empty table needs no lookup by code
		boolean emptyTable = false;
		try {
			// An ID of zero or less, or any lookup error, counts as an empty table, and then every
			// record is inserted without a code lookup.
			emptyTable = (helperMgr.getFirstID("ACTIVITY", "ACTIVITY_ID") <= 0) ? true : false;
		} catch (Exception ex) {
			emptyTable = true;
		}

		status = dm.readFirstRecord();
		while (status == 0) {
			try {
				itemsTotal++;

				String code = HelperTools.trim2((String) dm.getField("Code activity"));
				String description = HelperTools.trim2((String) dm.getField("Description"));

				//-- check if exists, if yes, update, if not insert new record (by code)
				id = 0;
				if (!emptyTable) {
					try {
						// A missing code raises ExhaustedResultSetException, which means insert;
						// any other lookup error skips this record.
						id = helperMgr.getIDByCode("ACTIVITY", "CODE", "ACTIVITY_ID", code);
					}
					catch (ExhaustedResultSetException erse) {
						id = 0;
					}
					catch (Exception ex) {
						logFile.addMessage(ex, new StringBuffer("Failed to find Activity CODE ").append(code).append(importFailed).toString());
						// The skip path must advance the reader and progress bar itself, because
						// continue bypasses the shared step at the end of the loop.
						status = dm.readNextRecord();
						try {
							progressBar.increment();
						} catch (RemoteException ex1) {
							dm.closeFile();
							logFile.addMessage(ex1, "Conversion was stopped by the user.");
							logFile.end(itemsConverted, itemsTotal);
							return;
						}
						continue;
					}
				}

				//-- create/update object
				activity.setCode(code);

				// -- keep the legacy code
				activity.setLegacyActivityCode(code);

				// -- description in the first language
				doDescr1.setDescription(description);

				// -- no check for changes, an existing record is always updated
				if (id == 0) {
					//-- insert
					doDescr1.setDbFlag('I');
					try {
						id = productMgr.addActivity(activity);
						activity.setID(id);
						itemsConverted++;

						// -- link the activity to the invoicing business unit
						BusinessUnitActivities bua = new BusinessUnitActivities(id);
						bua.setDbFlag('I');
						bua.setInvoicedbyBussinesUnit(invoicedByBU);
						activityList.add(bua);
					}
					catch (Exception ex) {
						logFile.addMessage(ex, new StringBuffer("Failed to insert CODE ").append(code).append(importFailed).toString());
					}
				}
				else {
					//-- update
					activity.setID(id);
					doDescr1.setDbFlag('U');
					try {
						productMgr.updateActivity(activity);
						itemsConverted++;

						// -- link the activity to the invoicing business unit
						BusinessUnitActivities bua = new BusinessUnitActivities(activity.getID());
						bua.setDbFlag('I');
						bua.setInvoicedbyBussinesUnit(invoicedByBU);
						activityList.add(bua);
					}
					catch (Exception ex) {
						logFile.addMessage(ex, new StringBuffer("Failed to update CODE ").append(code).append(importFailed).toString());
					}
				}
			}
			catch (NullPointerException npe) {
				// The field is cast to Object so that append accepts a null code.
				String strr = new StringBuffer("NullPointer exception.Line with primary key ").append((Object) dm.getField("Code activity")).append(" not imported !").toString();
				ExceptionHandlerServer.handleWithLogOnly(npe, strr);
				logFile.addMessage(strr);
			}

			// -- read the next record
			status = dm.readNextRecord(); //-readnext
			try {
				progressBar.increment();
			} catch (RemoteException ex) {
				dm.closeFile();
				logFile.addMessage(ex, "Conversion was stopped by the user.");
				logFile.end(itemsConverted, itemsTotal);
				return;
			}
		} // -end while
		dm.closeFile();
		logFile.end(itemsConverted, itemsTotal);

		// -- after converting the activities, store the references to the BusinessUnitActivities

		// -- set up a new message file for the next session
		logFile.start("BusinessUnitActivities");

		// -- Start a new transaction
		Session session = null;
		Transaction trans = null;

		// The links are written in one transaction opened with the session user's profile ID.
		try {
			session = plantMgr.getSession();
			trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
		}
		catch (Exception ex) {
			logFile.addMessage(ex, "Session could not be retrieved.");
			ConversionMgr.exitOnError = true;
			return;
		}

		try {
			// -- get the pd business unit
			IPDBusinessUnit pdBU =
					(IPDBusinessUnit) PDProvider.getInstance().getPersistenceDelegate(IPDBusinessUnit.class, session);

			IPDBusinessUnitActivities pdBUActivities =
					(IPDBusinessUnitActivities) PDProvider.getInstance().getPersistenceDelegate(IPDBusinessUnitActivities.class, session);

			// -- store all
			try {
				pdBU.loadInfo(trans, bu);
				// Removing before storing makes a rerun replace the unit's links instead of adding
				// duplicates.
				pdBU.removeBusinessUnitActivities(trans, bu.getID());

				// -- now add those activities
				pdBUActivities.storeAll(trans, bu.getID(), activityList);
				trans.commit();
				// The list size is reported as both converted and total, since storeAll either
				// stores the whole list or throws.
				logFile.end(activityList.size(), activityList.size());
			} catch (IntegrityConstraintException ex) {
				// -- non-crucial
				logFile.addMessage(ex, new StringBuffer("BUSINESSUNITACTIVITIES already imported for business unit ").append(bu.getCode()).append(".").toString());
				// An integrity violation leaves exitOnError unchanged, so the conversion goes on.
				logFile.end(0, activityList.size());
			} catch (Exception ex) {
				logFile.addMessage(ex, "Failed to import BUSINESSUNITACTIVITIES table");
				logFile.end(0, activityList.size());
				ConversionMgr.exitOnError = true;
			}
		} finally {
			if (trans != null) {
				// Runs on every path after the transaction was obtained, so it is always released.
				TransactionManager.getInstance().releaseTransaction(trans);
			}
		}
	}

}
