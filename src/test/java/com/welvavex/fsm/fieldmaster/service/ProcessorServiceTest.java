/*
 * Checks the path from a service-helper call, through a started service running an
 * IServiceProvider, to a broadcast on the caller's action. The receiver registered in setUp
 * collects the extras of every broadcast on that action into results. Each test runs the started
 * services with Host and then inspects what arrived. One test answers an HTTP request from a local
 * HttpServer, and the other uses a provider that always throws.
 */
package com.welvavex.fsm.fieldmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.welvavex.fsm.fieldmaster.service.auth.DelegateAuthAPI;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessorServiceTest {
    private static final String ACTION = "test.ActionResult";
    private final List<Bundle> results = new ArrayList<>();
    private Application app;

    /**
     * Passed to the helper only by its class name. Its RunTask throws with a fixed message, so the
     * test can check that exact message on the receiving side.
     */
    public static class FailingProvider implements IServiceProvider {
        @Override
        public String RunTask(int methodId, Bundle params) {
            throw new IllegalStateException("ERR_PROVIDER_FAILED");
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationContextProvider.setContext(app);
        // Registered before each test so every broadcast on ACTION lands in results, letting the
        // tests count exactly one result.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getExtras());
            }
        }, new IntentFilter(ACTION));
    }

    @Test
    public void delegateCallRunsProviderAndBroadcastsItsResult() throws Exception {
        // Port 0 makes the system pick a free port, which is read back to build HOSTNAME. The
        // handler answers only the bulk-authorisation path, with teamsAccess true.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/uiservice/accessService/hasBulkAuthorisation", exchange -> {
            byte[] reply = "{\"result\":{\"teamsAccess\":true}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                    .putString("HOSTNAME", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            DelegateAuthAPI.getInstance(ACTION).getBulkAuthorisation(new ArrayList<>(Collections.singletonList("teamsAccess")));
            // The call must start exactly one service. The finally block stops the HTTP server
            // even if running it fails.
            assertEquals(1, Host.runStartedServices());
        } finally {
            server.stop(0);
        }
        assertEquals(1, results.size());
        // Method id 60 identifies the bulk-authorisation call. The parsed reply arrives as a map
        // under HASBULK_MAP, with no exception result.
        assertEquals(60, results.get(0).getInt("METHOD_EXTRA"));
        assertNull(results.get(0).get("EXCEPTION_RESULT_EXTRA"));
        assertEquals(Collections.singletonMap("teamsAccess", true), results.get(0).getSerializable("HASBULK_MAP"));
    }

    @Test
    public void providerErrorReachesReceiverAsExceptionResult() {
        // An empty anonymous subclass is enough to call RunMethod. Method 7 comes back in
        // METHOD_EXTRA, and the provider's exception message comes back in EXCEPTION_RESULT_EXTRA.
        new ServiceHelperBase(app, FailingProvider.class.getName(), ACTION) { }.RunMethod(7);
        Host.runStartedServices();
        assertEquals(1, results.size());
        assertEquals(7, results.get(0).getInt("METHOD_EXTRA"));
        assertEquals("ERR_PROVIDER_FAILED", results.get(0).getString("EXCEPTION_RESULT_EXTRA"));
    }
}
