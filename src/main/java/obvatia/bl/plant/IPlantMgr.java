/*
 * Declares the plant operations that callers use: adding and updating employees and form layouts,
 * loading a plant by ID, and reaching the session. Only addFormLayout declares
 * UniqueConstrainedException.
 */
package obvatia.bl.plant;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * The plant domain: plants, employees and form layouts.
 */
public interface IPlantMgr {

	Session getSession();

	long addEmployee(Employee employee) throws ServerArchipelException;

	void updateEmployee(Employee employee) throws ServerArchipelException;

	long addFormLayout(FormLayout formLayout) throws ServerArchipelException, UniqueConstrainedException;

	void updateFormLayout(FormLayout formLayout) throws ServerArchipelException;

	/**
	 * In PlantMgr, a failed load is passed to ExceptionHandlerServer and null is returned.
	 */
	Plant getPlant(long id) throws ServerArchipelException;
}
