/*
 * Holds a quality grade's code, priority and new garment flag, with the description from
 * PersistentObjectDesc. The code alone has a getter.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A quality grade of garments ("N" new, "U" used, ...).
 */
public class QualityGrade extends PersistentObjectDesc {

	private String code;
	private int priority;
	private boolean newGarment;

	public QualityGrade() {
	}

	/**
	 * Builds a grade with a known id, which is passed on to PersistentObjectDesc.
	 */
	public QualityGrade(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setNewGarment(boolean newGarment) {
		this.newGarment = newGarment;
	}
}
