/*
 * Bean for a product group. Beside its code, active flag and legacy code it links an activity, a
 * plant department and a single tax group. It also holds raw lists of tax groups and special
 * charges. ProductMgr.getProductGroup returns one loaded through IPDProductGroup.loadInfo, and
 * Product points to its group through setProductGroup.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.plant.PlantDepartment;

/**
 * A product group, table PRODUCTGROUP; its tax groups and special charges are in PRODUCTGROUPTAX and PRODUCTGROUPCHARGE.
 */
public class ProductGroup extends PersistentObjectDesc {

	private String code;
	private boolean active;
	/**
	 * The Activity bean from this package.
	 */
	private Activity activity;
	private String legacyProductGroupCode;
	private PlantDepartment plantDepartment;
	/**
	 * Has a getter but no setter in this class.
	 */
	private TaxGroup taxGroup;
	/**
	 * Raw lists. The getters return the stored reference, and both stay null until they are set.
	 */
	private ArrayList taxGroups;
	private ArrayList specialCharges;

	public ProductGroup() {
	}

	public ProductGroup(long id) {
		super(id);
	}

	public String getCode() {
		return code;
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

	public void setLegacyProductGroupCode(String legacyProductGroupCode) {
		this.legacyProductGroupCode = legacyProductGroupCode;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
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
