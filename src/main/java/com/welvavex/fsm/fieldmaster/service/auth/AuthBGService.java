/*
 * Runs authorisation work on the background side. RunTask routes a method ID from
 * DelegateAuthAPI.BackgroundMethods to one of four handlers. Each handler reads its inputs from
 * the caller's Bundle and writes results and error text back into that same Bundle, so RunTask
 * itself always returns null. Every handler reaches the server through one ServerAuthAPI that
 * getServerAPI creates on first use and keeps in a field. Authentication runs in order: it checks
 * the credentials through ServiceHelper, then may fetch a token, then reads user info.
 */
package com.welvavex.fsm.fieldmaster.service.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.R;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class AuthBGService implements IServiceProvider {
	
	/**
	 * Created on first use by getServerAPI and reused afterwards. It stays null if the constructor
	 * throws, and the next call tries again.
	 */
	ServerAuthAPI serverAuthorisationAPI = null;
	
	@Override
	public String RunTask(int methodID, Bundle params) {
		Log.d("library", "RunTask insider AuthBGService" + methodID);
		switch(methodID){
		case DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION:
			return hasBulkAuthorization(params);
		case DelegateAuthAPI.BackgroundMethods.AUTHENTICATE:
			return authenticate(params);
		case DelegateAuthAPI.BackgroundMethods.LOG:
			return logMessage(params);
		case DelegateAuthAPI.BackgroundMethods.CUSTOMER_CONFIG:
			return getCustomerConfig(params);
		default:
			return null;			
		}
	}

	/**
	 * RESOURCE_ID_PARAM is written on every path, and it holds 0 whenever EXCEPTION_RESULT_EXTRA
	 * was set. A non-null string from authenticateUser is treated as the failure text, and a null
	 * string as success.
	 */
	private String authenticate(Bundle params) {
		String userName = params.getString(DelegateAuthAPI.BackgroundMethods.USERNAME_PARAM);
		String password = params.getString(DelegateAuthAPI.BackgroundMethods.PASSWORD_PARAM);
		long resourceID = 0L;
		
		Log.d("Auth BG Service authenticate","userName - "+ userName);
		String error = null;
		// If authenticateUser throws, the exception is printed and reported as the error, so the
		// token and user-info calls are skipped.
		try {
			error = ServiceHelper.authenticateUser(userName,password);
		} catch (ConnectTimeoutException cte) {
			// This catch must stay ahead of the IOException catch, because ConnectTimeoutException
			// is an IOException subclass and Java rejects a subclass catch placed after its
			// superclass.
			cte.printStackTrace();
			error = "TIMEOUT_ERROR";
		} 
		catch (IOException ioe) {			
			ioe.printStackTrace();			
			error = ioe.toString();
		}
		catch(Exception ge){
			ge.printStackTrace();
			error = ge.toString();
		}	
		
		if(error != null) {		
			params.putSerializable("EXCEPTION_RESULT_EXTRA", error);
	        // Preferences are read only on failure, to find out whether a session already existed
	        // before this attempt.
	        SharedPreferences prefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
	        if(prefs.getBoolean("is_user_logged_in", false)){
				// The broadcast is sent only for a logged-in user whose failure text exactly
				// matches the account_expiry_resetpassword_msg string resource, ignoring case. A
				// first login that fails only gets the error in the Bundle.
				if(error.equalsIgnoreCase(ApplicationContextProvider.getContext().getString(R.string.account_expiry_resetpassword_msg))){
					sendBroadcastIfUserModifiedOrDeleted(error);
				}
			}
		}
		else {
			try
			{
				// When isTID_USER is true, the token fetch is skipped and user info is requested
				// directly.
				if (!ServiceHelper.isTID_USER())
				{
					ServiceHelper.getAuthToken();
				}
				resourceID = getServerAPI().getUserInfo();
				// getUserInfo returns 0 only when the server sent resourceId 0. The call still
				// counts as a success, so the 0 is also stored under RESOURCE_ID_PARAM below.
				if(resourceID == 0){
					params.putSerializable("EXCEPTION_RESULT_EXTRA", "ERR_NO_EMPLOYEE_ASSIGNED");
				}	
			}
			catch(SocketTimeoutException ste){
				System.out.println("SocketTimeoutException");
                ste.printStackTrace();
                params.putSerializable("EXCEPTION_RESULT_EXTRA", "TIMEOUT_ERROR");
			}
			catch(Exception ge){
				ge.printStackTrace();
				params.putSerializable("EXCEPTION_RESULT_EXTRA", ge.getMessage());
			}		
		}
		
		Log.d("library", "authBgservice authenticate - resourceId - " + resourceID);
		params.putLong(DelegateAuthAPI.BackgroundMethods.RESOURCE_ID_PARAM, resourceID);
		return null;
	}
    /**
     * setPackage limits delivery to this app's own receivers. The intent carries METHOD_EXTRA 2
     * and the failure text under reset_password.
     */
    private static void sendBroadcastIfUserModifiedOrDeleted(String resultStatus){
		Context context = ApplicationContextProvider.getContext();
		Bundle extras = new Bundle();
		Intent intent = new Intent("service_action_result");
		extras.putInt("METHOD_EXTRA", 2);
		extras.putString("reset_password",resultStatus);
		intent.putExtras(extras);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * On failure the map stays null but is still stored under HASBULK_AUTHORIZATION_MAP_PARAM, so
	 * receivers must check it for null as well as reading EXCEPTION_RESULT_EXTRA. Failures inside
	 * ServerAuthAPI's try arrive here with the message ERR_NO_MOBILE_APP_ACCESS.
	 */
	public String hasBulkAuthorization(Bundle params) {
		ArrayList<String> authList = params.getStringArrayList(DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION_LIST_PARAM);
		HashMap<String, Boolean> authorizedResourcesMap = null;
		try {
			authorizedResourcesMap = getServerAPI().hasBulkAuthorisation(authList);
		} catch (Exception e) {
			e.printStackTrace();
			params.putSerializable("EXCEPTION_RESULT_EXTRA", e.getMessage());
		}		
		Log.d("library", "AuthorizationBGService hasBulkAuthorization - " + authorizedResourcesMap);
		params.putSerializable(DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION_MAP_PARAM, authorizedResourcesMap);
		return null;
	}

	/**
	 * Delivery is best effort: checked failures are only printed, and nothing is written back to
	 * params.
	 */
	public String logMessage(Bundle params) 
	{
		 String logMessage = params.getString(DelegateAuthAPI.BackgroundMethods.LOG_MESSAGE);	
		 try {
			getServerAPI().logMessage(logMessage);	
		 } catch (JSONException e) {
			e.printStackTrace();
		 } catch (IOException e) {
			e.printStackTrace();
		 } catch (ParseException e) {
			 e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each commit() writes to preferences at once. A flag the server sends with another value is
	 * removed, so one turned on by an earlier config falls back to its default.
	 */
	public String getCustomerConfig(Bundle params) {
		CustomConfig customConfig = null;
										
		// There is no try here, because getCustomerConfiguration catches its own errors and
		// returns a CustomConfig whose missing values are null.
		customConfig = getServerAPI().getCustomerConfiguration();
		ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        SharedPreferences.Editor e = prefs.edit();
                
		if(customConfig != null)
		{
			if(customConfig.getAllowHistoricalWorkStart() != null){
				// Only the text true, in any case, sets the flag. For example "TRUE" stores true,
				// while "yes" removes the key.
				if(customConfig.getAllowHistoricalWorkStart().equalsIgnoreCase("true"))
					e.putBoolean("isAllowHistoricalWorkStart", true).commit();
				else e.remove("isAllowHistoricalWorkStart").commit();
			}
			if(customConfig.getTaskRejectionEnabled() != null){
				// Only N, in any case, stores N. Any other text, for example "no", stores Y.
				if(customConfig.getTaskRejectionEnabled().equalsIgnoreCase("N"))
					e.putString("taskRejectEnabled", "N").commit();
				else e.putString("taskRejectEnabled", "Y").commit();
			}
			//if task rejection enabled is null, default to 'Y'
			else e.putString("taskRejectEnabled", "Y").commit();
			if(customConfig.getSignatureMandatoryOnComplete() != null){
				// Only Y, in any case, stores Y, and any other value removes the key. The two
				// local-time flags below follow the same rule.
				if(customConfig.getSignatureMandatoryOnComplete().equalsIgnoreCase("Y"))
					e.putString("taskSignatureMandatory", "Y").commit();
				else e.remove("taskSignatureMandatory").commit();
			}
			if(customConfig.getRecordLocaltimeForTaskHours() != null){
				if(customConfig.getRecordLocaltimeForTaskHours().equalsIgnoreCase("Y"))
					e.putString("localtimeForTaskHour", "Y").commit();
				else e.remove("localtimeForTaskHour").commit();
			}
			if(customConfig.getRecordLocaltimeForTimesheet() != null){
				if(customConfig.getRecordLocaltimeForTimesheet().equalsIgnoreCase("Y"))
					e.putString("localtimeForTimesheet", "Y").commit();
				else e.remove("localtimeForTimesheet").commit();
			}
			// The last four values are copied exactly as sent. Unlike the flags above, none of
			// them is removed when absent, so a value saved by an earlier call survives.
			if(customConfig.getMinPhotosOnTaskClosure() != null)
				e.putString("taskMinPhotosOnClosure", customConfig.getMinPhotosOnTaskClosure()).commit();
			if(customConfig.getWmforAcceptOutstandingTask() != null)
				e.putString("wm_forceaccept_outstanding_task", customConfig.getWmforAcceptOutstandingTask()).commit();
			if(customConfig.getAllowMultidayTaskHours() != null)
				e.putString("allow_multiday_taskhours", customConfig.getAllowMultidayTaskHours()).commit();
			if(customConfig.getSupportForWorkingOverMidnight() != null)
				e.putString("support_for_working_over_midnight", customConfig.getSupportForWorkingOverMidnight()).commit();
		}
		// The same CustomConfig also goes back to the caller as a Parcelable, written by
		// CustomConfig.writeToParcel.
		params.putParcelable(DelegateAuthAPI.BackgroundMethods.CONFIG_RESULT,customConfig);
		return null;
	}

	/**
	 * If the constructor throws, this call returns null, and each handler's call on the result
	 * then throws a NullPointerException.
	 */
	public ServerAuthAPI getServerAPI()
	{
		if(serverAuthorisationAPI == null)
		{
			try {
				serverAuthorisationAPI = new ServerAuthAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return serverAuthorisationAPI;
	}
}
