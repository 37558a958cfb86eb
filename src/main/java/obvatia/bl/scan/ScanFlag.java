package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A flag given at a scan; its ID is the ID of the flag.
 */
public class ScanFlag extends PersistentObject {

	/**
	 * The answer given for the flag at the scan; null until set.
	 */
	private String flagResponse;

	public ScanFlag() {
	}

	/**
	 * Builds the flag with the ID of the flag itself.
	 */
	public ScanFlag(long id) {
		super(id);
	}

	public String getFlagResponse() {
		return flagResponse;
	}

	public void setFlagResponse(String flagResponse) {
		this.flagResponse = flagResponse;
	}
}
