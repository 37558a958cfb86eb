/*
 * Wearer delegate with two conversion lookups, each choosing one employment of a wearer, or 0 when
 * there is none. The scan lookup lets SQL rank the rows and takes the first; the unique item
 * lookup reads the employments at a distribution point in sequence order and chooses among them in
 * Java.
 */
package obvatia.dal.garment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Wearers in WEARER, and the lookups of their employments (WEAREREMPLOYMENT) for the
 * conversion.
 */
public class PDWearer extends PersistenceDelegate implements IPDWearer {

	public PDWearer(Session session) {
		super(session);
	}

	public long getWearerEmploymentForConversionScan(Transaction trans, long wearerID, long productID, long sizeDefinitionID) throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE where WE.WEARER_ID = ?"
			+ " order by case when exists (select WI.WEARERINVENTORY_ID from WEARERINVENTORY WI"
			+ " where WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID and WI.PRODUCT_ID = ? and WI.SIZEDEFINITION_ID = ?)"
			+ " then 0 else 1 end, WE.SEQUENCENUMBER, WE.WEAREREMPLOYMENT_ID");
		try {
			stmt.setLong(1, wearerID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeDefinitionID);
			ResultSet rs = stmt.executeQuery();
			// The CASE key puts employments that hold the product and size first: seq 1 without it
			// and seq 2 with it yield seq 2's ID.
			return rs.next() ? rs.getLong(1) : 0;
		} finally {
			stmt.close();
		}
	}

	public long getWearerEmploymentForConversionUniqueItem(Transaction trans, long customerID, long distributionPointID, long wearerID, String locker, String bank) throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select WE.WEAREREMPLOYMENT_ID, WE.LOCKER_ID, L.LOCKER, L.BANK from WEAREREMPLOYMENT WE"
			+ " left join LOCKER L on L.LOCKER_ID = WE.LOCKER_ID and L.CUSTOMER_ID = ?"
			+ " where WE.WEARER_ID = ? and WE.DISTRIBUTIONPOINT_ID = ? order by WE.SEQUENCENUMBER, WE.WEAREREMPLOYMENT_ID");
		// A null or empty locker skips matching; a blank bank becomes null and then matches only
		// rows whose BANK is null.
		boolean withLocker = locker != null && !locker.equals("");
		String bankCode = bank == null || bank.equals("") ? null : bank;
		long first = 0;
		long withoutLocker = 0;
		try {
			stmt.setLong(1, customerID);
			stmt.setLong(2, wearerID);
			stmt.setLong(3, distributionPointID);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				long id = rs.getLong(1);
				// getLong gives 0 for NULL, so wasNull tests whether a locker is present; a locker
				// of another customer counts as present, yet its joined LOCKER is null and never
				// matches.
				rs.getLong(2);
				boolean hasLocker = !rs.wasNull();
				if (withLocker && hasLocker && locker.equals(rs.getString(3))
					&& (bankCode == null ? rs.getString(4) == null : bankCode.equals(rs.getString(4)))) {
					return id;
				}
				if (first == 0) {
					first = id;
				}
				if (withoutLocker == 0 && !hasLocker) {
					withoutLocker = id;
				}
			}
		} finally {
			stmt.close();
		}
		// Example: seq 1 has locker 12 with bank A and seq 2 has no locker; locker 12 with bank A
		// returns seq 1, and anything else returns seq 2.
		return withoutLocker != 0 ? withoutLocker : first;
	}
}
