/*
 * Converts the legacy Btrieve sizes file into SizeDefinition rows, then links the collected
 * definitions to the size types "STD" and "-", all inside one transaction that is committed only
 * at the end. The "*" and "-" definitions are looked up or created first, and then each file
 * record is updated by code or inserted. One SizeDefinition, one DescriptionObject and one
 * description list are reused and overwritten for every entry. Each stored definition adds a
 * SizeTypeSizeDefinition link to sizesPerSizeType with a rising sequence number. That list is
 * handed to each size type and trimmed between the two.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.SizeTypeSizeDefinition;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Used to convert SizeDefinition and SizeType tables from legacy to the new app
 * 
 */
public class ConversionSizeDefinition{
	/**
	 * Looked up again on every run and used for every SizeDefinition insert and update in the
	 * loops below.
	 */
	static IPDSizeDefinition pdSizeDefinition;

	static LogFile logFile = LogFile.getInstance();

	/**
	 * Converts the SizeDefinition table from the Btrieve file and creates the
	 * standard SizeTypes with their SizeTypeSizeDefinition entries.
	 */
	static public void convertSizeDefinitionFromBtrieve(IProgressBarListener progressBar){
		Transaction transaction = null;
		try{
			IHelperMgr helperMgr = (IHelperMgr) ConversionMgr.getHelperMgr();
			ConversionMgr.getProductMgr();
			EnhancedConversionMgr eMgr = (EnhancedConversionMgr) ConversionMgr.getEnhancedConversionMgr();
      String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();

      ConversionMgr.getConversionSettings();
      Language lang1 = ConversionMgr.getLanguage1();
      ConversionMgr.getLanguage2();
			
      // totalRecords counts definitions written successfully and totalConvertedRecords counts
      // every entry attempted, covering the two fixed codes and each file record; both go to
      // logFile.end.
      int totalRecords = 0, totalConvertedRecords = 0;
			
			// create log file
			logFile.start("SizeDefinition");

      BtrieveDataManager fileMgr;
			// A failure to get the session, transaction or persistence delegate sets exitOnError
			// and returns before anything is read.
			try{
				//transaction
			  transaction = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
				//load persistence delegate
				pdSizeDefinition = (IPDSizeDefinition) PDProvider.getInstance().getPersistenceDelegate(
					IPDSizeDefinition.class,
					helperMgr.getSession());
			}
			catch (Exception e){
				logFile.addMessage(e, "Session could not be retrieved.");
        ConversionMgr.exitOnError = true;
				return;
			}
			
      //open the sizes Btrieve file - table SizeDefinition
			try{
				fileMgr = new BtrieveDataManager(btrieveDictionartLoc, "Sizes", "a23_maat.btr");
			}
			catch (Exception e){
				// log (into file) the ex message
				logFile.addMessage(e, "Conversion failed for SizeDefinition table.");
				logFile.end();
        ConversionMgr.exitOnError = true;
				return;
			}

			fileMgr.setKeyNumber(0);
			int status = 0;
			status = fileMgr.openFile();
			status = fileMgr.openFile();
			// file not found
			if (status != 0){
				logFile.addMessageUnableToOpen("a23_maat.btr", status);
				logFile.addMessage("Conversion was stopped.");
				logFile.end();
        ConversionMgr.exitOnError = true;
				return;
			}
			
			//get the number of records in table for progress status
			try{
				progressBar.setMaxValue(fileMgr.getNoRecords() + 3);
			}
			catch (RemoteException ex){
				// A RemoteException while setting the maximum ends the run here without setting
				// exitOnError.
				logFile.addMessage("Conversion was stopped.");
				logFile.end();                                    
				fileMgr.closeFile();
				return;
			}
      
      // These objects are shared by all iterations, so every field a record needs must be set
      // again each time or it keeps the previous record's value.
      SizeType sizeType = new SizeType();
      SizeDefinition size = new SizeDefinition();
      ArrayList allSizeDescriptions = new ArrayList();
      ArrayList sizesPerSizeType = new ArrayList();
      DescriptionObject descrObj = new DescriptionObject();
      descrObj.setLanguage(lang1);

      long sizeTypeID = 0, id = 0;
      // Sequence numbers start at 1 and rise with each link added. If both fixed codes succeed
      // they get 1 and 2, and file records follow in read order from 3.
      short seq = 1;
      String[] arr = {"*", "-"};
      String[] arr2 = {"All", "-"};

      // The fixed codes "*" and "-" are made to exist before the file is read: an existing one
      // only gets a link, and a missing one is inserted with the matching description from arr2.
      for (int i = 0; i < 2; i ++){
        try{
          id = helperMgr.getIDByCode("SIZEDEFINITION", "CODE","SIZEDEFINITION_ID", arr[i]);
          totalRecords++;
          SizeTypeSizeDefinition sizePerSizeType = new SizeTypeSizeDefinition();
          sizePerSizeType.setID(id);
          sizePerSizeType.setSequenceNumber(seq++);
          sizePerSizeType.setDbFlag('U');
          sizesPerSizeType.add(sizePerSizeType);
        }
        catch (ExhaustedResultSetException ex){
          // ExhaustedResultSetException from the lookup is treated as "no row with this code", so
          // the definition is inserted.
          size.setCode(arr[i]);
          size.setLegacySizeCode(arr[i]);
          size.setUnfinishedLength(false);
          
          descrObj.setDescription(arr2[i]);
          descrObj.setDbFlag('I');
          allSizeDescriptions.clear();
          allSizeDescriptions.add(descrObj);
          size.setAllDescriptions(allSizeDescriptions);
          
          //insert size definition 
          try{
            id = pdSizeDefinition.createInfo(transaction, size);
            SizeTypeSizeDefinition sizePerSizeType = new SizeTypeSizeDefinition();
            sizePerSizeType.setID(id);
            sizePerSizeType.setSequenceNumber(seq++);
            sizePerSizeType.setDbFlag('U');
            sizesPerSizeType.add(sizePerSizeType);
            totalRecords++;
          }
          catch (Exception e){
            logFile.addMessage(e, "Failed to insert in table SizeDefinition CODE " + size.getCode() + " for SizeType CODE -");
          }
        }
        catch (Exception e){
          logFile.addMessage(e, "Failed to find in table SizeDefinition CODE " + size.getCode());
        }
        // This counts as an attempt whether the lookup or insert succeeded or failed.
        totalConvertedRecords++;
      }
      
      // go over the entire dataset
			status = fileMgr.readFirstRecord();
			while (status == 0){
				try{
          totalConvertedRecords++;
          
          // read the size code and description of the current record
          size.setCode((String)fileMgr.getField("Size code"));
          // Width and length are cleared so that values from an earlier record are not carried
          // over.
          size.setLegacySizeCode(size.getCode());
          size.setUnfinishedLength(false);
          size.setWidth(null);
          size.setLength(null);
          String desc = (String) fileMgr.getField("Description");
          // A null or blank description falls back to the code, so a record with code "42" and
          // description "   " is stored with description "42".
          if (desc != null){
            desc = desc.trim();
            if (desc.equals("")){
              desc = size.getCode();
            }
          }
          else{
            desc = size.getCode();  
          }
          descrObj.setDescription(desc);
          descrObj.setDbFlag('I');
				
					// add the size description to the list and set the list to the size definition
          allSizeDescriptions.clear();
          allSizeDescriptions.add(descrObj);
          size.setAllDescriptions(allSizeDescriptions);
          
          //try and get the size definition
          try{
            id = helperMgr.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", size.getCode());
            size.setID(id);
            // The row already exists, so the description is flagged for update instead of insert
            // before storeInfo.
            descrObj.setDbFlag('U');
            //update size
            try{
              pdSizeDefinition.storeInfo(transaction, size);
              SizeTypeSizeDefinition sizePerSizeType = new SizeTypeSizeDefinition();
              sizePerSizeType.setID(id);
              sizePerSizeType.setSequenceNumber(seq++);
              sizesPerSizeType.add(sizePerSizeType);
              totalRecords++;
            }
            catch (Exception e){
              logFile.addMessage(e, "Failed to update in table SizeDefinition CODE " + size.getCode());
            }
          }
          catch (ExhaustedResultSetException ex){
            //insert size
            try{
              id = pdSizeDefinition.createInfo(transaction, size);
              SizeTypeSizeDefinition sizePerSizeType = new SizeTypeSizeDefinition();
              sizePerSizeType.setID(id);
              sizePerSizeType.setSequenceNumber(seq++);
              sizePerSizeType.setDbFlag('U');
              sizesPerSizeType.add(sizePerSizeType);
              totalRecords++;
            }
            catch (Exception e){
              logFile.addMessage(e, "Failed to insert in table SizeDefinition CODE " + size.getCode());
            }
          }
          catch (Exception e){
            logFile.addMessage(e, "Failed to find in table SizeDefinition CODE " + size.getCode());
          }
			  }catch (NullPointerException npe){
			  	// A NullPointerException is logged with the record's primary key, and the loop
			  	// then moves to the next record.
			  	String message = "NullPointer exception." + "Line with primary key "
					  								+ fileMgr.getField("Primary_key") + " not imported !";
			  	ExceptionHandlerServer.handleWithLogOnly(npe, message);
			  	logFile.addMessage(message);
			  }			
			  status = fileMgr.readNextRecord();
				
				//update/increment status bar
				try{
					// A RemoteException from the progress bar is taken as a stop by the user: the
					// file is closed and everything written so far in this run is rolled back.
					progressBar.increment();
				}
				catch (RemoteException ex){
					// stopped by user
					fileMgr.closeFile();
					transaction.rollback();
					logFile.addMessage(ex, "Conversion was stopped by the user.");
					logFile.end(totalRecords, totalConvertedRecords);
					return;
				}
			}
      
      //create or update the standard size types
      String[] arr3 = {"STD", "-"};
      String[] arr4 = {"All sizes", "-"};
      // Each size type receives the current link list: "STD" gets all links collected, and "-"
      // gets what remains after the trimming below.
      for (int i = 0; i < 2; i++){
        sizeType.setCode(arr3[i]);
        descrObj.setDescription(arr4[i]);
        allSizeDescriptions.clear();
        allSizeDescriptions.add(descrObj);
        sizeType.setAllDescriptions(allSizeDescriptions);
        
        //try and get the sizeTypeID by code
        try{
          sizeTypeID = helperMgr.getIDByCode("SIZETYPE", "CODE","SIZETYPE_ID", arr3[i]);
          sizeType.setID(sizeTypeID);
          sizeType.setSizeDefinitions(sizesPerSizeType);
          //update size type
          try{
            eMgr.updateSizeType(transaction, sizeType);
          }
          catch (Exception e){
            logFile.addMessage(e, "Failed to update SizeType and SizesPerSizeType for size type CODE " + sizeType.getCode());
          }
        }
        catch (ExhaustedResultSetException ex){
          //insert size type
          Iterator it = sizesPerSizeType.iterator();
          SizeTypeSizeDefinition sizePerSizeType;
          while (it.hasNext()){
            sizePerSizeType = (SizeTypeSizeDefinition)it.next();
            sizePerSizeType.setDbFlag('I');
          }
          sizeType.setSizeDefinitions(sizesPerSizeType);
          try{
            eMgr.addSizeType(transaction, sizeType);
          }
          catch (Exception e){
            logFile.addMessage(e, "Failed to insert SizeType and SizesPerSizeType for size type CODE " + sizeType.getCode());
          }
        }
        catch (Exception e){
          logFile.addMessage(e, "Failed to find SizeType CODE " + sizeType.getCode());
        }
        // The loop keeps indices 0 and 1, and remove(0) then leaves only the former index 1. For
        // example, [a,b,c,d,e] becomes [a,b] and then [b]. An empty list makes remove(0) throw,
        // which reaches the outer catch and rolls back.
        int sizesPerSizeTypeLength = sizesPerSizeType.size();
        for (int j = sizesPerSizeTypeLength - 1; j > 1; j--){
          sizesPerSizeType.remove(j);
        }
        sizesPerSizeType.remove(0);
      }
      
      fileMgr.closeFile();
      // Commit happens only after both size types are stored. Any exception reaching the outer
      // catch rolls back all definitions written in this run.
      transaction.commit();
			logFile.end(totalRecords, totalConvertedRecords);
		} 
		catch(Exception ex){
			logFile.addMessage(ex, "Conversion failed for SizeDefinition table.");
	    logFile.end();
      ConversionMgr.exitOnError = true;
      ex.printStackTrace();
      try{
        // The transaction is still null if the failure came before it was obtained, and the empty
        // catch absorbs the resulting exception.
        transaction.rollback();
      }
      catch (Exception e){}
		}
    finally{
      // Runs on every exit, including the early returns, so the transaction is always handed back.
      TransactionManager.getInstance().releaseTransaction(transaction);
    }
	}
}
