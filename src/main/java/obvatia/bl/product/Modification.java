/*
 * Bean for a garment modification with a code, a legacy code and a flag for stocking with the
 * standard size; ModificationGroup collects modifications, and ProductMgr adds and updates them.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A garment modification, table MODIFICATION.
 */
public class Modification extends PersistentObjectDesc {

	private String code;
	private String legacyModificationCode;
	private boolean stockWithStandardSize;

	public Modification() {
	}

	public Modification(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLegacyModificationCode(String legacyModificationCode) {
		this.legacyModificationCode = legacyModificationCode;
	}

	public void setStockWithStandardSize(boolean stockWithStandardSize) {
		this.stockWithStandardSize = stockWithStandardSize;
	}
}
