/*
 * Copies customer repair prices from the Btrieve file b06_repr.btr into the CUSTOMERREPAIRPRICE
 * table, for customers whose numbers fall in the configured range. Records are read in primary-key
 * order, starting at the smallest key for the minimum customer number and stopping once a customer
 * number passes the maximum or a read fails. The first record of each run of one customer creates
 * or updates that customer's repair-type price list. Each record then creates or updates one
 * repair price for its customer, its repair type and a fixed start date. Every write is committed
 * or rolled back on its own, and failures are logged while the run goes on with the next record.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRepairPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.scan.RepairType;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomerRepairPrice;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;

public class ConversionCustomerRepairPrice {
	/**
	 * Filled on first use by the conditional expressions in the method body and reused afterwards,
	 * so each class is looked up by name at most once while it stays set.
	 */
	static java.lang.Class classIPDPriceListPerCustomer;
	static java.lang.Class classIPDCustomerRepairPrice;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lookup can sit inside an expression.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
	
	public static void convertCustomerRepairPriceFromBtrieve(IProgressBarListener progressBar) {
		LogFile log = LogFile.getInstance();

		BtrieveDataManager dmB06;
		int status;
		int convNoOfDecimals;
		Transaction trans = null;

		String primaryKey;
		long customerNumber, oldCustomerNumber, newCustomerNumber, customerID,
			priceListID, repairTypeID;
		double unitPrice, repairPrice;
		String repairTypeCode;
		String btrieveDictionartLoc;
		int minCustomerNumber, maxCustomerNumber;
		Calendar cal;
		Date startDate, endDate;
		boolean emptyTable;
		long id;
		CustomerRepairPrice customerRepairPrice;
		PriceListPerCustomer priceListPerCustomer;

		int itemsConverted = 0;
		int itemsTotal = 0;

    	IPDCustomerRepairPrice pdCustomerRepairPrice;
 	   	IPDPriceListPerCustomer pdPriceListPerCustomer;
 	   	IHelperMgr helperMgr;


		try {
			helperMgr = ConversionMgr.getHelperMgr();
			ConversionMgr.getCustomerMgr();

			pdCustomerRepairPrice = (IPDCustomerRepairPrice) PDProvider.getInstance().getPersistenceDelegate( classIPDCustomerRepairPrice != null ? classIPDCustomerRepairPrice : (classIPDCustomerRepairPrice = classForName("obvatia.dal.customer.IPDCustomerRepairPrice")) , helperMgr.getSession());
			pdPriceListPerCustomer = (IPDPriceListPerCustomer) PDProvider.getInstance().getPersistenceDelegate( classIPDPriceListPerCustomer != null ? classIPDPriceListPerCustomer : (classIPDPriceListPerCustomer = classForName("obvatia.dal.customer.IPDPriceListPerCustomer")) , helperMgr.getSession());
			ConversionMgr.getEnhancedConversionMgr();
			btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
			minCustomerNumber = ConversionMgr.getConversionSettings()
				.getMinCustomerNumber();
			maxCustomerNumber = ConversionMgr.getConversionSettings()
				.getMaxCustomerNumber();
			// A maximum of 0 is read as "no upper bound". 999999 is the largest number that fits
			// the six-character customer part of the key.
			if (maxCustomerNumber == 0)
				maxCustomerNumber = 999999;
			convNoOfDecimals = ConversionMgr.getConversionSettings()
				.getNumberOfDecimalsForPrice();

			log.start("Customer Repair Price");

			// All lookups and writes below share this one transaction, which is obtained for the
			// session user. The return still runs the outer finally block, which closes the log
			// and releases the transaction.
			try {
				trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
			} catch (Exception ex) {
				log.addMessage(ex, "Session could not be retrieved.");
				ConversionMgr.exitOnError = true;
				return;
			}


			try {
				dmB06 = new BtrieveDataManager(btrieveDictionartLoc, "Repair price p cust", "b06_repr.btr");
			} catch (Exception ex) {
				log.addMessage(ex, "Can not opent b06_repr.btr.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			status = dmB06.openFile();

			if (status != 0) {
				log.addMessage("Conversion was stopped.");
				log.end();
				dmB06.closeFile();
				ConversionMgr.exitOnError = true;
				return;
			}

			try {
				// The record count becomes the progress bar's maximum, and each record read below
				// advances the bar by one step.
				progressBar.setMaxValue(dmB06.getNoRecords());
			} catch (RemoteException ex) {
				dmB06.closeFile();
				log.addMessage("Conversion was stopped.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			
   			try {
	 			// If the table has no rows, or the check throws, the per-record lookup for an
	 			// existing price is skipped and every price is inserted.
	 			if (helperMgr.getFirstID("CUSTOMERREPAIRPRICE", "CUSTOMERREPAIRPRICE_ID") > 0) {
	 				emptyTable = false;
	 			}
	 			else {
	 				emptyTable = true;
	 			}
	 		}
	 		catch (Exception ex) {
	 			emptyTable = true;
	 		}

			newCustomerNumber = 0;
			oldCustomerNumber = 0;
			cal = Calendar.getInstance();
			// Every price list and repair price written in this run gets this one start date, and
			// the maximum ABS date as its end date.
			cal.set(2001, 0, 1, 0, 0, 0);

			// Key 0 is eight characters: the customer number padded to six characters, then " 0".
			// For example, a minimum of 42 becomes "42" padded to six characters followed by " 0",
			// and getGreaterOrEqual then lands on the first record at or after that key.
			dmB06.setKeyNumber(0);
			dmB06.setKeySize(8);
			primaryKey = "";
			customerNumber = -1;
				primaryKey = new Integer(minCustomerNumber).toString()
					.trim();
				primaryKey = ABSUtil.LeftPad(primaryKey, 6);
				primaryKey += " 0";
				dmB06.setKeyField("Primary key", primaryKey, 0);
	
				status = dmB06.getGreaterOrEqual();
				if (status == 0) {
					customerNumber = ((Double) dmB06.getField("Customer number"))
						.longValue();
				}

			primaryKey = "";

			// Stopping on the customer number works only because key order sorts records by
			// customer number. A nonzero status means end of file or a read error.
			while (status == 0 && customerNumber <= maxCustomerNumber) {
				try {
					itemsTotal++;
					primaryKey = (String) dmB06.getField("Primary key");
					repairTypeCode = ((Integer) dmB06.getField("Repair code")).toString();
					unitPrice = ((Double) dmB06.getField("Unit price")).doubleValue();
					repairPrice = ((Double) dmB06.getField("Repair price")).doubleValue();

					startDate = new java.sql.Date(cal.getTime().getTime());
					endDate = ABSUtil.getABSMaxDate();
					customerID = -1;
					try {
						customerID = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", String.valueOf(customerNumber));
					}
					catch (Exception ex) {
						log.addMessage(ex, "Failed to find in CUSTOMER table CUSTOMERNUMBER "+customerNumber+".");
					}
					if (customerID != -1) {
						// oldCustomerNumber starts at 0, so the first record of each customer
						// handles the price list, and later records of the same customer skip it.
						if (oldCustomerNumber != customerNumber) {
							oldCustomerNumber = customerNumber;
							priceListID = 0;
							try {
								// Looks for the customer's price list with price type 6 and
								// priority 1. An ExhaustedResultSetException means there is none,
								// which leaves priceListID at 0 and leads to an insert.
								priceListID = helperMgr.getIDByCode(trans, "PRICELISTPERCUSTOMER", "PRICELISTPERCUSTOMER_ID", "CUSTOMER_ID", String.valueOf(customerID), "PRICETYPE", String.valueOf(6), "PRIORITY", "1");
							}
							catch (ExhaustedResultSetException erse) {
								priceListID = 0;
							}
							catch (Exception ex) {
								// Any other lookup error skips the record. The record must be
								// advanced and the progress bar stepped here, because continue
								// jumps past the same steps at the bottom of the loop.
								// oldCustomerNumber is already set, so the customer's next records
								// do not retry the price list.
								log.addMessage(ex, "Failed to find price list per customer with Customer: "+customerNumber+", priority: 1, pricetype: Repair Price Type ");
								try {
									progressBar.increment();
								} 
								catch (RemoteException ex1) {
									dmB06.closeFile();
									log.addMessage(ex1,
										"Conversion was stopped by the user.");
									log.end(itemsConverted, itemsTotal);
									return;
								}
								status = dmB06.readNextRecord();
								if (status == 0) {
									customerNumber = ((Double) dmB06.getField("Customer number"))
										.longValue();
								}
								continue;
							}
							priceListPerCustomer = new PriceListPerCustomer();
							priceListPerCustomer.fillDefaultValues();
							priceListPerCustomer.setCustomer(new Customer(customerID));
							priceListPerCustomer.setGeneralPriceList(null);
							priceListPerCustomer.setDateActive(startDate);
							priceListPerCustomer.setDateInactive(endDate);
							priceListPerCustomer.setPriority((short)1);
							priceListPerCustomer.setPriceType((short)6);
							// With a found ID the price list is overwritten with the default
							// values set above. Otherwise a new one is created.
							if (priceListID > 0) {
								try {
									priceListPerCustomer.setID(priceListID);
									pdPriceListPerCustomer.store(trans, priceListPerCustomer);
									trans.commit();
								}
								catch (Exception ex) {
									trans.rollback();
									log.addMessage(ex, "Failed to update Price List Per Customer "+priceListPerCustomer.toString()+".");
								}
							}
							else {
								try {
									pdPriceListPerCustomer.create(trans, priceListPerCustomer);
									trans.commit();
								}
								catch (Exception ex) {
									trans.rollback();
									log.addMessage(ex, "Failed to insert Price List Per Customer "+priceListPerCustomer.toString()+".");
								}
						
							}
						}

						repairTypeID = -1;
						try {
							// With an empty prefix the raw repair code is looked up. Otherwise the
							// code is zero-padded to four digits after the prefix, so prefix "R"
							// and code 7 give "R0007".
							repairTypeID = helperMgr.getIDByCode(trans, "REPAIRTYPE", "CODE", "REPAIRTYPE_ID", ConversionMgr.getConversionSettings().getRepairTypePrefix().equals("") ? repairTypeCode : ConversionMgr.getConversionSettings().getRepairTypePrefix()+ABSUtil.LeftPad(repairTypeCode, 4, '0'));
						}
						catch (Exception ex) {
							log.addMessage(ex, "Failed to find in REPAIRTYPE table repair type with CODE "+repairTypeCode+".");
						}
						if (repairTypeID != -1) {
							id = 0;
							// An existing price is matched by customer, repair type and the fixed
							// start date, so running the conversion again updates earlier rows
							// instead of adding new ones.
							if (!emptyTable) {
								try {
									id = helperMgr.getIDByCode(trans, "CUSTOMERREPAIRPRICE", "CUSTOMERREPAIRPRICE_ID", "CUSTOMER_ID", new Long(customerID), "REPAIRTYPE_ID", new Long(repairTypeID), "STARTDATE", startDate);
								}
								catch (ExhaustedResultSetException erse) {
									id = 0;
								}
								catch (Exception ex) {
									log.addMessage(ex, "Failed to find customer repair price with Customer "+customerNumber+", Repair Type "+repairTypeCode+"");
									try {
										progressBar.increment();
									} 
									catch (RemoteException ex1) {
										dmB06.closeFile();
										log.addMessage(ex1,
											"Conversion was stopped by the user.");
										log.end(itemsConverted, itemsTotal);
										return;
									}
									status = dmB06.readNextRecord();
									if (status == 0) {
										customerNumber = ((Double) dmB06.getField("Customer number"))
											.longValue();
									}
									continue;
								}
							}
							customerRepairPrice = new CustomerRepairPrice();
							customerRepairPrice.setCustomer(new Customer(customerID));
							customerRepairPrice.setRepairType(new RepairType(repairTypeID));
							// Btrieve's repair price becomes the price and its unit price becomes
							// the price per minute, both rounded to the configured number of
							// decimals.
							customerRepairPrice.setPrice(ABSUtil.round(repairPrice, convNoOfDecimals));
							customerRepairPrice.setPricePerMinute(ABSUtil.round(unitPrice, convNoOfDecimals));
							customerRepairPrice.setStartDate(startDate);
							// itemsConverted counts only commits that succeed, while itemsTotal
							// counts every record read.
							if (id <= 0) {
								try {
									pdCustomerRepairPrice.create(trans, customerRepairPrice);
									trans.commit();
									itemsConverted++;
								}
								catch (Exception ex) {
									trans.rollback();
									log.addMessage(ex, "Failed to insert Customer Repair Price "+customerRepairPrice.toString()+".");
								}
							}
							else {
								try {
									customerRepairPrice.setID(id);
									pdCustomerRepairPrice.store(trans, customerRepairPrice);
									trans.commit();
									itemsConverted++;
								}
								catch (Exception ex) {
									trans.rollback();
									log.addMessage(ex, "Failed to update Customer Repair Price "+customerRepairPrice.toString()+".");
								}
							}
						}
					}
				} catch (NullPointerException ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex,"Line with primary key " +primaryKey + " not imported!");
					log.addMessage("Null pointer exception. Line with primary key " +primaryKey + " not imported!");
				}

				// customerNumber changes only after a successful read, and a failed read ends the
				// loop through the status check.
				status = dmB06.readNextRecord();
				if (status == 0) {
					customerNumber = ((Double) dmB06.getField("Customer number")).longValue();
				}
				try {
					progressBar.increment();
				} 
				catch (RemoteException ex) {
					log.addMessage(ex,
						"Conversion was stopped by the user.");
					log.setTableName("CustomerRepairPrice");
					log.end(itemsConverted, itemsTotal);
					dmB06.closeFile();
					return;
				}
			}
			dmB06.closeFile();
		} catch (Exception ex) {
			ex.printStackTrace();
			log.addMessage(ex, "Conversion failed for CustomerRepairPrice table.");
		} finally {
			log.end(itemsConverted, itemsTotal);
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

}
