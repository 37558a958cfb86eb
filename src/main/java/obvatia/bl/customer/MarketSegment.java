/*
 * Holds a market segment's code on top of the descriptions inherited from PersistentObjectDesc.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A market segment, table MARKETSEGMENT.
 */
public class MarketSegment extends PersistentObjectDesc {

	private String code;

	public MarketSegment() {
	}

	public MarketSegment(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Empties the inherited descriptions collection; the code and the ID stay as they are.
	 */
	public void removeAllDescriptions() {
		descriptions.clear();
	}
}
