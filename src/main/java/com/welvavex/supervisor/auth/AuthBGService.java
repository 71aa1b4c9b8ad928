/*
 * Runs the background side of authentication requests. RunTask chooses a handler by the method id
 * constants in DelegateAuthAPI.BackgroundMethods; each handler reads its inputs from the Bundle,
 * writes results and errors back into the same Bundle, and returns null. The handlers share one
 * ServerAuthAPI, created on first use by getServerAPI. authenticate also reads the stored login
 * state and auth cookies from obscured shared preferences, and it may broadcast a password-reset
 * message to the app.
 */
package com.welvavex.supervisor.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * class to handle the background process related to Authorization service
 */
public class AuthBGService implements IServiceProvider {

	/**
	 * Stays null until getServerAPI is called; if the constructor throws, it stays null and
	 * creation is tried again on the next call.
	 */
	ServerAuthAPI serverAuthorisationAPI = null;

	@Override
	public String RunTask(int methodId, Bundle methodParams) {
		// An unknown method id falls to the default case, so null is returned and the Bundle is
		// left unchanged.
		String response = null;
        System.out.println("RunTask insider AuthBGService" + methodId);
		switch (methodId) {
		case DelegateAuthAPI.BackgroundMethods.AUTHENTICATE:
			response = authenticate(methodParams);
			break;
		case DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION:
			response = hasBulkAuthorization(methodParams);
			break;
		case DelegateAuthAPI.BackgroundMethods.LOG:
			response = logMessage(methodParams);
			break;
		default:
			break;
		}

		return response;
	}

    /**
     * setPackage limits the broadcast to this app's own package; receivers of
     * "service_action_result" find the error text under "reset_password".
     */
    private static void sendBroadcastIfUserModifiedOrDeleted(String error){
        // Send the response back
        Context mContext = ApplicationContextProvider.getContext();
        Bundle broadcastParams = new Bundle();
        broadcastParams.putInt("METHOD_EXTRA", 2);
        broadcastParams.putString("reset_password", error);

        Intent broadcastIntent = new Intent("service_action_result");
        broadcastIntent.putExtras(broadcastParams);
        broadcastIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(broadcastIntent);
    }

	/**
	 * Method to authenticate the user
	 * 
	 * @param methodParams
	 * @return
	 */
	private String authenticate(Bundle methodParams) {
		// Stays 0 unless getUserInfo succeeds, and a 0 returned by the server is also reported as
		// an error below.
		long resourceId = 0;
        String username = methodParams.getString(DelegateAuthAPI.BackgroundMethods.USERNAME_PARAM);
        String password = methodParams.getString(DelegateAuthAPI.BackgroundMethods.PASSWORD_PARAM);
        Log.d("Auth BG Service authenticate", "userName - " + username);
        String msg = null;
        // A null message from authenticateUser is treated as success; any non-null text, including
        // one built here from a caught exception, is treated as a failure.
        try {
            msg = ServiceHelper.authenticateUser(username, password);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // A connect timeout is turned into the fixed code "TIMEOUT_ERROR" rather than the
            // exception text.
            msg = "TIMEOUT_ERROR";
        } catch (IOException e) {
            e.printStackTrace();
            msg = e.getMessage() != null ? e.getMessage() : e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            msg = e.getMessage() != null ? e.getMessage() : e.toString();
        }

        if (msg != null) {
            methodParams.putSerializable("EXCEPTION_RESULT_EXTRA", msg);
            ObscuredSharedPreferences mSharedPref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                    PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext())
            );

            // The broadcast is sent only when a user was already logged in and the message matches
            // the account-expiry reset text, ignoring case.
            boolean isLogin = mSharedPref.getBoolean("is_user_logged_in", false);
            if (isLogin && msg.equalsIgnoreCase(ApplicationContextProvider.getContext().getString(com.welvavex.fsm.fieldmaster.service.R.string.account_expiry_resetpassword_msg))) {
                // send to activity
                sendBroadcastIfUserModifiedOrDeleted(msg);
            }
        } else {
            try {
                // retrieve authentication token
                if(!ServiceHelper.isTID_USER()){
                    // The token is fetched only for users that are not TID users, and it is
                    // fetched before getUserInfo.
                    ServiceHelper.getAuthToken();
                }
                resourceId = getServerAPI().getUserInfo();
                // The user info call can succeed and still return 0, which is reported as
                // ERR_NO_EMPLOYEE_ASSIGNED.
                if(resourceId ==0){
                    methodParams.putSerializable(
                            "EXCEPTION_RESULT_EXTRA", "ERR_NO_EMPLOYEE_ASSIGNED");
                }
            } catch (SocketTimeoutException ex) {
                System.out.println("SocketTimeoutException");
                ex.printStackTrace();
                methodParams.putSerializable("EXCEPTION_RESULT_EXTRA", "TIMEOUT_ERROR");
            } catch (Exception ex) {
                ex.printStackTrace();
                methodParams.putSerializable("EXCEPTION_RESULT_EXTRA", ex.getMessage());
            }

        }
        Log.d("library", "authBgservice authenticate - resourceId - " + resourceId);

        // Runs on every path, success or failure; if either preference is missing, string
        // concatenation gives the text "null", for example "null;null".
        SharedPreferences securePrefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        String jsesionId = securePrefs.getString("auth_tkt", null);
        String loginTime = securePrefs.getString("LOGIN_TIMESTAMP", null);
        String authCookies = jsesionId +";"+loginTime;
        methodParams.putLong(DelegateAuthAPI.BackgroundMethods.RESOURCE_ID_PARAM, resourceId);
        methodParams.putString(DelegateAuthAPI.BackgroundMethods.AUTH_COOKIES_PARAM, authCookies);
        // The result travels back in the Bundle (resource id, cookies, error), not in the return
        // value.
        return null;
	}

    /**
	 * Method to get bulk authorization details
	 * 
	 * @param methodParams
	 * @return
	 */
	public String hasBulkAuthorization(Bundle methodParams) {

		// check with server to retrieve the bulk authorization details
		ArrayList<String> bulkAuthArray = methodParams.getStringArrayList(DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION_LIST_PARAM);
        // If the server call fails, the map stays null and null is still stored under HASBULK_MAP,
        // next to the error message.
        HashMap<String, Boolean> bulkAuthMap = null;
        try {
            bulkAuthMap = getServerAPI().hasBulkAuthorisation(bulkAuthArray);
        }  catch (Exception e) {
            e.printStackTrace();
            methodParams.putSerializable(
                    "EXCEPTION_RESULT_EXTRA",
                    e.getMessage());
        }
        System.out.println("AuthorizationBGService hasBulkAuthorization - " + bulkAuthMap);
		methodParams.putSerializable(DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION_MAP_PARAM , bulkAuthMap);

		return null;
	}

	/**
	 * Method to log the message to server
	 * @param methodParams
	 * @return
	 */
    public String logMessage(Bundle methodParams) {
        String msg = methodParams
                .getString(DelegateAuthAPI.BackgroundMethods.LOG_MESSAGE);
		// Failures are only printed, so the caller gets no sign that the log was not sent.
		try {
			getServerAPI().logMessage(msg);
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
	 * @return the reference to login status network API
	 */
	public ServerAuthAPI getServerAPI() {
		// Creates the API once and reuses it for later calls.
		if (serverAuthorisationAPI == null) {
			try {
				serverAuthorisationAPI = new ServerAuthAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverAuthorisationAPI;
	}

}
