/*
 * Delegate for out-of-circulation history that inherits create and everything else from
 * PersistenceDelegate unchanged.
 */
package obvatia.dal.scan;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Out of circulation history in OUTOFCIRCULATIONHISTORY.
 */
public class PDOutOfCirculationHistory extends PersistenceDelegate implements IPDOutOfCirculationHistory {

	public PDOutOfCirculationHistory(Session session) {
		super(session);
	}
}
