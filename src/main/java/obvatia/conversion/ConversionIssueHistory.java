/*
 * Copies issue and out-of-circulation scan records from the Btrieve file c32_mutr.btr into
 * IssueHistory and OutOfCirculationHistory rows, starting at the configured garment-charge start
 * date. convertIssueHistory opens the file, positions on the first key at or after that date and
 * walks forward record by record. For each kept record it resolves database IDs through IHelperMgr
 * and writes through the persistence delegates in one shared Transaction. That transaction is
 * committed in batches and released at the end. Progress goes to the IProgressBarListener, and
 * problems go to LogFile or set ConversionMgr.exitOnError.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDIssueHistory;
import obvatia.dal.scan.IPDOutOfCirculationHistory;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;

/**
 * This class converts the Issue history of c32_mutr.
 *
 */

public class ConversionIssueHistory  {
    /**
     * Persistence-delegate interface types, each loaded on first use in convertIssueHistory and
     * then reused from these fields on later calls.
     */
    static Class pdOutOfCirculationHistoryType, pdUniqueItemType, pdIssueHistoryType, pdProductType;
    /**
     * Loads a class by name, turning the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError so callers need no try block.
     */
    static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

 	/**
 	 * Runs the whole conversion in one pass. Skipped records are only logged, but a failure to set
 	 * up sets exitOnError and returns early. Returning on a RemoteException from the listener
 	 * stops the run, and records already committed stay committed.
 	 */
 	public static void convertIssueHistory(IProgressBarListener progressBarListener){
		LogFile log = null;
		IPDProduct pdProduct;
		IPDIssueHistory pdIssueHistory;
		IPDUniqueItem pdUniqueItem;
		IPDOutOfCirculationHistory pdOutOfCirculationHistory;
		IHelperMgr helperMgr;
		String btrieveDictionaryLoc;
		String buPrefix;
		Transaction trans = null;
		EnhancedConversionMgr eConversionMgr;

		int minCustomerNumber, maxCustomerNumber;
		int itemsConverted = 0;
		int itemsTotal = 0;
		
		BusinessUnit processBU, invoiceBU;

		try{
			log = LogFile.getInstance();

			ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
			// Each delegate is bound to the customer manager's session. The ternary loads the
			// interface type once and caches it in the static field.
			pdProduct = (IPDProduct) PDProvider.getInstance().getPersistenceDelegate(pdProductType==null?(pdProductType=loadClass("obvatia.dal.product.IPDProduct")):pdProductType,customerMgr.getSession());
			pdIssueHistory = (IPDIssueHistory) PDProvider.getInstance().getPersistenceDelegate(pdIssueHistoryType==null?(pdIssueHistoryType=loadClass("obvatia.dal.scan.IPDIssueHistory")):pdIssueHistoryType,customerMgr.getSession());
			pdUniqueItem = (IPDUniqueItem) PDProvider.getInstance().getPersistenceDelegate(pdUniqueItemType==null?(pdUniqueItemType=loadClass("obvatia.dal.scan.IPDUniqueItem")):pdUniqueItemType,customerMgr.getSession());
			pdOutOfCirculationHistory = (IPDOutOfCirculationHistory)PDProvider.getInstance().getPersistenceDelegate(pdOutOfCirculationHistoryType==null?(pdOutOfCirculationHistoryType=loadClass("obvatia.dal.scan.IPDOutOfCirculationHistory")):pdOutOfCirculationHistoryType,customerMgr.getSession());
			
			helperMgr = ConversionMgr.getHelperMgr();
			btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
			// Prefix joined to each padded reason code before the REASONCODE lookup.
			buPrefix = ConversionMgr.getConversionSettings().getReasonCodeGarmentPrefix();
			eConversionMgr = ConversionMgr.getEnhancedConversionMgr(); 
			
			minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
			maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
			
			Date date = ConversionMgr.getConversionSettings().getStartDateGarmentCharges();
			Calendar cal=Calendar.getInstance();
			cal.setTime(date);
			// Calendar months run from 0, hence the +1. Month 3 and day 7 are padded to "03" and
			// "07", giving a key prefix of four-digit year then "0307".
			String year = String.valueOf(cal.get(Calendar.YEAR));
			String month = String.valueOf(cal.get(Calendar.MONTH)+1);				
			while (month.length()<2) month = "0"+month;					

			
			String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			while (day.length()<2) day = "0"+day;
			String startdate = year + month + day; 
			
			
			log.start("Issue history");
			// The transaction belongs to the system user's profile. The finally block releases it
			// on every exit path.
			trans = TransactionManager.getInstance().getTransaction(customerMgr.getSession().getSysUserProfile().getObjectID());
			
			processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
			invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
			
			
			BtrieveDataManager dmc32 = null;
			try{
			   // A failure to build the data manager ends the run before the file is touched.
			   dmc32 = new BtrieveDataManager(btrieveDictionaryLoc,"Mutation scans", "c32_mutr.btr");
			}catch (Exception ex){
				log.addMessage(ex,"Conversion failed for Issue history table.");
				log.end();
				ConversionMgr.exitOnError=true;
				return;
			}
			int status_rec = dmc32.openFile();
			if (status_rec != 0){
				log.addMessageUnableToOpen("c32_mutr.btr",status_rec);
				log.end(itemsConverted,1);
				ConversionMgr.exitOnError=true;
				return;
			}
		// Run thru records and display results.
		
		try {
			// The record count sets the progress range. Each record read, kept or skipped,
			// advances the bar by one.
			progressBarListener.setMaxValue(dmc32.getNoRecords());
			progressBarListener.setValue(0);
		} catch (RemoteException ex1) {
			log.addMessage("Conversion stopped.");
			dmc32.closeFile();
			log.end(itemsConverted,itemsTotal);
			return;
		}
		int counter=0;
		dmc32.setKeyNumber(0);
		// Pads the date with spaces to fill the primary key field. getGreaterOrEqual then starts
		// the scan at the first record dated on or after the start date.
		dmc32.setKeyField("Primary key",startdate + "                  ",0);
		status_rec = dmc32.getGreaterOrEqual();
		
		// Set when a record is skipped with continue. That path bypasses the read at the bottom of
		// the loop, so the next pass must read the next record itself before handling it.
		boolean force_continue = false;
		long customer_id=0;
		long department_id=0;
		long dpoint_id=0;
		long wearer_id=0;
		String errorMessage = "";
		QualityGrade newQualityGrade = null;
		QualityGrade usedQualityGrade = null;
		try {
			errorMessage = "Failed to find in table QualityGrade CODE N.";
			// Looks up the two quality grades once, before the loop. Every record reuses them, and
			// a missing grade aborts the whole conversion. errorMessage tracks which lookup was
			// running.
			long id = helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "N");
			newQualityGrade = new QualityGrade(id);
			
			errorMessage = "Failed to find in table QualityGrade CODE U.";
			id = helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "U");
			usedQualityGrade = new QualityGrade(id);
		} catch (Exception e1) {
			log.addMessage(e1,errorMessage);
			log.end();
			ConversionMgr.exitOnError=true;
			return;			
		}
		
