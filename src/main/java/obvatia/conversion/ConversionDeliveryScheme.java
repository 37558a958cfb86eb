package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Stores the delivery schemes that ConversionStandardDelivery derives from the "Delivery
 * frequency" of the standard delivery lines (g49_aunr.xtr): "1W1" for weekly delivery and, for
 * every frequency n above 1 that occurs, "nW0" to "nW(n-1)", one per week of the cycle. The
 * schemes of the customers are written by ConversionStandardDelivery.
 */
public class ConversionDeliveryScheme
{
	/**
	 * Reads the frequencies, then adds (or updates, when the code is already present) the
	 * delivery schemes.
	 *
	 * @param progressBar ; the <code>Progressbar</code> that should be updated.
	 */
	public static void convertDeliveryScheme(IProgressBarListener progressBar)
	{
		// Every early return below leaves trans to the finally block, which releases it even when
		// it is still null.
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();
		LogFile log = LogFile.getInstance();
		log.start("DeliveryScheme");

		int totalConverted = 0;
		int totalRecords = 0;
		Transaction trans = null;
		try
		{
			IPDDeliveryScheme pdDeliveryScheme = null;
			try
			{
				Session session = helperMgr.getSession();
				trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
				pdDeliveryScheme = (IPDDeliveryScheme) PDProvider.getInstance().getPersistenceDelegate(IPDDeliveryScheme.class, session);
			}
			catch (Exception e)
			{
				log.addMessage(e, "Session could not be retrieved.");
				log.end();
				// exitOnError is set only when the session, the file definition or the file fails;
				// a stop from the progress bar leaves it unset.
				ConversionMgr.exitOnError = true;
				return;
			}

			BtrieveDataManager dm = null;
			try
			{
				dm = new BtrieveDataManager(btrieveDictionaryLoc, "Add deliv std line", "g49_aunr.xtr");
			}
			catch (Exception ex)
			{
				log.addMessage(ex, "Conversion failed for DeliveryScheme table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}
			int status = dm.openFile();
			if (status != 0)
			{
				log.addMessageUnableToOpen("G49_AUNR", status);
				log.addMessage("Conversion was stopped.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			try
			{
				progressBar.setMaxValue(dm.getNoRecords());
				progressBar.setValue(0);
			}
			catch (RemoteException e)
			{
				log.addMessage("Conversion was stopped.");
				dm.closeFile();
				log.end();
				return;
			}

			// the frequencies found, in ascending order
			TreeSet frequencies = new TreeSet();

			dm.setKeyNumber(0);
			status = dm.readFirstRecord();
			while (status == 0)
			{
				try
				{
					// The field is read as an Integer. When it is null, the NullPointerException
					// below skips only this line and logs its customer and article.
					int frequency = ((Integer) dm.getField("Delivery frequency")).intValue();
					// A frequency below 1 is treated as delivery every week, as in
					// ConversionStandardDelivery.
					if (frequency < 1)
					{
						frequency = 1;
					}
					// The TreeSet drops repeated frequencies and yields them in ascending order,
					// which fixes the order of the codes.
					frequencies.add(new Integer(frequency));
				}
				catch (NullPointerException npe)
				{
					String errStr = "NULL Pointer Exception. Line with customer " + dm.getField("Customer") + " / article " + dm.getField("Article number") + " not read !";
					ExceptionHandlerServer.handleWithLogOnly(npe, errStr);
					log.addMessage(errStr);
				}

				// The next record is read before the progress bar is incremented, so a stop from
				// the user leaves the loop without a further read.
				status = dm.readNextRecord();
				try
				{
					progressBar.increment();
				}
				catch (RemoteException e)
				{
					log.addMessage(e, "Conversion was stopped by the user.");
					dm.closeFile();
					log.end(totalConverted, totalRecords);
					return;
				}
			}

			// 9 is the end-of-file status
			if ((status != 9) && (status != 0))
			{
				log.addMessage("Finish to read G49_AUNR. Status is " + status + ".");
			}
			dm.closeFile();

			// The scheme codes: "1W1" always, first.
			ArrayList codes = new ArrayList();
			codes.add("1W1");
			// Example: frequencies {1, 3} give "1W1", "3W0", "3W1", "3W2".
			for (Iterator it = frequencies.iterator(); it.hasNext();)
			{
				int frequency = ((Integer) it.next()).intValue();
				// A frequency of 1 adds no codes here, because "1W1" is already in the list.
				for (int week = 0; frequency > 1 && week < frequency; week++)
				{
					codes.add(frequency + "W" + week);
				}
			}

			for (Iterator it = codes.iterator(); it.hasNext();)
			{
				String code = (String) it.next();
				totalRecords++;
				DeliveryScheme deliveryScheme = new DeliveryScheme();
				deliveryScheme.setCode(code);
				try
				{
					// ExhaustedResultSetException means no row has this code, so the scheme is
					// inserted. Any other lookup failure only logs and skips the code.
					long id = helperMgr.getIDByCode(trans, "DELIVERYSCHEME", "CODE", "DELIVERYSCHEME_ID", code);
					// if the scheme already exists then update it
					deliveryScheme.setID(id);
					try
					{
						pdDeliveryScheme.store(trans, deliveryScheme);
						// One commit per code, so a failing code rolls back only its own store.
						trans.commit();
						totalConverted++;
					}
					catch (Exception e)
					{
						trans.rollback();
						log.addMessage(e, "Failed to update delivery scheme code " + code);
					}
				}
				catch (ExhaustedResultSetException erse)
				{
					// if the scheme does not exist then insert it
					try
					{
						pdDeliveryScheme.create(trans, deliveryScheme);
						trans.commit();
						totalConverted++;
					}
					catch (Exception e)
					{
						trans.rollback();
						log.addMessage(e, "Failed to insert delivery scheme code " + code);
					}
				}
				catch (Exception e)
				{
					log.addMessage(e, "Failed to find delivery scheme code " + code);
				}
			}

			log.end(totalConverted, totalRecords);
		}
		catch (Exception e)
		{
			log.addMessage(e, "Conversion failed for DeliveryScheme table.");
			log.end(totalConverted, totalRecords);
		}
		finally
		{
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
