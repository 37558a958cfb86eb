package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores ResidualValueScheme in table RESIDUALVALUESCHEME (descriptions in RESIDUALVALUESCHEME_DESC).
 */
public class PDResidualValueScheme extends CustomerPersistenceDelegate implements IPDResidualValueScheme {

	/**
	 * The empty after-actions below mean no follow-up writes after create or store.
	 */
	public PDResidualValueScheme(Session session) {
		super(session);
	}

	/**
	 * Nothing: the descriptions are stored with the scheme, and nothing else belongs to it.
	 */
	public void actionsAfterCreatePO(Transaction trans, PersistentObject obj) throws ServerArchipelException {
	}

	/**
	 * Nothing: the descriptions are stored with the scheme, and nothing else belongs to it.
	 */
	public void actionsAfterStorePO(Transaction trans, PersistentObject obj) throws ServerArchipelException {
	}
}
