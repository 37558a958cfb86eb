/*
 * Declares create and store for a cluster within a Transaction; PDCluster supplies both through
 * CustomerPersistenceDelegate on table CUSTOMERCLUSTER.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of Cluster.
 */
public interface IPDCluster {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void store(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
