/*
 * Tests the form-data side of the template library against the StubServer after Forms.login. store
 * inserts a TemplateDataInfo for tpl-vehicle-check with both sync flags at 0, the form-id flag at
 * 0 and a given task id; tests then sync, send or query through DelegateTemplateAPI. Robolectric
 * only records sync requests, so the sync test reads the recorded request and runs
 * TemplateDataSyncAdapter itself with its extras. The background test runs the recorded service
 * starts through Host and collects the broadcasts on "test.forms"; the query test works only on
 * the local DB.
 */
package com.welvavex.templatelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.os.Bundle;

import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.templatelibrary.syncadapter.TemplateDataSyncAdapter;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateSyncTest {
    private StubServer server;
    private DelegateTemplateAPI api;

    @Before
    public void setUp() throws Exception {
        server = Forms.login();
        api = DelegateTemplateAPI.getInstance();
    }

    /**
     * Returns the same object it inserted, so callers can pass it on to the delegate.
     */
    private TemplateDataInfo store(String uuid, String data, long taskId) {
        TemplateDataInfo info = new TemplateDataInfo();
        info.setUuid(uuid);
        info.setTemplateId("tpl-vehicle-check");
        info.setTemplateData(data);
        info.setSyncStatus(0);
        info.setSyncStatusForFormId(0);
        info.setTaskId(taskId);
        info.setFormIdToServer(0);
        api.insertTemplateDataInfo(info);
        return info;
    }

    private static String data(String uuid) {
        // A minimal form whose "id" equals the uuid; the server's posted records are matched by
        // this id.
        return "{\"id\":\"" + uuid + "\",\"values\":{\"plate\":{\"value\":\"CO-4471\"}}}";
    }

    @Test
    public void syncCreatesUnsyncedRecordsOnServerAndRefusedOnesStayUnsynced() throws Exception {
        store("fd-good", data("fd-good"), -1);
        // Here "values" is a string rather than an object, and the server refuses this record.
        store("fd-bad", "{\"values\":\"not a form\"}", -1);
        DelegateTemplateAPI.invokeSyncAdapter(null);
        Account account = new Account("default_account", DelegateTemplateAPI.ACCOUNT_TYPE);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, DelegateTemplateAPI.AUTHORITY);
        // invokeSyncAdapter records exactly one sync request for the default account.
        assertEquals(1, status.syncRequests);
        new TemplateDataSyncAdapter(RuntimeEnvironment.getApplication(), true)
                .onPerformSync(account, status.syncExtras, DelegateTemplateAPI.AUTHORITY, null, new SyncResult());
        assertEquals(1, (int) api.getTemplateDataInfo("fd-good").getSyncStatus());
        assertEquals(0, (int) api.getTemplateDataInfo("fd-bad").getSyncStatus());
        assertEquals(1, Forms.posted(server).size());
        assertEquals("fd-good", Forms.posted(server).get(0).get("id"));
    }

    @Test
    public void sendFormDataAndFetchTemplatesByIdInBackground() {
        List<Bundle> results = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getExtras());
            }
        }, new IntentFilter("test.forms"));
        // Sends with task id 42, then queues a template download; the two recorded service starts
        // run in the next lines.
        DelegateTemplateAPI.getInstance("test.forms").sendFormDataToServer(store("fd-task", data("fd-task"), -1), 42);
        DelegateTemplateAPI.getInstance("test.forms").downloadTemplatesAndStoreInDB(new HashSet<>(Collections.singletonList("tpl-vehicle-check")));
        assertEquals(2, Host.runStartedServices());
        // The first broadcast belongs to the send and carries the form's uuid under FORMID_RESULT.
        assertEquals("fd-task", results.get(0).getString(DelegateTemplateAPI.BackgroundMethods.FORMID_RESULT));
        assertNull(results.get(0).get("EXCEPTION_RESULT_EXTRA"));
        TemplateDataInfo sent = api.getTemplateDataInfo("fd-task");
        // After sending, both sync flags are 1 and the task id 42 has been stored.
        assertEquals(Arrays.asList(1, 1, 42L), Arrays.asList(sent.getSyncStatus(), sent.getSyncStatusForFormId(), sent.getTaskId()));
        assertEquals("fd-task", Forms.posted(server).get(0).get("id"));
        // The download stored exactly the one requested template.
        assertEquals(1, api.getAllTemplates().size());
        assertEquals("tpl-vehicle-check", api.getTemplate("tpl-vehicle-check").getTemplateId());
    }

    @Test
    public void taskQueriesAndFormIdsSentToServer() {
        // Two forms on task 7 and one on task 8; only those of task 7 are then marked as synced
        // with the server.
        store("fd-1", data("fd-1"), 7);
        store("fd-2", data("fd-2"), 7);
        store("fd-3", data("fd-3"), 8);
        for (String uuid : Arrays.asList("fd-1", "fd-2")) {
            TemplateDataInfo info = api.getTemplateDataInfo(uuid);
            api.updateFormDataWithServerSyncStatus(info, true);
        }
        String[] templates = {"tpl-vehicle-check"};
        assertEquals(2, api.getTemplateDataByTemplateIdArrayAndTaskId(templates, 7).size());
        // The unsynced query for task 8 finds its single form.
        assertEquals(1, api.getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(templates, 8).size());
        // This lookup takes the task id as a string.
        assertEquals(2, api.getTemplateDataInfoList("7").size());
        api.updateFormIdsToServerSyncStatus(Collections.singletonList("fd-1"));
        // Marking fd-1's form id as sent leaves fd-2 as the only task-7 form whose id is still
        // pending.
        assertEquals(Collections.singletonList("fd-2"), api.getUnSnchedUpdateTaskMinimumForFormIds(templates, 7));
        // Updating the sync flags leaves the stored form JSON unchanged.
        assertEquals(data("fd-1"), api.getTemplateDataInfo("fd-1").getTemplateData());
    }
}
