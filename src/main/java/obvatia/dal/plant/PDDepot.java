package obvatia.dal.plant;

import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.plant.Depot;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a Depot in table DEPOT.
 */
public class PDDepot extends PersistenceDelegate implements IPDDepot {

	public PDDepot(Session session) {
		super(session);
	}

	/**
	 * Stores the depots of the plant: those without an ID are created, the others updated. A null list
	 * stores nothing.
	 */
	public void storeAll(Transaction trans, long plantID, ArrayList depots) throws ServerArchipelException {
		if (depots == null) {
			return;
		}
		try {
			for (int i = 0; i < depots.size(); i++) {
				Depot item = (Depot) depots.get(i);
				// Every depot is pointed at this plant, replacing whatever plant it held before.
				item.setPlant(new Plant(plantID));
				// ID 0 marks a depot not yet stored. A failure ends the loop, so the depots after
				// it are not stored.
				if (item.getID() == 0) {
					create(trans, item);
				} else {
					store(trans, item);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
