/*
 * Copies per-customer non-business days from a Btrieve month file into the NONBUSINESSDAY table.
 * Each marked day is inserted, or it updates the row already stored for the same date, customer
 * and department. The static fields hold the open Btrieve managers, the progress listener and the
 * counters, and convertNonBusinessDayFromBtrieve, incrementProgressBar and closeFiles all share
 * them, so closeFiles only works once the conversion has created the managers. Records are read in
 * key 0 order. Customer and department IDs are looked up again only when their number changes. An
 * optional second file marks privately owned customers, and their records are skipped.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ConversionNonBusinessDay {
	
	private static IProgressBarListener progressBar;
	private static BtrieveDataManager dm;
	private static BtrieveDataManager dm_B21;
	/**
	 * Cleared when the privately-owned file cannot be created or opened; closeFiles and the
	 * per-customer check then leave dm_B21 alone.
	 */
	private static boolean exists_B21 = true; 
	private static LogFile log2 = LogFile.getInstance();
	/**
	 * Counts only successful inserts and updates, while itemsTotal counts every marked day found,
	 * not records; both go to the log when closeFiles runs.
	 */
	private static int itemsConverted;
	private static int itemsTotal;
	
	public static void closeFiles()
	{		
		dm.closeFile();
		if (exists_B21)	{ dm_B21.closeFile(); }
		log2.end(itemsConverted,itemsTotal);
	}
	
	/**
	 * A RemoteException from the listener is taken as the user stopping the run; by the time false
	 * is returned the files are closed and the log is ended, so every caller returns at once.
	 */
	public static boolean incrementProgressBar()
	{
		try {
			progressBar.increment();
			return true;
		} catch(RemoteException ex) {
			log2.addMessage(ex,"Conversion was stopped by the user.");
			closeFiles();
			return false;
		}
	}

	public static void convertNonBusinessDayFromBtrieve(IProgressBarListener progressbar) {
		try
		{
			itemsConverted=0;
			itemsTotal=0;
			String code="";
			log2.start("NonBusinessDays");
			progressBar=progressbar;
	
			IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
			ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
			//Location of the btrieve files
			String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
			ConversionSettings conv = ConversionMgr.getConversionSettings();
			ConversionMgr.getLanguage1();
	
			int minCustomerNo = conv.getMinCustomerNumber();
			int maxCustomerNo = conv.getMaxCustomerNumber();
	
			int status = 0;
			try {
				dm = new BtrieveDataManager(btrieveDictionartLoc, "Business date (sb)","n53_btln.xtr");
			} catch (Exception ex) {
				log2.addMessage(ex,"Conversion failed for NonBusinessDay table.");
				log2.end();
				return;
			}
			//open file
			dm.setKeyNumber(0); 
			status = dm.openFile();
			// If the main file will not open, the log is ended with a total of 1, so the failure
			// shows as one unconverted item.
			if (status != 0)
			{
				log2.addMessageUnableToOpen("n53_btln.xtr",status);
				log2.end(itemsConverted,1);
				return;
			}
			dm_B21 = null;
			exists_B21 = true;
			try {
				 dm_B21 = new BtrieveDataManager(btrieveDictionartLoc, "Add customer 4","B21_apwr.btr");
			} catch (Exception ex) {
				 log2.addMessage(ex,"B21_apwr.btr not found.");
			}
			// A manager that could not be created gets status -1, so a missing file and a failed
			// open take the same branch.
			status = dm_B21 == null ? -1 : dm_B21.openFile();
			if (status != 0)
			{
				// B21 not available, privately owned customers cannot be checked
				log2.addMessage("B21_apwr cannot be opened. Status " + status);
				exists_B21 = false;
			}
			boolean skipPWB = false;
	
			NonBusinessDay bd=new NonBusinessDay(0);
			Customer customer = new Customer(0);
			bd.setCustomer(customer);
			Department department = new Department(0);
			int departmentNo=0;
			int oldDepartmentNo=0;
			long customerNumber=0;
			long oldCustomerNumber=0;
			long idDepartment=0;
			long idCustomer=0;
			long id=0;
			Calendar cal= new GregorianCalendar();
			Calendar dummyCal = new GregorianCalendar();
			int day,month,year,noDays;
			String column="", value="";
					boolean emptyTable=false;
			// When the table has no rows, or the check itself fails, the per-day search for an
			// existing row is skipped and every marked day is inserted.
			try{emptyTable=helperMgr.getFirstID("NONBUSINESSDAY","NONBUSINESSDAY_ID")<=0;}
			catch(Exception e){emptyTable=true;}
			String importFailed=".";
			status = dm.readFirstRecord();
			while (status == 0)
			{
				try {
					customerNumber=((Double)dm.getField("Customer")).longValue();
					// The first customer above the maximum ends the whole loop by forcing a
					// non-zero status, so later records are not read at all; customers below the
					// minimum are passed over without moving the progress bar.
					if(customerNumber>maxCustomerNo)
					{
						status=-1;
						continue;
					}
					if(minCustomerNo>customerNumber)
					{
						status = dm.readNextRecord();
						continue;
					}
					// A record is processed when its customer differs from the previous one or
					// when the previous customer's ID was found; the else branch skips every
					// further record of a customer whose lookup failed or gave 0, without
					// repeating the lookup.
					if( oldCustomerNumber!=customerNumber || idCustomer != 0)
					{
						if(oldCustomerNumber!=customerNumber)
						{
							// setup for a new customer
							oldCustomerNumber=customerNumber;
							// Resetting to -1 forces a department lookup for the new customer,
							// even when its first department number equals the previous customer's
							// last one.
							oldDepartmentNo=-1;
							idCustomer=0;
							try {
								idCustomer = helperMgr.getIDByCode("CUSTOMER","CUSTOMERNUMBER","CUSTOMER_ID",new Long(customerNumber));
							} catch(Exception e) {
								log2.addMessage("Failed to find in table Customer CUSTOMERNUMBER " + customerNumber);
								status = dm.readNextRecord();
								if(!incrementProgressBar()) return;
								continue;
							}
							skipPWB=false;
							if (exists_B21){
								dm_B21.setKeyNumber(0);
								dm_B21.setKeySize(6);
								// The B21 key is the customer number right-aligned in six
								// characters; for example, 123 becomes three spaces followed by
								// "123".
								String keyB21 = (new Long(customerNumber)).toString();
								while(keyB21.length()<6)
									keyB21 = " "+keyB21;
								dm_B21.setKeyField("Primary key",keyB21,0);
								if(dm_B21.readRecord()==0)
								{
									// The flag stays set for all records of this customer until
									// the customer number changes.
									skipPWB=((String)dm_B21.getField("Privately owned")).equals("J");
								}
							}
						}
					}
					else
					{
						status = dm.readNextRecord();
						if(!incrementProgressBar()) return;
						continue;
					}
					if(skipPWB)
					{
						status = dm.readNextRecord();
						if(!incrementProgressBar()) return;
						continue;
					}
					customer.setID(idCustomer);
					
					departmentNo=((Integer) dm.getField("Department")).intValue();
					if(departmentNo==0)
					{
						bd.setDepartment(null);
					}
					else
					{
						// Departments follow the customer rule: a department whose lookup failed
						// makes its later records be skipped, and a changed number triggers a new
						// lookup.
						if( !(oldDepartmentNo==departmentNo && idDepartment==0))
						{
							if(oldDepartmentNo!=departmentNo)
							{
								// setup for a new department
								oldDepartmentNo=departmentNo;
								idDepartment=0;
								try {
									idDepartment = helperMgr.getIDByCode("DEPARTMENT","DEPARTMENT_ID",
										"DEPARTMENTNUMBER",new Integer(departmentNo),"CUSTOMER_ID",Long.toString(idCustomer));
								} catch(Exception e) {
									log2.addMessage("Failed to find in table Department CODE " + departmentNo+ 
											" CUSTOMERNUMBER " + customerNumber);
									status = dm.readNextRecord();
									if(!incrementProgressBar()) return;
									continue;
								}
							}
						}
						else
						{
							status = dm.readNextRecord();
							if(!incrementProgressBar()) return;
							continue;
						}
						department.setID(idDepartment);
						bd.setDepartment(department);
					}
	
					year=((Integer)dm.getField("Yearno")).intValue();
					month=((Integer)dm.getField("Month")).intValue();
					column="";
					value="";

					// Months are stored 1-based but Calendar months are 0-based; for example, year
					// 2024 and month 2 select February, giving 29 days, so only the columns
					// Business day 1 to 29 are read.
					dummyCal.set(year, month-1, 1, 0, 0, 0);
					noDays=dummyCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	
					for(day=1;day<=noDays;day++)
					{
						column="Business day "+day;
						value=(String)dm.getField(column);
						// A day counts as non-business when its column holds anything other than
						// null, an empty string or a single space.
						if( (value!=null) && (!value.equals("")) && (!value.equals(" "))  ){
							cal.set(year, month-1, day,0,0,0);
							bd.setNonBusinessDay(new java.sql.Date(cal.getTime().getTime() ));
	
							itemsTotal++;
							id=0;
							if(!emptyTable)
							{
								try
								{
									// For department 0 the department ID is passed as null,
									// matching the null department set on bd.
									id = helperMgr.getIDByCode("NONBUSINESSDAY","NONBUSINESSDAY_ID",
											"NONBUSINESSDAY",bd.getNonBusinessDay(),"CUSTOMER_ID",new Long(idCustomer),
											"DEPARTMENT_ID",departmentNo==0?null:new Long(idDepartment) );
								}
								catch(ExhaustedResultSetException erse){id=0;}
								catch(Exception eSearch)
								{
									log2.addMessage(eSearch,"Failed to find NonBusinessDays for "+
										bd.toString() + importFailed);
									// Only this day is skipped; the remaining days of the record
									// are still read.
									continue;
								}
							}
				
							// id stays 0 when the table was empty or no row matched, so the day is
							// inserted; otherwise the found row is updated through the same reused
							// bd object.
							if(id==0)
							{
								try
								{
									customerMgr.addNonBusinessDay(bd);
									itemsConverted++;
								}
								catch(Exception eInsert)
								{
									log2.addMessage(eInsert,"Failed to insert NonBusinessDays for "+
										bd.toString() + importFailed);
								}
							}
							else
							{
								bd.setID(id);
								try
								{
									customerMgr.updateNonBusinessDay(bd);
									itemsConverted++;
								}
								catch(Exception eUpdate)
								{
									log2.addMessage(eUpdate,"Failed to update NonBusinessDays for "+
										bd.toString() + importFailed);
								}
							}
						} // end if
					} // end for
				}
				catch(NullPointerException e)
				{
					// A null field in the record lands here; the key fields are read again to name
					// the skipped record, and the loop then moves on as for a processed record.
					String hlpStr = "";
					hlpStr += ((Double)dm.getField("Customer")).toString() + '/';
					hlpStr += ((Integer)dm.getField("Department")).toString() + '/';
					hlpStr += ((Integer)dm.getField("Yearno")).toString() + '/';
					hlpStr += ((Integer)dm.getField("Month")).intValue();
					hlpStr ="NULL Pointer Exception. Line with customer/department/year/month "+ hlpStr+" not imported !";

					ExceptionHandlerServer.handleWithLogOnly(e, hlpStr);
					log2.addMessage(hlpStr);
				}
				status = dm.readNextRecord();
				if(!incrementProgressBar()) return;
			} //end while
			closeFiles();
		}catch(Exception e)
		{
			e.printStackTrace();
			log2.addMessage(e, "Conversion failed for NonBusinessDays table.");
			log2.end();
			// exitOnError is set only for unexpected failures here, not for a main file that will
			// not open or a user stop.
			ConversionMgr.exitOnError = true;
		}
	} 	
	
}
