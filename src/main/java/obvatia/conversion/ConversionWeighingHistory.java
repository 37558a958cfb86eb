/*
 * Converts the legacy weighing letters and their lines into WEIGHINGHISTORY rows, and writes
 * single weights back into the legacy line files. convertWeighingHistory fills the static fields
 * from the ConversionMgr settings and prepares its statements on one transaction. It then calls
 * readWeighings twice, soil before clean, and each call adds net line weights into its own map of
 * rows keyed by customer/department/weighing category/date. The maps are then written in order:
 * weeks deleted first when history exists, soil rows inserted, clean weights updated or inserted.
 * readWeighings reads the static state, so it only works after that setup; writeToWeighingHistory
 * opens its own files and uses none of it.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.WeighingHistory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WeighingCategoryLink;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every member is static: the conversion state sits in the fields below and is shared by all
 * callers, while an instance carries nothing.
 */
public class ConversionWeighingHistory {

    /** Positions in SOIL and CLEAN of the legacy table and field names. */
    static final int HEADER_TABLE = 0;
    static final int HEADER_FILE = 1;
    static final int LINE_TABLE = 2;
    static final int LINE_FILE = 3;
    static final int CUSTOMER = 4;
    static final int YEAR = 5;
    static final int WEEK = 6;
    static final int DAY = 7;
    static final int LETTER = 8;
    static final int NOTE = 9;
    static final int SEQNO = 10;
    static final int DEPARTMENT = 11;
    /**
     * GROSS is the last index, 12, so SOIL and CLEAN each hold 13 names. readWeighings and
     * writeToWeighingHistory pick one array and read it only through these indexes, so a name
     * moved in one array must move in the other.
     */
    static final int GROSS = 12;

    /** The soil weighings: weight letters f70_wbrh.xtr, lines n05_wbrr.xtr. */
    static final String[] SOIL = { "Weight letter soil", "f70_wbrh.xtr", "Soil Weighing line", "n05_wbrr.xtr",
        "Customer number", "Year number", "Weeknumber", "Day number", "Number of letter",
        "Weighing Note", "Seqno", "Dept no", "Bruto" };

    /** The clean weighings: weight letters b02_wbhs.btr, lines n06_wbrs.xtr. */
    static final String[] CLEAN = { "Weig letter clean sb", "b02_wbhs.btr", "Weignote clean (sb)", "n06_wbrs.xtr",
        "Customer no", "Year no", "Week no", "Day no", "Weighingletter no",
        "Weighing note", "Sequencial no", "Deptno", "Brutto" };

    /**
     * The one transaction of a run: taken in convertWeighingHistory, used by readWeighings for
     * every ID lookup, and released in the finally block there.
     */
    static Transaction trans;
    static LogFile log;
    static IHelperMgr helperMgr;
    /**
     * Inclusive bounds: readWeighings keeps a letter whose customer number lies from
     * minCustomerNumber up to and including maxCustomerNumber.
     */
    static int minCustomerNumber;
    static int maxCustomerNumber;
    /**
     * Letters dated before this day are skipped, and existWeighingHistory is asked about history
     * from this day on.
     */
    static java.sql.Date startdate;
    /**
     * Built once per run from the settings' IDs; the same two objects are set on every row that
     * readWeighings creates.
     */
    static BusinessUnit processBU;
    static BusinessUnit invoiceBU;
    static String btrieveDictionaryLoc;
    /**
     * Reset at the start of each run and added to by both reads, soil and clean, so the final
     * log.end reports the letters of both files together.
     */
    static int itemsConverted;
    static int itemsTotal;

    public ConversionWeighingHistory() {
    }

