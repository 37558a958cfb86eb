package obvatia.conversion;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.stream.Stream;

import org.h2.tools.RunScript;

import obvatia.bl.session.Session;
import obvatia.util.ABSUtil;

/**
 * A conversion run as the server joins it, on a fresh in-memory database made from the schema
 * script and on a copy of the example legacy tables (src/test/resources/legacy): the settings of
 * src/main/resources/conversion.properties with the test's own values, the session of the system
 * user, ConversionMgr with its log file and its conversion settings.
 */
public abstract class ConversionTestBase {

	protected static ConversionMgr mgr;
	protected static final ConversionClient.ConsoleProgressListener LISTENER = new ConversionClient.ConsoleProgressListener();
	private static String url;
	private static Path logFolder;

	/**
	 * Starts a run on the database of this name. Each extra setting is a "key=value" line that
	 * replaces the shipped one.
	 */
	protected static void startRun(String name, String... extraSettings) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database while no connection is open; every query
		// below opens its own connection.
		url = "jdbc:oraclestandin:mem:" + name + ";DB_CLOSE_DELAY=-1";
		Path legacy = Paths.get("target", "legacy-" + name);
		// The steps run on a copy under target, so the files in src/test/resources stay as they
		// are; REPLACE_EXISTING lets a rerun overwrite the copy.
		copy(Paths.get("src", "test", "resources", "legacy"), legacy);
		logFolder = Paths.get("target", "test-logs", name);
		// Old logs are deleted because log() reads the first file in the folder, which could be
		// one left by an earlier run.
		if (Files.exists(logFolder)) {
			try (Stream<Path> files = Files.walk(logFolder)) {
				files.filter(Files::isRegularFile).forEach(p -> p.toFile().delete());
			}
		}
		// ISO-8859-1 maps each byte to one char, so the shipped text passes through unchanged.
		StringBuilder settings = new StringBuilder(new String(Files.readAllBytes(Paths.get("src", "main", "resources", "conversion.properties")), StandardCharsets.ISO_8859_1));
		// These lines come after the shipped ones, and the later value of a key wins. Backslashes
		// become '/' because a backslash is an escape in a properties file. RMI port 0 takes any
		// free port.
		settings.append("\ndb.url=").append(url).append("\nrmi.port=0\nlog.folder=").append(logFolder.toString().replace('\\', '/'))
			.append("\ndictionary.location=").append(legacy.toString().replace('\\', '/'))
			.append("\nconversion.btrieveDataPath=").append(legacy.toString().replace('\\', '/')).append('\n');
		// Added last, so the test's own values replace the shipped ones and the ones above.
		for (String extra : extraSettings) {
			settings.append(extra).append('\n');
		}
		File file = File.createTempFile("conversion-test", ".properties");
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file)) {
			out.write(settings.toString());
		}
		ABSUtil.loadSettings(file.getPath());

		try (Connection con = DriverManager.getConnection(url, "sa", "");
			Reader script = new InputStreamReader(ConversionTestBase.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8)) {
			// The schema must exist before the session or any step touches the database.
			RunScript.execute(con, script);
		}
		Session session = new Session(ABSUtil.getSetting("system.user"));
		mgr = ConversionMgr.getInstance(session);
		// The log is named after the run; log() reads it from the log folder.
		mgr.setLogFileForProcessing(name);
		mgr.setConversionSettings(ConversionClient.readConversionSettings());
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// Files.walk gives a directory before its contents, so the directory exists before
				// the files are copied into it.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * The first column of the first row of a query, as a long (0 when there is no row).
	 */
	protected static long queryLong(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(sql)) {
			// A real 0 in the first row cannot be told apart from no row.
			return rs.next() ? rs.getLong(1) : 0;
		}
	}

	/**
	 * The first column of the first row of a query, as text (null when there is no row).
	 */
	protected static String queryString(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * The text of the run's conversion log so far.
	 */
	protected static String log() throws Exception {
		try (Stream<Path> files = Files.walk(logFolder)) {
			// Throws NoSuchElementException while the folder holds no file.
			Path file = files.filter(Files::isRegularFile).findFirst().get();
			return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
		}
	}
}
