/*
 * Converts route stop records from the Btrieve file H99_Rsch.xtr into RouteStop objects, updating
 * a stop matched by route ID and stop number or inserting it when none matches. For each record it
 * resolves the route, customer and return-route IDs through the helper manager and skips the
 * record when a resolved ID is 0. Contact person and delivery point are optional and are left
 * unset when their lookup fails. The optional file B21_apwr.btr is checked per customer so that
 * privately owned customers are skipped; if that file cannot be opened, the check is dropped.
 * Because continue bypasses the bottom of the loop, every skip path reads the next record and
 * advances the progress bar itself.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;

public class ConversionRouteStop {
		public static void convertRouteStopFromBtrieve(IProgressBarListener progressBar)
		{
			try {	
				int status = 0;
				int itemsConverted = 0;
				int itemsTotal = 0;
				LogFile log = LogFile.getInstance();
				ConversionMgr.getCustomerMgr();
			
				IDeliveryMgr routeMgr= ConversionMgr.getRouteMgr();
	
				IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
			
				String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();		
			
				// Starts at -1 so that the first record's route number differs from it and forces
				// a route lookup.
				double previousRoute_nr = -1;
								
				// routeID survives between records and is reused while the route number stays the
				// same, and so does a 0 from a failed lookup. For example, if route 12 is not
				// found, its first stop logs the failure and every later stop of route 12 is
				// skipped without a new lookup or message.
				long routeID = 0;
				long customerID = 0;
				long returnRouteID = 0;
				long id = 0;
	
				log.start("Route Stop");
			
				// Open file H99_Rsch.xtr for btrieve
				BtrieveDataManager dm = null;
				try 
				{
					String fileName = "H99_Rsch.xtr";
					String tabelName = "Route scheme 4";
					dm = new BtrieveDataManager(btrieveDictionaryLoc, tabelName, fileName);
				}
				catch(Exception ex)
				{
					log.addMessage(ex, "Conversion failed for Route Stop table.");
					log.end();
					ConversionMgr.exitOnError = true;
					return;
				}
			
				status = dm.openFile();
				if (status != 0)
				{
					log.addMessageUnableToOpen("H99_Rsch.xtr", status);
					log.end(itemsConverted, 1);
					ConversionMgr.exitOnError = true;
					return;
				}
			
				// Open file B21_apwr.btr for customer input to avoid privately owned customer
				BtrieveDataManager dm_B21 = null;
				// Every access to dm_B21, including closing it, is guarded by this flag, so a
				// missing or unopenable B21 file only disables the privately-owned check.
				boolean exists_B21 = true;
			
				try
				{
					progressBar.setMaxValue(dm.getNoRecords());
					progressBar.setValue(0);
				}	 
				catch(RemoteException e)
				{
					log.addMessage("Conversion stopped.");
					dm.closeFile();
					log.end(itemsConverted, itemsTotal);	
					return;
				}
			
				try
				{
					String fileName = "B21_apwr.btr";
					String tabelName = "Add customer 4";
					dm_B21 = new BtrieveDataManager(btrieveDictionaryLoc, tabelName, fileName);
				}
				catch(Exception ex)
				{
					log.addMessage(ex, "B21_apwr.btr not found.");				
					exists_B21 = false;
				}
			
				if(exists_B21)
				{
					status = dm_B21.openFile();
					if (status != 0)
					{
						log.addMessage("B21_apwr cannot be opened. Status " + status);
						exists_B21 = false;
					}
				}
				
				// loop through all route stops
				boolean skipPWB = false;
				dm.setKeyNumber(0);
				
				status = dm.readFirstRecord() ;
				Double routeNr;
				while (status == 0)
				{
					// routeNr is read before the try so it is still available after the
					// NullPointerException handler, where it updates previousRoute_nr.
					routeNr = (Double) dm.getField("Route Nr");	
					
					try
					{
						Integer stopNr = (Integer) dm.getField("Stop Nr");	
						Double custNr = (Double) dm.getField("Customer Nr");
						itemsTotal++;
		
						RouteStop routeStop = new RouteStop();
						routeStop.setStopType(3);		
						routeStop.setStopNumber(stopNr);	
										
						//find routeID
						if(previousRoute_nr != routeNr.doubleValue())
						{
							routeID = 0;
							try
							{
								routeID = helperMgr.getIDByCode("ROUTE", "ROUTENUMBER", "ROUTE_ID", routeNr);
							}
							catch(Exception ex)
							{
								log.addMessage(ex, "Failed to find ROUTE for RouteNumber " + routeNr.longValue() + "! Route stop " + stopNr + "/ Route " + routeNr.longValue() + " not imported !");
							}
						}
						// This skip path records the route number so that the next stop with the
						// same number reuses routeID 0 and is skipped as well.
						if(routeID == 0)
						{					
							previousRoute_nr = routeNr.doubleValue();
							status = dm.readNextRecord() ;
							try
							{
								progressBar.increment();
							}
							catch(RemoteException ex)
							{
								dm.closeFile();				
								if(exists_B21)
								{
									dm_B21.closeFile();
								}
								log.addMessage(ex, "Conversion was stopped by the user.");
								log.setTableName("RouteStop");
								log.end(itemsConverted, itemsTotal);	
								return;	
							}
							continue;
						}
						
						//find customerID
						customerID = 0;
						try
						{
							customerID = helperMgr.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", custNr);
						}
						catch(Exception ex)
						{
							log.addMessage(ex, "Failed to find CUSTOMER for CustomerNumber " + custNr.longValue() + "! Route stop " + stopNr + "/ Route " + routeNr.longValue() + " not imported !");
						}
						if(customerID == 0)
						{					
							previousRoute_nr = routeNr.doubleValue();
							status = dm.readNextRecord() ;
							try
							{
								progressBar.increment();
							}
							catch(RemoteException ex)
							{
								dm.closeFile();						
								if(exists_B21)
								{
									dm_B21.closeFile();
								}
								log.addMessage(ex, "Conversion was stopped by the user.");
								log.setTableName("RouteStop");
								log.end(itemsConverted, itemsTotal);	
								return;	
							}
							continue;
						}
					
						if(exists_B21)
						{
							dm_B21.setKeyNumber(0);
							// The B21 key is six characters with the customer number right-aligned
							// in spaces, so customer 1234 becomes "  1234". A number of more than
							// six digits is left unpadded.
							dm_B21.setKeySize(6);
							//create the right-aligned customer key for B21
							String keyB21 = (new Long(custNr.longValue())).toString();
							while (keyB21.length() < 6)
							{
								keyB21 = " " + keyB21;
							}
							dm_B21.setKeyField("Primary key",  keyB21, 0);
							// The privately-owned check runs only when the customer is found in
							// B21; customers missing from B21 are converted normally.
							if (dm_B21.readRecord() == 0)
							{
								// A privately owned customer ("J") counts toward itemsTotal but is
								// never saved.
								if(((String) dm_B21.getField("Privately owned")).equals("J"))
								{
									status = dm.readNextRecord() ;
									try
									{
										progressBar.increment();
									}
									catch(RemoteException ex)
									{
										dm.closeFile();
										dm_B21.closeFile();
										log.addMessage(ex, "Conversion was stopped by the user.");
										log.setTableName("RouteStop");
										log.end(itemsConverted, itemsTotal);	
										return;	
									}
									continue;
								}						
							}		
						}
					
						Double retournRouteNr = (Double) dm.getField("Return Route");	
						returnRouteID = 0;
						try
						{
							returnRouteID = helperMgr.getIDByCode("ROUTE", "ROUTENUMBER", "ROUTE_ID", retournRouteNr);
						}
						catch(Exception ex)
						{
							log.addMessage(ex, "Failed to find return route " + retournRouteNr.longValue() + " in the ROUTE table! Route stop " + stopNr + "/ Route " + routeNr.longValue() + " imported with return route the same as route!");
							// A failed return-route lookup falls back to the stop's own route. The
							// zero check below catches only a lookup that returned 0 without
							// throwing.
							returnRouteID = routeID;
						}						
						
						if(returnRouteID == 0)
						{					
							previousRoute_nr = routeNr.doubleValue();
							status = dm.readNextRecord() ;
							try
							{
								progressBar.increment();
							}
							catch(RemoteException ex)
							{
								dm.closeFile();		
								if(exists_B21)
								{
									dm_B21.closeFile();
								}		
								log.addMessage(ex, "Conversion was stopped by the user.");
								log.setTableName("RouteStop");
								log.end(itemsConverted, itemsTotal);	
								return;	
							}
							continue;
						}
						routeStop.setReturnRoute(new Route(returnRouteID));
										
						routeStop.setRoute(new Route(routeID));
						routeStop.setCustomer(new Customer(customerID));
						
						Integer contactPersonNr = (Integer) dm.getField("Contact Person");		
						if(contactPersonNr == null)
						{
							routeStop.setContactPerson(null);
						}
						else
						{
							long cpID = 0;
							try
							{
								// If this lookup fails, setContactPerson is not called, and the
								// stop is still saved with the message logged.
								cpID = helperMgr.getIDByCode("CONTACTPERSON", "CONTACTPERSON_ID", "CUSTOMER_ID", new Long(customerID), "CONTACTPERSONNUMBER", contactPersonNr);
								routeStop.setContactPerson(new ContactPerson(cpID));
							}
							catch(Exception ex)
							{
								log.addMessage(ex, "Failed to find CONTACTPERSON " + contactPersonNr + "! Route stop " + stopNr + "/ Route " + routeNr + " imported with null contact person!");
							}						
						}
						
						Integer deliveryPointNr = (Integer) dm.getField("Delivery Point");		
						if(deliveryPointNr == null)
						{
							routeStop.setDeliveryPoint(null);
						}
						else
						{
							long dpID = 0;
							try
							{						
								// Delivery point codes are matched as two digits with zero
								// padding, so delivery point 3 is looked up as "03".
								dpID = helperMgr.getIDByCode("DELIVERYPOINT", "DELIVERYPOINT_ID", "CUSTOMER_ID", new Long(customerID), "CODE", ABSUtil.LeftPad(String.valueOf(deliveryPointNr), 2, '0'));
								routeStop.setDeliveryPoint(new DeliveryPoint(dpID));
							}
							catch(Exception ex)
							{
								log.addMessage(ex, "Failed to find DELIVERYPOINT " + ABSUtil.LeftPad(String.valueOf(deliveryPointNr), 2, '0') + "! Route stop " + stopNr + "/ Route " + routeNr + " imported with null delivery point!");
							}	
						}			
						// A missing Get value is stored as 0 soil tickets.
						Integer getNr = (Integer) dm.getField("Get");	
						if(getNr == null)
							getNr = new Integer(0);
						routeStop.setSoilTickets(getNr);
						routeStop.setRoutListInstructions((String) dm.getField("Action"));
					
						id = 0;
						try
						{
							// A stop is matched by route ID and stop number. A found ID leads to
							// an update, ExhaustedResultSetException leads to an insert, and any
							// other lookup error is logged and the stop is skipped.
							id = helperMgr.getIDByCode("ROUTESTOP", "ROUTESTOP_ID", "ROUTE_ID", new Long(routeID),"STOPNUMBER", stopNr);
							try
							{
								routeStop.setID(id);
								routeMgr.updateRouteStop(routeStop);												
								itemsConverted++;
							}
							catch(Exception e)
							{
								log.addMessage(e, "Failed to update in table ROUTESTOP " + stopNr + " / route " + routeNr.longValue());
							}
						}
						catch(ExhaustedResultSetException e)
						{
							try
							{
								routeMgr.addRouteStop(routeStop);							
								itemsConverted++;
							}
							catch(Exception ex)
							{
								log.addMessage(ex, "Failed to insert in table ROUTESTOP " + stopNr + " / route " + routeNr.longValue());
							}					 					
						}		
						catch(Exception e)
						{
							log.addMessage(e, "Failed to find ROUTESTOP " + stopNr + " / route " + routeNr.longValue());
						}								
					}
					catch (NullPointerException e)
					{
						// If the failing field was Route Nr itself, routeNr is null and the
						// previous route number below is kept as it was.
						String errStr="NULL Pointer Exception. Line with Route Nr "+	(dm.getField("Route Nr")) + " not imported !";
						ExceptionHandlerServer.handleWithLogOnly(e,errStr);
						log.addMessage(errStr);
					}
					// routeNr is null only when the Route Nr field itself was null; in that case
					// the cached route number and routeID stay as they were.
					if(routeNr != null)
					{
						previousRoute_nr = routeNr.doubleValue();
					}
					status = dm.readNextRecord() ;
					try
					{
						progressBar.increment();
					}
					catch(RemoteException ex)
					{
						dm.closeFile();	
						if(exists_B21)
						{
							dm_B21.closeFile();
						}					
						log.addMessage(ex, "Conversion was stopped by the user.");
						log.setTableName("RouteStop");
						log.end(itemsConverted, itemsTotal);	
						return;	
					}
				}
				dm.closeFile();
				if(exists_B21)
				{
					dm_B21.closeFile();
				}
				log.end(itemsConverted, itemsTotal);
			}
			catch(Exception e)
			{
				// Any unexpected failure ends the run and sets exitOnError so that the caller can
				// stop further conversion.
				e.printStackTrace();
				LogFile log = LogFile.getInstance();
				log.addMessage(e, "Conversion failed for Route Stop table.");
				log.end();
				ConversionMgr.exitOnError = true;
			}	
		}
	}
