/*
 * Bean for a named group of modifications that holds its code and a raw list of members beside the
 * inherited ID and descriptions.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

/**
 * A group of modifications, table MODIFICATIONGROUP; the members (ModificationsPerGroup) are in MODIFICATIONSPERGROUP.
 */
public class ModificationGroup extends PersistentObjectDesc {

	private String code;
	/**
	 * A raw list. The getter returns this same reference, so a caller that adds to it changes this
	 * group directly. It stays null until setModifications is called.
	 */
	private ArrayList modifications;

	public ModificationGroup() {
	}

	public ModificationGroup(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList getModifications() {
		return modifications;
	}

	public void setModifications(ArrayList modifications) {
		this.modifications = modifications;
	}
}
