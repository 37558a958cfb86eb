/*
 * Holds a repair price on a general price list for one repair type. A per-minute rate sits beside
 * the inherited flat price and start date, and every field is write-only.
 */
package obvatia.bl.customer;

import obvatia.bl.scan.RepairType;

/**
 * A repair price of a general price list, table GENERALREPAIRPRICE.
 */
public class GeneralRepairPrice extends GenericPrice {

	private GeneralPriceList generalPriceList;
	private RepairType repairType;
	private double pricePerMinute;

	public GeneralRepairPrice() {
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	/**
	 * Kept alongside the inherited price, not in place of it.
	 */
	public void setPricePerMinute(double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}
}
