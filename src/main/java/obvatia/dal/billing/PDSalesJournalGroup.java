/*
 * Adds nothing to PersistenceDelegate, so key SALESJOURNALGROUP_ID and sequence
 * SEQ_SALESJOURNALGROUP follow from the bean's name.
 */
package obvatia.dal.billing;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Table SALESJOURNALGROUP, descriptions in SALESJOURNALGROUP_DESC.
 */
public class PDSalesJournalGroup extends PersistenceDelegate implements IPDSalesJournalGroup {

	public PDSalesJournalGroup(Session session) {
		super(session);
	}
}
