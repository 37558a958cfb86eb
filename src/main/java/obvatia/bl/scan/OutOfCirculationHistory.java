/*
 * Records one garment taken out of circulation, in the same shape as the issue record. It holds an
 * out-of-circulation timestamp with its own year, week and day numbers, the earlier in-circulation
 * date, the business units, the customer side, product, size, grade, and both a reason code and a
 * rag reason. It also holds a charge type, weeks-in-use counts, a norm life time and three
 * percentages. Each value is stored exactly as set, and no method derives one figure from another.
 */
package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A garment taken out of circulation (table OUTOFCIRCULATIONHISTORY).
 */
public class OutOfCirculationHistory extends PersistentObject {

	private String primaryID;
	/**
	 * This Timestamp keeps the time of day; the year, week and day fields below are set separately
	 * and do not follow it on their own.
	 */
	private Timestamp outOfCircDate;
	private int outOfCircYear;
	private int outOfCircWeek;
	private int outOfCircDay;
	/**
	 * This is a date without time, readable through getInCircDate alongside the out-of-circulation
	 * timestamp; the class computes no span between the two.
	 */
	private java.sql.Date inCircDate;
	private BusinessUnit processBusinessUnit;
	private BusinessUnit forBusinessUnit;
	private BusinessUnit invoicedBusinessUnit;
	private Customer customer;
	private WearerEmployment wearerEmployment;
	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private QualityGrade qualityGrade;
	private ReasonCode reasonCode;
	/**
	 * The general reason code and the RagReason are held side by side; the RagReason carries its
	 * own chargeResidualValue switch.
	 */
	private RagReason ragReason;
	private int quantity;
	private int amount;
	/**
	 * status and chargeType are bare int codes with no meaning or range given here.
	 */
	private int status;
	private int chargeType;
	/**
	 * Weeks in use are split between the previous issue and this issue; only the previous-issue
	 * count can be read back, and no total is kept.
	 */
	private int weeksInUsePrevIssue;
	private int weeksInUseThisIssue;
	private int normLifeTime;
	/**
	 * The three percentages are ints, so a value such as 12.5 cannot be stored. Nothing here
	 * limits them to 0..100 or works out the to-be-charged value from the theoretical or entered
	 * one.
	 */
	private int theoreticalPercentage;
	private int enteredPercentage;
	private int toBeChargePercentage;
	private String workstationCode;
	private boolean customerOwned;
	private boolean customerRelated;

	public OutOfCirculationHistory() {
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public Timestamp getOutOfCircDate() {
		return outOfCircDate;
	}

	public void setOutOfCircDate(Timestamp outOfCircDate) {
		this.outOfCircDate = outOfCircDate;
	}

	public void setOutOfCircYear(int outOfCircYear) {
		this.outOfCircYear = outOfCircYear;
	}

	public void setOutOfCircWeek(int outOfCircWeek) {
		this.outOfCircWeek = outOfCircWeek;
	}

	public void setOutOfCircDay(int outOfCircDay) {
		this.outOfCircDay = outOfCircDay;
	}

	public java.sql.Date getInCircDate() {
		return inCircDate;
	}

	public void setInCircDate(java.sql.Date inCircDate) {
		this.inCircDate = inCircDate;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public void setForBusinessUnit(BusinessUnit forBusinessUnit) {
		this.forBusinessUnit = forBusinessUnit;
	}

	public BusinessUnit getInvoicedBusinessUnit() {
		return invoicedBusinessUnit;
	}

	public void setInvoicedBusinessUnit(BusinessUnit invoicedBusinessUnit) {
		this.invoicedBusinessUnit = invoicedBusinessUnit;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public void setRagReason(RagReason ragReason) {
		this.ragReason = ragReason;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public int getWeeksInUsePrevIssue() {
		return weeksInUsePrevIssue;
	}

	public void setWeeksInUsePrevIssue(int weeksInUsePrevIssue) {
		this.weeksInUsePrevIssue = weeksInUsePrevIssue;
	}

	public void setWeeksInUseThisIssue(int weeksInUseThisIssue) {
		this.weeksInUseThisIssue = weeksInUseThisIssue;
	}

	public void setNormLifeTime(int normLifeTime) {
		this.normLifeTime = normLifeTime;
	}

	public void setTheoreticalPercentage(int theoreticalPercentage) {
		this.theoreticalPercentage = theoreticalPercentage;
	}

	public void setEnteredPercentage(int enteredPercentage) {
		this.enteredPercentage = enteredPercentage;
	}

	public void setToBeChargePercentage(int toBeChargePercentage) {
		this.toBeChargePercentage = toBeChargePercentage;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public void setCustomerRelated(boolean customerRelated) {
		this.customerRelated = customerRelated;
	}
}
