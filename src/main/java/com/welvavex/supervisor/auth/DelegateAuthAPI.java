/*
 * Forms the calling side of the authentication requests. Each public request method packs its
 * arguments into a Bundle under the BackgroundMethods keys and passes the matching method id to
 * RunMethod, inherited from ServiceHelperBase, which was given the AuthBGService class name. These
 * methods return null, so results must come through whatever channel ServiceHelperBase provides.
 * BackgroundMethods holds the ids and keys that both this class and AuthBGService must agree on.
 */
package com.welvavex.supervisor.auth;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.supervisor.auth.db.UserDBTransactionMgr;

import java.util.ArrayList;

/**
 * Delegate class to solve the authorization related issues
 */
public class DelegateAuthAPI extends ServiceHelperBase {

	ServerAuthAPI authorisationAPI = null;
	
	long staleTime = -1;

	private DelegateAuthAPI(String bgTaskClassName) {
		// Passes the AuthBGService class name and the optional background task class name to the
		// superclass.
		super(ApplicationContextProvider.getContext(), AuthBGService.class.getName(), bgTaskClassName);
		try {
			authorisationAPI = new ServerAuthAPI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DelegateAuthAPI() {
		// The no-argument form leaves the background task class name null.
		this(null);
	}

	public static DelegateAuthAPI getInstance() {
		// Each call builds a new instance; no instance is cached.
		DelegateAuthAPI instance = new DelegateAuthAPI();
		return instance;
	}

	public static DelegateAuthAPI getInstance(String className) {
        System.out.println("DelegateAuthAPI getInstance");
			return new DelegateAuthAPI(className);
	}

	/**
	 * Sets up the user database through its transaction manager, using the application context.
	 */
	public static void initializeUserDb() {
		UserDBTransactionMgr.getDBTransactionManagerInstance()
				.initialize(ApplicationContextProvider.getContext());
	}

	public String getBulkAuthorisation(ArrayList<String> params) {

		// Send the bulk authorisation request to the bg service
		Bundle methodParams = new Bundle();
		methodParams.putStringArrayList(
				BackgroundMethods.HASBULK_AUTHORIZATION_LIST_PARAM, params);

		// The answer is not returned here; the background handler writes the map into its copy of
		// the Bundle under HASBULK_MAP.
		RunMethod(BackgroundMethods.HASBULK_AUTHORIZATION, methodParams);

		return null;
	}

    public String authenticateUser(String username, String password){
        System.out.println("DelegateAuthAPI authenticate user" + username);
        Bundle methodParams = new Bundle();
        methodParams.putString(BackgroundMethods.USERNAME_PARAM, username);
        methodParams.putString(BackgroundMethods.PASSWORD_PARAM, password);

        // Handled by AuthBGService.authenticate, which adds the resource id and auth cookies to
        // the Bundle.
        RunMethod(BackgroundMethods.AUTHENTICATE, methodParams);

        return null;
    }


    public String logMessage(String msg) {

        // Send the log request to the bg service
        Bundle methodParams = new Bundle();
        methodParams.putString(BackgroundMethods.LOG_MESSAGE, msg);

        RunMethod(BackgroundMethods.LOG, methodParams);

        return null;

    }

	/**
	 * Constants for all BG methods
	 */
	public static class BackgroundMethods {
        /**
         * String keys used by both sides to put and read Bundle values.
         */
        public static final String USERNAME_PARAM = "USERNAME";
        public static final String PASSWORD_PARAM = "PASSWORD";
        public static final String LOG_MESSAGE = "LOG_MESSAGE";
        public static final String RESOURCE_ID_PARAM = "RESOURCE_ID";
        public static final String AUTH_COOKIES_PARAM = "AUTH_COOKIES";
        public static final String LOGIN_TIME_PARAM = "LOGIN_TIME";
		/**
		 * These ids must match the case labels in AuthBGService.RunTask; an id that matches no
		 * case is silently ignored there.
		 */
		public static final int HASBULK_AUTHORIZATION = 60;
        public static final int AUTHENTICATE = 61;
        public static final int LOG = 62;


        public static final String ERROR_STRING_PARAM = "ERROR_STRING";
        public static final String HASBULK_AUTHORIZATION_LIST_PARAM = "HASBULK_LIST";
        public static final String HASBULK_AUTHORIZATION_MAP_PARAM = "HASBULK_MAP";
    }
}
