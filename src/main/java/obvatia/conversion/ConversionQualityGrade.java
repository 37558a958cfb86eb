package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.garment.QualityGrade;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.util.IProgressBarListener;

import java.rmi.RemoteException;

/** 
 * This class will store the fixed set of qualitygrade values in the database.  
 */
public class ConversionQualityGrade 
{
	/**
	 * This method implements the functionality of a conversion function for the qualitygrade table.
	 * this method will add (or update, when already present) the fixed qualitygrades.
	 * in the meanwhile the progressbar will be updated.
	 * 
	 * @param progressBar ; the <code>Progressbar</code> that should be updated.
	 */
	public static void convertQualityGrade(IProgressBarListener progressBar)
	{	
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IGarmentMgr garmentMgr = ConversionMgr.getGarmentMgr();
		Language lang1=ConversionMgr.getLanguage1();
		LogFile log = LogFile.getInstance();
		log.start("QualityGrade");
	
		int totalConverted=0;
		// Twelve fixed grades are stored: "N" (new), "U" (used) and "0" to "9".
		int totalRecords=12;
		String[] descriptions={"New","Used"};
		String[] codes={"N","U","0","1","2","3","4","5","6","7","8","9"};
		
		// A failure here only writes the log end entry. The loop still runs.
		try{progressBar.setMaxValue(totalRecords);}
		catch(Exception e){log.end(totalConverted,totalRecords);}
			
		for(int i=0;i<totalRecords;i++)
		{
			long id=0;
			QualityGrade qg = new QualityGrade();
			DescriptionObject desc= new DescriptionObject();
			
			desc.setLanguage(lang1);
			if(i<=1)desc.setDescription(descriptions[i]);
			else desc.setDescription("Quality grade "+(i-2));
			
			qg.addDescription(desc);
			qg.setCode(codes[i]);
			// N gets priority 1 and U gets 2. Digits count down, so "0" gets 12 and "9" gets 3.
			if(i<=1)qg.setPriority(i+1);
			else  qg.setPriority(14-i);
			if(i==0)qg.setNewGarment(true);
			else qg.setNewGarment(false);
			try
			{
				// The description flag tells the manager to insert. It switches to 'U' when the
				// code already exists.
				desc.setDbFlag('I');
				garmentMgr.addQualityGrade(qg);
				totalConverted++;
			}
			catch(UniqueConstrainedException ex)
			{
				// Try to find the ID by the Code
				try { id=helperMgr.getIDByCode("QUALITYGRADE","CODE","QUALITYGRADE_ID",qg.getCode()); qg.setID(id); }
				catch(Exception e){ log.addMessage(e,"Failed to find qualitygrade code "+qg.getCode()); }
				desc.setDbFlag('U');
				try
				{
					garmentMgr.updateQualityGrade(qg);
					totalConverted++;
				}catch(Exception e)
				{
					log.addMessage(e,"Failed to update qualitygrade code "+qg.getCode());
				}
			}
			catch(Exception ex)
			{ 
				log.addMessage(ex,"Failed to convert qualitygrade code "+qg.getCode()); 
			}
			
			try{progressBar.increment();}
			catch(RemoteException e){ log.addMessage(e,"Conversion was stopped by the user."); log.end(totalConverted,totalRecords); return;}
		}
		
		log.end(totalConverted,totalRecords);
	}
}
