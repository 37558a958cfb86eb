/*
 * Reason code delegate; the create and getCollection that IPDReasonCode needs are inherited from
 * PersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Reason codes in REASONCODE.
 */
public class PDReasonCode extends PersistenceDelegate implements IPDReasonCode {

	public PDReasonCode(Session session) {
		super(session);
	}
}
