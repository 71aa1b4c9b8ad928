package com.welvavex.fsm.fieldmaster.service.data;

import android.accounts.Account;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared set-up of the fieldmaster data service tests: the stand-in server, a field worker's session, result broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class DataServiceTest {
    protected static final String ACTION = "test.fieldmaster.ActionResult";
    protected final List<Bundle> results = new ArrayList<>();
    protected Application app;
    protected StubServer server;

    @Before
    public void setUpSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationContextProvider.setContext(app);
        java.lang.reflect.Field gps = com.welvavex.fsm.fieldmaster.service.GPSTracker.class.getDeclaredField("instance");
        gps.setAccessible(true);
        gps.set(null, null); // a tracker left by an earlier test listens to that test's LocationManager
        server = StubServer.start();
        server.reset();
        setHost(StubServer.HOST);
        ServiceHelper.authenticateUser("alex.morgan", "Field#2026");
        ServiceHelper.getAuthToken();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getExtras());
            }
        }, new IntentFilter(ACTION));
    }

    protected void setHost(String host) {
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", host).commit();
    }

    protected ObscuredSharedPreferences prefs() {
        return new ObscuredSharedPreferences(app, PreferenceManager.getDefaultSharedPreferences(app));
    }

    /** Runs the recorded service starts and returns the one result broadcast they sent. */
    protected Bundle runForResult() {
        Host.runStartedServices();
        if (results.size() != 1) throw new AssertionError("expected one result, got " + results);
        return results.remove(0);
    }

    protected Map<String, Object> find(String list, String key, Object value) {
        for (Map<String, Object> o : server.list(list)) if (String.valueOf(value).equals(String.valueOf(o.get(key)))) return o;
        return null;
    }

    /**
     * The sync manager's part: checks that a sync of the authority was requested for the app's account and
     * runs the sync service's adapter through its binder, as the host would.
     */
    protected SyncResult runRequestedSync(Class<? extends Service> syncService, String authority) throws Exception {
        Account account = new Account(prefs().getString("userName", "default_account"), "com.welvavex.mrm.gm.android");
        if (ShadowContentResolver.getStatus(account, authority) == null || ShadowContentResolver.getStatus(account, authority).syncRequests == 0
                || ContentResolver.getIsSyncable(account, authority) != 1) {
            throw new AssertionError("no sync requested for " + authority);
        }
        SyncResult[] done = new SyncResult[1];
        // A new process would make its adapter anew: drop the one a previous test's application made.
        java.lang.reflect.Field cached = syncService.getDeclaredField("sSyncAdapter");
        cached.setAccessible(true);
        cached.set(null, null);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // only the system may start a sync
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(syncService).create().get()
                .onBind(new android.content.Intent("android.content.SyncAdapter")));
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done[0] = result;
            }
        }, authority, account, new Bundle());
        ShadowBinder.reset();
        await(() -> done[0] != null);
        return done[0];
    }

    /** Waits up to ten seconds for work a service hands to its own thread. */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (long until = System.currentTimeMillis() + 10_000; !done.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > until) throw new AssertionError("timed out");
        }
    }
}
