/*
 * Base for screens that need a map of capability flags. requestAuthorisation sends bulkParams and
 * delivers the resulting map to authHandler. A cached map in the obscured "authConfig" preferences
 * is used when it is at most 12 hours old and has as many entries as bulkParams. Otherwise a bulk
 * request goes through DelegateAuthAPI, and the reply arrives as a broadcast on RETURN_ACTION. The
 * receiver caches the map with a timestamp, unregisters itself and calls authHandler. unRegister
 * detaches a receiver still waiting for a reply, and clearAuthorization drops the cache.
 */
package com.welvavex.fsm.fieldmaster.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.auth.DelegateAuthAPI;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AuthorizationUtil {
    public static final String STATUS_ENABLED = "enabled";
    public static final String STATUS_DISABLED = "disabled";
    public static final String STATUS_HIDDEN = "hidden";
    private static final String RETURN_ACTION = "com.welvavex.authorisation.ActionResult";
    //Authorisation stale time
    private static final long Authorisation_STALE_TIME = 12 * 60 * 60 * 1000L;
    protected AuthHandler authHandler;
    protected Context context;
    protected abstract void loadCapabilities();
    protected ArrayList<String> bulkParams = new ArrayList<String>();
    private final IntentFilter mFilter = new IntentFilter(RETURN_ACTION);
    /**
     * Tracks registration so unRegister only unregisters a live receiver; Android throws when
     * unregistering one that is not registered.
     */
    boolean brRegistered = false;
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int methodId = intent.getExtras().getInt("METHOD_EXTRA");
            String exceptionMessage = intent.getExtras().getString("EXCEPTION_RESULT_EXTRA");
            Log.printLog(this, "MainMenu:methodId - " + methodId);
            Log.printLog(this, "MainMenu:exception - " + exceptionMessage);

            // 60 identifies the bulk authorisation result
            if (methodId == 60 && exceptionMessage == null) {
                HashMap<String, Boolean> hasBulk = (HashMap<String, Boolean>) intent.getExtras().get("HASBULK_MAP");
                final String authPrefStr = "authConfig";

                ObscuredSharedPreferences authProSharedPref = new ObscuredSharedPreferences(context, context.getSharedPreferences(authPrefStr, Context.MODE_PRIVATE));

                Gson gson = new Gson();
                SharedPreferences.Editor prefsEditor = authProSharedPref.edit();
                String jsonAuth = gson.toJson(hasBulk);
                if (hasBulk != null) {
                    prefsEditor.putString(authPrefStr, jsonAuth);
                } else {
                    prefsEditor.putString(authPrefStr, null);
                }
                // The timestamp is refreshed even when the reply map is null.
                prefsEditor.putLong("authCheckTime", System.currentTimeMillis());
                prefsEditor.commit();

                // With no handler set the receiver stays registered, so a later broadcast is still
                // handled.
                if (authHandler != null) {
                    context.unregisterReceiver(mBroadcastReceiver);
                    brRegistered = false;
                    authHandler.handleAuth(hasBulk);
                }
            }
        }
    };

    public void requestAuthorisation() {
        System.out.println("Request Authorisation from " + authHandler);
        // Register for update notifications.
        context.registerReceiver(mBroadcastReceiver, mFilter);
        // The receiver is registered before any request is sent so the reply is not lost; on a
        // cache hit it is unregistered right away.
        brRegistered = true;
        String jsonAuth;
        final String authPrefStr = "authConfig";

        ObscuredSharedPreferences authProSharedPref =  new ObscuredSharedPreferences(context, context.getSharedPreferences(authPrefStr, Context.MODE_PRIVATE));
        jsonAuth = authProSharedPref.getString(authPrefStr, null);
        long authCheckTime = authProSharedPref.getLong("authCheckTime", -1) ;

        // Example: a map cached at 08:00 is reused through exactly 20:00; one millisecond later a
        // server request is made.
        if(jsonAuth != null && authCheckTime != -1
                && System.currentTimeMillis()-authCheckTime<=Authorisation_STALE_TIME) {
            Gson gsonAuth = new Gson();
            // The raw HashMap class carries no value type, so Gson turns JSON true/false into
            // Boolean on its own.
            Type stringStringMap = new HashMap<String, Boolean>().getClass();
            HashMap<String, Boolean> hasBulk = gsonAuth.fromJson(jsonAuth, stringStringMap);
            // Only sizes are compared, so a cached map with the same number of different
            // capability names is still reused.
            if(hasBulk.size() != bulkParams.size()) {
                //The bulk params not matching with  cached authorisation , then go for server call
                DelegateAuthAPI.getInstance(RETURN_ACTION).getBulkAuthorisation(bulkParams);
            }
            else {
                // A cache hit calls the handler synchronously, before requestAuthorisation
                // returns.
                context.unregisterReceiver(mBroadcastReceiver);
                brRegistered = false;
                authHandler.handleAuth(hasBulk);
            }
        } else {
            DelegateAuthAPI.getInstance(RETURN_ACTION).getBulkAuthorisation(bulkParams);
        }
    }
    public void unRegister() {
        if(brRegistered) {
            context.unregisterReceiver(mBroadcastReceiver);
            brRegistered = false;
        }
    }
    /**
     * Clear cached authorization capabilities
     */
    public void clearAuthorization() {
        final String authPrefStr = "authConfig";

        ObscuredSharedPreferences authProSharedPref =  new ObscuredSharedPreferences(context, context.getSharedPreferences(authPrefStr, Context.MODE_PRIVATE));
        SharedPreferences.Editor editor = authProSharedPref.edit();
        // Clearing removes both the map and authCheckTime, so the next requestAuthorisation goes
        // to the server.
        editor.clear();
        editor.commit();
    }
}
