/*
 * Routes numbered lone-worker tasks to alarm operations on a server API. Each operation reads its
 * inputs from the task Bundle and writes the API's reply back into that same Bundle under
 * RESULT_ID. RunTask picks the handler by task id, and each handler unpacks its own keys and calls
 * the shared ServerLoneWorkerAPI, which is created on first use and then reused. Callers read the
 * outcome from the Bundle they passed in, not from the return value.
 */
package com.welvavex.fsm.fieldmaster.loneworker;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.IServiceProvider;

public class LoneWorkerBGService implements IServiceProvider{

	/**
	 * Cached API instance; it stays null until getServerAPI first succeeds in creating it.
	 */
	ServerLoneWorkerAPI serverLoneWorkerAPI = null;



	@Override
	public String RunTask(int taskId, Bundle taskParam) {
	        // Ids 101 to 104 map to create, update, delete and trigger; any other id makes no call
	        // and leaves the Bundle untouched.
	        switch(taskId){
	            case 101:
	                createAlarm(taskParam);
	                break;
	            case 102:
	                updateAlarm(taskParam);
	                break;
	            case 103:
	                deleteAlarm(taskParam);
					break;
				case 104:
					triggerAlarm(taskParam);
					break;
	        }
			// Always null; results travel back in taskParam under RESULT_ID.
			return null;
		}

public String createAlarm(Bundle taskParam){
        System.out.println("** create Alarm inside BGService");
		// Missing numeric keys read as 0 and missing string keys as null, so absent inputs reach
		// the API as zeros or nulls instead of failing here.
		double latitude = taskParam.getDouble("LATITUDE");
		double longitude = taskParam.getDouble("LONGITUDE");
		long create_epoch_minutes = taskParam.getLong("CREATE_EPOCH_MINUTES");
		long startSec = taskParam.getLong("DURATION");
		String reason = taskParam.getString("REASON");
		String id = taskParam.getString("ID");
		taskParam.putString("RESULT_ID",getServerAPI().createAlarm(latitude,longitude,create_epoch_minutes,startSec,reason,id));

		return null;
		}

public String updateAlarm(Bundle taskParam){
		double latitude = taskParam.getDouble("LATITUDE");
		double longitude = taskParam.getDouble("LONGITUDE");
		long create_epoch_minutes = taskParam.getLong("CREATE_EPOCH_MINUTES");
		long update_epoch_minutes = taskParam.getLong("UPDATE_EPOCH_MINUTES");
		long startSec = taskParam.getLong("DURATION");
		String jobName = taskParam.getString("JOBNAME");
		// The key is spelled JOBGROPUP here and in deleteAlarm and triggerAlarm, so callers must
		// store the group under that exact spelling.
		String jobGroup = taskParam.getString("JOBGROPUP");
		taskParam.putString("RESULT_ID",getServerAPI().updateAlarm(jobName,jobGroup,create_epoch_minutes,update_epoch_minutes,latitude,longitude,startSec));

		return null;
		}

public String deleteAlarm(Bundle taskParam){
		double latitude = taskParam.getDouble("LATITUDE");
		double longitude = taskParam.getDouble("LONGITUDE");
		String jobName = taskParam.getString("JOBNAME");
		String jobGroup = taskParam.getString("JOBGROPUP");
		String reason = taskParam.getString("REASON");
		String id = taskParam.getString("ID");
		taskParam.putString("RESULT_ID",getServerAPI().deleteAlarm(jobName,jobGroup,latitude,longitude,reason,id));
		return null;
}

public String triggerAlarm(Bundle taskParam){
		String jobName = taskParam.getString("JOBNAME");
		String jobGroup = taskParam.getString("JOBGROPUP");
		// A missing IS_ALARM_CREATED entry reads as false.
		Boolean triggered = taskParam.getBoolean("IS_ALARM_CREATED");
		taskParam.putString("RESULT_ID",getServerAPI().triggerAlarm(jobName,jobGroup,triggered));
		return null;
}

	/**
	 * If the constructor throws, the exception is printed, the field stays null, and the next call
	 * tries to build the instance again.
	 */
	public ServerLoneWorkerAPI  getServerAPI() {
		if(serverLoneWorkerAPI == null) {
			try {
				serverLoneWorkerAPI =  new GeomanagerServerLoneWorkerAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverLoneWorkerAPI;
	}


}
