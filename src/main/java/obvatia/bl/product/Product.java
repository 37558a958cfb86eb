/*
 * Bean for a product: an article, a garment or a pack. It holds scalar attributes, links to lookup
 * beans such as colour, fabric and supplier, and raw lists of sizes, finishing methods,
 * modification groups and tax groups. Four yes/no attributes are stored as 'Y'/'N' chars, while
 * their setters take booleans. getDescription searches the inherited descriptions list by language
 * ID. fillDefaultValues restores the initial state so that one instance can be reused.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.FinishingCode;

/**
 * A product (article, garment or pack), table PRODUCT. MODEL, GARMENTSET, RECORDPASSIVESTOCK and UNIQUEPOOLITEM hold 'Y' or 'N'.
 * Its sizes, finishing methods, modification groups and tax groups are stored by PDProduct and its neighbours.
 */
public class Product extends PersistentObjectDesc {

	private String code;
	private String legacyProductCode;
	private String shortDescription;
	/**
	 * A new product is active unless it is told otherwise; fillDefaultValues restores this true.
	 */
	private boolean active = true;
	/**
	 * model, garmentSet, recordPassiveStock and uniquePoolItem hold only 'Y' or 'N', both from
	 * these initializers and from the boolean setters.
	 */
	private char model = 'N';
	private char garmentSet = 'N';
	private boolean pack;
	private boolean specialSize;
	private boolean occupancyRelated;
	private boolean permitInvoiceAdjust;
	private char recordPassiveStock = 'N';
	private char uniquePoolItem = 'N';
	private int exchangeMethod;
	private int soilCountMethod;
	private int putUpType;
	private int packingSequence;
	private short packingAmount;
	private int typeOfMerchandise;
	/**
	 * A boxed Double so that it can be null when no weight is known; fillDefaultValues sets it
	 * back to null, not to zero.
	 */
	private Double theoreticalWeight;
	private double minimumTurnAround;
	private double autoReplacement;
	private float volumeUnits;
	private ProductGroup productGroup;
	/**
	 * Another Product, so products can form a parent chain.
	 */
	private Product parentProduct;
	private Supplier supplier;
	private Color color;
	private Fabric fabric;
	private WashingProcess washingProcess;
	private WeighingCategory weighingCategory;
	private RegistrationUnit registrationUnit;
	private SizeType sizeType;
	/**
	 * A single tax group, kept beside the taxGroups list below; each has its own setter.
	 */
	private FinishingCode finishingCode;
	private TaxGroup taxGroup;
	/**
	 * Raw lists from here to allLongDescriptions. The getters hand out the stored reference, and
	 * all of them stay null until they are set.
	 */
	private ArrayList taxGroups;
	private ArrayList allProductSizes;
	private ArrayList allProductFinishingMethods;
	private ArrayList allModificationGroups;
	private ArrayList allLongDescriptions;
	/**
	 * Transient, so it is left out when the object is serialized. fillDefaultValues does not reset
	 * it, so it keeps its value across reuse.
	 */
	private transient long systemUserID;

	public Product() {
	}