		while (status_rec == 0){
			try {
				// a skipped record has not been followed by a read yet
				if (force_continue){
					status_rec = dmc32.readNextRecord();
					if (status_rec != 0) break;
					try {
						progressBarListener.increment();
					} catch (RemoteException ex) {
						dmc32.closeFile();
						log.addMessage(ex,"Conversion was stopped by the user.");
						log.setTableName("Issue history");
						log.end(itemsConverted,itemsTotal);
						return;
					}
				}

				// only mutation types 2 and 5 are processed
				String mutationType = (String)dmc32.getField("Mutation type");
				// Any other mutation type is skipped. Type 5 becomes an issue record and type 2 an
				// out-of-circulation record, as chosen below.
				if (!(mutationType.equals("5") || mutationType.equals("2"))){
					force_continue=true;
					continue;
				}
				
				// Only import the data of the desired customers
				long customer_nr =((Double)dmc32.getField("Customer number")).longValue();
				// A customer number of zero or less skips the range check, so such records are
				// still converted, without a customer.
				if (customer_nr >0) {
					if (customer_nr < minCustomerNumber || customer_nr > maxCustomerNumber){
						force_continue=true;
						continue;
					}
				}
				force_continue=false;
				// Counts every record that passed the filters, even those later skipped for lookup
				// failures. The log can then report converted against total.
				itemsTotal ++;
				
				String barcode;
				String barcodeASCII="";
				byte [] bytes;
				bytes = dmc32.getStringInBytesField("ID Code");
				try{
					// ISO-8859-1 maps each stored byte to one char, so the raw field bytes reach
					// decompressBarcode unchanged.
					barcodeASCII=new String(bytes,"ISO-8859-1");
				}catch(UnsupportedEncodingException uee){
					log.addMessage(uee,"Failed to convert barcode "+(String)dmc32.getField("ID Code"));
					force_continue=true;
					continue;
				}
				barcode = ABSUtil.decompressBarcode(barcodeASCII);
				
				// Get reasoncode
				long mutReasonCodeID = 0;
				String mutReasonCode = dmc32.getField("Mutation reason").toString();
				// The reason field comes back as "0" when empty. The record is logged and skipped.
				if (mutReasonCode.equals("0")){
					log.addMessage("Reasoncode is empty for issue history scandate/scantime/barcode "+ABSUtil.getTimestamp(dmc32.getField("Scandate"),dmc32.getField("Scan time"))+"/"+barcode);
					force_continue=true;
					continue;					
				}
				// Pads a single-digit code such as "7" to "07" before the prefix is added.
				if (mutReasonCode != null && mutReasonCode.length() < 2) mutReasonCode = ABSUtil.LeftPad(mutReasonCode,2,'0');
				
				try {
					mutReasonCodeID = helperMgr.getIDByCode(trans, "REASONCODE", "CODE", "REASONCODE_ID",buPrefix+mutReasonCode);
					// Clears the previous record's customer so a failed lookup below leaves 0
					// rather than a stale ID.
					customer_id=0;
				} catch (Exception e1) {
					log.addMessage(e1,"Failed to find reasoncode with code "+ mutReasonCode);
					force_continue=true;
					continue;
				}

				// get business objects.
				try {
					// A missing customer is only logged. The record continues with customer_id 0,
					// which blocks the department, distribution point and wearer lookups that
					// depend on it.
					customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customer_nr));
				} catch (Exception e1) {
					log.addMessage(e1,"Failed to find customer with number "+customer_nr);
				}

