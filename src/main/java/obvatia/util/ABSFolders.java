package obvatia.util;

/**
 * The folders of the system, from the settings file.
 */
public class ABSFolders {

	private static final ABSFolders instance = new ABSFolders();

	public static ABSFolders getInstance() {
		return instance;
	}

	/**
	 * The log folder (setting log.folder); empty when not set.
	 */
	public String getLogFolder() {
		// Read on every call, so settings loaded later are picked up.
		String folder = ABSUtil.getSetting("log.folder");
		return folder == null ? "" : folder;
	}
}
