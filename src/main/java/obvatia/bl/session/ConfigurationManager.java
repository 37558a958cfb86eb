package obvatia.bl.session;

import java.io.Serializable;

import obvatia.util.ABSUtil;

/**
 * The configuration of the installation, from the settings file.
 */
public class ConfigurationManager implements Serializable {

	/**
	 * The company's short name (setting company.shortname), e.g. for log file names; empty when
	 * not set.
	 */
	public String getCompanyShortName() {
		// Read from the loaded settings on each call; this class keeps no value of its own.
		String name = ABSUtil.getSetting("company.shortname");
		return name == null ? "" : name;
	}
}
