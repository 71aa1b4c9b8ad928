/*
 * Opens FormListActivity after Forms.login, runs the single template download it starts, and
 * checks that the list shows two templates with name and description. Tapping the first row starts
 * FormGenerator for a result with that template's JSON. Delivering an OPTION_NEXT result that
 * carries a uuid must then record exactly one sync request for the default account.
 */
package com.welvavex.templatelibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.Forms;
import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.formcontrols.FormGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormListActivityTest {

    @Test
    public void listsServerTemplatesAndOpensOneAsAForm() throws Exception {
        Forms.login();
        FormListActivity list = Robolectric.buildActivity(FormListActivity.class).setup().get();
        // The screen starts exactly one service, the template fetch.
        assertEquals(1, Host.runStartedServices());
        ListView listView = list.findViewById(R.id.listview);
        assertEquals(2, listView.getAdapter().getCount());
        // Builds row 0 through the adapter, because the list has not been laid out.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Site inspection", ((TextView) row.findViewById(R.id.catalogFileName)).getText().toString());
        assertEquals("Field service", ((TextView) row.findViewById(R.id.catalogDescription)).getText().toString());
        row.findViewById(R.id.catalogFilelayout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FormGenerator.class.getName(), started.intent.getComponent().getClassName());
        // The template id appears quoted in the JSON handed to the form screen.
        assertTrue(started.intent.getStringExtra(FormGenerator.TEMPLATE_JSON).contains("\"tpl-site-inspection\""));
        // Answers with FormGenerator's OPTION_NEXT code rather than RESULT_OK, along with the
        // saved form's uuid.
        shadowOf(list).receiveResult(started.intent, FormGenerator.OPTION_NEXT, new Intent().putExtra("uuid", "fd-1"));
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(
                new Account("default_account", DelegateTemplateAPI.ACCOUNT_TYPE), DelegateTemplateAPI.AUTHORITY);
        assertEquals(1, sync.syncRequests);
    }
}
