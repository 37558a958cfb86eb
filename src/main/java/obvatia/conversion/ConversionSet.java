/*
 * Converts legacy Btrieve set assignments into weekly change counts on wearer inventories. A first
 * pass walks the worker file from the lowest configured customer key, where each record carries at
 * most one set code in its Inventory field. A second pass reads the additional wearer info file
 * from its first record, and each record there holds up to four set codes. Every set code goes to
 * readA14, which scans the equipment article file for that set's rows and writes each article's
 * number against the wearer and product. All writes share one transaction, committed only after
 * both passes finish.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDProduct;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

public class ConversionSet {
	public ConversionSet() {
		super();
	}

	/**
	 * Runs both passes for customers between the configured minimum and maximum. A failed file
	 * open sets ConversionMgr.exitOnError and returns. A RemoteException from the progress bar is
	 * treated as a user stop and returns without committing. In both cases the finally block still
	 * releases the transaction.
	 */
	public static void convertSetsFromBtrieve(IProgressBarListener progressBar) {
		String errorMessage = "";
		String mincustomerstr;
		String customerstr;
		String set;
		
		long customerNr,			// legacy number
			customer_id,			// klant -> CUSTOMER
			wearerNr,				// legacy number
			wearer_id,				// wearer -> WEARER
			minCustomerNumber, maxCustomerNumber;

		LogFile log = null;

		IPDWearerInventory pdWearerInventory = null;
		Transaction trans = null;

		IHelperMgr helperMgr;

		String btrdic;

		// Counts every record with a set code or in the customer range that was processed,
		// including those whose customer or wearer lookup fails.
		int records_tot = 0;

		BtrieveDataManager dma43, dma14, dmn10;

		// Counts only records whose customer and wearer were both resolved.
		int records_read = 0;
		int status_rec;

		try {
			log = LogFile.getInstance();
			ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
			// Delegates are fetched by interface class, and the classes come from the lazily
			// filled static fields below. Only the wearer inventory delegate is used afterwards.
			IPDProduct pdProduct = (IPDProduct) PDProvider.getInstance().getPersistenceDelegate(ConversionSet.ipdProductClass == null ? (ConversionSet.ipdProductClass = ConversionSet.loadClass("obvatia.dal.product.IPDProduct")) : ConversionSet.ipdProductClass, customerMgr.getSession());
			IPDWearer pdWearer = (IPDWearer) PDProvider.getInstance().getPersistenceDelegate(ConversionSet.ipdWearerClass == null ? (ConversionSet.ipdWearerClass = ConversionSet.loadClass("obvatia.dal.garment.IPDWearer")) : ConversionSet.ipdWearerClass, customerMgr.getSession());
			pdWearerInventory = (IPDWearerInventory) PDProvider.getInstance().getPersistenceDelegate(ConversionSet.ipdWearerInventoryClass == null ? (ConversionSet.ipdWearerInventoryClass = ConversionSet.loadClass("obvatia.dal.garment.IPDWearerInventory")) : ConversionSet.ipdWearerInventoryClass, customerMgr.getSession());
			helperMgr = ConversionMgr.getHelperMgr();
			btrdic = ConversionMgr.getBtrieveDictionaryLoc();
			minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
			maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
			int counter = 0;
			ConversionMgr.getConversionSettings().getGarmentCodePrefix();
			log.start("Sets");
			//Begin transaction.
			trans = TransactionManager.getInstance().getTransaction(customerMgr.getSession().getSysUserProfile().getObjectID());
			errorMessage = "";
			dma43 = null;
			dma14 = null;
			dmn10 = null;

			try {
				//Open datafiles
				dma43 = new BtrieveDataManager(btrdic, "Worker", "a43_drag.btr");
				dma14 = new BtrieveDataManager(btrdic, "Equipment article", "a14_uiar.btr");
				dmn10 = new BtrieveDataManager(btrdic, "Add wearer info (sb)", "n10_awrr.xtr");
			}
			catch (Exception ex) {
				log.addMessage(ex, "Conversion failed for Set table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			// A non-zero Btrieve status on any open stops the conversion before anything is read.
			status_rec = dma43.openFile();
			if (status_rec != 0) {
				log.addMessageUnableToOpen("a43_drag.btr", status_rec);
				log.end(records_read, 1);
				ConversionMgr.exitOnError = true;
				return;
			}
			status_rec = dma14.openFile();
			if (status_rec != 0) {
				log.addMessageUnableToOpen("a14_uiar.btr", status_rec);
				log.end(records_read, 1);
				ConversionMgr.exitOnError = true;
				return;
			}
			status_rec = dmn10.openFile();
			if (status_rec != 0) {
				log.addMessageUnableToOpen("n10_awrr.xtr", status_rec);
				log.end(records_read, 1);
				ConversionMgr.exitOnError = true;
				return;
			}
			try {
				// The progress bar is scaled to the whole worker file, even though the pass may
				// start and stop partway through it.
				progressBar.setMaxValue(dma43.getNoRecords());
				progressBar.setValue(0);
			}
			catch (java.rmi.RemoteException ex) {
				log.addMessage("Conversion stopped.");
				dma43.closeFile();
				dma14.closeFile();
				dmn10.closeFile();
				log.end(records_read, records_tot);
				return;
			}
			//read file a43		
			dma43.setKeyNumber(0);
			// the key starts with the customer number right-aligned in 6 characters
			mincustomerstr = String.valueOf(minCustomerNumber);
			// Example: a minimum of 42 becomes "    42", and six more spaces make the full search
			// key.
			while (mincustomerstr.length() < 6)
				mincustomerstr = " " + mincustomerstr;
			customerstr = mincustomerstr + "      ";
			dma43.setKeyField("Primary_key",customerstr, 0);

			// Positions on the first worker record at or after the minimum customer, so lower
			// customers are never visited in this pass.
			status_rec = dma43.getGreaterOrEqual();
			// force_continue: move to the next record before handling the current one
			for ( boolean force_continue = false; status_rec == 0; ) {
				// On entry the loop handles the positioned record without advancing. A skip sets
				// the flag so the next iteration reads forward first. The normal path advances at
				// the bottom and clears the flag.
				if (force_continue) {
					status_rec = dma43.readNextRecord();
					if (status_rec != 0)
						break;
					try {
						progressBar.increment();
					}
					catch (java.rmi.RemoteException ex) {
						dma43.closeFile();
						dma14.closeFile();
						dmn10.closeFile();
						log.addMessage(ex, "Conversion was stopped by the user.");
						log.setTableName("Set");
						log.end(records_read, records_tot);
						return;
					}
				}
				// The pass ends at the first record past the maximum customer, so no later record
				// is examined.
				if ((((Double)dma43.getField("Customer number")).longValue()) > maxCustomerNumber) break;
				set = ((String)dma43.getField("Inventory"));
				// Worker records without a set code are skipped and are not counted in the totals.
				if (set == null || set.equals("")) {
					force_continue = true;
					continue;
				}
					force_continue = false;

					records_tot++;
					customerNr = ((Double)dma43.getField("Customer number")).longValue();
					customer_id = 0;
					try {
						customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNr));
					}
					catch (Exception ex) {
						log.addMessage(ex, "Failed to find customer with number " + customerNr);
						force_continue = true;
						continue;
					}

					wearerNr = ((Double)dma43.getField("Wearer number")).longValue();
					wearer_id = 0;
					try {
						// The wearer number is resolved within the resolved customer, so the same
						// wearer number under another customer maps to a different id.
						wearer_id = helperMgr.getIDByCode(trans, "WEARER", "WEARER_ID", "WEARERNUMBER", new Long(wearerNr), "CUSTOMER_ID", new Long(customer_id));
					}
					catch (Exception ex) {
						log.addMessage(ex, "Failed to find wearer with number " + wearerNr);
						force_continue = true;
						continue;
					}

					readA14(trans, set, dma14, log, helperMgr, wearer_id, pdWearerInventory, customerNr, wearerNr);
					
					records_read++;
					status_rec = dma43.readNextRecord();

				try {
					progressBar.increment();
				}
				catch (java.rmi.RemoteException ex) {
					dma43.closeFile();
					dma14.closeFile();
					dmn10.closeFile();
					log.addMessage(ex, "Conversion was stopped by the user.");
					log.setTableName("Set");
					log.end(records_read, records_tot);
					return;
				}
			}

			// The bar is rescaled and reset for the second pass.
			try {
				progressBar.setMaxValue(dmn10.getNoRecords());
				progressBar.setValue(0);
			}
			catch (java.rmi.RemoteException ex) {
				log.addMessage("Conversion stopped.");
				dma43.closeFile();
				dma14.closeFile();
				dmn10.closeFile();
				log.end(records_read, records_tot);
				return;
			}

			//read file n10
			status_rec = dmn10.readFirstRecord();
			for ( boolean force_continue = false; status_rec == 0; ) {
				if (force_continue) {
					status_rec = dmn10.readNextRecord();
					if (status_rec != 0)
						break;
					try {
						progressBar.increment();
					}
					catch (java.rmi.RemoteException ex) {
						dma43.closeFile();
						dma14.closeFile();
						dmn10.closeFile();
						log.addMessage(ex, "Conversion was stopped by the user.");
						log.setTableName("Set");
						log.end(records_read, records_tot);
						return;
					}
				}
				
				customerNr = ((Double)dmn10.getField("Customer no")).longValue();
				if (customerNr < minCustomerNumber) {
					force_continue = true;
					continue;
				}
				
				// As in the first pass, the first customer above the maximum ends the pass.
				if (customerNr > maxCustomerNumber) break;
				force_continue = false;

				records_tot++;
				customer_id = 0;
				try {
					customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNr));
				}
				catch (Exception ex) {
					log.addMessage(ex, "Failed to find customer with number " + customerNr);
					force_continue = true;
					continue;
				}

				wearerNr = ((Double)dmn10.getField("Wearerno")).longValue();
				wearer_id = 0;
				try {
					wearer_id = helperMgr.getIDByCode(trans, "WEARER", "WEARER_ID", "WEARERNUMBER", new Long(wearerNr), "CUSTOMER_ID", new Long(customer_id));
				}
				catch (Exception ex) {
					log.addMessage(ex, "Failed to find wearer with number " + wearerNr);
					force_continue = true;
					continue;
				}
				
				// Each of the four set columns is converted independently, and blank or null
				// columns are ignored. If two columns name the same set, its articles are written
				// twice.
				set = ((String)dmn10.getField("Set"));
				if (set != null && !set.equals(""))
					readA14(trans, set, dma14, log, helperMgr, wearer_id, pdWearerInventory, customerNr, wearerNr);
				set = ((String)dmn10.getField("Set 2"));
				if (set != null && !set.equals(""))
					readA14(trans, set, dma14, log, helperMgr, wearer_id, pdWearerInventory, customerNr, wearerNr);
				set = ((String)dmn10.getField("Set 3"));
				if (set != null && !set.equals(""))
					readA14(trans, set, dma14, log, helperMgr, wearer_id, pdWearerInventory, customerNr, wearerNr);
				set = ((String)dmn10.getField("Set 4"));
				if (set != null && !set.equals(""))
					readA14(trans, set, dma14, log, helperMgr, wearer_id, pdWearerInventory, customerNr, wearerNr);
				
				records_read++;
				status_rec = dmn10.readNextRecord();

				try {
					progressBar.increment();
				}
				catch (java.rmi.RemoteException ex) {
					dma43.closeFile();
					dma14.closeFile();
					dmn10.closeFile();
					log.addMessage(ex, "Conversion was stopped by the user.");
					log.setTableName("Set");
					log.end(records_read, records_tot);
					return;
				}
			}

			// Commit happens only when both passes reach end of file. A stop or exception before
			// this leaves the work uncommitted.
			trans.commit();
			
			dma43.closeFile();
			dma14.closeFile();
			dmn10.closeFile();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if (log != null)
				log.addMessage(ex, "Conversion failed for Set table.");
			ConversionMgr.exitOnError = true;
		}
		finally {
			log.end(records_read, records_tot);
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
		
	/**
	 * Writes one inventory update per article row of the given set. Lookup or update failures are
	 * logged per row and do not stop the scan.
	 */
	private static void readA14(Transaction trans, String set, BtrieveDataManager dma14, LogFile log, IHelperMgr helperMgr, long wearer_id, IPDWearerInventory pdWearerInventory, long customerNr, long wearerNr) {
		int status_rec;
		String set2;
		String product;
		int nr;	//The no of set times per week
		long product_id;
		
		//Find the articles belonging to the set
		set2 = set;
		while (set2.length() < 6) set2 = set2 + " ";
		dma14.setKeyNumber(0);
		// Example: set "AB" is padded to "AB    ", and six spaces are appended to form the key
		// passed to the greater-or-equal search.
		dma14.setKeyField("Primary key",set2 + "      ", 0);
		
		status_rec = dma14.getGreaterOrEqual();

		// The scan stops at end of file or at the first key that no longer begins with the padded
		// set code. The padding keeps a set such as "AB" from matching rows of "ABC".
		while (status_rec == 0 && ((String)dma14.getField("Primary key")).startsWith(set2)) {
			product = ((String)dma14.getField("Garment code"));
			
			product_id = 0;
			try {
				// Articles are matched by their legacy garment code. An unknown code skips the row
				// but still advances the cursor so the loop does not repeat it.
				product_id = helperMgr.getIDByCode(trans, "PRODUCT", "LEGACYPRODUCTCODE", "PRODUCT_ID", product);
			}
			catch (Exception ex) {
				log.addMessage(ex, "Failed to find product with legacycode " + product);
				status_rec = dma14.readNextRecord();
				continue;
			}

			// The article's number becomes the wearer's changes-per-week value for that product.
			nr = ((Integer)dma14.getField("Number")).intValue();
			
			try {
				pdWearerInventory.updateWearerInventoryChangesPerWeek(trans, wearer_id, product_id, nr);
			}
			catch (Exception ex) {
				log.addMessage(ex, "Failed to update wearer inventory for customer/wearer/product " + customerNr + "/" + wearerNr + "/" + product);
			}	
			
			// Each row advances the cursor, and this is needed for the prefix check to end the
			// loop.
			status_rec = dma14.readNextRecord();
		}
	}

	/**
	 * These fields cache the loaded delegate interface classes, and each is filled on first use in
	 * the delegate lookups.
	 */
	static Class ipdWearerInventoryClass;
	static Class ipdWearerClass;
	static Class ipdProductClass;
	/**
	 * Loads a class by name and turns a missing class into an unchecked NoClassDefFoundError.
	 */
	static Class loadClass( String className ) {
		try {
			return Class.forName( className );
		}
		catch( java.lang.ClassNotFoundException ex ) {
			throw new java.lang.NoClassDefFoundError( ex.getMessage() );
		}
	}
}
