/*
 * Converts route records from the Btrieve file dri_rou.btr into Route objects and saves each one
 * through the delivery manager, updating a route that already exists and inserting it otherwise.
 * It first resolves the IDs of all seven weekdays through getDay. It then opens dri_rou.btr and
 * the Days file wis_dag.btr, which maps a route's day code to a day number. Records are read in
 * key-0 order, and one Route object is reused for every record, so the report and plant settings
 * made before the loop apply to all of them. A failure before the loop sets
 * ConversionMgr.exitOnError, while a RemoteException from the progress listener only ends the run.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Day;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Plant;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Time;

public class ConversionRoute {
		public static void convertRouteFromBtrieve(IProgressBarListener progressBar)
		{
			try 
			{
				int status = 0;
				int itemsConverted = 0;
				int itemsTotal = 0;
				LogFile log = LogFile.getInstance();
				ConversionMgr.getCustomerMgr();
			
				IDeliveryMgr routeMgr = ConversionMgr.getRouteMgr();
	
				IHelperMgr helperMgr = ConversionMgr.getHelperMgr();

				String btrieveDictionaryLoc = ConversionMgr.getBtrieveDictionaryLoc();	
			
				log.start("Route");

				// Slot i holds the Day for day number i+1, which is why a day number from
				// wis_dag.btr is used below as day[daynr-1]. If any of the seven days is missing,
				// the whole conversion stops before a file is opened.
				Day day[] = {null, null, null, null, null, null, null};
				for(int i=0; i<7; i++)
				{
					day[i] = getDay(i+1);
					if(day[i] == null)
					{
						log.addMessage("Failed to find day " + (i+1));
						log.end(itemsConverted, 1);
						ConversionMgr.exitOnError = true;
						return;					
					}
				}
			
				// Open file dri_rou.btr for btrieve
				BtrieveDataManager dm = null;
				BtrieveDataManager dmday = null;
				try
				{
					String fileName = "dri_rou.btr";
					String tabelName = "Routes";
					dm = new BtrieveDataManager(btrieveDictionaryLoc, tabelName, fileName);
					dmday = new BtrieveDataManager(btrieveDictionaryLoc, "Days", "wis_dag.btr");			
				}
				catch(Exception ex)
				{
					log.addMessage(ex, "Conversion failed for Route table.");
					log.end();
					ConversionMgr.exitOnError = true;
					return;
				}
			
				status = dm.openFile();
				if (status != 0)
				{
					log.addMessageUnableToOpen("dri_rou.btr", status);
					log.end(itemsConverted, 1);
					ConversionMgr.exitOnError = true;
					return;
				}
			
				status = dmday.openFile();
				if (status != 0)
				{
					log.addMessageUnableToOpen("wis_dag.btr", status);
					log.end(itemsConverted, 1);
					ConversionMgr.exitOnError = true;
					return;
				}
			
				try
				{
					// The maximum is the file's record count, and the bar is advanced once per
					// record, including records that are skipped or fail.
					progressBar.setMaxValue(dm.getNoRecords());
					progressBar.setValue(0);
				}
				catch(RemoteException e)
				{
					log.addMessage("Conversion stopped.");
					dm.closeFile();
					dmday.closeFile();
					log.end(itemsConverted, itemsTotal);	
					return;
				}
			
				// loop through all Routes
				Route route = new Route();
				// These defaults are set only once, so every route saved by this loop gets the
				// same report flags, soil-ticket flag and plant.
				route.setPutUpReportPerCustomer(1);
				route.setPutUpReportPerRoute(false);
				route.setPutUpReportPerDepot(false);
				route.setPutUpReportPerRouteStop(0);
				route.setPrintSoilTicket(false);
				Plant plant = new Plant(ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID());
				route.setPlant(plant);
				dm.setKeyNumber(0);
				status = dm.readFirstRecord(); 
				int route_nr;
				while (status == 0)
				{
					try
					{
						dmday.setKeyNumber(1);				
						route_nr = ((Integer) dm.getField("Route number")).intValue();						
						itemsTotal++;							
						// A record whose Day field is "@@" is counted in itemsTotal but is only
						// logged, never saved.
						if(dm.getField("Day").toString().equals("@@"))
							log.addMessage("BD-Based Route " + route_nr + " not imported !");							
						else
						{	
							String description = dm.getField("Description").toString();
							Time startTime = null;
							String start = (String) dm.getField("Start");
							if(start != null)
							{
								// The stored time uses a dot as separator and is turned into
								// hh:mm:ss for Time.valueOf, so "07.30" becomes "07:30:00". An
								// unparseable value leaves startTime null, and the route is still
								// saved.
								start = start.replace(".", ":");
								try
								{
									startTime = Time.valueOf((new StringBuffer(String.valueOf(start))).append(":00").toString()); 
								}
								catch (IllegalArgumentException e)
								{
								}
							}
							Time endTime = null;
							String finish = (String) dm.getField("Finish");
							if(finish != null)
							{
								finish = finish.replace(".", ":");		
								try
								{
									endTime = Time.valueOf((new StringBuffer(String.valueOf(finish))).append(":00").toString());
								}
								catch (IllegalArgumentException e)
								{
								}
							}				
							
							//haal weekday-id op
							dmday.setKeyField("Short name", dm.getField("Day").toString(), 0);
							// The lookup is greater-or-equal, so a short name with no exact match
							// picks up the next day in key order. If nothing is found, daynr stays
							// 0 and the route is only logged and not imported.
							status = dmday.getGreaterOrEqual();
							int daynr = 0;
							if(status == 0)	
								daynr = ((Integer) dmday.getField("Day number")).intValue();
							
							// Resetting status keeps a failed day lookup from ending the outer
							// loop, which runs only while status is 0.
							status = 0;
							
							if(daynr == 0)
								log.addMessage("Day not found. Route " + route_nr + " not imported !");
							else
							{
							route.setDrivingDay(day[daynr-1]);
							route.setRouteNumber(route_nr);
							route.setDescription(description);
							route.setStartTime(startTime);
							route.setEndTime(endTime);
							long id = 0;
							try
							{
								// The route is matched by plant, driving day and route number. If
								// an ID is found, the route is updated. An
								// ExhaustedResultSetException (no match) leads to an insert, and
								// any other lookup error is logged and the record is skipped.
								id = helperMgr.getIDByCode("ROUTE", "ROUTE_ID", "PLANT_ID", new Long(plant.getID()), "DRIVINGDAY_ID", new Long(day[daynr-1].getID()), "ROUTENUMBER", new Integer(route.getRouteNumber()));
								route.setID(id);
								try
								{
									routeMgr.updateRoute(route);
									itemsConverted++;
								}
								catch(Exception e)
								{
									log.addMessage(e, "Failed to update table Route for route number" + route.getRouteNumber());
								}
							}
							catch(ExhaustedResultSetException e)
							{
								try
								{
									routeMgr.addRoute(route);
									itemsConverted++;
								}
								catch(Exception ex)
								{
									log.addMessage(ex, "Failed to insert in table Route for route number" + route.getRouteNumber());
								}					 					
							}		
							catch(Exception e)
							{
								log.addMessage(e, "Failed to find route number" + route.getRouteNumber());
							}		
							}
						}
					}
					catch (NullPointerException e)
					{
						// A null field such as Route number or Day lands here; the record is
						// logged under its primary key and the loop goes on with the next record.
						String errStr = "NULL Pointer Exception. Line with primary key " + (dm.getField("Primary key")) + " not imported !";
						ExceptionHandlerServer.handleWithLogOnly(e, errStr);
						log.addMessage(errStr);
					}
					status = dm.readNextRecord();
					try
					{
						progressBar.increment();
					}
					catch(RemoteException ex)
					{
						dm.closeFile();
						dmday.closeFile();
						log.addMessage(ex, "Conversion was stopped by the user.");
						log.setTableName("Route");
						log.end(itemsConverted, itemsTotal);	
						return;	
					}
				}
				dm.closeFile();
				dmday.closeFile();
				log.end(itemsConverted, itemsTotal);
			}
			catch(Exception e)
			{
				// Anything not handled inside the loop ends the run and sets exitOnError, the same
				// as a failure during setup.
				e.printStackTrace();
				LogFile.getInstance().addMessage(e, "Conversion failed for Route table.");
				LogFile.getInstance().end();
				ConversionMgr.exitOnError = true;
			}	
		}

	//returns an instance of a day
	private static Day getDay(int dayNr)
	{
		IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
		long dayID = 0;
		try
		{
			dayID = helperMgr.getIDByCode("DAY", "DAYNUMBER", "DAY_ID", String.valueOf(dayNr));
		}
		catch(Exception e)
		{
			// Any lookup failure gives null, and the caller treats that as a reason to abort the
			// whole conversion.
			return null;
		}
		Day day = new Day(dayID);
		return day;
	}
}
