/*
 * Drives the authentication delegate against the StubServer session that DataServiceTest prepares.
 * Each delegate call only queues a service start. runForResult then runs the recorded starts and
 * returns the single result broadcast, and the test checks that bundle or the default preferences
 * the service wrote. The tests cover a good and a bad login, storing the customer configuration
 * when it is complete and when one key is missing, and uploading buffered error logs once.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.common.Log;
import com.welvavex.fsm.fieldmaster.service.auth.CustomConfig;
import com.welvavex.fsm.fieldmaster.service.auth.DelegateAuthAPI;
import com.welvavex.fsm.fieldmaster.service.auth.DelegateAuthAPI.BackgroundMethods;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.testing.Host;

import org.junit.Test;

import java.util.Map;

public class AuthTest extends DataServiceTest {

    @Test
    public void fieldWorkerIsAuthenticated() {
        // With valid credentials the bundle has no exception extra and holds the resource id the
        // server returned. The login also stores pvtInterval, and the getInt default of 0 makes a
        // missing key fail the check.
        DelegateAuthAPI.getInstance(ACTION).authenticateUser("alex.morgan", "Field#2026");
        Bundle result = runForResult();
        assertNull(result.get("EXCEPTION_RESULT_EXTRA"));
        assertEquals(1002, result.getLong(BackgroundMethods.RESOURCE_ID_PARAM));
        assertEquals(30, prefs().getInt("pvtInterval", 0));

        // A wrong password comes back as an error code string in EXCEPTION_RESULT_EXTRA rather
        // than as a thrown exception, and runForResult still requires exactly one broadcast.
        DelegateAuthAPI.getInstance(ACTION).authenticateUser("alex.morgan", "wrong");
        assertEquals("ERR_INVALID_USER_CREDENTIALS", runForResult().get("EXCEPTION_RESULT_EXTRA"));
    }

    @Test
    public void customerConfigurationIsStoredInThePreferences() {
        DelegateAuthAPI.getInstance(ACTION).getCustomerConfiguration();
        CustomConfig config = runForResult().getParcelable(BackgroundMethods.CONFIG_RESULT);
        assertEquals("Y", config.getSupportForWorkingOverMidnight());
        ObscuredSharedPreferences prefs = prefs();
        assertTrue(prefs.getBoolean("isAllowHistoricalWorkStart", false));
        assertEquals("N", prefs.getString("taskRejectEnabled", null));
        assertEquals("2", prefs.getString("taskMinPhotosOnClosure", null));
        assertEquals("Y", prefs.getString("support_for_working_over_midnight", null));
    }

    @Test
    public void configurationMissingOneValueKeepsEveryOther() {
        ((Map<?, ?>) server.data().get("customerConfig")).remove("ALLOW_HISTORICAL_WORK_START");
        DelegateAuthAPI.getInstance(ACTION).getCustomerConfiguration();
        CustomConfig config = runForResult().getParcelable(BackgroundMethods.CONFIG_RESULT);

        assertEquals("N", config.getTaskRejectionEnabled());
        assertEquals("Y", config.getSupportForWorkingOverMidnight());
        assertEquals("N", prefs().getString("taskRejectEnabled", null));
        assertEquals("Y", prefs().getString("support_for_working_over_midnight", null));
        assertFalse(prefs().contains("isAllowHistoricalWorkStart"));
    }

    @Test
    public void errorLogsAreUploadedOnceAndCleared() {
        // Two entries are logged, one error and one info, but exactly one log post is expected.
        // Its message must match a fixed prefix, a time, then "tag : message" built from the error
        // entry.
        Log.printLog(Log.LOG_TYPE_ERROR, "TaskSync", "upload failed");
        Log.printLog(Log.LOG_TYPE_INFO, "TaskSync", "retrying");
        Log.reportErrorLogIfAny();
        // Nothing is checked until the recorded service starts have run. Afterwards the errorLogs
        // preference reads null, so the buffer is emptied after the upload.
        Host.runStartedServices();

        assertEquals(1, server.posted("logs").size());
        assertTrue(server.posted("logs").get(0).get("message").toString().matches("MobileTechApp:Exception Occured Time:.*TaskSync : upload failed"));
        assertNull(prefs().getString("errorLogs", null));
    }
}
