package obvatia.bl.plant;

import java.util.Locale;

import obvatia.bl.BusinessManager;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDFormLayout;
import obvatia.dal.plant.IPDPlant;

/**
 * Adds and updates the beans of the plant domain, each in a transaction of its own.
 */
public class PlantMgr extends BusinessManager implements IPlantMgr {

	public PlantMgr(Session session) {
		super(session);
	}

	public long addEmployee(Employee employee) throws ServerArchipelException {
		return create(IPDEmployee.class, employee);
	}

	public void updateEmployee(Employee employee) throws ServerArchipelException {
		store(IPDEmployee.class, employee);
	}

	/**
	 * Creates the form layout; one whose code and form type are stored already is refused with
	 * UniqueConstrainedException.
	 */
	public long addFormLayout(FormLayout formLayout) throws ServerArchipelException, UniqueConstrainedException {
		return createUnique(IPDFormLayout.class, formLayout);
	}

	public void updateFormLayout(FormLayout formLayout) throws ServerArchipelException {
		store(IPDFormLayout.class, formLayout);
	}

	/**
	 * The plant with its address and its country.
	 */
	public Plant getPlant(long id) throws ServerArchipelException {
		// Declared outside the try so finally can reach it. If getTransaction throws, trans is
		// still null when it is released.
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			IPDPlant pd = (IPDPlant) PDProvider.getInstance().getPersistenceDelegate(IPDPlant.class, session);
			// A Plant carrying only the ID goes to load, and the returned object is cast back to
			// Plant.
			return (Plant) pd.load(trans, new Plant(id));
		} catch (Exception e) {
			// Every exception, not only ServerArchipelException, goes to the handler with the
			// server default locale. Null comes back only if handle returns without throwing.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return null;
		} finally {
			// Runs on success and on failure, so each call releases its transaction once.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
