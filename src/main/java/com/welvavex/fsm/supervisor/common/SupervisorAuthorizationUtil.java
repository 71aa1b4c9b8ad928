/*
 * Supervisor version of the shared authorization helper. requestAuthorisation first fills the
 * inherited bulkParams list with the supervisor capability names and then hands off to the parent
 * request. hasCapability separately reads a JSON map of capability flags stored under "authConfig"
 * in obscured shared preferences.
 */
package com.welvavex.fsm.supervisor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.common.AuthHandler;
import com.welvavex.fsm.fieldmaster.common.AuthorizationUtil;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.util.HashMap;

/**
 * Extends the AuthorizationUtil,
 * in which it configures the supervisor app specific authorisation.
 */
public class SupervisorAuthorizationUtil extends AuthorizationUtil {

    /**
     * Sets the inherited context and handler fields; the application context is used, so the
     * instance does not hold an activity.
     */
    public SupervisorAuthorizationUtil(AuthHandler handler) {
        context = ApplicationContextProvider.getContext();
        authHandler = handler;
    }

    @Override
    protected void loadCapabilities() {
        // If bulkParams is null no names are loaded, and the parent request goes ahead without
        // them.
        if(bulkParams != null)
        {
            // Clearing first means repeated requests do not add the same names twice.
            bulkParams.clear();

            bulkParams.add("addKeyLocationAccess");
            bulkParams.add("alertsAccess");
            bulkParams.add("createAuditAccess");
            bulkParams.add("locateNearbyAccess");
            bulkParams.add("supervisorAccess");
            bulkParams.add("supervisor");
            bulkParams.add("teamsAccess");
            bulkParams.add("teamTasksAccess");
            bulkParams.add("viewAuditHistoryAccess");
            bulkParams.add("viewDailyLogsAccess");
            bulkParams.add("viewSafetyScoreCardAccess");
            bulkParams.add("viewTravelledPathAccess");
            bulkParams.add("myReportsSafetyScorecardFuelEconomyAccess");

        }
    }

    @Override
    public void requestAuthorisation() {
        // This has to run before the parent call so that the request is sent with the supervisor
        // list.
        loadCapabilities();
        super.requestAuthorisation();
    }

    public static boolean hasCapability(String capability){

        Context context = ApplicationContextProvider.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("authConfig", Context.MODE_PRIVATE);
        SharedPreferences prefs = new ObscuredSharedPreferences(context,
                sharedPreferences);
        String configuration = prefs.getString("authConfig", null);
        Gson gson = new Gson();
        // Parsing into a raw HashMap class makes Gson build the map from the JSON itself; a
        // missing stored string gives null and falls through to the default below.
        HashMap<String,Boolean> capabilities =  gson.fromJson(configuration,new HashMap<String,Boolean>().getClass());
        if(capabilities != null) {
            if (capabilities.containsKey(capability)) {
                return capabilities.get(capability);
            }
        }
        // capabilities missing from the stored configuration are permitted by default
        return true;
    }
}
