/*
 * Repair type delegate; create and store come unchanged from PersistenceDelegate.
 */
package obvatia.dal.scan;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Repair types in REPAIRTYPE.
 */
public class PDRepairType extends PersistenceDelegate implements IPDRepairType {

	public PDRepairType(Session session) {
		super(session);
	}
}
