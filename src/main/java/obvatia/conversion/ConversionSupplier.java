/*
 * Converts the records of a Btrieve supplier file into Supplier rows, each with an address and at
 * most one contact person, through the conversion managers, and logs every outcome to the shared
 * LogFile. Before the loop it looks up the IDs it needs (currency, a "-" contact person function,
 * the first plant's default country) and builds one Supplier, Address and ContactPerson that every
 * record then overwrites. The first pass writes a placeholder supplier numbered 0 with "-" fields,
 * then the file is read from its first record, inserting new supplier numbers and updating
 * existing ones. Every record is committed on one transaction obtained for the session user, and
 * the finally block commits and releases that transaction however the try block is left.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.product.Supplier;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Holds only the static supplier conversion and keeps no state of its own between calls.
 */
public class ConversionSupplier {

    /**
     * convert
     * Convert Supplier table
     * @param progressBar IProgressBarListener
     */
    public static void convertSupplierFromBtrieve(IProgressBarListener progressBar) {
        Supplier supplier;
        ArrayList contactPersons;
        String dataDir;
        BtrieveDataManager dm;
        Currency currency;
        Address address;
        ContactPerson cp;
        ContactPersonFunction contactPersonFunction;
        EnhancedConversionMgr eMgr;
        IHelperMgr helperMgr;
        ICustomerMgr customerMgr;
        LogFile logFile;
        String importFailed, phone;
        String contactPerson;
        String name;
        String fax;
        String street;
        String city;
        String zipCode;
        int supplierNumber, status;
        long id;

        //STATISTICS
        int itemsConverted = 0, itemsTotal = 0;
        // emptyTable is decided once before the loop; dummySupplier is true only for the first
        // pass, the one that writes the placeholder supplier.
        boolean emptyTable, dummySupplier;
        long idContactPersonFunction;
        long idAddressDummy, idCurrency;
        long addressID;
        long defaultPlantID;

        // Starts as null so the finally block can reach it even when getTransaction throws; in
        // that case the commit there fails and its catch only sets exitOnError.
        Transaction trans = null;

        try {
            //SETUP
            helperMgr = ConversionMgr.getHelperMgr();
            ConversionMgr.getProductMgr();
            customerMgr = ConversionMgr.getCustomerMgr();
            eMgr = ConversionMgr.getEnhancedConversionMgr();
            dataDir = ConversionMgr.getBtrieveDictionaryLoc();

            logFile = LogFile.getInstance();
            logFile.start("Supplier");

            try {
                // The object ID of the session's system user profile selects the transaction
                // shared by all supplier inserts and updates; without it the run flags exitOnError
                // and returns.
                trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
            } catch (Exception ex) {
                logFile.addMessage(ex, "Session could not be retrieved.");
                ConversionMgr.exitOnError = true;
                return;
            }

            // These fields are never read from the file, so they are cleared once here and stay
            // null for every supplier written by the loop.
            supplier = new Supplier();
            supplier.setEMail(null);
            supplier.setWebSite(null);
            supplier.setCreditorNumber(null);
            supplier.setOrderFormRemark(null);

            // The same Currency and Address instances go with every supplier; the loop only
            // rewrites the street, zip code and city, while state and county stay empty strings.
            currency = new Currency();
            supplier.setCurrency(currency);
            address = new Address();
            supplier.setAddress(address);
            address.setState("");
            address.setCounty("");
            contactPersonFunction = new ContactPersonFunction();

            //Open Btrieve table Suppplier
            try {
                dm = new BtrieveDataManager(dataDir, "Suppplier", "a04_leve.btr");
            } catch (Exception ex) {
                logFile.addMessage(ex, "Conversion failed for Supplier table.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }
            // Reads follow key 0; any non-zero openFile status is logged with the file name and
            // stops the conversion with exitOnError set.
            dm.setKeyNumber(0);
            status = dm.openFile();
            if (status != 0) {
                logFile.addMessageUnableToOpen("a04_leve.btr", status);
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                ConversionMgr.exitOnError = true;
                return;
            }

            try {
                // The maximum is the record count, but the placeholder pass also increments, so
                // the bar receives one step more than this; a RemoteException from the listener
                // stops the run.
                progressBar.setMaxValue(dm.getNoRecords());
                //Initialize
                street = "-";
                zipCode = "-";
                city = "-";
                name = "-";
                phone = fax = "";
                contactPerson = "";

                addressID = 0L;
                idAddressDummy = 0L;
                idCurrency = 0L;

                supplierNumber = 0;
                id = 0L;
                importFailed = ".";
                dummySupplier = true;

            } catch (RemoteException ex4) {
                logFile.addMessage("Conversion was stopped.");
                logFile.end();
                dm.closeFile();
                return;
            }

            //Lookup some dummy objects :
            try {
                //address
                idAddressDummy = helperMgr.getIDByCode("ADDRESS", "STREET", "ADDRESS_ID",
                        "-");
            } catch (Exception ex) {
                // A failed address lookup is only logged; the conversion carries on.
                logFile.addMessage(ex, "Failed to find dummy '-' Address. Import first the Address table");
            }

            try {
                //currency
                idCurrency = helperMgr.getFirstID("CURRENCY", "CURRENCY_ID");
            } catch (Exception ex) {
                logFile.addMessage(ex, "Failed to find dummy '-' Currency. Import first the Currency table");
            }
            currency.setID(idCurrency);


            // -1 remains only if the lookup fails in another way or the insert fails. An
            // ExhaustedResultSetException means no row has code "-", so such a function, with a
            // "-" description in the first conversion language, is inserted and its returned ID is
            // used.
            idContactPersonFunction = -1;
            try {
                //contact person function
                idContactPersonFunction = helperMgr.getIDByCode("CONTACTPERSONFUNCTION", "CODE", "CONTACTPERSONFUNCTION_ID",
                        "-");

            } catch (ExhaustedResultSetException ex2) {
                //dummy not found, insert the dummy
                try {
                    contactPersonFunction.setCode("-");
                    contactPersonFunction.addDescription(new DescriptionObject('I',
                            ConversionMgr.getLanguage1(),
                            "-"));
                    idContactPersonFunction = customerMgr.addContactPersonFunction(
                            contactPersonFunction);
                } catch (Exception ex) {
                    logFile.addMessage(ex, "Failed to insert dummy '-' ContactPersonFunction.");
                }
            } catch (Exception ex) {
                //lookup of the contact person function failed
                logFile.addMessage(ex,
                        "Failed to find dummy '-' ContactPersonFunction. Import first the ContactPersonFunction table");

            }
            contactPersonFunction.setID(idContactPersonFunction);

            //create contact person
            cp = new ContactPerson();
            cp.setCustomer(null);
            cp.setContactPersonNumber(1);
            cp.setContactPersonFunction(contactPersonFunction);
            cp.setPhone(null);
            cp.setInvoiceContactPerson(false);
            cp.setMobilePhone(null);
            cp.setFax(null);
            cp.setEMail(null);
            //by default a supplier type contactperson
            cp.setType(2);

            defaultPlantID = -1L;
            try {
                // The first plant's default country becomes the country of every supplier; if the
                // lookup fails, the Country is built with -1.
                defaultPlantID = eMgr.getDefaultCountryIDForPlant(trans);
            } catch (Exception ex) {
                logFile.addMessage(ex,
                        "Failed to find default Country of first Plant!");
            }
            supplier.setCountry(new Country(defaultPlantID));

            emptyTable = false;
            try {
                // The table counts as empty when its first ID is not positive or the lookup
                // throws. Since the flag is not recomputed, a table that starts empty sends every
                // record, the placeholder included, down the insert path without a lookup.
                emptyTable = helperMgr.getFirstID("SUPPLIER", "SUPPLIER_ID") <= 0;
            } catch (Exception ex1) {
                //lookup failed, treat the table as empty
                emptyTable = true;
            }

            //Loop in DB, the first pass handles the dummy supplier
            while (status == 0) {
                // The first pass runs on the status left by openFile, before any record is read;
                // only after it is readFirstRecord called.
                try {

                    itemsTotal++;

                    // Mandatory fields ===========================================

                    //change add Or UPDATE Supplier
                    //here we lookup the supplier number
                    supplierNumber = 0;
                    if (!dummySupplier) {
                        // The number arrives as a Double, e.g. 1234.0 becomes 1234; a null field
                        // makes intValue throw NullPointerException, which the handler at the end
                        // of the loop body catches.
                        supplierNumber = ( (Double) dm.getField("Supplier number")).intValue();
                    }

                    supplier.setSupplierNumber(supplierNumber);

                    //check if supplier number already exists
                    id = 0;
                    if (!emptyTable) {
                        try {
                            // An exhausted result means the number is new, so id 0 selects the
                            // insert path; any other error is logged and the record is skipped
                            // without a database call.
                            id = helperMgr.getIDByCode("SUPPLIER", "SUPPLIERNUMBER", "SUPPLIER_ID",
                                    new Integer(supplierNumber));
                        } catch (ExhaustedResultSetException ex3) {
                            id = 0; //entry not yet exists, insert it
                        } catch (Exception ex1) {
                            try {
                                logFile.addMessage(ex1,
                                        "Failed to find in table Supplier SUPPLIERNUMBER " +
                                        supplierNumber +
                                        importFailed);

                                //next line in DB must be selected
                                status = dm.readNextRecord();
                                progressBar.increment();
                                continue;
                            } catch (RemoteException ex5) {
                                dm.closeFile();
                                logFile.addMessage(ex5,
                                        "Conversion was stopped by the user.");
                                logFile.end(itemsConverted, itemsTotal);
                                return;
                            }
                        }

                    }


                    //Address

                    //Street
                    street = "-";
                    zipCode = "-";
                    city = "-";
                    if (!dummySupplier) {

                        street = (String) dm.getField("Address");
                        if ( (street == null) || street.equals("")) {
                            street = "-";
                        }
                        else {
                            street = street.trim();
                        }

                        //Zipcode
                        zipCode = (String) dm.getField("Zipcode");
                        if ( (zipCode == null) || zipCode.equals("")) {
                            zipCode = "-";
                        }
                        else {
                            zipCode = zipCode.trim();
                        }

                        //City
                        city = (String) dm.getField("City");
                        if ( (city == null) || city.equals("")) {
                            city = "-";
                        }
                        else {
                            city = city.trim();
                        }
                    }

                    address.setStreet(street);
                    address.setZipCode(zipCode);
                    address.setCity(city);

                    //Name
                    name = "-";
                    fax = "";
                    phone = "";
                    contactPerson = "";

                    if (!dummySupplier) {

                        name = (String) dm.getField("Name");
                        if ( (name == null) || name.equals("")) {
                            name = "-";
                        }
                        else {
                            name = name.trim();
                        }

                        //Fax
                        fax = HelperTools.trim2
                                ( (String) dm.getField("Fax"));

                        //Phone
                        phone = HelperTools.trim2
                                ( (String) dm.getField("Phone"));

                        //Contact person
                        contactPerson = HelperTools.trim2
                                ( (String) dm.getField("Contact person"));
                    }

                    supplier.setName(name);
                    supplier.setFax(fax);
                    supplier.setPhone(phone);
                    supplier.setAddress(address);

                    //do inserts or updates of supplier and related objects

                    if (id == 0) {
                        //insert of supplier and related objects

                        contactPersons = new ArrayList();
                        // A blank contact name sends null as the contact person list; otherwise
                        // the shared contact person, flagged 'I' and tied to this supplier, is the
                        // single entry.
                        if ( (contactPerson == null) ||
                            (contactPerson.trim().equals(""))) {
                            contactPersons = null;
                            supplier.setAllContactPersons(null);
                        }
                        else {
                            //main contact person (1)
                            cp.setSupplier(supplier);
                            cp.setName(contactPerson);
                            cp.setDbFlag('I');
                            contactPersons.add(cp);
                            supplier.setAllContactPersons(contactPersons);
                        }

                        // A failed insert is logged, and the record counts toward itemsTotal but
                        // not itemsConverted.
                        try {
                            //insert supplier
                            eMgr.addSupplier(trans, supplier);
                            itemsConverted++;
                        } catch (Exception ex1) {
                            logFile.addMessage(ex1,
                                    "Failed to insert in table Supplier SUPPLIERNUMBER " +
                                    supplierNumber +
                                    importFailed);
                        }
                    }
                    else {
                        //update of supplier and related objects
                        supplier.setID(id);

                        //get current contactperson
                        id = -1;
                        try {
                            //get the id of the current contact person
                            id = helperMgr.getIDByCode(trans, "CONTACTPERSON", "CONTACTPERSON_ID",
                                                       "SUPPLIER_ID", new Long(supplier.getID()),
                                                       "CUSTOMER_ID", null,
                                                       "CONTACTPERSONNUMBER", new Integer(cp.getContactPersonNumber()));
                        }
                        catch (Exception ex1) {
                            id = -1;
                        }

                        // A positive ID makes the shared contact person update that row; otherwise
                        // it is flagged for insert.
                        if (id > 0) {
                            //an update is technically neccessary
                            cp.setID(id);
                            cp.setDbFlag('U');
                        }
                        else {
                            //an insert is technically neccessary
                            cp.setDbFlag('I');
                        }

                        contactPersons = new ArrayList();
                        // As on the insert path, a blank contact name sends a null contact person
                        // list with the update.
                        if ( (contactPerson == null) ||
                            (contactPerson.trim().equals(""))) {
                            contactPersons = null;
                            supplier.setAllContactPersons(null);
                        }
                        else {
                            //main contact person (1)
                            cp.setSupplier(supplier);
                            cp.setName(contactPerson);
                            contactPersons.add(cp);
                            supplier.setAllContactPersons(contactPersons);
                        }

                        try {
                            //update supplier
                            eMgr.updateSupplier(trans, supplier);
                            itemsConverted++;
                        } catch (Exception ex1) {
                            logFile.addMessage(ex1,
                                    "Failed to update in table Supplier SUPPLIERNUMBER " +
                                    supplierNumber);
                        }
                    }

                } catch (NullPointerException ex) {
                    // A NullPointerException anywhere in the record, such as a missing numeric
                    // field, skips that record; it is logged with the file's Primary_key field and
                    // the loop still reads on and commits.
                    java.lang.String message = "NullPointer exception." + "Line with primary key " +
                        dm.getField("Primary_key") +
                        " not imported !";
                    ExceptionHandlerServer.handleWithLogOnly(ex, message);
                    logFile.addMessage(message);
                }
                //next line in DB
                if (dummySupplier) {
                    // After the placeholder pass, readFirstRecord starts the file at its first
                    // record so none is skipped; later passes advance with readNextRecord until a
                    // non-zero status ends the loop.
                    dummySupplier = false;
                    status = dm.readFirstRecord();
                }
                else {
                    status = dm.readNextRecord();
                }

                try {
                    progressBar.increment();
                } catch (RemoteException ex5) {
                    // Stopping here returns at once; the finally block still commits and releases
                    // the transaction.
                    dm.closeFile();
                    logFile.addMessage(ex5,
                                       "Conversion was stopped by the user.");
                    logFile.end(itemsConverted, itemsTotal);
                    return; //TO DO : do transaction rollback
                }
                // Committing after every record means the rollback in the outer catch can only
                // revert work done since the last commit.
                trans.commit();
            }

            //end reading
            dm.closeFile();
            logFile.end(itemsConverted, itemsTotal);
        } catch (Exception ex4) {
            // Any other exception stops the whole conversion, flags exitOnError and attempts a
            // rollback whose own failure is ignored.
            LogFile.getInstance().addMessage(ex4, "Conversion failed for Supplier table.");
            LogFile.getInstance().end();
            ConversionMgr.exitOnError = true;
            try {
                trans.rollback();
            } catch (Exception ex1) {
                //rollback failed, nothing more to do
            }

        } finally {
            // Runs on every exit from the try block, the early returns included; a failed commit
            // only sets exitOnError before the transaction is released.
            try {
                trans.commit();
            } catch (Exception e) {
                ConversionMgr.exitOnError = true;
            }
            TransactionManager.getInstance().releaseTransaction(trans);
        }

    }


}
