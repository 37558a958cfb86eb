/*
 * Ensures one default residual value scheme with code "0" exists, inserting it when no row with
 * that code is found and updating it otherwise. The run counts as a single record for both the
 * progress bar and the log totals. All work uses one transaction, which the finally block commits
 * and releases on every exit, even after a rollback or an early return.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.util.IProgressBarListener;

import java.rmi.RemoteException;

public class ConversionResidualValueScheme
{
	public static void convertResidualValueScheme(IProgressBarListener progressBar)
	{
		Transaction trans = null;

		try
		{
			IHelperMgr helperMgr = ConversionMgr.getHelperMgr();

			EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();

			Language lang1 = ConversionMgr.getLanguage1();

			LogFile log = LogFile.getInstance();
			log.start("ResidualValueScheme");

			int totalConverted		= 0;
			// Only one scheme is written, so the total is fixed at 1.
			int totalRecords	= 1;

			try
			{
				// If no transaction can be obtained, the early return still passes through the
				// finally, where committing a null transaction throws and is caught by setting
				// exitOnError.
				trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
			}
			catch(Exception ex)
			{
				log.addMessage(ex, "Session could not be retrieved.");
				ConversionMgr.exitOnError = true;
				return;
			}

			long id = 0;

			//Use the default scheme!
			ResidualValueScheme residualValueScheme = new ResidualValueScheme();
			DescriptionObject desc = new DescriptionObject();
			desc.setLanguage(lang1);
			desc.setDescription("-");
			residualValueScheme.addDescription(desc);
			residualValueScheme.setCode("0");
			residualValueScheme.setCalculationWeeks(0);
			residualValueScheme.setCalculationBasis(1);

			try
			{
				progressBar.setMaxValue(totalRecords);
			}
			catch(Exception ex)
			{
				// A failure to size the progress bar only ends the log section; the scheme is
				// still written afterwards.
				log.end(totalConverted, totalRecords);
			}

			id = 0;

			try
			{
			 // Any lookup failure, including no matching row, is swallowed and leaves id at 0, so
			 // the scheme is inserted.
			 id = helperMgr.getIDByCode(trans, "RESIDUALVALUESCHEME", "CODE", "RESIDUALVALUESCHEME_ID", residualValueScheme.getCode());
			 residualValueScheme.setID(id);
			}
			catch (Exception excp)
			{}

			if (id == 0)
			{
				try
				{
					// The description's DB flag follows the insert or update choice so its row is
					// written the same way.
					desc.setDbFlag('I');
					eMgr.addResidualValueScheme(trans, residualValueScheme);
					totalConverted++;
				}
				catch(Exception ex)
				{
					log.addMessage(ex , "Failed to insert residual value scheme code " + residualValueScheme.getCode());
				}
			}
			else
			{
				try
				{
					desc.setDbFlag('U');
					eMgr.updateResidualValueScheme(trans, residualValueScheme);
					totalConverted++;
				}
				catch(Exception ex)
				{
					log.addMessage(ex, "Failed to update residual value scheme code " + residualValueScheme.getCode());
				}               
			}

			try
			{
				// A RemoteException here counts as a user stop, but the finally still commits, so
				// the insert or update made above is kept.
				progressBar.increment();
			}
			catch (RemoteException ex)
			{
				log.addMessage(ex, "Conversion was stopped by the user.");
				log.end(totalConverted, totalRecords);
				return;
			}

			log.end(totalConverted, totalRecords);
		}
		catch (Exception e)
		{
			// After a rollback, the finally block still calls commit, which then has nothing to save.
			try { trans.rollback(); } catch (Exception ignored) {}
			LogFile.getInstance().addMessage(e, "Conversion failed for ResidualValueScheme table.");
			LogFile.getInstance().end();
			ConversionMgr.exitOnError = true;
		}
		finally
		{
			try { trans.commit(); } catch (Exception ex) { ConversionMgr.exitOnError = true; }
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
