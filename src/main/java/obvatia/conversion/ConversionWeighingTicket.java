/*
 * Copies legacy weighing tickets and their lines from Btrieve files into the persistence layer,
 * first the soil tickets and then the clean tickets. convertWeighingTicket fills the shared static
 * fields: persistence delegates, settings, business units, the two ticket statuses and one
 * transaction. Both per-table methods read those fields, so they must run only after it has set
 * them. Each per-table method walks a header file in key order and skips headers outside the
 * customer range or dated before the start date. It gathers the header's line records by keyed
 * read, then creates or updates the ticket and its lines, committing periodically.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.delivery.IPDWeighingTicket;
import obvatia.dal.delivery.IPDWeighingTicketLine;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ConversionWeighingTicket {
    
    /**
     * One transaction shared by both table methods. It is obtained in convertWeighingTicket and
     * released in that method's finally block, so it is only usable during that call.
     */
    static Transaction trans;
    /**
     * Log used by every method here, with start and end calls per table so each table gets its own
     * converted and total counts.
     */
    static LogFile log;
    static IPDStatus pdStatus;
    static IPDWeighingTicket pdWeighingTicket;
    static IPDWeighingTicketLine pdWeighingTicketLine;
    static IHelperMgr helperMgr;
    /**
     * Customer-number bounds from the conversion settings. Header records with a number below the
     * minimum or above the maximum are skipped before any lookup.
     */
    static int minCustomerNumber;
    static int maxCustomerNumber;
    /**
     * Headers whose date, rebuilt from year, week and day fields, is earlier than this are
     * skipped.
     */
    static java.sql.Date startdate;
    /**
     * Fresh BusinessUnit objects built only from the configured IDs. Both are set on every
     * converted ticket, soil and clean alike.
     */
    static BusinessUnit processBU;
    static BusinessUnit invoiceBU;
    /**
     * Filled from the database by type WN with codes 20 and 30. A legacy status code A maps to
     * statusProgress, and any other code maps to statusPrinted.
     */
    static Status statusProgress;
    static Status statusPrinted;
    
    /**
     * Dictionary location passed to every BtrieveDataManager, so both header and line files are
     * read through the same dictionary.
     */
    static String btrieveDictionaryLoc;
    
    public ConversionWeighingTicket() {
    }
    
    /**
     * Converts both weighing-ticket tables, soil first and then clean, inside one transaction that
     * is always released in the finally block. Both statuses must load before either table is
     * touched. Any exception outside the per-record handling is logged and sets exitOnError.
     */
    public static void convertWeighingTicket(IProgressBarListener progressBar) {
        // Reset first so that an early failure leaves null in the static field rather than a
        // transaction from an earlier run, because the finally block releases whatever trans
        // holds.
        trans = null;
        try {
            log = LogFile.getInstance();
            ICustomerMgr customerMgr = ConversionMgr.getCustomerMgr();
            // All three delegates are bound to the customer manager's session, the same session
            // whose user profile ID later keys the transaction.
            pdStatus = (IPDStatus) PDProvider.getInstance().getPersistenceDelegate(IPDStatus.class, customerMgr.getSession());
            pdWeighingTicket = (IPDWeighingTicket) PDProvider.getInstance().getPersistenceDelegate(IPDWeighingTicket.class, customerMgr.getSession());
            pdWeighingTicketLine = (IPDWeighingTicketLine) PDProvider.getInstance().getPersistenceDelegate(IPDWeighingTicketLine.class, customerMgr.getSession());
            
            helperMgr = ConversionMgr.getHelperMgr();
            btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
            minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            startdate = ConversionMgr.getConversionSettings().getStartDateWeighingTickets();
            
            // The transaction is keyed by the object ID of the session's system user profile.
            trans = TransactionManager.getInstance().getTransaction(customerMgr.getSession().getSysUserProfile().getObjectID());
            processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
            invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
            
            // Only type and code are set here; loadByUniqueIndex fills in the rest, including the
            // identity that tickets will reference. A missing status aborts the run before either
            // table is read.
            statusProgress = new Status();
            statusProgress.setStatusType("WN");
            statusProgress.setCode("20");
            try {
                pdStatus.loadByUniqueIndex(trans,statusProgress);
            }
            catch(Exception err) {
                log.addMessage("Failed to find status in progress for type 'WN' !");
                // log.end(0,1) records zero converted out of one. The return happens inside the
                // try, so the finally block still releases the transaction.
                log.end(0,1);
                ConversionMgr.exitOnError=true;
                return;
            }
            
            statusPrinted = new Status();
            statusPrinted.setStatusType("WN");
            statusPrinted.setCode("30");
            try {
                pdStatus.loadByUniqueIndex(trans,statusPrinted);
            }
            catch(Exception err) { 
                log.addMessage("Failed to find status printed for type 'WN' !");
                log.end(0,1);
                ConversionMgr.exitOnError=true;
                return;
            }
            
            // Soil runs before clean. If the soil method merely returns, for example after an open
            // failure, clean still runs; if it throws, clean is skipped and the catch below
            // handles it.
            convertWeighingTicketSoil(progressBar);
            convertWeighingTicketClean(progressBar);
        }
        catch(Exception err) {
            err.printStackTrace();
            log.addMessage(err, "Conversion failed for Weighingticket table.");
            log.end();
            ConversionMgr.exitOnError = true;
        }
        finally {
            TransactionManager.getInstance().releaseTransaction(trans);            
        }
    }
    
    /**
     * Converts the soil header file f70_wbrh.xtr together with its lines from n05_wbrr.xtr,
     * relying on the static fields set by convertWeighingTicket. itemsTotal counts each header
     * that passes the range and date filters plus each line record read. itemsConverted counts
     * each stored ticket and line.
     */
    protected static void convertWeighingTicketSoil(IProgressBarListener progressBar) throws Exception {
        
        int itemsConverted = 0;
        int itemsTotal = 0;
        
        progressBar.reset("Weighingticket soil");
        log.start("Weighingticket soil");
        
        
        BtrieveDataManager dmf70 = null;
        BtrieveDataManager dmn05 = null;
        try {
            // Each manager takes the dictionary location, the table name in that dictionary and
            // the data file name; a failure here sets exitOnError and leaves this table
            // unconverted.
            dmf70 = new BtrieveDataManager(btrieveDictionaryLoc,"Weight letter soil","f70_wbrh.xtr");
            dmn05 = new BtrieveDataManager(btrieveDictionaryLoc,"Soil Weighing line","n05_wbrr.xtr");
        } catch (Exception ex) {
            log.addMessage(ex,"Conversion failed for Weighingticket soil table.");
            log.end();
            ConversionMgr.exitOnError = true;
            return;
        }
        
        // openFile returns a Btrieve status, where zero is success. Any other value is logged with
        // the file name and ends this table.
        int status_rec = dmf70.openFile();
        if (status_rec!=0) {
            log.addMessageUnableToOpen("f70_wbrh.xtr",status_rec);
            log.end(itemsConverted,1);
            ConversionMgr.exitOnError=true;
            return;
        }
        
        status_rec = dmn05.openFile();
        if (status_rec!=0) {
            log.addMessageUnableToOpen("n05_wbrr.xtr",status_rec);
            log.end(itemsConverted,1);
            ConversionMgr.exitOnError=true;
            return;
        }
        
        try {
            // The bar's maximum is the header record count, and the bar advances once per header
            // read after the first, whether that header is converted or skipped.
            progressBar.setMaxValue(dmf70.getNoRecords());
            progressBar.setValue(0);
            
        }
        catch(RemoteException err) {
            log.addMessage("Conversion stopped.");
            dmf70.closeFile();
            dmn05.closeFile();
            log.end(itemsConverted,itemsTotal);
            return;
        }
        
        int counter = 0;
        // Key 0 sets the order in which readFirstRecord and readNextRecord walk the headers.
        dmf70.setKeyNumber(0);
        // The prefix is read once for the whole table; a null prefix becomes an empty string
        // before it is first used.
        String prefix = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getWeighingTicketNumberPrefix();
        status_rec = dmf70.readFirstRecord();
        boolean force_continue = false;
        long customer_id = 0;
        long department_id = 0;
        // Two places advance the header cursor. A continue jumps back here with force_continue
        // set, so the read at the top moves on. A header that runs to the end of the body uses the
        // read at the bottom instead.
        while(status_rec == 0) {
            try {
                // Without this read, a continue would reprocess the same header forever, since
                // status_rec is unchanged. A non-zero status here ends the loop without a progress
                // step.
                if(force_continue) {
                    status_rec = dmf70.readNextRecord();
                    if(status_rec != 0) {
                        break;
                    }
                    try {
                        progressBar.increment();
                    }
                    catch(RemoteException err) {
                        dmf70.closeFile();
                        dmn05.closeFile();
                        log.addMessage(err,"Conversion was stopped by the user.");
                        log.setTableName("Weighingticket soil");
                        log.end(itemsConverted,itemsTotal);
                        return;
                    }
                }
                // Conversion
                
                //Customer
                long customer_nr = ((Double)dmf70.getField("Customer number")).longValue();
                
                //Continue if no number between minimalCustomerNumber and maximumCustomerNumber
                if (customer_nr<minCustomerNumber||customer_nr>maxCustomerNumber|| customer_nr==999999) {
                    // Customer number 999999 is excluded together with the out-of-range numbers.
                    // Skipped headers are not counted in itemsTotal.
                    force_continue = true;
                    continue;
                }
                
                // Datum bepalen dmf70
                int year = (((Integer) dmf70.getField("Year number")).intValue()) +1900;
                int week = ((Integer) dmf70.getField("Weeknumber")).intValue();
                int day = ((Integer) dmf70.getField("Day number")).intValue();
                
                // The legacy day number is first mapped to a Java day-of-week and then combined
                // with year and week to build the ticket date.
                java.sql.Date date = ABSUtil.getDateFromYearWeekDay(year,week, ABSUtil.fromABSToJavaDayOfWeek(day));
                
                // Continue if before startdate
                if (ABSUtil.compareSQLDates(startdate, date)>0){
                    force_continue = true;
                    continue;
                }
                
                // From here on the header is processed fully, and the bottom read advances the
                // cursor even when a later step fails.
                force_continue = false;
                // The header is counted before the customer lookup, so a header with an unknown
                // customer adds to the total but never to the converted count.
                itemsTotal++;
                customer_id = 0;
                try {
                    // getIDByCode throws when no customer has this number; the header is then
                    // logged and skipped through force_continue.
                    customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customer_nr));
                }
                catch (Exception err) {
                    //Continue if no new customer_id found
                    log.addMessage(err, new StringBuffer("Failed to find customer with number ").append(customer_nr).toString());
                    force_continue=true;
                    continue;
                }
                
                WeighingTicket wt = new WeighingTicket();

                
                //TicketNr
                long ticketnr = ((Double)dmf70.getField("Number of letter")).longValue();
                if (prefix==null) prefix = "";
                // The new number is prefix, then digit 0, then the legacy number. With prefix 7
                // and letter 1234, "701234" gives 701234; with an empty prefix, "01234" gives
                // 1234.
                long newticketnr = Long.valueOf(new StringBuffer(prefix).append("0").append(ticketnr).toString()).longValue();
                // New or update dont revert on exception
                long id = 0;
                try {
                    // Looks for an already converted soil ticket with the same number. On a match,
                    // the ticket is updated rather than created again. When none is found, id
                    // stays 0, which later selects create.
                    id = helperMgr.getIDByCode(trans, "WEIGHINGTICKET", "WEIGHINGTICKET_ID","TICKETNUMBER", new Long(newticketnr),"SOILTICKET", "Y");
                    wt.setID(id);
                }
                catch(Exception err) {
                // not found!
                }
                
                //Status
                String statusCode = (String) dmf70.getField("Status code");
                
                
                // A null status code field makes equals throw a NullPointerException, which the
                // outer catch logs before moving to the next header.
                wt.setSoilTicket(true);
                wt.setTicketNumber(newticketnr);
                wt.setCustomer(new Customer(customer_id));
                wt.setWeighingDate(date);
                if (statusCode.equals("A")) {
                    wt.setStatus(statusProgress);
                }
                else {
                    wt.setStatus(statusPrinted);
                }
                wt.setProcessBU(processBU);
                wt.setInvoiceBU(invoiceBU);
                wt.setOrigin(1);
                wt.setDayNumber(day);
                
                
                // Get weighing ticket lines
                ArrayList lines = new ArrayList();
                // The key is the ticket number with a blank container ID and sequence 0.
                // getGreaterOrEqual lands on the first line record at or past that key.
                dmn05.setKeyNumber(0);
                dmn05.setKeyField("Weighing Note",new Double(ticketnr),0);
                dmn05.setKeyField("Container ID","               ",8);
                dmn05.setKeyField("Seqno",new Double(0),23);
                int status = dmn05.getGreaterOrEqual();
                // Line records are read in key order for as long as the note number equals this
                // header's legacy number. The first differing record, or a non-zero status, ends
                // this ticket's lines.
                while(status==0 && ((Double) dmn05.getField("Weighing Note")).longValue()==ticketnr) {
                    try {
                        // Each line is counted before its lookups, so lines dropped for a missing
                        // department or category add to the total only.
                        itemsTotal++;
                        
                        WeighingTicketLine wtl = new WeighingTicketLine();
                        
                        //Sequencenumber
                        wtl.setSequenceNumber(((Double)dmn05.getField("Seqno")).shortValue());
                        
                        //DeparmentNumber
                        int department_nr = ((Integer)dmn05.getField("Dept no")).intValue();
                        department_id = 0;
                        try {
                            // Departments are looked up by number within the ticket's customer, so
                            // the same department number can resolve to different IDs for
                            // different customers.
                            department_id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(department_nr),"CUSTOMER_ID",new Long(customer_id));
                        }
                        catch (Exception err) {
                            //Continue if no new department_id found
                            log.addMessage(err, new StringBuffer("Failed to find department with number/customer ").append(department_nr).append("/").append(customer_nr).toString());
                            // The next line is read before continue because continue skips the
                            // read at the bottom of this loop. Without it, the same record would
                            // be retried endlessly.
                            status = dmn05.readNextRecord();
                            continue;
                        }
                        wtl.setDepartment(new Department(department_id));
                        
                        //Weighingcategory
                        String weighingCategoryCode = String.valueOf(((Integer)dmn05.getField("Article class")).intValue());
                        // The article class is left-padded to two digits, so 5 becomes "05" while
                        // 12 stays "12", matching the legacy category code column.
                        weighingCategoryCode = ABSUtil.LeftPad(weighingCategoryCode,2,'0');
                        long weighingCategory_id = 0;
                        try {
                            weighingCategory_id = helperMgr.getIDByCode(trans, "WEIGHINGCATEGORY", "LEGACYWEIGHINGCATEGORYCODE","WEIGHINGCATEGORY_ID", weighingCategoryCode);
                        }
                        catch(Exception err) {
                            // Continue if no new weighingcategory_id found
                            log.addMessage(err, new StringBuffer("Failed to find in table WeighingCategory LEGACYWEIGHINGCATEGORYCODE ").append(weighingCategoryCode).toString());
                            status = dmn05.readNextRecord();
                            continue;
                        }
                        wtl.setWeighingCategory(new WeighingCategory(weighingCategory_id));
                        
                        wtl.setTareWeight( ((Double)dmn05.getField("Tarra")).doubleValue() );
                        wtl.setGrossWeight( ((Double)dmn05.getField("Bruto")).doubleValue() );
                        wtl.setWeightDecimals(1);
                        //id>0 then look up the existing line of the weighingticket
                        long idline = 0;
                        // Existing lines can only belong to an existing ticket. They are matched
                        // by ticket ID and sequence number, and a missing match leaves idline at
                        // 0.
                        if (id>0) {
                            try {
                                idline = helperMgr.getIDByCode(trans, "WEIGHINGTICKETLINE", "WEIGHINGTICKETLINE_ID", "WEIGHINGTICKET_ID", new Long(id), "SEQUENCENUMBER", new Integer(wtl.getSequenceNumber()));
                                wtl.setID(idline);
                            }
                            catch (Exception err) {} // not found!
                        }
                        
                        // The flag records the choice made here. After the ticket itself is saved,
                        // the storing loop uses it to decide between store and create.
                        if(idline==0)
                            wtl.setDbFlag('I');
                        else 
                            wtl.setDbFlag('U');
                        
                        lines.add(wtl);
                    }
                    catch(NullPointerException err) {                
                        String str = new StringBuffer("Nullpointer exception.Soil weighing line ").append(dmn05.getField("Weighing Note")).append("/").append(dmn05.getField("Container ID")).append("/").append(dmn05.getField("Seqno")).append(" not imported !").toString();
                        ExceptionHandlerServer.handleWithLogOnly(err,str);
                        log.addMessage(str);
                    } 
                    status = dmn05.readNextRecord();
                    
                }
                
                try {
                    // A new ticket must be created first so that its generated ID can be set on
                    // it. The lines then reference a ticket that has an ID.
                    if (id==0) {
                        id = pdWeighingTicket.create(trans, wt);
                        wt.setID(id);
                    }
                    else {
                        pdWeighingTicket.store(trans,wt);
                    }
                    itemsConverted++;
                    //Update or insert weighingticketlines
                    if (lines!=null) {
                        Iterator it = lines.iterator();
                        while(it.hasNext()) {
                            WeighingTicketLine wtl = (WeighingTicketLine) it.next();
                            // Every line is linked to the ticket only now, after create or store,
                            // so a new ticket's ID is available to its lines.
                            wtl.setWeighingTicket(wt);
                            // Store line
                            if(wtl.getDbFlag()=='U')
                                pdWeighingTicketLine.store(trans, wtl);
                            else
                                pdWeighingTicketLine.create(trans, wtl);  
                            itemsConverted++;
                        }
                    }
                    
                    // Commits only when the running count lands exactly on a multiple of 1000
                    // after a ticket and its lines. A ticket that moves the count from 998 to 1003
                    // triggers no commit here. The commit after the loop covers whatever remains.
                    if(itemsConverted%1000==0){
                        trans.commit();
                    }
                }
                catch (Exception err) {
                    //if error in inserting weighingticket or its lines then write to logfile
                    log.addMessage(err, new StringBuffer("Failed to insert weighingticketnr ").append(newticketnr).toString());
                }
                //*********** Catch runtime exception *************
            }
            catch(NullPointerException err){                
                String str = new StringBuffer("Nullpointer exception.Soil weighingnote  ").append(dmf70.getField("Number of letter")).append(" not imported !").toString();
                ExceptionHandlerServer.handleWithLogOnly(err,str);
                log.addMessage(str); 
                force_continue = false;
            } 
            // Reads the next header after full processing or after a null-pointer failure. A
            // non-zero status, such as end of file, ends the while loop.
            status_rec = dmf70.readNextRecord();
            try {
                progressBar.increment();
            }
            catch(RemoteException err) {
                dmf70.closeFile();
                dmn05.closeFile();
                log.addMessage(err,"Conversion was stopped by the user.");
                log.setTableName("Weighingticket soil");
                log.end(itemsConverted,itemsTotal);
                return;
            }
            
            
        }
        
        
        // Final commit for all work since the last periodic commit, made before both files are
        // closed.
        trans.commit();
        dmf70.closeFile();
        dmn05.closeFile();
        log.end(itemsConverted,itemsTotal);
    }
    
    /**
     * Same flow as the soil conversion, applied to the clean header file b02_wbhs.btr and the line
     * file n06_wbrs.xtr. It uses different field names, the digit 1 in rebuilt ticket numbers, and
     * tickets marked as not soil.
     */
    protected static void convertWeighingTicketClean(IProgressBarListener progressBar) throws Exception {
        
        int itemsConverted = 0;
        int itemsTotal = 0;
        progressBar.reset("Weighingticket clean");
        log.start("Weighingticket clean");
        BtrieveDataManager dmf70 = null;
        BtrieveDataManager dmn05 = null;
        try {
            dmf70 = new BtrieveDataManager(btrieveDictionaryLoc,"Weig letter clean sb","b02_wbhs.btr");
            dmn05 = new BtrieveDataManager(btrieveDictionaryLoc,"Weignote clean (sb)","n06_wbrs.xtr");
        } catch (Exception ex) {
            log.addMessage(ex,"Conversion failed for Weighingticket clean table.");
            log.end();
            ConversionMgr.exitOnError = true;
            return;
        }
        
        // Only the header file is opened and checked first. A failure on either file sets
        // exitOnError but returns normally to convertWeighingTicket.
        int status_rec = dmf70.openFile();
        if (status_rec!=0) {
            log.addMessageUnableToOpen("b02_wbhs.btr",status_rec);
            log.end(itemsConverted,1);
            ConversionMgr.exitOnError=true;
            return;
        }
        
        status_rec = dmn05.openFile();
        if (status_rec!=0) {
            log.addMessageUnableToOpen("n06_wbrs.xtr",status_rec);
            log.end(itemsConverted,1);
            ConversionMgr.exitOnError=true;
            return;
        }
        
        try {
            progressBar.setMaxValue(dmf70.getNoRecords());
            progressBar.setValue(0);
        }
        catch(RemoteException err) {
            log.addMessage("Conversion stopped.");
            dmf70.closeFile();
            dmn05.closeFile();
            log.end(itemsConverted,itemsTotal);
            return;
        }
        
        int counter = 0;
        dmf70.setKeyNumber(0);
        String prefix = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getWeighingTicketNumberPrefix();
        
        status_rec = dmf70.readFirstRecord();
        boolean force_continue = false;
        long customer_id = 0;
        long department_id = 0;
        
        while (status_rec == 0) {
            try {
                
                // As in the soil method, a skipped header reaches here by continue, and this read
                // replaces the one at the bottom of the loop.
                if(force_continue) {
                    status_rec = dmf70.readNextRecord();
                    if(status_rec != 0) {
                        break;
                    }
                    try {
                        progressBar.increment();
                    }
                    catch(RemoteException err) {
                        dmf70.closeFile();
                        dmn05.closeFile();
                        log.addMessage(err,"Conversion was stopped by the user.");
                        log.setTableName("Weighingticket clean");
                        log.end(itemsConverted,itemsTotal);
                        return;
                    }
                }
                // Conversion
                
                //Customer
                long customer_nr = ((Double)dmf70.getField("Customer no")).longValue();
                
                //Continue if no number between minimalCustomerNumber and maximumCustomerNumber
                if (customer_nr<minCustomerNumber||customer_nr>maxCustomerNumber|| customer_nr==999999) {
                    // Skipped headers are neither counted nor converted and advance only through
                    // the top-of-loop read.
                    force_continue = true;
                    continue;
                }
                
                // Datum bepalen dmf70
                int year = (((Integer) dmf70.getField("Year no")).intValue()) +1900;
                int week = ((Integer) dmf70.getField("Week no")).intValue();
                int day = ((Integer) dmf70.getField("Day no")).intValue();
                
                java.sql.Date date = ABSUtil.getDateFromYearWeekDay(year,week, ABSUtil.fromABSToJavaDayOfWeek(day));
                
                // Continue if before startdate
                if (ABSUtil.compareSQLDates(startdate, date)>0){
                    force_continue = true;
                    continue;
                }
                
                force_continue = false;
                itemsTotal++;
                customer_id = 0;
                try {
                    // An unknown customer causes the header to be logged and skipped, though it
                    // was already added to itemsTotal above.
                    customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customer_nr));
                }
                catch (Exception err) {
                    //Continue if no new customer_id found
                    log.addMessage(err, new StringBuffer("Failed to find customer with number ").append(customer_nr).toString());
                    force_continue=true;
                    continue;
                }
                
                WeighingTicket wt = new WeighingTicket();
                //TicketNr
                long ticketnr = ((Double)dmf70.getField("Weighingletter no")).longValue();
                
                if (prefix==null) prefix = "";
                // Clean numbers put digit 1 between prefix and legacy number. With prefix 7 and
                // letter 1234 the result is 711234; with an empty prefix it is 11234.
                long newticketnr = Long.valueOf(new StringBuffer(prefix).append("1").append(ticketnr).toString()).longValue();
                
                // New or update dont revert on exception
                long id = 0;
                try {
                    // The SOILTICKET filter of N makes this lookup match only clean tickets, so a
                    // soil ticket with the same number is never updated from here.
                    id = helperMgr.getIDByCode(trans, "WEIGHINGTICKET", "WEIGHINGTICKET_ID","TICKETNUMBER", new Long(newticketnr),"SOILTICKET", "N");
                    wt.setID(id);
                }
                catch (Exception err) {
                // not found!
                }
                
                //Status
                String statusCode = (String) dmf70.getField("Status 02");
                
                wt.setSoilTicket(false);
                wt.setTicketNumber(newticketnr);
                wt.setCustomer(new Customer(customer_id));
                wt.setWeighingDate(date);
                // Legacy status A marks the ticket as in progress, and every other code, blank
                // included, maps to printed.
                if (statusCode.equals("A")) {
                    wt.setStatus(statusProgress);
                }
                else {
                    wt.setStatus(statusPrinted);
                }
                wt.setProcessBU(processBU);
                wt.setInvoiceBU(invoiceBU);
                wt.setOrigin(1);
                wt.setDayNumber(day);
                
                // Get weighing ticket lines
                ArrayList lines = new ArrayList();
                dmn05.setKeyNumber(0);
                // The clean line file is keyed on note number, container ID and sequence number,
                // like the soil line file. The read starts at this ticket's note number with a
                // blank container and sequence 0.
                dmn05.setKeyField("Weighing note",new Double(ticketnr),0);
                dmn05.setKeyField("Container ID","               ",8);
                dmn05.setKeyField("Sequencial no",new Double(0),23);
                int status = dmn05.getGreaterOrEqual();
                // The loop stops at the first line whose note number differs from the header's
                // legacy number, so lines are tied to headers only by that number.
                while(status==0 && ((Double) dmn05.getField("Weighing note")).longValue()==ticketnr) {
                    
                    try {
                        itemsTotal++;
                        
                        WeighingTicketLine wtl = new WeighingTicketLine();
                        
                        //Sequencenumber
                        wtl.setSequenceNumber(((Double)dmn05.getField("Sequencial no")).shortValue());
                        
                        //DeparmentNumber
                        int department_nr = ((Integer)dmn05.getField("Deptno")).intValue();
                        department_id = 0;
                        try {
                            // The department lookup uses the customer resolved for this header, so
                            // lines whose department belongs to another customer are dropped and
                            // logged.
                            department_id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(department_nr),"CUSTOMER_ID",new Long(customer_id));
                        }
                        catch (Exception err) {
                            //Continue if no new department_id found
                            log.addMessage(err, new StringBuffer("Failed to find department with number/customer ").append(department_nr).append("/").append(customer_nr).toString());
                            // Advancing before continue keeps this inner loop moving past the line
                            // whose department could not be found.
                            status = dmn05.readNextRecord();
                            continue;
                        }
                        wtl.setDepartment(new Department(department_id));
                        
                        //Weighingcategory
                        String weighingCategoryCode = String.valueOf(((Integer)dmn05.getField("Article class")).intValue());
                        weighingCategoryCode = ABSUtil.LeftPad(weighingCategoryCode,2,'0');
                        long weighingCategory_id = 0;
                        try {
                            weighingCategory_id = helperMgr.getIDByCode(trans, "WEIGHINGCATEGORY", "LEGACYWEIGHINGCATEGORYCODE","WEIGHINGCATEGORY_ID", weighingCategoryCode);
                        }
                        catch(Exception err) {
                            // Continue if no new weighingcategory_id found
                            log.addMessage(err, new StringBuffer("Failed to find in table WeighingCategory LEGACYWEIGHINGCATEGORYCODE ").append(weighingCategoryCode).toString());
                            // Same advance-before-continue as for departments, this time when the
                            // padded category code has no matching weighing category.
                            status = dmn05.readNextRecord();
                            continue;
                        }
                        wtl.setWeighingCategory(new WeighingCategory(weighingCategory_id));
                        
                        wtl.setTareWeight( ((Double)dmn05.getField("Tarra")).doubleValue() );
                        wtl.setGrossWeight( ((Double)dmn05.getField("Brutto")).doubleValue() );
                        wtl.setWeightDecimals(1);
                        //id>0 then look up the existing line of the weighingticket
                        long idline = 0;
                        // Line IDs are searched only for a ticket that already existed, since a
                        // newly created ticket cannot have stored lines yet.
                        if (id>0) {
                            try {
                                idline = helperMgr.getIDByCode(trans, "WEIGHINGTICKETLINE", "WEIGHINGTICKETLINE_ID", "WEIGHINGTICKET_ID", new Long(id), "SEQUENCENUMBER", new Integer(wtl.getSequenceNumber()));
                                wtl.setID(idline);
                            }
                            catch (Exception err) {} // not found!
                        }
                        
                        if(idline==0)
                            wtl.setDbFlag('I');
                        else 
                            wtl.setDbFlag('U');
                        
                        lines.add(wtl);
                    }
                    catch(NullPointerException err){
                        
                        // The message names the note, container and sequence of the line that was
                        // dropped, and the read below still advances the inner loop.
                        String str = new StringBuffer("Nullpointer exception.Clean weighing line ").append(dmn05.getField("Weighing note")).append("/").append(dmn05.getField("Container ID")).append("/").append(dmn05.getField("Sequencial no")).append(" not imported !").toString();
                        ExceptionHandlerServer.handleWithLogOnly(err,str);
                        log.addMessage(str); 
                    } 
                    
                    
                    status = dmn05.readNextRecord();
                    
                }
                
                
                try {
                    if (id==0) {
                        // For a new ticket, create returns the generated ID, which is set on the
                        // ticket before any line references it.
                        id = pdWeighingTicket.create(trans, wt);
                        
                        wt.setID(id);
                    }
                    else {
                        pdWeighingTicket.store(trans,wt);
                    }
                    itemsConverted++;
                    //Update or insert weighingticketlines
                    if (lines!=null) {
                        Iterator it = lines.iterator();
                        while(it.hasNext()) {
                            WeighingTicketLine wtl = (WeighingTicketLine) it.next();
                            wtl.setWeighingTicket(wt);
                            // Store line
                            if(wtl.getDbFlag()=='U')
                                pdWeighingTicketLine.store(trans, wtl);
                            else
                                pdWeighingTicketLine.create(trans, wtl);
                            
                            itemsConverted++;
                        }
                    }
                    // Follows the same exact-multiple rule as the soil method, with its own
                    // itemsConverted count that starts at zero for this table.
                    if(itemsConverted%1000==0){
                        trans.commit();
                    }
                }
                catch (Exception err) {
                    log.addMessage(err, new StringBuffer("Failed to insert weighingticketnr ").append(newticketnr).toString());
                }
                //*********** Catch runtime exception *************
            }
            catch(NullPointerException err){
                
                // Unlike the soil path, the header is identified by its Primary key field, and the
                // exception goes through handle with the default locale rather than the log-only
                // handler.
                String str = new StringBuffer("Nullpointer exception.Clean weighingnote  ").append(dmf70.getField("Primary key")).append(" not imported !").toString();
                ExceptionHandlerServer.handle(err,str, Locale.getDefault());
                log.addMessage(str); 
                force_continue = false;
            } 
            // The bottom read advances past a fully processed or failed header; a non-zero status
            // ends the loop.
            status_rec = dmf70.readNextRecord();
            
            try {
                progressBar.increment();
            }
            catch(RemoteException err) {
                dmf70.closeFile();
                dmn05.closeFile();
                log.addMessage(err,"Conversion was stopped by the user.");
                log.setTableName("Weighingticket clean");
                log.end(itemsConverted,itemsTotal);
                return;
            }
            
        }
        
        // Commits all remaining clean work, then closes both files and writes the table's
        // converted and total counts to the log.
        trans.commit();
        dmf70.closeFile();
        dmn05.closeFile();
        log.end(itemsConverted,itemsTotal);
    }    
}