	public Product(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLegacyProductCode() {
		return legacyProductCode;
	}

	public void setLegacyProductCode(String legacyProductCode) {
		this.legacyProductCode = legacyProductCode;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPack(boolean pack) {
		this.pack = pack;
	}

	public void setSpecialSize(boolean specialSize) {
		this.specialSize = specialSize;
	}

	public void setOccupancyRelated(boolean occupancyRelated) {
		this.occupancyRelated = occupancyRelated;
	}

	public void setPermitInvoiceAdjust(boolean permitInvoiceAdjust) {
		this.permitInvoiceAdjust = permitInvoiceAdjust;
	}

	public void setExchangeMethod(int exchangeMethod) {
		this.exchangeMethod = exchangeMethod;
	}

	public void setSoilCountMethod(int soilCountMethod) {
		this.soilCountMethod = soilCountMethod;
	}

	public void setPutUpType(int putUpType) {
		this.putUpType = putUpType;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
	}

	public short getPackingAmount() {
		return packingAmount;
	}

	public void setPackingAmount(short packingAmount) {
		this.packingAmount = packingAmount;
	}

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(int typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}

	public Double getTheoreticalWeight() {
		return theoreticalWeight;
	}

	public void setTheoreticalWeight(Double theoreticalWeight) {
		this.theoreticalWeight = theoreticalWeight;
	}

	public void setMinimumTurnAround(double minimumTurnAround) {
		this.minimumTurnAround = minimumTurnAround;
	}

	public void setAutoReplacement(double autoReplacement) {
		this.autoReplacement = autoReplacement;
	}

	public void setVolumeUnits(float volumeUnits) {
		this.volumeUnits = volumeUnits;
	}

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}

	public Product getParentProduct() {
		return parentProduct;
	}

	public void setParentProduct(Product parentProduct) {
		this.parentProduct = parentProduct;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setFabric(Fabric fabric) {
		this.fabric = fabric;
	}

	public void setWashingProcess(WashingProcess washingProcess) {
		this.washingProcess = washingProcess;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public void setRegistrationUnit(RegistrationUnit registrationUnit) {
		this.registrationUnit = registrationUnit;
	}

	public void setSizeType(SizeType sizeType) {
		this.sizeType = sizeType;
	}

	public void setFinishingCode(FinishingCode finishingCode) {
		this.finishingCode = finishingCode;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}

	public ArrayList getTaxGroups() {
		return taxGroups;
	}

	public void setTaxGroups(ArrayList taxGroups) {
		this.taxGroups = taxGroups;
	}

	public ArrayList getAllProductSizes() {
		return allProductSizes;
	}

	public void setAllProductSizes(ArrayList allProductSizes) {
		this.allProductSizes = allProductSizes;
	}

	public ArrayList getAllProductFinishingMethods() {
		return allProductFinishingMethods;
	}

	public void setAllProductFinishingMethods(ArrayList allProductFinishingMethods) {
		this.allProductFinishingMethods = allProductFinishingMethods;
	}

	public ArrayList getAllModificationGroups() {
		return allModificationGroups;
	}

	public void setAllModificationGroups(ArrayList allModificationGroups) {
		this.allModificationGroups = allModificationGroups;
	}

	public void setAllLongDescriptions(ArrayList allLongDescriptions) {
		this.allLongDescriptions = allLongDescriptions;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	/**
	 * Any char other than 'Y' reads as false.
	 */
	public boolean isModel() {
		return model == 'Y';
	}

	/**
	 * Example: setModel(true) stores 'Y', and isModel() then returns true.
	 */
	public void setModel(boolean model) {
		this.model = model ? 'Y' : 'N';
	}

	public void setGarmentSet(boolean garmentSet) {
		this.garmentSet = garmentSet ? 'Y' : 'N';
	}

	public void setRecordPassiveStock(boolean recordPassiveStock) {
		this.recordPassiveStock = recordPassiveStock ? 'Y' : 'N';
	}

	public void setUniquePoolItem(boolean uniquePoolItem) {
		this.uniquePoolItem = uniquePoolItem ? 'Y' : 'N';
	}

	/**
	 * Replaces the inherited descriptions list by reference; getDescription then searches this
	 * list.
	 */
	public void setAllDescriptions(ArrayList allDescriptions) {
		this.descriptions = allDescriptions;
	}

	/**
	 * The description in the given language, or null.
	 */
	public DescriptionObject getDescription(Language language) {
		// A linear search. The first entry that matches wins, so if two entries share a language
		// ID, the earlier one is returned. descriptions must not be null; after fillDefaultValues
		// it is an empty list, and the result is null.
		for (int i = 0; i < descriptions.size(); i++) {
			DescriptionObject descr = (DescriptionObject) descriptions.get(i);
			// Entries without a language are skipped. The language IDs are compared, not the
			// object references, so a different Language instance with the same ID still matches.
			// The argument's getID() is called only for an entry that has a language.
			if (descr.getLanguage() != null && descr.getLanguage().getID() == language.getID()) {
				return descr;
			}
		}
		// Reached when the list is empty or no entry carries the requested language ID.
		return null;
	}

	/**
	 * Sets every field back to the value of a new product, so that one object can be reused.
	 */
	public void fillDefaultValues() {
		// Resets the inherited ID to 0, so the reused object no longer refers to the previous row.
		ID = 0;
		code = null;
		legacyProductCode = null;
		shortDescription = null;
		// These values repeat the field initializers (true, 'N', false, 0), so a reset object
		// reads the same as one from new Product().
		active = true;
		model = 'N';
		garmentSet = 'N';
		pack = false;
		specialSize = false;
		occupancyRelated = false;
		permitInvoiceAdjust = false;
		recordPassiveStock = 'N';
		uniquePoolItem = 'N';
		exchangeMethod = 0;
		soilCountMethod = 0;
		putUpType = 0;
		packingSequence = 0;
		packingAmount = 0;
		typeOfMerchandise = 0;
		// Reset to null, like the object references and lists below.
		theoreticalWeight = null;
		minimumTurnAround = 0;
		autoReplacement = 0;
		volumeUnits = 0;
		productGroup = null;
		parentProduct = null;
		supplier = null;
		color = null;
		fabric = null;
		washingProcess = null;
		weighingCategory = null;
		registrationUnit = null;
		sizeType = null;
		finishingCode = null;
		taxGroup = null;
		taxGroups = null;
		allProductSizes = null;
		allProductFinishingMethods = null;
		allModificationGroups = null;
		allLongDescriptions = null;
		// An empty list rather than null, so that getDescription can run its loop on a reset
		// product.
		descriptions = new ArrayList();
	}
}
