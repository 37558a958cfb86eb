/*
 * Converts stock records from the Btrieve file "b08_voor.btr" into the relational stockroom
 * tables, then runs set-based SQL follow-ups on the same transaction. The entry method first
 * resolves the session, transaction, plant address, an employee and the 'N' and 'U' quality
 * grades. It then makes sure a default "-" stockroom exists, with its servicing business-unit link
 * and a "-"/"-" location. Next it walks the file over a customer-number range, creating or
 * updating stockroom, location, stock definition, reservation-per-grade and stock-quantity rows
 * for each record and committing as it goes. Afterwards it flags products, inserts stockroom
 * suppliers, links in-stock unique items to locations and calls a database procedure, with lookups
 * returning 0 or throwing ExhaustedResultSetException to signal "not found".
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.StockRoomServicingBU;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.dal.garment.IPDStockDefinitionPerItem;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDStockRoomServicingBU;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Work is done only through the static entry point and its static helpers; instances hold no
 * state, and the static Class fields at the bottom cache the persistence-delegate interfaces
 * across calls.
 */
public class ConversionStockRoom
{
    public ConversionStockRoom()
    {
    }

    /**
     * Nothing is thrown to the caller: setup failures are logged, set ConversionMgr.exitOnError
     * and return, while per-record failures are logged and the loop moves on. The progress bar
     * gets the file's record count as its maximum and one increment per record visited, whether
     * skipped or converted. A RemoteException from the bar is read as the user stopping the run,
     * so the per-table counts are written and the method returns.
     */
    public static void convertStockRoomFromBtrieve(IProgressBarListener progressBar)
    {

        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        IPlantMgr plantMgr = ConversionMgr.getPlantMgr();
        String btrieveLoc = ConversionMgr.getBtrieveDictionaryLoc();
        ConversionSettings conv = ConversionMgr.getConversionSettings();

        // The customer range bounds the walk through the file; a maximum of 0 means no limit was
        // configured, so 999999 is used. Because the loop test is "<=", records for customer
        // 999999, which the loop treats as pool stock, are included in that default range.
        int minCustomerNumber = conv.getMinCustomerNumber();
        int maxCustomerNumber = conv.getMaxCustomerNumber();
        if (maxCustomerNumber == 0)
            maxCustomerNumber = 999999;

        // When non-null, this prefix is put in front of every garment code read from the file
        // before the product lookup, so prefix "X" and code "123" search for product "X123".
        String garmentCodePrefix = conv.getGarmentCodePrefix();

        // vars to count the items in the stockroom
        int itemsConvertedSR = 0;
        // Each Total/Converted pair is reported for one table by logFile.end. Total is raised
        // before an attempt and Converted only after the write succeeds, so the gap between them
        // is the number of records that failed for that table.
        int itemsTotalSR = 0;
        int itemsConvertedSRL = 0;
        int itemsTotalSRL = 0;
        int itemsConvertedSDPI = 0;
        int itemsTotalSDPI = 0;
        int itemsConvertedSRPG = 0;
        int itemsTotalSRPG = 0;
        int itemsConvertedSQ = 0;
        int itemsTotalSQ = 0;

        // The early-exit paths below close this log section with logFile.end() before returning;
        // the normal path closes it per table through setTableName and end(converted, total).
        LogFile logFile = LogFile.getInstance();
        logFile.start("StockRoom");

        // Declared outside the try so the finally block can close the prepared SR statements and
        // hand the transaction back to the TransactionManager on every way out.
        Transaction trans = null;
        EnhancedConversionMgr eConversionMgr = null;
        try
        {
            // errorMsg is set just before each risky step, so the shared catch block can report
            // which step failed without separate handlers.
            String errorMsg;
            Session session;

            int status = 0;
            session = null;
            errorMsg = "";
            // dummyID is a scratch ID reused throughout: the plant ID, quality-grade IDs and every
            // lookup or create result. A value of 0 means "not found" and selects the create
            // branch each time.
            long employeeID = 0;
            long dummyID = 0;
            QualityGrade newQualityGrade = null;
            QualityGrade usedQualityGrade = null;
            StockRoom stockRoom = null;
            StockRoomServicingBU stockRoomServicingBU = null;
            StockRoomLocation stockRoomLocation = null;
            StockDefinitionPerItem stockDefinitionPerItem = null;
            StockReservationPerGrade stockReservationPerGrade = null;
            StockQuantity stockQuantity = null;

            // These hold the fields of the current Btrieve record and are overwritten on every
            // pass of the loop; values read from an earlier record stay in place until then.
            String primaryKey = "";
            String stockRoomCode = "";
            String locationCode = "";
            String rowCode = "";
            boolean isCustomerOwned = false;
            boolean isPoolStock = false;
            long minQtyOnStock = 0;
            long qtyReserved = 0;
            long qtyOnStock = 0;
            long customerNumber = 0L;
            long customerID = 0L;
            long productID = 0L;
            long sizeDefID = 0L;
            boolean isUsed = false;
            boolean isNew = false;
            boolean isUnique = false;
            boolean isNonUnique = false;
            Address deliveryAddress = null;
            Employee employee;
            try {
                // Each errorMsg assignment names the step that follows, so a failure in any of the
                // session, plant, employee or grade lookups is logged with its own cause.
                errorMsg = "Session could not be retrieved.";
                session = plantMgr.getSession();
                eConversionMgr = EnhancedConversionMgr.getInstance(session);
                // One transaction, keyed by the system user's object ID, carries every write in
                // this method. It is committed several times rather than once, so rows written
                // before a later failure stay in the database.
                trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());

                errorMsg = "Failed to get pdPlant.";
                // The ternary loads the interface class once into the static field and reuses it
                // afterwards. loadClass throws NoClassDefFoundError, which is an Error, so this
                // catch(Exception) does not handle it.
                IPDPlant pdPlant = (IPDPlant) PDProvider.getInstance().getPersistenceDelegate(ipdPlantClass == null ? (ipdPlantClass = loadClass("obvatia.dal.plant.IPDPlant")) : ipdPlantClass, session);

                errorMsg = "Failed to find any plant";
                // The plant of the configured process business unit supplies the delivery address
                // used for every stockroom this method creates.
                dummyID = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();
                Plant plant = new Plant(dummyID);
                pdPlant.load(plant);
                deliveryAddress = plant.getAddress();
                // The ID is cleared here. Before each stockroom is created, it is set to -1 and
                // then replaced by the ID that pdAddress.createInfo returns, so each new stockroom
                // points at its own address row rather than at the plant's.
                deliveryAddress.setID(0);

                errorMsg = "Failed to find any employee of first plant";

                // This takes the first employee whose PLANT_ID matches the plant; that employee
                // becomes the responsible employee of every stockroom created below.
                employeeID = helperMgr.getFirstID(trans, "EMPLOYEE", "EMPLOYEE_ID", "PLANT_ID", new Long(dummyID));
                employee = new Employee(employeeID);

                errorMsg = "Failed to find quality grade with code 'N' ";
                // The grades with codes 'N' and 'U' are later chosen per record: states A and N
                // get the 'N' grade, and states B and G get the 'U' grade.
                dummyID = helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "N");
                newQualityGrade = new QualityGrade(dummyID);

                errorMsg = "Failed to find quality grade with code 'U' ";
                dummyID = helperMgr.getIDByCode(trans, "QUALITYGRADE", "CODE", "QUALITYGRADE_ID", "U");
                usedQualityGrade = new QualityGrade(dummyID);
                // This is paired with closeSRStatements in the outer finally. If the setup fails
                // before eConversionMgr is assigned, the finally call fails, and that failure is
                // caught and only logged.
                eConversionMgr.prepareSRStatements(trans);
            }
            catch (Exception e)
            {
                // Any setup failure ends the conversion. The flag tells the caller to stop, and
                // the step-specific errorMsg is added to the log text.
                logFile.addMessage(e, new StringBuffer("Failed to import STOCKROOM table. ").append(errorMsg).toString());
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            // prepare PD objects

            IPDStockRoom pdStockRoom = (IPDStockRoom) PDProvider.getInstance().getPersistenceDelegate(ipdStockRoomClass == null ? (ipdStockRoomClass = loadClass("obvatia.dal.garment.IPDStockRoom")) : ipdStockRoomClass, session);

            // The delegates are fetched once and reused for every file record, with the same lazy
            // class caching as for the plant delegate.
            IPDStockRoomServicingBU pdStockRoomServicingBU = (IPDStockRoomServicingBU) PDProvider.getInstance().getPersistenceDelegate(ipdStockRoomServicingBUClass == null ? (ipdStockRoomServicingBUClass = loadClass("obvatia.dal.garment.IPDStockRoomServicingBU")) : ipdStockRoomServicingBUClass, session);
            IPDStockRoomLocation pdStockRoomLocation = (IPDStockRoomLocation) PDProvider.getInstance().getPersistenceDelegate(ipdStockRoomLocationClass == null ? (ipdStockRoomLocationClass = loadClass("obvatia.dal.garment.IPDStockRoomLocation")) : ipdStockRoomLocationClass, session);
            IPDStockReservationPerGrade pdStockReservationPerGrade = (IPDStockReservationPerGrade) PDProvider.getInstance().getPersistenceDelegate(ipdStockReservationPerGradeClass == null ? (ipdStockReservationPerGradeClass = loadClass("obvatia.dal.garment.IPDStockReservationPerGrade")) : ipdStockReservationPerGradeClass, session);
            IPDStockDefinitionPerItem pdStockDefinitionPerItem = (IPDStockDefinitionPerItem) PDProvider.getInstance().getPersistenceDelegate(ipdStockDefinitionPerItemClass == null ? (ipdStockDefinitionPerItemClass = loadClass("obvatia.dal.garment.IPDStockDefinitionPerItem")) : ipdStockDefinitionPerItemClass, session);
            IPDStockQuantity pdStockQuantity = (IPDStockQuantity) PDProvider.getInstance().getPersistenceDelegate(ipdStockQuantityClass == null ? (ipdStockQuantityClass = loadClass("obvatia.dal.garment.IPDStockQuantity")) : ipdStockQuantityClass, session);
            IPDProduct pdProduct = (IPDProduct) PDProvider.getInstance().getPersistenceDelegate(ipdProductClass == null ? (ipdProductClass = loadClass("obvatia.dal.product.IPDProduct")) : ipdProductClass, session);
            IPDAddress pdAddress = (IPDAddress) PDProvider.getInstance().getPersistenceDelegate(ipdAddressClass == null ? (ipdAddressClass = loadClass("obvatia.dal.customer.IPDAddress")) : ipdAddressClass, session);
            // check first if the stockroom exists. if not then the table is empty and checking for every record is not needed.
            boolean emptyTable = false;
            try
            {
                // The table counts as empty when no first ID is found or the lookup throws. An
                // empty table lets the searches for the "-" stockroom and location be skipped, so
                // both are created directly.
                emptyTable = helperMgr.getFirstID(trans, "STOCKROOM", "STOCKROOM_ID") <= 0;
            }
            catch (Exception e)
            {
                emptyTable = true;
            }

            // This is reset for each record. Once set, the remaining stock tables are skipped for
            // that record and the loop jumps to the next file record.
            boolean skipRecord = false;

            // default stockroom "-"
            stockRoom = new StockRoom();
            // The "-" stockroom takes records whose Stockroom field is blank. The same StockRoom
            // object is reused inside the loop, where each new stockroom overwrites its code, name
            // and ID.
            stockRoom.setCode("-");
            stockRoom.setName("-");
            stockRoom.setManagedByBU(conv.getProcessBusinessUnit());
            stockRoom.setResponsibleEmployee(employee);
            stockRoom.setServiceGarment(true);
            stockRoom.setDeliveryAddress(deliveryAddress);

            dummyID = 0;

            // Only an ExhaustedResultSetException means "not found" and leads to creation. Any
            // other lookup error stops the whole conversion, because the default stockroom is
            // needed for everything that follows.
            if (!emptyTable)
            {
                try
                {
                    dummyID = helperMgr.getIDByCode(trans, "STOCKROOM", "CODE", "STOCKROOM_ID", "-");
                }
                catch (ExhaustedResultSetException erse)
                {
                    dummyID = 0;
                }
                catch (Exception eSearch)
                {
                    dummyID = 0;
                    ExceptionHandlerServer.handleWithLogOnly(eSearch, "Stockroom - not found!");
                    logFile.addMessage("Conversion was stopped.");
                    logFile.end();
                    ConversionMgr.exitOnError = true;
                    return;
                }
            }

            if (dummyID == 0)
            {
                try
                {
                    itemsTotalSR++;

                    // -1 is set before createInfo, and the returned ID replaces it, so the
                    // stockroom is stored against the freshly created address row.
                    deliveryAddress.setID(-1);
                    deliveryAddress.setID(pdAddress.createInfo(trans, deliveryAddress));
                    dummyID = pdStockRoom.create(trans, stockRoom);
                    itemsConvertedSR++;
                }
                catch (Exception eSearch)
                {
                    ExceptionHandlerServer.handleWithLogOnly(eSearch, "Stockroom - could not be created!");
                    logFile.addMessage("Conversion was stopped.");
                    logFile.end();
                    ConversionMgr.exitOnError = true;
                    return;
                }
            }
            // This runs in both cases, so stockRoom carries the ID of the found or newly created
            // "-" stockroom.
            stockRoom.setID(dummyID);

            // search for StockRoomServicingBu
            String[] fieldNames2 = new String[2];
            // The servicing record is looked up by the pair of this stockroom and the process
            // business unit, matching both columns.
            fieldNames2[0] = "STOCKROOM_ID";
            fieldNames2[1] = "BUSINESSUNIT_ID";

            Object[] values2 = new Object[2];
            values2[0] = new Long(stockRoom.getID());
            values2[1] = new Long(conv.getProcessBusinessUnit().getID());
            try
            {
                dummyID = helperMgr.getIDByCode(trans, "STOCKROOMSSERVICINGBU", "STOCKROOM_ID", 2, fieldNames2, values2);
            }
            catch (ExhaustedResultSetException erse)
            {
                dummyID = 0;
            }
            catch (Exception eSearch)
            {
                dummyID = 0;
                ExceptionHandlerServer.handleWithLogOnly(eSearch, "STOCKROOMSSERVICINGBU for stockroom - not found!");
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;

            }

            if (dummyID == 0)
            {
                // The ID field of the servicing record is given the stockroom ID, and the priority
                // comes from eConversionMgr for this business unit.
                stockRoomServicingBU = new StockRoomServicingBU();
                stockRoomServicingBU.setID(stockRoom.getID());
                stockRoomServicingBU.setPriority(eConversionMgr.getNextPriority(conv.getProcessBusinessUnit().getID()));
                stockRoomServicingBU.setBusinessUnit(conv.getProcessBusinessUnit());

                try
                {
                    errorMsg = new StringBuffer("STOCKROOMSSERVICINGBU record not created for B08 Stock record: ").append(primaryKey).toString();
                    pdStockRoomServicingBU.create(trans, stockRoomServicingBU);
                }
                catch (UniqueConstrainedException uce)
                {
                    // A unique-constraint clash is logged as a priority conflict and the run
                    // continues. Any other failure stops the conversion.
                    logFile.addMessage("Stock room servicing bu for stock room - not created!\n There is another stockroom defined for the same priority !");
                }
                catch (Exception eSearch)
                {
                    ExceptionHandlerServer.handleWithLogOnly(eSearch, "StockRoomServicingBU - not created!");
                    logFile.addMessage("Conversion was stopped.");
                    logFile.end();
                    ConversionMgr.exitOnError = true;
                    return;
                }
            }

            // create a stock room location "-"
            stockRoomLocation = new StockRoomLocation();
            stockRoomLocation.setLocationCode("-");
            stockRoomLocation.setRowCode("-");
            stockRoomLocation.setStockRoom(stockRoom);
            // Every location created in this method gets volume 9999 and picking sequence 1.
            stockRoomLocation.setVolume(9999);
            stockRoomLocation.setPickingSequence(1);

            dummyID = 0;
            if (!emptyTable)
            {
                try
                {
                    // Locations are keyed by stockroom, row code and location code, so here
                    // "-"/"-" is looked up inside the default stockroom.
                    dummyID = helperMgr.getIDByCode(trans, "STOCKROOMLOCATION", "STOCKROOMLOCATION_ID", "STOCKROOM_ID", new Long(stockRoom.getID()), "ROWCODE", "-", "LOCATIONCODE", "-");
                }
                catch (ExhaustedResultSetException erse)
                {
                    dummyID = 0;
                }
                catch (Exception eSearch)
                {
                    // Unlike the stockroom lookup, other errors here are only logged. dummyID
                    // stays 0, so creating the location is attempted next.
                    ExceptionHandlerServer.handleWithLogOnly(eSearch, "Stockroomlocation -/- for stockroom - not found!");
                }
            }
            if (dummyID == 0)
            {
                try
                {
                    dummyID = pdStockRoomLocation.create(trans, stockRoomLocation);
                }
                catch (Exception eSearch)
                {
                    ExceptionHandlerServer.handleWithLogOnly(eSearch, "Stockroomlocation -/- for stockroom - not found!");
                }
            }

            // The commit makes the default stockroom, its link and its location durable before the
            // file is read. The location ID is then kept so later records that do not convert
            // locations can reuse it.
            trans.commit();
            stockRoomLocation.setID(dummyID);

            BtrieveDataManager dm = new BtrieveDataManager(btrieveLoc, "Stock", "b08_voor.btr");
            try
            {
                dm = new BtrieveDataManager(btrieveLoc, "Stock", "b08_voor.btr");
            }
            catch (Exception e)
            {
                logFile.addMessage(e, "Conversion failed for STOCKROOM table.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            // Key number 0 is the primary-key index. openFile returns a Btrieve status where any
            // non-zero value is a failure, reported with that status.
            dm.setKeyNumber(0);
            status = dm.openFile();
            if (status != 0)
            {
                logFile.addMessageUnableToOpen("b08_voor.btr", status);
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            try
            {
                // The maximum is the file's total record count. Only records from the start key up
                // to the maximum customer number are visited, so the bar can end below its
                // maximum.
                progressBar.setMaxValue(dm.getNoRecords());
            }
            catch (RemoteException e1)
            {
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                dm.closeFile();
                return;
            }

            // This builds the start key from the minimum customer number: the number is
            // left-padded to 6 characters by ABSUtil.LeftPad, then space-padded on the right to
            // 17. For example, 42 becomes a 6-character form of 42 followed by 11 spaces.
            String strPrimaryKey = new Integer(minCustomerNumber).toString().trim();
            strPrimaryKey = ABSUtil.LeftPad(strPrimaryKey, 6);
            strPrimaryKey = ABSUtil.rightPad(strPrimaryKey, 17, ' ');

            dm.setKeyNumber(0);
            dm.setKeyField("Primary Key", strPrimaryKey, 0);

            // getGreaterOrEqual positions on the first record whose primary key is not below the
            // start key, and returns status 0 when such a record exists.
            status = dm.getGreaterOrEqual();

            customerNumber = 0;

            if (status == 0)
            {
                // The customer number comes back as a Double and is truncated to long. It is read
                // again after every readNextRecord so the loop test sees the current record.
                customerNumber = (long) HelperTools.getDoubleValue((Double) dm.getField("Customer number"));
            }

            // The loop ends at end of file (any non-zero status) or at the first record whose
            // customer number exceeds the maximum. Customer number 999999 marks pool stock, which
            // is stored with no customer.
            while (status == 0 && customerNumber <= maxCustomerNumber)
            {

                // check if pool stock
                isPoolStock = customerNumber == 999999;

                primaryKey = (String) dm.getField("Primary Key");
                stockRoomCode = (String) dm.getField("Stockroom");
                // A blank or null stockroom code maps to "-", so such records land in the default
                // stockroom. A blank compartment and rack likewise become "-".
                if (stockRoomCode == null || stockRoomCode.trim().equals(""))
                    stockRoomCode = "-";

                locationCode = (String) dm.getField("Compartment");
                if (locationCode == null || locationCode.trim().equals(""))
                    locationCode = "-";

                String pos = (String) dm.getField("Position");
                // Position is appended to the compartment to form the location code. For example,
                // compartment "A1" with position "03" gives "A103", and a blank compartment with
                // "03" gives "-03".
                if (pos != null)
                    locationCode = new StringBuffer(String.valueOf(locationCode)).append(pos).toString();

                rowCode = (String) dm.getField("Rack");
                if (rowCode == null || rowCode.trim().equals(""))
                    rowCode = "-";

                String laundryOwned = (String) dm.getField("Owned laundry");
                // The record is customer-owned only when "Owned laundry" is exactly "N"; null or
                // any other value gives false.
                isCustomerOwned = laundryOwned != null && laundryOwned.equals("N");

                // These three numeric fields become, in order, the minimum stock quantity, the
                // reserved quantity and the actual quantity on stock. Each arrives as a Double and
                // is truncated to long.
                minQtyOnStock = (long) HelperTools.getDoubleValue((Double) dm.getField("Order moment"));
                qtyReserved = (long) HelperTools.getDoubleValue((Double) dm.getField("Number reserved"));
                qtyOnStock = (long) HelperTools.getDoubleValue((Double) dm.getField("Actual number"));

                // the 'Condition' field tells if the item is new (N/A) or used (G/B)
                String stockState = (String) dm.getField("Condition");

                // check if the stock type is within allowed types
                // if the type is wrong then also within the update session we can skip this record
                skipRecord = false;
                if (stockState == null)
                    stockState = "";
                // Only states A, B, N and G are accepted, compared without regard to case; a null
                // state was turned into "" just above. Any other value is logged and the record is
                // skipped.
                if (stockState.trim() == "" || !stockState.equalsIgnoreCase("A") && !stockState.equalsIgnoreCase("B") && !stockState.equalsIgnoreCase("N") && !stockState.equalsIgnoreCase("G"))
                {
                    errorMsg = new StringBuffer("B08 Stock record ").append(primaryKey).append(" was skipped. Wrong stock type ").append(stockState).append("!").toString();
                    logFile.addMessage(errorMsg);
                    skipRecord = true;
                }

                // create boolean variables used many times
                // "used" means stock type 'B' or 'G'
                // "new" means stock type 'A' or 'N'
                // "unique" means stock type 'G' or 'N'
                // "non-unique means stock type 'A' or 'B'
                isUsed = stockState.equalsIgnoreCase("G") || stockState.equalsIgnoreCase("B");
                // These are two independent splits. New/used picks the quality grade and which
                // minimum is filled, while unique/non-unique picks where the reserved quantity
                // goes and whether a StockQuantity row is written. For example, "G" is used and
                // unique, giving grade 'U', MinQtyUsed and a StockQuantity row.
                isNew = stockState.equalsIgnoreCase("A") || stockState.equalsIgnoreCase("N");
                isUnique = stockState.equalsIgnoreCase("G") || stockState.equalsIgnoreCase("N");
                isNonUnique = stockState.equalsIgnoreCase("A") || stockState.equalsIgnoreCase("B");

                //*** update STOCKROOM, STOCKROOMLOCATION records

                // search for stockroom and create it if not found
                if (!skipRecord && conv.isConvertStockRoomLocation())
                {
                    // When location conversion is switched off, this block is skipped. stockRoom
                    // and stockRoomLocation then keep the IDs from the default setup or from the
                    // last converted record, and the stock rows below are attached to them.
                    dummyID = 0;
                    try
                    {
                        dummyID = helperMgr.getIDByCode(trans, "STOCKROOM", "CODE", "STOCKROOM_ID", stockRoomCode);
                    }
                    catch (ExhaustedResultSetException erse)
                    {
                        dummyID = 0;
                    }
                    catch (Exception eSearch)
                    {
                        dummyID = 0;
                        // Lookup errors other than "not found" are only logged; dummyID stays 0,
                        // so creating the stockroom is attempted.
                        ExceptionHandlerServer.handleWithLogOnly(eSearch, new StringBuffer("Stockroom ").append(stockRoomCode).append(" not found!").toString());
                    }

                    // The shared StockRoom object takes the found ID, or 0 before creation, so the
                    // servicing and location steps below use the right stockroom.
                    stockRoom.setID(dummyID);

                    if (dummyID == 0)
                    {
                        itemsTotalSR++;

                        // All fields are set again because the shared object may still hold
                        // another record's code, name and business unit.
                        stockRoom.setCode(stockRoomCode);
                        stockRoom.setName(stockRoom.getCode());
                        stockRoom.setManagedByBU(conv.getProcessBusinessUnit());
                        stockRoom.setResponsibleEmployee(employee);
                        stockRoom.setServiceGarment(true);
                        stockRoom.setDeliveryAddress(deliveryAddress);

                        try
                        {
                            errorMsg = new StringBuffer("STOCKROOM record not created for B08 Stock record: ").append(primaryKey).toString();
                            deliveryAddress.setID(-1);
                            deliveryAddress.setID(pdAddress.createInfo(trans, deliveryAddress));
                            stockRoom.setID(pdStockRoom.create(trans, stockRoom));
                            itemsConvertedSR++;
                        }
                        catch (UniqueConstrainedException e)
                        {
                            // already exists
                        }
                        catch (Exception ex)
                        {
                            // A failed stockroom create skips the servicing, location and
                            // stock-table work for this record.
                            skipRecord = true;
                            logFile.addMessage(ex, errorMsg);
                        }
                    }

                    if (!skipRecord)
                    {
                        // search for StockRoomServicingBu
                        String[] fieldNames1 = new String[2];
                        // Each stockroom the loop handles gets a servicing link to the process
                        // business unit, matched on both the stockroom and the business-unit
                        // columns.
                        fieldNames1[0] = "STOCKROOM_ID";
                        fieldNames1[1] = "BUSINESSUNIT_ID";
                        Object[] values1 = new Object[2];
                        values1[0] = new Long(stockRoom.getID());
                        values1[1] = new Long(conv.getProcessBusinessUnit().getID());

                        dummyID = 0;
                        try
                        {
                            dummyID = helperMgr.getIDByCode(trans, "STOCKROOMSSERVICINGBU", "STOCKROOM_ID", 2, fieldNames1, values1);
                        }
                        catch (ExhaustedResultSetException erse)
                        {
                            dummyID = 0;
                        }
                        catch (Exception ex)
                        {
                            skipRecord = true;
                            logFile.addMessage(ex, errorMsg);
                        }

                        if (dummyID == 0)
                        {
                            stockRoomServicingBU = new StockRoomServicingBU();
                            stockRoomServicingBU.setID(stockRoom.getID());
                            stockRoomServicingBU.setPriority(eConversionMgr.getNextPriority(conv.getProcessBusinessUnit().getID()));
                            stockRoomServicingBU.setBusinessUnit(conv.getProcessBusinessUnit());

                            try
                            {
                                // As at setup, a unique-constraint clash on priority is logged
                                // with the stockroom code and tolerated. Other failures skip the
                                // record.
                                errorMsg = new StringBuffer("STOCKROOMSSERVICINGBU record not created for B08 Stock record: ").append(primaryKey).toString();
                                pdStockRoomServicingBU.create(trans, stockRoomServicingBU);
                            }
                            catch (UniqueConstrainedException uce)
                            {
                                logFile.addMessage(new StringBuffer("Stock room servicing bu for stock room ").append(stockRoom.getCode()).append(" not created!\n ").append("There is another stockroom defined for the same priority !").toString());
                            }
                            catch (Exception ex)
                            {
                                skipRecord = true;
                                logFile.addMessage(ex, errorMsg);
                            }

                        }
                    }

                    if (!skipRecord)
                    {

                        dummyID = 0;
                        try
                        {
                            // The location is searched within the current stockroom by the rack
                            // (row code) and the compartment-plus-position (location code).
                            dummyID = helperMgr.getIDByCode(trans, "STOCKROOMLOCATION", "STOCKROOMLOCATION_ID", "STOCKROOM_ID", new Long(stockRoom.getID()), "ROWCODE", rowCode, "LOCATIONCODE", locationCode);
                        }
                        catch (ExhaustedResultSetException erse)
                        {
                            dummyID = 0;
                        }
                        catch (Exception eSearch)
                        {
                            ExceptionHandlerServer.handleWithLogOnly(eSearch, new StringBuffer("Stockroom ").append(stockRoomCode).append(" not found!").toString());
                        }

                        // When the location exists, only the ID of the current location object is
                        // replaced. The StockQuantity lookup and write below use this ID.
                        stockRoomLocation.setID(dummyID);

                        if (dummyID == 0)
                        {
                            itemsTotalSRL++;

                            // A new object is built so the location used by the previous record is
                            // not changed. The current stockroom is then attached to it before
                            // create.
                            stockRoomLocation = new StockRoomLocation();
                            stockRoomLocation.setLocationCode(locationCode);
                            stockRoomLocation.setRowCode(rowCode);
                            stockRoomLocation.setStockRoom(stockRoom);
                            stockRoomLocation.setVolume(9999);
                            stockRoomLocation.setPickingSequence(1);

                            try
                            {
                                errorMsg = new StringBuffer("STOCKROOMLOCATION record not created for B08 Stock record: ").append(primaryKey).toString();
                                stockRoomLocation.setID(pdStockRoomLocation.create(trans, stockRoomLocation));
                                itemsConvertedSRL++;
                            }
                            catch (UniqueConstrainedException uce)
                            {
                                // A duplicate is printed to the console only. The record
                                // continues, without being counted as converted.
                                uce.printStackTrace();
                            }
                            catch (Exception ex)
                            {
                                skipRecord = true;
                                logFile.addMessage(ex, errorMsg);
                            }
                        }
                    }

                    // This commits the stockroom, servicing and location work for this record
                    // before the stock-table writes begin.
                    trans.commit();
                }

                // set errorMsg for transaction
                if (!skipRecord)
                {
                    // values to log performance
                    itemsTotalSDPI++;
                    // StockQuantity is only written for unique states (G and N), so only those
                    // raise its total.
                    if (isUnique)
                        itemsTotalSQ++;
                    itemsTotalSRPG++;

                    //*** update StockDefinitionPerItem, StockQuantity & StockReservationPerGrade records

                    errorMsg = "";
                    try
                    {
                        String productCode = (String) dm.getField("Garment code");
                        if (garmentCodePrefix != null)
                            productCode = garmentCodePrefix.concat(productCode);

                        String sizeDefCode = (String) dm.getField("Size code");

                        // Pool stock has no customer to look up. customerID keeps its old value,
                        // but each later use checks isPoolStock and stores null instead.
                        if (!isPoolStock)
                        {
                            errorMsg = new StringBuffer("Customer ").append(customerNumber).append(" not found! ").toString();
                            // These overloads take no transaction argument. Each lookup sets
                            // errorMsg first, so the catch block reports whether the customer, the
                            // product or the size definition was missing.
                            customerID = helperMgr.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", new Long(customerNumber));
                        }

                        // product and size code must already exist in the database, otherwise no stock records can be created for this customer
                        errorMsg = new StringBuffer("Product ").append(productCode).append(" not found! ").toString();
                        productID = helperMgr.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", productCode);
                        errorMsg = new StringBuffer("Size definition ").append(sizeDefCode).append(" not found! ").toString();
                        sizeDefID = helperMgr.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeDefCode);
                    }
                    catch (Exception ex)
                    {
                        // Any failed lookup skips all three stock tables for this record. The
                        // message joins the failing lookup text with the record's primary key.
                        skipRecord = true;
                        logFile.addMessage(ex, new StringBuffer(String.valueOf(errorMsg)).append("STOCKDEFINITIONPERITEM, STOCKRESERVATIONPERGRADE, STOCKQUANTITY records not converted ").append("for B08 Stock record: ").append(primaryKey).toString());
                    }
                }

                // skipped record: go to the next one
                if (skipRecord)
                {
                    // On the skip path the loop advances, reads the next customer number and moves
                    // the progress bar before continuing. There is no commit here, because the
                    // per-record location work was already committed.
                    status = dm.readNextRecord();
                    if (status == 0)
                    {
                        customerNumber = (long) HelperTools.getDoubleValue((Double) dm.getField("Customer number"));
                    }
                    try
                    {
                        // As in the main path, a RemoteException is treated as the user stopping.
                        // The five per-table counts are written and the method returns, and the
                        // finally block still releases the transaction.
                        progressBar.increment();
                    }
                    catch (RemoteException ex)
                    {
                        dm.closeFile();
                        logFile.addMessage(ex, "Conversion was stopped by the user.");
                        logFile.setTableName("STOCKROOM");
                        logFile.end(itemsConvertedSR, itemsTotalSR);
                        logFile.setTableName("STOCKROOMLOCATION");
                        logFile.end(itemsConvertedSRL, itemsTotalSRL);
                        logFile.setTableName("STOCKDEFINITIONPERITEM");
                        logFile.end(itemsConvertedSDPI, itemsTotalSDPI);
                        logFile.setTableName("STOCKRESERVATIONPERGRADE");
                        logFile.end(itemsConvertedSRPG, itemsTotalSRPG);
                        logFile.setTableName("STOCKQUANTITY");
                        logFile.end(itemsConvertedSQ, itemsTotalSQ);
                        return;
                    }
                    continue;
                }

                //**StockDefinitionPerItem
                /*
                 * - check if record already exists
                 * - if exists - update
                 * - if not - insert it
                 *
                 * remark: errorMsg still contains value returned by last try-catch sentences
                 */

                dummyID = 0;
                try
                {
                    Long myCustomerID = null;
                    if (!isPoolStock)
                        myCustomerID = new Long(customerID);

                    // An existing stock definition is matched on stockroom, product, size,
                    // customer and the "Y"/"N" owned flag. For pool stock the customer value is
                    // null.
                    String[] fieldNames = new String[5];
                    fieldNames[0] = "STOCKROOM_ID";
                    fieldNames[1] = "PRODUCT_ID";
                    fieldNames[2] = "SIZEDEFINITION_ID";
                    fieldNames[3] = "CUSTOMER_ID";
                    fieldNames[4] = "CUSTOMEROWNED";
                    Object[] values = new Object[5];
                    values[0] = new Long(stockRoom.getID());
                    values[1] = new Long(productID);
                    values[2] = new Long(sizeDefID);
                    values[3] = myCustomerID;
                    values[4] = isCustomerOwned ? "Y" : "N";

                    dummyID = helperMgr.getIDByCode(trans, "STOCKDEFINITIONPERITEM", "STOCKDEFINITIONPERITEM_ID", 5, fieldNames, values);
                }
                catch (Exception ex)
                {
                    // Any lookup failure, including "not found", leaves the ID at 0, so the
                    // definition is created rather than updated.
                    dummyID = 0;
                }
                stockDefinitionPerItem = new StockDefinitionPerItem();
                stockDefinitionPerItem.setStockRoom(stockRoom);
                stockDefinitionPerItem.setProduct(new Product(productID));
                stockDefinitionPerItem.setSizeDefinition(new SizeDefinition(sizeDefID));
                stockDefinitionPerItem.setCustomer(isPoolStock ? null : new Customer(customerID));

                stockDefinitionPerItem.setCustomerOwned(isCustomerOwned);
                // The minimum goes into the new or the used column depending on state. For
                // example, state "A" with Order moment 5 gives MinQtyNew 5 and MinQtyUsed 0, while
                // both maximums are fixed at 9999.
                stockDefinitionPerItem.setMinQtyNew(isNew ? minQtyOnStock : 0);
                stockDefinitionPerItem.setMinQtyUsed(isUsed ? minQtyOnStock : 0);
                stockDefinitionPerItem.setMaxQtyNew(9999);
                stockDefinitionPerItem.setMaxQtyUsed(9999);
                stockDefinitionPerItem.setID(dummyID);
                //** set error message for logging purpose
                try
                {

                    if (dummyID == 0)
                    {
                        errorMsg = new StringBuffer("Failed to create STOCKDEFINITIONPERITEM record for B08 Stock record: ").append(primaryKey).toString();
                        // In both the create and the update branch, the default supplier is taken
                        // from the product's supplier information on this transaction.
                        stockDefinitionPerItem.setDefaultSupplier(pdProduct.getSupplierInfo(trans, productID));
                        stockDefinitionPerItem.setID(pdStockDefinitionPerItem.create(trans, stockDefinitionPerItem));
                    }
                    else
                    {
                        errorMsg = new StringBuffer("Failed to update STOCKDEFINITIONPERITEM record for B08 Stock record: ").append(primaryKey).toString();
                        stockDefinitionPerItem.setDefaultSupplier(pdProduct.getSupplierInfo(trans, productID));
                        pdStockDefinitionPerItem.store(trans, stockDefinitionPerItem);
                    }

                    // The definition counts as converted once create or store returns, even if the
                    // reservation or quantity step below then fails.
                    itemsConvertedSDPI++;

                    //**StockReservationPerGrade
                    /*
                     * - check if record already exists
                     * - if exists - update
                     * - if not - insert it
                     */
                    errorMsg = "";
                    stockReservationPerGrade = new StockReservationPerGrade();
                    stockReservationPerGrade.setStockDefinitionPerItem(stockDefinitionPerItem);
                    // New states get the 'N' grade and used states the 'U' grade. Unique states
                    // put the reserved count into QtyUniqueReserved and zero otherwise.
                    stockReservationPerGrade.setQualityGrade(isNew ? newQualityGrade : usedQualityGrade);
                    stockReservationPerGrade.setQtyUniqueReserved(isUnique ? qtyReserved : 0L);
                    stockReservationPerGrade.setQtyNonUnique(isNonUnique ? qtyReserved : 0L);
                    // we always set Qty on Stock in one of the quantity attributes
                    stockReservationPerGrade.setQtyUniqueWithModifReserved(0L);
                    stockReservationPerGrade.setQtyNonUnique(qtyOnStock);
                    stockReservationPerGrade.setQtyUniqueOrdered(0L);
                    stockReservationPerGrade.setQtyNonUniqueOrdered(0L);
                    dummyID = 0;
                    try
                    {
                        // A reservation is identified by its stock definition and quality grade. A
                        // freshly created definition therefore always leads to a new reservation.
                        dummyID = helperMgr.getIDByCode(trans, "STOCKRESERVATIONPERGRADE", "STOCKRESERVATIONPERGRADE_ID", "STOCKDEFINITIONPERITEM_ID", new Long(stockDefinitionPerItem.getID()), "QUALITYGRADE_ID", new Long(stockReservationPerGrade.getQualityGrade().getID()));
                    }
                    catch (ExhaustedResultSetException erse)
                    {
                        dummyID = 0;
                    }
                    catch (Exception ex)
                    {
                        // Lookup errors other than "not found" are logged and treated as not
                        // found, so a create is attempted.
                        dummyID = 0;
                        logFile.addMessage(ex, new StringBuffer(String.valueOf(errorMsg)).append("STOCKRESERVATIONPERGRADE record not found! ").append("for B08 Stock record: ").append(primaryKey).toString());
                    }

                    stockReservationPerGrade.setID(dummyID);
                    if (dummyID == 0)
                    {
                        errorMsg = new StringBuffer("Failed to create STOCKRESERVATIONPERGRADE record for B08 Stock record: ").append(primaryKey).toString();
                        // The ID returned by create is stored on the object because the
                        // StockQuantity lookup and row below refer to it.
                        stockReservationPerGrade.setID(pdStockReservationPerGrade.create(trans, stockReservationPerGrade));
                    }
                    else
                    {
                        errorMsg = new StringBuffer("Failed to update STOCKRESERVATIONPERGRADE record for B08 Stock record: ").append(primaryKey).toString();
                        pdStockReservationPerGrade.store(trans, stockReservationPerGrade);
                    }

                    itemsConvertedSRPG++; // used to log performance

                    //**StockQuantity
                    /*
                     * - check if record already exists
                     * - if exists - update
                     * - if not - insert it
                     *
                     * remark: errorMsg still contains value returned by last try-catch sentences
                     */
                    // link unique items to stockroom locations
                    if (isUnique)
                    {
                        // DOC what do we do with this stock location if none unique items are linked to this stockquantity record?
                        stockQuantity = new StockQuantity();
                        // The reservation is tied to the current stockroom location, and QtyUnique
                        // starts at 0 for a new or updated row.
                        stockQuantity.setStockReservationPerGrade(stockReservationPerGrade);
                        stockQuantity.setStockRoomLocation(stockRoomLocation);
                        stockQuantity.setQtyUnique(0);

                        dummyID = 0;
                        try
                        {
                            // The row is matched on the reservation ID together with the location
                            // ID, so a reservation can have one row per location.
                            dummyID = helperMgr.getIDByCode(trans, "STOCKQUANTITY", "STOCKRESERVATIONPERGRADE_ID", "STOCKRESERVATIONPERGRADE_ID", new Long(stockReservationPerGrade.getID()), "STOCKROOMLOCATION_ID", new Long(stockRoomLocation.getID()));
                        }
                        catch (ExhaustedResultSetException erse)
                        {
                            dummyID = 0;
                        }
                        catch (Exception ex)
                        {
                            logFile.addMessage(ex, new StringBuffer(String.valueOf(errorMsg)).append("STOCKQUANTITY record not found! ").append("for B08 Stock record: ").append(primaryKey).toString());
                        }

                        stockQuantity.setID(dummyID);
                        if (dummyID == 0)
                        {
                            errorMsg = new StringBuffer("Failed to create STOCKQUANTITY record for B08 Stock record: ").append(primaryKey).toString();
                            pdStockQuantity.create(trans, stockQuantity);
                        }
                        else
                        {
                            errorMsg = new StringBuffer("Failed to update STOCKQUANTITY record for B08 Stock record: ").append(primaryKey).toString();
                            pdStockQuantity.store(trans, stockQuantity);
                        }

                        itemsConvertedSQ++; // used to log performance
                    }
                }
                catch (Exception ex)
                {
                    // A failure anywhere in the definition, reservation or quantity steps ends the
                    // remaining steps for this record and logs errorMsg, which names the step in
                    // progress. Writes done before the failure are still committed just below.
                    logFile.addMessage(ex, errorMsg);
                }

                trans.commit();

                // get next key
                status = dm.readNextRecord();
                // The customer number is read only when the read succeeded; a non-zero status ends
                // the loop at its next test.
                if (status == 0)
                {
                    customerNumber = (long) HelperTools.getDoubleValue((Double) dm.getField("Customer number"));
                }

                // increment the progress bar
                try
                {
                    progressBar.increment();
                }
                catch (RemoteException ex)
                {
                    dm.closeFile();
                    logFile.addMessage(ex, "Conversion was stopped by the user.");
                    logFile.setTableName("STOCKROOM");
                    logFile.end(itemsConvertedSR, itemsTotalSR);
                    logFile.setTableName("STOCKROOMLOCATION");
                    logFile.end(itemsConvertedSRL, itemsTotalSRL);
                    logFile.setTableName("STOCKDEFINITIONPERITEM");
                    logFile.end(itemsConvertedSDPI, itemsTotalSDPI);
                    logFile.setTableName("STOCKRESERVATIONPERGRADE");
                    logFile.end(itemsConvertedSRPG, itemsTotalSRPG);
                    logFile.setTableName("STOCKQUANTITY");
                    logFile.end(itemsConvertedSQ, itemsTotalSQ);
                    return;
                }
            }
            // write this table to the log file
            dm.closeFile();
            // The counts are logged before the post-processing steps, so failures in those steps
            // do not change the per-table figures.
            logFile.setTableName("STOCKROOM");
            logFile.end(itemsConvertedSR, itemsTotalSR);
            logFile.setTableName("STOCKROOMLOCATION");
            logFile.end(itemsConvertedSRL, itemsTotalSRL);
            logFile.setTableName("STOCKDEFINITIONPERITEM");
            logFile.end(itemsConvertedSDPI, itemsTotalSDPI);
            logFile.setTableName("STOCKRESERVATIONPERGRADE");
            logFile.end(itemsConvertedSRPG, itemsTotalSRPG);
            logFile.setTableName("STOCKQUANTITY");
            logFile.end(itemsConvertedSQ, itemsTotalSQ);
            
            // These steps run on the same transaction after the loop and rely on the stock
            // definitions and quantities it committed. The final commit makes their updates and
            // inserts durable.
            updateProductRecordPassiveStock(trans);
            insertAllSuppliers(trans);
            
            linkUniqueItemsInStockToStockroomLocation(trans, helperMgr, logFile, conv.getProcessBusinessUnit());
            
            // script which updates StockQuantity.QtyUnique
            updateStockQtyUnique(trans, logFile);
            
            trans.commit();
        }
        catch (Exception ex)
        {
            // Any exception not handled above is logged here, and the finally block still closes
            // the statements and releases the transaction.
            logFile.addMessage(ex, "Conversion failed for StockRoom table.");
        }
        finally
        {
            //*** release transaction for proper exit
            try
            {
                // This is always attempted, and a failure is only logged so that the transaction
                // release below still runs.
                eConversionMgr.closeSRStatements();
            }
            catch (Exception e)
            {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }

            // trans is null only when the session or transaction lookup failed, and in that case
            // there is nothing to release.
            if (trans != null)
                TransactionManager.getInstance().releaseTransaction(trans);
        }
    }
    
    /**
     * Script wich updates StockQuantity.QtyUnique quantities.
     * @param trans
     * @param logFile
     */
    private static void updateStockQtyUnique(Transaction trans, LogFile logFile) {
        // The connection belongs to the transaction, so only the statement is closed here. The
        // commit happens in the caller after this call returns.
        Connection conn = null;
        PreparedStatement stmtUpdateStockQtyUnique = null;
        
        try {
            conn = trans.getConnection();
            
            // An anonymous begin/end block calls the database procedure
            // PACK_DOS_CONVERSION.MakeCorrectionsInStockQuantity through executeUpdate. A failure
            // is written to both the conversion log and the server log, and is not rethrown.
            stmtUpdateStockQtyUnique = conn.prepareStatement("begin PACK_DOS_CONVERSION.MakeCorrectionsInStockQuantity; end;");
            stmtUpdateStockQtyUnique.executeUpdate();
        } catch (Exception ex) {
            logFile.addMessage("\nError running script for updating StockQuantity QtyUnique!");
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error running script for updating StockQuantity QtyUnique!");
        } finally {
            try {
                // Close failures are ignored so they cannot hide the outcome of the procedure
                // call.
                if (stmtUpdateStockQtyUnique != null)
                    stmtUpdateStockQtyUnique.close();
            } catch (Exception ex) {
                
            }
        }
        
    }
    
    /** All unique stock items will be linked to a stockroom location based on 
     *  some rules:
     *    - unique items are grouped by product, size, relatedcustomer, customerowned & qualitygrade
     *    - each group get linked with a stockroom location with rules:
     *        * location is considered the unique location which has a stockquantity record defined for group
     *          attributes
     *        * unique items on stock are linked to the first available stock location belonging to the fictive stockroom
     *        * a stock location is available if exists one stockquantity defined for combination: stockreservationpergrade
     *          for stockdefinitionperitem for stockroom, product, size, relatedcustomer.
     *   - if for a group there is no stock location defined, or are more stock locations then an error message
     *     is displayed in the logfile. If none is defined the unique items in that group are not linked to any
     *     stockroom location; if more are defined they are linked to the first one.
     * @param trans
     * @param helperMgr
     * @param logFile
     * @param bu
     */
    private static void linkUniqueItemsInStockToStockroomLocation(Transaction trans, IHelperMgr helperMgr, LogFile logFile, BusinessUnit bu)
    {
        // This heading separates the linking messages in the log from the per-table counts written
        // earlier.
        logFile.addMessage("\nLink unique items on stock to stockroom locations."); 
        
        Connection conn = null;
        PreparedStatement stmt = null;
        PreparedStatement stmtUI = null;
        PreparedStatement stmtUINull = null;
        PreparedStatement stmtUpd = null;
        PreparedStatement stmtUpdNull = null;
        PreparedStatement stmtStockDef = null;
        PreparedStatement stmtStockDefNull = null;
        PreparedStatement stmtAux = null;
        PreparedStatement stmtStockRes = null;
        PreparedStatement stmtStockQty = null;
        
        ResultSet rs = null;
        ResultSet rsAux = null;
        
        long productID;
        long sizeID;
        long customerID;
        long qualityGradeID;
        String customerOwned;
        long statusID;
        long stockroomID;
        long stockDefID;
        long stockResID;
        long stockLocationID;
        String locationCode;
        
        String stockroomCode;
        
        try 
        {
            conn = trans.getConnection();
         
            // select business units's stockroom to be used as the main stockroom
            stmt = conn.prepareStatement("select stockroom.stockroom_id, code " +
                                         "from stockroomsservicingbu, stockroom " +
                                         " where stockroomsservicingbu.stockroom_id = stockroom.stockroom_id and " +
                                         "       businessunit_id = ? " +
                                         " order by priority, stockroom.stockroom_id");
            // The stockrooms serving the business unit are ordered by priority and then by ID.
            // Only the first row is used, so the lowest priority value decides the stockroom.
            stmt.setLong(1, bu.getID());
            
            rs = stmt.executeQuery();
            if (rs.next())
            {
                stockroomID = rs.getLong(1);
                stockroomCode = rs.getString(2);
                
                // The statement is closed before the variable is reused for the group query, so it
                // is not left open when the finally block closes only the last one.
                stmt.close();
                
                // The status with code "10" and type "UI" selects which unique items are linked.
                // The same ID is bound into the group query, the updates and the log queries.
                statusID = helperMgr.getIDByCode("STATUS", "STATUS_ID", "CODE", "10", "STATUSTYPE", "UI");
                // prepare statements
                stmtUI = conn.prepareStatement("select a.uniqueitem_id, a.primaryid " +
                                               "\tfrom uniqueitem a, uniqueitemfixedinfo b  " +
                                               "\twhere b.stockroomlocation_id is null and " +
                                               "       a.uniqueitem_id = b.uniqueitem_id and " +
                                               "       a.product_id = ? and a.sizedefinition_id = ? and " +
                                               "\t\t\t\ta.customerowned = ? and b.qualitygrade_id = ? and " +
                                               "       a.status_id = ? and a.relatedcustomer_id = ?");
                
                // Each lookup comes in a pair because "= ?" never matches NULL in SQL. The Null
                // variant uses "is null" for the customer column, and this pair is used only to
                // list items in log messages.
                stmtUINull = conn.prepareStatement("select a.uniqueitem_id, a.primaryid " +
                                                   "\tfrom uniqueitem a, uniqueitemfixedinfo b  " +
                                                   "\twhere b.stockroomlocation_id is null and " +
                                                   "       a.uniqueitem_id = b.uniqueitem_id and " +
                                                   "       a.product_id = ? and a.sizedefinition_id = ? and " +
                                                   "\t\t\t\ta.customerowned = ? and b.qualitygrade_id = ? and " +
                                                   "       a.status_id = ? and a.relatedcustomer_id is null");
              
                // The stock definition is looked up in the chosen stockroom for the group's
                // product, size, owned flag and customer. It needs five parameters, while the Null
                // variant needs four.
                stmtStockDef = conn.prepareStatement("select stockdefinitionperitem_id " +
                                                     "\tfrom stockdefinitionperitem " +
                                                     "\twhere stockroom_id = ? and product_id = ? and sizedefinition_id = ? and " +
                                                     "\t\t\t\tcustomerowned = ? and customer_id = ?");
                
                stmtStockDefNull = conn.prepareStatement("select stockdefinitionperitem_id " +
                                                         "\tfrom stockdefinitionperitem " +
                                                         "\twhere stockroom_id = ? and product_id = ? and sizedefinition_id = ? and " +
                                                         "\t\t\t\tcustomerowned = ? and customer_id is null");
                
                // The reservation is found by the definition ID and the group's quality grade, as
                // created by the main conversion loop.
                stmtStockRes = conn.prepareStatement("select stockreservationpergrade_id " + 
                                                     " from stockreservationpergrade " +
                                                     " where stockdefinitionperitem_id = ? and qualitygrade_id =?");
                
                // The locations come through the stockquantity rows of a reservation. Several rows
                // can match, and the caller takes the first and logs the rest.
                stmtStockQty = conn.prepareStatement("select l.stockroomlocation_id, l.locationcode " +
                                                     " from stockquantity q, stockroomlocation l " +
                                                     " where q.stockroomlocation_id = l.stockroomlocation_id and " +
                                                     "       q.stockreservationpergrade_id = ?");
                
                // Only items whose location is still null are changed, so items linked earlier
                // keep their location. The parameters are location, grade, product, size, owned
                // flag, status and then customer.
                stmtUpd = conn.prepareStatement("update uniqueitemfixedinfo " +
                                                "\tset stockroomlocation_id = ? " +
                                                "\twhere stockroomlocation_id is null and " +
                                                "       qualitygrade_id = ? and " +
                                                "\t\t\t\tuniqueitem_id in (select uniqueitem_id from uniqueitem " +
                                                "\t\t\t\t\t\t\t\t          where product_id = ? and " +
                                                "                               sizedefinition_id = ? and " +
                                                "                               customerowned = ? and " +
                                                "                               status_id = ? and " +
                                                "                               relatedcustomer_id = ?)");
                
                stmtUpdNull = conn.prepareStatement("update uniqueitemfixedinfo " +
                                                    "\tset stockroomlocation_id = ? " +
                                                    "\twhere stockroomlocation_id is null and " +
                                                    "       qualitygrade_id = ? and " +
                                                    "\t\t\t\tuniqueitem_id in (select uniqueitem_id from uniqueitem " +
                                                    "\t\t\t\t\t\t\t\t          where product_id = ? and " +
                                                    "                               sizedefinition_id = ? and " +
                                                    "                               customerowned = ? and " +
                                                    "                               status_id = ? and " +
                                                    "                               relatedcustomer_id is null)");
                
                // select unique items for which stock location need to be found
                stmt = conn.prepareStatement("select distinct product_id, sizedefinition_id, relatedcustomer_id, customerowned, qualitygrade_id " +
                                             " from uniqueitem, uniqueitemfixedinfo " +
                                             " where uniqueitem.uniqueitem_id = uniqueitemfixedinfo.uniqueitem_id and " +
                                             "       stockroomlocation_id is null and " +
                                             "       status_id = " + statusID);
                // The status ID is joined into the SQL text rather than bound. Each distinct row
                // is one group of unlinked items sharing product, size, customer, owned flag and
                // grade.
                rs = stmt.executeQuery();
                while (rs.next())
                {
                    productID = rs.getLong(1);
                    sizeID = rs.getLong(2);
                    customerID = rs.getLong(3);
                    // getLong returns 0 for a SQL NULL, so wasNull maps a missing customer to the
                    // -999 sentinel. The sentinel then selects every Null statement variant and
                    // the shorter parameter lists, for example the four-parameter
                    // stmtStockDefNull.
                    if (rs.wasNull())
                        customerID = -999;
                    customerOwned = rs.getString(4);
                    qualityGradeID = rs.getLong(5);
                    
                    if (customerID != -999)
                        stmtAux = stmtStockDef;
                    else
                        stmtAux = stmtStockDefNull;
                    
                    stmtAux.setLong(1, stockroomID);
                    stmtAux.setLong(2, productID);
                    stmtAux.setLong(3, sizeID);
                    stmtAux.setString(4, customerOwned);
                    // Parameter 5 exists only in the non-null statement, so it is bound only when
                    // a customer is present.
                    if (customerID != -999)
                        stmtAux.setLong(5, customerID);
                    rsAux = stmtAux.executeQuery();
                    
                    // if stockdefinitionperitem was not found continue
                    if (!rsAux.next())
                    {
                        // log uniqueItems for which there is no stock defition per item defined
                        logUIErrorMessage(stmtUI, stmtUINull, logFile, " no stock definition per item found.", productID, sizeID, customerID, customerOwned, qualityGradeID, statusID);
                        
                        // Groups with no matching definition have their items listed in the log
                        // and are left unlinked.
                        continue;
                    }
                    // When several definitions match, the first row returned is used.
                    stockDefID = rsAux.getLong(1);
                    
                    // get stockreservationpergrade_id
                    stmtStockRes.setLong(1, stockDefID);
                    stmtStockRes.setLong(2, qualityGradeID);
                    rsAux = stmtStockRes.executeQuery();
                    if (!rsAux.next())
                    {
                        // log uniqueItems for which there is no stock reservation per grade defined
                        logUIErrorMessage(stmtUI, stmtUINull, logFile, " no stock reservation per grade found.", productID, sizeID, customerID, customerOwned, qualityGradeID, statusID);
                        
                        continue;
                    }
                    // This reservation ID is the only input to the location query.
                    stockResID = rsAux.getLong(1);
                
                    // get stocklocation
                     stmtStockQty.setLong(1, stockResID);
                    rsAux = stmtStockQty.executeQuery();
                    // if record found for stocklocation, take first one
                    if (!rsAux.next())
                    {
                        // log uniqueItems for which there is no stock location found
                        logUIErrorMessage(stmtUI, stmtUINull, logFile, " no stock location found.", productID, sizeID, customerID, customerOwned, qualityGradeID, statusID);
                           
                        continue;
                    }
                    
                    // The first location row is kept, and its code is used in the message when
                    // more rows follow.
                    stockLocationID = rsAux.getLong(1);
                    locationCode = rsAux.getString(2);
                    
                    // update unique items with first stock location found
                    if (customerID != -999)
                        stmtAux = stmtUpd;
                    else
                        stmtAux = stmtUpdNull;
                    
                    // The order matches the update's placeholders: the location first, then the
                    // same group keys, with the customer last and only for the non-null form.
                    stmtAux.setLong(1, stockLocationID);
                    stmtAux.setLong(2, qualityGradeID);
                    stmtAux.setLong(3, productID);
                    stmtAux.setLong(4, sizeID);
                    stmtAux.setString(5, customerOwned);
                    stmtAux.setLong(6, statusID);
                    if (customerID != -999)
                        stmtAux.setLong(7, customerID);
                    // This links every unlinked in-stock item in the group at once, and the rows
                    // of a group all get the same location.
                    stmtAux.executeUpdate();
                    
                    // if more stock locations found then log the group; the first stock location
                    // stays assigned to the unique items in any case
                    if (rsAux.next())
                    {
                        // log uniqueItems for which there are more stock locations found 
                        logUIErrorMessage(stmtUI, stmtUINull, logFile, new StringBuffer(" has more locations defined, assigned to stockroom ").append(stockroomCode).append(" location ").append(locationCode).toString(), productID, sizeID, customerID, customerOwned, qualityGradeID, statusID);
                    }
                }
            }
            else
            {
                // if stockroom is not found log it in the file
                logFile.addMessage(new StringBuffer("\nCan not find any stockroom for business unit ").append(bu.getCode()).append("! ").append("Unique items on stock will not be linked to stockroom locations.").toString());
            }
        } 
     
        catch (Exception ex)
        {
            // An SQL failure stops linking for all remaining groups and is logged only. Groups
            // updated before it stay updated on the caller's transaction.
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        finally
        {
            try
            {
                // The resources are closed in one try, so an exception while closing one of them
                // skips closing those after it; such exceptions are ignored.
                if (rs != null)
                    rs.close();
                if (rsAux != null)
                    rsAux.close();
                if (stmt != null)
                    stmt.close();
                if (stmtUI != null)
                    stmtUI.close();
                if (stmtUINull != null)
                    stmtUINull.close();
                if (stmtUpd != null)
                    stmtUpd.close();
                if (stmtUpdNull != null)
                    stmtUpdNull.close();
                if (stmtStockDef != null)
                    stmtStockDef.close();
                if (stmtStockDefNull != null)
                    stmtStockDefNull.close();
                if (stmtAux != null)
                    stmtAux.close();
                if (stmtStockRes != null)
                    stmtStockRes.close();
                if (stmtStockQty != null)
                    stmtStockQty.close();
            }
            catch (Exception ex)
            {
                // ignore any exception here
            }
        }
    }
    
    /**
     * Add log messages for uniqueItems fe which there are more stock locations found
     * or no stock defintion, reservation, location etc. is not found
     * @param stmtNotNull - statement for case in which customer id is not null
     * @param stmtNull - statement for case in which customer id is null
     * @param logFile - log file
     * @param msg - message to be logged
     * @param productID - product id of uniqueItem
     * @param sizeID - size id of uniqueItem
     * @param customerID - customer id of uniqueItem - -999 if there is none
     * @param customerOwned - Y/N flag
     * @param qualityGradeID - qualitygrade id of unique item
     * @param statusID - in stock status for unique item
     */
    private static void logUIErrorMessage(PreparedStatement stmtNotNull, PreparedStatement stmtNull, LogFile logFile, String msg, long productID, long sizeID, long customerID, String customerOwned, long qualityGradeID, long statusID)
    {
        // The -999 sentinel chooses the "is null" statement, which takes five parameters instead
        // of six.
        PreparedStatement stmt = null;
        if (customerID != -999)
             stmt = stmtNotNull;
        else
            stmt = stmtNull;
        
        ResultSet rs = null;
        try
        {
            // The first five parameters are shared by both statements, and the customer is bound
            // as the sixth only in the non-null form.
            stmt.setLong(1, productID);
            stmt.setLong(2, sizeID);
            stmt.setString(3, customerOwned);
            stmt.setLong(4, qualityGradeID);
            stmt.setLong(5, statusID);
            if (customerID != -999)
                stmt.setLong(6, customerID);
            
            rs = stmt.executeQuery();
            
            while (rs.next())
            {
                long uniqueItemID = rs.getLong(1);
                String idCode = rs.getString(2);
            
                // One log line is written per unique item, naming its primaryid followed by the
                // reason, for example "ID code 123 no stock location found."
                logFile.addMessage(new StringBuffer("ID code ").append(idCode).append(msg).toString());
            }
                
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        finally
        {
            try
            {
                // The statements are owned by the caller and reused across groups, so only this
                // result set is closed here.
                if (rs != null)
                    rs.close();
            }
            catch (Exception ex1)
            {
                //ignore exception
            }
        }
    }
    
   private static void insertAllSuppliers(Transaction trans) throws ServerArchipelException
   {
        String sqlStatement;
        // The connection belongs to the transaction and is not closed; the caller commits after
        // this runs.
        Connection con = trans.getConnection();
        PreparedStatement stmt = null;

        try
        {
        	// One row is inserted per distinct stockroom and supplier pair reachable through stock
        	// definitions and their products. The current system user and a timestamp are bound as
        	// the last two columns.
        	sqlStatement = "insert into stockroomsupplier (stockroom_id, supplier_id, systemuser_id, timestamp) "+
			           "select distinct s.stockroom_id, p.supplier_id, ?, ? "+ 
			           " from stockdefinitionperitem sd, stockroom s, product p "+
			           " where sd.stockroom_id = s.stockroom_id and "+
			           "       sd.product_id = p.product_id ";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, trans.getSysUserID());
            // The timestamp is taken once, so every inserted row carries the same time.
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
        }
        catch (Exception e)
        {
            // Errors go to ExceptionHandlerServer.handle with the default locale rather than to
            // the conversion log.
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception e)
            {
                ExceptionHandlerServer.handle(e, Locale.getDefault());
            }
        }
    }
    
    private static void updateProductRecordPassiveStock(Transaction trans) throws ServerArchipelException
    {
        Connection con = trans.getConnection();
        PreparedStatement stmt = null;

        try
        {
            // Only products still flagged 'N' are switched to 'Y', and only when they have a
            // unique item whose status has type 'UI' and code '10'.
            stmt = con.prepareStatement("update product p " +
            							"set p.recordpassivestock = 'Y' " +
            							" where p.recordpassivestock = 'N' and  " +
                        				"\t\t\texists (select ui.uniqueitem_id from uniqueitem ui, status s  " +
                                        "\t\t\t\t\t\t\twhere ui.status_id = s.status_id and " +
                                        "                     p.product_id = ui.product_id and " +
                                        "                     s.statustype = 'UI' and s.code = '10')");
            stmt.executeUpdate();
            
            // The second update flags any remaining 'N' product that has at least one stock
            // definition. Together the two updates cover products with in-stock unique items or
            // stock definitions.
            stmt = con.prepareStatement("update product p " +
									    " set p.recordpassivestock = 'Y' " +
									    " where p.recordpassivestock = 'N' and  " +
                        				"\t\t\texists (select s.stockdefinitionperitem_id from stockdefinitionperitem s  " +
                                        "\t\t\t\t\t\t\twhere s.product_id = p.product_id)");
            stmt.executeUpdate();
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception e)
            {
                ExceptionHandlerServer.handle(e, Locale.getDefault());
            }
        }
    }
   
    /**
     * These stay null until the first getPersistenceDelegate call fills them through the ternary.
     * After that, later calls and later conversions reuse the loaded Class.
     */
    static Class ipdAddressClass;
    static Class ipdProductClass;
    static Class ipdStockQuantityClass;
    static Class ipdStockDefinitionPerItemClass;
    static Class ipdStockReservationPerGradeClass;
    static Class ipdStockRoomLocationClass;
    static Class ipdStockRoomServicingBUClass;
    static Class ipdStockRoomClass;
    static Class ipdPlantClass;

    /**
     * A missing class is turned into NoClassDefFoundError. Being an Error rather than an
     * Exception, it passes through the catch(Exception) blocks of the caller.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
