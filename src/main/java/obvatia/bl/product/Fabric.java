/*
 * Bean that adds one fabric code to the inherited ID and descriptions; Product refers to it
 * through setFabric.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A fabric, table FABRIC.
 */
public class Fabric extends PersistentObjectDesc {

	private String code;

	public Fabric() {
	}

	public Fabric(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}
}
