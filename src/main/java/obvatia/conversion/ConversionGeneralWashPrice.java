/*
 * Converts legacy Btrieve price tables into general wash and sales price lists through one shared
 * transaction. For each record in the header file it resets two reused GeneralPriceList objects,
 * one of price type 1 (wash) and one of type 4 (sales), and scans the lines file from that table's
 * key. For each line it reads the old price and modification date from the third file and looks up
 * the product. The line then becomes two price rows, current and old, in the sales list when the
 * product's type of merchandise is 3, otherwise in the wash list. Each list is then updated or
 * added, and after all headers the transaction is committed.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Has no instance state: the work runs in the static method, and the three data managers are
 * static fields so closeFiles can reach them from any exit path.
 */
public class ConversionGeneralWashPrice {
	
	/**
	 * Header reader: each record is one legacy price table, and its record count sets the progress
	 * bar's maximum.
	 */
	private static BtrieveDataManager dmFSB_PRH;
	/**
	 * Lines reader: it is repositioned by key for each header and read forward while the price
	 * table number still matches.
	 */
	private static BtrieveDataManager dmFSB_PRR;
	/**
	 * Linked reader, keyed by price table and article number, that supplies each line's old price
	 * and modification date.
	 */
	private static BtrieveDataManager dmE35;
	
	private static LogFile log = LogFile.getInstance();
	
