package obvatia.dal.plant;

import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.plant.ServiceTeam;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a ServiceTeam in table SERVICETEAM.
 */
public class PDServiceTeam extends PersistenceDelegate implements IPDServiceTeam {

	public PDServiceTeam(Session session) {
		super(session);
	}

	/**
	 * Stores the service teams of the plant: those without an ID are created, the others updated. A null list
	 * stores nothing.
	 */
	public void storeAll(Transaction trans, long plantID, ArrayList serviceTeams) throws ServerArchipelException {
		if (serviceTeams == null) {
			return;
		}
		try {
			for (int i = 0; i < serviceTeams.size(); i++) {
				ServiceTeam item = (ServiceTeam) serviceTeams.get(i);
				// Every service team is pointed at this plant, replacing whatever plant it held
				// before.
				item.setPlant(new Plant(plantID));
				// ID 0 marks a team not yet stored. A failure ends the loop, so the teams after it
				// are not stored.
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
