/*
 * Contract of the product-domain manager, implemented by ProductMgr. Most beans get a pair of
 * calls: an add call that returns a long, and an update call that returns nothing. Registration
 * units can only be added, and product groups can only be read by ID. Every call except getSession
 * declares ServerArchipelException, so callers have to handle failures from the data layer.
 */
package obvatia.bl.product;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The product domain: activities, colours, fabrics, finishing methods, modifications, pack
 * contents, registration units, washing processes and product groups.
 */
public interface IProductMgr {

	/**
	 * ProductMgr does not declare this method, so its implementation comes from BusinessManager.
	 */
	Session getSession();

	long addActivity(Activity activity) throws ServerArchipelException;

	void updateActivity(Activity activity) throws ServerArchipelException;

	long addColor(Color color) throws ServerArchipelException;

	void updateColor(Color color) throws ServerArchipelException;

	long addFabric(Fabric fabric) throws ServerArchipelException;

	void updateFabric(Fabric fabric) throws ServerArchipelException;

	long addFinishingMethod(FinishingMethod finishingMethod) throws ServerArchipelException;

	void updateFinishingMethod(FinishingMethod finishingMethod) throws ServerArchipelException;

	long addModification(Modification modification) throws ServerArchipelException;

	void updateModification(Modification modification) throws ServerArchipelException;

	long addPackContents(PackContents packContents) throws ServerArchipelException;

	void updatePackContents(PackContents packContents) throws ServerArchipelException;

	long addRegistrationUnit(RegistrationUnit registrationUnit) throws ServerArchipelException;

	long addWashingProcess(WashingProcess washingProcess) throws ServerArchipelException;

	void updateWashingProcess(WashingProcess washingProcess) throws ServerArchipelException;

	ProductGroup getProductGroup(long id) throws ServerArchipelException;
}