    /**
     * Converts the weighings from the start date of the weighing tickets on, for the customers in
     * the configured range, into WEIGHINGHISTORY rows: one per customer, department, its first
     * distribution point, weighing category and day, with the net weights (gross minus tare) of
     * all its lines added up. The soil weighings create the rows, the clean weighings then set
     * their clean weight (or create a row of their own). When history from the start date on
     * already exists, each week written is deleted first. A setup failure sets
     * ConversionMgr.exitOnError and returns.
     */
    public static void convertWeighingHistory(IProgressBarListener progressBar) {
        // Reset so that, when getTransaction fails below, the finally block works on null and not
        // on a previous run's transaction.
        trans = null;
        EnhancedConversionMgr eConversionMgr = ConversionMgr.getEnhancedConversionMgr();
        log = LogFile.getInstance();
        // Every early exit ends the log itself: the prepare failure below does so, and
        // readWeighings does so before it returns false.
        log.start("WeighingHistory");
        try {
            helperMgr = ConversionMgr.getHelperMgr();
            btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
            minCustomerNumber = ConversionMgr.getConversionSettings().getMinCustomerNumber();
            maxCustomerNumber = ConversionMgr.getConversionSettings().getMaxCustomerNumber();
            startdate = ConversionMgr.getConversionSettings().getStartDateWeighingTickets();
            processBU = new BusinessUnit(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getID());
            invoiceBU = new BusinessUnit(ConversionMgr.getConversionSettings().getInvoiceBusinessUnit().getID());
            itemsConverted = 0;
            itemsTotal = 0;
            boolean historyExists = false;
            try {
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
                // The insert, delete and find statements must be prepared before the loops below
                // use them; the finally block closes all three.
                eConversionMgr.prepareWeighingHistory(trans);
                eConversionMgr.prepareWeighingHistoryDelete(trans);
                eConversionMgr.prepareFindWeighingHistory(trans);
                // Asked once, before anything is written, so rows inserted by this run cannot
                // change whether weeks get deleted.
                historyExists = eConversionMgr.existWeighingHistory(startdate);
            }
            catch (Exception ex) {
                // Setup failure: the return still passes through the finally block, which commits,
                // closes and releases the transaction.
                log.addMessage(ex, "Failed to prepare statements.");
                log.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            // The rows by customer/department/weighing category/date, so that the lines of several
            // weight letters of one day add up to one row.
            LinkedHashMap soilHistories = new LinkedHashMap();
            LinkedHashMap cleanHistories = new LinkedHashMap();
            // A false from either read returns before any row is deleted or written; readWeighings
            // has then already ended the log.
            if (!readWeighings(progressBar, true, soilHistories))
                return;
            if (!readWeighings(progressBar, false, cleanHistories))
                return;

            // A week that already has history is deleted once, before the first row of it is written.
            int rowsWritten = 0;
            // Without existing history from the start date on, nothing is deleted and the rows are
            // only inserted.
            if (historyExists) {
                HashSet deletedWeeks = new HashSet();
                // Clean entries go in first and soil entries are put over them, so a key found in
                // both maps uses the soil row. Every week that either map touches is still
                // visited.
                LinkedHashMap all = new LinkedHashMap(cleanHistories);
                all.putAll(soilHistories);
                for (Iterator it = all.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    WeighingHistory wh = (WeighingHistory) entry.getValue();
                    try {
                        // The date is cut off after the last '/' and the row's year and week are
                        // added. For example, key "100/1/07/2005-03-07" of year 2005, week 10
                        // gives "100/1/07/2005/10"; a later row of that week makes add return
                        // false and is not deleted again.
                        if (deletedWeeks.add(key.substring(0, key.lastIndexOf('/')) + "/" + wh.getYear() + "/" + wh.getWeek()))
                            eConversionMgr.deleteAllWeighingsForWeek(wh);
                    }
                    catch (Exception err) {
                        // The week is already in deletedWeeks, so a failed delete is not tried
                        // again for later rows of that week; the rows are still inserted below.
                        log.addMessage(err, new StringBuffer("Failed to delete weighing history of customer/department/weighing category/year/week ")
                            .append(key.substring(0, key.lastIndexOf('/'))).append("/").append(wh.getYear()).append("/").append(wh.getWeek()).toString());
                    }
                }
            }
            // rowsWritten counts across this loop and the clean loop, so a commit falls after
            // every 1000th stored row overall, whichever loop it belongs to.
            for (Iterator it = soilHistories.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                try {
                    eConversionMgr.importWeighingHistory((WeighingHistory) entry.getValue());
                    rowsWritten++;
                    if (rowsWritten % 1000 == 0)
                        trans.commit();
                }
                catch (Exception err) {
                    // A failed insert is logged under its key, is not counted in rowsWritten, and
                    // the loop goes on.
                    log.addMessage(err, new StringBuffer("Failed to insert weighing history customer/department/weighing category/date ").append(entry.getKey()).toString());
                }
            }
            // This loop runs after the soil rows are inserted, so findWeighingHistory can find the
            // soil row of the same customer, department, weighing category and date.
            for (Iterator it = cleanHistories.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                WeighingHistory wh = (WeighingHistory) entry.getValue();
                // An id of 0 means no row, whether the lookup failed or found nothing.
                long id = 0;
                try {
                    // A row that is not there shows as an exception.
                    id = eConversionMgr.findWeighingHistory(wh);
                }
                catch (Exception err) {
                    id = 0;
                }
                try {
                    // A found soil row only gets its clean weight set; a key without a soil row is
                    // inserted as a row of its own, carrying the clean weight added up by
                    // readWeighings.
                    if (id > 0)
                        eConversionMgr.updateWeighingHistoryCleanWeight(trans, id, wh.getCleanWeight());
                    else
                        eConversionMgr.importWeighingHistory(wh);
                    rowsWritten++;
                    if (rowsWritten % 1000 == 0)
                        trans.commit();
                }
                catch (Exception err) {
                    log.addMessage(err, new StringBuffer("Failed to store clean weight of weighing history customer/department/weighing category/date ").append(entry.getKey()).toString());
                }
            }
            // Commits the rest after the last multiple of 1000: with 2350 rows, commits fall at
            // 1000 and 2000, and this one stores the last 350.
            trans.commit();
            log.addMessage(rowsWritten + " weighing history rows written.");
            log.end(itemsConverted, itemsTotal);
        }
        catch (Exception err) {
            // Reached by any exception not caught above, including one from readWeighings other
            // than a NullPointerException, such as a field of another type than its cast.
            err.printStackTrace();
            log.addMessage(err, "Conversion failed for WeighingHistory table.");
            log.end();
            ConversionMgr.exitOnError = true;
        }
        finally {
            try {
                // Runs after every return above as well; an exception here is ignored, so the run
                // still reaches the release below.
                trans.commit();
                eConversionMgr.closeWeighingHistory();
                eConversionMgr.closeWeighingHistoryDelete();
                eConversionMgr.closeFindWeighingHistory();
            }
            catch (Exception err) {
            }
            // Outside the inner try, so the transaction is released even when the commit or a
            // close throws.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }

    /**
     * Adds the net weights of the soil (or clean) weighing lines of the weight letters in range to
     * the rows in histories, as soil (or clean) weight. False when the files cannot be opened (then
     * ConversionMgr.exitOnError is set) or the user stopped the conversion; the log is then ended.
     */
    protected static boolean readWeighings(IProgressBarListener progressBar, boolean soil, LinkedHashMap histories) throws Exception {
        // Every file and field name below is read through f, so the same code serves both the soil
        // and the clean files.
        String[] f = soil ? SOIL : CLEAN;
        progressBar.reset(soil ? "Weighing history soil" : "Weighing history clean");

        BtrieveDataManager dmHeader = null;
        BtrieveDataManager dmLine = null;
        try {
            // No file is open yet when a constructor throws, so nothing needs closing here.
            dmHeader = new BtrieveDataManager(btrieveDictionaryLoc, f[HEADER_TABLE], f[HEADER_FILE]);
            dmLine = new BtrieveDataManager(btrieveDictionaryLoc, f[LINE_TABLE], f[LINE_FILE]);
        } catch (Exception ex) {
            log.addMessage(ex, "Conversion failed for WeighingHistory table.");
            log.end();
            ConversionMgr.exitOnError = true;
            return false;
        }
        int status_rec = dmHeader.openFile();
        if (status_rec != 0) {
            log.addMessageUnableToOpen(f[HEADER_FILE], status_rec);
            // Ends the log with one more in the total than was counted, and sets exitOnError.
            log.end(itemsConverted, itemsTotal + 1);
            ConversionMgr.exitOnError = true;
            return false;
        }
        status_rec = dmLine.openFile();
        if (status_rec != 0) {
            // The header file is already open at this point, so it is closed before returning.
            dmHeader.closeFile();
            log.addMessageUnableToOpen(f[LINE_FILE], status_rec);
            log.end(itemsConverted, itemsTotal + 1);
            ConversionMgr.exitOnError = true;
            return false;
        }
        try {
            // A RemoteException from the progress bar is taken as a stop: files closed, log ended,
            // false returned, but exitOnError is left unset.
            progressBar.setMaxValue(dmHeader.getNoRecords());
            progressBar.setValue(0);
        }
        catch (RemoteException err) {
            log.addMessage("Conversion stopped.");
            dmHeader.closeFile();
            dmLine.closeFile();
            log.end(itemsConverted, itemsTotal);
            return false;
        }

        // Reads every header record in key 0 order; the loop ends at the first nonzero status from
        // a read.
        dmHeader.setKeyNumber(0);
        status_rec = dmHeader.readFirstRecord();
        while (status_rec == 0) {
            try {
                // The customer and letter fields are read as Double and the year, week and day
                // fields as Integer; a NullPointerException is caught per letter below, while
                // other exceptions leave this method.
                long customer_nr = ((Double) dmHeader.getField(f[CUSTOMER])).longValue();
                // The year field is counted from 1900: a stored 105 gives 2005.
                int year = ((Integer) dmHeader.getField(f[YEAR])).intValue() + 1900;
                int week = ((Integer) dmHeader.getField(f[WEEK])).intValue();
                int day = ((Integer) dmHeader.getField(f[DAY])).intValue();
                // The legacy day number is turned into a Java day of week before the date is built
                // from year, week and day.
                java.sql.Date date = ABSUtil.getDateFromYearWeekDay(year, week, ABSUtil.fromABSToJavaDayOfWeek(day));
                // Customers outside the range, customer 999999 and letters before the start date
                // are skipped.
                if (customer_nr >= minCustomerNumber && customer_nr <= maxCustomerNumber && customer_nr != 999999
                    && ABSUtil.compareSQLDates(startdate, date) <= 0) {
                    // itemsTotal counts each letter that passes the range and date test, and
                    // itemsConverted only those whose lines all converted; a letter passed over
                    // here counts in neither.
                    itemsTotal++;
                    boolean bOk = true;
                    long customer_id = 0;
                    try {
                        // A customer that cannot be found marks the letter as failed, and then
                        // none of its lines are read.
                        customer_id = helperMgr.getIDByCode(trans, "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customer_nr));
                    }
                    catch (Exception err) {
                        log.addMessage(err, new StringBuffer("Failed to find customer with number ").append(customer_nr).toString());
                        bOk = false;
                    }
                    long letter = ((Double) dmHeader.getField(f[LETTER])).longValue();
                    dmLine.setKeyNumber(0);
                    // The search starts at the key of this letter with a blank container ID and
                    // sequence number 0; getGreaterOrEqual then moves to the first line at or
                    // above it.
                    dmLine.setKeyField(f[NOTE], new Double(letter), 0);
                    dmLine.setKeyField("Container ID", "               ", 8);
                    dmLine.setKeyField(f[SEQNO], new Double(0), 23);
                    // A nonzero status keeps the line loop from running; the 9 only needs to be
                    // nonzero for that.
                    int status = bOk ? dmLine.getGreaterOrEqual() : 9;
                    // The loop stops at the first line of another letter number or when a read
                    // fails.
                    while (status == 0 && ((Double) dmLine.getField(f[NOTE])).longValue() == letter) {
                        try {
                            int department_nr = ((Integer) dmLine.getField(f[DEPARTMENT])).intValue();
                            long department_id = 0;
                            long dpoint_id = 0;
                            try {
                                department_id = helperMgr.getIDByCode(trans, "DEPARTMENT", "DEPARTMENT_ID", "DEPARTMENTNUMBER", new Integer(department_nr), "CUSTOMER_ID", new Long(customer_id));
                                // Rows get the department's first distribution point, so all lines
                                // of a department go to that one point.
                                dpoint_id = helperMgr.getFirstID(trans, "DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", new Long(department_id));
                            }
                            catch (Exception err) {
                                log.addMessage(err, new StringBuffer("Failed to find department or its first distribution point with number/customer ").append(department_nr).append("/").append(customer_nr).toString());
                                bOk = false;
                                // continue jumps straight to the loop test, skipping the
                                // readNextRecord at the bottom, so the next line is read here.
                                status = dmLine.readNextRecord();
                                continue;
                            }
                            // The article class is left-padded with zeros to two digits: 7 becomes
                            // "07", which is both the lookup code and the category part of the
                            // key.
                            String weighingCategoryCode = ABSUtil.LeftPad(String.valueOf(((Integer) dmLine.getField("Article class")).intValue()), 2, '0');
                            long weighingCategory_id = 0;
                            try {
                                weighingCategory_id = helperMgr.getIDByCode(trans, "WEIGHINGCATEGORY", "LEGACYWEIGHINGCATEGORYCODE", "WEIGHINGCATEGORY_ID", weighingCategoryCode);
                            }
                            catch (Exception err) {
                                log.addMessage(err, new StringBuffer("Failed to find in table WeighingCategory LEGACYWEIGHINGCATEGORYCODE ").append(weighingCategoryCode).toString());
                                bOk = false;
                                status = dmLine.readNextRecord();
                                continue;
                            }
                            // For example, customer 100, department 1, class 7 on 2005-03-07 gives
                            // "100/1/07/2005-03-07"; the date's dashes keep its last '/' before
                            // the date, which the week deletion relies on.
                            String key = new StringBuffer().append(customer_nr).append("/").append(department_nr).append("/")
                                .append(weighingCategoryCode).append("/").append(date).toString();
                            WeighingHistory wh = (WeighingHistory) histories.get(key);
                            // Only the first line of a key creates the row and sets its links and
                            // date; later lines of the same key only add weight to it.
                            if (wh == null) {
                                wh = new WeighingHistory();
                                // The link IDs are the IDs of the customer, department, distribution
                                // point and weighing category.
                                wh.setCustomerLink(new CustomerLink(customer_id));
                                DepartmentLink departmentLink = new DepartmentLink();
                                departmentLink.setID(department_id);
                                wh.setDepartmentLink(departmentLink);
                                DistributionPointLink distributionPointLink = new DistributionPointLink();
                                distributionPointLink.setID(dpoint_id);
                                wh.setDistributionPointLink(distributionPointLink);
                                wh.setWeighingCategoryLink(new WeighingCategoryLink(weighingCategory_id));
                                wh.setWeighingDate(date);
                                wh.setYear(year);
                                wh.setWeek(week);
                                wh.setDayNumber(day);
                                wh.setProcessBusinessUnit(processBU);
                                wh.setInvoiceBusinessUnit(invoiceBU);
                                histories.put(key, wh);
                            }
                            // Net weight is gross minus tare: gross 12.5 and tare 2.5 add 10.0 to
                            // the soil or clean weight of the row.
                            double weight = ((Double) dmLine.getField(f[GROSS])).doubleValue() - ((Double) dmLine.getField("Tarra")).doubleValue();
                            if (soil)
                                wh.setSoilWeight(wh.getSoilWeight() + weight);
                            else
                                wh.setCleanWeight(wh.getCleanWeight() + weight);
                        }
                        catch (NullPointerException err) {
                            // A NullPointerException on a line is logged with the line's note,
                            // container ID and sequence number; the letter is marked failed and
                            // the next line is read.
                            String str = new StringBuffer("Nullpointer exception.Weighing line ").append(dmLine.getField(f[NOTE])).append("/").append(dmLine.getField("Container ID")).append("/").append(dmLine.getField(f[SEQNO])).append(" not imported !").toString();
                            ExceptionHandlerServer.handleWithLogOnly(err, str);
                            log.addMessage(str);
                            bOk = false;
                        }
                        status = dmLine.readNextRecord();
                    }
                    if (bOk)
                        itemsConverted++;
                }
            }
            catch (NullPointerException err) {
                // A NullPointerException on the header skips the rest of the letter; if it comes
                // after itemsTotal was raised, the letter stays in the total but not among the
                // converted ones.
                String str = new StringBuffer("Nullpointer exception.Weight letter ").append(dmHeader.getField(f[LETTER])).append(" not imported !").toString();
                ExceptionHandlerServer.handleWithLogOnly(err, str);
                log.addMessage(str);
            }
            // The next header is read before the progress bar moves, so a stop here still leaves
            // both files to be closed below.
            status_rec = dmHeader.readNextRecord();
            try {
                progressBar.increment();
            }
            catch (RemoteException err) {
                dmHeader.closeFile();
                dmLine.closeFile();
                log.addMessage(err, "Conversion was stopped by the user.");
                log.end(itemsConverted, itemsTotal);
                return false;
            }
        }
        // Ending on a status other than 0 or 9 is logged, but the read still counts as finished.
        if ((status_rec != 9) && (status_rec != 0)) {
            log.addMessage("Finish to read " + f[HEADER_FILE] + ". Status is " + status_rec);
        }
        dmHeader.closeFile();
        dmLine.closeFile();
        // True even when some letters or lines failed; those are only in the log and the counters.
        return true;
    }

    /**
     * Writes a weighing history weight back to the legacy weighing line: the line of this
     * department (pgNr) and weighing category (ekgNr, the "Article class") in the soil (f70_wbrh.xtr
     * with n05_wbrr.xtr) or clean (b02_wbhs.btr with n06_wbrs.xtr) weight letter of this customer,
     * year, week and day gets the weight as net weight (gross = tare + weight); a letter without
     * such a line gets a new one. No such letter, or an open, read or write failure, is thrown as
     * an Exception.
     */
    public static void writeToWeighingHistory(int year, int week, int day,
                                              long oldPackCustomerNr, int pgNr, int ekgNr,
                                              double weight, boolean soil) throws Exception
    {
        // Builds its own dictionary location from ABSUtil, not from the static field set by
        // convertWeighingHistory.
        String btrieveDictionaryLoc = ABSUtil.getDictionaryLoc() + "\\data";
        String[] f = soil ? SOIL : CLEAN;
        int status = 0;

        BtrieveDataManager dm = new BtrieveDataManager(btrieveDictionaryLoc, f[HEADER_TABLE], f[HEADER_FILE]);
        dm.setKeyNumber(0);
        status = dm.openFile();
        if (status != 0) {
            dm.closeFile();
            throw new Exception("Unable to open " + f[HEADER_FILE] + ". Status " + status);
        }
        // The first weight letter of this customer, year, week and day.
        status = dm.readFirstRecord();
        while (status == 0) {
            // A plain scan from the first record: the first letter whose customer, year (counted
            // from 1900, as in readWeighings), week and day all match is used, and any later match
            // is ignored.
            if ((((Double) dm.getField(f[CUSTOMER])).longValue() == oldPackCustomerNr)
                && (((Integer) dm.getField(f[YEAR])).intValue() + 1900 == year)
                && (((Integer) dm.getField(f[WEEK])).intValue() == week)
                && (((Integer) dm.getField(f[DAY])).intValue() == day))
                break;
            status = dm.readNextRecord();
        }
        // A nonzero status here means the scan reached the end without a match.
        if (status != 0) {
            dm.closeFile();
            throw new Exception("No weight letter in " + f[HEADER_FILE] + " for customer/year/week/day " + oldPackCustomerNr
                + "/" + year + "/" + week + "/" + day + ". Status " + status);
        }
        // The letter number is kept as a double, because the lines' note field is compared and
        // keyed as a Double.
        double letter = ((Double) dm.getField(f[LETTER])).doubleValue();
        // The header file is closed before dm is reused for the line file.
        dm.closeFile();

        dm = new BtrieveDataManager(btrieveDictionaryLoc, f[LINE_TABLE], f[LINE_FILE]);
        dm.setKeyNumber(0);
        status = dm.openFile();
        if (status != 0) {
            dm.closeFile();
            throw new Exception("Unable to open " + f[LINE_FILE] + ". Status " + status);
        }
        // The line of the department and weighing category, or the sequence number after the
        // letter's last one for a new line.
        String containerID = "               ";
        // seqno stays null until a line of this department and weighing category is found, and
        // that null is what selects the insert below.
        Double seqno = null;
        double lastSeqno = 0.0D;
        dm.setKeyField(f[NOTE], new Double(letter), 0);
        dm.setKeyField("Container ID", containerID, 8);
        dm.setKeyField(f[SEQNO], new Double(0), 23);
        status = dm.getGreaterOrEqual();
        while (status == 0 && ((Double) dm.getField(f[NOTE])).doubleValue() == letter) {
            if ((((Integer) dm.getField(f[DEPARTMENT])).intValue() == pgNr)
                && (((Integer) dm.getField("Article class")).intValue() == ekgNr)) {
                containerID = (String) dm.getField("Container ID");
                seqno = (Double) dm.getField(f[SEQNO]);
                break;
            }
            // Tracks the highest sequence number among the lines passed before a match; only a
            // search without a match uses it.
            lastSeqno = Math.max(lastSeqno, ((Double) dm.getField(f[SEQNO])).doubleValue());
            status = dm.readNextRecord();
        }
        // Lines with sequence numbers 1, 2 and 4 give 5 for the new line; a letter without any
        // lines gives 1, and the new line keeps the blank container ID.
        if (seqno == null)
            seqno = new Double(lastSeqno + 1);

        // The key is set again because the scan moved the position; readRecordLock then reads and
        // locks the line with exactly this key, and finds nothing when seqno is a new one.
        dm.setKeyField(f[NOTE], new Double(letter), 0);
        dm.setKeyField("Container ID", containerID, 8);
        dm.setKeyField(f[SEQNO], seqno, 23);
        status = dm.readRecordLock();

        if (status == 0) {
            // Gross becomes tare plus weight, so the net weight is the given weight: tare 2.5 and
            // weight 10.0 give gross 12.5.
            dm.setField(f[GROSS], new Double(((Double) dm.getField("Tarra")).doubleValue() + weight));

            status = dm.updateRecord();
        }
        else {
            // A new line gets tare 0 and gross equal to the weight, so its net weight is the given
            // weight too.
            dm.setField(f[NOTE], new Double(letter));
            dm.setField("Container ID", containerID);
            dm.setField(f[SEQNO], seqno);
            dm.setField(f[DEPARTMENT], new Integer(pgNr));
            dm.setField("Article class", new Integer(ekgNr));
            dm.setField("Tarra", new Double(0.0D));
            dm.setField(f[GROSS], new Double(weight));

            status = dm.insertRecord();
        }

        // Both the update and the insert fail through here; the file is closed before throwing,
        // and the letter number is shown as a long.
        if (status != 0) {
            dm.closeFile();
            throw new Exception("Weighing line not updated/inserted for customer " + oldPackCustomerNr + ", weight letter "
                + (long) letter + " in " + f[LINE_FILE] + ". Status " + status);
        }

        dm.closeFile();
    }
}
