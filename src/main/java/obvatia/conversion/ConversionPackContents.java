/*
 * Converts pack-content lines from a Btrieve file into PACKCONTENTS rows that link a pack product
 * to a content product. It updates the row that already has the same pack, product, size
 * definition and sequence, or inserts a new one. Every line gets the size definition and finishing
 * method whose code is "-", which are looked up once before the file is opened; if either is
 * missing, the run stops with exitOnError set. One PackContents object and its two Product objects
 * are reused for all records, with their IDs overwritten per line. The progress bar advances once
 * per record, and a RemoteException from it ends the run.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

/**
 * This class will read the pack contents from the btrieve file and will store this data in the database, after converting data as needed.  
 */
public class ConversionPackContents 
{
	/**
	 * This method implements the functionality of a conversion function for the pack contents table.
	 * this method will process the data from the btrievefile table and will convert the data (as needed).
	 * in the meanwhile the progressbar will be updated.
	 * 
	 * @param progressBar ; the <code>Progressbar</code> that should be updated.
	 */
	public static void convertPackContentsFromBtrieve(IProgressBarListener progressBar)
	{
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IProductMgr productMgr = ConversionMgr.getProductMgr();
		String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
		int itemsConverted=0;
		int itemsTotal=0;
		LogFile logFile=LogFile.getInstance();
		logFile.start("PackContents");
		
		String productCode="", packCode="", packCodePrev = "-1";
		long idPack=0, idProduct=0, id = 0;
		short packSequence = 0;
		SizeDefinition dummySizeDefinition;
		try { id=helperMgr.getIDByCode("SIZEDEFINITION","CODE","SIZEDEFINITION_ID","-"); }
		catch(Exception e){ logFile.addMessage(e,"Failed to find in table SizeDefinition CODE '-'."); ConversionMgr.exitOnError=true; return;}
		dummySizeDefinition = new SizeDefinition(id);
		FinishingMethod dummyFinishingMethod;
		try { id=helperMgr.getIDByCode("FINISHINGMETHOD","CODE","FINISHINGMETHOD_ID","-"); }
		catch(Exception e){ logFile.addMessage(e,"Failed to find in table FinishingMethod CODE '-'."); ConversionMgr.exitOnError=true; return;}
		dummyFinishingMethod = new FinishingMethod(id);
		int status = 0;
		BtrieveDataManager dm=null;
		try
		{
			dm=new BtrieveDataManager(btrieveDictionaryLoc, "Packcontents","d54_comp.xtr");
		} catch(Exception ex)
		{
			logFile.addMessage(ex,"Conversion failed for PackContents table.");
			logFile.end();
			ConversionMgr.exitOnError=true;
			return; 
		}
		status = dm.openFile();
		if (status != 0)
		{
			logFile.addMessageUnableToOpen("d54_comp.xtr",status);
			logFile.addMessage("Conversion was stopped.");
			logFile.end();
			ConversionMgr.exitOnError=true;
			return;
		}
		// The progress maximum is the record count; if the listener fails here, the file is closed
		// and the run ends without setting exitOnError.
		try{progressBar.setMaxValue(dm.getNoRecords());}catch(RemoteException e){logFile.addMessage("Conversion was stopped.");logFile.end(); dm.closeFile(); return;}
		PackContents pc = new PackContents(0);
		Product pack = new Product(0);
		pc.setPack(pack);
		Product product = new Product(0);
		pc.setProduct(product);
		pc.setSizeDefinition(dummySizeDefinition);
		pc.setFinishingMethod(dummyFinishingMethod);
		dm.setKeyNumber(0);
		status = dm.readFirstRecord();		
		
		String[] columns;
		Object[] values;
		while (status == 0)
		{
			try
			{
				// Counts every record read, including those later skipped for a missing pack or
				// product.
				itemsTotal++;				
				id=0;
				// PackingNo is read as a Double and turned into a whole-number string for the
				// LEGACYPRODUCTCODE lookup; for example, 1234.0 becomes "1234".
				packCode=Long.toString((long) ((Double) dm.getField("PackingNo")).doubleValue());

				// The pack is looked up only when the code changes, and packCodePrev starts as
				// "-1" so the first record always looks it up. After a failed lookup packCodePrev
				// is not updated, so the next line with the same code tries again and logs again.
				if (!packCode.equals(packCodePrev)) {
					try 
					{ 
						idPack=helperMgr.getIDByCode("PRODUCT","PRODUCT_ID","LEGACYPRODUCTCODE",packCode,"MODEL","N");
						pack.setID(idPack);
					}
					catch(Exception exception)
					{
						logFile.addMessage("Failed to find in table Product the pack with LEGACYPRODUCTCODE "
								+packCode);
						status = dm.readNextRecord();
						try { progressBar.increment(); } 
						catch(RemoteException ex) 
						{
							dm.closeFile();
							logFile.addMessage(ex,"Conversion was stopped by the user.");
							logFile.end(itemsConverted, itemsTotal);
							return;
						}
						continue;
					}
				}
				packCodePrev = packCode;
				id=0;
				productCode=Long.toString((long) ((Double) dm.getField("ArtNo")).doubleValue());
				try 
				{ 
					// Unlike the pack, the content product is looked up for every line.
					idProduct=helperMgr.getIDByCode("PRODUCT","PRODUCT_ID","LEGACYPRODUCTCODE",productCode,"MODEL","N");
					product.setID(idProduct);
				}
				catch(Exception exception)
				{
					logFile.addMessage("Failed to find in table Product the pack content with LEGACYPRODUCTCODE "
							+productCode);
					status = dm.readNextRecord();
					try { progressBar.increment(); } 
					catch(RemoteException ex) 
					{
						dm.closeFile();
						logFile.addMessage(ex,"Conversion was stopped by the user.");
						logFile.end(itemsConverted, itemsTotal);
						return;
					}
					continue;
				}
				
				// Clearing the ID keeps a previous line's ID off an insert when no existing row is
				// found.
				pc.setID(0);
				id=0;
				// The amount is taken from the field named filler01.
				pc.setAmount(((Integer)dm.getField("filler01")).intValue());
				packSequence = ((Double) dm.getField("PackSequence")).shortValue(); 
				pc.setPackSequence(packSequence);
				pc.setRemark((String) dm.getField("Remark"));
				pc.setLocation((String) dm.getField("Location"));

				/* Check whether this pack contents line already exists. If so, overwrite the existing line.
				 * If it does not yet exist, the ExhaustedResultSetException is thrown.
				 */ 
				try
				{
					columns = new String[]{"PACK_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "PACKSEQUENCE"};
					values = new Object[] {Long.toString(idPack),
																	Long.toString(idProduct),
																	Long.toString(pc.getSizeDefinition().getID()),
																	Short.toString(packSequence)
					
					};
					// The four key values are passed as strings. A match leads to an update,
					// ExhaustedResultSetException means no row exists and leads to an insert, and
					// any other failure only logs the line.
					id = helperMgr.getIDByCode("PACKCONTENTS", "PACKCONTENTS_ID", 4, columns, values);
					pc.setID(id);
					try
					{
						productMgr.updatePackContents(pc); 
						itemsConverted++;
					}
					catch(Exception exx)
					{
						logFile.addMessage(exx,"Failed to update PackContents with PackSequence"
								+ pc.getPackSequence() +" Product " + productCode + " in Pack " + packCode);
					}
				}
				catch(ExhaustedResultSetException ex)
				{
					try
					{ 
						productMgr.addPackContents(pc); 
						itemsConverted++;
					}
					catch(Exception e)
					{ 
						logFile.addMessage(e,"Failed to insert PackContents with PackSequence"
								+ pc.getPackSequence() +" Product " + productCode + " in Pack " + packCode);
					}
				}
				catch(Exception ex)
				{
					logFile.addMessage(ex,"Failed to find PackContents with PackSequence"
							+ pc.getPackSequence() +" Product " + productCode + " in Pack " + packCode);
				}
			} catch(NullPointerException e){
				// Reached when a field read from the record is null; the raw key fields are logged
				// and the line is not imported.
				String strr ="NullPointer exception.Line with primary key [packingNo/packSequence/artNo] "+dm.getField("PackingNo")+"/"+dm.getField("PackSequence")+"/"+dm.getField("ArtNo")+" not imported !"; 
				ExceptionHandlerServer.handleWithLogOnly(e, strr);
				logFile.addMessage(strr);
			}
			// After a converted line and after a null-field line alike, the next record is read
			// and the progress bar is advanced; a RemoteException is taken as a user stop.
			status = dm.readNextRecord();
			try {
				progressBar.increment();
			}
			catch(RemoteException ex){
				dm.closeFile();
				logFile.addMessage(ex,"Conversion was stopped by the user.");
				logFile.end(itemsConverted, itemsTotal);
				return;
			}
		}
		dm.closeFile();
		logFile.end(itemsConverted, itemsTotal);
	}
}