	/**
	 * Calls closeFile on all three managers, so it is only called after all three constructors
	 * have succeeded; the constructor failure path returns without it.
	 */
	private static void closeFiles() {
		dmFSB_PRH.closeFile();
		dmFSB_PRR.closeFile();
		dmE35.closeFile();
	}
	
	
	/**
	 * Every early failure logs a message, ends the log, sets ConversionMgr.exitOnError and
	 * returns, closing the files once they have been constructed.
	 */
	public static void convertGeneralWashPriceFromBtrieve(IProgressBarListener progressBar) {
		
		Transaction trans = null;
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IPlantMgr plantMgr = ConversionMgr.getPlantMgr();
		EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();
		String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
		
		String buPrefix = ConversionMgr.getConversionSettings().getPriceListPrefix();
		
		int status;
		
		// The "List" counters count price list headers and the "Price" counters count price rows;
		// each source line adds two rows to a total, one for the current price and one for the old
		// price.
		int itemsConvertedList = 0, itemsConvertedPrice = 0;
		int itemsTotalList = 0, itemsTotalPrice = 0;

		int itemsSalesConvertedList = 0, itemsSalesConvertedPrice = 0;
		int itemsSalesTotalList = 0, itemsSalesTotalPrice = 0;		
		
		// Final decimal precision for stored prices, applied after each value has first been
		// rounded to 4 decimals.
		int convNoOfDecimals = ConversionMgr.getConversionSettings().getNumberOfDecimalsForPrice();
		
		try {
			log.start("General Wash & Sales Price Lists");
			
			String fileName=null;
			/**
			 * Transaction
			 */
			try {
				// This one transaction carries every lookup, find, update and add in the run and
				// is committed only at the end.
				trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
			}
			catch(Exception e) {
				log.addMessage(e, "Session could not be retrieved.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;						
			}
			
			/**
			 * Open data files
			 */
			try {
				// fileName is set before each constructor, so the catch below names the file whose
				// construction failed.
				fileName="fsb_prh.btr";
				dmFSB_PRH = new BtrieveDataManager( btrieveDictionartLoc, "Price table header", "fsb_prh.btr");
				fileName="fsb_prr.btr";
				dmFSB_PRR = new BtrieveDataManager( btrieveDictionartLoc, "Price table", "fsb_prr.btr");
				fileName="e35_aprr.xtr";
				dmE35 = new BtrieveDataManager( btrieveDictionartLoc, "Price Table 2", "e35_aprr.xtr");
			}
			catch (Exception e) {
				log.addMessage(e,new StringBuffer("Can not open ").append(fileName).append(".").toString());
				log.end();
				ConversionMgr.exitOnError = true;
				return;					
			}
			
			// All three managers exist by this point, so closeFiles can close all of them even
			// though only some were opened.
			status = dmFSB_PRH.openFile();
			if (status!=0) { 
				log.addMessage("Can not open file FSB_PRH.btr. Conversion was stopped.");
				log.end();
				closeFiles();
				ConversionMgr.exitOnError = true;
				return;
			}
			
			status = dmFSB_PRR.openFile();
			if (status!=0) { 
				log.addMessage("Can not open file FSB_PRR.btr. Conversion was stopped.");
				log.end();
				closeFiles();
				ConversionMgr.exitOnError = true;
				return;
			}
			
			status = dmE35.openFile();
			if (status!=0) { 
				log.addMessage("Can not open file E35_APRR.btr. Conversion was stopped.");
				log.end();
				closeFiles();
				ConversionMgr.exitOnError = true;
				return;
			}						
			
			try {
				// The maximum is the header record count, and the bar is incremented once at the
				// end of each pass of the outer loop.
				progressBar.setMaxValue(dmFSB_PRH.getNoRecords());
			}			
			catch (RemoteException e) {
				log.addMessage("Conversion was stopped.");
				log.end();
				closeFiles();
				ConversionMgr.exitOnError = true;
				return;				
			}
			
			long id = 0;
			String articleCode = null;
			String priceTableCode = null;
			String pkPRH = null;
			java.lang.Double articleNumber = null;
			// startDate comes from the linked record; startDateOld is derived from it as the same
			// day one year earlier, at midnight.
			Date startDate = null,
			     startDateOld = null;

			Calendar cal = Calendar.getInstance();
			
			double washPriceValue = 0,
			       washPriceValueOld = 0,
			       salesPriceValue = 0,
			       salesPriceValueOld =0;

			Product product = null;
			// Single instances carrying the ID of the "*" code row, shared by every price row the
			// run builds.
			SizeDefinition sizeDefinition = new SizeDefinition();
			FinishingMethod finishingMethod = new FinishingMethod();
			
			Currency currency = null;
			long productID = 0;			
			
			int typeOfMerchandise = 0;
			
			try {
				// The currency of the processing plant's country is set on both lists and is never
				// changed per header.
				long plantID = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();
				Plant plant = (Plant) plantMgr.getPlant(plantID);
				currency = plant.getCountry().getDefaultCurrency();
			}
			catch (Exception e) {
				log.addMessage(e, "Failed to get plant currency. Conversion was stopped.");
				log.end();
				closeFiles();
				ConversionMgr.exitOnError = true;
				return;	
			}
			
			try {
				id = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "*");
				sizeDefinition.setID(id);			
			}
			catch (Exception e) {
				log.addMessage(e, "Failed to find in SIZEDEFINITION table CODE *. Conversion was stopped.");
				log.end();
				closeFiles();
				ConversionMgr.exitOnError = true;
				return;				
			}
			
			try {
				id = helperMgr.getIDByCode(trans, "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", "*");
				finishingMethod.setID(id);			
			}
			catch (Exception e) {
				log.addMessage(e, "Failed to find in FINISHINGMETHOD table CODE *. Conversion was stopped.");
				log.end();
				closeFiles();
				ConversionMgr.exitOnError = true;
				return;				
			}			
			
			// A null setting becomes "" so equals can be called on it; a header whose trimmed key
			// equals this value is skipped entirely.
			String pwbPriceTable = ConversionMgr.getConversionSettings().getPWBPriceTable(); 
			if (pwbPriceTable == null) pwbPriceTable = "";

			// washPrice and salesPrice are reused for every header. Per header only the code,
			// description, ID and line list are reset, so any other field set here holds for all
			// headers.
			GeneralPriceList washPrice = new GeneralPriceList();
			GenericPrice gp = null;
			ArrayList washPriceList = new ArrayList();
			washPrice.setPriceLines(washPriceList);
			washPrice.setPriceType(1);
			washPrice.setActive(true);
			washPrice.setAutoPriceUpdate(true);
			washPrice.setPriceIndexCode("");
			washPrice.setCurrency(currency);
			
			GeneralPriceList salesPrice = new GeneralPriceList();
			ArrayList salesPriceList = new ArrayList();
			salesPrice.setPriceLines(salesPriceList);
			salesPrice.setPriceType(4);
			salesPrice.setActive(true);
			salesPrice.setAutoPriceUpdate(true);
			salesPrice.setPriceIndexCode("");
			salesPrice.setCurrency(currency);
			
			// Key 0 makes readFirstRecord and readNextRecord walk the headers in primary key order
			// until a nonzero status ends the loop.
			dmFSB_PRH.setKeyNumber(0);				
			status = dmFSB_PRH.readFirstRecord();				

			// When false, the current source line produces no price rows, but it has still been
			// counted in the totals.
			boolean bOk = true; // Create the row or not
			
			while (status == 0) {				
				try {			

					// This counts every header, including the skipped predefined table and headers
					// whose ID lookup fails.
					itemsTotalList++;
					bOk = true;
				
					/**
					 * Read data from the price table header
					 */	
					priceTableCode = ((String) dmFSB_PRH.getField("Primary key")).trim();
					
					/**
					 * Not to convert predefined price table	
					 */		
					if (priceTableCode.equals(pwbPriceTable)) {
						status = dmFSB_PRH.readNextRecord();
						continue;
					}
															
					// The code is the configured prefix followed by the table code passed through
					// ABSUtil.LeftPad with width 4 and '0'; the sales list gets the same code
					// below.
					washPrice.setCode(new StringBuffer(String.valueOf(buPrefix)).append(ABSUtil.LeftPad(priceTableCode, 4, '0')).toString());
					washPrice.setDescription((String)dmFSB_PRH.getField("Description"));
					washPriceList.clear();		
	
					// The lookup is by code and price type, so wash and sales lists share a code
					// but stay separate rows. An ExhaustedResultSetException means no list exists
					// yet, and -1 marks it for insert.
					try {
						id = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID",
								"CODE", washPrice.getCode(), "PRICETYPE", Integer.toString(washPrice.getPriceType()));
						
						washPrice.setID(id);
					}
					catch (ExhaustedResultSetException e) {
						washPrice.setID(-1);
					}
					catch (Exception e) {
						log.addMessage(e, new StringBuffer("Failed to get general wash price code ").
								append(priceTableCode).append(".").toString());
						status = dmFSB_PRH.readNextRecord();
						continue;
					}
	    		   
					salesPrice.setCode(new StringBuffer(String.valueOf(buPrefix)).append(ABSUtil.LeftPad(priceTableCode, 4, '0')).toString());
					salesPrice.setDescription((String)dmFSB_PRH.getField("Description"));
					salesPriceList.clear();		
	
					try {
						id = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID",
								"CODE", salesPrice.getCode(), "PRICETYPE", Integer.toString(salesPrice.getPriceType()));
						
						salesPrice.setID(id);
					}
					catch (ExhaustedResultSetException e) {
						salesPrice.setID(-1);
					}
					catch (Exception e) {
						log.addMessage(e, new StringBuffer("Failed to get general sales price code ").
								append(priceTableCode).append(".").toString());
						status = dmFSB_PRH.readNextRecord();
						continue;
					}
	    		   					
     				// The legacy key is left-padded with spaces to at least four characters, for
     				// example "7" becomes "   7". Six trailing spaces then make a 10-byte search
     				// key matching setKeySize(10).
     				pkPRH = priceTableCode;
					while (pkPRH.length()<4) pkPRH = " ".concat(pkPRH);
					
					/**
					 * Load only the wash prices linked to the current wash price table
					 */
					dmFSB_PRR.setKeyNumber(0);
					dmFSB_PRR.setKeySize(10);
					dmFSB_PRR.setKeyField("Primary key", pkPRH.concat("      "), 0);
					// This positions on the first line whose key is at or after the header's key,
					// which is the first line of this table when one exists.
					status = dmFSB_PRR.getGreaterOrEqual();
					
					while(status == 0) {																

						try {
							bOk = true;
							// The lines are in key order, so the first line belonging to another
							// table ends the scan for this header.
							if (!((Integer)(dmFSB_PRR.getField("Price table"))).toString().equals(priceTableCode)) { 
								break;
							}
								
							articleNumber = (java.lang.Double)dmFSB_PRR.getField("Article number"); 
							// The article number is stored as a Double, and its long value gives
							// the code, for example 1234.0 gives "1234".
							articleCode = String.valueOf(articleNumber.longValue());							
							washPriceValue = ((java.lang.Double) dmFSB_PRR.getField("Washprice")).doubleValue();

							// The key is 8 bytes, with the price table number at offset 0 and the
							// article number at offset 2.
							dmE35.setKeyNumber(0);				
							dmE35.setKeySize(8);
							dmE35.setKeyField("Price Table", new Integer(priceTableCode), 0);
							dmE35.setKeyField("Article Number", new Double(articleCode), 2);
							// A status of 0 is taken as the linked record for this line.
							if (dmE35.getGreaterOrEqual() == 0) {
								washPriceValueOld = ((java.lang.Double) dmE35.getField("Old Price")).doubleValue();
								startDate = new Date(((java.util.Date)(dmE35.getField("Modification Date"))).getTime());
								cal.setTime(startDate);
								// The date moves back one year with the same month and day at
								// 00:00:00. With Calendar's default lenient mode, a February 29
								// start rolls to March 1 in a non-leap year.
								cal.set(cal.get(Calendar.YEAR)-1, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
								startDateOld = new Date(cal.getTime().getTime());

								try {
									// The product is the non-model product whose legacy code is
									// the article code. Its type of merchandise then decides
									// whether the line's rows go to the wash list or the sales
									// list.
									productID = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID",
											"LEGACYPRODUCTCODE", articleCode, "MODEL", "N");								
									typeOfMerchandise = (int) helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID",
											"TYPEOFMERCHANDISE", new Long(productID));
								}
								catch (Exception e) {
									log.addMessage(e, new StringBuffer("Failed to find in PRODUCT table LEGACYPRODUCTCODE ").
											append(articleCode).append(" for wash price table ").append(priceTableCode).append(".").toString());	
									bOk=false;
								}
							}
							else {
								// With no linked record there is no old price or start date, so
								// the line is logged and produces no rows.
								bOk = false;
								log.addMessage(new StringBuffer(
								"Failed to find linked record in e53_aprr.xtr for general wash price list/article code ").
								append(washPrice.getCode()).append("/").append(articleCode).append(".").toString());
								
							}
							
							// The totals grow by two per line whether or not bOk holds, so the gap
							// between total and converted counts includes skipped lines.
							if (typeOfMerchandise != 3) {
								itemsTotalPrice+=2;
							}
							else {
								itemsSalesTotalPrice+=2;
							}
								
							if ( bOk) {
								
								if (typeOfMerchandise != 3) {
									// The value is rounded to 4 decimals first and then to
									// convNoOfDecimals when the price is set.
									washPriceValue = ABSUtil.round(washPriceValue,4);
									washPriceValueOld = ABSUtil.round(washPriceValueOld,4);
									
									GeneralWashPrice wash = new GeneralWashPrice();
									GeneralWashPrice washOld = new GeneralWashPrice();
															
									product = new Product(productID);								
					
									wash.setGeneralPriceList(washPrice);
									wash.setProduct(product);
									wash.setSizeDefinition(sizeDefinition);
									wash.setFinishingMethod(finishingMethod);
									
									wash.setPrice(ABSUtil.round(washPriceValue,convNoOfDecimals));
									wash.setStartDate(startDate);
									
								 	// 'X' is the starting flag. It becomes 'U' when a stored row
								 	// is found with a different price and 'I' when no stored row
								 	// exists, and it stays 'X' when the stored price matches.
								 	wash.setDbFlag('X');
								 	washPriceList.add(wash);				 	
								 	
								 	if (washPrice.getID() != -1) {
									 	wash.setGeneralPriceList(washPrice);
										try {	
											// A stored row is matched by list ID, start date,
											// product, size definition and finishing method, so
											// the current and old rows of one line are looked up
											// separately.
											gp = eMgr.findGeneralPrice(trans, 
													"GENERALWASHPRICE", washPrice.getID(), startDate, 
													productID, sizeDefinition.getID(), finishingMethod.getID(), 0, null);
											
											itemsConvertedPrice++;				
											wash.setID(gp.getID());
											// The doubles are compared exactly, so any difference
											// after rounding marks the row for update.
											if (wash.getPrice() != gp.getPrice()) {
												wash.setDbFlag('U');
											}				
										}
										catch (ExhaustedResultSetException e) {
											itemsConvertedPrice++;
											wash.setDbFlag('I');
										}
										catch (Exception e) {
											// On an unexpected lookup error the row is taken out
											// of the list, so it is not saved and not counted as
											// converted.
											washPriceList.remove(wash);
											log.addMessage(e, new StringBuffer("Fail to get wash price for price list code/article code ").
													append(priceTableCode).append("/").append(articleCode).toString());
										}
								 	}
								 	else {
										// A new list has no stored rows, so every row in it is an
										// insert.
										itemsConvertedPrice++;
										wash.setDbFlag('I');													 		
								 	}
								 	
									wash.setGeneralPriceList(washPrice);
	
									// The old-price row has the same product, size and finishing
									// as the current row, with the linked Old Price starting one
									// year earlier.
									washOld.setProduct(product);							
									washOld.setSizeDefinition(sizeDefinition);
									washOld.setFinishingMethod(finishingMethod);
									
									washOld.setPrice(ABSUtil.round(washPriceValueOld,convNoOfDecimals));
									washOld.setStartDate(startDateOld);
									
								 	washOld.setDbFlag('X');
								 	washPriceList.add(washOld);				 	
								 	
								 	if (washPrice.getID() != -1) {
									 	washOld.setGeneralPriceList(washPrice);
										try {	
											gp = eMgr.findGeneralPrice(trans, 
													"GENERALWASHPRICE", washPrice.getID(), startDateOld, 
													productID, sizeDefinition.getID(), finishingMethod.getID(), 0, null);
											
											itemsConvertedPrice++;				
											washOld.setID(gp.getID());
											if (washOld.getPrice() != gp.getPrice()) {
												washOld.setDbFlag('U');
											}				
										}
										catch (ExhaustedResultSetException e) {
											itemsConvertedPrice++;
											washOld.setDbFlag('I');
										}
										catch (Exception e) {
											washPriceList.remove(washOld);
											log.addMessage(e, new StringBuffer("Fail to get wash price for price list code/article code ").
													append(priceTableCode).append("/").append(articleCode).toString());
										}
								 	}
								 	else {
										itemsConvertedPrice++;
										washOld.setDbFlag('I');													 		
								 	}
	
								}else {
									// A sales line's prices are the line's own Washprice and
									// linked Old Price.
									salesPriceValue = ABSUtil.round(washPriceValue,4);
									salesPriceValueOld = ABSUtil.round(washPriceValueOld,4);
									
									// This branch mirrors the wash branch, but it looks up
									// GENERALSALESPRICE rows against the sales list ID and updates
									// the sales counters.
									GeneralWashPrice sales = new GeneralWashPrice();
									GeneralWashPrice salesOld = new GeneralWashPrice();
															
									product = new Product(productID);	
					
									sales.setGeneralPriceList(salesPrice);
									sales.setProduct(product);
									sales.setSizeDefinition(sizeDefinition);
									sales.setFinishingMethod(finishingMethod);
									
									sales.setPrice(ABSUtil.round(salesPriceValue,convNoOfDecimals));
									sales.setStartDate(startDate);
									
								 	sales.setDbFlag('X');
								 	salesPriceList.add(sales);				 	
								 	
								 	if (salesPrice.getID() != -1) {
								 		sales.setGeneralPriceList(salesPrice);
										try {	
											gp = eMgr.findGeneralPrice(trans, 
													"GENERALSALESPRICE", salesPrice.getID(), startDate, 
													productID, sizeDefinition.getID(), finishingMethod.getID(), 0, null);
											
											itemsSalesConvertedPrice++;				
											sales.setID(gp.getID());
											if (sales.getPrice() != gp.getPrice()) {
												sales.setDbFlag('U');
											}				
										}
										catch (ExhaustedResultSetException e) {
											itemsSalesConvertedPrice++;
											sales.setDbFlag('I');
										}
										catch (Exception e) {
											salesPriceList.remove(sales);
											log.addMessage(e, new StringBuffer("Fail to get sales price for price list code/article code ").
													append(priceTableCode).append("/").append(articleCode).toString());
										}
								 	}
								 	else {
								 		itemsSalesConvertedPrice++;
								 		sales.setDbFlag('I');													 		
								 	}
								 	
								 	sales.setGeneralPriceList(salesPrice);
	
								 	salesOld.setProduct(product);							
								 	salesOld.setSizeDefinition(sizeDefinition);
								 	salesOld.setFinishingMethod(finishingMethod);
									
								 	salesOld.setPrice(ABSUtil.round(salesPriceValueOld,convNoOfDecimals));
								 	salesOld.setStartDate(startDateOld);
									
								 	salesOld.setDbFlag('X');
								 	salesPriceList.add(salesOld);				 	
								 	
								 	if (salesPrice.getID() != -1) {
								 		salesOld.setGeneralPriceList(salesPrice);
										try {	
											gp = eMgr.findGeneralPrice(trans, 
													"GENERALSALESPRICE", salesPrice.getID(), startDateOld, 
													productID, sizeDefinition.getID(), finishingMethod.getID(), 0, null);
											
											itemsSalesConvertedPrice++;				
											salesOld.setID(gp.getID());
											if (salesOld.getPrice() != gp.getPrice()) {
												salesOld.setDbFlag('U');
											}				
										}
										catch (ExhaustedResultSetException e) {
											itemsSalesConvertedPrice++;
											salesOld.setDbFlag('I');
										}
										catch (Exception e) {
											salesPriceList.remove(salesOld);
											log.addMessage(e, new StringBuffer("Fail to get sales price for price list code/article code ").
													append(priceTableCode).append("/").append(articleCode).toString());
										}
								 	}
								 	else {
								 		itemsSalesConvertedPrice++;
								 		salesOld.setDbFlag('I');													 		
								 	}
								 		
								}
							}
						}
						catch (NullPointerException e) {
							// A null field in one line logs that line's key and goes on to the
							// next line rather than abandoning the header.
							String message = new StringBuffer(
									"NullPointer exception.Line with primary key ").
									append(dmFSB_PRR.getField("Primary key")).
									append(" not imported !").toString();
							ExceptionHandlerServer.handleWithLogOnly(e, message);
							log.addMessage(message);
						}

						// Advancing here, outside the try, means even a failed line moves the scan
						// forward.
						status = dmFSB_PRR.readNextRecord();

					}
					
					/** 
					 * Save general wash price list
					 */
					if (washPrice.getID() !=-1) {
						try {
							eMgr.updateGeneralPriceList(trans, washPrice);
							itemsConvertedList++;
						}
						catch (Exception e) {
							log.addMessage(e, new StringBuffer("Fail to update general wash price ").
									append(washPrice.getCode()).append(".").toString());
						}					
					}
					else {
						try {
							eMgr.addGeneralPriceList(trans, washPrice);
							itemsConvertedList++;
						}
						catch (Exception e) {
							log.addMessage(e, new StringBuffer("Fail to insert general wash price ").
									append(washPrice.getCode()).append(".").toString());
						}
					}
					
					/** 
					 * Save general sales price list
					 */
					itemsSalesTotalList++;

					if (salesPrice.getID() !=-1) {
						try {
							eMgr.updateGeneralPriceList(trans, salesPrice);
							itemsSalesConvertedList++;
						}
						catch (Exception e) {
							log.addMessage(e, new StringBuffer("Fail to update general sales price ").
									append(salesPrice.getCode()).append(".").toString());
						}					
					}
					else {
						try {
							eMgr.addGeneralPriceList(trans, salesPrice);
							itemsSalesConvertedList++;
						}
						catch (Exception e) {
							log.addMessage(e, new StringBuffer("Fail to insert general sales price ").
									append(salesPrice.getCode()).append(".").toString());
						}
					}
					
				}							
				catch (NullPointerException e) {
					// A null field at header level logs the header's key and moves on to the next
					// header.
					String message = new StringBuffer(
							"NullPointer exception.Line with primary key ").
							append(dmFSB_PRH.getField("Primary key")).
							append(" not imported !").toString();
					ExceptionHandlerServer.handleWithLogOnly(e, message);
					log.addMessage(message);
				}
				
