/*
 * Product-domain manager that delegates to the data layer. Each add or update method passes the
 * interface class of the matching persistence delegate and the bean to create or store, which it
 * inherits from BusinessManager; add returns the long that create returns. getProductGroup does
 * its own work: it borrows a transaction for the session, loads the group through the
 * IPDProductGroup delegate, and releases the transaction in a finally block.
 */
package obvatia.bl.product;

import java.util.Locale;

import obvatia.bl.BusinessManager;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.product.IPDActivity;
import obvatia.dal.product.IPDColor;
import obvatia.dal.product.IPDFabric;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDModification;
import obvatia.dal.product.IPDPackContents;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dal.product.IPDRegistrationUnit;
import obvatia.dal.product.IPDWashingProcess;

/**
 * Adds and updates the beans of the product domain, each in a transaction of its own.
 */
public class ProductMgr extends BusinessManager implements IProductMgr {

	/**
	 * The session is handed to BusinessManager, which supplies getSession and the session field
	 * used in getProductGroup.
	 */
	public ProductMgr(Session session) {
		super(session);
	}

	/**
	 * The class literal picks the delegate for this bean type. Every add and update method follows
	 * this same one-line pattern.
	 */
	public long addActivity(Activity activity) throws ServerArchipelException {
		return create(IPDActivity.class, activity);
	}

	public void updateActivity(Activity activity) throws ServerArchipelException {
		store(IPDActivity.class, activity);
	}

	public long addColor(Color color) throws ServerArchipelException {
		return create(IPDColor.class, color);
	}

	public void updateColor(Color color) throws ServerArchipelException {
		store(IPDColor.class, color);
	}

	public long addFabric(Fabric fabric) throws ServerArchipelException {
		return create(IPDFabric.class, fabric);
	}

	public void updateFabric(Fabric fabric) throws ServerArchipelException {
		store(IPDFabric.class, fabric);
	}

	public long addFinishingMethod(FinishingMethod finishingMethod) throws ServerArchipelException {
		return create(IPDFinishingMethod.class, finishingMethod);
	}

	public void updateFinishingMethod(FinishingMethod finishingMethod) throws ServerArchipelException {
		store(IPDFinishingMethod.class, finishingMethod);
	}

	public long addModification(Modification modification) throws ServerArchipelException {
		return create(IPDModification.class, modification);
	}

	public void updateModification(Modification modification) throws ServerArchipelException {
		store(IPDModification.class, modification);
	}

	public long addPackContents(PackContents packContents) throws ServerArchipelException {
		return create(IPDPackContents.class, packContents);
	}

	public void updatePackContents(PackContents packContents) throws ServerArchipelException {
		store(IPDPackContents.class, packContents);
	}

	/**
	 * Registration units have only this add call here, with no update.
	 */
	public long addRegistrationUnit(RegistrationUnit registrationUnit) throws ServerArchipelException {
		return create(IPDRegistrationUnit.class, registrationUnit);
	}

	public long addWashingProcess(WashingProcess washingProcess) throws ServerArchipelException {
		return create(IPDWashingProcess.class, washingProcess);
	}

	public void updateWashingProcess(WashingProcess washingProcess) throws ServerArchipelException {
		store(IPDWashingProcess.class, washingProcess);
	}

	/**
	 * The product group with its tax groups.
	 */
	public ProductGroup getProductGroup(long id) throws ServerArchipelException {
		// Declared outside the try so that the finally block can see it; it is still null there if
		// getTransaction throws.
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			// The delegate is looked up by interface class and session and cast to
			// IPDProductGroup.
			IPDProductGroup pd = (IPDProductGroup) PDProvider.getInstance().getPersistenceDelegate(IPDProductGroup.class, session);
			// A new ProductGroup that carries only the ID serves as the key. The object that
			// loadInfo returns is cast and returned.
			return (ProductGroup) pd.loadInfo(trans, new ProductGroup(id));
		} catch (Exception e) {
			// Any exception reaches the shared handler, which gets the JVM default locale and not
			// a locale from the session.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Reached only when the handler returns instead of throwing, so callers have to allow
			// for a null group.
			return null;
		} finally {
			// Runs on success and on failure alike, so the borrowed transaction is always handed
			// back.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
