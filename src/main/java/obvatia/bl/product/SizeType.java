package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

/**
 * A size type, table SIZETYPE; its sizes (SizeTypeSizeDefinition) are in SIZETYPESIZEDEFINITION.
 */
public class SizeType extends PersistentObjectDesc {

	private String code;
	/**
	 * Raw list of this type's sizes; null until setSizeDefinitions runs. The given list is kept,
	 * not copied, so the caller's later changes show here.
	 */
	private ArrayList sizeDefinitions;

	public SizeType() {
	}

	public SizeType(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList getSizeDefinitions() {
		return sizeDefinitions;
	}

	public void setSizeDefinitions(ArrayList sizeDefinitions) {
		this.sizeDefinitions = sizeDefinitions;
	}

	/**
	 * Replaces the descriptions by the given list of DescriptionObject.
	 */
	public void setAllDescriptions(ArrayList allDescriptions) {
		// Assigns the inherited descriptions field directly. The caller's list becomes this
		// object's list.
		this.descriptions = allDescriptions;
	}
}
