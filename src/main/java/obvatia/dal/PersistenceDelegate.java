/*
 * Maps one bean class to one table by reflection: create, store, load, getCollection and remove
 * build their SQL from the bean's name via getBeanClass and from its fields via getFields. Writes
 * bind field values through setValues in getFields order, and reads set fields from columns by
 * name in fill. On both paths the descriptions of a PersistentObjectDesc are handled after the
 * main row. Every statement runs on the connection of the Transaction passed in, so committing is
 * left to the caller. Subclasses reshape the mapping by overriding getTableName or getIDColumn.
 */
package obvatia.dal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.bl.session.Session;
import obvatia.util.SelectionCriteria;

/**
 * The common persistence work for one bean class, done by reflection over the bean's fields:
 * table <BEAN NAME>, key <TABLE>_ID from SEQ_<TABLE>, a column per field of the same name,
 * <FIELD>_ID for a field that is itself a PersistentObject, and the descriptions of a
 * PersistentObjectDesc in <TABLE>_DESC (<TABLE>_ID, LANGUAGE_ID, DESCRIPTION).
 * Collections and other fields are left to the delegate of the bean.
 */
public abstract class PersistenceDelegate {

	protected Session session;

	protected PersistenceDelegate(Session session) {
		this.session = session;
	}

	/**
	 * The bean this delegate stores: obvatia.dal.x.PDFoo stores obvatia.bl.x.Foo.
	 */
	protected Class getBeanClass() {
		// Maps the delegate's package to the bean's: obvatia.dal.billing.PDInvoiceAppendix becomes
		// obvatia.bl.billing.PDInvoiceAppendix, and dropping the two characters after the last dot
		// gives obvatia.bl.billing.InvoiceAppendix.
		String name = getClass().getName().replace("obvatia.dal.", "obvatia.bl.");
		int dot = name.lastIndexOf('.');
		try {
			return Class.forName(name.substring(0, dot + 1) + name.substring(dot + 3));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected String getTableName() {
		// InvoiceAppendix gives INVOICEAPPENDIX; PDLedgerAccount overrides this, and the default
		// key column, the sequence and the _DESC table all follow from it.
		return getBeanClass().getSimpleName().toUpperCase();
	}

	protected String getIDColumn() {
		return getTableName() + "_ID";
	}

	/**
	 * "?, ?, ... ?" with n question marks, for procedure calls.
	 */
	public static String getParams(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.toString();
	}

	/**
	 * The ID of a new row for obj: the next value of the table's sequence.
	 */
	protected long newID(Transaction trans, PersistentObject obj) throws Exception {
		// The sequence is SEQ_ plus the table name, e.g. SEQ_INVOICEAPPENDIX, read once per call.
		PreparedStatement seq = trans.getConnection().prepareStatement("select SEQ_" + getTableName() + ".nextval from dual");
		try {
			ResultSet rs = seq.executeQuery();
			rs.next();
			return rs.getLong(1);
		} finally {
			seq.close();
		}
	}

	public long create(Transaction trans, PersistentObject obj) throws Exception {
		Connection con = trans.getConnection();
		// The ID is drawn before the insert so it can be bound as the first column.
		long id = newID(trans, obj);
		ArrayList fields = getFields();
		StringBuffer cols = new StringBuffer(getIDColumn() + ", SYSTEMUSER_ID, TIMESTAMP");
		StringBuffer params = new StringBuffer("?, ?, sysdate");
		for (Iterator it = fields.iterator(); it.hasNext();) {
			// The same field list feeds the column names here and the values in setValues, which
			// keeps columns and parameters in step, e.g. FOO_ID, SYSTEMUSER_ID, TIMESTAMP, NAME,
			// PLANT_ID against ?, ?, sysdate, ?, ? with TIMESTAMP filled by the database.
			cols.append(", ").append(getColumn((Field) it.next()));
			params.append(", ?");
		}
		PreparedStatement stmt = con.prepareStatement("insert into " + getTableName() + " (" + cols + ") values (" + params + ")");
		try {
			stmt.setLong(1, id);
			stmt.setLong(2, trans.getSysUserID());
			setValues(stmt, 3, obj, fields);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
		// The ID is set only after the insert succeeds and before the descriptions, which are
		// keyed by obj.getID().
		obj.setID(id);
		storeDescriptionsOf(trans, obj);
		return id;
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws Exception {
		return create(trans, obj);
	}

	public void store(Transaction trans, PersistentObject obj) throws Exception {
		ArrayList fields = getFields();
		StringBuffer sql = new StringBuffer("update " + getTableName() + " set SYSTEMUSER_ID = ?, TIMESTAMP = sysdate");
		for (Iterator it = fields.iterator(); it.hasNext();) {
			sql.append(", ").append(getColumn((Field) it.next())).append(" = ?");
		}
		sql.append(" where ").append(getIDColumn()).append(" = ?");
		PreparedStatement stmt = trans.getConnection().prepareStatement(sql.toString());
		try {
			stmt.setLong(1, trans.getSysUserID());
			// With the user at 1 and fields from 2, setValues returns the next free index, so two
			// fields put the ID at 4.
			int next = setValues(stmt, 2, obj, fields);
			stmt.setLong(next, obj.getID());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
		storeDescriptionsOf(trans, obj);
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws Exception {
		store(trans, obj);
	}

	/**
	 * Fills obj from the row with its ID; throws NoDataFoundException when there is none.
	 */
	public PersistentObject load(Transaction trans, PersistentObject obj) throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select * from " + getTableName() + " where " + getIDColumn() + " = ?");
		try {
			stmt.setLong(1, obj.getID());
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read; an empty result throws instead of leaving obj unfilled.
			if (!rs.next()) {
				throw new obvatia.dal.exceptions.NoDataFoundException(getTableName() + " " + obj.getID());
			}
			fill(trans, rs, obj);
		} finally {
			stmt.close();
		}
		return obj;
	}

	public PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws Exception {
		return load(trans, obj);
	}

	public void remove(Transaction trans, PersistentObject obj) throws Exception {
		Connection con = trans.getConnection();
		// Descriptions are deleted before the main row; with auto-commit off, a failing second
		// delete leaves both to the caller's rollback.
		if (obj instanceof PersistentObjectDesc) {
			execute(con, "delete from " + getTableName() + "_DESC where " + getTableName() + "_ID = ?", obj.getID());
		}
		execute(con, "delete from " + getTableName() + " where " + getIDColumn() + " = ?", obj.getID());
	}

	/**
	 * All rows, or those that meet the criteria, as beans.
	 */
	public ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception {
		ArrayList values = new ArrayList();
		// A null criteria selects every row; otherwise the clause's parameter values land in
		// values and are bound in order below.
		String where = sc == null ? "" : sc.toWhereClause(values);
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select * from " + getTableName() + where + " order by " + getIDColumn());
		ArrayList result = new ArrayList();
		try {
			for (int i = 0; i < values.size(); i++) {
				stmt.setObject(i + 1, values.get(i));
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// Each row needs a fresh bean, so the bean class must have a no-argument
				// constructor.
				PersistentObject obj = (PersistentObject) getBeanClass().getDeclaredConstructor().newInstance();
				fill(trans, rs, obj);
				result.add(obj);
			}
		} finally {
			stmt.close();
		}
		return result;
	}

	protected static void execute(Connection con, String sql, long id) throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		try {
			stmt.setLong(1, id);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * The persisted fields of the bean: every instance field below PersistentObject that holds a
	 * plain value or another persistent object.
	 */
	protected ArrayList getFields() {
		ArrayList fields = new ArrayList();
		// Walks up the bean's superclasses and stops at PersistentObject, PersistentObjectDesc or
		// Object, so fields declared in those classes never become columns.
		for (Class c = getBeanClass(); c != PersistentObject.class && c != PersistentObjectDesc.class && c != Object.class; c = c.getSuperclass()) {
			Field[] declared = c.getDeclaredFields();
			for (int i = 0; i < declared.length; i++) {
				Field f = declared[i];
				int mod = f.getModifiers();
				// Static and transient fields, and fields of other types such as collections, are
				// not mapped.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isPersisted(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static boolean isPersisted(Class type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
			|| type == Boolean.class || type == Character.class || Date.class.isAssignableFrom(type)
			|| PersistentObject.class.isAssignableFrom(type);
	}

	protected static String getColumn(Field f) {
		String name = f.getName().toUpperCase();
		// A field plant of a PersistentObject type maps to PLANT_ID, a field amount to AMOUNT.
		return PersistentObject.class.isAssignableFrom(f.getType()) ? name + "_ID" : name;
	}

	private static int setValues(PreparedStatement stmt, int index, PersistentObject obj, ArrayList fields) throws Exception {
		for (Iterator it = fields.iterator(); it.hasNext();) {
			Field f = (Field) it.next();
			Object value = f.get(obj);
			if (value instanceof PersistentObject) {
				// A reference is stored as its ID, and an ID of 0 as NULL.
				long id = ((PersistentObject) value).getID();
				value = id == 0 ? null : Long.valueOf(id);
			} else if (value instanceof Date && !(value instanceof java.sql.Date)) {
				// Converts java.util.Date to Timestamp so the time of day is kept; java.sql.Date
				// passes unchanged.
				value = new Timestamp(((Date) value).getTime());
			} else if (value instanceof Boolean) {
				// true is written as 1, false as 0, matching how fill reads it back with
				// getBoolean.
				value = Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
			} else if (value instanceof Character) {
				value = value.toString();
			}
			stmt.setObject(index++, value);
		}
		return index;
	}

	protected void fill(Transaction trans, ResultSet rs, PersistentObject obj) throws Exception {
		obj.setID(rs.getLong(getIDColumn()));
		for (Iterator it = getFields().iterator(); it.hasNext();) {
			Field f = (Field) it.next();
			Class type = f.getType();
			String col = getColumn(f);
			// Columns are looked up by name, so the field order from getFields does not matter
			// here.
			Object value = rs.getObject(col);
			if (value == null) {
				// A NULL column leaves a primitive field at its current value, since a primitive
				// cannot hold null.
				if (!type.isPrimitive()) {
					f.set(obj, null);
				}
			} else if (PersistentObject.class.isAssignableFrom(type)) {
				// A reference comes back as a new instance of the field's type holding only the
				// ID, not loaded; that type needs a no-argument constructor.
				PersistentObject ref = (PersistentObject) type.getDeclaredConstructor().newInstance();
				ref.setID(rs.getLong(col));
				f.set(obj, ref);
			} else if (type == boolean.class || type == Boolean.class) {
				f.set(obj, Boolean.valueOf(rs.getBoolean(col)));
			} else if (type == char.class || type == Character.class) {
				f.set(obj, Character.valueOf(rs.getString(col).charAt(0)));
			} else if (type == int.class || type == Integer.class) {
				f.set(obj, Integer.valueOf(rs.getInt(col)));
			} else if (type == long.class || type == Long.class) {
				f.set(obj, Long.valueOf(rs.getLong(col)));
			} else if (type == byte.class || type == Byte.class) {
				f.set(obj, Byte.valueOf(rs.getByte(col)));
			} else if (type == short.class || type == Short.class) {
				f.set(obj, Short.valueOf(rs.getShort(col)));
			} else if (type == double.class || type == Double.class) {
				f.set(obj, Double.valueOf(rs.getDouble(col)));
			} else if (type == float.class || type == Float.class) {
				f.set(obj, Float.valueOf(rs.getFloat(col)));
			} else if (type == java.sql.Date.class) {
				// A java.sql.Date field gets a date alone; any other Date type gets a Timestamp
				// with the time.
				f.set(obj, rs.getDate(col));
			} else if (Date.class.isAssignableFrom(type)) {
				f.set(obj, rs.getTimestamp(col));
			} else {
				f.set(obj, rs.getString(col));
			}
		}
		if (obj instanceof PersistentObjectDesc) {
			loadDescriptions(trans, (PersistentObjectDesc) obj);
		}
	}

	private void loadDescriptions(Transaction trans, PersistentObjectDesc obj) throws SQLException {
		// Clearing first keeps a repeated load from adding the descriptions twice.
		obj.getDescriptions().clear();
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select LANGUAGE_ID, DESCRIPTION from " + getTableName() + "_DESC where " + getTableName() + "_ID = ?");
		try {
			stmt.setLong(1, obj.getID());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// Each row becomes a DescriptionObject flagged 'U' whose Language carries only its
				// ID.
				obj.addDescription(new DescriptionObject('U', new Language(rs.getLong(1)), rs.getString(2)));
			}
		} finally {
			stmt.close();
		}
	}

	private void storeDescriptionsOf(Transaction trans, PersistentObject obj) throws SQLException {
		if (obj instanceof PersistentObjectDesc) {
			// The table name is the bean's table plus _DESC, e.g. SALESJOURNALGROUP_DESC, passed
			// along with the row's ID and the transaction's user.
			new PDDescriptionObject(getTableName() + "_DESC", session).storeDescriptions(
				trans.getConnection(), obj.getID(), trans.getSysUserID(), ((PersistentObjectDesc) obj).getDescriptions());
		}
	}
}
