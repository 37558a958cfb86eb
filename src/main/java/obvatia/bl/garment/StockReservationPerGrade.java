/*
 * Records five long counts for one per-item stock definition and one quality grade, split into
 * unique and non-unique units and into reserved and ordered ones. Only the grade and the counts'
 * setters are exposed. The grade can be read back here; the definition and the counts can only be
 * set.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The reserved and ordered quantities of a stock definition per quality grade.
 */
public class StockReservationPerGrade extends PersistentObject {

	private StockDefinitionPerItem stockDefinitionPerItem;
	private QualityGrade qualityGrade;
	/**
	 * Each count defaults to 0 until its setter runs, and the setters store any value as given,
	 * negative ones included; no count is derived from another.
	 */
	private long qtyUniqueReserved;
	private long qtyUniqueWithModifReserved;
	private long qtyUniqueOrdered;
	private long qtyNonUnique;
	private long qtyNonUniqueOrdered;

	public StockReservationPerGrade() {
	}

	public void setStockDefinitionPerItem(StockDefinitionPerItem stockDefinitionPerItem) {
		this.stockDefinitionPerItem = stockDefinitionPerItem;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setQtyUniqueReserved(long qtyUniqueReserved) {
		this.qtyUniqueReserved = qtyUniqueReserved;
	}

	public void setQtyUniqueWithModifReserved(long qtyUniqueWithModifReserved) {
		this.qtyUniqueWithModifReserved = qtyUniqueWithModifReserved;
	}

	public void setQtyUniqueOrdered(long qtyUniqueOrdered) {
		this.qtyUniqueOrdered = qtyUniqueOrdered;
	}

	public void setQtyNonUnique(long qtyNonUnique) {
		this.qtyNonUnique = qtyNonUnique;
	}

	public void setQtyNonUniqueOrdered(long qtyNonUniqueOrdered) {
		this.qtyNonUniqueOrdered = qtyNonUniqueOrdered;
	}
}
