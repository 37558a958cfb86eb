/*
 * Bean for a finishing method with a code, an active flag and a sort address; PackContents refers
 * to one, and ProductMgr adds and updates it.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

/**
 * A finishing method, table FINISHINGMETHOD.
 */
public class FinishingMethod extends PersistentObjectDesc {

	private String code;
	private boolean active;
	private String sortAddress;

	public FinishingMethod() {
	}

	public FinishingMethod(long id) {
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

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}

	/**
	 * Replaces the descriptions by the given list of DescriptionObject.
	 */
	public void setAllDescriptions(ArrayList allDescriptions) {
		// Only the reference is stored, so later changes the caller makes to the list show up in
		// the inherited descriptions field.
		this.descriptions = allDescriptions;
	}
}