				// The next header is read before the progress step, so a stop request leaves the
				// scan already advanced.
				status = dmFSB_PRH.readNextRecord();
				
				
				try {
					// A RemoteException from the bar is treated as a stop request. The four
					// counter summaries are logged and the files closed before returning, and the
					// finally block still commits the work done so far.
					progressBar.increment();
				}
				catch (RemoteException e) {
					log.addMessage(e, "Conversion was stopped by the user.");
					
					log.setTableName("GeneralWashPriceList - header");
					log.end(itemsConvertedList, itemsTotalList);
					
					log.setTableName("GeneralWashPriceList - lines");
					log.end(itemsConvertedPrice, itemsTotalPrice);
					
					log.setTableName("GeneralSalesPriceList - header");
					log.end(itemsSalesConvertedList, itemsSalesTotalList);

					log.setTableName("GeneralSalesPriceList - lines");
					log.end(itemsSalesConvertedPrice, itemsSalesTotalPrice);
					
					closeFiles();

					return;				
				}

			}
			// Commit comes before closing the files and writing the summaries, so every saved list
			// is in the database when the counts are logged.
			trans.commit();
			closeFiles();

			log.setTableName("GeneralWashPriceList - header");
			log.end(itemsConvertedList, itemsTotalList);
			
			log.setTableName("GeneralWashPriceList - lines");
			log.end(itemsConvertedPrice, itemsTotalPrice);
			
			log.setTableName("GeneralSalesPriceList - header");
			log.end(itemsSalesConvertedList, itemsSalesTotalList);
			
			log.setTableName("GeneralSalesPriceList - lines");
			log.end(itemsSalesConvertedPrice, itemsSalesTotalPrice);

		}
		catch(Exception e) {
			// Any other exception stops the whole run and rolls the transaction back, for example
			// the NumberFormatException from new Integer when a table code is not numeric.
			log.addMessage(e, "Conversion was stopped.");
			log.end();
			ConversionMgr.exitOnError = true;
			try {
				trans.rollback();
			}
			catch(Exception e1) {}
		}
		finally {
			// The finally block runs on every return path. Its commit and the rollback above
			// swallow their own exceptions.
			try {
				trans.commit();
			}
			catch(Exception e) {}
			// The transaction goes back to the TransactionManager on every path through the
			// method.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
	
	
}
