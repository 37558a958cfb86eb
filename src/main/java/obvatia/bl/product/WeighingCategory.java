/*
 * Holds one weighing category as a plain record: an activity, a code and a legacy code, active and
 * rewash switches, and lists of tax groups and special charges. Each value stays as its setter
 * last received it, with no checks and no derived fields.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

/**
 * A weighing category, table WEIGHINGCATEGORY; its tax groups and special charges are in WEIGHINGCATEGORYTAX and WEIGHINGCATEGORYCHARGE.
 */
public class WeighingCategory extends PersistentObjectDesc {

	private String code;
	private boolean active;
	private Activity activity;
	private String legacyWeighingCategoryCode;
	private boolean rewash;
	/**
	 * Both lists are raw ArrayLists, so the class fixes no element type. They stay null until set,
	 * and each getter returns the very list its setter stored, so adding to that list changes this
	 * category as well.
	 */
	private ArrayList taxGroups;
	private ArrayList specialCharges;

	public WeighingCategory() {
	}

	public WeighingCategory(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLegacyWeighingCategoryCode(String legacyWeighingCategoryCode) {
		this.legacyWeighingCategoryCode = legacyWeighingCategoryCode;
	}

	public void setRewash(boolean rewash) {
		this.rewash = rewash;
	}

	public ArrayList getTaxGroups() {
		return taxGroups;
	}

	public void setTaxGroups(ArrayList taxGroups) {
		this.taxGroups = taxGroups;
	}

	public ArrayList getSpecialCharges() {
		return specialCharges;
	}

	public void setSpecialCharges(ArrayList specialCharges) {
		this.specialCharges = specialCharges;
	}
}
