/*
 * Imports employees from the Btrieve file a61_pers.btr into the first plant found in the PLANT
 * table. When employees are not tracked, it instead creates or refreshes a single placeholder
 * employee numbered 999999 in that plant. Each employee is looked up by plant and employee number,
 * then updated when found and inserted otherwise. The static fields carry the state shared by the
 * three methods: the open data manager, the converted and read counters, the stop flag and the
 * progress listener. Setup and lookup failures end the log and set ConversionMgr.exitOnError
 * before returning.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionEmployee {
     static IHelperMgr helperMgr =  ConversionMgr.getHelperMgr();
     static IPlantMgr plantMgr =  ConversionMgr.getPlantMgr();
     /**
      * Only the tracked path assigns this; stopConversion closes it only when it is non-null.
      */
     static BtrieveDataManager dm;
     static String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
     static Language lang = ConversionMgr.getLanguage1(); 

     static LogFile log = LogFile.getInstance();

     /**
      * Both counters are reset at the start of each path and read by stopConversion for the final
      * log totals.
      */
     static int totalConverted;
     static int totalRecords;
     /**
      * Raised when the progress maximum cannot be set, or when the run stops; the tracked loop
      * checks it at the top of each record.
      */
     static boolean stopConversion;
     static IProgressBarListener progressBar;
     
	/**
	 * Converts the Employee data<br>
	 * 
	 * @param progress progress bar
	 * @param trackEmployee if false, then only a dummy employee is created for the first plant
	 */   
     public static void convertEmployeeFromBtrieve(IProgressBarListener progress, boolean trackEmployee) {
		stopConversion = false;
		progressBar = progress;

		log.start("Employee");

		// get first plant key
		Plant plant = new Plant();
		long plantID =0;
		try {
			// The plant is fetched first because every converted employee is attached to it; an
			// empty PLANT table throws ExhaustedResultSetException and nothing is imported.
			plantID = helperMgr.getFirstID("PLANT", "PLANT_ID");
		} catch (ExhaustedResultSetException e) {
			log.addMessage("Failed to import Employee table. Insert a record in Plant table first.");
			log.end();
			ConversionMgr.exitOnError = true;
			return;
		} catch (Exception e) {
			log.addMessage(e, "Failed to get first Plant record.");
			log.end();
			ConversionMgr.exitOnError = true;
			return;
		}
	   	plant.setID(plantID);

	   	long id = 0;
 
		// If employees are not tracked
		if (!trackEmployee ) {
			long dummyEmployeeNumber = 999999;
			totalConverted = 0;
			// Only the placeholder is counted, so a successful run logs 1 converted of 1.
			totalRecords = 1;
			// set progressbar maximum
			try {
				progressBar.setMaxValue(totalRecords);
			} catch (Exception e) {
				stopConversion = true;
				e.printStackTrace();
			}
			
			// check if Dummy employee already exists
			try {
				// A lookup that finds no row throws ExhaustedResultSetException, which here means
				// insert; any other failure aborts the run.
				id = helperMgr.getIDByCode("EMPLOYEE", "EMPLOYEE_ID", "PLANT_ID", new Long(plantID), "EMPLOYEENUMBER", new Long(dummyEmployeeNumber));
			} catch (ExhaustedResultSetException erse) {
				id = 0;
			} catch (Exception ex) {
					log.addMessage(ex, "Failed to import EMPLOYEE table. Failed to get the dummy Employee for EMPLOYEENUMBER " + dummyEmployeeNumber);
					log.end();
					ConversionMgr.exitOnError = true;
					return;
			}
			
			Employee employee = new Employee();
			employee.setEmployeeNumber(dummyEmployeeNumber);
			employee.setName("-");
			employee.setSearchName("-");
			// These numbers go through the same doubleToSQLDate conversion used for the file's
			// date fields; the inactive value matches the fallback used below for a zero inactive
			// date.
			employee.setDateActive(HelperTools.doubleToSQLDate(new Double(20000101)));
			employee.setDateInactive(HelperTools.doubleToSQLDate(new Double(20991231)));
			employee.setPlant(plant);

			// check if conversion must be stopped
			if (stopConversion) {stopConversion(); ConversionMgr.exitOnError = true; return;}

			try{
				if (id == 0)
				{	// If Employee does not exist then insert
					plantMgr.addEmployee(employee);
					totalConverted++;
				}
				else
				{	// If Employee exists then update
					employee.setID(id);
					plantMgr.updateEmployee(employee);
					totalConverted++;
				}
				// On failure, incrementProgressBar has already closed and logged the totals, so
				// returning here avoids a second log.end.
				if (!incrementProgressBar()) return;
				log.end(totalConverted, totalRecords);
			}
			catch (Exception ex) {
				// An insert or update that fails ends the run with exitOnError set.
				log.addMessage(ex, "Failed to create Employee 999999 ");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			// Only the untracked path clears exitOnError on success; the tracked path leaves it
			// unchanged.
			ConversionMgr.exitOnError = false; 
			return;
		}
		// Else, if all employees must be tracked
		{
			// open file
			try {
				dm = new BtrieveDataManager(btrieveDictionartLoc, "Employee", "a61_pers.btr");
			} catch (Exception ex) {
				log.addMessage(ex, "Conversion failed for Employee table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			dm.setKeyNumber(0);
			int status = 1;

			// Any non-zero Btrieve status means the file did not open, and that status is logged.
			status = dm.openFile();
			if (status != 0) {
					log.addMessageUnableToOpen("a61_pers.btr", status);
					log.end();
					ConversionMgr.exitOnError = true;
					return;
			}

			try {
				progressBar.setMaxValue(dm.getNoRecords());
			} catch (Exception e) {
				stopConversion = true;
				e.printStackTrace();
			}

			Double zeroDate = new Double(0);
			Double maxDate = new Double(20991231);
			
			long employeeNr = 0;
			// One Employee object is reused for every record; the plant is set once and the other
			// fields are overwritten per record.
			Employee employee = new Employee();
			employee.setPlant(plant);
			totalConverted = 0;
			totalRecords = 0;
			String pk="";
			
			status = dm.readFirstRecord();
			while (status == 0) {
				try {
					// This also catches a stop flagged by a failed setMaxValue, on the first
					// record.
					if (stopConversion) {stopConversion(); ConversionMgr.exitOnError = true; return;}

					totalRecords++;
					// The key is read first so the null pointer handler below can name the record
					// that failed.
					pk = (String) dm.getField("Primary_key");	// for debug purpose

					// A null employee number throws NullPointerException here, and the outer catch
					// turns that into a logged skip of this record.
					employeeNr = ((Double) dm.getField("Employee number")).longValue();
					String shortName =(String) dm.getField("Short name");
					if (shortName != null) shortName = shortName.trim();
					String name =(String) dm.getField("Name");
					if (name != null) name = name.trim();
					Double dateActive = (Double) dm.getField("Date active");
					Double dateInactive = (Double) dm.getField("Date inactive");
					// Example: an inactive date of 0 becomes 20991231, while a null inactive date
					// throws on equals and the record is skipped by the outer catch.
					if (dateInactive.equals(zeroDate)) dateInactive = maxDate;

					// check if Employee does already exist
					id = 0;
					try {
						id = helperMgr.getIDByCode("EMPLOYEE", "EMPLOYEE_ID", "PLANT_ID", new Long(plantID), "EMPLOYEENUMBER", new Long(employeeNr));
					} catch (ExhaustedResultSetException erse) {
						id = 0;
					} catch (Exception eSearch) {
							log.addMessage(eSearch, "Failed to find in table Employee for EMPLOYEENUMBER " + employeeNr);
							log.end();
							ConversionMgr.exitOnError = true;
							return;
					}

					employee.setEmployeeNumber(employeeNr);
					employee.setName(name);
					employee.setSearchName(shortName);
					employee.setDateActive(HelperTools.doubleToSQLDate(dateActive));
					employee.setDateInactive(HelperTools.doubleToSQLDate(dateInactive));


					try{
						if (id == 0){
							plantMgr.addEmployee(employee);
							totalConverted++;
						}
						else {
							employee.setID(id);
							plantMgr.updateEmployee(employee);
							totalConverted++;
						}
					} catch (Exception ex) {
						// A failed insert or update is only logged, and the loop continues with
						// the next record.
						log.addMessage(ex, "Failed to convert Employee for EMPLOYEENUMBER " + employeeNr);
					}   
				} 
				catch (NullPointerException e)
				{
					ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + pk+ " not imported!");
					log.addMessage("Null pointer exception. Line with primary key " + pk+ " not imported!");
				}

				// The loop ends on any non-zero status, including end of file.
				status = dm.readNextRecord();
				if (!incrementProgressBar()) return;
			}
			// This is the normal end: it closes the file and logs converted against read counts.
			stopConversion();
	 	}
	}

		 
    /**
     * Any RemoteException from the listener is taken as the user stopping the run: the file is
     * closed, the totals are logged, and false tells the caller to return at once without setting
     * exitOnError.
     */
    private static boolean incrementProgressBar(){
			try {
				progressBar.increment();
			} catch (RemoteException e) {
				log.addMessage(e,"Conversion was stopped by the user.");
				stopConversion();
				return false;
			}
			return true;
		}		 
		 
	/**
	 * This shared exit is used on stop, on listener failure and at normal end. It sets the stop
	 * flag, closes the file if one was opened, and logs the counters.
	 */
	private static void stopConversion() {
  			stopConversion = true;
  			// no file is opened when employees are not tracked
  			if (dm != null) dm.closeFile();
			log.end(totalConverted, totalRecords);
     }

}
