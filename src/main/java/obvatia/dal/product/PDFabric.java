package obvatia.dal.product;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stores a Fabric in table FABRIC and its descriptions in FABRIC_DESC.
 */
public class PDFabric extends PersistenceDelegate implements IPDFabric {

	/**
	 * Only hands the session to PersistenceDelegate.
	 */
	public PDFabric(Session session) {
		super(session);
	}
}
