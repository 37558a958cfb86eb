package obvatia.conversion;

import btrieve.BtrieveDataManager;

/**
 * This class loads A57 DOS settings.
 * 
 */
public class DOSConfiguration
{
	/**
	 * Static, so the values outlive any one instance. They stay null until a record is read, and
	 * the getters then return 0.
	 */
	private static Double collarArt;
	private static Double nameArt;

	/**
	 * This static member stores the one and only instance of the DOSConfiguration object in the JVM.
	 */
	private static DOSConfiguration dosConfiguration;

	/**
	 * Returns the single instance, creating it on first use.
	 */
	public static DOSConfiguration getInstance()
	{
		// getInstance assigns the new object even when the constructor failed to read the file, so
		// a failed read is not retried and both getters keep returning 0.
		if (dosConfiguration == null)
		{
			dosConfiguration = new DOSConfiguration();
		}
		return dosConfiguration;
	}

	/**
	 * Returns the current collar article type.
	 */
	public long getCollarArt()
	{
		if (collarArt != null)
		{
			return collarArt.longValue();
		}
		return 0;
	}

	/**
	 * Returns the current name article type.
	 */
	public long getNameArt()
	{
		if (nameArt != null)
		{
			return nameArt.longValue();
		}
		return 0;
	}

	/**
	 * ctor Reads the DOS configuration record.
	 */
	private DOSConfiguration()
	{
		BtrieveDataManager dm = null;
		String errorMsg = "";

		String btrDictionaryPath = ConversionMgr.getBtrieveDictionaryLoc();

		//get logFile
		LogFile logFile = LogFile.getInstance();
		logFile.start("Retrieve DOS configuration(A57) --");

		try
		{
			//open dos config file
			errorMsg = "'Configuratie' table not found!";
			dm = new BtrieveDataManager(btrDictionaryPath, "Configuratie", "a57_conf.btr");
			errorMsg = "File 'a57_conf.btr' unable to open !";
			dm.setKeyNumber(0);
			if (dm.openFile() != 0)
			{
				logFile.addMessage(errorMsg);
				logFile.end();
				return;
			}
				
			errorMsg = "Record in 'a57_conf.btr' not found !";
			// If no first record is found, nothing is assigned and no end message is written for
			// this table.
			if (dm.readFirstRecord() == 0)
			{
				collarArt = (Double) dm.getField("Collar_Art");
				nameArt = (Double) dm.getField("Name_Art");
				logFile.end(1, 1);
			}
			dosConfiguration = this;
		}
		catch (Exception ex)
		{
			LogFile.getInstance().addMessage(ex, errorMsg);
			LogFile.getInstance().end();
		}
		finally
		{
			//release resources
			if (dm != null)
			{
				// This also runs after the early return on a failed open.
				dm.closeFile();
			}
		}
	}

}
