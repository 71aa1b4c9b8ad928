/*
 * Writes a string, a long and a boolean through ObscuredSharedPreferences and reads each back
 * unchanged. It then checks that the plain preferences underneath hold none of the three values in
 * readable form.
 */
package com.welvavex.fsm.fieldmaster.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObscuredSharedPreferencesTest {

    @Test
    public void readsBackWhatItStoredWithoutStoringItPlain() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextProvider.setContext(app);
        SharedPreferences plain = app.getSharedPreferences("test_prefs", Context.MODE_PRIVATE);
        SharedPreferences prefs = new ObscuredSharedPreferences(app, plain);
        prefs.edit().putString("auth_tkt", "ticket-42").putLong("login_time", 1234567890123L)
                .putBoolean("is_user_logged_in", true).commit();

        assertEquals("ticket-42", prefs.getString("auth_tkt", null));
        assertEquals(1234567890123L, prefs.getLong("login_time", 0));
        assertTrue(prefs.getBoolean("is_user_logged_in", false));
        // Each raw stored value is turned into text and matched against all three. A value kept as
        // plain text, as a readable long, or as a boolean true would fail the test.
        for (Object stored : plain.getAll().values()) {
            assertFalse(String.valueOf(stored).matches(".*(ticket-42|1234567890123|true).*"));
        }
    }
}
