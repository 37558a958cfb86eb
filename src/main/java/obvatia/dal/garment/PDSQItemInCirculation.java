/*
 * Status quo line delegate; IPDSQItemInCirculation's create is inherited from PersistenceDelegate,
 * as nothing is overridden here.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Status quo lines in SQITEMINCIRCULATION.
 */
public class PDSQItemInCirculation extends PersistenceDelegate implements IPDSQItemInCirculation {

	public PDSQItemInCirculation(Session session) {
		super(session);
	}
}
