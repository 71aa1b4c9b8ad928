/*
 * Caller-side front end for the authorisation tasks. Each public method packs its arguments into a
 * new Bundle under BackgroundMethods keys and passes it to RunMethod with a method ID, and the
 * base class is given AuthBGService's class name as the handler. Every method here returns null,
 * so results come back only through what RunMethod delivers, keyed by the constants that
 * AuthBGService also reads.
 */
package com.welvavex.fsm.fieldmaster.service.auth;

import android.os.Bundle;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;

import java.util.ArrayList;

public class DelegateAuthAPI  extends ServiceHelperBase{
	ServerAuthAPI authorisationAPI = null;
	long staleTime = -1;
	
		private DelegateAuthAPI(String hostname) {
			// A null hostname from the no-argument constructor is passed unchanged to the base
			// class.
			super(ApplicationContextProvider.getContext(), AuthBGService.class.getName(), hostname);
			try {
				authorisationAPI = new ServerAuthAPI();
			} catch (Exception e) {				
				e.printStackTrace();	
			}			
		}

		private DelegateAuthAPI() {
			this(null);
		}

		/**
		 * Returns a new instance on every call, not a shared one.
		 */
		public static DelegateAuthAPI getInstance() {
			return new DelegateAuthAPI();
		}
		
		public static DelegateAuthAPI getInstance(String hostname) {
			return new DelegateAuthAPI(hostname);
		}		
		
		/**
		 * AuthBGService.RunTask and its handlers read these same IDs and keys. Changing a value on
		 * only one side silently breaks the match, and IDs 60 to 63 each map to one handler.
		 */
		public static class BackgroundMethods
		{	
			public static final String HASBULK_AUTHORIZATION_LIST_PARAM = "HASBULK_LIST";
			public static final String HASBULK_AUTHORIZATION_MAP_PARAM = "HASBULK_MAP";		
			public static final String RESOURCE_ID_PARAM = "RESOURCE_ID";		
			public static final String ERROR_STRING_PARAM = "ERROR_STRING";
			public static final String PASSWORD_PARAM = "PASSWORD";
			public static final String USERNAME_PARAM = "USERNAME";
			public static final String LOG_MESSAGE = "LOG_MESSAGE";
			public static final String CONFIG_RESULT = "CONFIG_RESULT";
			
			public static final int HASBULK_AUTHORIZATION = 60;
			public static final int AUTHENTICATE = 61;
			public static final int LOG = 62;
			public static final int CUSTOMER_CONFIG = 63;
		}
		
		public String getBulkAuthorisation(ArrayList<String> authList)
		{
			Bundle params = new Bundle();
			params.putStringArrayList(DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION_LIST_PARAM,
					authList);
			
			RunMethod(DelegateAuthAPI.BackgroundMethods.HASBULK_AUTHORIZATION, params);		
			return null;
		}
		
		public String authenticateUser(String userName, String password)
		{
			Log.d("library", "DelegateAuthAPI authenticate user" + userName + " ," + userName);
			Bundle params = new Bundle();
			params.putString(DelegateAuthAPI.BackgroundMethods.USERNAME_PARAM, userName);
			params.putString(DelegateAuthAPI.BackgroundMethods.PASSWORD_PARAM, password);
			
			RunMethod(DelegateAuthAPI.BackgroundMethods.AUTHENTICATE, params);		
			return null;
		}		
		
		public String logMessage(String message)
		{
			 Bundle params = new Bundle();
			 params.putString(DelegateAuthAPI.BackgroundMethods.LOG_MESSAGE, message);
			
			 RunMethod(DelegateAuthAPI.BackgroundMethods.LOG, params);		
			 return null;
		} 

		/**
		 * Sends an empty Bundle, because this ID needs no inputs. The config comes back under
		 * CONFIG_RESULT.
		 */
		public String getCustomerConfiguration()
		{
			Bundle params = new Bundle();						
			RunMethod(DelegateAuthAPI.BackgroundMethods.CUSTOMER_CONFIG, params);		
			return null;
		}
}
