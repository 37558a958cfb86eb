/*
 * Converts product data from legacy Btrieve files into the product tables, first as plain articles
 * and then as garments linked to those articles. The entry method resolves or creates the
 * placeholder reference rows ("-", "*", "STD", "99", supplier 0) that stand in whenever a legacy
 * code has no match, then runs the article phase followed by the garment phase. The garment phase
 * finds each parent product by its legacy article code among non-model products, so it depends on
 * the article phase having run first. Both phases share the static log and the static counters,
 * and they signal fatal problems through ConversionMgr.exitOnError. Each converted record is
 * committed on its own, so a failing record is logged and skipped without undoing earlier ones.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.product.Color;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.ProductSizePerSupProduct;
import obvatia.bl.product.RegistrationUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.SupplierProductPrice;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.product.IPDProduct;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds no instance state. Every method is static and works through the shared log and the two
 * counters, which each phase resets at its start.
 */
public class ConversionProduct {
	/**
	 * Shared log; each phase brackets its messages with start and end, and end receives the
	 * counters so converted and total records are reported together.
	 */
	private static LogFile log = LogFile.getInstance();
	/**
	 * Records successfully written and committed in the current phase; incremented only after a
	 * commit succeeds.
	 */
	private static int itemsConverted;
	/**
	 * Records read from the phase's main file, counted before any checks, so skipped and failed
	 * records are included.
	 */
	private static int itemsTotal;

	public ConversionProduct() {
	}

	/**
	 * Looks up every placeholder row up front. If a required lookup fails, the failure is logged,
	 * exitOnError is set and the method returns before converting anything, so neither phase runs
	 * against missing reference data.
	 */
	public static void convertProductFromBtrieve(IProgressBarListener progressBar) {
		log.start("Product");
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		IProductMgr productMgr = ConversionMgr.getProductMgr();
		IGarmentMgr garmentMgr = ConversionMgr.getGarmentMgr();
		EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();
		String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
		Language lang1 = ConversionMgr.getConversionSettings().getPrimaryLanguage();
		Language lang2 = ConversionMgr.getConversionSettings().getSecondaryLanguage();
		String garmentCodePrefix = ConversionMgr.getConversionSettings().getGarmentCodePrefix();
		// The price table name is later compared against the numeric table number of a price
		// record, so null is turned into an empty string first.
		String pwbPriceTable = ConversionMgr.getConversionSettings().getPWBPriceTable();
		if (pwbPriceTable == null) {
			pwbPriceTable = "";
		}

		// Reused for each lookup below; each placeholder object copies the value before the next
		// lookup overwrites it.
		long id = 0L;
		long sizeTypeStdID = 0L;

		try {
			// The "STD" size type is used only for garments; articles get the "-" size type
			// resolved next.
			sizeTypeStdID = helperMgr.getIDByCode("SIZETYPE", "CODE", "SIZETYPE_ID", "STD");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table SizeType CODE \'STD\'.");
			ConversionMgr.exitOnError = true;
			return;
		}

		SizeType stdSizeType = new SizeType(sizeTypeStdID);

		try {
			id = helperMgr.getIDByCode("SIZETYPE", "CODE", "SIZETYPE_ID", "-");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table SizeType CODE \'-\'.");
			ConversionMgr.exitOnError = true;
			return;
		}

		SizeType dummySizeType = new SizeType(id);

		try {
			id = helperMgr.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "-");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table SizeDefinition CODE -.");
			ConversionMgr.exitOnError = true;
			return;
		}

		// The "-" size definition becomes the only size of every article and is the initial size
		// in both phases.
		SizeDefinition dummySizeDefinition = new SizeDefinition(id);