				int department_nr = ((Integer)dmc32.getField("Department number")).intValue();
				department_id=0;
				dpoint_id=0;
				if (customer_id > 0){
					try {
						department_id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(department_nr), "CUSTOMER_ID", new Long(customer_id));
					} catch (Exception e1) {
						log.addMessage(e1,"Failed to find department with number/customer "+department_nr+"/"+customer_nr);
					}
					if (department_id > 0){
						try {
							// Takes the first distribution point of the department as the record's
							// point.
							dpoint_id = helperMgr.getFirstID(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", new Long(department_id));
						} catch (Exception e1) {
							log.addMessage(e1,"Failed to find first distributionpoint of department/customer "+department_nr+"/"+customer_nr);
						}
					}
				}

				long weareremployment_id=0;
				// Without a wearer number, weareremployment_id stays 0 and the history gets no
				// wearer employment.
				if (dmc32.getField("Wearer number")!=null){
					long wearer_nr =((Double)dmc32.getField("Wearer number")).longValue();
					wearer_id=0;
					if (customer_id > 0){
						try {
							wearer_id = helperMgr.getIDByCode(trans, "WEARER", "WEARER_ID", "WEARERNUMBER", new Long(wearer_nr), "CUSTOMER_ID", new Long(customer_id));
						} catch (Exception e1) {
							log.addMessage(e1,"Failed to find wearer with number/customer "+wearer_nr+"/"+customer_nr);
						}
					}
					// A wearer employment is keyed by both wearer and distribution point, so both
					// must have resolved.
					if (wearer_id > 0 && dpoint_id > 0){
						try {
							weareremployment_id = helperMgr.getIDByCode(trans, "WEAREREMPLOYMENT", "WEAREREMPLOYMENT_ID", "WEARER_ID", new Long(wearer_id), "DISTRIBUTIONPOINT_ID", new Long(dpoint_id));
						} catch (Exception e1) {
							log.addMessage(e1,"Failed to find weareremployment for wearer/customer "+wearer_nr+"/"+customer_nr);
						}
					}
				}

				String product = (String)dmc32.getField("Garment code");
				long product_id = 0;
				try {
					// Product and size are required. A failed lookup of either skips the record.
					product_id = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", product, "MODEL", "Y");
				} catch (Exception e1) {
					log.addMessage(e1,"Failed to find product with code "+product);
					force_continue=true;
					continue;
				}
				String size = (String)dmc32.getField("Size code");
				long size_id = 0;
				try {
					size_id = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", size);
				} catch (Exception e1) {
					log.addMessage(e1,"Failed to find size with code "+size);
					force_continue=true;
					continue;
				}

