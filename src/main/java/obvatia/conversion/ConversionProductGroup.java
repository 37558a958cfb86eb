/*
 * Converts article-class records from a Btrieve source file into product groups, weighing
 * categories and one discount special charge per class, all inside a single transaction. The one
 * static method opens the main source, an activity source and, when a second language is
 * configured, a foreign-language source, then walks the main file record by record. For each
 * record it resolves the activity and tax group codes to database IDs, then inserts or updates a
 * special charge, a product group and a weighing category that share the padded class code. A
 * single Activity, ProductGroup, WeighingCategory and set of DescriptionObjects are reused for
 * every record, so their fields and database flags are overwritten on each pass. The transaction
 * is committed in the finally block unless the outer catch has already rolled it back.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Holds no state; all work happens in the static method, which uses local variables only.
 */
public class ConversionProductGroup {

	/**
	 * A RemoteException from the progress bar is treated as a stop request by the user: open files
	 * are closed, a summary is logged and the method returns. Any return inside the outer try
	 * still runs the finally block, so rows written before the return are committed.
	 */
	public static void convertProductGroupFromBtrieve(IProgressBarListener progressBar){
	    Transaction trans = null;
	    // Set only by the outer catch; the finally block commits only while this stays false.
	    boolean rolledBack = false;
		try {
			IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
			IBillingMgr billingMgr = ConversionMgr.getBillingMgr();
			EnhancedConversionMgr conversionMgr = ConversionMgr.getEnhancedConversionMgr();
			String baseLoc = ConversionMgr.getBtrieveDictionaryLoc();
			ConversionMgr.getConversionSettings();
			Language language1 = ConversionMgr.getLanguage1();
            Language language2 = ConversionMgr.getLanguage2();

			BtrieveDataManager dm = null;
			BtrieveDataManager dmAct = null;
			BtrieveDataManager dmForeign = null;

			// These stay null when no second language is configured, and every later use is
			// guarded by a language2 check.
			DescriptionObject scDescriptionForeign = null;
            DescriptionObject prdtDescriptionForeign = null;
            
            // Conversion files can be in different languages
            // Only descriptions in the 2 conversion languages are filled.
            // Will hold product information
            ProductGroup productGroup;
            // Will hold weighing category information
            WeighingCategory weighingCat;
   			// Will hold activity information
            Activity activity;

   			// Reused objects: the special charge descriptions and the product descriptions are
   			// each a single instance whose text and flag are overwritten for each use.
   			DescriptionObject scDescriptionLang1;
            DescriptionObject prdtDescriptionLang1;

			// Used to give taxation on products
			ArrayList defaultTaxGroups = null;
			// Default CountryID is retrieved with the 1st country in database.
			long defaultCountryID = 0;
			// Used to give taxation on products
			ArrayList taxGroups;
			// Start date of inserted Special Charges: January 1, 2002
			Calendar currentDate = Calendar.getInstance();
			// Only year, month and day are overridden, so the current time of day is kept in the
			// milliseconds passed to java.sql.Date.
			currentDate.set(Calendar.YEAR, 2002);
			currentDate.set(Calendar.MONTH, Calendar.JANUARY);
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			Date currentDateAsDate = new Date(currentDate.getTime().getTime());

			// Used for the creation of the special charges
			SpecialCharge specialChargeA;
			// Link special charges to the productGroup that generates them
			ArrayList specialCharges;

			// Appended to failure messages as their closing period.
			String importFailed = ".";

			// An ID of 0 means no existing row was found, which selects insert over update.
			long idPG = 0;
			long idWC = 0;

			// itemsConverted counts product groups written and itemsConvertedW counts weighing
			// categories, while itemsTotal counts every record read, including skipped ones; both
			// end summaries divide by itemsTotal.
			int itemsConverted = 0;
			int itemsConvertedW = 0;
			int itemsTotal = 0;
			// Btrieve status code, where 0 means success. It is also overwritten by the activity
			// and foreign lookups inside the loop, but every path reads the next main record
			// before the loop condition is checked again.
			int status;
			String code = "";

			LogFile jbLog = LogFile.getInstance();
			jbLog.start("ProductGroup, WeighingCategory");

			try {
				// The session user's object ID is the key used to obtain the transaction, so a
				// missing session aborts before any source file is opened.
				long actualSessionID = helperMgr.getSession().getSysUserProfile().getObjectID();
				trans = TransactionManager.getInstance().getTransaction(actualSessionID);
			} catch (Exception noSession) {
				jbLog.addMessage(noSession, "Session could not be retrieved.");
				ConversionMgr.exitOnError = true;
				return;
			}

				// open source file Product group
				try {
					// Any constructor failure aborts before a file is opened; the main file itself
					// is opened last, after the activity and foreign files.
					dm = new BtrieveDataManager(baseLoc, "Article class", "wis_arg.btr");
				} catch (Exception be) {
					jbLog.addMessage(be, "Conversion failed for ProductGroup table.");
					jbLog.end();
					ConversionMgr.exitOnError = true;
					return;
				}
				// open source file Product group 2
				try {
					dmAct = new BtrieveDataManager(baseLoc, "Article Group 2", "k61_aarg.xtr");
				} catch (Exception be) {
					jbLog.addMessage(be, "Conversion failed for ProductGroup table.");
					jbLog.end();
					ConversionMgr.exitOnError = true;
					return;
				}
				// A nonzero status aborts the conversion; no other file has been opened yet at
				// this point.
				status = dmAct.openFile();
				if (status != 0) {
					jbLog.addMessageUnableToOpen("k61_aarg.xtr", status);
					jbLog.addMessage("Conversion was stopped.");
					jbLog.end();
					ConversionMgr.exitOnError = true;
					return;
				}
				// Key 0 with a 2-byte size is the key used by the per-record lookup on the article
				// group.
				dmAct.setKeyNumber(0);
				dmAct.setKeySize(2);
				// If Language2 is defined open the foreign language source file Product group
				if (language2 != null) {
                    try {
						// Same file name as the main source, read from a subdirectory of the
						// dictionary location.
						dmForeign = new BtrieveDataManager(baseLoc, "Foreign Article clas", "taal2\\wis_arg.btr");
					} catch (Exception be) {
						jbLog.addMessage(be, "Conversion failed for ProductGroup table.");
						jbLog.end();
						ConversionMgr.exitOnError = true;
						return;
					}
					status = dmForeign.openFile();
					if (status != 0) {
						jbLog.addMessageUnableToOpen("taal2\\wis_arg.btr", status);
						jbLog.addMessage("Conversion was stopped.");
						jbLog.end();
						dmAct.closeFile();
						ConversionMgr.exitOnError = true;
						return;
					}
					dmForeign.setKeyNumber(0);
					dmForeign.setKeySize(2);
				}
				// Opened last, so a failure here only has to close the files that are already
				// open.
				status = dm.openFile();
				if (status != 0) {
					jbLog.addMessageUnableToOpen("wis_arg.btr", status);
					jbLog.addMessage("Conversion was stopped.");
					jbLog.end();
					dmAct.closeFile();
					if (language2 != null) {
                        dmForeign.closeFile();
					}
					ConversionMgr.exitOnError = true;
					return;
				}
				// End of opening source files.
				PlantDepartment aPlantDepartment = null;
				try {
					// The bar's maximum is the main file's record count, and each record, skipped
					// or not, adds exactly one increment. A failure here returns without setting
					// exitOnError.
					progressBar.setMaxValue(dm.getNoRecords());
				} catch (RemoteException ex) {
					jbLog.addMessage("Conversion was stopped.");
					jbLog.end();
					dm.closeFile();
					dmAct.closeFile();
					if (language2 != null) {
                        dmForeign.closeFile();
					}
					return;
				}
				try {
					// Plant of the process business unit in the conversion settings
					long plantID = 0;
					long orderPlantDepartmentID = 0;
					// The department is looked up by code "-" inside the plant of the process
					// business unit from the conversion settings.
					plantID = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();

					// Determine Plant Department ID
					orderPlantDepartmentID = helperMgr.getIDByCode(trans, "PLANTDEPARTMENT", "PLANTDEPARTMENT_ID",
							"CODE", "-", "PLANT_ID", Long.toString(plantID));
					aPlantDepartment = new PlantDepartment(orderPlantDepartmentID);
				} catch (Exception noDPT) {
					jbLog.addMessage(noDPT, "Failed to find default PlantDepartment!");
				}

				// Any failure in the lookup above leaves this null and stops the conversion.
				if (aPlantDepartment == null) {
					ConversionMgr.exitOnError = true;
					return;
				}

				// Activity object shared by all records; its ID is set per record.

				activity = new Activity();

				// Both the weighing category and the product group hold this same Activity, so
				// setting its ID once per record updates both.
				weighingCat = new WeighingCategory();
				weighingCat.setActive(true);
				weighingCat.setActivity(activity);

				productGroup = new ProductGroup();
				productGroup.setActive(true);
				productGroup.setActivity(activity);
				productGroup.setPlantDepartment(aPlantDepartment);

				// Foreign descriptions start empty and flagged 'I'; they are attached to the
				// product objects only when a record has a non-blank foreign text.
				if (language2 != null) {
					prdtDescriptionForeign = new DescriptionObject();
                    prdtDescriptionForeign.setLanguage(language2);
					prdtDescriptionForeign.setDescription("");
					prdtDescriptionForeign.setDbFlag('I');
					scDescriptionForeign = new DescriptionObject();
					scDescriptionForeign.setLanguage(language2);
					scDescriptionForeign.setDescription("");
					scDescriptionForeign.setDbFlag('I');
				}
				scDescriptionLang1 = new DescriptionObject();
				scDescriptionLang1.setLanguage(language1);
				scDescriptionLang1.setDescription("");
				scDescriptionLang1.setDbFlag('I');

				prdtDescriptionLang1 = new DescriptionObject();
				prdtDescriptionLang1.setLanguage(language1);
				prdtDescriptionLang1.setDescription("");
				prdtDescriptionLang1.setDbFlag('I');

				// The same description instance is added to both objects, so its text and flag
				// always apply to the product group and the weighing category alike.
				productGroup.addDescription(prdtDescriptionLang1);

				weighingCat.addDescription(prdtDescriptionLang1);

				// Determine default country and tax groups
				try {
					// If this fails, defaultCountryID stays 0, and only a default tax group whose
					// country ID is 0 would receive the per-record tax group ID.
					defaultCountryID = conversionMgr.getFirstCountryID(trans);
				} catch (Exception ex) {
					jbLog.addMessage(ex, "No country found in COUNTRY table!. No Tax Groups will be attached! ");
				}

				try {
					// On failure the list stays null, and each record then gets an empty tax group
					// list.
					defaultTaxGroups = billingMgr.loadDefaultTaxGroups();
				} catch (Exception ex) {
					// No default tax groups available.
				}

				dm.setKeyNumber(0);
				// The first record's status is read here and is first checked by the loop
				// condition, after the two default charges have been created.
				status = dm.readFirstRecord();

				// Create the ADMIN and DISCNT special charges if they do not exist yet.

				// Default Admin Special Charge
				try {
                    // Only ExhaustedResultSetException is taken as meaning the ADMIN charge is
                    // absent; any other exception reaches the outer catch and rolls back the
                    // transaction.
                    helperMgr.getIDByCode(trans, "SPECIALCHARGE", "CODE", "SPECIALCHARGE_ID", "ADMIN");
                } catch (ExhaustedResultSetException noAdmin) {
                    specialChargeA = new SpecialCharge();
                    specialChargeA.setCode("ADMIN");
                    specialChargeA.setFixedAmount(false);
                    specialChargeA.setStartDate(currentDateAsDate);
                    specialChargeA.setIncludeInInvoiceMinimum(false);
                    specialChargeA.setAutoAddToNewCustomer(true);
                    specialChargeA.setFrequency(3);

                    // The charge keeps a reference to the shared description, which is rewritten
                    // for the next charge only after this charge has been passed to
                    // addSpecialCharge.
                    scDescriptionLang1.setDbFlag('I');
					scDescriptionLang1.setDescription("Administration cost charge");
					specialChargeA.addDescription(scDescriptionLang1);
					if (language2 != null) {
                        scDescriptionForeign.setDbFlag('I');
                        scDescriptionForeign.setDescription("Administration cost charge");
                        specialChargeA.addDescription(scDescriptionForeign);
					}
					try {
                        conversionMgr.addSpecialCharge(trans, specialChargeA);
					} catch (Exception ex) {
                        jbLog.addMessage(ex, "Failed to insert in table SpecialCharge ADMIN");
                    }
				}

				// Default discount by order Special Charge
				try {
	                 // Same pattern as ADMIN: the DISCNT charge is created only when the code
	                 // lookup finds no row.
	                 helperMgr.getIDByCode(trans, "SPECIALCHARGE", "CODE", "SPECIALCHARGE_ID", "DISCNT");
	             } catch (ExhaustedResultSetException noAdmin) {
	                 specialChargeA = new SpecialCharge();
	                 specialChargeA.setCode("DISCNT");
	                 specialChargeA.setFixedAmount(false);
	                 specialChargeA.setStartDate(currentDateAsDate);
	                 specialChargeA.setIncludeInInvoiceMinimum(false);
	                 specialChargeA.setAutoAddToNewCustomer(true);
	                 specialChargeA.setFrequency(3);

	                 scDescriptionLang1.setDbFlag('I');
					 scDescriptionLang1.setDescription("Total invoice discount");
					 specialChargeA.addDescription(scDescriptionLang1);
					 if (language2 != null) {
	                     scDescriptionForeign.setDbFlag('I');
	                     scDescriptionForeign.setDescription("Total invoice discount");
	                     specialChargeA.addDescription(scDescriptionForeign);
					 }
					 try {
	                     conversionMgr.addSpecialCharge(trans, specialChargeA);
					 } catch (Exception ex) {
	                     jbLog.addMessage(ex, "Failed to insert in table SpecialCharge DISCNT");
	                 }
				}

				// The loop ends as soon as a read of the main file returns a nonzero status, such
				// as at end of file.
				while (status == 0) {
					itemsTotal++;
					try {
						// The casts expect an Integer and a String; a ClassCastException is not
						// caught by the per-record handler and stops the whole conversion through
						// the outer catch.
						int code1 = ((Integer) dm.getField("Article class number")).intValue();
						String name = HelperTools.trim2(((String) dm.getField("Description")));
						// Example: class number 7 gives code "07", which is used for the special
						// charge, the product group and the weighing category.
						code = ABSUtil.LeftPad(String.valueOf(code1), 2, '0');
						// The tax group code is the field's integer in decimal, for example 21
						// gives "21".
						String taxGroupCode = ((Integer) dm.getField("Invoice precentage")).toString();
						// Look up the activity record for this article class
						dmAct.setKeyField("Article Group", new Integer(code1), 0);
						// When no activity record is found, both strings stay empty and the
						// weighing category gets rewash set to false.
						status = dmAct.readRecord();
						String activityStr = "";
						String rewashStr = "";
						if (status == 0) {
							activityStr = HelperTools.trim2((String) dmAct.getField("Activity"));
							rewashStr = HelperTools.trim2((String) dmAct.getField("Rewash"));
						}
						long idAct = 0;
						try {
							// Any lookup failure skips the record. Skip paths read the next record
							// and increment the bar themselves because continue bypasses the
							// advance at the bottom of the loop.
							idAct = helperMgr.getIDByCode(trans, "ACTIVITY", "CODE", "ACTIVITY_ID", activityStr);
						} catch (Exception noAct) {
							jbLog
									.addMessage(noAct, new StringBuffer("Failed to find in table Activity ").append(activityStr).append(" for Product Group ").append(code1).toString());
							status = dm.readNextRecord();
							try {
								progressBar.increment();
							} catch (RemoteException ex1) {
								dm.closeFile();
								dmAct.closeFile();
								if (language2 != null) {
		                            dmForeign.closeFile();
								}
								jbLog.addMessage(ex1, "Conversion was stopped by the user.");
								jbLog.end(itemsConverted, itemsTotal);
								return;
							}
							continue;
						}
						activity.setID(idAct);
						if (language2 != null) {
							// The foreign description of the previous record is taken off first.
							productGroup.getDescriptions().remove(prdtDescriptionForeign);
							weighingCat.getDescriptions().remove(prdtDescriptionForeign);
							// The foreign file is searched with the same primary key as the
							// current main record.
							dmForeign.setKeyField("Primary_key", dm.getField("Primary_key"), 0);
							status = dmForeign.readRecord();
							if (status == 0) {
								if (!HelperTools.trim2((String) dmForeign.getField("Description")).equals("")) {
                                    prdtDescriptionForeign.setDescription(HelperTools.trim2((String) dmForeign
											.getField("Description")));
									productGroup.addDescription(prdtDescriptionForeign);
									weighingCat.addDescription(prdtDescriptionForeign);
                                } else {
                                    jbLog.addMessage(dm.getField("Primary_key")
											+ " foreign language description not filled !");
                                }
                            } else {
                                jbLog.addMessage(dm.getField("Primary_key")
										+ " record containing foreign description language not found !");
							}
						}
						long idTaxGroup = 0;
						try {
							// A missing tax group skips the record before any special charge,
							// product group or weighing category is written for it.
							idTaxGroup = helperMgr.getIDByCode(trans, "TAXGROUP", "CODE", "TAXGROUP_ID", taxGroupCode);
						} catch (Exception noTG) {
							jbLog.addMessage(noTG, "Failed to find in table TAXGROUP CODE " + taxGroupCode);
							status = dm.readNextRecord();
							try {
								progressBar.increment();
							} catch (RemoteException ex1) {
								dm.closeFile();
								dmAct.closeFile();
								if (language2 != null) {
		                            dmForeign.closeFile();
								}
								jbLog.addMessage(ex1, "Conversion was stopped by the user.");
								jbLog.end(itemsConverted, itemsTotal);
								return;
							}
							continue;
						}

						// A new list is built per record, but the TaxGroup objects are the same
						// default instances each time; the one for the default country has its ID
						// overwritten with this record's tax group ID.
						taxGroups = new ArrayList();
						if (defaultTaxGroups != null) {
							Iterator it2 = defaultTaxGroups.iterator();
							while (it2.hasNext()) {
								TaxGroup tg = (TaxGroup) it2.next();
								// Prepare taxGroupID
								if (tg.getCountry().getID() == defaultCountryID) {
									tg.setID(idTaxGroup);
								}
								taxGroups.add(tg);
							}
						}
						// Empty list if there are no default tax groups.
						productGroup.setTaxGroups(taxGroups);
						weighingCat.setTaxGroups(taxGroups);
						// Discount Special Charge for each product group.

						specialChargeA = new SpecialCharge();
						specialChargeA.setCode(code);
						specialChargeA.setFixedAmount(false);
						specialChargeA.setStartDate(currentDateAsDate);
						specialChargeA.setIncludeInInvoiceMinimum(false);
						specialChargeA.setAutoAddToNewCustomer(true);
						specialChargeA.setFrequency(3);
                        specialChargeA.setDbFlag('I');

                        scDescriptionLang1.setDbFlag('I');
						scDescriptionLang1.setDescription("Discount for " + code);
						specialChargeA.addDescription(scDescriptionLang1);
						if (language2 != null) {
							scDescriptionForeign.setDbFlag('I');
							scDescriptionForeign.setDescription("Discount for " + code);
							specialChargeA.addDescription(scDescriptionForeign);
						}
						long idSC = 0;
						try {
	                         // A found code gives a nonzero ID and selects update;
	                         // ExhaustedResultSetException selects insert. Other exceptions reach
	                         // the outer catch.
	                         idSC = helperMgr.getIDByCode(trans, "SPECIALCHARGE", "CODE", "SPECIALCHARGE_ID",code);
	                         specialChargeA.setID(idSC);
	                     } catch (ExhaustedResultSetException noDisc) {
	                         idSC = 0;
	                     }
	                     if (idSC== 0){
	                    	 try {
								conversionMgr.addSpecialCharge(trans, specialChargeA);
	                    	 } catch (Exception ex) {
								jbLog.addMessage(ex, new StringBuffer("Failed to insert SpecialCharge CODE ").append(
										code).append(importFailed).toString());
	                    	 }
	                     }else{
	                    	 try {
	                    		 conversionMgr.updateSpecialCharge(trans, specialChargeA);
	                    	 } catch (Exception ex) {
	 								jbLog.addMessage(ex, new StringBuffer("Failed to update SpecialCharge CODE ").append(
	 										code).append(importFailed).toString());
	                    	 }
	                     }

						// Link special charges to the productGroup that generates them
						specialCharges = new ArrayList();
						specialCharges.add(specialChargeA);

						productGroup.setSpecialCharges(specialCharges);
						weighingCat.setSpecialCharges(specialCharges);

						try {
							// The special charge has already been written at this point, so a
							// lookup failure here skips the product group and weighing category
							// but leaves the charge in place.
							idPG = helperMgr.getIDByCode(trans, "PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", code);
						} catch (ExhaustedResultSetException notFound) {
							idPG = 0;
						} catch (Exception e) {
							jbLog.addMessage(e, new StringBuffer("Failed to find in table ProductGroup ").append(
									code1).append(importFailed).toString());
							status = dm.readNextRecord();
							try {
								progressBar.increment();
							} catch (RemoteException ex1) {
								dm.closeFile();
								dmAct.closeFile();
								if (language2 != null) {
		                            dmForeign.closeFile();
								}
								jbLog.addMessage(ex1, "Conversion was stopped by the user.");
								jbLog.end(itemsConverted, itemsTotal);
								return;
							}
							continue;
						}
						productGroup.setCode(code);
						productGroup.setLegacyProductGroupCode(code);

						// Because this description is shared, the weighing category receives the
						// same name.
						prdtDescriptionLang1.setDescription(name);
						// Did not find.
						if (idPG == 0) {
							if (language2 != null) {
								prdtDescriptionForeign.setDbFlag('I');
							}
							prdtDescriptionLang1.setDbFlag('I');

							try {
								conversionMgr.addProductGroup(trans, productGroup);
								itemsConverted++;
							} catch (Exception ex) {
								jbLog.addMessage(ex, new StringBuffer("Failed to insert in table ProductGroup CODE ")
										.append(code).append(importFailed).toString());
							}
						} else {
							if (language2 != null) {
								prdtDescriptionForeign.setDbFlag('U');
							}
							prdtDescriptionLang1.setDbFlag('U');
							productGroup.setID(idPG);
							// An update sends no charge links; the list is set again near the top
							// of the next record, so the null does not carry over.
							productGroup.setSpecialCharges(null);
							try {
								conversionMgr.updateProductGroup(trans, productGroup);
								itemsConverted++;
							} catch (Exception ex) {
								jbLog.addMessage(ex, new StringBuffer("Failed to update in table ProductGroup CODE ")
										.append(code).append(importFailed).toString());
							}
						}
						// Import the weighing category with the same code.
						try {
							idWC = helperMgr.getIDByCode(trans, "WEIGHINGCATEGORY", "CODE", "WEIGHINGCATEGORY_ID", code);
						} catch (ExhaustedResultSetException notFound) {
							idWC = 0;
						} catch (Exception e) {
							jbLog.addMessage(e, new StringBuffer("Failed to find in table WeighingCategory ").append(
									code1).append(importFailed).toString());
							status = dm.readNextRecord();
							try {
								progressBar.increment();
							} catch (RemoteException ex1) {
								dm.closeFile();
								dmAct.closeFile();
								if (language2 != null) {
		                            dmForeign.closeFile();
								}
								jbLog.addMessage(ex1, "Conversion was stopped by the user.");
								jbLog.end(itemsConverted, itemsTotal);
								return;
							}
							continue;
						}
						weighingCat.setCode(code);
						// Rewash is true only when the trimmed field equals "J" exactly.
						weighingCat.setRewash(rewashStr.equals("J"));
						weighingCat.setLegacyWeighingCategoryCode(code);
						// The shared descriptions are flagged again because the weighing category
						// may need the opposite choice; for example, an existing product group (U)
						// can have a new category (I).
						if (idWC == 0) {
							if (language2 != null) {
								prdtDescriptionForeign.setDbFlag('I');
							}
							prdtDescriptionLang1.setDbFlag('I');

							try {
								conversionMgr.addWeighingCategory(trans, weighingCat);
								itemsConvertedW++;
							} catch (Exception ex) {
								jbLog.addMessage(ex, new StringBuffer("Failed to insert in table WeighingCategory CODE ").append(weighingCat.toString()).toString());
							}
						} else {
							weighingCat.setID(idWC);
							weighingCat.setSpecialCharges(null);
							if (language2 != null) {
								prdtDescriptionForeign.setDbFlag('U');
							}
							prdtDescriptionLang1.setDbFlag('U');
							try {
								conversionMgr.updateWeighingCategory(trans, weighingCat);
								itemsConvertedW++;
							} catch (Exception ex) {
								jbLog.addMessage(ex, new StringBuffer("Failed to update in table WeighingCategory CODE ").append(weighingCat.toString()).toString());
							}
						}
					}catch(java.lang.NullPointerException nep) {
						String strr = "NullPointer exception.Line with primary key "+dm.getField("Primary_key")+" not imported !";
						ExceptionHandlerServer.handleWithLogOnly(nep,strr);
						jbLog.addMessage(strr);
					}
					// Normal advance. Its status alone decides whether the loop continues.
					status = dm.readNextRecord();
					try {
						progressBar.increment();
					} catch (RemoteException ex1) {
						dm.closeFile();
						dmAct.closeFile();
						if (language2 != null) {
                            dmForeign.closeFile();
						}
						jbLog.addMessage(ex1, "Conversion was stopped by the user.");
						jbLog.end(itemsConverted, itemsTotal);
						return;
					}
				}
				// Normal end: the files are closed and a separate summary is logged for each
				// target table, both measured against the same record total.
				dm.closeFile();
				dmAct.closeFile();

				if (language2 != null) {
					dmForeign.closeFile();
				}
				jbLog.setTableName("ProductGroup");
				jbLog.end(itemsConverted, itemsTotal);
				jbLog.setTableName("WeighingCategory");
				jbLog.end(itemsConvertedW, itemsTotal);
				return;
		} catch (Exception e) {
			rolledBack = true;
			try {
				trans.rollback();
			} catch (Exception ex) {
			}
			e.printStackTrace();
			ConversionMgr.exitOnError = true;
			LogFile.getInstance().addMessage(e, "Conversion was stopped.");
			LogFile.getInstance().end();
		} finally{
			// The commit runs after normal completion and after every early return; a commit
			// failure only sets exitOnError, and the transaction is released in every case.
			try {
				if (!rolledBack) {
					trans.commit();
				}
			} catch (Exception ex) {
				ConversionMgr.exitOnError = true;
			}
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
