/*
 * Issue history delegate adding nothing of its own; create comes entirely from
 * PersistenceDelegate.
 */
package obvatia.dal.scan;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Issue history in ISSUEHISTORY.
 */
public class PDIssueHistory extends PersistenceDelegate implements IPDIssueHistory {

	public PDIssueHistory(Session session) {
		super(session);
	}
}
