/*
 * Repair history delegate whose create, required by IPDRepairHistory, is inherited unchanged from
 * PersistenceDelegate.
 */
package obvatia.dal.scan;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Repair history in REPAIRHISTORY.
 */
public class PDRepairHistory extends PersistenceDelegate implements IPDRepairHistory {

	public PDRepairHistory(Session session) {
		super(session);
	}
}
