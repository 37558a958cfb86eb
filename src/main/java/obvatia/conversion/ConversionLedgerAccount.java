/*
 * Copies every record of the Btrieve ledger account file "fin_gbr.btr" into the LEDGERACCOUNTS
 * table. Records whose account number is not yet stored are inserted, and records that match a
 * stored account are updated. The single static entry point gets the helper and plant managers
 * from ConversionMgr and opens the file. It obtains a session and transaction, then walks the
 * records in key order, resolving each record's tax group and committing or rolling back per
 * record. Progress goes to the listener and results to the shared LogFile, and a fatal failure
 * sets ConversionMgr.exitOnError.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.LedgerAccount;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.IPDLedgerAccount;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionLedgerAccount
{
        /**
         * Cached Class object for the persistence delegate interface, filled on first use so the
         * class is looked up only once per JVM.
         */
        static Class ipdLedgerAccountClass;
        /**
         * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can sit
         * inline inside an expression.
         */
        static Class loadClass(String className)
        {
                try
                {
                        return Class.forName(className);
                } catch (ClassNotFoundException ex)
                {
                        throw new NoClassDefFoundError(ex.getMessage());
                }
        }
        /**
         * Reports its outcome only through the log, the progress listener and
         * ConversionMgr.exitOnError. A RemoteException from the listener at setup or after any
         * record ends the run without setting exitOnError.
         */
        public static void ConversionLedgerAccount(IProgressBarListener progressbarlistener)
        {
                IHelperMgr ihelpermgr = ConversionMgr.getHelperMgr();
                String btrieveDocLocation = ConversionMgr.getBtrieveDictionaryLoc();
                ConversionMgr.getConversionSettings();
                IPlantMgr iplantmgr = ConversionMgr.getPlantMgr();
                ConversionMgr.getLanguage1();
                int itemsConverted = 0;
                int itemsTotal = 0;
                LogFile fileLog = LogFile.getInstance();
                fileLog.start("Ledger Accounts");
                BtrieveDataManager btrievedatamanager = null;
                int status = 0;
                try
                {
                        // No transaction exists yet at this point, so this failure path returns
                        // directly without reaching the finally block that releases one.
                        btrievedatamanager = new BtrieveDataManager(btrieveDocLocation, "Ledger Account", "fin_gbr.btr");
                } catch (Exception ex)
                {
                        fileLog.addMessage(ex, "Conversion failed for LEDGERACCOUNTS table.");
                        fileLog.end();
                        ConversionMgr.exitOnError = true;
                        return;
                }
                Transaction trans = null;
                Session session = null;
                // The outer try catches any exception not handled per record, and its finally
                // releases the transaction whenever one was obtained.
                try
                {
                        try
                        {
                                session = iplantmgr.getSession();
                                TransactionManager trManager = TransactionManager.getInstance();
                                // The transaction is keyed by the object ID of the session's
                                // system user profile. The same transaction is reused and
                                // committed once per record.
                                trans = trManager.getTransaction(session.getSysUserProfile().getObjectID());
                        } catch (Exception ex)
                        {
                                fileLog.addMessage(ex, "Session could not be retrieved.");
                                ConversionMgr.exitOnError = true;
                                return;
                        }
                        // The delegate is bound to this session and performs the create and store
                        // calls in the loop below.
                        IPDLedgerAccount ipdLedgerAccount = (IPDLedgerAccount)
                            PDProvider.getInstance().getPersistenceDelegate(ipdLedgerAccountClass == null ? (ipdLedgerAccountClass = loadClass("obvatia.dal.billing.IPDLedgerAccount")) : ipdLedgerAccountClass, session);
                        btrievedatamanager.setKeyNumber(0);
                        status = btrievedatamanager.openFile();
                        if(status != 0)
                        {
                                fileLog.addMessageUnableToOpen("fin_gbr.btr", status);
                                fileLog.addMessage("Conversion was stopped.");
                                fileLog.end();
                                ConversionMgr.exitOnError = true;
                                return;
                        }
                        try
                        {
                            // The maximum is the file's record count, matching one increment per
                            // loop iteration.
                            progressbarlistener.setMaxValue(btrievedatamanager.getNoRecords());
                        } catch (RemoteException re)
                        {
                            fileLog.addMessage("Conversion was stopped.");
                            fileLog.end();
                            btrievedatamanager.closeFile();
                            return;
                        }
                        LedgerAccount taxGatewayClientLedgerAccount = null;
                        boolean bTableIsEmpty = false;
                        try
                        {
                          // Computed once before the loop. When true, the existing-account lookup
                          // is skipped and every record goes to create. Any failure of this query
                          // also counts as empty. The flag is not refreshed as rows are inserted.
                          bTableIsEmpty = (ihelpermgr.getFirstID(trans, "LEDGERACCOUNTS", "LEDGERACCOUNTS_ID") <= 0);
                        }
                        catch(Exception ex)
                        {
                          bTableIsEmpty = true;
                        }

                        // Any nonzero status, from the first read or from readNextRecord, ends the
                        // loop.
                        status = btrievedatamanager.readFirstRecord();
                        while(status == 0)
                        {
                                // leaving this block skips the rest of the current record
                                convertRecord:
                                try
                                {
                                    // itemsTotal counts every record read, including skipped ones.
                                    // itemsConverted counts only committed ones, and both go to
                                    // fileLog.end.
                                    itemsTotal++;
                                    // A fresh object per record keeps an ID set for the previous
                                    // record from leaking into a create.
                                    taxGatewayClientLedgerAccount = new LedgerAccount();
                                    taxGatewayClientLedgerAccount.setActive(true);
                                    taxGatewayClientLedgerAccount.setExportCode(null);
                                        long accountNumber = -1L;
                                        // The account number is stored as a Double and truncated,
                                        // so 4000.0 becomes 4000. A null field throws the
                                        // NullPointerException handled below.
                                        accountNumber = ((Double)btrievedatamanager.getField("Ledger Account")).longValue();
                                        String description = (String) btrievedatamanager.getField("Description");
                                        description = HelperTools.trim2(description);
                                        taxGatewayClientLedgerAccount.setDescription(description);
                                        int vatCode = ((Integer)btrievedatamanager.getField("VAT Code")).intValue();
                                        // The integer VAT code is turned into text to match
                                        // TAXGROUP.CODE, so 21 becomes "21".
                                        String vat = HelperTools.trim2(String.valueOf(vatCode));
                                        long id_VAT_group = -1L;
                                        long id_VAT_group1;
                                        try
                                        {
                                            // A lookup exception is logged and skips the record. A
                                            // returned -1 skips it without a log entry.
                                            id_VAT_group1 = ihelpermgr.getIDByCode(trans, "TAXGROUP", "CODE", "TAXGROUP_ID", vat);
                                        } catch (Exception taxGroupException)
                                        {
                                            fileLog.addMessage(taxGroupException, (new StringBuffer("Failed to find in TAXGROUP table tax group with CODE ")).append(vat).append(".").toString());
                                            break convertRecord;
                                        }
                                        id_VAT_group = id_VAT_group1;
                                        if(id_VAT_group == -1L)
                                                break convertRecord;
                                        long taxgatewayclientledgeraccount_id = 0L;
                                        if(!bTableIsEmpty)
                                        {
                                            try
                                            {
                                                // ExhaustedResultSetException means no row has this
                                                // account number, so the ID stays 0 and the record
                                                // is inserted. Any other exception is logged and the
                                                // record is skipped.
                                                taxgatewayclientledgeraccount_id = ihelpermgr.getIDByCode(trans, "LEDGERACCOUNTS", "ACCOUNTNUMBER", "LEDGERACCOUNTS_ID", String.valueOf(accountNumber));
                                            }
                                            catch(ExhaustedResultSetException exhaustedException)
                                            {
                                              taxgatewayclientledgeraccount_id = 0L;
                                            }
                                            catch(Exception searchException)
                                            {
                                                fileLog.addMessage(searchException, (new StringBuffer("Failed to find Ledger Account Number ")).append(accountNumber).toString());
                                                break convertRecord;
                                            }
                                        }
                                        // The tax group is referenced by ID alone; no other group
                                        // data is loaded.
                                        TaxGroup taxGroup = new TaxGroup(id_VAT_group);
                                        taxGatewayClientLedgerAccount.setAccountNumber(accountNumber);
                                        taxGatewayClientLedgerAccount.setTaxGroup(taxGroup);
                                        // An ID of 0 selects insert. The ID returned by create is
                                        // set on the object only after the commit succeeds.
                                        if(taxgatewayclientledgeraccount_id == 0L)
                                        {
                                                try
                                                {
                                                    taxgatewayclientledgeraccount_id = ipdLedgerAccount.create(trans, taxGatewayClientLedgerAccount);
                                                    trans.commit();
                                                    taxGatewayClientLedgerAccount.setID(taxgatewayclientledgeraccount_id);
                                                    itemsConverted++;
                                                } catch (Exception insertException)
                                                {
                                                    // Rolling back per record keeps a failed insert from
                                                    // affecting later records, and the loop goes on with
                                                    // the next one.
                                                    trans.rollback();
                                                    fileLog.addMessage(insertException, (new StringBuffer("Failed to insert ACCOUNT NUMBER ")).append(accountNumber).toString());
                                                }
                                        } else
                                        {
                                            // The found ID is set before store so the update
                                            // targets that existing row.
                                            taxGatewayClientLedgerAccount.setID(taxgatewayclientledgeraccount_id);
                                            try
                                            {
                                                ipdLedgerAccount.store(trans, taxGatewayClientLedgerAccount);
                                                trans.commit();
                                                itemsConverted++;
                                            } catch (Exception updateException)
                                            {
                                                trans.rollback();
                                                fileLog.addMessage(updateException, (new StringBuffer("Failed to update ACCOUNT NUMBER ")).append(accountNumber).toString());
                                            }
                                        }
                                } catch (NullPointerException npe)
                                {
                                        // Catches a null field or failed unboxing anywhere in the
                                        // record, logs the record's primary key and moves on to
                                        // the next record.
                                        String message = (new StringBuffer("NullPointer exception.Line with primary key ")).append(btrievedatamanager.getField("Primary key")).append(" not imported !").toString();
                                        ExceptionHandlerServer.handleWithLogOnly(npe, message);
                                        fileLog.addMessage(message);
                                }
                                // The next record is read before the progress increment. A
                                // RemoteException from the increment is treated as a user stop:
                                // the file is closed and the partial counts are logged.
                                status = btrievedatamanager.readNextRecord();
                                try
                                {
                                    progressbarlistener.increment();
                                } catch (RemoteException remoteException)
                                {
                                    btrievedatamanager.closeFile();
                                    fileLog.addMessage(remoteException, "Conversion was stopped by the user.");
                                    fileLog.end(itemsConverted, itemsTotal);
                                    return;
                                }
                        }
                        // Normal completion after the last record: the file is closed and the
                        // counts are written.
                        btrievedatamanager.closeFile();
                        fileLog.end(itemsConverted, itemsTotal);
                } catch (Exception ex)
                {
                        // Any unexpected exception is logged twice, to the server handler and to
                        // the conversion log, and marks the whole conversion as failed.
                        ExceptionHandlerServer.handleWithLogOnly(ex, "Conversion failed for LEDGERACCOUNTS table.");
                        fileLog.addMessage(ex, "Conversion failed for LEDGERACCOUNTS table.");
                        fileLog.end();
                        ConversionMgr.exitOnError = true;
                        return;
                } finally
                {
                        if(trans != null)
                        {
                                // Returns the transaction to the TransactionManager on every path
                                // that obtained one, including early returns.
                                TransactionManager.getInstance().releaseTransaction(trans);
                        }
                }
                return;
        }
}
