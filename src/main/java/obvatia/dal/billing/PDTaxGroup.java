/*
 * Writes and reads the tax-group links of an owner. updateRelatedTaxGroups runs caller-supplied
 * SQL once per TaxGroup in the list, reusing one prepared statement. loadDefaultTaxGroups first
 * collects one tax group ID per country, closes its statement, and only then fills each ID through
 * the inherited loadInfo.
 */
package obvatia.dal.billing;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Table TAXGROUP; also the tax group links of products, product groups and weighing categories.
 */
public class PDTaxGroup extends PersistenceDelegate implements IPDTaxGroup {

	public PDTaxGroup(Session session) {
		super(session);
	}

	/**
	 * The sql must take five parameters (owner, country, tax group, system user, time), or seven
	 * when update is true; positions 6 and 7 get the owner and country again. A null list returns
	 * before anything is prepared.
	 */
	public void updateRelatedTaxGroups(Transaction trans, String sql, long ownerID, ArrayList taxGroups, boolean update)
		throws NoDataFoundException, ServerArchipelException {
		if (taxGroups == null) {
			return;
		}
		PreparedStatement stmt = null;
		try {
			stmt = trans.getConnection().prepareStatement(sql);
			for (Iterator it = taxGroups.iterator(); it.hasNext();) {
				TaxGroup taxGroup = (TaxGroup) it.next();
				long countryID = taxGroup.getCountry().getID();
				stmt.setLong(1, ownerID);
				stmt.setLong(2, countryID);
				stmt.setLong(3, taxGroup.getID());
				stmt.setLong(4, trans.getSysUserID());
				// Each row gets the time of its own execution, not one shared time.
				stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
				if (update) {
					stmt.setLong(6, ownerID);
					stmt.setLong(7, countryID);
				}
				// Zero rows is only an error when updating: updating owner 7 in country 3 with no
				// matching row throws, while an insert that adds nothing passes.
				if (stmt.executeUpdate() == 0 && update) {
					throw new NoDataFoundException("No tax group row for " + ownerID + " in country " + countryID);
				}
			}
		} catch (NoDataFoundException e) {
			// Rethrown as it is, so it does not go to ExceptionHandlerServer with the other
			// failures.
			throw e;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				// A failed close is only logged, so it cannot hide the result or exception of the
				// loop.
				ExceptionHandlerServer.handleWithLogOnly(e, "Closing a tax group statement failed");
			}
		}
	}

	public ArrayList loadDefaultTaxGroups(Transaction trans) throws Exception {
		ArrayList ids = new ArrayList();
		// Gives the lowest active TAXGROUP_ID per country, in country order, and skips rows
		// without a country; active groups 4 and 9 in country 1 give 4.
		PreparedStatement stmt = trans.getConnection().prepareStatement("select min(TAXGROUP_ID) from TAXGROUP "
			+ "where ACTIVE = 1 and COUNTRY_ID is not null group by COUNTRY_ID order by COUNTRY_ID");
		try {
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				ids.add(Long.valueOf(rs.getLong(1)));
			}
		} finally {
			stmt.close();
		}
		ArrayList taxGroups = new ArrayList();
		for (Iterator it = ids.iterator(); it.hasNext();) {
			// Each ID becomes a new TaxGroup, and what loadInfo returns for it is added to the
			// list.
			taxGroups.add(loadInfo(trans, new TaxGroup(((Long) it.next()).longValue())));
		}
		return taxGroups;
	}
}
