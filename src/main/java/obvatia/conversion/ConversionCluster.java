/*
 * Reads the Btrieve cluster header file and inserts or updates CUSTOMERCLUSTER rows through the
 * cluster persistence delegate, prefixing each cluster code with the code of the first plant. One
 * transaction, taken for the session's system user, is shared by every record, committed or rolled
 * back per record, and released in the finally block. Setup failures log, set
 * ConversionMgr.exitOnError and return. Per-record failures are logged and the loop goes on, while
 * a RemoteException from the progress bar ends the run as a user stop.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Cluster;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCluster;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

/**
 * Convert Cluster table
 */
public class ConversionCluster {

	/**
	 * Order matters here: the session and transaction come first, because the plant lookup and the
	 * existence checks run inside that transaction, and the plant code must be known before any
	 * record is read.
	 */
	public static void convertClusterFromBtrieve(final IProgressBarListener progressBar) {
		// -- helper manager to check existance to
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		// -- business process managers
		IPlantMgr plantMgr = ConversionMgr.getPlantMgr();
		
		// -- get data to convert
		// -- e37_kluh (Cluster header)
		// -- Key 0
		// -- Code
		// -- 
		// -- Set up data manager 
		String btrieveLoc = ConversionMgr.getBtrieveDictionaryLoc();
		ConversionMgr.getConversionSettings();
		ConversionMgr.getLanguage1();
		int status = 0;
		// -- some counters
		int itemsConverted = 0;
		int itemsTotal = 0;
		//--create a LogFile instance
		LogFile logFile = LogFile.getInstance();
		logFile.start("Cluster");
		// -- now: e37_kluh.xtr
		BtrieveDataManager dm = null;
		try {
			// Failing to build the data manager ends the conversion before any session or
			// transaction exists.
			dm = new BtrieveDataManager(btrieveLoc, "Cluster header", "e37_kluh.xtr");
		} catch (Exception ex) {
			logFile.addMessage(ex, "Conversion failed for CUSTOMERCLUSTER table.");
			logFile.end();
			ConversionMgr.exitOnError = true;
			return;
		}
		Cluster cluster;
		long id = 0;
		String strCode = "";
		// -- Start a new transaction
		// -  Get the first Plant code, it is referred to below for each entry
		Transaction trans = null;
		Session session = null;

		try {
			try {
				session = plantMgr.getSession();
				trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
			}
			catch (Exception ex) {
				logFile.addMessage(ex, "Session could not be retrieved.");
				ConversionMgr.exitOnError = true;
				// If the session or transaction lookup throws, trans stays null, so the finally
				// block has nothing to release.
				return;
			}
			// -- get the pd for immediate updates
			IPDCluster pdCluster =
					(IPDCluster) PDProvider.getInstance().getPersistenceDelegate(IPDCluster.class, session);

			String plantCode = "";

			// -- get the first plant Code
			try {
				// An ExhaustedResultSetException here means the PLANT table has no rows; the
				// Btrieve file is not open yet, so these returns need not close it.
				long plantID = helperMgr.getFirstID(trans, "PLANT", "PLANT_ID");
				Plant plant = (Plant) plantMgr.getPlant(plantID);
				plantCode = plant.getCode();
			} catch (ExhaustedResultSetException noRecords) {
				logFile.addMessage("Failed to import CUSTOMERCLUSTER table. Insert a record in Plant table first.");
				logFile.end();
				ConversionMgr.exitOnError = true;
				return;
			} catch (Exception fault) {
				logFile.addMessage(fault, "Failed to import CUSTOMERCLUSTER table. Failed to get first Plant record.");
				logFile.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			// -- open primary index
			dm.setKeyNumber(0);
			status = dm.openFile();
			if (status != 0) {
				logFile.addMessageUnableToOpen("e37_kluh.xtr", status);
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			// -- max value for the progress bar
			try {
				// A failure here closes the open file but leaves exitOnError unset.
				progressBar.setMaxValue(dm.getNoRecords());
			} catch (RemoteException ex) {
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
				dm.closeFile();
				return;
			}

			// -- an empty table needs no lookup by code
			boolean emptyTable = false;
			try {
				// When the first CLUSTER_ID is 0 or less, or the lookup throws, the per-record
				// code lookup is skipped and every record is inserted.
				emptyTable = (helperMgr.getFirstID(trans, "CUSTOMERCLUSTER", "CLUSTER_ID") <= 0) ? true : false;
			} catch (Exception ex) {
				emptyTable = true;
			}

			status = dm.readFirstRecord();
			while (status == 0) {
				try {
					// A fresh Cluster per record keeps values such as the invoice frequency from
					// carrying over from the previous record.
					cluster = new Cluster();
					cluster.setActive(true);
					itemsTotal++;

					// With plant code " P1 " and Btrieve code "A", the code stored and looked up
					// becomes "P1A"; only the plant code is trimmed again before joining.
					strCode = HelperTools.trim2((String) dm.getField("Code"));
					String description = HelperTools.trim2((String) dm.getField("Description"));
					String invoiceFrequencyCode = HelperTools.trim2((String) dm.getField("Invoice type"));

					// -- add code to the plant code, always
					strCode = plantCode.trim().concat(strCode);

					//-- check if exists, if yes, update, if not insert new record (by code)
					id = 0;
					if (!emptyTable) {
						try {
							id = helperMgr.getIDByCode(trans, "CUSTOMERCLUSTER", "CODE", "CLUSTER_ID", strCode);
						}
						catch (ExhaustedResultSetException erse) {
							// No row with this code means the record is inserted.
							id = 0;
						}
						catch (Exception ex) {
							logFile.addMessage(ex, new StringBuffer("Failed to find Cluster CODE ").append(strCode).toString());
							// This branch reads the next record and moves the progress bar itself,
							// because continue skips the read at the end of the loop; reading
							// twice would drop a record.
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

					cluster.setCode(strCode);
					cluster.setDescription(description);
					//-- set Invoice Frequency (fixed InvoiceFrequency ids per Btrieve invoice type)
					if (invoiceFrequencyCode != null) {
						long invoiceFrequencyID = 0;
						// Only W, P, M and H map to fixed InvoiceFrequency IDs; any other non-null
						// code still sets a frequency, with ID 0.
						if (invoiceFrequencyCode.equals("W")) invoiceFrequencyID = 10L;
						else if (invoiceFrequencyCode.equals("P")) invoiceFrequencyID = 45L;
						else if (invoiceFrequencyCode.equals("M")) invoiceFrequencyID = 110L;
						else if (invoiceFrequencyCode.equals("H")) invoiceFrequencyID = 200L;
						cluster.setInvoiceFrequency(new InvoiceFrequency(invoiceFrequencyID));
					}

					//-- create/update object
					if (id == 0) {
						//-- insert
						try {
							// Committing after each record means a failure rolls back only that
							// record.
							id = pdCluster.create(trans, cluster);
							trans.commit();
							cluster.setID(id);
							itemsConverted++;
						}
						catch (Exception ex) {
							trans.rollback();
							logFile.addMessage(ex, new StringBuffer("Failed to insert CODE ").append(strCode).toString());
						}
					}
					else {
						//-- update
						cluster.setID(id);
						//-- always stored, no check for changes
						try {
							pdCluster.store(trans, cluster);
							trans.commit();
							itemsConverted++;
						}
						catch (Exception ex) {
							trans.rollback();
							logFile.addMessage(ex, new StringBuffer("Failed to update CODE ").append(strCode).toString());
						}
					}
				}
				catch (NullPointerException npe) {
					// The log message reads the code straight from the Btrieve field, because
					// strCode may still hold the previous record's value.
					String errStr = new StringBuffer("NULL Pointer Exception. Line with code ").append((Object) dm.getField("Code")).append(" not imported !").toString();
					ExceptionHandlerServer.handleWithLogOnly(npe, errStr);
					logFile.addMessage(errStr);
				}

				// -- read the next record
				status = dm.readNextRecord(); //-readnext
				// The progress bar is moved after the next read for every record, including those
				// that failed.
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
		} catch (Exception ex) {
			// Other exceptions are only printed; the log is not ended and exitOnError is not set.
			ex.printStackTrace();
		} finally {
			// Runs on every return after the transaction was obtained, including the early returns
			// above.
			if (trans != null) {
				TransactionManager.getInstance().releaseTransaction(trans);
			}
		}
	}
}
