package obvatia.dal.billing;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Delegate contract for TAXGROUP and the per-country tax group links of its owners.
 */
public interface IPDTaxGroup {

	void store(Transaction trans, PersistentObject obj) throws Exception;

	/**
	 * Fills obj from its TAXGROUP row; loadDefaultTaxGroups calls it once for each ID it finds.
	 */
	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws Exception;

	/**
	 * Writes the tax group of each country for one owner (a product, product group, weighing
	 * category): sql runs once per TaxGroup of the list with (ownerID, country ID, tax group ID,
	 * system user, timestamp) and, when update is true, ownerID and country ID again for its
	 * where clause. An update that finds no row throws NoDataFoundException. A null list changes
	 * nothing.
	 */
	void updateRelatedTaxGroups(Transaction trans, String sql, long ownerID, ArrayList taxGroups, boolean update)
		throws NoDataFoundException, ServerArchipelException;

	/**
	 * For each country that has active tax groups, the one with the lowest ID, loaded.
	 */
	ArrayList loadDefaultTaxGroups(Transaction trans) throws Exception;
}
