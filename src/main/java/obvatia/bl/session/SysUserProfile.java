package obvatia.bl.session;

import java.io.Serializable;

/**
 * The system user a session works for: the row of table SYSTEMUSER.
 */
public class SysUserProfile implements Serializable {

	/**
	 * Both fields are final; the profile does not change for the life of the object.
	 */
	private final long objectID;
	private final String name;

	public SysUserProfile(long objectID, String name) {
		this.objectID = objectID;
		this.name = name;
	}

	/** The SYSTEMUSER_ID */
	public long getObjectID() {
		return objectID;
	}

	public String getName() {
		return name;
	}
}
