/*
 * Converts a Btrieve file of garments in circulation into status quo headers and their item rows,
 * written through persistence delegates in one transaction. Reading starts at a key built from the
 * configured start date. Records outside the customer number range are skipped. For the rest, the
 * customer, department, first distribution point, product and finishing method IDs are looked up,
 * with the first three cached while consecutive records repeat them. Items are grouped under one
 * header per year/week, and the transaction is committed every 1000 inserts and again at the end.
 * A failure on one record is logged and that record skipped, while setup failures set
 * ConversionMgr.exitOnError and return.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.garment.IPDSQItemInCirculation;
import obvatia.dal.garment.IPDStatusQuoHeader;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;

public class ConversionStatusQuo {

	/**
	 * A RemoteException from the progress bar is treated as a stop by the user: the file is
	 * closed, the log ended and the method returns without setting exitOnError.
	 */
	public static void convertStatusQuoFromBtrieve(IProgressBarListener progressBar) {
		LogFile log = null;
		IPDStatusQuoHeader pdStatusQuoHeader = null;
		IPDSQItemInCirculation pdSQItemInCirculation = null;
		IPDProductListPerCustomer pdProductListPerCustomer = null;
		Transaction trans = null;
		BtrieveDataManager dm = null;
		Date startdate;

		// These IDs carry over between records, and 0 means not resolved; later checks skip a
		// record while its ID is 0.
		long customerID = 0, departmentID = 0, dpointID = 0, productID = 0, finishingmethodID = 0;
		long customerNumber, totalCircInventory, rentedCircInventory, sizeStarID;
		// Starting at -1 makes the first record count as a new customer, unless its number is -1,
		// so the first lookup always runs for real numbers.
		long prevCustomerNumber = -1;
		int counter = 0, prevYear = 0, prevWeek = 0, prevDepartmentNumber = -1;
		int year, week, departmentNumber;

		String garmentCode;

		BusinessUnit processBU;
		BusinessUnit invoiceBU;

		StatusQuoHeader statusQuoHeader = null;

		SizeDefinition sd;

		int minCustomerNumber, maxCustomerNumber;
		
		// itemsTotal counts in-range records, whether or not they convert; itemsConverted counts
		// inserted item rows; both go to log.end.
		int itemsConverted = 0;
		int itemsTotal = 0;
		int status;
		
		int StartYear, StartWeek;
		String StartSearchKey;
		
		try {
			log = LogFile.getInstance();
			ICustomerMgr mgr = ConversionMgr.getCustomerMgr();
			pdStatusQuoHeader =
				(IPDStatusQuoHeader) PDProvider.getInstance().getPersistenceDelegate(IPDStatusQuoHeader.class, mgr.getSession());
			
			pdSQItemInCirculation =
				(IPDSQItemInCirculation) PDProvider.getInstance().getPersistenceDelegate(IPDSQItemInCirculation.class, mgr.getSession());
			
			pdProductListPerCustomer =
				(IPDProductListPerCustomer) PDProvider.getInstance().getPersistenceDelegate(IPDProductListPerCustomer.class, mgr.getSession());
			
			IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
			String dicLocation = ConversionMgr.getBtrieveDictionaryLoc();
			minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
			maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
			ConversionMgr.getConversionSettings().getGarmentCodePrefix();
			startdate = ConversionMgr.getConversionSettings().getStartDateStatusQuo();
			log.start("Status Quo");
			trans =
				TransactionManager.getInstance().getTransaction(mgr.getSession().getSysUserProfile().getObjectID());
			processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
			invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());

			try {
				// The size definition with code "*" is used for every item and for the finishing
				// method lookup, so without it nothing can convert and the method returns before
				// opening the file.
				sizeStarID = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "*");
			}
			 catch (Exception e) {
			 	log.addMessage(e,"Failed to find in table SizeDefinition CODE '*'.");
			 	ConversionMgr.exitOnError = true;
				return;
			}
			sd = new SizeDefinition(sizeStarID);
			dm = null;
			try {
				dm = new BtrieveDataManager(dicLocation, "Garm in circulation", "b56_sqak.btr");
			}
			 catch (Exception e) {
			 	log.addMessage(e,"Conversion failed for Status Quo table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			// A nonzero Btrieve status means the open failed; the log is ended with a total of 1
			// and conversion aborts.
			status = dm.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("b56_sqak.btr", status);
				log.end(itemsConverted, 1);
				ConversionMgr.exitOnError = true;
				return;
			}
			try {
				progressBar.setMaxValue(dm.getNoRecords());
				progressBar.setValue(0);
			}
			 catch (RemoteException e) {
				log.addMessage("Conversion stopped.");
				dm.closeFile();
				log.end(itemsConverted, itemsTotal);
				return;
			}
			counter = 0;
			dm.setKeyNumber(0);
			prevYear = 0;
			prevWeek = 0;
			//all records with a key greater than or equal to the start date must be converted

			StartYear = 1900;
			StartWeek = 0;

			if (startdate != null) {
				
				StartYear = ABSUtil.getYearNumberOfWeek(startdate);
				StartWeek = ABSUtil.getWeekNumber(startdate);
			
			}
			
			// The search key is the year followed by the week padded to two characters, so week 7
			// of year Y becomes Y followed by " 7".
			StartSearchKey = String.valueOf(StartYear) + ABSUtil.LeftPad(String.valueOf(StartWeek), 2, ' ');

			dm.setKeyField("Primary_Key",
						 StartSearchKey + "               ",0 
			);

			// Positions on the first record whose key is greater than or equal to the start key; a
			// nonzero status leaves the loop without reading anything.
			status = dm.getGreaterOrEqual();
			boolean timeToReadNextLine; //if true the current record is skipped and the next one is read.

			// False at first because getGreaterOrEqual already loaded a record. Every continue
			// skips the read at the bottom of the loop, so each continue sets this flag to make
			// the next pass read first; without it the same record would loop forever.
			timeToReadNextLine=false;
			
				while (status == 0) {
					try {
						if (timeToReadNextLine) {
							status = dm.readNextRecord();
							if (status != 0) {
								break;
							}
							try {
								progressBar.increment();
							}
							 catch (RemoteException e) {
								dm.closeFile();
								log.addMessage(e,"Conversion was stopped by the user.");
								log.setTableName("Status quo");
								log.end(itemsConverted, itemsTotal);
								return;
							}
						}
							customerNumber = ((Double) dm.getField("Customer number")).longValue();

							boolean sameCustomer = true;
							// A new customer number clears customerID, so the customer lookup runs
							// once per run of consecutive records for that customer.
							if (customerNumber != prevCustomerNumber) {
								prevCustomerNumber = customerNumber;
								customerID = 0;
								sameCustomer = false;
							}
							//customers outside the configured number range are skipped
							if (customerNumber < minCustomerNumber || customerNumber > maxCustomerNumber) {
								timeToReadNextLine=true;
								continue;
							}
							timeToReadNextLine=false;
							
							itemsTotal = itemsTotal +1;

							year = ((Integer) dm.getField("Year")).intValue();
							week = ((Integer) dm.getField("Week")).intValue();

							// If this lookup throws, customerID stays 0 and later records of the
							// same customer are rejected by the check below without querying
							// again.
							if (!sameCustomer) {
								try {
									customerID =
										helperMgr.getIDByCode(
											trans,
											"CUSTOMER",
											"CUSTOMERNUMBER",
											"CUSTOMER_ID",
											new Long(customerNumber));
								}
								 catch (Exception e) {
									log.addMessage(e,"Failed to find customer with number " + customerNumber);
									timeToReadNextLine=true;
									continue;
								}
							}
								
							if (customerID == 0) {
								log.addMessage("Failed to find customer with number " + customerNumber);
								timeToReadNextLine=true;
								continue;
							}
							departmentNumber = ((Integer) dm.getField("Department number")).intValue();

							boolean sameDepartment = true;
							// The department cache is also cleared on a new customer, because the
							// same department number under another customer is a different
							// department.
							if (!sameCustomer
								|| departmentNumber != prevDepartmentNumber) {
								prevDepartmentNumber = departmentNumber;
								departmentID = 0;
								dpointID = 0;
								sameDepartment = false;
							}

							if (!sameDepartment) {
								try {
									departmentID =
										helperMgr.getIDByCode(
											trans,
											"DEPARTMENT",
											"DEPARTMENT_ID",
											"DEPARTMENTNUMBER",
											new Integer(departmentNumber),
											"CUSTOMER_ID",
											new Long(customerID));
								}
								 catch (Exception e) {
									log.addMessage(e,
										"Failed to find department with number/customer "
											+ departmentNumber
											+ "/"
											+ customerNumber);
									timeToReadNextLine=true;
									continue;
								}

								try {
									// Only the first distribution point found for the department
									// is used for its items.
									dpointID =
										helperMgr.getFirstID(
											trans,
											"DISTRIBUTIONPOINT",
											"DISTRIBUTIONPOINT_ID",
											"DEPARTMENT_ID",
											new Long(departmentID));
								}
								 catch (Exception e) {
									log.addMessage(e,
										"Failed to find first distributionpoint of department/customer "
											+ departmentNumber
											+ "/"
											+ customerNumber);
									timeToReadNextLine=true;
									continue;
								}
							}

							if (departmentID == 0) {
								log.addMessage(
									"Failed to find department with number/customer "
										+ departmentNumber
										+ "/"
										+ customerNumber);
								timeToReadNextLine=true;
								continue;
							}

							if ( dpointID == 0) {
								log.addMessage(
									"Failed to find first distributionpoint of department/customer "
										+ departmentNumber
										+ "/"
										+ customerNumber);
								timeToReadNextLine=true;
								continue;
							}

							garmentCode = ((String) dm.getField("Garment code"));

							// The product is looked up for every record, not cached, by legacy
							// code among rows with MODEL "Y".
							productID = 0;
							try {
								productID =
									helperMgr.getIDByCode(
										trans,
										"PRODUCT",
										"PRODUCT_ID",
										"LEGACYPRODUCTCODE",
										garmentCode,
										"MODEL",
										"Y");
								finishingmethodID = 0;
								
							}
							 catch (Exception e) {
								log.addMessage(e,"Failed to find product with code " + garmentCode);
								timeToReadNextLine=true;
								continue;
							}
							
							try {
								// The finishing method comes from the customer's product list
								// entry for this product and the "*" size.
								finishingmethodID =
									pdProductListPerCustomer.getPLPCFinishingMethod(trans,customerID,productID,sizeStarID);
							}
							 catch (Exception e) {
								log.addMessage(e,"Failed to find finishingmethod int productlistpercustomer for customer/product/size " + customerNumber + "/" + garmentCode + "/*");
								timeToReadNextLine=true;
								continue;
							}
							if (finishingmethodID == 0) {
								log.addMessage("Failed to find finishingmethod int productlistpercustomer for customer/product/size " + customerNumber + "/" + garmentCode + "/*");
								timeToReadNextLine=true;
								continue;
							}

							// Total circulation is employed plus unemployed pieces, e.g. 12.0 and
							// 3.0 give 15. longValue drops any fraction.
							totalCircInventory = ((Double) dm.getField("Employed_w_pieces")).longValue();
							totalCircInventory = totalCircInventory + ((Double) dm.getField("Unemployed_w_pieces")).longValue();
							rentedCircInventory = ((Double) dm.getField("To be charged")).longValue();
							//a new header is started for every year/week
							if (prevYear != year || prevWeek != week) {
								prevYear = year;
								prevWeek = week;
								statusQuoHeader = new StatusQuoHeader();
								// ID 0 marks the header as not yet stored; it is created only when
								// its first item is inserted, so a year/week whose records are all
								// skipped gets no header.
								statusQuoHeader.setID(0);
								statusQuoHeader.setProcessBusinessUnit(processBU);
								statusQuoHeader.setInvoiceBusinessUnit(invoiceBU);
								// The header date is ABS day 7 of the year/week, converted to a
								// Java day of week.
								statusQuoHeader.setStatusQuoDate(
									ABSUtil.getDateFromYearWeekDay(
										year,
										week,
										ABSUtil.fromABSToJavaDayOfWeek(7)));
								statusQuoHeader.setStatusQuoType(1);
								statusQuoHeader.setTotalQuantity(0);
								statusQuoHeader.setYear(year);
								statusQuoHeader.setWeek(week);
								ABSUtil.getMonthNumberOfWeek(statusQuoHeader.getStatusQuoDate());

							}

							SQItemInCirculation sqic = new SQItemInCirculation();
							sqic.setCustomer(new Customer(customerID));
							sqic.setDepartment(new Department(departmentID));
							sqic.setDistributionPoint(new DistributionPoint(dpointID));
							sqic.setWearerEmployment(null);
							sqic.setProduct(new Product(productID));
							sqic.setSizeDefinition(sd);
							sqic.setFinishingMethod(new FinishingMethod(finishingmethodID));
							sqic.setMaxInv(0);
							sqic.setTotalCircInv(totalCircInventory);
							sqic.setQtyRentedPerPiece(rentedCircInventory);
						
						try {
							// If creating the header fails, its ID stays 0 and the next item of
							// the same year/week tries again.
							if (statusQuoHeader.getID() == 0) {
								
								statusQuoHeader.setID(pdStatusQuoHeader.create(trans, statusQuoHeader, false));
									}
							sqic.setStatusQuoHeader(statusQuoHeader);
							pdSQItemInCirculation.create(trans, sqic);
							itemsConverted = itemsConverted +1;
							// Intermediate commits at 1000, 2000 and so on keep the transaction
							// small; rows after the last multiple are committed after the loop.
							if (itemsConverted %1000 == 0) {
								trans.commit();
								}
							}
							 catch (Exception e) {

								// A failed insert is logged and counted in itemsTotal only;
								// control falls through to the normal read below.
								log.addMessage(e,"Failed to insert status quo year/week/customernumebr/departmentnumber/product/size "+ year +"/" +week+ "/"+ customerNumber+ "/"+ departmentNumber+ "/"+ garmentCode+ "/*");
																
							}
							
						}
						 catch (NullPointerException e) {
							String s;
							s = "Nullpointer exception.";
							s = s + "Line with primary key " + dm.getField("Primary_Key") + " not imported !";
							ExceptionHandlerServer.handleWithLogOnly(e, s);
							log.addMessage(s);
							timeToReadNextLine=false;
						}
						// Normal advance after a record is handled; a nonzero status ends the
						// loop.
						status = dm.readNextRecord();
						
						try {
							progressBar.increment();
						}
						catch (RemoteException ee) {
							dm.closeFile();
							log.addMessage(ee,"Conversion was stopped by the user.");
							log.setTableName("Status Quo");
							log.end(itemsConverted, itemsTotal);
							return;
						}
				}
				trans.commit();
				dm.closeFile();
				log.end(itemsConverted, itemsTotal);
		}
		 catch (Exception e) {
			// Any other exception aborts the whole conversion; log is null only if
			// LogFile.getInstance itself failed.
			e.printStackTrace();
			ConversionMgr.exitOnError = true;
			if (log != null) {
				log.addMessage(e,"Conversion failed for Status Quo table.");
				log.end();
			}
			}
			finally{
			// Runs on every path, including the early returns above, so the transaction taken from
			// TransactionManager is handed back.
			TransactionManager.getInstance().releaseTransaction(trans);
		}

	}
}
