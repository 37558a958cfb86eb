/*
 * Persists product groups through the inherited delegate, sending create and store failures to
 * ExceptionHandlerServer.handle. Loading goes further: after the group's own row, loadInfo reads
 * the IDs of its tax groups, loads each one fully and attaches the list to the group.
 */
package obvatia.dal.product;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a ProductGroup in table PRODUCTGROUP and its descriptions in PRODUCTGROUP_DESC. Its tax groups and special
 * charges are written by the callers (PRODUCTGROUPTAX, PRODUCTGROUPCHARGE).
 */
public class PDProductGroup extends PersistenceDelegate implements IPDProductGroup {

	public PDProductGroup(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.createInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Reached only when the handler returns normally; the caller then gets 0 as the ID.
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
	 * Loads the product group and, from PRODUCTGROUPTAX, its tax groups, each loaded from TAXGROUP.
	 */
	public PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws Exception {
		load(trans, obj);
		ArrayList taxGroups = new ArrayList();
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select TAXGROUP_ID from PRODUCTGROUPTAX where PRODUCTGROUP_ID = ? order by COUNTRY_ID");
		try {
			stmt.setLong(1, obj.getID());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				taxGroups.add(new TaxGroup(rs.getLong(1)));
			}
		} finally {
			// The statement is closed before the tax groups are loaded, so this method holds only
			// one of its own statements open at a time.
			stmt.close();
		}
		// A throwaway delegate whose bean class is TaxGroup lets the inherited load fill each
		// TaxGroup starting from its ID.
		PersistenceDelegate pdTaxGroup = new PersistenceDelegate(session) {
			protected Class getBeanClass() {
				return TaxGroup.class;
			}
		};
		for (int i = 0; i < taxGroups.size(); i++) {
			pdTaxGroup.load(trans, (TaxGroup) taxGroups.get(i));
		}
		((ProductGroup) obj).setTaxGroups(taxGroups);
		return obj;
	}
}
