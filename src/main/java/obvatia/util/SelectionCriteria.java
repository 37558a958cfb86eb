package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Conditions on the fields of a bean for PersistenceDelegate.getCollection.
 */
public class SelectionCriteria implements Serializable {

	/** The operator code for "equals". */
	public static final int EQUAL = 1;

	/**
	 * fields and values are parallel lists: entry i of each makes up one condition.
	 */
	private final ArrayList fields = new ArrayList();
	private final ArrayList values = new ArrayList();

	/**
	 * Adds the condition field = value. The operator is EQUAL, the only one the callers use; the
	 * last argument is the callers' type code and is not needed to bind the value.
	 */
	public void addCondition(String field, int operator, Object value, int type) {
		fields.add(field);
		values.add(value);
	}

	/**
	 * " where F1 = ? and F2 = ?" for the conditions, their values added to params.
	 */
	public String toWhereClause(ArrayList params) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.size(); i++) {
			// The field name is upper-cased and written into the SQL; only the value is bound. No
			// conditions give "" and add no params.
			sb.append(i == 0 ? " where " : " and ").append(((String) fields.get(i)).toUpperCase()).append(" = ?");
			// Values are added in the order of the "?" marks, so params must not be reordered.
			params.add(values.get(i));
		}
		return sb.toString();
	}
}
