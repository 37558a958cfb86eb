package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a FinishingMethod in table FINISHINGMETHOD and its descriptions in FINISHINGMETHOD_DESC.
 */
public class PDFinishingMethod extends PersistenceDelegate implements IPDFinishingMethod {

	/**
	 * Only hands the session to PersistenceDelegate.
	 */
	public PDFinishingMethod(Session session) {
		super(session);
	}
}
