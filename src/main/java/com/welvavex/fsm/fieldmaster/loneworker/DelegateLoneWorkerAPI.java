/*
 * Packs lone-worker alarm requests into an Android Bundle and hands each one, with an operation
 * code, to the inherited RunMethod of ServiceHelperBase. That base is constructed with the
 * application context, the LoneWorkerBGService class name and a caller-supplied service class
 * name. The nested BackGroundMethods class holds the Bundle keys and the four operation codes that
 * tie each alarm method to its request. Each of the four alarm methods returns null, so callers
 * get no result from them directly.
 */
package com.welvavex.fsm.fieldmaster.loneworker;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;

public class DelegateLoneWorkerAPI extends ServiceHelperBase
{
	/**
	 * serviceClassName is passed through unchanged as the base class's third argument. The
	 * application context is fetched at construction time.
	 */
	public DelegateLoneWorkerAPI(String serviceClassName)
	{
		super(ApplicationContextProvider.getContext(), LoneWorkerBGService.class.getName(), serviceClassName);
	}
	
	/**
	 * Holds the key strings and operation codes shared by the request methods. The strings name
	 * Bundle entries, and the values 101 to 104 select which operation RunMethod receives.
	 */
	public static class BackGroundMethods {
		public static final String LATITUDE = "LATITUDE";
		public static final String LONGITUDE = "LONGITUDE";
		public static final String CREATE_EPOCH_MINUTES = "CREATE_EPOCH_MINUTES";
		public static final String UPDATE_EPOCH_MINUTES = "UPDATE_EPOCH_MINUTES";
		public static final String DURATION = "DURATION";
		public static final String REASON = "REASON";
		public static final String ID = "ID";
		public static final String JOBNAME = "JOBNAME";
		public static final String JOBGROPUP = "JOBGROPUP";

		public static final String RESULT_ID = "RESULT_ID";
		public static final String IS_ALARM_CREATED = "IS_ALARM_CREATED";

		public static final int CREATE_ALARM = 101;
		public static final int UPDATE_ALARM = 102;
		public static final int DELETE_ALARM = 103;
		public final static int TRIGGER_ALARM = 104;
	}	
	
    /**
     * Returns a new delegate on every call. Nothing is cached, so each call constructs a fresh
     * ServiceHelperBase.
     */
    public static DelegateLoneWorkerAPI getInstance(String serviceClassName)
    {
    	return new DelegateLoneWorkerAPI(serviceClassName);
    }   
   
    /**
     * alarmName is stored under the REASON key and alarmDescription under the ID key.
     * durationInMilliSeconds goes under DURATION unchanged, with no conversion to minutes here.
     */
    public String createAlarm(double lattitude, double longitude,long currentEpochMinutes,long durationInMilliSeconds,String alarmName,String alarmDescription)
    {
    	System.out.println("** create Alarm inside Delegate");
		Bundle params = new Bundle();
		params.putDouble(BackGroundMethods.LATITUDE, lattitude);
		params.putDouble(BackGroundMethods.LONGITUDE, longitude);
		params.putLong(BackGroundMethods.CREATE_EPOCH_MINUTES, currentEpochMinutes);
		params.putLong(BackGroundMethods.DURATION, durationInMilliSeconds);
		params.putString(BackGroundMethods.REASON, alarmName);
		params.putString(BackGroundMethods.ID, alarmDescription);
		


		// The null return is fixed and does not reflect anything RunMethod does.
		RunMethod(BackGroundMethods.CREATE_ALARM,params);
		return null;

    }
    
    /**
     * Unlike createAlarm, this sends the job name and group instead of a reason and ID. It also
     * adds the updated epoch minutes alongside the creation minutes.
     */
    public String updateAlarm(String jobName,String jobGroup,long currentEpochMinutes , long updatedEpochMinutes,double lattitude, double longitude,long durationInMilliSeconds)
    {
	    Bundle params = new Bundle();
		params.putDouble(BackGroundMethods.LATITUDE, lattitude);
		params.putDouble(BackGroundMethods.LONGITUDE, longitude);
		params.putLong(BackGroundMethods.CREATE_EPOCH_MINUTES, currentEpochMinutes);
		params.putLong(BackGroundMethods.UPDATE_EPOCH_MINUTES, updatedEpochMinutes);
		params.putLong(BackGroundMethods.DURATION, durationInMilliSeconds);
		params.putString(BackGroundMethods.JOBNAME, jobName);
		params.putString(BackGroundMethods.JOBGROPUP, jobGroup);

		RunMethod(BackGroundMethods.UPDATE_ALARM,params);
    	return null;
    }
    
    public String deleteAlarm(String jobName,String jobGroup,double lattitude, double longitude,String alarmName,String alarmDescription)
    {
    	Bundle params = new Bundle();
		params.putDouble(BackGroundMethods.LATITUDE, lattitude);
		params.putDouble(BackGroundMethods.LONGITUDE, longitude);
		params.putString(BackGroundMethods.JOBNAME, jobName);
		params.putString(BackGroundMethods.JOBGROPUP, jobGroup);
		params.putString(BackGroundMethods.REASON, alarmName);
		params.putString(BackGroundMethods.ID, alarmDescription);
		RunMethod(BackGroundMethods.DELETE_ALARM,params);
    	return null;

    }
    
    /**
     * currentMode is stored under IS_ALARM_CREATED. Only the job identifiers and this flag go with
     * the TRIGGER_ALARM code; no position is sent.
     */
    public String triggerAlarm(String jobName,String jobGroup,boolean currentMode)
    {
		Bundle params = new Bundle();
		params.putString(BackGroundMethods.JOBNAME, jobName);
		params.putString(BackGroundMethods.JOBGROPUP, jobGroup);
		params.putBoolean(BackGroundMethods.IS_ALARM_CREATED, currentMode);

		RunMethod(BackGroundMethods.TRIGGER_ALARM,params);
    	return null;
    }


}
