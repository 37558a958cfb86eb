/*
 * Imports repair codes from the Btrieve file a34_reko.btr into the database, inserting or updating
 * one RepairType per record. It also collects one repair price line per record into a single
 * general price list with price type 6 and code "1". Setup resolves the plant's default currency
 * and opens the file; a failure in either logs, sets ConversionMgr.exitOnError and returns. One
 * transaction is shared throughout: each repair type is committed on its own, while the collected
 * price lines are written after the loop and committed at the end. They go either with a newly
 * created price list or onto the existing one.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRepairPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.RepairType;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDGeneralRepairPrice;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.scan.IPDRepairType;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class ConversionRepairType
{
   /** <p>Imports repair types from Btrieve file a34_reko.btr into the database.
   */
  public static void convertRepairTypeFromBtrieve(IProgressBarListener progressBar)
  {
    Transaction trans = null;
    try
    {

      IHelperMgr helperMgr = ConversionMgr.getHelperMgr();

      IPDRepairType pdRepairType = (IPDRepairType) PDProvider.getInstance().getPersistenceDelegate(IPDRepairType.class, helperMgr.getSession());
      IPDGeneralPriceList pdGeneralPriceList = (IPDGeneralPriceList) PDProvider.getInstance().getPersistenceDelegate(IPDGeneralPriceList.class, helperMgr.getSession());
      IPDGeneralRepairPrice pdGeneralRepairPrice = (IPDGeneralRepairPrice) PDProvider.getInstance().getPersistenceDelegate(IPDGeneralRepairPrice.class, helperMgr.getSession());

      IPlantMgr plantMgr = ConversionMgr.getPlantMgr();

      EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();





      String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();

      String prefixBU = ConversionMgr.getConversionSettings().getRepairTypePrefix();


      Language lang1 = ConversionMgr.getLanguage1();

      Currency currency = null;

      BtrieveDataManager repairCodeFile = null;


      int convNoOfDecimals = ConversionMgr.getConversionSettings().getNumberOfDecimalsForPrice();

      int itemsConverted = 0;
      int itemsConvertedPrice = 0;
      int itemsTotal = 0;
      int itemsTotalPrice = 0;

      int status = 0;



      long plantID = 0;
      Plant plant;
      DescriptionObject doDescr1;
      RepairType repairType;

      String code = "-";
      String description = "-";

      double unitPrice = 0;

       String importFailed = ".";
      boolean emptyTable = false;

      Calendar cal = Calendar.getInstance();
      // Every price line gets this same start date, so the lookup of an existing price for a
      // repair type matches on it across runs.
      cal.set(2001, 0, 1, 0, 0, 0);

      Date startDate;

      long id = 0;

      long id_rep = 0;

      LogFile logFile = LogFile.getInstance();
      logFile.start("RepairType, GeneralRepairPrice");

      // This single transaction serves every insert, update and price-list write below, and the
      // outer finally releases it.
      trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());


      // the price list uses the default currency of the plant's country
      try
      {
        // The price list's currency comes from the country of the plant of the configured process
        // business unit, so the conversion cannot go on without it.
        plantID = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();
        plant = (Plant) plantMgr.getPlant(plantID);
        currency = plant.getCountry().getDefaultCurrency();
      }
      catch(Exception ex)
      {
        logFile.addMessage(ex, "Failed to get plant currency. Conversion was stopped.");
        logFile.end();
        ConversionMgr.exitOnError = true;
        return;
      }


      
      // open the btrieve file
      try
      {
        repairCodeFile = new BtrieveDataManager(btrieveDictionaryLoc, "Repair codes", "a34_reko.btr");
      }
      catch(Exception ex)
      {
        logFile.addMessage(ex, "Conversion failed for REPAIRTYPE table.");
        logFile.end();
        ConversionMgr.exitOnError = true;
        return;
      }


       // The key number is set before openFile.
       repairCodeFile.setKeyNumber(0);

       status = 0;
       // A nonzero status here stops the run; the same variable later drives the record loop, so a
       // zero from openFile is what lets the loop start.
       status = repairCodeFile.openFile();
       
       if(status != 0)
       {
         logFile.addMessageUnableToOpen("a34_reko.btr", status);
         logFile.addMessage("Conversion was stopped.");
         logFile.end();
         ConversionMgr.exitOnError = true;
         return;
      }


      try
      {
        // The progress bar is sized to the record count; a RemoteException here closes the file
        // and returns.
        progressBar.setMaxValue(repairCodeFile.getNoRecords());
      }
      catch(RemoteException ex)
      {
        logFile.addMessage("Conversion was stopped.");
        logFile.end();
        repairCodeFile.closeFile();
        return;
      }

      doDescr1 = new DescriptionObject();

      emptyTable = false;

      id = 0;
      
      id_rep = 0;
      
      try
      {
        // When the first ID lookup returns zero or less, or throws, the table counts as empty and
        // the per-record code lookups are skipped, so every record is inserted.
        emptyTable = helperMgr.getFirstID("REPAIRTYPE", "REPAIRTYPE_ID") <= 0;
      }
      catch (Exception e)
      {
        emptyTable = true;
      }


      GeneralPriceList repairPrice = new GeneralPriceList();
      ArrayList repairPriceList = new ArrayList();
      GenericPrice gp = null;

      // Price type 6 with code "1" identifies the one general price list that receives all repair
      // prices from this run.
      repairPrice.setPriceType(6);
      repairPrice.setCode("1");
      repairPrice.setActive(true);
      repairPrice.setAutoPriceUpdate(true);
      repairPrice.setPriceIndexCode("");
      repairPrice.setCurrency(currency);
      
      repairPriceList.clear();
      
      try
      {         
          // The list is matched on both code and price type. No row (ExhaustedResultSetException)
          // sets ID -1, which later means "create the list and insert every line". Any other
          // failure is only logged.
          id_rep = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID", "CODE", repairPrice.getCode().toString(), "PRICETYPE", new Integer(repairPrice.getPriceType()));                 
          repairPrice.setID(id_rep);
      }  
      catch(ExhaustedResultSetException ex)
      {
        // this price list is new --> create a new one
        repairPrice.setID(-1);
      }
      catch(Exception ex)
      {
          logFile.addMessage(ex, "Failed to find general price list for repair type with code " +repairPrice.getCode() +".");
      }

      // The loop runs while status is 0, and only readNextRecord at the bottom updates status, so
      // the loop stops at the first nonzero read status.
      repairCodeFile.readFirstRecord();

      while (status == 0)
      {
        try
        {
          repairType = new RepairType();
          repairType.fillDefaultValues();
        
          // This counts every record read, including ones whose insert or update fails, and is the
          // total reported to the log.
          itemsTotal++;
          code = "-";
          description = "-";
          
          code = HelperTools.trim2(String.valueOf(repairCodeFile.getField("Repair Code")));
          description = HelperTools.trim2((String) repairCodeFile.getField("Description"));
          unitPrice = ((Double) repairCodeFile.getField("Unit price")).doubleValue();
          startDate = new Date(cal.getTime().getTime());
          
          // With an empty prefix the trimmed Btrieve code is used as is; otherwise the prefix is
          // joined to the code after ABSUtil.LeftPad with width 4 and '0'.
          if (prefixBU.equals(""))
            repairType.setCode(code);
          else
            repairType.setCode(prefixBU +ABSUtil.LeftPad(code, 4, '0'));
          
          
          // The id is reset per record, so a failed lookup (logged, not rethrown) leaves 0 and the
          // record is inserted.
          id = 0;
          if (!emptyTable)
          {
            try
            {
              id = helperMgr.getIDByCode("REPAIRTYPE", "CODE", "REPAIRTYPE_ID", repairType.getCode());
            }
            catch (ExhaustedResultSetException erse)
            {
              id = 0;
            }
            catch(Exception eSearch)
            {
              logFile.addMessage(eSearch, "Failed to find CODE " + code + importFailed);
            }
          }
          repairType.setID(id);
          repairType.setDefaultFor(0);
          repairType.setDefaultTime(0);
          
          repairType.setActive(true);

          
          // The legacy code keeps the unprefixed Btrieve code even when the stored code carries
          // the prefix.
          repairType.setLegacyCode(code);

          // The same DescriptionObject instance is reused for every record; its text, language and
          // DB flag are set again each time before it is added.
          doDescr1.setDescription(description);
          doDescr1.setLanguage(lang1);
          repairType.addDescription(doDescr1);
          
          
          // An id of 0 means insert, anything else means update. Each record is committed or
          // rolled back on its own, so one failure does not undo earlier records.
          if (id == 0)
          {
            try
            {
              doDescr1.setDbFlag('I');
              pdRepairType.create(trans, repairType);
              trans.commit();
              itemsConverted++;
            }
            catch (Exception eInsert)
            {
              trans.rollback();
              logFile.addMessage(eInsert, "Failed to insert CODE " + code + importFailed);
            }
          }
          else
          {
            try
            {
              doDescr1.setDbFlag('U');
              pdRepairType.store(trans, repairType);
              trans.commit();
              itemsConverted++;
            }
            catch (Exception eUpdate)
            {
              trans.rollback();
              logFile.addMessage(eUpdate, "Failed to update CODE " + code + importFailed);
            }
          }

          
          //
          // Update generalrepairprice
          //
          
          
          GeneralRepairPrice repair = new GeneralRepairPrice();
          repair.setRepairType(repairType);

          repair.setGeneralPriceList(repairPrice);          
          // The price is first rounded to 4 places and then to the configured number of price
          // decimals.
          unitPrice = ABSUtil.round(unitPrice, 4);
          repair.setPrice(ABSUtil.round(unitPrice, convNoOfDecimals));
          
          repair.setStartDate(startDate);

          repair.setPricePerMinute(0.0);
          // 'X' is a placeholder; every path below replaces it with 'U' or 'I', or removes the
          // line from the list.
          repair.setDbFlag('X');
          repair.setGeneralPriceList(repairPrice);
          repairPriceList.add(repair);

          // Only an existing price list can already hold a price for this repair type. The lookup
          // uses the list ID, the repair type ID and the fixed start date, and an ID greater than
          // 0 turns the line into an update of that price.
          if (repairPrice.getID() != -1)
          {              
            try
            {
                gp = eMgr.findGeneralRepairPriceList(trans, repairPrice.getID(), repairType.getID(), startDate);

              if (gp.getID() > 0)
              {
                itemsConvertedPrice++;
                repair.setID(gp.getID());
                repair.setDbFlag('U');
              }
              else
              {
                itemsConvertedPrice++;
                repair.setDbFlag('I');
              }
            }
            catch(ExhaustedResultSetException ex)
            {
              itemsConvertedPrice++;
              repair.setDbFlag('I');
            }
            catch(Exception ex)
            {
              // fail to get price for price list <price list id>/repair type id <repair type id> must not be handled as an fatal error
              repairPriceList.remove(repair);
              // A failed price lookup drops only this line from the list and logs it; the repair
              // type itself stays converted.
              logFile.addMessage(ex, "Fail to get repair price for price list code/repair type code 1 / " +repairType.getCode());              
            }
          }
          else
          {
            itemsConvertedPrice++;
            repair.setDbFlag('I');
          }         
        }
        catch(NullPointerException ex)
        {
          // A NullPointerException anywhere in the record is logged with the record's primary key
          // and the loop moves on to the next record.
          String strr = "NullPointer exception.Line with primary key " + repairCodeFile.getField("Primary key") + " not imported !";
          ExceptionHandlerServer.handleWithLogOnly(ex, strr);
          logFile.addMessage(strr);
        }
        
        status = repairCodeFile.readNextRecord();
        
        try
        {
          // A RemoteException from the progress bar is treated as a user stop; returning here
          // skips writing the collected price lines and the final commit.
          progressBar.increment();
        }
        catch (RemoteException ex)
        {
          repairCodeFile.closeFile();
          logFile.addMessage(ex, "Conversion was stopped by the user.");
          logFile.end(itemsConverted, itemsTotal);
          return;
        }            
      }

      // The price lines are attached only after the loop, so the price list is written once with
      // all lines gathered above.
      repairPrice.setPriceLines(repairPriceList);
      if ( repairPrice.getID() == -1)
      {
        try
        {
          repairPrice.setDescription("-");
          // The ID returned by create is the one the lines are stored under, because repairPrice
          // still holds -1.
          long id1 = pdGeneralPriceList.create(trans, repairPrice);          
          pdGeneralRepairPrice.storeAll(trans, id1, repairPriceList);
        }
        catch(Exception ex)
        {
          logFile.addMessage(ex, "Fail to create general price list with: code " + repairPrice.getCode() + ", price type " + repairPrice.getPriceType());
        }                                        
      }
      else
      {
        try
        {
          pdGeneralRepairPrice.storeAll(trans, repairPrice.getID(), repairPriceList);
        }
        catch(Exception ex)
        {
          logFile.addMessage(ex, "Fail to update general price list with: code " + repairPrice.getCode() + ", price type " + repairPrice.getPriceType());
        }                          
      }


      // This commit saves the price list work; the per-record repair type commits have already
      // happened inside the loop.
      trans.commit();
      repairCodeFile.closeFile();
      logFile.end(itemsConverted, itemsTotal);      
    }
    catch (Exception e)
    {
      // Any unexpected exception rolls back uncommitted work (only the price list writes, since
      // records are committed individually), and the finally still releases the transaction.
      try
      {
        trans.rollback();
      }
      catch (Exception e2)
      {
      }
      e.printStackTrace();
    }
    finally
    {
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }
}
