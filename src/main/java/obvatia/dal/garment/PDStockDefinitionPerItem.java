/*
 * Stock definition per item delegate; the create and store of its interface are inherited from
 * PersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Stock definitions per item in STOCKDEFINITIONPERITEM.
 */
public class PDStockDefinitionPerItem extends PersistenceDelegate implements IPDStockDefinitionPerItem {

	public PDStockDefinitionPerItem(Session session) {
		super(session);
	}
}
