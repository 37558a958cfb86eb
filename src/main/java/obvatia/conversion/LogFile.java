package obvatia.conversion;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs messages to a text file.
 */
public class LogFile
{
	/**
	 * These fields are static and shared by every LogFile, so the name, stream and user are global
	 * to the JVM.
	 */
	private static LogFile log;
	private static OutputStreamWriter fileOutput;
	private static String fileName;
	private static String userName;
	private static final String NEWLINE = "\r\n";
	private static final String TAB = "\t";
	private static final String DATEFORMAT = "yyyy.MM.dd 'at' HH:mm:ss";
	private SimpleDateFormat formatter = new SimpleDateFormat(DATEFORMAT);
	private Session session = null;

	private String tableName = null;
	private String OPEN_ERROR_MESSAGE = " BTRIEVE file cannot be opened. Status ";

	private LogFile()
	{
	}

	/**
	 * This only checks that setName was called. It neither opens nor registers a file.
	 */
	public LogFile(String conversionProcessName)
	{
		if (fileName == null)
		{
			throw new IllegalArgumentException("Error opening file. Call LogFile.setName(filename) first.");
		}
	}

	public static LogFile getInstance()
	{
		if (log == null)
		{
			log = new LogFile();
		}
		return log;
	}

	/**
	 * Set the file name of the log file. This methods must be called before open(...) is called.
	 * @param fileName name of the log file.
	 */
	public void setName(String fileName)
	{
		LogFile.fileName = fileName;
	}

	/**
	 * Open the log file.
	 */
	public void open(String userName) throws Exception
	{
		if (fileName == null)
		{
			throw new IllegalArgumentException("Error opening file. Call LogFile.setName(filename) first.");

		}
		if (userName == null)
		{
			throw new IllegalArgumentException("No username was given when opening the log file.");
		}
		
		// The file is opened in append mode, so each run adds to the existing log rather than
		// replacing it.
		fileOutput = new OutputStreamWriter(
			new FileOutputStream(fileName, true));

		addMessage("--------------------- ABSSolute -----------------------------");
		// The header uses the parameter, because the static userName is only stored after this
		// line.
		addMessage("Conversion started at " + getTime() + " by " + userName + ".");
		addMessage("");

		LogFile.userName = userName;
	}

	/**
	 * Closes the log file.
	 */
	public void close() throws Exception
	{
		addMessage("");
		addMessage("Conversion stopped at " + getTime() + ".");

		fileOutput.close();
	}

	/**
	 * This method is used to start an import operation. Adds a start message to the log file.
	 * 
	 * @param tableName   the name of the table being converted.
	 */
	public void start(String tableName)
	{
		try
		{
			// These checks throw inside the try. The exception goes to the handler, and the start
			// line is not written.
			if (fileName == null)
			{
				throw new IllegalArgumentException("Error opening file. Call LogFile.setName(filename) first.");
			}
			if (fileOutput == null)
			{
				throw new Exception("Error opening file. File not created. Call LogFile.open(userName) first.");
			}
	
			if (tableName == null)
			{
				throw new Exception("Error! Give tableName as parameter. Null is not allowed here.");
			}
	
			this.addMessage("Start conversion for " + tableName + " at " + this.getTime() + ".");
			this.tableName = tableName;
		}
		catch (Exception e)
		{
			try
			{
				ExceptionHandlerServer.handle(e, "LogFile.start() call failed.", Locale.getDefault());
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * This method is used to end a failed import operation. Adds an end message to the log file.<br>
	 * Standard message:<br>
	 *    * Conversion failed for User. 
	 */
	public void end()
	{
		try
		{
			// This writes without checking the stream. Before open, addMessage throws
			// NullPointerException, which the catch below passes to the handler.
			this.addMessage("Conversion failed for " + tableName + ".");
			this.addMessage("");
			this.tableName = null;
		}
		catch (Exception e)
		{
			try
			{
				ExceptionHandlerServer.handle(e, "LogFile.end() call failed.", Locale.getDefault());
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * This method is used to end an import operation. Adds an end message to the log file.
	 * 
	 * @param itemsConverted   the number of rows which were imported.
	 * @param itemsTotal	   the number to rows in the file.
	 */
	public void end(int itemsConverted, int itemsTotal)
	{
		try
		{
			if (fileName == null)
			{
				throw new IllegalArgumentException("Error opening file. Call LogFile.setName(filename) first.");
			}
			if (fileOutput == null)
			{
				throw new Exception("Error opening file. File not created. Call LogFile.open(userName) first.");
			}
	
			// If the counts are equal the conversion is reported as succeeded, even when both are
			// 0. For example, 8 of 10 is reported as failed.
			if (itemsConverted == itemsTotal)
			{
				this.addMessage("Conversion succeeded for " + tableName + ": " + itemsConverted + " records.");
			}
			else
			{
				this.addMessage("Conversion failed for " + tableName + " with " + itemsConverted + " from " + itemsTotal + " records.");
			}
	
			this.addMessage("End conversion for " + tableName + " at " + this.getTime() + ".");
			this.addMessage("");
			this.tableName = null;
		}
		catch (Exception e)
		{
			try
			{
				ExceptionHandlerServer.handle(e, "LogFile.end() call failed.", Locale.getDefault());
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Set the tablename to be imported.
	 * @param tableName tablename
	 */
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	/**
	 * Add the given message to the logfile.
	 * @param strToAdd the message to add
	 */
	public void addMessage(String strToAdd)
	{
		try
		{
			// Only IOException is caught here. If open was never called, fileOutput is null and
			// NullPointerException reaches the caller.
			fileOutput.write(strToAdd);
			fileOutput.write(NEWLINE);
			fileOutput.flush();
		}
		catch (IOException E)
		{
		}
	}

	/**
	 * Add an Exception to the logfile.
	 * @param exc exception.
	 * @param strToAdd	a String to add
	 */
	public void addMessage(Exception exc, String strToAdd)
	{
		try
		{
			fileOutput.write(strToAdd + " " + exc.getMessage());
			fileOutput.write(NEWLINE);
			fileOutput.flush();

			try
			{
				// The exception is also passed to the server handler, with userName as the
				// context. Its own failure is ignored.
				ExceptionHandlerServer.handle(exc, userName, Locale.getDefault());
			}
			catch (ServerArchipelException ad)
			{
			}
		}
		catch (IOException E)
		{
		}
	}

	public String getTime()
	{
		Date currentTime = new Date (System.currentTimeMillis());
		return formatter.format(currentTime);
	}

	/**
	 * For example, file x.btr with status 12 writes "<dictionary>\data\x.btr" followed by the open
	 * error text and "12 .".
	 */
	public void addMessageUnableToOpen(String btrieveFileName, int status)
	{
		addMessage("\"" +
			ABSUtil.getDictionaryLoc() +
			"\\data\\" +
			btrieveFileName +
			"\"" +
			OPEN_ERROR_MESSAGE +
			String.valueOf(status) +
			" .");
	}
}
