package obvatia.dal.billing;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Table LEDGERACCOUNTS (key LEDGERACCOUNTS_ID), as the code's lookups name it.
 */
public class PDLedgerAccount extends PersistenceDelegate implements IPDLedgerAccount {

	public PDLedgerAccount(Session session) {
		super(session);
	}

	/**
	 * Overridden so that the generic operations address the table LEDGERACCOUNTS.
	 */
	protected String getTableName() {
		return "LEDGERACCOUNTS";
	}
}