		try {
			id = helperMgr.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "*");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table SizeDefinition CODE *.");
			ConversionMgr.exitOnError = true;
			return;
		}

		// The "*" size definition is added as the first size, with sequence number 1, of every
		// garment.
		SizeDefinition starSizeDefinition = new SizeDefinition(id);

		try {
			id = helperMgr.getIDByCode("COLOR", "CODE", "COLOR_ID", "-");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table Color CODE -.");
			ConversionMgr.exitOnError = true;
			return;
		}

		Color dummyColor = new Color(id);

		try {
			id = helperMgr.getIDByCode("FABRIC", "CODE", "FABRIC_ID", "-");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table Fabric CODE -.");
			ConversionMgr.exitOnError = true;
			return;
		}

		Fabric dummyFabric = new Fabric(id);

		try {
			// Supplier number 0 is passed as an Integer because the SUPPLIERNUMBER column is
			// numeric, unlike the text codes of the other lookups.
			id = helperMgr.getIDByCode("SUPPLIER", "SUPPLIERNUMBER", "SUPPLIER_ID", new Integer(0));
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table Supplier SUPPLIERNUMBER 0.");
			ConversionMgr.exitOnError = true;
			return;
		}

		Supplier dummySupplier = new Supplier(id);

		try {
			id = helperMgr.getIDByCode("WASHINGPROCESS", "CODE", "WASHINGPROCESS_ID", "-");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table WashingProcess CODE -.");
			ConversionMgr.exitOnError = true;
			return;
		}

		WashingProcess dummyWashingProcess = new WashingProcess(id);
		// Starts as an empty group so that it can be filled from the lookup below.
		ProductGroup dummyProductGroup = new ProductGroup();

		try {
			// The group with code 99 is the fallback for articles whose class number has no group.
			// It is loaded in full because the article phase copies its tax groups onto such
			// products.
			id = helperMgr.getIDByCode("PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", "99");
			dummyProductGroup.setID(id);
			// Replaces the placeholder object with the fully loaded group; the setID just before
			// only matters if this call fails, and then the method returns anyway.
			dummyProductGroup = (ProductGroup) productMgr.getProductGroup(id);
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table ProductGroup CODE 99 or related information.");
			ConversionMgr.exitOnError = true;
			return;
		}

		try {
			id = helperMgr.getIDByCode("WEIGHINGCATEGORY", "CODE", "WEIGHINGCATEGORY_ID", "99");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table WeighingCategory CODE 99.");
			ConversionMgr.exitOnError = true;
			return;
		}

		WeighingCategory dummyWeighingCategory = new WeighingCategory(id);
		RegistrationUnit dummyRegistrationUnit = new RegistrationUnit();

		// Unlike the lookups above, a missing "-" registration unit is not fatal: the
		// ExhaustedResultSetException branch inserts one and uses the new id.
		try {
			id = helperMgr.getIDByCode("REGISTRATIONUNIT", "CODE", "REGISTRATIONUNIT_ID", "-");
			dummyRegistrationUnit.setID(id);
		} catch (ExhaustedResultSetException e) {
			try {
				// The created unit has code "-", zero decimals and a single description "-" in the
				// primary language, flagged for insert so it is stored together with the unit.
				dummyRegistrationUnit.setCode("-");
				dummyRegistrationUnit.setDecimals(0);
				DescriptionObject desc = new DescriptionObject();
				desc.setLanguage(lang1);
				desc.setDescription("-");
				desc.setDbFlag('I');
				dummyRegistrationUnit.addDescription(desc);
				id = productMgr.addRegistrationUnit(dummyRegistrationUnit);
				dummyRegistrationUnit.setID(id);
			} catch (Exception e1) {
				log.addMessage(e1, "Failed to insert in table RegistrationUnit CODE -.");
				ConversionMgr.exitOnError = true;
				return;
			}
		} catch (Exception e) {
			// Any other lookup failure, such as a database error, still stops the whole
			// conversion.
			log.addMessage(e, "Failed to find in table RegistrationUnit CODE -.");
			ConversionMgr.exitOnError = true;
			return;
		}

		FinishingCode dummyFinishingCode = new FinishingCode();

		// Same find-or-create pattern as the registration unit, but here the code column is named
		// FINISHINGCODE rather than CODE.
		try {
			id = helperMgr.getIDByCode("FINISHINGCODE", "FINISHINGCODE", "FINISHINGCODE_ID", "-");
			dummyFinishingCode.setID(id);
		} catch (ExhaustedResultSetException e) {
			try {
				dummyFinishingCode.setCode("-");
				dummyFinishingCode.setActive(true);
				DescriptionObject desc = new DescriptionObject();
				desc.setLanguage(lang1);
				desc.setDescription("-");
				desc.setDbFlag('I');
				dummyFinishingCode.addDescription(desc);
				id = garmentMgr.addFinishingCode(dummyFinishingCode);
				dummyFinishingCode.setID(id);
			} catch (Exception e1) {
				log.addMessage(e1, "Failed to insert in table FinishingCode CODE -.");
				ConversionMgr.exitOnError = true;
				return;
			}
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table FinishingCode CODE -.");
			ConversionMgr.exitOnError = true;
			return;
		}

		try {
			// Every garment is attached to the "ALL" modification group; a missing group is fatal.
			id = helperMgr.getIDByCode("MODIFICATIONGROUP", "CODE", "MODIFICATIONGROUP_ID", "ALL");
		} catch (Exception e) {
			log.addMessage(e, "Failed to find in table ModificationGroup CODE ALL");
			ConversionMgr.exitOnError = true;
			return;
		}

		ProductModificationGroup allModificationGroup = new ProductModificationGroup(id);
		// Sequence 1 and the insert flag are set once here, because the same object is shared by
		// every garment product the garment phase writes.
		allModificationGroup.setSequenceNumber((short) 1);
		allModificationGroup.setDbFlag('I');
		// Articles are converted first because each garment looks up its parent product by legacy
		// article code with MODEL = N.
		convertProductArticles(progressBar, helperMgr, productMgr, eMgr, btrieveDictionartLoc, lang1, lang2, dummySizeType, dummySizeDefinition, dummyColor, dummyFabric, dummySupplier, dummyWashingProcess, dummyRegistrationUnit, dummyProductGroup, dummyWeighingCategory, pwbPriceTable);
		// Runs even if the article phase stopped with exitOnError set. The garment phase opens its
		// own files and transaction.
		convertProductGarments(progressBar, helperMgr, productMgr, eMgr, btrieveDictionartLoc, lang1, lang2, stdSizeType, dummySizeDefinition, starSizeDefinition, dummyColor, dummyFabric, dummySupplier, dummyWashingProcess, dummyRegistrationUnit, garmentCodePrefix, allModificationGroup, dummyFinishingCode);
	}

	/**
	 * Reads every record of the article file wis_art in key order and fills one reused Product
	 * from it and from the linked e36, b22, k61, price-table and foreign-language files. It then
	 * updates the existing article or inserts a new one, committing after each. Articles found in
	 * the configured price table are skipped.
	 */
	private static void convertProductArticles(IProgressBarListener progressBar, IHelperMgr helperMgr, IProductMgr productMgr, EnhancedConversionMgr eMgr, String btrieveDictionartLoc, Language lang1, Language lang2, SizeType dummySizeType, SizeDefinition dummySizeDefinition, Color dummyColor, Fabric dummyFabric, Supplier dummySupplier, WashingProcess dummyWashingProcess, RegistrationUnit dummyRegistrationUnit, ProductGroup dummyProductGroup, WeighingCategory dummyWeighingCategory, String pwbPriceTable) {
		// Used to left-pad the new product code with zeros: with length 6, article 42 gets code
		// "000042", while its legacy code stays "42".
		int productCodeLength = ConversionMgr.getConversionSettings().getProductCodeLength();

		Transaction trans = null;
		// The collar and name article numbers come from DOSConfiguration; articles with either
		// number are converted as inactive.
		long collarArt = DOSConfiguration.getInstance().getCollarArt();
		long nameArt = DOSConfiguration.getInstance().getNameArt();

		try {
			try {
				// One transaction for the whole phase, taken for the session's system user. The
				// outer finally releases it on every exit path, including the early returns.
				trans = TransactionManager.getInstance().getTransaction(productMgr.getSession().getSysUserProfile().getObjectID());
			} catch (Exception e) {
				log.addMessage(e, "Transaction could not be retrieved.");
				ConversionMgr.exitOnError = true;
				return;
			}

			log.start("Product - Articles");
			itemsConverted = 0;
			itemsTotal = 0;
			BtrieveDataManager dm = null;
			BtrieveDataManager dmAdditionalArticle = null;
			BtrieveDataManager dmAddArticlePWRFile = null;
			BtrieveDataManager dmK61 = null;
			BtrieveDataManager dmFSB_PRR = null;

			// Failing to build any file manager aborts the phase and marks the conversion as
			// failed; failing to open a file is handled separately below.
			try {
				dm = new BtrieveDataManager(btrieveDictionartLoc, "Article", "wis_art.btr");
				dmAdditionalArticle = new BtrieveDataManager(btrieveDictionartLoc, "Additional article", "e36_aart.xtr");
				dmAddArticlePWRFile = new BtrieveDataManager(btrieveDictionartLoc, "Add article PWR", "b22_aart.btr");
				dmK61 = new BtrieveDataManager(btrieveDictionartLoc, "Article Group 2", "k61_aarg.xtr");
				dmFSB_PRR = new BtrieveDataManager(btrieveDictionartLoc, "Price table", "fsb_prr.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Product table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			// Open failures only set this flag, so every file that cannot be opened is logged
			// before the phase stops.
			boolean stopConversion = false;
			dm.setKeyNumber(0);
			int status = dmAdditionalArticle.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("E36_AART", status);
				stopConversion = true;
			}

			dmAdditionalArticle.setKeyNumber(0);
			status = dmAddArticlePWRFile.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("B22_AART", status);
				stopConversion = true;
			}

			dmAddArticlePWRFile.setKeyNumber(0);
			// The b22 key is the article code padded to six characters, so the key size matches.
			dmAddArticlePWRFile.setKeySize(6);
			status = dmK61.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("K61_AART", status);
				stopConversion = true;
			}

			dmK61.setKeyNumber(0);
			status = dmFSB_PRR.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("FSB_PRR", status);
				stopConversion = true;
			}

			// The foreign-language article file is used only when a secondary language is
			// configured, and it is read by key 1 rather than key 0.
			BtrieveDataManager dmForeignDescFile = null;
			if (lang2 != null) {
				try {
					dmForeignDescFile = new BtrieveDataManager(btrieveDictionartLoc, "Foreign Article", "taal2\\wis_art.btr");
				} catch (Exception e) {
					log.addMessage(e, "Conversion failed for Product table.");
					log.end();
					ConversionMgr.exitOnError = true;
					return;
				}

				status = dmForeignDescFile.openFile();
				if (status != 0) {
					log.addMessageUnableToOpen("taal2\\WIS_ART", status);
					stopConversion = true;
				}

				dmForeignDescFile.setKeyNumber(1);
			}

			boolean bOk = true;
			// These objects are created once and refilled for every record. A reference that is
			// assigned only when a code changes keeps the value it got from an earlier record.
			Product product = new Product();
			Product parentProduct = new Product();
			DescriptionObject descrObj1 = new DescriptionObject();
			DescriptionObject descrObj2 = new DescriptionObject();
			ProductSize productSize = new ProductSize();
			ArrayList productSizes = new ArrayList();
			// Settings made here are not touched in the loop, so every article gets the same
			// values for them.
			product.setExchangeMethod(3);
			product.setSoilCountMethod(0);
			product.setRecordPassiveStock(false);
			product.setPermitInvoiceAdjust(false);
			product.setMinimumTurnAround(0.0D);
			product.setAutoReplacement(0.0D);
			product.setShortDescription("");
			product.setUniquePoolItem(false);
			// Initial single size; the loop resets its fields and rebuilds the list for each
			// record.
			productSize.setID(dummySizeDefinition.getID());
			productSize.setSpecialSize(false);
			productSize.setDbFlag('I');
			productSizes.add(productSize);
			ArrayList descriptionObjects = new ArrayList();
			ArrayList longDescriptionObjects = new ArrayList();
			String productCode = "";
			String legacyProductCode = "";
			// Never incremented in this method, so the single size of every article gets sequence
			// number 1.
			int sequenceNo = 1;
			int supplierNumber = 0;
			// The previous-value variables cache the last looked-up code. Their start values of -1
			// and "-1" differ from any real code read, so the first record always does a lookup.
			int supplierNumberPrevious = -1;
			Supplier supplier = new Supplier();
			String washingProcessCode = "";
			String washingProcessCodePrevious = "-1";
			WashingProcess washingProcess = new WashingProcess();
			String fabricCode = "";
			String fabricCodePrevious = "-1";
			Fabric fabric = new Fabric();
			int articleClassNumber = 0;
			int articleClassNumberPrevious = -1;
			ProductGroup productGroup = new ProductGroup();
			WeighingCategory weighingCategory = new WeighingCategory();
			long id = 0L;
			String primaryKey = "";
			String description = "";
			String descriptionForeignLanguage = "";
			status = dm.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("WIS_ART", status);
				stopConversion = true;
			}

			try {
				// The progress maximum is the record count of wis_art. A RemoteException from the
				// listener stops the phase before any record is read.
				progressBar.setMaxValue(dm.getNoRecords());
				progressBar.setValue(0);
			} catch (RemoteException e) {
				stopConversion = true;
			}

			// On a stopped start nothing is converted; the open files are closed and exitOnError
			// is set.
			if (stopConversion) {
				log.addMessage("Conversion stopped.");
				dm.closeFile();
				dmAdditionalArticle.closeFile();
				dmAddArticlePWRFile.closeFile();
				dmK61.closeFile();
				dmFSB_PRR.closeFile();
				if (lang2 != null) {
					dmForeignDescFile.closeFile();
				}

				log.end(itemsConverted, itemsTotal);
				ConversionMgr.exitOnError = true;
			} else {
				// A non-zero status from any read, first or next, ends the loop at its top, which
				// closes the files and reports the counters.
				status = dm.readFirstRecord();

				while (true) {
					if (status != 0) {
						dm.closeFile();
						dmAdditionalArticle.closeFile();
						dmAddArticlePWRFile.closeFile();
						dmK61.closeFile();
						if (lang2 != null) {
							dmForeignDescFile.closeFile();
						}

						log.end(itemsConverted, itemsTotal);
						break;
					}

					try {
						// Counted before the price-table check, so skipped articles are part of
						// the total.
						++itemsTotal;
						bOk = true;
						// The article number is stored as a Double and truncated to a long, which
						// gives the legacy code: 42.0 becomes "42".
						long productNr = ((Double) dm.getField("Article number")).longValue();
						productCode = String.valueOf(productNr);
						legacyProductCode = productCode;
						product.setCode(ABSUtil.LeftPad(productCode, productCodeLength, '0'));
						product.setPackingSequence(((Double) dm.getField("Packing order")).intValue());
						product.setPackingAmount(((Integer) dm.getField("Packing unit")).shortValue());
						product.setModel(false);
						product.setGarmentSet(false);
						String occupancyRelatedCode = (String) dm.getField("Occupancy related");
						if (occupancyRelatedCode != null) {
							occupancyRelatedCode = occupancyRelatedCode.trim();
						}

						// "J" in the occupancy field makes the product occupancy related.
						product.setOccupancyRelated(occupancyRelatedCode.equals("J"));
						product.setSpecialSize(false);
						// The product stays active unless its number equals the configured collar
						// or name article.
						product.setActive(productNr != collarArt && productNr != nameArt);
						product.setTheoreticalWeight((Double) dm.getField("Weight"));
						product.setLegacyProductCode(legacyProductCode);
						product.setSizeType(dummySizeType);
						product.setColor(dummyColor);
						product.setRegistrationUnit(dummyRegistrationUnit);
						product.setPutUpType(1);
						boolean isPWB = false;

						// Price table key: table number left-padded to 4, article number left-padded to 6
						String hlp;
						// With table "5" and article 42, the loops below build "   5" and "
						// 42", giving the 10-character key "   5    42" that matches the key size
						// set below.
						for (hlp = pwbPriceTable == null ? "" : pwbPriceTable; hlp.length() < 4; hlp = " " + hlp) {
						}

						String paddedCode = productCode;
						while (paddedCode.length() < 6) {
							paddedCode = " " + paddedCode;
						}

						dmFSB_PRR.setKeyNumber(0);
						dmFSB_PRR.setKeySize(10);
						dmFSB_PRR.setKeyField("Primary key", hlp + paddedCode, 0);
						// getGreaterOrEqual can land on the next higher key, so the record read is
						// accepted as a PWB price only when both its table number and its article
						// number equal the ones searched for.
						if (dmFSB_PRR.getGreaterOrEqual() == 0 && dmFSB_PRR.readRecord() == 0) {
							long artNr = ((Double) dmFSB_PRR.getField("Article number")).longValue();
							// An integer's text is never empty, so with no price table configured
							// no article counts as PWB and all are converted.
							isPWB = ((Integer) dmFSB_PRR.getField("Price table")).toString().equals(pwbPriceTable) && productCode.equals(String.valueOf(artNr));
						}

						// Articles found in the PWB price table are not converted
						if (!isPWB) {
							// The e36 file is keyed by the article number as a Double, so the code
							// is converted back to a number for the key.
							dmAdditionalArticle.setKeyField("Article number", Double.valueOf(productCode), 0);
							if (dmAdditionalArticle.readRecord() == 0) {
								String packArticleCode = (String) dmAdditionalArticle.getField("Pack article");
								if (packArticleCode != null) {
									packArticleCode.trim();
								} else {
									packArticleCode = "N";
								}

								product.setPack(packArticleCode.equals("J"));
								supplierNumber = ((Double) dmAdditionalArticle.getField("Supplier")).intValue();
								// The supplier is looked up only when the number differs from the
								// previous record's. Otherwise the product keeps the supplier
								// reference set for that earlier record.
								if (supplierNumber != supplierNumberPrevious) {
									try {
										id = helperMgr.getIDByCode(trans, "SUPPLIER", "SUPPLIERNUMBER", "SUPPLIER_ID", new Integer(supplierNumber));
										supplier.setID(id);
										product.setSupplier(supplier);
									} catch (ExhaustedResultSetException e) {
										// A supplier number without a row falls back to supplier
										// 0. Other errors are logged for this article.
										product.setSupplier(dummySupplier);
									} catch (Exception e) {
										log.addMessage(e, (new StringBuffer("Failed to find in table Supplier SUPPLIERNUMBER/ article code ")).append(supplierNumber).append("/ ").append(productCode).toString());
										bOk = false;
									}
								}

								supplierNumberPrevious = supplierNumber;
							} else {
								log.addMessage((new StringBuffer("Cannot find linked record in e36.xtr for product ")).append(productCode).toString());
								product.setSupplier(dummySupplier);
								// Resetting the cached number forces a fresh supplier lookup for
								// the next article that does have an e36 record.
								supplierNumberPrevious = -1;
								product.setPack(false);
							}

							// The b22 and foreign files use the article code padded to six
							// characters as their key.
							primaryKey = ABSUtil.LeftPad(productCode, 6);
							dmAddArticlePWRFile.setKeyField("Primary key", primaryKey, 0);
							if (dmAddArticlePWRFile.readRecord() == 0) {
								float volumeUnits = ((Integer) dmAddArticlePWRFile.getField("Full hang")).floatValue();
								// A zero full-hang value would give no volume, so it is replaced
								// by 1.
								if (volumeUnits == 0.0F) {
									volumeUnits = 1.0F;
								}

								product.setVolumeUnits(volumeUnits);
								washingProcessCode = ((Integer) dmAddArticlePWRFile.getField("Washing proces")).toString();
								if (!washingProcessCode.equals(washingProcessCodePrevious)) {
									try {
										// Washing process codes are stored with two digits, so 7
										// is looked up as "07".
										id = helperMgr.getIDByCode(trans, "WASHINGPROCESS", "CODE", "WASHINGPROCESS_ID", ABSUtil.LeftPad(washingProcessCode, 2, '0'));
										washingProcess.setID(id);
										product.setWashingProcess(washingProcess);
									} catch (ExhaustedResultSetException e) {
										product.setWashingProcess(dummyWashingProcess);
									} catch (Exception e) {
										log.addMessage(e, (new StringBuffer("Failed to find in table WashingProcess for CODE/ article code ")).append(washingProcessCode).append("/ ").append(productCode).toString());
										bOk = false;
									}
								}

								washingProcessCodePrevious = washingProcessCode;
								fabricCode = (String) dmAddArticlePWRFile.getField("Fabric");
								// A missing fabric field gives the "-" fabric. The cached code
								// then becomes null, so the next record with a fabric code does a
								// new lookup.
								if (fabricCode == null) {
									product.setFabric(dummyFabric);
								} else {
									fabricCode = fabricCode.trim();
									if (!fabricCode.equals(fabricCodePrevious)) {
										try {
											id = helperMgr.getIDByCode(trans, "FABRIC", "CODE", "FABRIC_ID", fabricCode);
											fabric.setID(id);
											product.setFabric(fabric);
										} catch (ExhaustedResultSetException e) {
											product.setFabric(dummyFabric);
										} catch (Exception e) {
											log.addMessage(e, (new StringBuffer("Failed to find in table Fabric for CODE/ article code ")).append(fabricCode).append("/ ").append(productCode).toString());
											bOk = false;
										}
									}
								}

								fabricCodePrevious = fabricCode;
							} else {
								// Without a b22 record the article gets volume 1, the "-" washing
								// process and the "-" fabric. Both caches are reset so the next
								// article looks them up again.
								log.addMessage((new StringBuffer("Cannot find linked record in b22.btr for product ")).append(productCode).toString());
								product.setVolumeUnits(1.0F);
								product.setWashingProcess(dummyWashingProcess);
								washingProcessCodePrevious = "-1";
								product.setFabric(dummyFabric);
								fabricCodePrevious = "-1";
							}

							articleClassNumber = ((Integer) dm.getField("Article class number")).intValue();
							// Group, tax and weighing category are refreshed only when the class
							// number changes; consecutive articles of the same class reuse them.
							if (articleClassNumber != articleClassNumberPrevious) {
								try {
									// The class number is padded to two digits: class 3 is looked
									// up as group "03", and an unknown class falls back to group
									// 99.
									id = helperMgr.getIDByCode(trans, "PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", ABSUtil.LeftPad(String.valueOf(articleClassNumber), 2, '0'));
									productGroup.setID(id);
									product.setProductGroup(productGroup);
								} catch (ExhaustedResultSetException e) {
									product.setProductGroup(dummyProductGroup);
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to find in table ProductGroup for CODE/ article code ")).append(articleClassNumber).append("/ ").append(productCode).toString());
									bOk = false;
								}

								try {
									// Reloads the group that was just assigned, or the fallback,
									// to copy its tax groups onto the product. A failure here only
									// loses the taxes and does not block the article.
									productGroup = (ProductGroup) productMgr.getProductGroup(product.getProductGroup().getID());
									product.setTaxGroups(productGroup.getTaxGroups());
									product.setTaxGroup(productGroup.getTaxGroup());
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to find additional information in table ProductGroup for CODE/ article code ")).append(articleClassNumber).append("/ ").append(productCode).append("; Product taxes not imported! ").toString());
								}

								try {
									// The weighing category uses the same two-digit code as the
									// product group, with category 99 as the fallback.
									id = helperMgr.getIDByCode(trans, "WEIGHINGCATEGORY", "CODE", "WEIGHINGCATEGORY_ID", ABSUtil.LeftPad(String.valueOf(articleClassNumber), 2, '0'));
									weighingCategory.setID(id);
									product.setWeighingCategory(weighingCategory);
								} catch (ExhaustedResultSetException e) {
									product.setWeighingCategory(dummyWeighingCategory);
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to find in table WeighingCategory for CODE/ article code ")).append(articleClassNumber).append("/ ").append(productCode).toString());
									bOk = false;
								}
							}

							articleClassNumberPrevious = articleClassNumber;
							// The merchandise type starts at 1 for every article and becomes 3
							// only when the k61 record of its class has "J" in Sales_only.
							product.setTypeOfMerchandise(1);
							dmK61.setKeyField("Article Group", new Integer(articleClassNumber), 0);
							status = dmK61.readRecord();
							if (status == 0) {
								String salesOnlyCode = (String) dmK61.getField("Sales_only");
								if (salesOnlyCode != null) {
									salesOnlyCode.trim();
								}

								if (salesOnlyCode != null && salesOnlyCode.equals("J")) {
									product.setTypeOfMerchandise(3);
								}
							}

							// Both lists are rebuilt for each record and hold the same description
							// objects. The primary description is added first and the foreign one
							// follows when it exists.
							descriptionObjects.clear();
							longDescriptionObjects.clear();
							description = (String) dm.getField("Description");
							if (description != null) {
								description.trim();
							}

							descrObj1.setLanguage(lang1);
							descrObj1.setDbFlag('I');
							descrObj1.setDescription(description);
							descriptionObjects.add(descrObj1);
							longDescriptionObjects.add(descrObj1);
							if (lang2 != null) {
								primaryKey = ABSUtil.LeftPad(productCode, 6);
								dmForeignDescFile.setKeyField("Primary_key", primaryKey, 0);
								// A missing foreign record or an empty foreign description is
								// logged and leaves only the primary-language description.
								if (dmForeignDescFile.readRecord() == 0) {
									descriptionForeignLanguage = (String) dmForeignDescFile.getField("Description");
									if (descriptionForeignLanguage != null) {
										descriptionForeignLanguage.trim();
									} else {
										descriptionForeignLanguage = null;
										log.addMessage((new StringBuffer(String.valueOf(String.valueOf(dm.getField("Primary_key"))))).append(" foreign language description not filled !").toString());
									}
								} else {
									descriptionForeignLanguage = null;
									log.addMessage((new StringBuffer(String.valueOf(String.valueOf(dm.getField("Primary_key"))))).append(" record containing foreign description language not found !").toString());
								}
							}

							if (lang2 != null && descriptionForeignLanguage != null) {
								descrObj2.setLanguage(lang2);
								descrObj2.setDbFlag('I');
								descrObj2.setDescription(descriptionForeignLanguage);
								descriptionObjects.add(descrObj2);
								longDescriptionObjects.add(descrObj2);
							}

							// The single size takes packing amount and weight from the product, so
							// it has to be filled after those fields are set for this record.
							productSize.setID(dummySizeDefinition.getID());
							productSize.setSequenceNumber((short) sequenceNo);
							productSize.setSpecialSize(false);
							productSize.setDbFlag('I');
							productSize.setPackingAmount(product.getPackingAmount());
							productSize.setTheoreticalWeight(product.getTheoreticalWeight());
							productSizes.clear();
							productSizes.add(productSize);
							product.setAllDescriptions(descriptionObjects);
							product.setAllLongDescriptions(longDescriptionObjects);
							product.setAllProductSizes(productSizes);
							// Parent id 0 is the value kept for a newly inserted article. An
							// existing article is made its own parent in the lookup branch below.
							parentProduct.setID(0L);
							product.setParentProduct(parentProduct);

							try {
								// Only non-model, non-set products are matched, so a garment with
								// the same legacy code is never updated as an article. A hit leads
								// to an update with the descriptions flagged 'U'. No row
								// (ExhaustedResultSetException) leads to an insert with the flags
								// set back to 'I', because the objects are reused from the
								// previous record.
								id = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", productCode, "MODEL", "N", "GARMENTSET", "N");
								product.setID(id);
								parentProduct.setID(id);
								product.setParentProduct(parentProduct);
								descrObj1.setDbFlag('U');
								if (lang2 != null && descriptionForeignLanguage != null) {
									descrObj2.setDbFlag('U');
								}

								try {
									eMgr.updateProduct(trans, product);
									// Committing per article keeps earlier articles stored when a
									// later one fails; only a successful update or insert counts
									// as converted.
									trans.commit();
									++itemsConverted;
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to update in table Product (article) CODE ")).append(productCode).toString());
								}
							} catch (ExhaustedResultSetException e) {
								try {
									descrObj1.setDbFlag('I');
									if (lang2 != null && descriptionForeignLanguage != null) {
										descrObj2.setDbFlag('I');
									}

									eMgr.addProduct(trans, product);
									trans.commit();
									++itemsConverted;
								} catch (Exception e1) {
									log.addMessage(e1, (new StringBuffer("Failed to insert in table Product (article) CODE ")).append(productCode).toString());
								}
							} catch (Exception e) {
								log.addMessage(e, (new StringBuffer("Failed to find in table Product (article) CODE ")).append(productCode).toString());
							}
						} else {
							// PWB articles skip all processing. This branch advances and moves the
							// progress bar itself, then continues, so the shared read at the end
							// of the loop body is not run twice.
							status = dm.readNextRecord();

							try {
								progressBar.increment();
								continue;
							} catch (RemoteException e) {
								log.addMessage("Conversion stopped by the user.");
								dm.closeFile();
								dmAdditionalArticle.closeFile();
								dmAddArticlePWRFile.closeFile();
								dmK61.closeFile();
								if (lang2 != null) {
									dmForeignDescFile.closeFile();
								}

								log.end(itemsConverted, itemsTotal);
								break;
							}
						}
					} catch (NullPointerException e) {
						String strr = (new StringBuffer("NullPointer exception.Line with primary key ")).append(dm.getField("Primary_key")).append(" not imported !").toString();
						ExceptionHandlerServer.handleWithLogOnly(e, strr);
						log.addMessage(strr);
					}

					// Advances to the next article; its status is tested at the top of the loop.
					status = dm.readNextRecord();

					try {
						progressBar.increment();
					} catch (RemoteException e) {
						log.addMessage("Conversion stopped by the user.");
						dm.closeFile();
						dmAdditionalArticle.closeFile();
						dmAddArticlePWRFile.closeFile();
						dmK61.closeFile();
						if (lang2 != null) {
							dmForeignDescFile.closeFile();
						}

						log.end(itemsConverted, itemsTotal);
						break;
					}
				}
			}
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Reads each record of the garment file a03, fills one reused model Product with
	 * parent-article data from wis_art, volume, weight and finishing method from i20, sizes and
	 * supplier products from a46, and foreign descriptions. It then updates or inserts it, marks
	 * the parent article as a garment parent and commits. After the last record, every product
	 * without a finishing method gets the "-" method.
	 */
	private static void convertProductGarments(IProgressBarListener progressBar, IHelperMgr helperMgr, IProductMgr productMgr, EnhancedConversionMgr eMgr, String btrieveDictionartLoc, Language lang1, Language lang2, SizeType stdSizeType, SizeDefinition dummySizeDefinition, SizeDefinition starSizeDefinition, Color dummyColor, Fabric dummyFabric, Supplier dummySupplier, WashingProcess dummyWashingProcess, RegistrationUnit dummyRegistrationUnit, String garmentCodePrefix, ProductModificationGroup allModificationGroup, FinishingCode dummyFinishingCode) {
		ConversionMgr.getConversionSettings().getProductCodeLength();
		Transaction trans = null;
		IPDProduct pdProduct = null;

		try {
			log.start("Product - Garments");
			itemsConverted = 0;
			itemsTotal = 0;

			try {
				trans = TransactionManager.getInstance().getTransaction(productMgr.getSession().getSysUserProfile().getObjectID());
				// The persistence delegate loads the full parent product, whose product group the
				// garment then takes over.
				pdProduct = (IPDProduct) PDProvider.getInstance().getPersistenceDelegate(IPDProduct.class, productMgr.getSession());
			} catch (Exception e) {
				log.addMessage(e, "Transaction could not be retrieved.");
				ConversionMgr.exitOnError = true;
				return;
			}

			BtrieveDataManager dm = null;

			try {
				dm = new BtrieveDataManager(btrieveDictionartLoc, "Garment code", "a03_klko.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Product table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			BtrieveDataManager dmProduct = null;

			try {
				dmProduct = new BtrieveDataManager(btrieveDictionartLoc, "Article", "wis_art.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Product table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			int status = dmProduct.openFile();
			boolean stopConversion = false;
			if (status != 0) {
				log.addMessageUnableToOpen("WIS_ART", status);
				stopConversion = true;
			}

			dmProduct.setKeyNumber(0);
			BtrieveDataManager dmAddGarment = null;

			try {
				dmAddGarment = new BtrieveDataManager(btrieveDictionartLoc, "Add garment code", "i20_klko.xtr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Product table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			status = dmAddGarment.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("I20_KLKO", status);
				stopConversion = true;
			}

			dmAddGarment.setKeyNumber(0);
			// i20 and the foreign file are keyed by the six-character garment code.
			dmAddGarment.setKeySize(6);
			BtrieveDataManager dmForeignGarment = null;
			if (lang2 != null) {
				try {
					dmForeignGarment = new BtrieveDataManager(btrieveDictionartLoc, "Foreign garment code", "taal2\\i20_klko.xtr");
				} catch (Exception e) {
					log.addMessage(e, "Conversion failed for Product table.");
					log.end();
					ConversionMgr.exitOnError = true;
					return;
				}

				status = dmForeignGarment.openFile();
				if (status != 0) {
					log.addMessageUnableToOpen("TAAL2\\I20_KLKO", status);
					stopConversion = true;
				}

				dmForeignGarment.setKeyNumber(0);
				dmForeignGarment.setKeySize(6);
			}

			BtrieveDataManager dmSize = null;

			try {
				dmSize = new BtrieveDataManager(btrieveDictionartLoc, "Size of garmentcode", "a46_makk.btr");
			} catch (Exception e) {
				log.addMessage(e, "Conversion failed for Product table.");
				log.end();
				ConversionMgr.exitOnError = true;
				return;
			}

			status = dmSize.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("A46_MAKK", status);
				stopConversion = true;
			}

			dmSize.setKeyNumber(0);
			// a46 keys are nine characters: the six-character garment code followed by a
			// three-character size part.
			dmSize.setKeySize(9);
			boolean bOk = true;
			Product product = new Product();
			Product parentProduct = new Product();
			DescriptionObject descrObj1 = new DescriptionObject();
			DescriptionObject descrObj2 = new DescriptionObject();
			ProductSize productSize = new ProductSize();
			ArrayList productSizes = new ArrayList();
			// These values are the same for every garment and equal the ones later written onto
			// each garment's parent article.
			product.setExchangeMethod(1);
			product.setSoilCountMethod(0);
			product.setRecordPassiveStock(false);
			product.setPermitInvoiceAdjust(false);
			product.setTypeOfMerchandise(2);
			product.setMinimumTurnAround(0.0D);
			product.setAutoReplacement(0.0D);
			product.setShortDescription("");
			product.setUniquePoolItem(false);
			// One shared list holding the "ALL" group, set once and stored with every garment.
			ArrayList allModificationGroups = new ArrayList(1);
			allModificationGroups.add(allModificationGroup);
			product.setAllModificationGroups(allModificationGroups);
			productSize.setID(dummySizeDefinition.getID());
			productSize.setSpecialSize(false);
			productSize.setDbFlag('I');
			productSizes.add(productSize);
			ArrayList descriptionObjects = new ArrayList();
			ArrayList longDescriptionObjects = new ArrayList();
			String productCode = "";
			String legacyProductCode = "";
			// Restarted at 1 for each garment; the "*" size takes 1 and the a46 sizes follow in
			// read order.
			short sequenceNo = 1;
			long id = 0L;
			String hlp = "";
			String description = "";
			String descriptionForeignLanguage = "";
			Double articleNr = Double.valueOf("0");
			String parentProductDescription = "";
			String foreignDescription = "";
			String garmentCode = "";
			SizeDefinition sizeDefinition = new SizeDefinition();
			String sizeGarmentCode = "";
			String sizeCode = "";
			String externalOrderNumber = "";
			int supplierNumber = 0;
			int supplierNumberPrevious = -1;
			Supplier supplier = new Supplier();
			String washingProcessCode = "";
			String washingProcessCodePrevious = "-1";
			WashingProcess washingProcess = new WashingProcess();
			String fabricCode = "";
			String fabricCodePrevious = "-1";
			Fabric fabric = new Fabric();
			String colorCode = "";
			String colorCodePrevious = "-1";
			Color currentColor = new Color();
			String parentProductCode = "";
			ArrayList productFinishingMethods = new ArrayList();
			ProductFinishingMethod productFinishingMethod = new ProductFinishingMethod();
			String finishingMethodCode = "";
			Iterator it = null;
			// Holds the id of an existing model product found by legacy code when no code prefix
			// is configured.
			long garmentID = 0L;
			dm.setKeyNumber(0);
			status = dm.openFile();
			if (status != 0) {
				log.addMessageUnableToOpen("A03_KLKO", status);
				stopConversion = true;
			}

			try {
				progressBar.setMaxValue(dm.getNoRecords());
				progressBar.setValue(0);
			} catch (RemoteException e) {
				stopConversion = true;
			}

			if (stopConversion) {
				log.addMessage("Conversion stopped.");
				dm.closeFile();
				dmProduct.closeFile();
				dmAddGarment.closeFile();
				if (lang2 != null) {
					dmForeignGarment.closeFile();
				}

				dmSize.closeFile();
				log.end(itemsConverted, itemsTotal);
				ConversionMgr.exitOnError = true;
			} else {
				// Read once for the whole phase; it decides below how finishing method codes are
				// padded.
				ConversionSettings conv = ConversionMgr.getConversionSettings();
				status = dm.readFirstRecord();

				while (true) {
					// This block is the only path after the last record that runs the
					// finishing-method insert; a user stop returns without it.
					if (status != 0) {
						try {
							// When all records have been read, every product that has no
							// finishing method is given the "-" method.
							createMinusFinishingMethod(trans, product.getSystemUserID());
						} catch (Exception e) {
							log.addMessage(e, (new StringBuffer("Failed to update parent product for product (garment) CODE ")).append(productCode).toString());
						}

						dm.closeFile();
						dmProduct.closeFile();
						dmAddGarment.closeFile();
						if (lang2 != null) {
							dmForeignGarment.closeFile();
						}

						dmSize.closeFile();
						log.end(itemsConverted, itemsTotal);
						break;
					}

					try {
						++itemsTotal;
						bOk = true;
						// The legacy code is kept exactly as read. The new code gets the
						// configured prefix when there is one: prefix "G" and garment "A12" give
						// code "GA12".
						productCode = (String) dm.getField("Garment code");
						legacyProductCode = productCode;
						if (productCode != null) {
							productCode.trim();
						}

						articleNr = (Double) dm.getField("Article number");
						if (garmentCodePrefix != null) {
							product.setCode(garmentCodePrefix.concat(productCode));
							product.setLegacyProductCode(legacyProductCode);
						} else {
							product.setCode(productCode);
							product.setLegacyProductCode(legacyProductCode);
						}

						product.setModel(true);
						product.setGarmentSet(false);
						product.setSpecialSize(false);
						product.setPack(false);
						// Garments carry no weighing category, unlike articles.
						product.setWeighingCategory((WeighingCategory) null);
						product.setSizeType(stdSizeType);
						product.setRegistrationUnit(dummyRegistrationUnit);
						product.setFinishingCode(dummyFinishingCode);
						// The supplier, color, fabric and washing process are looked up only when
						// their code changes from the previous garment. Unlike the article phase,
						// each hit creates a new object, so earlier products keep their
						// references.
						supplierNumber = ((Double) dm.getField("Supplier number")).intValue();
						if (supplierNumber != supplierNumberPrevious) {
							try {
								id = helperMgr.getIDByCode(trans, "SUPPLIER", "SUPPLIERNUMBER", "SUPPLIER_ID", new Integer(supplierNumber));
								product.setSupplier(new Supplier(id));
							} catch (ExhaustedResultSetException e) {
								product.setSupplier(dummySupplier);
							} catch (Exception e) {
								log.addMessage(e, (new StringBuffer("Failed to find in table Supplier SUPPLIERNUMBER/ garment code ")).append(supplierNumber).append("/ ").append(productCode).toString());
								bOk = false;
							}
						}

						supplierNumberPrevious = supplierNumber;
						colorCode = (String) dm.getField("Color code");
						if (colorCode == null) {
							product.setColor(dummyColor);
						} else {
							colorCode = colorCode.trim();
							if (!colorCode.equals(colorCodePrevious)) {
								try {
									id = helperMgr.getIDByCode(trans, "COLOR", "CODE", "COLOR_ID", colorCode);
									product.setColor(new Color(id));
								} catch (ExhaustedResultSetException e) {
									product.setColor(dummyColor);
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to find in table Color CODE/ garment code ")).append(colorCode).append("/ ").append(productCode).toString());
									bOk = false;
								}
							}
						}

						colorCodePrevious = colorCode;
						fabricCode = (String) dm.getField("Quality code");
						if (fabricCode == null) {
							product.setFabric(dummyFabric);
						} else {
							fabricCode = fabricCode.trim();
							if (!fabricCode.equals(fabricCodePrevious)) {
								try {
									id = helperMgr.getIDByCode(trans, "FABRIC", "CODE", "FABRIC_ID", fabricCode);
									product.setFabric(new Fabric(id));
								} catch (ExhaustedResultSetException e) {
									product.setFabric(dummyFabric);
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to find in table Fabric CODE/ garment code ")).append(fabricCode).append("/ ").append(productCode).toString());
									bOk = false;
								}
							}
						}

						fabricCodePrevious = fabricCode;
						washingProcessCode = ((Integer) dm.getField("Wash process number")).toString();
						// Wash process 0 means none and gives the "-" process. Other numbers are
						// padded to two digits, so 5 is looked up as "05".
						if (washingProcessCode.equals("0")) {
							product.setWashingProcess(dummyWashingProcess);
						} else {
							washingProcessCode.trim();
							if (!washingProcessCode.equals(washingProcessCodePrevious)) {
								try {
									id = helperMgr.getIDByCode(trans, "WASHINGPROCESS", "CODE", "WASHINGPROCESS_ID", ABSUtil.LeftPad(washingProcessCode, 2, '0'));
									product.setWashingProcess(new WashingProcess(id));
								} catch (ExhaustedResultSetException e) {
									product.setWashingProcess(dummyWashingProcess);
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to find in table WashingProcess CODE/ garment code ")).append(washingProcessCode).append("/ ").append(productCode).toString());
									bOk = false;
								}
							}
						}

						washingProcessCodePrevious = washingProcessCode;
						parentProductDescription = "";
						// The parent article is found by its number right-aligned in six
						// characters: 123 becomes "   123".
						hlp = ABSUtil.LeftPad(String.valueOf(articleNr.longValue()), 6, ' ');
						dmProduct.setKeyNumber(0);
						dmProduct.setKeyField("Primary_key", hlp, 0);
						int statusP = dmProduct.readRecord();
						if (statusP == 0) {
							product.setPackingSequence(((Double) dmProduct.getField("Packing order")).intValue());
							product.setPackingAmount(((Integer) dmProduct.getField("Packing unit")).shortValue());
							// Packing data and the occupancy flag are taken from the parent
							// article's wis_art record, not from the garment file.
							product.setOccupancyRelated(((String) dmProduct.getField("Occupancy related")).trim().equals("J"));
							parentProductDescription = (String) dmProduct.getField("Description");
							if (parentProductDescription != null) {
								parentProductDescription.trim();
							}

							parentProductCode = (new Long(((Double) dmProduct.getField("Article number")).longValue())).toString();

							try {
								// The parent is searched only among non-model, non-set products,
								// which are the ones the article phase writes. loadInfo fills
								// parentProduct so that its product group can be copied onto the
								// garment.
								id = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", parentProductCode, "MODEL", "N", "GARMENTSET", "N");
								parentProduct.setID(id);
								pdProduct.loadInfo(trans, parentProduct);
								product.setParentProduct(parentProduct);
								product.setProductGroup(parentProduct.getProductGroup());
							} catch (Exception e) {
								log.addMessage(e, (new StringBuffer("Failed to find in table Product parent product/ garment code ")).append(parentProductCode).append("/ ").append(productCode).toString());
								// A missing parent, or a missing wis_art record below, clears bOk,
								// so this garment is not saved.
								bOk = false;
							}
						} else {
							log.addMessage((new StringBuffer("Cannot find linked record in wis_art.btr for garment code ")).append(productCode).toString());
							bOk = false;
						}

						try {
							// Copies the tax groups of whatever product group the garment now has,
							// normally the parent's. A failure only loses the taxes.
							ProductGroup productGroup = (ProductGroup) productMgr.getProductGroup(product.getProductGroup().getID());
							product.setTaxGroups(productGroup.getTaxGroups());
							product.setTaxGroup(productGroup.getTaxGroup());
						} catch (Exception e) {
							log.addMessage(e, (new StringBuffer("Failed to find additional information in table ProductGroup for code/ garment code ")).append(product.getProductGroup().getCode()).append("/ ").append(productCode).append("; Product taxes not imported! ").toString());
						}

						productFinishingMethods.clear();
						description = "";
						dmAddGarment.setKeyField("Garment code", productCode, 0);
						// The I20 record is located with getLessOrEqual, so the record read may
						// belong to the nearest lower garment code; it is only used when its
						// garment code matches.
						status = dmAddGarment.getLessOrEqual();
						status = dmAddGarment.readRecord();
						// Without the garment-code check, a lower neighbour's i20 data could be
						// applied to a garment that has no i20 record of its own.
						if (status == 0 && isSameGarment(dmAddGarment, productCode)) {
							float volumeUnits = ((Integer) dmAddGarment.getField("Vol code fold")).floatValue();
							// A zero fold volume is replaced by 1, as with articles.
							if (volumeUnits == 0.0F) {
								volumeUnits = 1.0F;
							}

							product.setVolumeUnits(volumeUnits);
							product.setTheoreticalWeight((Double) dmAddGarment.getField("Weight"));
							String activeProduct = (String) dmAddGarment.getField("Active");
							if (activeProduct == null) {
								// A missing Active field counts as "Y", so the garment is active.
								activeProduct = "Y";
							}

							product.setActive(activeProduct.equals("Y"));
							description = (String) dmAddGarment.getField("Description");
							if (description != null) {
								description.trim();
							}

							finishingMethodCode = String.valueOf((Integer) dmAddGarment.getField("Finishing method"));
							// Finishing method 0 means none, so the list stays empty.
							if (!finishingMethodCode.equals("0")) {
								try {
									// With standard finishing methods configured, codes are padded
									// to three digits: 7 is looked up as "007". Otherwise the
									// number is used as is.
									if (conv.isStdFinishingMethod()) {
										id = helperMgr.getIDByCode(trans, "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", ABSUtil.LeftPad(finishingMethodCode, 3, '0'));
									} else {
										id = helperMgr.getIDByCode(trans, "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", finishingMethodCode);
									}
								} catch (Exception e) {
									log.addMessage(e, (new StringBuffer("Failed to find in table FinishingMethod CODE/ garment code ")).append(finishingMethodCode).append("/ ").append(productCode).toString());
									bOk = false;
								}

								// Reached even after a failed lookup, with id keeping its previous
								// value. bOk is false in that case, so the garment is not saved
								// with it.
								productFinishingMethod.setID(id);
								productFinishingMethod.setDbFlag('I');
								productFinishingMethods.add(productFinishingMethod);
							}
						} else {
							// Without a matching i20 record the garment gets volume 1, weight 0
							// and is active. It takes the parent's description, or "-" when the
							// parent had none.
							product.setVolumeUnits(1.0F);
							product.setTheoreticalWeight(0.0D);
							product.setActive(true);
							if (parentProductDescription.equals("")) {
								description = "-";
							} else {
								description = parentProductDescription;
							}
						}

						product.setAllProductFinishingMethods(productFinishingMethods);
						productSizes.clear();
						garmentCode = productCode;
						sequenceNo = 1;
						// Every garment starts with the "*" size at sequence 1. The post-increment
						// leaves 2 for the first a46 size.
						ProductSize productSizeGarmentStar = new ProductSize(starSizeDefinition.getID());
						productSizeGarmentStar.setSequenceNumber((short) sequenceNo++);
						productSizeGarmentStar.setSpecialSize(false);
						productSizeGarmentStar.setDbFlag('I');
						productSizeGarmentStar.setPackingAmount(product.getPackingAmount());
						productSizeGarmentStar.setTheoreticalWeight(product.getTheoreticalWeight());
						productSizes.add(productSizeGarmentStar);

						// Right-padding with spaces plus three spaces gives the lowest
						// nine-character key for the garment: "A12" becomes "A12" followed by six
						// spaces.
						while (garmentCode.length() < 6) {
							garmentCode = garmentCode + " ";
						}

						hlp = garmentCode + "   ";
						dmSize.setKeyField("Primary key", hlp, 0);
						dmSize.startFile();
						// Incremented before the garment check, so the record that ends the loop
						// is counted too; count stays 0 only when the first read after the start
						// position fails.
						int count = 0;

						while (dmSize.readNextRecord() == 0) {
							try {
								ProductSize productSizeGarment = null;
								++count;
								sizeGarmentCode = (String) dmSize.getField("Garment code");
								if (sizeGarmentCode != null) {
									sizeGarmentCode.trim();
								}

								// Only size records of this garment are used. The first record of
								// another garment ends the loop through the break below.
								if (sizeGarmentCode.equals(productCode)) {
									sizeCode = (String) dmSize.getField("Size code");
									if (sizeCode != null) {
										sizeCode.trim();
									}

									if (sizeCode != null) {
										externalOrderNumber = (String) dmSize.getField("External order no");
										// Minimum order and box quantity are cast to long,
										// dropping any fraction: 2.7 becomes 2.
										long minOrderQty = (long) HelperTools.getDoubleValue((Double) dmSize.getField("Min ordered"));
										long boxQty = (long) HelperTools.getDoubleValue((Double) dmSize.getField("Packing unit"));
										double purchasePrice = HelperTools.getDoubleValue((Double) dmSize.getField("Purchase price"));

										try {
											// A size code without a definition is logged, its size
											// is left out and bOk is cleared, so the garment is
											// not saved.
											id = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode);
											productSizeGarment = new ProductSize(id);
										} catch (Exception e) {
											log.addMessage(e, (new StringBuffer("Failed to find in table SizeDefinition CODE/ garment code ")).append(sizeCode).append("/ ").append(productCode).toString());
											bOk = false;
										}

										if (productSizeGarment != null) {
											// Sequence numbers follow the read order: the first
											// a46 size gets 2, the next 3.
											productSizeGarment.setSequenceNumber((short) sequenceNo++);
											productSizeGarment.setSpecialSize(false);
											productSizeGarment.setDbFlag('I');
											productSizeGarment.setPackingAmount(product.getPackingAmount());
											productSizeGarment.setTheoreticalWeight(product.getTheoreticalWeight());
											// A size with an external order number gets its own
											// supplier product. It links the garment's supplier,
											// that number and size code, one delivery day, the a46
											// quantities and one purchase price starting on the
											// current date.
											if (externalOrderNumber != null) {
												externalOrderNumber.trim();
												SupplierProduct supplierProduct = new SupplierProduct();
												supplierProduct.setSupplier(product.getSupplier());
												supplierProduct.setSupplierProductCode(externalOrderNumber);
												supplierProduct.setSupplierSizeCode(sizeCode);
												supplierProduct.setDeliveryDays(1L);
												supplierProduct.setMinOrderQty(minOrderQty);
												supplierProduct.setBoxQuantity(boxQty);
												supplierProduct.setUnique(false);
												supplierProduct.setActive(true);
												ProductSizePerSupProduct productSizePerSupProduct = new ProductSizePerSupProduct();
												productSizePerSupProduct.setDbFlag('I');
												// The link between this size and its supplier
												// product is built before the supplier product has
												// an id, hence the -1.
												productSizePerSupProduct.setSupplierProductID(-1L);
												productSizePerSupProduct.setProduct(product);
												productSizePerSupProduct.setSizeDefinition(productSizeGarment);
												supplierProduct.addProductSize(productSizePerSupProduct);
												SupplierProductPrice supplierProductPrice = new SupplierProductPrice();
												supplierProductPrice.setSupplierProduct(supplierProduct);
												supplierProductPrice.setPrice(purchasePrice);
												supplierProductPrice.setStartDate(new Date(System.currentTimeMillis()));
												supplierProductPrice.setDbFlag('I');
												ArrayList allPurchasePrices = new ArrayList();
												allPurchasePrices.add(supplierProductPrice);
												supplierProduct.setAllPurchasePrices(allPurchasePrices);
												ArrayList allSupplierProducts = new ArrayList();
												allSupplierProducts.add(supplierProduct);
												productSizeGarment.setAllSuppliers(allSupplierProducts);
											}

											productSizes.add(productSizeGarment);
										}
									}
								} else {
									// The size records of a garment are read in key order; stop at the next garment
									break;
								}
							} catch (NullPointerException e) {
								String str = (new StringBuffer("NullPointer exception.Line with primary key ")).append(dmSize.getField("Primary key")).append(" not imported !").toString();
								ExceptionHandlerServer.handleWithLogOnly(e, str);
								log.addMessage(str);
							}
						}

						// Set even when no a46 record matched, so the product then has only the
						// "*" size.
						product.setAllProductSizes(productSizes);
						if (count == 0) {
							log.addMessage((new StringBuffer("Failed to find sizes in A46 for code/primary key ")).append(productCode).append("    \'").append(hlp).append("\'").toString());
						}

						if (lang2 != null) {
							dmForeignGarment.setKeyField("Garment code", productCode, 0);
							// As with i20, the record found by getLessOrEqual is used only when
							// its garment code matches. Otherwise the foreign description is set
							// to null and the garment gets only the primary description.
							status = dmForeignGarment.getLessOrEqual();
							status = dmForeignGarment.readRecord();
							if (status == 0 && isSameGarment(dmForeignGarment, productCode)) {
								foreignDescription = (String) dmForeignGarment.getField("Forgein descr");
								if (foreignDescription == null) {
									log.addMessage((new StringBuffer(String.valueOf(productCode))).append(" foreign language description not filled !").toString());
								}
							} else {
								foreignDescription = null;
								log.addMessage((new StringBuffer(String.valueOf(productCode))).append(" record containing foreign description language not found !").toString());
							}
						}

						descrObj1.setLanguage(lang1);
						// A null i20 description falls back to the parent's description in the
						// primary language; the parent was loaded by loadInfo above.
						if (description == null) {
							DescriptionObject parentProductDescObj = parentProduct.getDescription(lang1);
							descrObj1.setDescription(parentProductDescObj.getDescription());
						} else {
							descrObj1.setDescription(description);
						}

						descrObj1.setDbFlag('I');
						descriptionObjects.clear();
						descriptionObjects.add(descrObj1);
						if (lang2 != null && foreignDescription != null) {
							descrObj2.setLanguage(lang2);
							descrObj2.setDescription(foreignDescription);
							descrObj2.setDbFlag('I');
							descriptionObjects.add(descrObj2);
						}

						product.setAllDescriptions(descriptionObjects);
						longDescriptionObjects.clear();
						longDescriptionObjects.add(descrObj1);
						if (lang2 != null && foreignDescription != null) {
							longDescriptionObjects.add(descrObj2);
						}

						product.setAllLongDescriptions(longDescriptionObjects);
						// Records with any failed lookup above are neither updated nor inserted,
						// and the parent update below is skipped too.
						if (bOk) {
							try {
								if (garmentCodePrefix != null) {
									// With a prefix, existing garments are found by their prefixed
									// new code among models. This lookup does not pass the
									// transaction, unlike the others.
									id = helperMgr.getIDByCode("PRODUCT", "PRODUCT_ID", "CODE", product.getCode(), "MODEL", "Y", "GARMENTSET", "N");
								} else {
									// Without a prefix, this first lookup matches any non-set
									// product with the legacy code. No match throws
									// ExhaustedResultSetException, which the outer catch turns
									// into an insert.
									id = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", productCode, "GARMENTSET", "N");

									try {
										// The second lookup narrows the match to models. If none
										// is found, the first match was an article with the same
										// legacy code, so the garment is skipped rather than
										// written over the article.
										garmentID = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", productCode, "MODEL", "Y", "GARMENTSET", "N");
										id = garmentID;
									} catch (ExhaustedResultSetException e) {
										log.addMessage(e, (new StringBuffer("There is an article with the same code like garment ")).append(productCode).append(". This garment will not be imported.").toString());
										bOk = false;
									} catch (Exception e) {
										log.addMessage(e, (new StringBuffer("Failed to find in table Product (garment) CODE ")).append(productCode).toString());
										bOk = false;
									}
								}

								if (bOk) {
									product.setID(id);
									product.setParentProduct(parentProduct);
									// Existing garment: the descriptions are flagged for update. A
									// new garment keeps the 'I' flags set while the descriptions
									// were built.
									descrObj1.setDbFlag('U');
									if (lang2 != null && foreignDescription != null) {
										descrObj2.setDbFlag('U');
									}

									try {
										eMgr.updateProduct(trans, product);
										trans.commit();
										++itemsConverted;
									} catch (Exception e) {
										log.addMessage(e, (new StringBuffer("Failed to update in table Product (garment) CODE ")).append(productCode).toString());
									}
								}
							} catch (ExhaustedResultSetException e) {
								try {
									// Reached only when the code lookup found no product at all.
									eMgr.addProduct(trans, product);
									trans.commit();
									++itemsConverted;
								} catch (Exception e1) {
									log.addMessage(e1, (new StringBuffer("Failed to insert in table Product (garment) CODE ")).append(productCode).toString());
								}
							} catch (Exception e) {
								log.addMessage(e, (new StringBuffer("Failed to find in table product (garment) CODE ")).append(productCode).toString());
							}
						}

						// bOk is not changed by the update or insert above, so the parent is
						// updated for every garment that passed the checks. It gets merchandise
						// type 2 and exchange method 1, the same values as garments.
						if (bOk) {
							try {
								updateTypeOfMerchandiseParentGarment(trans, product.getParentProduct().getID(), product.getSystemUserID());
							} catch (Exception e) {
								log.addMessage(e, (new StringBuffer("Failed to update parent product for product (garment) CODE ")).append(productCode).toString());
							}
						}
					} catch (NullPointerException e) {
						String strr = (new StringBuffer("NullPointer exception.Line with primary key ")).append(dm.getField("Primary_key")).append(" not imported !").toString();
						ExceptionHandlerServer.handleWithLogOnly(e, strr);
						log.addMessage(strr);
					}

					status = dm.readNextRecord();

					// A user stop returns directly. The files are closed and the counters
					// reported, but the finishing-method insert at end of file does not run.
					try {
						progressBar.increment();
					} catch (RemoteException e) {
						log.addMessage("Conversion stopped by the user.");
						dm.closeFile();
						dmProduct.closeFile();
						dmAddGarment.closeFile();
						if (lang2 != null) {
							dmForeignGarment.closeFile();
						}

						dmSize.closeFile();
						log.end(itemsConverted, itemsTotal);
						return;
					}
				}
			}
		} finally {
			// Runs on every exit path, including the early returns and the user-stop return above.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Compares the garment code of the current record with the wanted code, both trimmed, so " A12
	 * " matches "A12". A null on either side gives false.
	 */
	private static boolean isSameGarment(BtrieveDataManager dataManager, String garmentCode) {
		Object code = dataManager.getField("Garment code");
		return code != null && garmentCode != null && code.toString().trim().equals(garmentCode.trim());
	}

	/**
	 * Writes the fixed garment-parent values straight with SQL in the given transaction and
	 * commits at once. On failure it rolls back and passes the exception to
	 * ExceptionHandlerServer. The statement is closed in the finally block.
	 */
	private static void updateTypeOfMerchandiseParentGarment(Transaction trans, long productID, long sysUserID) throws ServerArchipelException {
		Connection conn = trans.getConnection();
		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement("update PRODUCT set TYPEOFMERCHANDISE = ?, EXCHANGEMETHOD = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where product_id = ?");
			// Parameter order follows the placeholders: merchandise type 2, exchange method 1, the
			// user, the current time and, last, the product id in the where clause.
			stmt.setInt(1, 2);
			stmt.setInt(2, 1);
			stmt.setLong(3, sysUserID);
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(5, productID);
			stmt.execute();
			trans.commit();
		} catch (Exception e) {
			trans.rollback();
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}

		}

	}

	/**
	 * One statement covers the whole table. Every product with no productfinishingmethod row,
	 * article or garment, gets a row pointing at the finishing method whose code is "-". The
	 * scalar subquery yields NULL for the method id when no such method exists. The insert is
	 * committed on success and rolled back on failure.
	 */
	private static void createMinusFinishingMethod(Transaction trans, long sysUserID) throws ServerArchipelException {
		Connection conn = trans.getConnection();
		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement("insert into productfinishingmethod   (product_id, finishingmethod_id, systemuser_id, timestamp) select p.product_id, (select f.finishingmethod_id from finishingmethod f where f.code = \'-\'), ?, ? \tfrom product p \twhere not exists (select p.product_id from productfinishingmethod pf where pf.product_id = p.product_id)");
			// The same user id and timestamp are written to every inserted row.
			stmt.setLong(1, sysUserID);
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.execute();
			trans.commit();
		} catch (Exception e) {
			trans.rollback();
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}

		}

	}
}
