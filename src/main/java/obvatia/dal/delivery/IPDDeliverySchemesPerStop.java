package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of the links between customer delivery schemes and route stops.
 */
public interface IPDDeliverySchemesPerStop {

	/**
	 * PDDeliverySchemesPerStop declares no createInfo, so PersistenceDelegate supplies it.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws Exception;
}
