/*
 * Shared set-up for the form-library tests. login starts and resets the StubServer, registers the
 * application context, points the host preference at it and signs in the seeded field user,
 * failing unless the login returns null. template and posted then read the server's seeded
 * templates and the form data it received. Each test calls login first, since the other two
 * methods need the server it returns.
 */
package com.welvavex.templatelibrary;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Test set-up for the forms library: the stand-in server with its seed data and a logged-in field user. */
public final class Forms {
    private Forms() {
    }

    /**
     * The context and host name are set before authenticateUser, so the login request reaches
     * StubServer.HOST.
     */
    public static StubServer login() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextProvider.setContext(app);
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        assertNull(ServiceHelper.authenticateUser("alex.morgan", "Field#2026"));
        return server;
    }

    /** A seeded template's JSON, as the server sends it. */
    public static String template(StubServer server, String id) {
        for (Map<String, Object> t : server.list("formTemplates")) {
            // Serialises the first seeded template whose id matches with Gson; an unknown id
            // throws IllegalArgumentException with that id as its message.
            if (id.equals(t.get("id"))) return new com.google.gson.Gson().toJson(t);
        }
        throw new IllegalArgumentException(id);
    }

    public static List<Map<String, Object>> posted(StubServer server) {
        // The records the server received under "formData"; tests treat get(0) as the first.
        return server.posted("formData");
    }
}
