/*
 * Shows a supervisor a seven-day activity report for one employee, with one ViewPager page per day
 * and today on the last page. onCreate rebuilds the Employee from JSON extras and registers for
 * broadcasts on "com.welvavex.timesheet.ActionResult". It then calls the delete methods of the
 * timesheet and task APIs on a background thread and asks for a timesheet-definition sync. When
 * the timesheet result (METHOD_EXTRA 4) arrives, populateReportData reads timesheets and task
 * times, and buildPageData turns them into date-ordered lists of ReportEvent, one list per page.
 * The menu swaps those lists between a list adapter and a calendar adapter, or exports the shown
 * day as a CSV attached to an e-mail intent. selectedCalendar, previousSelectedPage and the
 * showDate label track the shown day and must move together with the pager position.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.CalendarReportAdapter;
import com.welvavex.fsm.supervisor.adapter.PerformanceReportAdapter;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.CalendarReportFragment;
import com.welvavex.fsm.supervisor.fragment.ReportListFragment;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.TaskServiceAdress;
import com.welvavex.supervisor.task.db.TaskTime;
import com.welvavex.supervisor.timesheet.DelegateTimeSheetAPI;
import com.welvavex.supervisor.timesheet.db.DBEventAttribute;
import com.welvavex.supervisor.timesheet.db.DBTimesheet;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PerformanceReportActivity extends SupervisorBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	/**
	 * Number of day pages; the date map is seeded with this many days counting back from today,
	 * and onPageSelected hides the next button on page NUM_OF_DAYS-1.
	 */
	private final int NUM_OF_DAYS = 7;
	/**
	 * Intent extra key whose value is the Employee serialized as Gson JSON.
	 */
	public final static String GSON_EMP_STRNG = "gson_emp_string";
	private Employee currentEmployee;
	private ArrayList<DBTimesheet> timeSheetDataList;		
	private FragmentStatePagerAdapter adapterViewPager;		
	/**
	 * Maps a day, formatted as a MEDIUM date in the default locale, to that day's events; keys are
	 * seeded in populateReportData and must use the same format everywhere they are looked up.
	 */
	private HashMap<String,ArrayList<ReportEvent>> arrayListMap;
	private ViewPager vpPager;
	private ImageButton previous,next;
	private TextView showDate;
	private View mProgressFormView=null;
	private String todateString = "";
	/**
	 * Starts at 6, the last page, matching selectedCalendar set to today and the page
	 * populateReportData selects.
	 */
	private int previousSelectedPage = 6;
	private final String TAG = "PerformanceReportActivity";
	private IntentFilter mFilter = null;
	private Calendar selectedCalendar = null;
	private String selectedDateStr;
	/**
	 * Stays false until a successful METHOD_EXTRA 4 result; until then METHOD_EXTRA 1 broadcasts
	 * are ignored.
	 */
	private boolean isTimeSheetReceived = false;
	private DelegateTimeSheetAPI timesheetAPI;
	private ArrayList<TaskTime> taskTimeList;
	/**
	 * Per-day event lists in date order, where list index equals pager page; it is null until the
	 * first build, and that null check is what limits building to once.
	 */
	private ArrayList<ArrayList<ReportEvent>> ConsolidatedArrayList;
	private Menu mMenu;
	/**
	 * Last status shown per task id, written by loadTimesheet as timesheets are visited in
	 * start-time order and reset at the start of each buildPageData.
	 */
	HashMap taskPreviousStatusMap = new HashMap();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras the activity returns before any layout is set or any receiver is
		// registered.
		if (extras == null) {
			return;
		}
		String employeeJsonStrng = extras.getString(GSON_EMP_STRNG);
		if(employeeJsonStrng !=null){
			Gson gson = new Gson();
			// Gson rebuilds the Employee whose display name, ids and e-mail lookup drive the
			// title, the sync and the export.
			currentEmployee = gson.fromJson(employeeJsonStrng, Employee.class);
		}
		
		setContentView(R.layout.pageviewer);
		// Runs after the employee is parsed because it puts the employee's display name in the
		// title.
		initActionBar();
		// Must be set before initialize(), which formats it for the date label.
		selectedCalendar = new GregorianCalendar();
		initialize();
		mProgressFormView = findViewById(R.id.report_status);
		vpPager = (ViewPager) findViewById(R.id.viewPager);
		vpPager.setOnPageChangeListener(this);
        mFilter = new IntentFilter("com.welvavex.timesheet.ActionResult");
		// Registered before the sync thread starts, so no result broadcast can arrive before the
		// receiver exists.
		registerReceiver(mBroadcastReceiver, mFilter);
		timesheetAPI = DelegateTimeSheetAPI.getInstance("com.welvavex.timesheet.ActionResult");
		// The spinner stays up until a result broadcast arrives; while it is visible, the toggle
		// and mail menu items do nothing.
		showProgress(true);								
		// The deletes run before the sync on the same thread, so the report is built only from
		// freshly synced data; the client id is parsed as int and the resource id as long.
		new Thread() {
		public void run() {								
								timesheetAPI.deleteEventDefinitionFromDB();
								timesheetAPI.deleteTimeSheetFromDB();	
								DelegateTaskAPI delegateTaskAPI=DelegateTaskAPI.getInstance();
								delegateTaskAPI.deleteTasksFromDb();
								timesheetAPI.syncTimeSheetDefinition(Integer.parseInt(currentEmployee.getClientId()),Long.valueOf(currentEmployee.getResourceId()));				  									
							}
		}.start();
	}
	
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// METHOD_EXTRA selects the reply kind: 1 is handled only after timesheets arrive, 4
			// carries the timesheet result, and any other value is ignored.
			int method = intent.getExtras().getInt("METHOD_EXTRA");
			switch (method) {
			case 1:
						// Ignored until the timesheet data has been received
						if(isTimeSheetReceived){							
							 Bundle eventBundle = intent.getExtras();
							    if (eventBundle != null) {
							    String excepStr =(String) eventBundle.get("EXCEPTION_RESULT_EXTRA");
							    if (excepStr == null) {
							    	 // ConsolidatedArrayList already exists by now, so this only
							    	 // re-creates the adapter over the data built earlier.
							    	 populateReportData();
								} else
									{
									// On failure, the no-network alert appears only when the
									// device is offline, and the toast appears only while the
									// activity is not paused.
									if (!Utils.checkInternetConnection()) {
										ExceptionUtil.showErrorAlert(PerformanceReportActivity.this, PerformanceReportActivity.this.getString(R.string.NO_NETWORK_CONNECTION));
									}
									if(!isActivityOnPause){
										Toast.makeText(PerformanceReportActivity.this, R.string.report_failed, Toast.LENGTH_SHORT).show();
									}
							     }	
							  }
							    showProgress(false);
					}							
						 break;
			case 4:
				// Timesheet data result
				Bundle bundle = intent.getExtras();
				    if (bundle != null) {
				    String excepStr =(String) bundle.get("EXCEPTION_RESULT_EXTRA");
				    if (excepStr == null) {
					   		// Set before populating, so that later METHOD_EXTRA 1 results are
					   		// processed.
					   		isTimeSheetReceived = true;
					   		populateReportData();
					   		showProgress(false);
						} else
							{
								String userMsg = excepStr;	
								// The exception text from the API is shown to the user unchanged.
								showAlertToUser(PerformanceReportActivity.this,userMsg);
								if(!isActivityOnPause){
									Toast.makeText(PerformanceReportActivity.this, R.string.report_failed, Toast.LENGTH_SHORT).show();
								}
								showProgress(false);
						}							
				    }
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onBackPressed() {
	   super.onBackPressed();
	}
	
	/**
	 * Builds page data only on the first call, then always re-creates the list adapter and jumps
	 * to the last page; a failure while loading finishes the activity before any adapter is set.
	 */
	private void populateReportData() {		
		if(ConsolidatedArrayList == null){			
		DateFormat  sdf = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.getDefault());
		arrayListMap = new HashMap<String,ArrayList<ReportEvent>>();
		Calendar initCal = new GregorianCalendar();
		ArrayList<ReportEvent> eventList;
		// Seeds one empty list per day: day 0 is today and day 6 is six days back; adding -1 to
		// DAY_OF_YEAR rolls correctly across month and year ends.
		for(int day=0;day<NUM_OF_DAYS;day++){
			eventList = new ArrayList<ReportEvent>();
			Log.printLog(Constants.isLogger, 1, TAG,"sdf.format(initCalendar.getTime():"+sdf.format(initCal.getTime())+",day:"+(6-day));
			arrayListMap.put(sdf.format(initCal.getTime()), eventList);
			initCal.add(Calendar.DAY_OF_YEAR, -1);			
		}	
		ConsolidatedArrayList = new ArrayList<ArrayList<ReportEvent>>();		
		// Any exception from loading or sorting ends the activity, while a ParseException from
		// buildPageData is only logged and the lists built so far are still shown.
		try{
		timeSheetDataList = DelegateTimeSheetAPI.getInstance().getAllTimeSheetDetails();	
		Log.printLog(Constants.isLogger, 1, TAG,"Initializing timesheet data:"+timeSheetDataList);
		taskTimeList = DelegateTaskAPI.getInstance().getTaskTimes(Long.valueOf(currentEmployee.getResourceId()));
		Log.printLog(Constants.isLogger, 1, TAG,"Initializing taskProgression data:"+taskTimeList);
		
		// Sorting before the build matters because taskPreviousStatusMap must see each task's
		// status changes in time order.
		sortTimeSheetData();
		try {          
			buildPageData();
		} catch (ParseException e) {
			e.printStackTrace();
			Log.printLog(Constants.isLogger, 1, TAG,e.getMessage());
		}
		}catch(Exception ex){ex.printStackTrace();
		finish();
		return;
		}
		
		}
		adapterViewPager = new PerformanceReportAdapter(getSupportFragmentManager(),ConsolidatedArrayList);
		vpPager.setAdapter(adapterViewPager);
		// Moves forward NUM_OF_DAYS-1 pages from the current item; from page 0 this lands on page
		// 6, today, which matches previousSelectedPage.
		vpPager.setCurrentItem(vpPager.getCurrentItem()+NUM_OF_DAYS-1);
		
	}

	
	
	/**
	 * Fills arrayListMap in four passes: timesheet events, task start and close times, all-day
	 * entries for definition 1014, then a per-day sort and conversion into the date-ordered
	 * ConsolidatedArrayList.
	 */
	void buildPageData() throws ParseException
	{   
		DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.getDefault());
		taskPreviousStatusMap = new HashMap<String, String>();
	     // Each timesheet with a start date can yield one or two events, and each event is filed
	     // under its own start date, so a stop event falls on the day it ended; days outside the
	     // seeded week have no list and are dropped.
	     for(DBTimesheet timesheet : timeSheetDataList) {
	       if(timesheet.getEventOccuredStartDt() != null)
	        {   
	    	   Log.printLog(Constants.isLogger, 1, TAG,"timesheet:"+timesheet+",date"+sdf.format(timesheet.getEventOccuredStartDt()));
	    	   ArrayList<ReportEvent>  dailyLogEventList = new ArrayList<ReportEvent>();
	            loadTimesheet(timesheet, dailyLogEventList);
	            for(ReportEvent event : dailyLogEventList){
	            	ArrayList<ReportEvent>  dayEventList  = arrayListMap.get(sdf.format(event.getStartTime()));
	            	if(dayEventList!= null)
	            	 dayEventList.add(event);
	            }
	        }
	    }
	    
	    for (TaskTime task : taskTimeList) {		    		
	    	// Task time is in seconds; multiplying by 1000L keeps the product in long, so
	    	// 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
	    	Date taskStartTime = new Date(task.getTaskTime() * 1000L);
	    	ArrayList<ReportEvent>  dayEventList  = arrayListMap.get(sdf.format(taskStartTime));
            if(dayEventList != null)
            	loadTaskTime(task, dayEventList);
        }
	    
	    // Events of definition 1014 replace the entries of every day they cover within the last week
	    final long NUM_MILLIS_IN_WEEK = 7L * 24 * 60 * 60 * 1000;
	    for(DBTimesheet timesheet : timeSheetDataList) {  
	    	if(timesheet.getEventDefinitionId() == 1014 ) {    		
			    if((timesheet.getEventOccuredStartDt() != null) && (timesheet.getEventOccuredEndDt() != null)) {	    	
		    
			    	Calendar timesheetOccuredDt = new GregorianCalendar();
			    	Calendar timesheetEndDt = new GregorianCalendar();
			    	
			    	timesheetOccuredDt.setTime(timesheet.getEventOccuredStartDt());
			    	timesheetEndDt.setTime(timesheet.getEventOccuredEndDt());
			    	
			    	// Marks the end of today at 23:59:59 in the default time zone; events starting
			    	// after it are skipped.
			    	Date currentDate = new Date();		    	
			    	currentDate.setHours(23);
			    	currentDate.setMinutes(59);
			    	currentDate.setSeconds(59);
			    	if(timesheet.getEventOccuredStartDt().getTime()> currentDate.getTime()) {
			    		continue;
			    	}
				    
				    // Walks the event one day at a time and stops at its end, at the end of today,
				    // or once the cursor is at or before exactly seven days before the end of
				    // today; the last test breaks rather than skips, so an event that starts
				    // before that point replaces no days.
				    while((timesheetOccuredDt.getTimeInMillis() <= timesheetEndDt.getTimeInMillis())) {
				    	if(timesheetOccuredDt.getTimeInMillis() >= currentDate.getTime() || (timesheetOccuredDt.getTimeInMillis() <= (currentDate.getTime() - NUM_MILLIS_IN_WEEK))){
	    	        		break;
	    	        	}
				        
				        // Creates the day's list if it is absent, so that the clear below always
				        // has a list to work on.
				        if(arrayListMap.get(sdf.format(timesheetOccuredDt.getTime())) == null)
				            arrayListMap.put(sdf.format(timesheetOccuredDt.getTime()), new ArrayList<ReportEvent>());
				        
	                    ArrayList<ReportEvent>  dayEventList  = arrayListMap.get(sdf.format(timesheetOccuredDt.getTime()));
	    	        	// Everything already filed for that day is discarded and replaced by a
	    	        	// single all-day entry.
	    	        	dayEventList.clear();
	    	        	ReportEvent reportEvent = new ReportEvent();
	    	        	// The label comes from the string resource named "TS_" plus the definition
	    	        	// id, found by name at run time.
	    	        	reportEvent.setTaskName(getString(getResources().getIdentifier
								("TS_"+timesheet.getEventDefinitionId(), "string",getPackageName())));
	    	        	// Calendar.getTime returns a new Date, so setting its hours here does not
	    	        	// move the loop cursor.
	    	        	Date mOn = timesheetOccuredDt.getTime();
	    	        	mOn.setHours(0);
	    	        	mOn.setMinutes(0);
	    	        	mOn.setSeconds(0);
	    	        	reportEvent.setStartTime(mOn);		    	        	
	    	        	mOn = timesheetOccuredDt.getTime();
	    	        	mOn.setHours(23);
	    	        	mOn.setMinutes(59);
	    	        	mOn.setSeconds(59);
	    	        	reportEvent.setEndTime(mOn);
	    	        	reportEvent.setColor(getResources().getColor(R.color.event_color));						
						dayEventList.add(reportEvent);
	    	        	// Advances one day; the original time of day is kept, so comparisons
	    	        	// against the end date still use it.
	    	        	timesheetOccuredDt.add(Calendar.DAY_OF_YEAR, 1);			    	
			      	}		    
	     	}  
	     }
	    }
	    // HashMap iteration order is arbitrary, so a parallel list of parsed dates is kept for
	    // ordering the pages afterwards.
	    ArrayList<Date> dates = new ArrayList<Date>();
	    for(Map.Entry<String, ArrayList<ReportEvent>> values : arrayListMap.entrySet()) {
	    	ArrayList<ReportEvent> events = values.getValue();
	    	// Orders each day by start time; if either start time is null the comparator reports a
	    	// tie.
	    	Collections.sort(events, new Comparator<ReportEvent>() {
				public int compare(ReportEvent event1, ReportEvent event2) {
					if(event1.getStartTime() == null || event2.getStartTime() == null)
						return 0;
					return event1.getStartTime().compareTo(event2.getStartTime());
				}
			});
	    	
	    	ConsolidatedArrayList.add(events);
	    	// The key is parsed with the same MEDIUM format that produced it; a ParseException
	    	// propagates to populateReportData.
	    	dates.add(sdf.parse(values.getKey()))	;
	    }
	    
	    // Swaps the same index pairs in both lists, so each page stays matched with its date while
	    // earlier dates move toward lower indices, leaving today as the last page.
	    for(int i =0 ; i < ConsolidatedArrayList.size(); i++) {
	    	for(int j =0; j < ConsolidatedArrayList.size()-1; j++) {
				if(dates.get(i).getTime() < dates.get(j).getTime()){
					Collections.swap(dates, i, j);
					Collections.swap(ConsolidatedArrayList, i, j);
				}
			}
	    }
	    Log.printLog(Constants.isLogger, 1, TAG,"Daily log data:"+ConsolidatedArrayList);
	}
	/**
	 * Only task times of type STA or CLO become events, labelled Started or Closed; any other type
	 * adds nothing to the day.
	 */
	private void loadTaskTime(TaskTime task,ArrayList<ReportEvent> dayEventList) throws ParseException {
		if((task.getTimeType().equals("STA") || task.getTimeType().equals("CLO"))){
        	ReportEvent event = new ReportEvent();
        	try{
        		if(task.getTimeType().equals("STA")){
        			event.setTaskName(task.getTaskName()+" - Started");
        			event.setStartTime(new Date(task.getTaskTime()*1000L));        			
        		}else if(task.getTimeType().equals("CLO")){
        			event.setTaskName(task.getTaskName()+" - Closed");
        			event.setStartTime(new Date(task.getTaskTime()*1000L));
        		}
					
			}catch(Exception ex){
    	          // If building the labelled event throws, the event falls back to the plain task
    	          // name.
    	          event.setTaskName(task.getTaskName());
			}

			DelegateTaskAPI delegateTaskAPI = DelegateTaskAPI.getInstance();
			TaskServiceAdress taskServiceAdress;					
			// The address is joined as street, city, country separated by commas, skipping forward
			// while parts are null: with no street, a city and a country, the result is
			// "city,country".
			taskServiceAdress = delegateTaskAPI.getTaskServiceAddress((task.getTaskId()));
			String taskAddress = taskServiceAdress.getStreetAddress();
			if (taskAddress == null) {
				taskAddress = taskServiceAdress.getCity();
			} else
				taskAddress = taskAddress + "," + taskServiceAdress.getCity();
			if (taskAddress == null) {
				taskAddress = taskServiceAdress.getCountry();
			} else
				taskAddress = taskAddress + "," + taskServiceAdress.getCountry();
			event.setAddress(taskAddress);
			event.setColor(getResources().getColor(R.color.task_color));
			dayEventList.add(event);
			
		}
		
	}
	
	/**
	 * Turns one timesheet into one event, or two when a paired definition (2015, 2012, 2014) also
	 * has an end date; definition 2017 adds nothing when no task id attribute exists.
	 */
	private void loadTimesheet(DBTimesheet timesheet,
			ArrayList<ReportEvent> dayEventList) throws ParseException {
		if(timesheet == null)
			return;
		
        ReportEvent event = new ReportEvent();
        event.setStartTime(timesheet.getEventOccuredStartDt());
        // Every definition id that reaches this lookup needs a TS_ string resource, because
        // getIdentifier returns 0 for a missing name and getString then throws, which makes
        // populateReportData finish the activity.
        String eventName  = getString(getResources().getIdentifier
								("TS_"+timesheet.getEventDefinitionId(), "string",getPackageName()));
        // Definitions 2015, 2012 and 2014 are start/stop pairs for work, overtime and warehouse
        // check-in, with the stop shown as its own event at the end time.
        if(timesheet.getEventDefinitionId() == 2015 || timesheet.getEventDefinitionId() == 2012 || timesheet.getEventDefinitionId() == 2014) {
            if(timesheet.getEventDefinitionId() == 2015) {
    			event.setTaskName(getString(R.string.start_work));
    		 } else if(timesheet.getEventDefinitionId() == 2012) { 
    			event.setTaskName(getString(R.string.start_overtime));
    			} else if(timesheet.getEventDefinitionId() == 2014) { 
    				event.setTaskName(getString(R.string.warehouse_checkin));
    			}
             event.setAddress(timesheet.getStartAddress());
             event.setColor(getResources().getColor(R.color.event_color));
        	 if(timesheet.getEventOccuredEndDt() != null) {    
                 ReportEvent endEvent = new ReportEvent();
                 endEvent.setStartTime(timesheet.getEventOccuredEndDt());
                 if(timesheet.getEventDefinitionId() == 2015) {
   	               endEvent.setTaskName(getString(R.string.stop_work));
   	            } else if(timesheet.getEventDefinitionId() == 2012) {
   	               endEvent.setTaskName(getString(R.string.stop_overtime));	        	
   	            }else if(timesheet.getEventDefinitionId() == 2014) { 
   	               endEvent.setTaskName(getString(R.string.warehouse_checkout));
   		        } 
   	            endEvent.setColor(getResources().getColor(R.color.event_color));
   	            endEvent.setAddress(timesheet.getEndAddress());
   	            // When the stop has no end address, the value of attribute 3008 on the same event
   	            // UUID is used instead.
   	            if(endEvent.getAddress()== null || endEvent.getAddress().equals("")){
		        	String eventUUID = timesheet.getEventUUID();
				    DBEventAttribute attr = DelegateTimeSheetAPI.getInstance().getAttributeByEventIdAndDefID(eventUUID, 3008);
				    if(attr!=null && !attr.equals("")){						             
				             endEvent.setAddress(attr.getAttributeValue());
				    }
	            }
	            dayEventList.add(endEvent);
			}
		} else if(timesheet.getEventDefinitionId() == 3008 || timesheet.getEventDefinitionId() == 1011)
		 {		    
			 // Definitions 3008 and 1011 show only the resource name and start address, with no
			 // end time.
			 event.setTaskName(""+eventName);
			 event.setAddress(timesheet.getStartAddress());
			 event.setColor(getResources().getColor(R.color.event_color));
		 } else if(timesheet.getEventDefinitionId() == 2016 || timesheet.getEventDefinitionId() == 2017) {
			 String eventUUID =  timesheet.getEventUUID();
			if(timesheet.getEventDefinitionId() == 2016) {
			                                                                                                
			    // For definition 2016, the label comes from attribute 3007; if that attribute is
			    // absent, the task name stays unset.
			    DBEventAttribute attr = DelegateTimeSheetAPI.getInstance().getAttributeByEventIdAndDefID(eventUUID, 3007);
			    if(attr!= null) {
			        event.setTaskName(attr.getAttributeValue()); 
			    }

			    event.setAddress(timesheet.getStartAddress());
				event.setColor(getResources().getColor(R.color.event_color));
				if(timesheet.getEventOccuredEndDt() != null){                                                                                                    
			        event.setEndTime(timesheet.getEventOccuredEndDt());
			    }
			    // Called after any end time is set, since the duration depends on it.
			    event.setDuration();
			} else {
			    // For definition 2017, attribute 3009 holds the task id and attribute 3010 holds a
			    // status code, which is translated to display text below.
			    DBEventAttribute taskOID = DelegateTimeSheetAPI.getInstance().getAttributeByEventIdAndDefID(eventUUID, 3009);
			    String taskId = null;
			    if(taskOID!= null && !taskOID.equals("")){
             		taskId=taskOID.getAttributeValue();
			    }
											  				
		        DBEventAttribute taskStatus = DelegateTimeSheetAPI.getInstance().getAttributeByEventIdAndDefID(eventUUID, 3010);
				String status = null;
				if(taskStatus!= null && !taskStatus.equals("")){
		        	status=getTaskStatusForTimesheetEvent(taskStatus.getAttributeValue()); 
				}
					
				
					  // An aborted journey is reported according to the task's previous status
					  if(status!=null && status.equalsIgnoreCase(getString(R.string.EnRouteAborted))){
						  // Previous status OnSite becomes Suspended, previous EnRoute becomes
						  // JourneyAborted, and a task with no earlier status in this build
						  // becomes Accepted.
						  if(taskPreviousStatusMap.containsKey(taskId)){
							  String previousStatus=(String)taskPreviousStatusMap.get(taskId);
							  if(getString(R.string.OnSite).equalsIgnoreCase(previousStatus))
							  status=getString(R.string.Suspended);
							  if(getString(R.string.EnRoute).equalsIgnoreCase(previousStatus))
								  status=getString(R.string.JourneyAborted);
				          }else{
				           status=getString(R.string.Accepted);	
				          }				
					 }
					  // Returned is kept only when the task already has a status in this build;
					  // otherwise it is shown as Rejected.
					  if(status!=null && status.equalsIgnoreCase(getString(R.string.Returned))){
						  if(taskPreviousStatusMap.containsKey(taskId)){
						   status=getString(R.string.Returned);
						  }else{
						   status=getString(R.string.Rejected);	
						  }
					  }
					  // Without a task id the event is dropped; this returns before the address
					  // fallback and before the event is added.
					  if(taskId==null) return;
			 event.setTaskName(taskId + " - " +status);
			 // The recorded status becomes the previous status for this task's later events.
			 taskPreviousStatusMap.put(taskId, status);
		    }
		} else {
		    // Any other definition uses the resource name and shows a duration when an end date
		    // exists.
		    event.setTaskName(""+ eventName);
			if(timesheet.getEventOccuredEndDt() != null) {                                                                                                    
		        event.setEndTime(timesheet.getEventOccuredEndDt());
		    }
		    event.setDuration();
            event.setAddress(timesheet.getStartAddress());
            event.setColor(getResources().getColor(R.color.event_color));
		}
		// Shared fallback: any event still lacking an address takes the value of attribute 3008 on
		// the same event UUID.
		if(event.getAddress()== null || event.getAddress().equals("")){
			String eventUUID = timesheet.getEventUUID();
		    DBEventAttribute attr = DelegateTimeSheetAPI.getInstance().getAttributeByEventIdAndDefID(eventUUID, 3008);
		    if(attr!=null && !attr.equals(""))						             
				event.setAddress(attr.getAttributeValue());
  	   }
		
		dayEventList.add(event);
		
	}

	/**
	 * Orders timesheets by start time, oldest first. Entries with no start sort after all dated
	 * entries.
	 */
	private void sortTimeSheetData() {
	    Collections.sort(timeSheetDataList, new Comparator<DBTimesheet>() {

			public int compare(DBTimesheet rec1,
					DBTimesheet rec2) {
				
				if(rec1.getEventOccuredStartDt() != null && rec2.getEventOccuredStartDt() != null)
				     return rec1.getEventOccuredStartDt().compareTo(rec2.getEventOccuredStartDt());
				if(rec1.getEventOccuredStartDt() != null)
				     return -1;
				if(rec2.getEventOccuredStartDt() != null)
				     return 1;
				return 0;
			} 
		});
		
	}

	private void initActionBar(){
		ActionBar actionBar = getSupportActionBar();
		// Shows a custom title view with the home-as-up arrow, so the layout's own back button is
		// hidden below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null),
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
							Gravity.CENTER));
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));
		View imgbtn = (View) findViewById(R.id.btn_back);
		imgbtn.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.textViewActionBarTitle);
		// Title is the employee's display name followed by "'s" and the reports string.
		title.setText(currentEmployee.getDisplayName()+"'s "+getResources().getString(R.string.reports));
		title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.MATCH_PARENT));
		title.setGravity(Gravity.CENTER);
		FontHelper.applyLightFont(this, title);
		title.setTypeface(title.getTypeface(), Typeface.BOLD);
	}

	private void initialize() {
		final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.getDefault());
		// Today's date in the same MEDIUM format as the map keys; labels equal to it are shown as
		// the today string, and that string is mapped back when read.
		todateString = df.format(new Date());
		next = (ImageButton) findViewById(R.id.reportNext);
	    previous = (ImageButton) findViewById(R.id.reportPrevious);
	    // The ids are overwritten with 201 and 202 because onClick switches on these exact values.
	    previous.setId(201);
	    next.setId(202);
	    showDate = (TextView) findViewById(R.id.showDate);
	    String selectedDate=df.format(selectedCalendar.getTime());
	    selectedDate= todateString.equals(selectedDate) ? getString(R.string.today) : selectedDate;
        showDate.setText(selectedDate);
        next.setOnClickListener(this);
	    // Clearing the background leaves only the button image visible.
	    next.setBackgroundDrawable(null);
	    previous.setOnClickListener(this);
	    previous.setBackgroundDrawable(null);
		
	}
	
	private void showProgress(final boolean show) {
		mProgressFormView.setVisibility(show ? View.VISIBLE : View.GONE);
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 201:
			// Moves one page with a smooth scroll; onPageSelected then updates the date label and
			// arrow visibility.
			vpPager.setCurrentItem(vpPager.getCurrentItem()-1, true);
			break;

		case 202:
			vpPager.setCurrentItem(vpPager.getCurrentItem()+1, true);
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.reports_menu, menu);
		// Kept so that onPrepareOptionsMenu can find the toggle item.
		mMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
				super.onBackPressed();
				return true;
		case R.id.report_view_toggle:
			// Ignored while data is still loading.
			if(mProgressFormView.getVisibility() == View.VISIBLE)
				return true;
			selectedDateStr = showDate.getText().toString();
			selectedDateStr= getString(R.string.today).equals(selectedDateStr) ? todateString : selectedDateStr;
			int currentItem = vpPager.getCurrentItem();
			if(adapterViewPager !=null) {
				// getItem of a FragmentStatePagerAdapter builds a fragment, and its type tells
				// which mode is active; the other adapter is then set over the same lists while
				// staying on the same page.
				Fragment currentVisibleFragment = adapterViewPager.getItem(currentItem);
				if ((currentVisibleFragment) instanceof ReportListFragment) {
					adapterViewPager = new CalendarReportAdapter(getSupportFragmentManager(), ConsolidatedArrayList);
				} else if ((currentVisibleFragment) instanceof CalendarReportFragment) {
					adapterViewPager = new PerformanceReportAdapter(getSupportFragmentManager(), ConsolidatedArrayList);
				}
				vpPager.setAdapter(adapterViewPager);
				adapterViewPager.notifyDataSetChanged();
				vpPager.setCurrentItem(currentItem);
				// Re-runs onPrepareOptionsMenu so the toggle icon reflects the new mode.
				invalidateOptionsMenu();
			} else {
				// A null adapter means no data has been loaded yet.
				Toast.makeText(this, getString(R.string.noActivityMsg), Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.id.report_mail_upload:
			if(mProgressFormView.getVisibility() == View.VISIBLE)
				return true;
			if(!mailUpload()) {
				Toast.makeText(this, getString(R.string.noActivityMsg), Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		// The icon shows the mode the user would switch to: the day view icon while showing the
		// list, and the list icon while showing the calendar.
		MenuItem toggleView = mMenu.findItem(R.id.report_view_toggle);
		int currentItem = vpPager.getCurrentItem();
		if(adapterViewPager !=null) {
			Fragment currentVisibleFragment = adapterViewPager.getItem(currentItem);
			if ((currentVisibleFragment) instanceof ReportListFragment) {
				toggleView.setIcon(R.drawable.day_view);
			} else if ((currentVisibleFragment) instanceof CalendarReportFragment) {
				toggleView.setIcon(R.drawable.list_view);
			}
		}
		return true;
	}

	@Override
	public void onPageSelected(int position) {
		DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.getDefault());
		// Each selection moves selectedCalendar by one day in the direction of travel; for
		// example, going from page 6 to page 5 steps back from today to yesterday.
		if(position!=previousSelectedPage){
			String selectedDte=null;
			if(position > previousSelectedPage){
				selectedCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
				selectedDte = sdf.format(selectedCalendar.getTime());
				selectedDte= todateString.equals(selectedDte) ? getString(R.string.today) : selectedDte;
				showDate.setText(selectedDte);
                previousSelectedPage = position;
			} else if(position < previousSelectedPage){
				selectedCalendar.add(GregorianCalendar.DAY_OF_YEAR, -1);
				selectedDte = sdf.format(selectedCalendar.getTime());
				selectedDte= selectedDte.equals(todateString) ? getString(R.string.today) : selectedDte;
				showDate.setText(selectedDte);
				previousSelectedPage = position;
			}
		}
		// The previous arrow hides on page 0 and the next arrow hides on page NUM_OF_DAYS-1, the
		// oldest and newest days.
		if(previous!=null){
			if(position==0)
	    	      previous.setVisibility(View.INVISIBLE);			
	    	   else 
	    		  previous.setVisibility(View.VISIBLE);
		}
		if(next!=null) {
    	   if(position==NUM_OF_DAYS-1)
    		   next.setVisibility(View.INVISIBLE);
    	   else 
    		   next.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns false when there is no data or the shown day has no events; otherwise it returns
	 * true, including when storage is unmounted or the export throws.
	 */
	public boolean mailUpload() {
		if (arrayListMap == null || arrayListMap.size() == 0) {
			return false;
		}
		String fName = null;
		String EmailId=null;
		fName = currentEmployee.getDisplayName();
		// The recipient is looked up by employee id and placed in the intent's EXTRA_EMAIL.
		EmailId = DelegateEmployeeAPI.getInstance().getEmployeeEmailId(currentEmployee.getEmployeeId()); 
		
		String toDate = showDate.getText().toString();
		toDate = getString(R.string.today).equals(toDate) ? todateString : toDate;
		// The pager index selects the day, since page i shows ConsolidatedArrayList entry i.
		ArrayList<ReportEvent> dayLogEvents = ConsolidatedArrayList.get(vpPager.getCurrentItem());
		if (dayLogEvents == null || dayLogEvents.size() == 0) {
			return false;
		}		
		
		
		if(fName==null) fName="";
        Locale locale = Locale.getDefault();
		DateFormat dateFormat = DateFormat.getDateInstance();
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		SimpleDateFormat timeFormat = null;
		// Times use HH:mm or hh:mm aa to match the device's 24-hour setting, with SHORT dates in
		// the default locale.
		boolean is24Hr = android.text.format.DateFormat.is24HourFormat(ApplicationContextProvider.getContext());
        if (is24Hr) {
            timeFormat = new SimpleDateFormat("HH:mm");
        } else {
            timeFormat = new SimpleDateFormat("hh:mm aa");
        }
        // Without mounted external storage a toast is shown and no file is written.
        boolean sdCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if(!sdCardMounted){
			 Toast.makeText(getApplicationContext(), "Mount SD Card for this option", Toast.LENGTH_SHORT).show();
		}
       if(sdCardMounted){
		try{
		 	
			String appName = ApplicationContextProvider.getContext().getResources().getString(R.string.app_name);
			// Writes to a folder named after the app under the external storage root; the file is
			// named after the employee, so each export replaces the previous one.
			File exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/"+ appName);
			exportDir.mkdirs();
	 		File file = new File(exportDir,fName+".csv"); 
	 		FileWriter writer = new FileWriter(file);       		
	 		writer.append("Activity Title");
        	writer.append(',');
        	writer.append("Start Time");
        	writer.append(',');
        	writer.append("End Time");
        	writer.append(',');
        	writer.append("Timezone");
        	writer.append(',');
        	writer.append("Duration (minutes)");
        	writer.append(',');
        	writer.append("Location");
        	writer.append('\n');		
          for(int index = 0; index < dayLogEvents.size();index++){
        	  // Fields are written unquoted, so commas in names, time zone and address are
        	  // replaced with spaces to keep the columns aligned.
        	  writer.append((dayLogEvents.get(index).getTaskName()+"").replace(",", " "));
        	  writer.append(',');
        	  String startTime = "";
              if(dayLogEvents.get(index).getStartTime() != null)
                  startTime = dateFormat.format((dayLogEvents.get(index)).getStartTime())+" "+timeFormat.format((dayLogEvents.get(index)).getStartTime());
              writer.append(startTime+"");
        	  writer.append(',');
        	  String endTime = "";
              if(dayLogEvents.get(index).getEndTime() != null)
            	  endTime = dateFormat.format((dayLogEvents.get(index)).getEndTime())+" "+timeFormat.format((dayLogEvents.get(index)).getEndTime());
        	  writer.append(endTime+"");
        	  writer.append(',');
        	  writer.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).replace(",", " "));
        	  writer.append(',');
        	  String dur = "";
              // Duration is left blank when it is -1 or when the row has no end time.
              if(dayLogEvents.get(index).getDuration() != -1 && endTime.length()!=0)
                  dur = String.valueOf(dayLogEvents.get(index).getDuration());
              writer.append(dur+"");
          	  writer.append(',');
        	  String loc = "";
              if(dayLogEvents.get(index).getAddress() != null)
            	  loc =dayLogEvents.get(index).getAddress().replace(",", " ");
        	  writer.append(loc+"");
       	      writer.append('\n');
          	 }
             writer.close();
	         // The CSV is attached as a file URI to a plain-text send intent, and the user picks
	         // the client from a chooser.
	         Intent sendIntent = new Intent(Intent.ACTION_SEND);
	         sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{(EmailId)});
	         sendIntent.putExtra(Intent.EXTRA_SUBJECT,fName+" "+"Daily Log"+" On "+toDate);
		     sendIntent.putExtra(Intent.EXTRA_TEXT,fName+" "+toDate); 
			 sendIntent.setType("text/plain");
			 Uri u1 = Uri.fromFile(file); 
			 
				if(u1!=null) {
					sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
				}
				startActivity(Intent.createChooser(sendIntent, "Choose an e-mail client"));	
			}catch(Exception e){
				e.printStackTrace(); 
				
				}
			}
		return true;
		
	}
	/**
	 * Maps status codes case-insensitively to display strings; for example "onr" and "ONR" both
	 * become the EnRoute string.
	 */
	private String getTaskStatusForTimesheetEvent(String methodName) 
	{
		System.out.println("getTaskStatusForTimesheetEvent methodName - " + methodName);
		// Unknown codes are returned unchanged
		String taskStatus=methodName;
		if(methodName.equalsIgnoreCase("RET"))
			taskStatus=getString(R.string.Returned);
		else if(methodName.equalsIgnoreCase("ONR"))
			taskStatus=getString(R.string.EnRoute);
		else if(methodName.equalsIgnoreCase("DIS"))
			taskStatus=getString(R.string.EnRouteAborted);
		else if(methodName.equalsIgnoreCase("INP"))
			taskStatus=getString(R.string.OnSite);
		else if(methodName.equalsIgnoreCase("COM"))
			taskStatus=getString(R.string.ClosedComplete);
		else if(methodName.equalsIgnoreCase("INC"))
			taskStatus=getString(R.string.ClosedInComplete);
		
		System.out.println("getTaskStatusForTimesheetEvent status - " + taskStatus);
		return taskStatus;
	}
}
