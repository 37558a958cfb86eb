/*
 * Bean that adds one colour code to the inherited ID and descriptions; Product refers to it
 * through setColor.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A colour, table COLOR.
 */
public class Color extends PersistentObjectDesc {

	private String code;

	public Color() {
	}

	public Color(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}
}
