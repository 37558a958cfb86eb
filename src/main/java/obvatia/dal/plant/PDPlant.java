package obvatia.dal.plant;

import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a Plant in table PLANT. Its address, departments, depots and service teams are written by
 * the caller.
 */
public class PDPlant extends PersistenceDelegate implements IPDPlant {

	public PDPlant(Session session) {
		super(session);
	}

	/**
	 * If handle returns instead of throwing, 0 is returned, the same value that marks an unstored
	 * object.
	 */
	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.createInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return 0;
		}
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			super.storeInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	/**
	 * Loads the plant together with its address (ADDRESS), country (COUNTRY) and the country's
	 * default currency (CURRENCY).
	 */
	public PersistentObject load(Transaction trans, PersistentObject obj) throws Exception {
		// The plant row is read first, because the references are taken from it. Each reference is
		// loaded only when it is set.
		super.load(trans, obj);
		Plant plant = (Plant) obj;
		if (plant.getAddress() != null) {
			loadReference(trans, plant.getAddress());
		}
		if (plant.getCountry() != null) {
			// The country is loaded before its default currency is read from it.
			loadReference(trans, plant.getCountry());
			if (plant.getCountry().getDefaultCurrency() != null) {
				loadReference(trans, plant.getCountry().getDefaultCurrency());
			}
		}
		return obj;
	}

	/**
	 * Loads the plant in a transaction of its own.
	 */
	public PersistentObject load(PersistentObject obj) throws Exception {
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			return load(trans, obj);
		} finally {
			// Released on every path, also when loading throws.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Fills a referenced object from the table of its class.
	 */
	private void loadReference(Transaction trans, final PersistentObject ref) throws Exception {
		new PersistenceDelegate(session) {
			// Answering with the reference's own class lets this one helper load address, country
			// and currency.
			protected Class getBeanClass() {
				return ref.getClass();
			}
		}.load(trans, ref);
	}
}
