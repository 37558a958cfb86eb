package obvatia.dal.test;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.h2.tools.RunScript;

import obvatia.bl.session.Session;
import obvatia.util.ABSUtil;

/**
 * A fresh in-memory database made from the schema script /schema.sql through the Oracle stand-in,
 * the settings pointing to it, and a session of the seeded system user.
 */
public class TestDatabase {

	/**
	 * Creates the database of this name, runs the script and the extra statements on it, loads
	 * settings for it and returns a session for the seeded system user SYSTEM.
	 */
	public static Session create(String name, String[] statements) throws Exception {
		String url = "jdbc:oraclestandin:mem:" + name + ";DB_CLOSE_DELAY=-1";
		// The settings go into a temporary file that is deleted at JVM exit. loadSettings reads it
		// before any connection is made.
		File settings = File.createTempFile("core-settings", ".properties");
		settings.deleteOnExit();
		FileWriter out = new FileWriter(settings);
		out.write("db.url=" + url + "\ndb.user=sa\ndb.password=\nsystem.user=SYSTEM\ncompany.shortname=TEST\n");
		out.close();
		ABSUtil.loadSettings(settings.getPath());

		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			Reader script = new InputStreamReader(TestDatabase.class.getResourceAsStream("/schema.sql"), "UTF-8");
			RunScript.execute(con, script);
			Statement stmt = con.createStatement();
			for (int i = 0; i < statements.length; i++) {
				stmt.execute(statements[i]);
			}
			stmt.close();
		} finally {
			// Closing here does not drop the database, because DB_CLOSE_DELAY=-1 keeps it. The
			// session connects again through db.url.
			con.close();
		}
		// This reads back the system.user just written, so the session is always SYSTEM.
		return new Session(ABSUtil.getSetting("system.user"));
	}
}
