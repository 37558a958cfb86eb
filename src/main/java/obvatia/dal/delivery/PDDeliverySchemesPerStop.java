package obvatia.dal.delivery;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores the links between customer delivery schemes and route stops in DELIVERYSCHEMESPERSTOP.
 */
public class PDDeliverySchemesPerStop extends PersistenceDelegate implements IPDDeliverySchemesPerStop {

	/**
	 * Only hands on the session; createInfo comes from PersistenceDelegate.
	 */
	public PDDeliverySchemesPerStop(Session session) {
		super(session);
	}
}
