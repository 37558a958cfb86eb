/*
 * Persistence delegate created from a session; it adds no members beyond its constructor.
 */
package obvatia.dal.billing;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Table TURNOVERGROUP, descriptions in TURNOVERGROUP_DESC.
 */
public class PDTurnoverGroup extends PersistenceDelegate implements IPDTurnoverGroup {

	public PDTurnoverGroup(Session session) {
		super(session);
	}
}
