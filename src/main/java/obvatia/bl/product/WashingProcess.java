/*
 * Bean for a washing process with a code, a colour and a sort code; ProductMgr adds and updates
 * these, and Product links one.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A washing process, table WASHINGPROCESS.
 */
public class WashingProcess extends PersistentObjectDesc {

	private String code;
	/**
	 * A plain String, not the Color bean from this package.
	 */
	private String color;
	private String sortCode;

	public WashingProcess() {
	}

	public WashingProcess(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}
}
