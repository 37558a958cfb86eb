/*
 * Declares the Info forms of create and store for a department, plus storeDeliveryDays. Unlike the
 * IPDCustomer variant, storeDeliveryDays takes no type of merchandise and keys the list by
 * department ID alone.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of Department.
 */
public interface IPDDepartment {

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeDeliveryDays(Transaction trans, long departmentID, ArrayList deliveryDays) throws ServerArchipelException;
}
