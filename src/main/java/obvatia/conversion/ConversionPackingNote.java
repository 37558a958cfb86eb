/*
 * Converts packing notes and their lines from three Btrieve files into the delivery database, and
 * writes ticket numbers back into a Btrieve file. convertPackingNoteFromBtrieve walks the header
 * file record by record and filters by date and customer range. It resolves each legacy number to
 * a database ID through the helper manager, imports the note and an optional weighing container,
 * then imports the matching records of the line file. Each note is committed or rolled back on one
 * shared transaction, and lookups and failures go to the LogFile singleton. writeToTicketNumber
 * works on its own: it strips the note-number prefix again and inserts or updates a keyed record
 * in the ticket numbers file.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;
import obvatia.util.SelectionCriteria;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class ConversionPackingNote {

	  /**
	   * Cache for the IPDPackingNoteContainer interface, filled on first use at the
	   * persistence-delegate lookup below.
	   */
	  static Class iPDPackingNoteContainerClass;
	  
	  /**
	   * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError, so
	   * callers need not handle a checked exception.
	   */
	  static Class loadClass(String className){
		  try{
		      return Class.forName(className);
		  }
		  catch (ClassNotFoundException e)
		  {
		  	throw new NoClassDefFoundError(e.getMessage()); 
		  }
	  }

	  /**
	   * Runs the whole conversion. Setup failures log, set ConversionMgr.exitOnError and return,
	   * while failures of single records are only logged. The progress bar advances one step per
	   * header record.
	   */
	  public static void convertPackingNoteFromBtrieve(IProgressBarListener progressBar)
	    throws ServerArchipelException
	  {
	    Transaction trans = null;
	    Session session = null;
	    IHelperMgr Helper = ConversionMgr.getHelperMgr();
	    ConversionMgr.getCustomerMgr();

	    IDeliveryMgr deliveryMgr = ConversionMgr.getDeliveryMgr();
	    ConversionMgr.getPlantMgr();
	    EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();

	    // buPrefix goes in front of every transport article number before its lookup, and pnPrefix
	    // in front of every note number before it is stored.
	    String buPrefix = ConversionMgr.getConversionSettings().getTransportArticlePrefix();
	    String pnPrefix = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPackNoteNumberPrefix();

	    LogFile log = LogFile.getInstance();

	    log.start("PackingNote");
	    try
	    {
	      IPDPackingNoteContainer pdPackingNoteContainer;
	      try
	      {
	        session = deliveryMgr.getSession();
	        // One transaction, bound to the session user's ID, is shared by every note; each
	        // handled note ends with its own commit or rollback.
	        trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());

	        // The interface class is loaded once and kept in the static field, then used as the
	        // key for the container persistence delegate.
	        pdPackingNoteContainer = (IPDPackingNoteContainer)PDProvider.getInstance().getPersistenceDelegate(
				ConversionPackingNote.iPDPackingNoteContainerClass == null
					? (ConversionPackingNote.iPDPackingNoteContainerClass = ConversionPackingNote.loadClass("obvatia.dal.delivery.IPDPackingNoteContainer"))
					: ConversionPackingNote.iPDPackingNoteContainerClass ,
	    	  session);
	      }
	      catch (Exception ex)
	      {
	        log.addMessage(ex, "Session could not be retrieved.");
	        ConversionMgr.exitOnError = true;
	        return;
	      }
	      try
	      {
	        // These prepared statements must exist before the import and lookup calls in the loop;
	        // the finally block closes them again.
	        eConversionMgr.preparePackingNote(trans);
	        eConversionMgr.preparePackingNoteLine(trans);
	        eConversionMgr.prepareFindFinishingmethodInProductListPerCustomer(trans);
	      }
	      catch (Exception ex)
	      {
	        log.addMessage(ex, "Failed to prepare statements.");
	        ConversionMgr.exitOnError = true;
	        return;
	      }

	      String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
	      


	      boolean trackEmployee = ConversionMgr.getConversionSettings().isTrackEmployee();
	      Date startDatePackingNote = ConversionMgr.getConversionSettings().getStartDatePackingNote();
	      int minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
	      int maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
	      
	      int itemsConverted = 0;
	      int itemsTotal = 0;
	      
	      int itemsConvertedLine = 0;
	      int itemsTotalLine = 0;

	      int status = 0;
	      int convertedLines = 0;
	      boolean stopConversion = false;
	      // A maximum of 0 means no upper bound, so the inclusive range becomes minCustomerNumber
	      // to 999999.
	      if (maxCustomerNumber == 0) maxCustomerNumber = 999999;
	      
	      	long id = 0L;
	    	long packingNoteID = 0;
	    	long noteNumber = 0L;
	    	Locale nlLocale = new Locale("nl", "NL");
	    	Calendar.getInstance(nlLocale);
		    ArrayList valuesList = new ArrayList(2);

	      
	      // These entity objects are created once and reused for every record, so a field that a
	      // record does not overwrite keeps the value from an earlier record.
	      PackingNote packingNote = new PackingNote();
	      DistributionPoint distributionPoint = new DistributionPoint();
	      DeliveryPoint deliveryPoint = new DeliveryPoint();
	      TransportArticle transportArticle = new TransportArticle();
	      Employee employee = new Employee();
	      WeighingCategory weighingCategory = new WeighingCategory();
	      
	      long customerNumber = 0L;
	      long prevCustomerNumber = 0L;
	      boolean customerChanged = false;
	      long customerID = 0L;
	      long deliveryPointID = 0L;
	      String depCode = "";
	      long depID = 0L;
	      long dipNumber = 0L;
	      long dipID = 0L;
	      
	      long statusID = 0L;
	      String statusCode = "";
	      String newStatusCode ="";
	      
	      double dblDeliveryDate = 0.0D;

	      int yearNo = 0;
	      int weekNo = 0;
	      int dayNo = 0;

	      String transportArt = "";
	      String prevTransportArt = "";

	      double grossWeight = 0.0D;
	      double tareWeight = 0.0D;
	      String weighingCategoryCode = "";
	      int weighing = 0;
	      int manual = 0;
	      
	      Status dummyStatus  = new Status(0L);

	      BusinessUnit processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
	      BusinessUnit invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
	      long plantID = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();
	      
	      try {
	    	  // Every note gets the plant department with code '-' that belongs to the process
	    	  // business unit's plant.
	    	  id = Helper.getIDByCode(trans, "PLANTDEPARTMENT", "PLANTDEPARTMENT_ID", "CODE",
	                "-","PLANT_ID",new Long(plantID));
	      }catch(Exception err)
	      {
	    	  log.addMessage(err, "Failed to find in table PlantDepartment Department CODE -.");
	    	  ConversionMgr.exitOnError = true;
	    	  return;
	      }

	      PlantDepartment plantDepartment  = new PlantDepartment(id);

	      PackingNoteLine packingNoteLine = new PackingNoteLine();
	      Product product = new Product();
	      Double articleNumber = null;
	      long packingNoteLineID = 0;
	      long productID = 0;
	      long dummySizeID = 0;
	      long dummyFinishingMethodID = 0;
	      String productCode = "";
	      
	      float dummyPrice = new Float(0.0F);
	      byte dummyDiscount = new Byte("0");
	      try {
	    	  // Lines use the size definition with code '-'; its ID is also passed to the
	    	  // per-customer finishing method lookup.
	    	  dummySizeID = Helper.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID","-");
	      }catch(Exception err)
	      {
	    	  log.addMessage(err, "Failed to find in table SizeDefinition CODE - for SizeType CODE -.");
	    	  ConversionMgr.exitOnError = true;
	    	  return;
	      }

	      SizeDefinition dummySizeDefinition = new SizeDefinition(dummySizeID);
  		  dummySizeDefinition.setCode("-");

	      
	      try {
	    	  // The finishing method with code '-' is the fallback when the per-customer finishing
	    	  // method lookup throws.
	    	  dummyFinishingMethodID = Helper.getIDByCode(trans, "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID","-");
	      }catch(Exception err)
	      {
	    	  log.addMessage(err, "Failed to find in table FinishingMethod CODE -.");
	    	  ConversionMgr.exitOnError = true;
	    	  return;
	      }

	      FinishingMethod dummyFinishingMethod = new FinishingMethod(dummyFinishingMethodID);
	      
		  ArrayList statusList = null;

	      SelectionCriteria sc = new SelectionCriteria();
	      // The status list is filtered on type PN and loaded once; each record's ticket type is
	      // then matched against its codes in memory.
	      sc.addCondition("type", 1, "PN", 9);
	      
	      BtrieveDataManager dm = null;
	      
	      BtrieveDataManager dmHdr2 = null;
	      
	      BtrieveDataManager dmL67 = null;

	      
	      try {
	    	statusList = deliveryMgr.getAllStatuss(sc);
	        dm = null;
	        dmHdr2 = null;
	        dmL67 = null;
	      } catch (Exception ex) {
	        log.addMessage(ex, "Failed to load Status list.");
	        log.end();
	        ConversionMgr.exitOnError = true;
	        return;
	      }
	      
	      try
	      {
	        // The three managers read the header file, the second header file holding tare and
	        // employee, and the line file, all described by the same dictionary.
	        dm = new BtrieveDataManager(btrieveDictionartLoc, "Deliv ticket header", "wis_afh.btr");
	        dmHdr2 = new BtrieveDataManager(btrieveDictionartLoc, "Delivery Ticket Hdr2", "l12_aafh.xtr");
	        dmL67 = new BtrieveDataManager(btrieveDictionartLoc, "Delivery note line", "l67_afrg.xtr");	        
	      } catch (Exception ex) {
	        log.addMessage(ex, "Conversion failed for PackingNote table.");
	        log.end();
	        ConversionMgr.exitOnError = true;
	        return;
	      }

	      // A file that fails to open only sets stopConversion, so all three files are still
	      // closed together in the stop branch below.
	      status = dmHdr2.openFile();
	      if (status != 0) {
	        log.addMessageUnableToOpen("L12_AAFH", status);
	        stopConversion = true;
	      }
	      dmHdr2.setKeyNumber(0);
	      
	      status = dmL67.openFile();
	      if (status != 0) {
	        log.addMessageUnableToOpen("L67_AFRG", status);
	        stopConversion = true;
	      }
	      dmL67.setKeyNumber(0);
	      dmL67.setKeySize(23);
	      
	      boolean bOk = true;
	      dm.setKeyNumber(0);
	      status = dm.openFile();
	      if (status != 0) {
	        log.addMessageUnableToOpen("WIS_AFH", status);
	        stopConversion = true;
	      }
	      try {
	        // The maximum is the header record count, matching the single increment per header
	        // record in the loop.
	        progressBar.setMaxValue(dm.getNoRecords());
	        progressBar.setValue(0);
	      } catch (RemoteException err) {
	        stopConversion = true;
	      }

	      if (stopConversion) {
	        log.addMessage("Conversion stopped.");
	        dm.closeFile();
	        dmHdr2.closeFile();
	        dmL67.closeFile();
	        log.end(itemsConverted, itemsTotal);
	        ConversionMgr.exitOnError = true;
	        return;
	      }

	      status = dm.readFirstRecord();
	      // Defaults for the line and the note are set once here; inside the loop only
	      // record-specific fields are overwritten.
	      packingNoteLine.setSizeDefinition(dummySizeDefinition);
	      packingNoteLine.setFinishingMethod(dummyFinishingMethod);
	      packingNoteLine.setPrice(dummyPrice);
	      packingNoteLine.setDiscount(dummyDiscount);
		  packingNoteLine.setRemarkForPackingInstructions(null);
		  packingNoteLine.setUpdateRentQty(0);
		  packingNoteLine.setAutoReplacementQty(0);
		  packingNoteLine.setReplacementQty(0);
		  
          packingNote.setPlantDepartment(plantDepartment);
          packingNote.setInvoiceBU(invoiceBU);
          packingNote.setProcessBU(processBU);
          packingNote.setRemark("");
		  packingNote.setDeadline(null);
		  packingNote.setCorrectedNoteNumber(0L);
		  
		  
	      // Status 0 means a record was read; the loop ends on the first non-zero status returned
	      // by readNextRecord.
	      while (status == 0) {
	        try
	        {
	        bOk = true;
	        noteNumber = ((Double)dm.getField("Ticket number")).longValue();
	        // The prefix is joined as text and parsed back, so prefix "7" and ticket 1234 give
	        // note number 71234, and prefix "07" gives the same 71234.
	        if ((pnPrefix != null) && (!pnPrefix.equals(""))){
	        	packingNote.setNoteNumber(new Long(pnPrefix + noteNumber));}
	        else
	        {
		        packingNote.setNoteNumber(new Long(noteNumber));	        	

	        }
	        
	        grossWeight = ((Double)dm.getField("Weight")).doubleValue();
	        
            manual = ((Integer)dm.getField("Occupation perc")).intValue();
           	// A negative value in this field gives the note origin 1, any other value origin 0.
           	packingNote.setOrigin(manual < 0 ? 1 : 0);
            
          	// The stored date value is raised by 19000000 before HelperTools turns it into an SQL
          	// date, whose year then seeds the production date.
          	dblDeliveryDate = ((Double)dm.getField("Delivery date")).doubleValue() + 19000000;
          	java.sql.Date deliveryDate = HelperTools.doubleToSQLDateWithCheck(new Double(dblDeliveryDate));
          	yearNo = ABSUtil.getYearNumber(deliveryDate);
          	weekNo = ((Integer)dm.getField("Week number")).intValue();
	        dayNo = ((Integer)dm.getField("Use on")).intValue();
	        
	        // The production date is rebuilt from the delivery date's year combined with the
	        // record's week and day numbers.
	        java.sql.Date productionDate = ABSUtil.getDateFromYearWeekDay(yearNo, weekNo, ABSUtil.fromABSToJavaDayOfWeek(dayNo));
	      
	        // Near the turn of the year the week can belong to the neighbouring year and put the
	        // date almost a year off; a gap of more than 300 days in one order of the dates moves
	        // it to the previous year, in the other order to the next year.
	        if (ABSUtil.getDaysBetween(productionDate, deliveryDate) > 300)
	        	productionDate = ABSUtil.getDateFromYearWeekDay(yearNo - 1, weekNo, ABSUtil.fromABSToJavaDayOfWeek(dayNo)) ;         

	        if (ABSUtil.getDaysBetween(deliveryDate, productionDate) > 300)
		          	productionDate = ABSUtil.getDateFromYearWeekDay(yearNo + 1, weekNo, ABSUtil.fromABSToJavaDayOfWeek(dayNo)) ;  
		        
	        packingNote.setProductionDate(productionDate);
	        // Delivery and original date are both set to the production date, so the start-date
	        // filter below compares against the production date.
	        packingNote.setDeliveryDate(packingNote.getProductionDate());
	        packingNote.setOriginalDate(packingNote.getProductionDate());

	        // A null start date lets every date through; otherwise only notes on or after the
	        // start date are handled, and skipped records are not counted.
	        if ((startDatePackingNote == null) || 
	        	( (startDatePackingNote.before(packingNote.getDeliveryDate())) ||
	        			startDatePackingNote.equals(packingNote.getDeliveryDate()) ))
	          {
		        customerNumber = ((Double)dm.getField("Customer number")).longValue();
		        // Both bounds are inclusive; a record outside the range is neither counted nor
		        // committed or rolled back.
		        if ( (customerNumber >= minCustomerNumber) &&
		              (customerNumber <= maxCustomerNumber) )
		          	{
			        ++itemsTotal;
			        customerChanged = false;
			        // The customer ID is cached across consecutive records with the same number.
			        // prevCustomerNumber is set only after a successful lookup and cleared on a rollback.
			        if (customerNumber != prevCustomerNumber) {
			        	try {
				        	customerID = Helper.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER",
				        		"CUSTOMER_ID",new Long(customerNumber));
				        	prevCustomerNumber = customerNumber;
				        	customerChanged = true;
			        	}catch(Exception err)
			        	{
			      	      	log.addMessage(err, "Failed to find in table Customer CUSTOMERNUMBER " + customerNumber 
			      	      	+ " for PackingNote " + noteNumber);
				          bOk = false;
			        	}
			        }
			        if ( bOk )
			        {
			        	  // The ticket order number is padded to two digits, so 5 becomes "05";
			        	  // "00" means no weighing category and, later, no container.
			        	  weighing = ((Integer)dm.getField("Ticket order number")).intValue();
				          weighingCategoryCode = String.valueOf(weighing);
				          weighingCategoryCode = ABSUtil.LeftPad(weighingCategoryCode, 2, '0');
				          if (!weighingCategoryCode.equals("00"))
				          {
				        	  try {
				        		  id = Helper.getIDByCode(trans, "WEIGHINGCATEGORY", "LEGACYWEIGHINGCATEGORYCODE", "WEIGHINGCATEGORY_ID",weighingCategoryCode);
				        		  weighingCategory.setID(id);
				        	  }catch(Exception ex)
				        	  {
				      	        log.addMessage(ex, "Failed to find in table WeighingCategory LEGACYWEIGHINGCATEGORYCODE " + weighingCategoryCode 
				    	      		+ " for PackingNote "+ noteNumber);
				              bOk = false;
				        	  }
				          }

				          // Ticket type -> status code: I/i and R/r = 10, A/a = 20, V = 30
				          statusCode = (String)dm.getField("Ticket type");
				       	  // Cleared first so that an unmatched ticket type leaves the note without
				       	  // status and fails the record.
				       	  dummyStatus = null;

				          if (statusCode != null)
				          {
				        	  statusCode = statusCode.trim();
				        	  if ( ((statusCode.equals("i")) || 
				        		 (statusCode.equals("I")) ))
				        	  {
				        		  newStatusCode="10";
				        	  }
				        	  else if ( ((statusCode.equals("r")) || 
					            (statusCode.equals("R")) ))
					          {
				        		  newStatusCode="10";
					          }
				        	  else if ( ((statusCode.equals("A")) || 
					            (statusCode.equals("a")) ))
					          {
				        		  newStatusCode="20";
					          }
					          else if ( (statusCode.equals("V")) )
					          {
				        		  newStatusCode="30";
					          }
					          else
					          {
				        		  newStatusCode="";
					          }
				        	  // The first status whose code equals the mapped code is taken; an
				        	  // unmapped type gives an empty code, which fails unless a status
				        	  // with an empty code exists.
				        	  for (Iterator it = statusList.iterator(); it.hasNext(); ) 
				        	  {
				        		  Status candidate = (Status)it.next();
				        		  if (candidate.getCode().equals(newStatusCode))
				        		  {
				        			  dummyStatus = candidate;
				        			  break;
				        		  }
				        	  }
				          }
				       	  packingNote.setStatus(dummyStatus);
				       	  if (dummyStatus == null)
				       	  {
	      	      	      	log.addMessage("Failed to find in table Status CODE " + statusCode + " for PackingNote " + noteNumber);
					       	bOk = false;
				       	  }
				       	  
				          // Only ticket types r and R mark the note as a clean return.
				          if ( (statusCode.equals("r")) || 
				            (statusCode.equals("R")) )
				          {
				        	  packingNote.setCleanReturn(true);
				          }
				          else
				          {
				        	  packingNote.setCleanReturn(false);
				          }
			        }

		        // Like the customer, the transport article is looked up only when it differs from
		        // the previous record's; otherwise the note keeps the article set earlier.
		        transportArt = String.valueOf(((Integer)dm.getField("Transport art. nr")).intValue());
		        transportArt = transportArt.trim();
		        if ( (bOk) && (!transportArt.equals(prevTransportArt)) ){
		        	try {
		        		id = Helper.getIDByCode(trans, "TRANSPORTARTICLE", "CODE", "TRANSPORTARTICLE_ID", 
		        				buPrefix + transportArt);
			        	transportArticle.setID(id);
			        	packingNote.setTransportArticle(transportArticle);
			        	prevTransportArt = transportArt;
		        	}
		        	catch(Exception err)
		        	{
		      	      	log.addMessage(err, "Failed to find in table TransportArticle CODE " + transportArt + " for PackingNote " + noteNumber);
			        	bOk = false;
		        	}
		        }

		        // The first delivery point is looked up only when the customer changed. Otherwise
		        // the reused deliveryPoint keeps the value found for this customer.
		        if ( (bOk) && (customerChanged)){
	        	try {
	        		deliveryPointID = Helper.getFirstID(trans, "DELIVERYPOINT", "DELIVERYPOINT_ID", "CUSTOMER_ID", new Long(customerID));
	        		deliveryPoint.setID(deliveryPointID);
		        	packingNote.setDeliveryPoint(deliveryPoint);
	        	}
	        	catch(Exception err)
	        	{
	      	      	log.addMessage(err, "Failed to find first delivery point for customer " + customerNumber + " for PackingNote " + noteNumber);
		        	bOk = false;
	        	}
				}

			    if ( bOk ){
			      // The department is found by its number within the current customer, so the same
			      // department number may exist under other customers.
			      depCode = String.valueOf(((Integer)dm.getField("Department number")).intValue());
			      try {
			      	depID = Helper.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", 
			      		Integer.valueOf(depCode),"CUSTOMER_ID",new Long(customerID));
			      }catch(Exception err)
			      {
			      	log.addMessage(err, "Failed to find in table Department Customer/Department " + customerNumber + "/" + depCode 
			      	+ " for PackingNote " + noteNumber);
			        bOk = false;
			      }
			    }
			    if (bOk){
		            // The distribution point number is resolved within the department just found,
		            // and its ID is later passed with every line import.
		            dipNumber = ((Integer)dm.getField("Distr. point number")).longValue();
		            try {
		            	dipID = Helper.getIDByCode(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DISTRIBUTIONPOINTNUMBER", 
				      		new Long(dipNumber),"DEPARTMENT_ID",new Long(depID));
		            	distributionPoint.setID(dipID);
		            	packingNote.setDistributionPoint(distributionPoint);
		            }catch(Exception err)
		            {
		      	      	log.addMessage(err, "Failed to find in table DISTRIBUTIONPOINT for customer/department/distribution point " 
		      	      		+ customerNumber + '/' + depCode + '/' + dipNumber
		      	      		+ " for PackingNote " + noteNumber);
			        bOk = false;
		            }
		        }
			
		        // tareWeight is only set here; with tracking off it stays 0, and when the linked
		        // record is missing it keeps the previous note's value.
		        if (trackEmployee)
		        {
		        	  dmHdr2.setKeyField("Ticket Nr", new Double(noteNumber),0);
		        	  if (dmHdr2.readRecord() == 0)
		        	  {
		        		  tareWeight = ((Double)dmHdr2.getField("Tarra")).doubleValue();
		        		  long employeeNumber =  ((Double)dmHdr2.getField("Employee Nr")).longValue();
		        		  // The employee is cleared before the lookup; a failed lookup is logged,
		        		  // leaves the note without employee and does not fail the record.
		        		  packingNote.setEmployee(null);
		        		  if (employeeNumber != 0)
		        		  {
		        			  try
		        			  {
		        				  id = Helper.getIDByCode(trans, "EMPLOYEE", "EMPLOYEENUMBER", "EMPLOYEE_ID",new Long(employeeNumber));
		        				  employee.setID(id);
		        				  packingNote.setEmployee(employee);	        				  
		        			  }catch(Exception err)
		        			  {
		          	      		log.addMessage(err, "Failed to find in table Employee EMPLOYEENUMBER " 
		          	      			+ employeeNumber + " for PackingNote " + noteNumber);
		        			  }
		        		  }
		        	  }
		        	  else
		        	  {
			              log.addMessage("Can not find linked record in l12.xtr for " + noteNumber);
		        	  }
		        }
		        if (bOk)
		        {
		        	try
		        	{
		        		// importPackingNote returns the note's database ID, which both the
		        		// container and the lines refer to.
		        		packingNoteID = eConversionMgr.importPackingNote(packingNote);
		        		packingNote.setID(packingNoteID);
		        	}catch(Exception ex){
		        		log.addMessage(ex, "Failed to insert/update packing note " + String.valueOf(noteNumber));
		        		bOk = false;
		        	}
		        	if (bOk)
		        	{
		        		if (!weighingCategoryCode.equals("00"))
		        		{
							// The container's gross weight adds the tare to the header weight: a
							// weight of 120.5 with tare 30 gives gross 150.5 and tare 30, each
							// rounded to three decimals.
							PackingNoteContainer pnc = new PackingNoteContainer();
							
							pnc.setPackingNoteID(packingNoteID);
							pnc.setSequenceNumber((short)1);
							pnc.setContainerType(null);
							pnc.setContainer(null);
							pnc.setWeighingCategory(weighingCategory);
							pnc.setTareWeight(ABSUtil.round(tareWeight,3));
							pnc.setGrossWeight(ABSUtil.round(grossWeight + tareWeight,3));
							pnc.setSoilPortion(0d);
							pnc.setWeightDecimals(1);
							pnc.setWeighingSequencenr(null);
							pnc.setWeighingTimestamp(null);
							long pncID = 0;
							try {
								// An existing container with sequence number 1 is searched: an
								// exhausted result set means none exists (0, insert), any other
								// error gives -1 and the container is skipped, and a found ID
								// leads to an update.
								pncID = Helper.getIDByCode("PACKINGNOTECONTAINER", "PACKINGNOTECONTAINER_ID", "PACKINGNOTE_ID",
								new Long(packingNoteID), "SEQUENCENUMBER",new Integer(1));
							} catch(ExhaustedResultSetException erse)
							{
								pncID = 0;								
							} catch(Exception eSearch)
							{
								pncID = -1;
								log.addMessage(eSearch, "Failed to find in table PackingNoteContainer NOTENUMBER " + noteNumber + " SEQUENCENUMBER 1 ");
							}
							if (pncID != -1){
								if (pncID == 0) {
									try {
										// Container insert and update failures are only logged and
										// leave bOk unchanged, so the note is still committed.
										pdPackingNoteContainer.create(trans,pnc);
									}catch(Exception eInsert) {
										log.addMessage(eInsert, "Failed to insert in table PackingNoteContainer" + " NOTENUMBER " + noteNumber 
											+ " SEQUENCENUMBER 1 ");
									}									
								}
								else{
									pnc.setID(pncID);
									try {
										pdPackingNoteContainer.store(trans,pnc);
									}catch(Exception eUpdate) {
										log.addMessage(eUpdate, "Failed to update in table PackingNoteContainer" + " NOTENUMBER " + noteNumber 
											+ " SEQUENCENUMBER 1 ");
									}
								}
							}
		        		}
		        	}
			}
		        
	          if (bOk)
              {
	            	  // The line file is positioned at the key for this note with packing order
	            	  // and article number zero, then read forward from there.
	            	  dmL67.setKeyField("Note", new Double(noteNumber),0);
	            	  dmL67.setKeyField("Packorder", new Double(0.0),8);
		              dmL67.setKeyField("Article number", new Double(0.0),8);
		              dmL67.startFile();
		              convertedLines = 0;
		              while (dmL67.readNextRecord() == 0) {
		                try {
		                	// Lines are read in key order, so the first line with a different note
		                	// number ends this note's lines.
		                	if (((Double)dmL67.getField("Note")).doubleValue() != noteNumber) {
			                		break;
	                		}
		                	++ itemsTotalLine;
		                	articleNumber = (Double)dmL67.getField("Article number");
		                	// An article number with a fraction, such as 1234.5, is not used; the
		                	// pack article number is read instead.
		                	if (articleNumber.intValue() != articleNumber.doubleValue())
		                			articleNumber = (Double)dmL67.getField("Pack article nr"); 
			                productCode = String.valueOf(articleNumber.intValue());
				        	try {
				        		// A missing product clears bOk; the remaining lines are still read
				        		// and counted but not imported, and the whole note is rolled back.
				        		productID = Helper.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE",
				        			productCode,"MODEL","N");
				        		product.setID(productID);
				        	}catch(Exception err)
				        	{
			      	      		log.addMessage(err, "Failed to find in table Product LEGACYPRODUCTCODE " + productCode 
			      	      			+ " in note " + packingNote.getNoteNumber());
				        		bOk = false;
				        	}
			                packingNoteLine.setPackingNote(packingNote);
			                packingNoteLine.setProduct(product);
			                
				        	try {
				            	// On success the first list entry is the finishing method ID,
				            	// written into the same object already attached to
				            	// packingNoteLine. Fewer than two entries fails the note, while an
				            	// exception falls back to the '-' method.
				            	eConversionMgr.findFinishingmethodInProductListPerCustomer(valuesList,
				            	productID,customerID,dummySizeID);
				    		    if ((valuesList != null) && (valuesList.size() >= 2)) {
				    		      long finMethID = ((Long)valuesList.get(0)).longValue();
							      dummyFinishingMethod.setID(finMethID);
				    		    }
				    		    else{
			      	      		log.addMessage("Failed to find record in ProductListPerCustomer for customer/department/product/size " 
			      	      			+ customerNumber + "/" + depCode + "/" + productCode + "/" + dummySizeDefinition.getCode() 
			      	      			+ " for PackingNote " + noteNumber);		
					        	bOk = false; 				    		      
				    		    }
				        	}catch(Exception ex)
				        	{
							      dummyFinishingMethod.setID(dummyFinishingMethodID);
				        	}
			                
							
			                packingNoteLine.setPackingSequence(((Double)dmL67.getField("Packorder")).intValue());
			              	packingNoteLine.setStandardAmount(((Integer)dmL67.getField("Standard")).shortValue());
			              	packingNoteLine.setVariationAmount(((Integer)dmL67.getField("Mutation")).shortValue());
			              	packingNoteLine.setDeliveredAmount(((Integer)dmL67.getField("Delivered")).shortValue());
			              	packingNoteLine.setToBeDeliveredAmount(((Integer)dmL67.getField("Difference")).shortValue());
			              	packingNoteLine.setLocation((String)dmL67.getField("Location"));
		            		if (bOk)
		            		{
		            			try {
		            				// A failed line import is only logged: bOk stays true and
		            				// convertedLines is not increased.
		            				packingNoteLineID =eConversionMgr.importPackingNoteLine(packingNoteLine,packingNote.getDistributionPoint().getID(), packingNote.getDeliveryDate());
		            				
		            				convertedLines++;
		            			}catch(Exception ex)
		            			{
		            				log.addMessage(ex,  "Failed to insert/update packing note line for packing note/product "
		            					+ String.valueOf(noteNumber) + "/" + productCode);
		            			}			                	
		            		}
	                
		                }
		                catch (NullPointerException err) {
			                // A NullPointerException skips only this line, and the loop goes on
			                // with the next line record.
			                String str = "NullPointer exception." + "Packing note line note/packorder/articlenumber " 
			                	+ dmL67.getField("Note") + "/" + dmL67.getField("Packorder") + "/" 
			                	+ dmL67.getField("Article number") + " not imported !";
			                ExceptionHandlerServer.handleWithLogOnly(err, str);
			                log.addMessage(str);
		                }
		                
		              }
              }

	          // A commit counts the note and adds its imported lines. After a rollback the next
	          // record repeats the customer lookup, so customerChanged is set and the delivery
	          // point is looked up again.
	          if (bOk)
            	{
	        		  trans.commit();
	        		  ++itemsConverted;
	        		  itemsConvertedLine += convertedLines;
            	}
	          else
	          {
		          prevCustomerNumber = 0L;
		          trans.rollback();	        	  
	          }
	        }
	        }
	        }
		        catch (NullPointerException err)
			    {
				      // A NullPointerException anywhere in this record's handling skips the rest
				      // of it; reading continues with the next header record.
				      String str = "NullPointer exception." + "Packing note " + dm.getField("Ticket number") + " not imported !";
				      ExceptionHandlerServer.handleWithLogOnly(err, str);
				      log.addMessage(str);
			    }

	        // A RemoteException from the progress bar is treated as a stop by the user: the files
	        // are closed and the method returns, and the finally block still runs.
	        status = dm.readNextRecord();
	        try {
	          progressBar.increment();
	        } catch (RemoteException ex) {
	          log.addMessage(ex, "Conversion was stopped by the user.");
	          dm.closeFile();
	          dmHdr2.closeFile();
	          dmL67.closeFile();
	          log.end(itemsConverted, itemsTotal);
	          return;
	        }
	      }
	      // Status 9 is the Btrieve end-of-file status, so only other non-zero statuses are logged
	      // as an unexpected end of reading.
	      if ((status != 9) && (status != 0)) {
	        log.addMessage("Finish to read WIS_AFH. Status is " + status + ". Last read Note Number is " + noteNumber);
	      }

	      dm.closeFile();
	      dmHdr2.closeFile();
	      dmL67.closeFile();
	      log.end(itemsConverted, itemsTotal);
	      // The same log receives a second summary under the PackingNoteLine table name, with the
	      // line counts.
	      log.setTableName("PackingNoteLine");
	      log.end(itemsConvertedLine, itemsTotalLine);
	    }
	    catch (Exception err)
	    {
	      err.printStackTrace();
	      log.addMessage(err, "Conversion failed for PackingNote table.");
	      log.end();
	      ConversionMgr.exitOnError = true;
	    }
	    finally {
	      // Every return inside the outer try, including the early ones, passes here: the
	      // transaction is committed, the prepared statements are closed with errors ignored, and
	      // the transaction is released.
	      try {
	        trans.commit();
	        eConversionMgr.closePackingNote();
	        eConversionMgr.closePackingNoteLine();
	        eConversionMgr.closeFindFinishingmethodInProductListPerCustomer();
	      }
	      catch (Exception err)
	      {
	      }

	      TransactionManager.getInstance().releaseTransaction(trans);
	    }
	  }

	  /**
	   * Writes the ticket-number record for one note, updating it when its key exists and
	   * inserting it otherwise; a non-zero Btrieve status closes the file and throws an Exception.
	   */
	  public static void writeToTicketNumber(int year, int week, int day,
	                                       long customerNr, long note,
	                                       String packNoteNumberPrefix) throws Exception
	  {

	    // The file is opened from the data folder beneath the dictionary location.
	    String btrieveDictionartLoc = ABSUtil.getDictionaryLoc() + "\\data";

	    int status = 0;
	    long noteNumber = note;
	    if ((packNoteNumberPrefix != null) && (!packNoteNumberPrefix.equals("")))
	    {
	        String s = String.valueOf(noteNumber);
	        // The prefixed number was parsed as a Long, so the prefix has lost its leading zeros.
	        packNoteNumberPrefix = packNoteNumberPrefix.replaceFirst("^0+", "");
	        // The prefix is only removed at the start, so index is 0 or -1. A prefix of only zeros
	        // becomes empty, and since every string starts with the empty string, nothing is
	        // removed.
	        int index = s.startsWith(packNoteNumberPrefix) ? 0 : -1;
	        if (index >=0)
	        {
	            // This undoes the prefix added during conversion by removing it from the start.
	            // For example, 71234 with prefix "7" gives "1234". Without a prefix, or if the
	            // prefix is not found, the number is used unchanged.
	            s = s.substring(0, index) + s.substring(index + packNoteNumberPrefix.length());
	        } 
	        // If the note number consisted only of the prefix, the string is now empty and new
	        // Long throws a NumberFormatException.
	        noteNumber =  new Long(s).longValue();
	      }


	    String fileName = "Ticket Numbers";
	    String btrieveFile = "c53_bonn.btr";

	    BtrieveDataManager dm = null;
	    dm = new BtrieveDataManager(btrieveDictionartLoc, fileName, btrieveFile);
	    dm.setKeyNumber(0);
	    status = dm.openFile();
	    if (status != 0) {
	      dm.closeFile();
	      throw new Exception("Unable to open c53_bonn.btr. Status " + status);
	    }
	    // The year is written as two ASCII digit characters by adding each digit to 0x30, the code
	    // of '0': 1998 gives shortYear 98 and the characters '9' and '8'.
	    int shortYear = year - 1900;
	    byte digit = (byte)(shortYear / 10);
	    byte tensChar = (byte)(0x30 + digit);
	    digit = (byte)(shortYear % 10);
	    byte unitsChar = (byte)(0x30 + digit);
	    char[] yr = { (char)tensChar, (char)unitsChar };

	    // The key joins the customer number padded to 6, a literal 1, the two-character year, the
	    // week padded to 2 and the unprefixed note number padded to 6.
	    String key = new String(ABSUtil.LeftPad(String.valueOf(customerNr), 6));
	    key = key + String.valueOf(1);
	    key = key + ABSUtil.LeftPad(new String(yr), 2);
	    key = key + ABSUtil.LeftPad(String.valueOf(week), 2);
	    key = key + ABSUtil.LeftPad(String.valueOf(noteNumber), 6);

	    dm.setKeyField("Primary key", key, 0);
	    // The record is read with a lock; status 0 means a record with this key exists, and only
	    // the day and the reset fields are updated.
	    status = dm.readRecordLock();

	    if (status == 0)
	    {
	      dm.setField("Day number", new Integer(day));
	      dm.setField("Number inhabitant", new Integer(0));
	      dm.setField("Invoice number", new Double(0.0D));
	      dm.setField("Spare", new String(""));

	      status = dm.updateRecord();
	    }
	    else
	    {
	      // Otherwise a full record is built that repeats the key parts as separate fields, with
	      // Type 1 matching the literal 1 in the key.
	      dm.setField("Status", new Integer(0));
	      dm.setField("Customer number", new Double(customerNr));
	      dm.setField("Type", new Integer(1));
	      dm.setField("Year", new Integer(shortYear));
	      dm.setField("Week", new Integer(week));
	      dm.setField("Ticket number", new Double(noteNumber));
	      dm.setField("Primary key", key);
	      dm.setField("Day number", new Integer(day));
	      dm.setField("Number inhabitant", new Integer(0));
	      dm.setField("Invoice number", new Double(0.0D));
	      dm.setField("Spare", new String(""));

	      status = dm.insertRecord();
	    }

	    // Update and insert both report failure through a non-zero status, which is turned into an
	    // Exception here.
	    if (status != 0)
	    {
	      dm.closeFile();
	      throw new Exception("Ticket number not updated/inserted for customer " + 
	        customerNr + ", ticket number " + noteNumber + ". Status " + status);
	    }

	    dm.closeFile();
	  }
}
