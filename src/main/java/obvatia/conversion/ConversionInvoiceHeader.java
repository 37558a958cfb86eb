/*
 * Copies invoice headers from a Btrieve file into the INVOICEHEADER table, committing each
 * inserted record on its own. Setup runs first: the settled status ID, the session and
 * transaction, the prepared lookup statements, the persistence delegate and the opened file. Each
 * record is then checked for customer number range, non-zero invoice number, invoice date, debtor
 * billing data and an existing invoice number. A record that passes becomes an InvoiceHeader whose
 * frequency and period dates come from its year, week and month fields. The progress bar advances
 * once per record read, and a RemoteException from it stops the run.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;

public class ConversionInvoiceHeader 
{
	/**
	 * Cached IPDInvoiceHeader class object, filled lazily on first use when the persistence
	 * delegate is requested and reused after that.
	 */
	static Class ipdInvoiceHeaderClass;
	
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
	 * so callers need no catch block.
	 */
	static Class loadClass(String className) 
	{
		try
		{
			return java.lang.Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw(new NoClassDefFoundError(e.getMessage()));
		}
	}

	
	
public static void convertInvoiceHeaderFromBtrieve (IProgressBarListener progressBar)
{

	IHelperMgr helperMgrBean = ConversionMgr.getHelperMgr();
	IPlantMgr plantMgrBean = ConversionMgr.getPlantMgr();
	String btrieveLocation = ConversionMgr.getBtrieveDictionaryLoc();
	ConversionMgr.getConversionSettings();
	ConversionMgr.getLanguage1();
	// A null start date disables the date filter, and reading then begins at the file's first
	// record.
	Date minInvDate = ConversionMgr.getConversionSettings().getStartDateInvoice();
	int minCustNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
	int maxCustNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
	BtrieveDataManager dmInvoiceHeader;
	String spKey;
	int status;
	long customerID, invoiceHeaderID;
	long statusID;
	Status settledIHStatus;
	Date invoiceDate = null;
	long lInvNumber;
	Debtor sysDebtor = null;
	Customer sysCustomer = null;
	Session session = null;
	IPDInvoiceHeader pdInvoiceHeader;
	InvoiceHeader invoiceHeader;
	int recordsTotal =0, recordsInserted = 0;
	boolean invHeaderEmpty = false;
	boolean skipRecord = false;
	LogFile cLog = LogFile.getInstance() ;
	Transaction trans = null;
	double tempDblDate;
	EnhancedConversionMgr pdEnhConvMgr =null; 
	cLog.start ("InvoiceHeader");
	
	try 
	{
		// If the data manager cannot be built, the run ends with exitOnError set; there is no open
		// file to close yet.
		dmInvoiceHeader = new BtrieveDataManager(btrieveLocation, "Invoice Header", "b58_fckp.btr");
	}
	catch (Exception btrieveEx)
	{
		cLog.addMessage (btrieveEx,"Conversion failed for INVOICEHEADER table.");
		cLog.end ();
		ConversionMgr.exitOnError = true;
		return;
	}

	try 
	{
		//Get the Status settled for Invoice Headers
			statusID = -1;
			try {
				// Looks up the status with code "2" and type "IN"; any exception is treated like a
				// missing row and leaves -1.
				statusID =
					helperMgrBean.getIDByCode(
						"STATUS",
						"STATUS_ID",
					"CODE",
					"2",
							"STATUSTYPE",
							"IN");
			} catch (Exception npe) {
				statusID = -1;
			}
		if (statusID == -1) {
			cLog.addMessage("Conversion failed for INVOICEHEADER table. Status SETTLED for invoice header not defined!");
			cLog.end();
			ConversionMgr.exitOnError = true;
			return;
		}

		settledIHStatus = new Status(statusID);

		try
		{			
			// A failure here returns with exitOnError set; the finally block still runs, with
			// trans possibly null.
			session = plantMgrBean.getSession ();
			trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
		}
		catch(Exception excEx)
		{
			cLog.addMessage (excEx,"Session could not be retrieved.");
			ConversionMgr.exitOnError = true;
			return;
		}
		
	   pdEnhConvMgr = EnhancedConversionMgr.getInstance(session); 
	   // Prepares the statements used later by getDebtorInfoForIH, getCustomerInfoForIH and
	   // updateCuttOffDate; the finally block closes them.
	   pdEnhConvMgr.prepareIHStatements(trans);
		
		
		pdInvoiceHeader = (IPDInvoiceHeader) PDProvider.getInstance().getPersistenceDelegate((ipdInvoiceHeaderClass == null) ? (ipdInvoiceHeaderClass = loadClass( "obvatia.dal.billing.IPDInvoiceHeader")) : ipdInvoiceHeaderClass, session);
		
		//Opens the invoice header btrieve file
		dmInvoiceHeader.setKeyNumber(0);
		// A non-zero result is a Btrieve error code; it is logged and the run stops before any
		// record is read.
		status = dmInvoiceHeader.openFile();
				
		if (status != 0)
		{
				cLog.addMessageUnableToOpen ("b58_fckp.btr", status);
			cLog.addMessage ("Conversion was stopped.");
				cLog.end ();
				ConversionMgr.exitOnError = true;
				return;
		}
			
		try
		{
			// The maximum is the file's record count, which matches one increment per record read,
			// skipped records included.
			progressBar.setMaxValue(dmInvoiceHeader.getNoRecords());

		}
		catch (RemoteException e)
		{
			cLog.addMessage ("Conversion was stopped.");
			cLog.end();
			dmInvoiceHeader.closeFile();
			return;
		}

		//verifies if INVOICEHEADER table is empty, so existing invoices need not be looked up
		try
		{
			// A first ID of zero or less means the table is empty; a lookup failure is also
			// treated as empty, so the per-record duplicate check is skipped. The flag is computed
			// once and is not updated by inserts made during this run.
			invHeaderEmpty = helperMgrBean.getFirstID(trans, "INVOICEHEADER","INVOICEHEADER_ID")<=0;
		}
		catch (Exception remEx)
		{
			invHeaderEmpty = true;
		}

	
		if(minInvDate!=null)
		{
			Calendar tCalendar;
					
			// The key is the year before the start date followed by zero fields; for a 2005 start
			// date it is "2004 0 0     0 0", exactly 16 characters, matching the key size set
			// below.
			tCalendar = Calendar.getInstance() ;
			tCalendar.setTimeInMillis(minInvDate.getTime()) ;
				
			// start reading one year before the start date
			spKey   = String.valueOf(tCalendar.get(Calendar.YEAR)-1) + " " 
			+ "0" + " " 
			+ "0" + "     "
				+ "0" + " "
			+ "0";

			dmInvoiceHeader.setKeyNumber(0);//for PKey
			dmInvoiceHeader.setKeySize(16);
			dmInvoiceHeader.setKeyField("Primary Key", spKey, 0);
		
			// The positioning result is overwritten by readRecord, so only the read status decides
			// whether the loop runs.
			status = dmInvoiceHeader.getGreaterOrEqual();
			status = dmInvoiceHeader.readRecord();
		}
		else
			status= dmInvoiceHeader.readFirstRecord();
			
			// Any non-zero read status, end of file or an error, ends the loop normally.
			while(status == 0)
			{

					skipRecord = false;

					try
					{
						// Numeric fields arrive as Double; the long cast drops any fraction.
						lInvNumber = (long) HelperTools.getDoubleValue((Double) dmInvoiceHeader.getField("Invoice number"));

							
						//Debtor number
						customerID = (long) HelperTools.getDoubleValue((Double) dmInvoiceHeader.getField("Debtor Number"));
						
						//Checking so that the record can be imported
						long delToCustomerNumber  = (long) HelperTools.getDoubleValue((Double) dmInvoiceHeader.getField("Customer number"));
						// A customer number of zero or less bypasses the range check.
						if(delToCustomerNumber>0)
							if(delToCustomerNumber<minCustNumber || delToCustomerNumber>maxCustNumber)
							{
								skipRecord = true;
							}	
						if(lInvNumber==0)
							skipRecord = true;
						if(!skipRecord)
						{

							// After the offset is added, a stored value of 1050315 becomes
							// 20050315 before it is converted to a date.
							tempDblDate = HelperTools.getDoubleValue((Double)dmInvoiceHeader.getField("Invoice date"));
							//Invoice date
							tempDblDate += 19000000.0;
							
							try
							{
								// Both a thrown exception and a null result lead to the record
								// being skipped.
								invoiceDate = HelperTools.doubleToSQLDateWithCheck(new Double(tempDblDate));
							}
							catch(Exception exInvDate)
							{
								invoiceDate = null;
								ExceptionHandlerServer.handleWithLogOnly(exInvDate,"");
							}
							if (invoiceDate==null)
								skipRecord = true;
							else 
								if ( (minInvDate!=null) && (invoiceDate.before(minInvDate)) )
									skipRecord = true;
						}		
							
							
						if (!skipRecord)
						{
							//gets Debtor
							try
							{					
								// A lookup exception is logged and handled like a missing debtor.
								sysDebtor = pdEnhConvMgr.getDebtorInfoForIH(customerID);
							}
							catch(Exception e)
							{
								ExceptionHandlerServer.addToLog(e.getMessage());
								sysDebtor = null;
							}

							// A record that passes these checks has a debtor, billing info and
							// invoice address, which the header-building code relies on.
							if (sysDebtor==null)
							{
								cLog.addMessage ("Bill to Customer " + customerID + " not found. Invoice " + lInvNumber + " not imported.");
								skipRecord = true;
							}
							else
							{
								if(sysDebtor.getCustomerBillingInfo()==null)
								{
									cLog.addMessage ("Bill to Customer " + customerID + " has no billing info. Invoice " + lInvNumber + " not imported.");
									skipRecord = true;
								}
								else
								{
									if(sysDebtor.getCustomerBillingInfo().getInvoiceAddress()==null)
									{
										cLog.addMessage ("Bill to Customer " + customerID + " has no invoice address. Invoice " + lInvNumber + " not imported.");
										skipRecord = true;
									}
								}
							}
						}

						
						// Skipped records advance the file and the progress bar but are not
						// counted in recordsTotal.
						if (skipRecord)
						{
							status = dmInvoiceHeader.readNextRecord();
							try
							{
								progressBar.increment();
							}
							catch (RemoteException remEx)
							{
								dmInvoiceHeader.closeFile();
								cLog.addMessage (remEx, "Conversion was stopped by the user.");
								cLog.end (recordsInserted, recordsTotal);
								return;
							}
							continue;
						}
	
						//check if exist INVOICEHEADER with the same invoice number
						invoiceHeaderID = 0;
						try
						{
							if (!invHeaderEmpty)
							{
								// A positive ID means the invoice number is already stored, so the
								// record is logged and skipped.
								invoiceHeaderID = helperMgrBean.getIDByCode(trans, "INVOICEHEADER","INVOICENUMBER","INVOICEHEADER_ID", new Long(lInvNumber));
								if(invoiceHeaderID>0)
								{
									cLog.addMessage ("InvoiceHeader " + lInvNumber + " already exist. Not converted anymore. ");
									status = dmInvoiceHeader.readNextRecord();
									try
									{
										progressBar.increment();
									}
									catch (RemoteException remEx)
									{
										dmInvoiceHeader.closeFile();
										cLog.addMessage (remEx, "Conversion was stopped by the user.");
										cLog.end (recordsInserted, recordsTotal);
										return;
									}
								continue;
								}
							}
						}
						catch (ExhaustedResultSetException remEx){/*record not found*/ }
						catch (Exception e)
							{
								ExceptionHandlerServer.handleWithLogOnly(e,"Invoice "+lInvNumber+" not found!");
							}
						
						// Counts records that reach the insert step; recordsInserted counts only
						// committed ones.
						recordsTotal++;
						
						sysCustomer = null;
						try
						{
							// A missing customer leaves sysCustomer null, which also suppresses
							// the cut-off date update below.
							sysCustomer = pdEnhConvMgr.getCustomerInfoForIH(delToCustomerNumber);
						}
						catch(ExhaustedResultSetException erse){sysCustomer = null;}
						
						//Year and week number
						int iYearNumber = HelperTools.getIntegerValue((Integer)dmInvoiceHeader.getField("Year"));

						int iWeekNumber = HelperTools.getIntegerValue((Integer)dmInvoiceHeader.getField("Week"));
						//Month number
						int iMonthNumber = HelperTools.getIntegerValue((Integer)dmInvoiceHeader.getField("Month"));
						//Header status
						String invHeaderStatus = (String)dmInvoiceHeader.getField("Header status");
						int noOfWeeks = HelperTools.getIntegerValue((Integer)dmInvoiceHeader.getField("Number of weeks"));
						double preBillAmt = HelperTools.getDoubleValue((Double) dmInvoiceHeader.getField("Invoice ammount"));

						//Credit limitation
						double creditLimPerc = HelperTools.getDoubleValue ((Double) dmInvoiceHeader.getField("Credit limitation"));
						
						// :TODO eliminate shared variable
						tempDblDate = HelperTools.getDoubleValue((Double)dmInvoiceHeader.getField("Netto low"));
						// The net amount excluding VAT is the sum of the low and high parts.
						tempDblDate += HelperTools.getDoubleValue((Double)dmInvoiceHeader.getField("Netto high"));
						double totAmtExclVat = tempDblDate ;
						// Amounts are rounded to the debtor currency's invoice decimals; the
						// credit percentage is rounded to 2 places.
						double roundedInvAmt = ABSUtil.round(preBillAmt, sysDebtor.getCurrency().getInvoiceAmountDecimals());
						double roundedCreditLim = ABSUtil.round(creditLimPerc, 2);
						double roundedNettoAmt = ABSUtil.round(totAmtExclVat, sysDebtor.getCurrency().getInvoiceAmountDecimals());
						
						// -- Prepare header
						invoiceHeader = new InvoiceHeader() ;

						invoiceHeader.setDocumentType(1);
						
						invoiceHeader.setRouteControl(null);
						invoiceHeader.setStatus(settledIHStatus);
						invoiceHeader.setInvoiceNumber(lInvNumber);
						invoiceHeader.setInvoiceDate(invoiceDate);
						invoiceHeader.setInvoiceBusinessUnit( ConversionMgr.getConversionSettings().getInvoiceBusinessUnit());
						invoiceHeader.setDebtor(sysDebtor);
						invoiceHeader.setCustomer(sysCustomer);
						if ((sysDebtor.getCustomerBillingInfo()!= null) && 
							(sysDebtor.getCustomerBillingInfo().getInvoiceAddress()!= null))
						{
							invoiceHeader.setAddress(sysDebtor.getCustomerBillingInfo().getInvoiceAddress());
						}

						// invoice frequency IDs by number of weeks, or monthly
						long invoiceFrequencyID = -1;
						// With a week set, 1 to 4 weeks map to IDs 10, 20, 30 and 40 and any other
						// count maps to 45; with no week but a month set, the ID is 110; with
						// neither set, -1 is kept.
						if(iWeekNumber!=0)
						{
							if(noOfWeeks == 1)
								invoiceFrequencyID = 10;
							else if(noOfWeeks == 2)
								invoiceFrequencyID = 20; 
							else if(noOfWeeks == 3)
								invoiceFrequencyID = 30;  
							else if(noOfWeeks == 4)
									invoiceFrequencyID = 40;				
							else
								invoiceFrequencyID = 45;
						}
						else
						{
							if(iMonthNumber!=0)
								invoiceFrequencyID = 110;
						}
						invoiceHeader.setInvoiceFrequency(new InvoiceFrequency(invoiceFrequencyID));
						invoiceHeader.setStartMonth(iMonthNumber);
						invoiceHeader.setEndMonth(iMonthNumber);
						
						// Start week is week minus weeks plus one, clamped at zero: week 10 with 4
						// weeks gives 7, week 2 with 4 weeks gives -1 and then 0.
						invoiceHeader.setStartWeek(Math.max(iWeekNumber-noOfWeeks+1,0));
						invoiceHeader.setEndWeek(iWeekNumber);
						invoiceHeader.setStartYear(iYearNumber);
						invoiceHeader.setEndYear(iYearNumber);
						Date myDate=null;
						// The start date is day 2 of the start week, otherwise the first day of
						// the month; it stays null when both week and month are zero.
						if(invoiceHeader.getStartWeek()!=0)
							myDate = ABSUtil.getDateFromYearWeekDay(iYearNumber, invoiceHeader.getStartWeek(), 2);
						else
							if(iMonthNumber!=0)
								myDate = ABSUtil.getDateFromYearMonthDay(iYearNumber, ABSUtil.fromABSToJavaMonth(iMonthNumber), 1);
						
						invoiceHeader.setStartDate(myDate);
						myDate=null;
						// The end date is day 1 of the end week, otherwise the month's last date,
						// otherwise null.
						if(invoiceHeader.getEndWeek()!=0)
							myDate = ABSUtil.getDateFromYearWeekDay(iYearNumber, invoiceHeader.getEndWeek(), 1);
						else
							if(iMonthNumber!=0)
								myDate = ABSUtil.getLastMonthDate(iYearNumber, iMonthNumber);
						invoiceHeader.setEndDate(myDate);	
						// Only the status "J" gives type 1; any other value, null included, gives
						// type 2.
						invoiceHeader.setInvoiceType((invHeaderStatus !=null && invHeaderStatus.equals("J")) ? 1 : 2);
						invoiceHeader.setOriginalCollectionType(2);
						invoiceHeader.setRealCollectionType(2);
						invoiceHeader.setPreBilledAmount(roundedInvAmt);
						invoiceHeader.setPayThisAmount(roundedInvAmt);
						invoiceHeader.setCurrency(sysDebtor.getCurrency());
						invoiceHeader.setCreditLimitPerc(roundedCreditLim);
						// The amount is the percentage of the rounded invoice amount: 10.0 percent
						// of 250.00 gives 25.0.
						invoiceHeader.setCreditLimitAmount(roundedCreditLim * roundedInvAmt / 100);
						invoiceHeader.setConvertedFromLegacy(true);
						invoiceHeader.setTotalAmountExclVAT(roundedNettoAmt);
						invoiceHeader.setDeliveryAddress(invoiceHeader.getAddress());
						
						
						try 
						{
							// Insert, cut-off update and commit form one unit; any exception rolls
							// the transaction back, logs the failure and moves on to the next
							// record.
							invoiceHeaderID = pdInvoiceHeader.create(trans, invoiceHeader, false);
							// -- Update customer cut-off date
							if ((invoiceHeader.getCustomer())!= null)
							{
								pdEnhConvMgr.updateCuttOffDate(invoiceHeader.getCustomer().getID(), invoiceHeader.getEndDate());
							}
							trans.commit();
							// -- Set ID after successful insert
							invoiceHeader.setID(invoiceHeaderID);
                            recordsInserted++;
						} 
						catch (Exception e)
						{
							trans.rollback() ;
							cLog.addMessage(e, "Failed to insert INVOICEHEADER " + lInvNumber);
						}
	
						}
						catch (NullPointerException e)
						{
							// A NullPointerException inside one record logs that record's primary
							// key, and processing continues with the next record.
							String strr = "NullPointer exception."
							+ "Line with primary key " + dmInvoiceHeader.getField("Primary Key")
							+ " not imported !";
							ExceptionHandlerServer.handleWithLogOnly(e,strr);
							cLog.addMessage( strr );
						}
						// Advances after a processed or failed record, so a bad record cannot be
						// read again in an endless loop.
						status = dmInvoiceHeader.readNextRecord();
												
						try
						{
							progressBar.increment();
						}
						catch (RemoteException e)
						{
							dmInvoiceHeader.closeFile();
							cLog.addMessage (e, "Conversion was stopped by the user.");
							cLog.end (recordsInserted, recordsTotal);
							return;
						}
			}
				// Reached only when the read loop ends; the file is closed and the totals are
				// logged.
				dmInvoiceHeader.closeFile();
				cLog.end (recordsInserted, recordsTotal);
			}
			catch (Exception e)
			{
				// Any other exception aborts the whole run after it is logged.
				cLog.addMessage (e,"Conversion failed for InvoiceHeader table.");
			}
			finally 
				{
					try
					{
					    // Runs on every exit from the main block, early returns included, so the
					    // prepared statements are closed.
					    if (pdEnhConvMgr != null)
							pdEnhConvMgr.closeIHStatements();
					}
					catch (Exception ex)
					{
						ExceptionHandlerServer.handleWithLogOnly(ex,"");
					}
					// Hands the transaction back to the manager whenever one was obtained.
					if (trans != null)
						TransactionManager.getInstance().releaseTransaction(trans);
				}
	
}
}
