package obvatia.bl.garment;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;

/**
 * A label layout, looked up by label type and code. Its engines are stored by
 * IPDLabelLayoutEngine.storeAll, not with the layout.
 */
public class LabelLayout extends PersistentObject {

	/** Label type of a code label */
	public static final int CODE_LABELLAYOUT = 1;
	/** Label type of a name label */
	public static final int NAME_LABELLAYOUT = 2;

	private String code;
	private String description;
	/**
	 * Meant to hold CODE_LABELLAYOUT or NAME_LABELLAYOUT, but as a plain int it takes any value,
	 * and it starts at 0, which is neither.
	 */
	private int labelType;
	private boolean defaultLayout;
	private ArrayList allEngines = new ArrayList();

	public LabelLayout() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}

	public void setDefaultLayout(boolean defaultLayout) {
		this.defaultLayout = defaultLayout;
	}

	/**
	 * Returns the list itself and there is no setter, so engines are added by changing this list.
	 */
	public ArrayList getAllEngines() {
		return allEngines;
	}
}
