package obvatia.dal.plant;

import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a PlantDepartment in table PLANTDEPARTMENT.
 */
public class PDPlantDepartment extends PersistenceDelegate implements IPDPlantDepartment {

	public PDPlantDepartment(Session session) {
		super(session);
	}

	/**
	 * Stores the departments of the plant: those without an ID are created, the others updated. A null list
	 * stores nothing.
	 */
	public void storeAll(Transaction trans, long plantID, ArrayList departments) throws ServerArchipelException {
		if (departments == null) {
			return;
		}
		try {
			for (int i = 0; i < departments.size(); i++) {
				PlantDepartment item = (PlantDepartment) departments.get(i);
				// Every department is pointed at this plant, replacing whatever plant it held
				// before.
				item.setPlant(new Plant(plantID));
				// ID 0 marks a department not yet stored. A failure ends the loop, so the
				// departments after it are not stored.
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
