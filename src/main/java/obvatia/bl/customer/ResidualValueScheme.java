/*
 * Holds a residual value scheme's code plus two int calculation settings on top of what
 * PersistentObjectDesc supplies. The basis and week count have setters but no getters, so they can
 * be filled yet not read back through this class.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A residual value scheme, table RESIDUALVALUESCHEME.
 */
public class ResidualValueScheme extends PersistentObjectDesc {

	private String code;
	private int calculationBasis;
	private int calculationWeeks;

	public ResidualValueScheme() {
	}

	public ResidualValueScheme(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCalculationBasis(int calculationBasis) {
		this.calculationBasis = calculationBasis;
	}

	public void setCalculationWeeks(int calculationWeeks) {
		this.calculationWeeks = calculationWeeks;
	}
}
