/*
 * Bean for a single size with a code, a legacy code, an unfinished-length flag and optional width
 * and length. PackContents and ProductSize refer to sizes like this one.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

/**
 * A size, table SIZEDEFINITION.
 */
public class SizeDefinition extends PersistentObjectDesc {

	private String code;
	private String legacySizeCode;
	private boolean unfinishedLength;
	/**
	 * width and length are boxed Doubles, so each can be null independently when it is not
	 * recorded.
	 */
	private Double width;
	private Double length;

	public SizeDefinition() {
	}

	public SizeDefinition(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLegacySizeCode(String legacySizeCode) {
		this.legacySizeCode = legacySizeCode;
	}

	public void setUnfinishedLength(boolean unfinishedLength) {
		this.unfinishedLength = unfinishedLength;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public void setLength(Double length) {
		this.length = length;
	}

	/**
	 * Replaces the descriptions by the given list of DescriptionObject.
	 */
	public void setAllDescriptions(ArrayList allDescriptions) {
		// Only the reference is stored, so the caller's list becomes the inherited descriptions
		// list.
		this.descriptions = allDescriptions;
	}
}