				String quality = null;
				if (dmc32.getField("Quality class")!=null) quality = String.valueOf(((Integer)dmc32.getField("Quality class")).intValue());
				String laundry_owned = (String)dmc32.getField("Owned laundry");				
				// A missing owned-laundry flag counts as "J". Only "N" later marks the item as
				// customer owned and customer related.
				if (laundry_owned == null) laundry_owned = "J";
						
				
				if (mutationType.equals("5")){
					IssueHistory history = new IssueHistory();
					history.setProcessBusinessUnit(processBU);
					history.setForBusinessUnit(invoiceBU);
					
					// Uses the product's invoice business unit for this customer when one exists.
					// Otherwise it falls back to the configured invoice unit.
					history.setInvoicedBusinessUnit(pdProduct.getInvoiceBusinessUnit(trans,customer_id, product_id));
					if (history.getInvoicedBusinessUnit()==null) history.setInvoicedBusinessUnit(invoiceBU);
					
					history.setPrimaryID(barcode);
					// Joins scan date and time into the assign timestamp. The in-circulation date
					// keeps only the day.
					history.setAssignDate(ABSUtil.getTimestamp(dmc32.getField("Scandate"),dmc32.getField("Scan time")));
					history.setInCircDate(HelperTools.doubleToSQLDate((Double)dmc32.getField("Scandate")));
					history.setReasonCode(new ReasonCode(mutReasonCodeID));
					
					int qty = ((Double)dmc32.getField("Number of mutations")).intValue();
				 	// A stored quantity of 0 is recorded as 1.
				 	if (qty==0) qty = 1;										
				 	history.setQuantity(qty);

					// The year comes from getYearNumberOfWeek, the week-based year, to match the
					// week number. The out-of-circulation branch uses getYearNumber instead.
					history.setAssignYear(ABSUtil.getYearNumberOfWeek(history.getAssignDate()));	
					history.setAssignWeek(ABSUtil.getWeekNumber(history.getAssignDate()));	
					history.setAssignDay(ABSUtil.getABSDayOfWeek(history.getAssignDate()));	
					// The in-circulation year, week and day are copied from the assign values,
					// since both come from the same scan.
					history.setInCircYear(history.getAssignYear());	
					history.setInCircWeek(history.getAssignWeek());	
					history.setInCircDay(history.getAssignDay());	
					if (customer_id>0) history.setCustomer(new Customer(customer_id));
					else history.setCustomer(null);
					
					history.setIssueStatus(0);
					if (weareremployment_id>0) history.setWearerEmployment(new WearerEmployment(weareremployment_id));
					else history.setWearerEmployment(null);
					if (dpoint_id>0) history.setDistributionPoint(new DistributionPoint(dpoint_id));
					else history.setDistributionPoint(null);
					history.setProduct(new Product(product_id));
					history.setSizeDefinition(new SizeDefinition(size_id));
					history.setWorkstationCode("-");
					history.setCustomerOwned(laundry_owned.equals("N"));
					history.setCustomerRelated(laundry_owned.equals("N"));
					// Quality class 9 maps to grade N. Any other class, or none, maps to grade U.
					if (quality != null && quality.equals("9")){
						history.setIssueGrade(newQualityGrade);
					}else{
						history.setIssueGrade(usedQualityGrade);
					}	
					history.setRequestedGrade(history.getIssueGrade());
					history.setAmount(0);
					try {
						// Inserts only when no issue history exists for the same timestamp,
						// barcode and process unit, so a rerun over the same records adds no
						// duplicates.
						if (!eConversionMgr.existIssueHistory(trans, history.getAssignDate(), barcode, processBU.getID())) {
							pdIssueHistory.create(trans, history);
							itemsConverted++;
						} else
							log.addMessage("Issue history already exists for scandate/scantime/barcode "+history.getAssignDate()+"/"+barcode);
						// Commits whenever the converted count is a multiple of 1000. A duplicate
						// or unconverted record at that count commits again, including at count 0.
						if (itemsConverted%1000 == 0) trans.commit();
					} catch (Exception e1) {
						log.addMessage(e1,"Failed to insert issue history scandate/scantime/barcode "+history.getAssignDate()+"/"+dmc32.getField("Scan time")+"/"+barcode);
					}	
				}
				else{
					// Reached only for mutation type 2, since other types were skipped above.
					OutOfCirculationHistory history = new OutOfCirculationHistory();
					history.setProcessBusinessUnit(processBU);
					history.setForBusinessUnit(invoiceBU);
					
					history.setInvoicedBusinessUnit(pdProduct.getInvoiceBusinessUnit(trans,customer_id, product_id));
					if (history.getInvoicedBusinessUnit()==null) history.setInvoicedBusinessUnit(invoiceBU);					
					history.setPrimaryID(barcode);
					history.setOutOfCircDate(ABSUtil.getTimestamp(dmc32.getField("Scandate"),dmc32.getField("Scan time")));
					history.setInCircDate(HelperTools.doubleToSQLDate((Double)dmc32.getField("Scandate")));
					history.setReasonCode(new ReasonCode(mutReasonCodeID));
					
					int qty = ((Double)dmc32.getField("Number of mutations")).intValue();
				 	if (qty==0) qty = 1;										
				 	history.setQuantity(qty);
					
					history.setOutOfCircYear(ABSUtil.getYearNumber(history.getOutOfCircDate()));	
					history.setOutOfCircWeek(ABSUtil.getWeekNumber(history.getOutOfCircDate()));	
					history.setOutOfCircDay(ABSUtil.getABSDayOfWeek(history.getOutOfCircDate()));	
					if (customer_id>0) history.setCustomer(new Customer(customer_id));
					else history.setCustomer(null);
					
					history.setStatus(0);
					if (weareremployment_id>0) history.setWearerEmployment(new WearerEmployment(weareremployment_id));
					else history.setWearerEmployment(null);
					if (dpoint_id>0) history.setDistributionPoint(new DistributionPoint(dpoint_id));
					else history.setDistributionPoint(null);
					history.setProduct(new Product(product_id));
					history.setSizeDefinition(new SizeDefinition(size_id));
					history.setWorkstationCode("-");
					history.setCustomerOwned(laundry_owned.equals("N"));
					history.setCustomerRelated(laundry_owned.equals("N"));
					if (quality != null && quality.equals("9")){
						history.setQualityGrade(newQualityGrade);
					}else{
						history.setQualityGrade(usedQualityGrade);
					}
					history.setChargeType(2);
					// Out-of-circulation rows are written only when a distribution point resolved.
					// Otherwise the record is logged as not imported.
					if (history.getDistributionPoint()!=null) {
						try {
							if (!eConversionMgr.existOutOfCirculationHistory(trans, history.getOutOfCircDate(), barcode, processBU.getID())) {
								pdOutOfCirculationHistory.create(trans, history);
								itemsConverted++;
							} else 
								log.addMessage("Out of circulation history already exists for scandate/scantime/barcode "+history.getInCircDate()+"/"+dmc32.getField("Scan time")+"/"+barcode);
							// Same batch commit rule as the issue branch.
							if (itemsConverted%1000 == 0) trans.commit();
						} catch (Exception e1) {
							log.addMessage(e1,"Failed to insert out of circulation history scandate/scantime/barcode "+history.getInCircDate()+"/"+dmc32.getField("Scan time")+"/"+barcode);
						}
					}else{
						log.addMessage("Line with primary key "+dmc32.getField("Primary key")+" not imported !Department not filled !");
					}
				}
			} catch (NullPointerException e1) {
				String message = "Nullpointer exception.Line with primary key "+dmc32.getField("Primary key") +" not imported !";
				ExceptionHandlerServer.handleWithLogOnly(e1, message);
				log.addMessage(message);
				force_continue=false;
			}
			// move on to the next record after a processed one
			status_rec = dmc32.readNextRecord();
			try {
				progressBarListener.increment();
			} catch (RemoteException ex) {
				dmc32.closeFile();
				log.addMessage(ex,"Conversion was stopped by the user.");
				log.setTableName("Issue history");
				log.end(itemsConverted,itemsTotal);
				return;
			}
		}
		// Commits the records written since the last multiple of 1000.
		trans.commit();
				
				
		dmc32.closeFile();
		
		log.end(itemsConverted,itemsTotal);
		}catch(Exception e){
			e.printStackTrace();
			if (log != null) {
				log.addMessage(e,"Conversion failed for Issue history table.");
				log.end();
			}
			ConversionMgr.exitOnError=true;
			return;
		}finally {
			// Runs on every return, including the early ones, so the transaction is always handed
			// back to the manager.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}	
		
}
