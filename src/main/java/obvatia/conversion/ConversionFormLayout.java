/*
 * Makes sure four form layouts exist, one for each form type in a fixed array. All four share code
 * "1", the default flag and a single "-" description in the first conversion language. Each type
 * is first inserted. If that hits a unique constraint, the existing row's ID is looked up by code
 * and form type and the layout is updated instead. One FormLayout and one description object are
 * reused for every type. The progress bar advances once per type, and a RemoteException from it
 * ends the run early, with counts written to the LogFile.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.IPlantMgr;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.util.IProgressBarListener;

import java.rmi.RemoteException;

public class ConversionFormLayout
{
    public static void convertFormLayout(IProgressBarListener progressBar)
    {
        IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
        IPlantMgr plantMgr   = ConversionMgr.getPlantMgr();
        Language  lang1      = ConversionMgr.getLanguage1();
        LogFile   logFile    = LogFile.getInstance();
        logFile.start("FormLayout");
        int totalConverted=0;
        // This value sets both the progress maximum and the loop bound, and it indexes formType,
        // so it has to stay equal to the array's length of 4.
        int totalRecords=4;

        // Built once: each iteration changes only the type, plus the ID on the update path.
        FormLayout formLayout = new FormLayout();
        DescriptionObject desc = new DescriptionObject();
        desc.setLanguage(lang1);
        desc.setDescription("-");
        formLayout.addDescription(desc);
        formLayout.setCode("1");
        formLayout.setDefault(true);

        String[] formType = new String[]{"DN","CN","IN","ST"};

        try
        {
            progressBar.setMaxValue(totalRecords);
        }
        catch(Exception re)
        {
            // If setting the maximum fails, the log is closed with zero converted, but the loop
            // below still runs.
            logFile.end(totalConverted,totalRecords);
        }
        for ( int i=0;i<totalRecords;i++)
        {
            formLayout.setType(formType[i]);
            try
            {
                // Reset to insert on every pass, because the update path of the previous type
                // leaves the flag at 'U'.
                desc.setDbFlag('I');
                plantMgr.addFormLayout(formLayout);
                totalConverted++;
            }
            catch (UniqueConstrainedException ex)
            {
                try
                {
                    // Finds the existing row by the pair of CODE and FORMTYPE, which is the
                    // combination the unique constraint rejected.
                    long id = helperMgr.getIDByCode("FORMLAYOUT","FORMLAYOUT_ID", "CODE",
                                                    formLayout.getCode(),
                                                    "FORMTYPE",
                                                    formLayout.getType());
                    formLayout.setID(id);
                }
                catch (Exception exc)
                {
                    logFile.addMessage(exc, "Failed to find form layout code/form type "+formLayout.getCode()+"/"+formLayout.getType());
                }
                // The update is attempted even when the ID lookup failed; that failure is only
                // logged.
                desc.setDbFlag('U');
                try
                {
                    plantMgr.updateFormLayout(formLayout);
                    totalConverted++;
                }
                catch(Exception exc)
                {
                    logFile.addMessage(exc, "Failed to update form layout code/form type "+formLayout.getCode()+"/"+formLayout.getType());
                }
            }
            catch (Exception ex)
             {
                 logFile.addMessage(ex, "Failed to convert form layout code/form type "+formLayout.getCode()+"/"+formLayout.getType());
             }
            try
             {
                // A RemoteException here is treated as the user cancelling: the partial counts are
                // logged and the method returns.
                progressBar.increment();
            }
            catch (RemoteException ex)
            {
                logFile.addMessage(ex, "Conversion was stopped by the user.");
                logFile.end(totalConverted,totalRecords);
                return;
            }
        }
        logFile.end(totalConverted, totalRecords);
    }

}
