/*
 * Declares create, store and a selection query for delivery schemes. getCollection returns an
 * untyped ArrayList, so callers cast each element to its class.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The persistence of DeliveryScheme.
 */
public interface IPDDeliveryScheme {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void store(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws ServerArchipelException;
}
