/*
 * Converts legacy out-of-circulation history records from a Btrieve file into
 * OutOfCirculationHistory rows. Records are read in primary-key order, starting at the year and
 * week of the configured start date. For each record, helperMgr lookups resolve the customer,
 * department, distribution point, wearer, employment, product, size, reason code and rag reason.
 * The record then fills one reused history object, which is created unless a row already exists
 * for the same timestamp, barcode and process business unit. Customer, department and wearer IDs
 * are cached between consecutive records. Fatal failures set ConversionMgr.exitOnError, and the
 * transaction is released in finally.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.scan.RagReason;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDOutOfCirculationHistory;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Holds only the static conversion routine; the constructor adds nothing beyond super().
 */
public class ConversionOutOfCircHistory {

	public ConversionOutOfCircHistory() {
		super();
	}

    /**
     * Reports its outcome only through the log file and ConversionMgr.exitOnError and never
     * throws. A RemoteException from the progress listener is taken as the user stopping the run,
     * which ends it without setting exitOnError.
     */
    public static void convertOutOfCircHistory(IProgressBarListener inProgressBar) {
    	Transaction tr = null;
        try {
        	LogFile logFile = LogFile.getInstance();
            ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
            IPDProduct ipdProduct = (IPDProduct) PDProvider.getInstance().getPersistenceDelegate(IPDProduct.class, customerMgr.getSession());
            IPDOutOfCirculationHistory ipdOutOfCirculationHistory = (IPDOutOfCirculationHistory) PDProvider.getInstance().getPersistenceDelegate(IPDOutOfCirculationHistory.class, customerMgr.getSession());
            IPDUniqueItem ipdUniqueItem = (IPDUniqueItem) PDProvider.getInstance().getPersistenceDelegate(IPDUniqueItem.class, customerMgr.getSession());
            IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
            String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
            String key = null;
            String buPrefixReasonCode = ConversionMgr.getConversionSettings().getReasonCodeGarmentPrefix();
            String buPrefixRagReason = ConversionMgr.getConversionSettings().getRagReasonPrefix();
            EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
            int minCustomerNr = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            int maxCustomerNr = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            int itemsConverted = 0;
            int itemsTotal = 0;
            ConversionMgr.getConversionSettings().getGarmentCodePrefix();
        	java.sql.Date startdate = ConversionMgr.getConversionSettings().getStartDateGarmentCharges();
            logFile.start("Out of circulation history");
	    		// Every return after this point still reaches the finally block, so the
	    		// transaction is released on early exits as well.
	    		tr = TransactionManager.getInstance().getTransaction(customerMgr.getSession().getSysUserProfile().getObjectID());			
				BusinessUnit processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
				BusinessUnit invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
				// 1.Prepare Btrieve data manager
	        BtrieveDataManager btrieveDataManager = null;
	        try {
	        	// The arguments are the dictionary location, the table name and the file name. If
	        	// the manager cannot be built, the run ends with exitOnError before any record is
	        	// read.
	        	btrieveDataManager = new BtrieveDataManager(btrieveDictionaryLoc, "Rest value mark", "b78_rsgn.btr");
	        }
	        catch (Exception e) {
	        	logFile.addMessage(e, "Conversion failed for Out of Circulation history table.");
	        	logFile.end();
	        	ConversionMgr.exitOnError = true;
	        	return;
	        }
	        // Open database
	        int iStatusRecord = btrieveDataManager.openFile();
	        // Btrieve reports success as status 0; any other value aborts and is logged together
	        // with the status.
	        if (iStatusRecord != 0) {
	        	logFile.addMessageUnableToOpen("b78_rsgn.btr", iStatusRecord);        
	        	logFile.end(itemsConverted, 1);
	        	ConversionMgr.exitOnError = true;
	        	return;
	        }
	        // 2.Set progressbar
	        try {
				int noRecords = btrieveDataManager.getNoRecords();
	        	inProgressBar.setMaxValue(noRecords);
		  		inProgressBar.setValue(0);
	        }
	        catch (RemoteException rex) {
				logFile.addMessage("Conversion stopped.");	        	
	        	btrieveDataManager.closeFile();
	        	logFile.end(itemsConverted, itemsTotal);
	        	return;
	        }
	        // 3.Order by primary key
	        int iOrder = 0; // primary key
	        btrieveDataManager.setKeyNumber(iOrder);
	        // start at the year/week of the start date, if one is given
	        int startyear = 1900;
	        int startweek = 0;
	        // Without a start date the key is "1900" plus " 0" plus padding, so the read begins at
	        // the lowest year/week in the file.
	        if(startdate!= null){
				startyear = ABSUtil.getYearNumberOfWeek(startdate);				
	        	startweek = ABSUtil.getWeekNumber(startdate);
	        }
			// LeftPad widens the week to two characters with a leading space, so week 7 becomes "
			// 7" and week 12 stays "12". The trailing spaces fill the rest of the key field.
			key = String.valueOf(startyear) 
				+ ABSUtil.LeftPad(String.valueOf(startweek), 2, ' ');
	        key += "                         ";
	        btrieveDataManager.setKeyField("Primary key", key, 0);
	        // Positions on the first record whose key is greater than or equal to the built key. A
	        // non-zero status means there is no such record, and the loop below never runs.
	        iStatusRecord = btrieveDataManager.getGreaterOrEqual();
	        // Define helper vars
			boolean faultyImport = false;
			// The -1 starting values make the first record count as a change, so its customer,
			// department and wearer are looked up.
			long prevCustomerNr = new Long(-1).longValue();
			long customerID = 0;
			int prevDepartmentNr = -1;
			long departmentID = 0;
			long distributionpointID = 0;
			long prevWearerNr = new Long(-1).longValue();
			long wearerID = 0;
			long sizeID_star = 0;
			try {
				// The ID of size "*" is the fallback when a record's size code is not found.
				// Without it the conversion cannot continue.
				sizeID_star = helperMgr.getIDByCode(tr,
					"SIZEDEFINITION",
					"CODE",
					"SIZEDEFINITION_ID",
					"*");					
			}
			catch(Exception e) {
	        	logFile.addMessage(e, "Failed to find size *.");
	        	logFile.end(itemsConverted, 1);
	        	ConversionMgr.exitOnError = true;
	        	return;
		    }
			// One object is reused for every record. The charge type is set only once, here, while
			// the loop overwrites the other fields before each create. A setter dropped from the
			// loop would therefore carry the previous record's value into the next row.
			OutOfCirculationHistory oOutOfCirculationHistory = new OutOfCirculationHistory();
			oOutOfCirculationHistory.setChargeType(1);
			try {
		        // Loop through the records
			    while (iStatusRecord == 0) {
			    	try {
						// A skipped record returns to the loop head through continue without
						// reading further. This flag makes the head read the next record and
						// advance the progress bar first. Every skip path must set it, or the same
						// record would be processed again forever.
						if (faultyImport) {
						    iStatusRecord = btrieveDataManager.readNextRecord();
						    if (iStatusRecord != 0) {
						    	break;
						    }					    				
				            try {
				            	inProgressBar.increment();
				            }
							catch (RemoteException rex) {
					        	btrieveDataManager.closeFile();
					        	logFile.addMessage(rex, "Conversion was stopped by the user.");	        	
					        	logFile.setTableName("Out of ciruclation history");
					        	logFile.end(itemsConverted, itemsTotal);
					        	return;
							}
						}
						// The customer number is stored as a double in the file. The change check
						// runs before the range check, so out-of-range customers still update the
						// cache.
						long temp = ((Double) btrieveDataManager.getField("Customer number")).longValue();
						long customerNr = temp;
						boolean sameCustomer = true;
						if (temp != prevCustomerNr) {
							prevCustomerNr = temp;
							sameCustomer = false;
							customerID = 0;
						}
						// Out-of-range customers are skipped without counting toward itemsTotal.
						if (customerNr < minCustomerNr || customerNr > maxCustomerNr) {
							faultyImport = true;
							continue;
						}
						faultyImport = false;
						itemsTotal++;
		        		int year = ((Integer) btrieveDataManager.getField("Year")).intValue();
		        		int week = ((Integer) btrieveDataManager.getField("Week")).intValue();
		        		String size = (String) btrieveDataManager.getField("Size");
		        		// barcode 
		        		byte[] barcodeAsBytes =  btrieveDataManager.getStringInBytesField("ID code");		        		
		        		String barcodeAsASCIIStr = "";
		        		try {
		        			// ISO-8859-1 maps each byte to exactly one char, so decompressBarcode
		        			// receives the raw byte values unchanged.
		        			barcodeAsASCIIStr = new String(barcodeAsBytes, "ISO-8859-1");
		        		}
		        		catch (UnsupportedEncodingException ex) {
							logFile.addMessage(ex, "Failed to convert barcode " + (String)btrieveDataManager.getField("ID code"));
							faultyImport = true;
							continue;
		        		} 
		        		String barcode = ABSUtil.decompressBarcode(barcodeAsASCIIStr);
						// Look up the customer only when the customer number changes
		        		if (!sameCustomer) {			
							try {
								customerID = helperMgr.getIDByCode(tr,
									"CUSTOMER",
									"CUSTOMERNUMBER",
									"CUSTOMER_ID",
									new Long(customerNr));					
							}
							catch(Exception e) {
								logFile.addMessage(e, "Failed to find customer with number " + customerNr);								
								faultyImport = true;
								continue;
							}
		        		}
						if (customerID == 0) {
							logFile.addMessage("Failed to find customer with number " + customerNr);								
							faultyImport = true;
							continue;
						}
		        		//Get department ID
						int departmentNr = ((Integer) btrieveDataManager.getField("Department number")).intValue();
						boolean sameDepartment = true;
						// A new customer also forces a new department lookup, because the same
						// department number under another customer is a different department. The
						// distribution point is the first one found for the department and is
						// reset along with it.
						if (!sameCustomer || departmentNr != prevDepartmentNr) {
							prevDepartmentNr = departmentNr;
							sameDepartment = false;
							departmentID = 0;
							distributionpointID = 0;
						}
						if (!sameDepartment) {
							try {
								departmentID = helperMgr.getIDByCode(tr,
									"DEPARTMENT",
									"DEPARTMENT_ID",
									"DEPARTMENTNUMBER",
									new Integer(departmentNr),
									"CUSTOMER_ID", new Long(customerID));					
							}
							catch(Exception e) {
								logFile.addMessage(e, "Failed to find department with number/customer " + departmentNr + "/" + customerNr);								
								faultyImport = true;
								continue;
							}
							try {
								distributionpointID = helperMgr.getFirstID(tr,
									"DISTRIBUTIONPOINT",
									"DISTRIBUTIONPOINT_ID",
									"DEPARTMENT_ID", new Long(departmentID));								
							}
							catch(Exception e) {
								logFile.addMessage(e, "Failed to find first distributionpoint of department/customer " + departmentNr + "/" + customerNr);
								faultyImport = true;
								continue;
							}
						}
						if (departmentID == 0) {
							logFile.addMessage("Failed to find department with number/customer " + departmentNr + "/" + customerNr);
							faultyImport = true;
							continue;
						}
						if (distributionpointID == 0) {
							logFile.addMessage("Failed to find first distributionpoint of department/customer " + departmentNr + "/" + customerNr);
							faultyImport = true;
							continue;
						}
						//Get the wearer ID
						long wearerNr = ((Double) btrieveDataManager.getField("Occupant number")).longValue(); 

						boolean sameWearer = true;
						// The wearer cache is likewise reset when the customer changes. A failed
						// wearer lookup is only logged: the record is still imported, just without
						// a wearer employment.
						if (!sameCustomer || wearerNr != prevWearerNr) {
							prevWearerNr = wearerNr;
							sameWearer = false;
							wearerID = 0;
						}
						if (!sameWearer) {
							wearerID = 0;
							try {
								wearerID = helperMgr.getIDByCode(tr,
									"WEARER",
									"WEARER_ID",
									"WEARERNUMBER",
									new Long(wearerNr),
									"CUSTOMER_ID", new Long(customerID));					
							}
							catch(Exception e) {
								logFile.addMessage(e, "Failed to find wearer with number/customer " + wearerNr + "/" + customerNr);
							}
						}
						long weareremploymentID = 0;
						// The employment is not cached, because it depends on both the wearer and
						// the distribution point. When no wearer ID was found, no lookup is made
						// and the employment stays empty.
						if (wearerID > 0) {
						    try {
						    	weareremploymentID = helperMgr.getIDByCode(tr,
									"WEAREREMPLOYMENT",
									"WEAREREMPLOYMENT_ID",
									"WEARER_ID", new Long(wearerID),
									"DISTRIBUTIONPOINT_ID", new Long(distributionpointID));	
							}
							catch(Exception e) {
								logFile.addMessage(e, "Failed to find weareremployment for wearer/customer " + wearerNr + "/" + customerNr);
							}
						}
						//Get the product id					
						String product = (String)btrieveDataManager.getField("Garment code");					
						long product_id = 0;
						try {
							// Only products flagged MODEL = "Y" match the legacy code. When none
							// is found the record is skipped.
							product_id = helperMgr.getIDByCode(tr,
								"PRODUCT",
								"PRODUCT_ID",
								"LEGACYPRODUCTCODE",
								product,
								"MODEL", "Y");
						}
						catch(Exception e) {
				        	logFile.addMessage(e, 
				        		"Failed to find product with code " + product);
				        	faultyImport = true;
				        	continue;
						}
						//Get the size id					
						long size_id = 0;
						try {
							size_id = helperMgr.getIDByCode(tr,
								"SIZEDEFINITION",
								"CODE",
								"SIZEDEFINITION_ID",
								size);					
						}
						catch(Exception e) {
				        	// Default to size *
				        	size_id = sizeID_star;
				        	logFile.addMessage(e, 
				        		"Failed to find size with code " + size + ". Line will be imported for size *.");
						}
						//Get the reasoncode
						String mutReasonCode = btrieveDataManager.getField("Mutation reason").toString();
						if(mutReasonCode!= null && mutReasonCode.length()<2){
							mutReasonCode = ABSUtil.LeftPad(mutReasonCode, 2, '0');	
						}
						long mutReasonCodeID = 0;
						try {
							mutReasonCodeID = helperMgr.getIDByCode(tr,
								"REASONCODE",
								"CODE",
								"REASONCODE_ID",
								buPrefixReasonCode + mutReasonCode);					
						}
						catch(Exception e) {
				        	logFile.addMessage(e, "Failed to find reasoncode with code " + mutReasonCode);
				        	faultyImport = true;
				        	continue;
						}
						//Get the ragreason
						String ragReason = (String)btrieveDataManager.getField("Reason out of use");
						long ragReasonID = 0;
						// A rag reason is optional. With an empty prefix the raw code is used;
						// otherwise the code is zero-padded to four digits, so "7" becomes prefix
						// + "0007". If the lookup fails, ragReasonID stays 0 and the rag reason is
						// cleared further down.
						if (ragReason != null) {
							try {
								ragReasonID = helperMgr.getIDByCode(tr,
									"RAGREASON",
									"CODE",
									"RAGREASON_ID",
									buPrefixRagReason.equals("") ? ragReason:buPrefixRagReason+ ABSUtil.LeftPad(ragReason, 4, '0'));					
							}
							catch(Exception e) {
					        	logFile.addMessage(e, "Failed to find ragreason with code " + ragReason);
							}
						}
						// Invoicebusinessunit
						oOutOfCirculationHistory.setInvoicedBusinessUnit(
							ipdProduct.getInvoiceBusinessUnit(tr, customerID, product_id));
						// If null assign default invoice business unit
						if (oOutOfCirculationHistory.getInvoicedBusinessUnit() == null)
							oOutOfCirculationHistory.setInvoicedBusinessUnit(invoiceBU);
						// Barcode
						oOutOfCirculationHistory.setPrimaryID(barcode);

						// The out-of-use date is stored as a double. When it cannot be converted,
						// the record is skipped with its year, week, barcode and distinct number.
						Date datumInUse = HelperTools.doubleToSQLDate(
							(Double) btrieveDataManager.getField("Date out of use"));
						int distinctNumber = ((Integer) btrieveDataManager.getField("Distinct number")).intValue();
						if (datumInUse == null) {
							logFile.addMessage(
								"Date out of use is null" +
								" for year/week/ID code/distinct number " + year + "/" + week + "/" + 
								barcode + "/" + distinctNumber);
							faultyImport = true;
							continue;
						}
						// The distinct number is written into the hour so that records for the
						// same barcode on the same day get different timestamps. The existence
						// check below tells them apart by that timestamp. For example, distinct
						// number 3 on a date at midnight gives 03:00:00.000.
						Calendar cal = Calendar.getInstance();
						cal.setTime(datumInUse); 
						cal.set(Calendar.HOUR, distinctNumber);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						Timestamp date = new Timestamp(cal.getTime().getTime());
						oOutOfCirculationHistory.setOutOfCircDate(date);
						oOutOfCirculationHistory.setInCircDate(datumInUse);
						oOutOfCirculationHistory.setReasonCode(new ReasonCode(mutReasonCodeID));
						oOutOfCirculationHistory.setQuantity(1);
						oOutOfCirculationHistory.setOutOfCircYear(year);
						oOutOfCirculationHistory.setOutOfCircWeek(week);
						// The weekday of the out-of-use date is mapped from Java's numbering to
						// the application's own numbering.
						oOutOfCirculationHistory.setOutOfCircDay(
							ABSUtil.fromJavaToABSDayOfWeek(cal.get(Calendar.DAY_OF_WEEK)));
						oOutOfCirculationHistory.setWeeksInUsePrevIssue(
							((Integer) btrieveDataManager.getField("Last count weeks")).intValue());
						// The weeks of the current issue are the total weeks minus the previous
						// count; for example, a total of 40 and a last count of 15 give 25.
						oOutOfCirculationHistory.setWeeksInUseThisIssue(
							((Integer) btrieveDataManager.getField("Total weeks count")).intValue() - 
							oOutOfCirculationHistory.getWeeksInUsePrevIssue());
						oOutOfCirculationHistory.setNormLifeTime(
							((Integer) btrieveDataManager.getField("Contract weeks")).intValue());
						// The file holds a single rest-value percentage, which is copied to the
						// theoretical, entered and to-be-charged percentages alike.
						int restPerc = 	((Integer) btrieveDataManager.getField("Rest value perc")).intValue();
						oOutOfCirculationHistory.setTheoreticalPercentage(restPerc);
						oOutOfCirculationHistory.setEnteredPercentage(restPerc);
						oOutOfCirculationHistory.setToBeChargePercentage(restPerc);
						if (ragReasonID > 0) {					
							oOutOfCirculationHistory.setRagReason(new RagReason(ragReasonID));
						}
						else {
							oOutOfCirculationHistory.setRagReason(null);
						}

						oOutOfCirculationHistory.setCustomer(new Customer(customerID));
						oOutOfCirculationHistory.setStatus(0);
						if (weareremploymentID > 0) {
							oOutOfCirculationHistory.setWearerEmployment( new WearerEmployment(weareremploymentID));
						}
						else {
							oOutOfCirculationHistory.setWearerEmployment(null);
						}
						oOutOfCirculationHistory.setDistributionPoint(new DistributionPoint(distributionpointID));
						oOutOfCirculationHistory.setProduct(new Product(product_id));
						oOutOfCirculationHistory.setSizeDefinition(new SizeDefinition(size_id));
						oOutOfCirculationHistory.setWorkstationCode("-");
						oOutOfCirculationHistory.setCustomerOwned(false);
						oOutOfCirculationHistory.setCustomerRelated(false);
						oOutOfCirculationHistory.setAmount(0);
						oOutOfCirculationHistory.setProcessBusinessUnit(processBU);
						// BUSINESSUNIT = INVOICEBUSINESSUNIT !
						oOutOfCirculationHistory.setForBusinessUnit(invoiceBU);
						try {
							// First check if record does exist
								if (	eConversionMgr.existOutOfCirculationHistory(tr, 
									oOutOfCirculationHistory.getOutOfCircDate(), 
									barcode, processBU.getID())) {
									logFile.addMessage(
										"Out of circulation history already exists" +
										" for year/week/ID code/distinct number " + year + "/" + week + "/" + 
										barcode + "/" + distinctNumber);
								}
								else {
									ipdOutOfCirculationHistory.create(tr, oOutOfCirculationHistory);
									itemsConverted++;
								}
								// Commits whenever the converted count is a multiple of 1000. This
								// also fires while the count is still 0, and again when a
								// duplicate or a failed insert leaves the count sitting on a
								// multiple such as 1000.
								if (itemsConverted % 1000 == 0) tr.commit();
						}
						catch(Exception e) {
				        	logFile.addMessage(e, "Failed to insert out of circulation history" +
				        		" year/week/customernumebr/departmentnumber/wearer/ID code/distinct number " + 
							    year + "/" + week + "/" + 
								customerNr + "/" + departmentNr + "/" + wearerNr + "/" +
								barcode + "/" + distinctNumber);
						}
			    	}
					catch(NullPointerException nue) {
						String msg = "NullPointer exception.";
						msg += "Line with primary key " +
							btrieveDataManager.getField("Primary key") + " not imported !";	
						ExceptionHandlerServer.handleWithLogOnly(nue, msg);
						logFile.addMessage(msg);
						faultyImport = false;
					}   
			    	// Read next record
			    	iStatusRecord = btrieveDataManager.readNextRecord();
					try {
				        inProgressBar.increment();
					}
					catch (RemoteException rex) {
			        	btrieveDataManager.closeFile();
			        	logFile.addMessage(rex, "Conversion was stopped by the user.");	        	
			        	logFile.setTableName("Out of circulation history");
			        	logFile.end(itemsConverted, itemsTotal);
			        	return;
					}
			    }
				// Commits the records converted since the last multiple of 1000.
				tr.commit();
		        btrieveDataManager.closeFile();
	        	logFile.end(itemsConverted, itemsTotal);
			}
			catch(Exception e) {
				e.printStackTrace();
				logFile.addMessage(e, "Conversion failed for Out of Circulation history table.");
				logFile.end();
				ConversionMgr.exitOnError = true;
				return;
			}		
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ConversionMgr.exitOnError = true;
        }
        finally {
            // Runs on every exit path, including the early returns above.
            TransactionManager.getInstance().releaseTransaction(tr);
        }
    }
}
