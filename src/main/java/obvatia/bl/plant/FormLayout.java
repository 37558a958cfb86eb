/*
 * Names one layout for a form type by code, with a flag marking the default layout. It extends
 * PersistentObjectDesc rather than PersistentObject. PlantMgr.addFormLayout refuses a layout whose
 * code and type are already stored.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A form layout of one form type, table FORMLAYOUT.
 */
public class FormLayout extends PersistentObjectDesc {

	private String code;
	private String formType;
	private boolean defaultLayout;

	public FormLayout() {
	}

	public FormLayout(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Reads the formType field; the accessors are named getType and setType.
	 */
	public String getType() {
		return formType;
	}

	public void setType(String formType) {
		this.formType = formType;
	}

	public void setDefault(boolean defaultLayout) {
		this.defaultLayout = defaultLayout;
	}
}
