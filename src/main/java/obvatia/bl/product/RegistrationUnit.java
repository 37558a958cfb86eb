/*
 * Bean for a registration unit with a code and a decimals count; ProductMgr can add these, and
 * Product links one through setRegistrationUnit.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A registration unit, table REGISTRATIONUNIT.
 */
public class RegistrationUnit extends PersistentObjectDesc {

	private String code;
	private int decimals;

	public RegistrationUnit() {
	}

	public RegistrationUnit(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}
}
