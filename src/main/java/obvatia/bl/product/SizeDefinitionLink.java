/*
 * Bean for a lightweight size reference that carries only an ID and a code.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A size as history refers to it.
 */
public class SizeDefinitionLink extends PersistentObject {

	private String code;

	public SizeDefinitionLink() {
	}

	public SizeDefinitionLink(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
