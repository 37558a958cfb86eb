/*
 * Points the inherited customer persistence at table CUSTOMERCLUSTER, with key column CLUSTER_ID,
 * while keeping CustomerPersistenceDelegate's failure wrapping.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores Cluster in table CUSTOMERCLUSTER.
 */
public class PDCluster extends CustomerPersistenceDelegate implements IPDCluster {

	public PDCluster(Session session) {
		super(session);
	}

	protected String getTableName() {
		return "CUSTOMERCLUSTER";
	}

	protected String getIDColumn() {
		return "CLUSTER_ID";
	}
}
