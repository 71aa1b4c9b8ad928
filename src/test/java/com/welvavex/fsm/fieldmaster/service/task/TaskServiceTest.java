/*
 * Robolectric tests drive the task service layer through DelegateTaskAPI against a local
 * StubServer, then check both the local store and the stub's recorded data. setUp points the
 * region host at the stub, stores a signed-in employee and logs in, so every test starts as that
 * technician. Delegate calls only queue Android services, and nothing reaches the stub until
 * Host.runStartedServices or Host.idle runs them. That lets a test assert the state before and
 * after the send. Results come back as broadcasts, which the helper receivers collect for the
 * assertions.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;
import com.welvavex.fsm.fieldmaster.service.parts.DelegatePartsCatalogAPI;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsCatalog;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsTaskCatalog;
import com.welvavex.fsm.fieldmaster.service.task.to.Address;
import com.welvavex.fsm.fieldmaster.service.task.to.Contact;
import com.welvavex.fsm.fieldmaster.service.task.to.Task;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskExtention;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskHours;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskProgression;
import com.welvavex.fsm.fieldmaster.service.task.to.WOTimesheetApproval;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.templatelibrary.TemplateContentProviderHelper;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The plain Application class is used, so the app context holds nothing but what setUp writes into
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskServiceTest {
    /**
     * Technician resource id, kept equal to the resourceId in the Employee JSON written in setUp
     * so that synced lists, progressions and created tasks all belong to the same person.
     */
    private static final long ALEX = 1002;
    /**
     * Started fresh for each test in setUp, and the source of the seeded tasks 7001 to 7003 that
     * the tests look up.
     */
    private StubServer server;
    private Application app;
    /**
     * Local task database; tests read it directly to see what a sync or send left behind on the
     * device.
     */
    private TaskContentProviderHelper store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The service helpers get their context from this provider, so it must be set before any
        // preference or delegate call below.
        ApplicationContextProvider.setContext(app);
        server = StubServer.start();
        // Reset after start so each test begins from the stub's starting data rather than from
        // what an earlier test posted or changed.
        server.reset();
        // The host goes through ObscuredSharedPreferences into "region_pref", where the service
        // layer looks up the server it calls, which sends every request to the stub.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // The Employee JSON gives resourceId 1002 and clientId 77; later tests remove this key to
        // exercise a sync with no employee, and the file lookups use 77 as their reference id.
        new ObscuredSharedPreferences(app, PreferenceManager.getDefaultSharedPreferences(app)).edit()
                .putString("Employee", "{\"resourceId\":1002,\"clientId\":77,\"firstName\":\"Alex\"}")
                .putString("userName", "alex.morgan").commit();
        // The test expects null from a login that succeeds; any other return fails setUp and so
        // every test.
        assertNull(ServiceHelper.authenticateUser("alex.morgan", "Field#2026"));
        store = new TaskContentProviderHelper();
    }

    /**
     * syncTaskList only queues a service; running the started services performs the fetch and
     * merge, so the store is current when this returns.
     */
    private void syncMyTasks() {
        DelegateTaskAPI.getInstance("test.tasks").syncTaskList(ALEX);
        Host.runStartedServices();
    }

    /**
     * Builds a progression for the technician. The occurred time is a Date, but the progression
     * time is in epoch seconds, so millis are divided by 1000.
     */
    private TaskProgression progression(long taskId, String method) {
        TaskProgression p = new TaskProgression();
        p.setTaskId(taskId);
        p.setMethod(method);
        p.setResourceId(ALEX);
        p.setNotes("from the field");
        p.setOccuredTime(new Date());
        p.setProgressionTime(System.currentTimeMillis() / 1000);
        return p;
    }

    private Map<String, Object> serverTask(long taskId) {
        // Linear search of the stub's live task list. The id is read through Number because the
        // stub may hold it as Integer or Long. The map returned is the stub's own, so a put on it
        // changes what the next sync receives. Returns null when no task matches.
        for (Map<String, Object> t : server.list("tasks")) if (((Number) t.get("taskId")).longValue() == taskId) return t;
        return null;
    }

    /** The broadcasts (category DEFAULT, as the service sends them) of this action from now on. */
    private List<Intent> broadcasts(String action) {
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(action);
        // An IntentFilter only matches an intent if the filter lists every category the intent
        // carries. Without DEFAULT here, the service's broadcasts would never reach this receiver.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered on the application and never unregistered, so the list keeps filling for the
        // rest of the test; callers register before triggering the work they want to observe.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }

    private static boolean statusSentFor(List<Intent> broadcasts, long taskId) {
        // A missing taskId extra reads as 0, so it never matches the real ids used here.
        for (Intent i : broadcasts) if (i.getLongExtra("taskId", 0) == taskId) return true;
        return false;
    }

    @Test
    public void serverListMergesIntoStoreKeepingLocalChanges() {
        // First sync loads the three seeded tasks, giving the baseline for the local and server
        // edits that follow.
        syncMyTasks();
        assertEquals(Arrays.asList(7001L, 7002L, 7003L), ids(store.getActiveTaskList(ALEX)));
        Task boiler = store.getTask(7001);
        // Local-only status change on 7001. The second sync must keep it even though the server's
        // copy differs.
        boiler.setTaskStatus("ONR");
        store.updateTask(boiler);
        Task pump = store.getTask(7003);
        TaskHours unsent = new TaskHours();
        // Task hours are in epoch minutes: millis / 60_000 gives now, and minus 60 starts the
        // entry an hour ago. With TaskHoursSyncStatus 0 the entry counts as not yet sent.
        unsent.setStartTime(System.currentTimeMillis() / 60_000L - 60);
        unsent.setEndDTime(System.currentTimeMillis() / 60_000L);
        pump.setTaskHours(new TaskHours[]{unsent});
        pump.getMetaInfo().setTaskHoursSyncStatus(0);
        store.updateTask(pump);
        serverTask(7001).put("title", "Boiler service and flue check");
        // Reassigning 7003 to another resource on the server makes it drop out of this
        // technician's list at the next sync, taking its unsent hours with it.
        serverTask(7003).put("resourceId", 1003L);
        // Registered before the second sync so the broadcast that reports the dropped, unsent
        // hours is caught.
        List<Intent> dropped = broadcasts("com.welvavex.task.taskhoursunsync");

        syncMyTasks();

        // 7003 is gone from the active list and from the store entirely, while 7001 takes the
        // server's new title, keeps the local ONR status and keeps the stub's notes.
        assertEquals(Arrays.asList(7001L, 7002L), ids(store.getActiveTaskList(ALEX)));
        assertNull(store.getTask(7003));
        assertEquals("Boiler service and flue check", store.getTask(7001).getTitle());
        assertEquals("ONR", store.getTask(7001).getTaskStatus());
        assertEquals("Gate code 4411", store.getTask(7001).getNotes());
        // The dropped hours arrive as a serializable map keyed by work-order reference, here
        // "WO-7003".
        assertTrue(((Map<?, ?>) dropped.get(0).getSerializableExtra("taskhours")).containsKey("WO-7003"));
    }

    /**
     * Sorted so the assertions do not depend on the order the store returns rows.
     */
    private static List<Long> ids(List<Task> tasks) {
        List<Long> ids = new ArrayList<>();
        for (Task t : tasks) ids.add(t.getTaskId());
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void acceptedTaskShowsLocallyThenReachesServer() {
        syncMyTasks();
        List<Intent> statusSent = broadcasts("com.welvavex.task.taskprogressionstatus");
        DelegateTaskAPI.getInstance("test.tasks").sendTaskProgression(progression(7001, "acceptTask"));
        // The accept shows locally as DIS at once, while the stub still says ASS; only running the
        // queued service sends it.
        assertEquals("DIS", store.getTask(7001).getTaskStatus());
        assertEquals("ASS", serverTask(7001).get("status"));

        Host.runStartedServices();

        assertEquals("DIS", serverTask(7001).get("status"));
        TaskProgression sent = store.getTaskProgressionForTaskId(7001).get(0);
        // After the send, the stored progression is marked synced (1) with no address attached,
        // and a status broadcast names the task.
        assertEquals(1, sent.getSyncStatus());
        assertNull(sent.getAddress());
        assertTrue(statusSentFor(statusSent, 7001));
    }

    @Test
    public void incompleteCloseOnOutstandingTaskIsSentAfterAnAccept() {
        // Copies 7001 into a new stub task 7101 with status FDS and negative commitMin and
        // earliestMin; the sync marks such a task as outstanding, as asserted next.
        Map<String, Object> late = new HashMap<>(serverTask(7001));
        late.put("taskId", 7101L);
        late.put("status", "FDS");
        late.put("commitMin", -120L);
        late.put("earliestMin", -150L);
        server.list("tasks").add(late);
        syncMyTasks();
        assertEquals(1, store.getTask(7101).getOutstandingTask());
        TaskProgression close = progression(7101, "closeTaskIncomplete");
        close.setReasonId(2);

        // Only a close is sent, yet the stub records an acceptTask post before
        // closeTaskIncomplete. The service accepts an outstanding task before closing it, and this
        // order is checked below.
        DelegateTaskAPI.getInstance("test.tasks").sendTaskProgression(close);
        Host.runStartedServices();

        List<String> methods = new ArrayList<>();
        for (Map<String, Object> call : server.posted("tasks")) methods.add((String) call.get("method"));
        assertEquals(Arrays.asList("acceptTask", "closeTaskIncomplete"), methods);
        assertEquals("INC", serverTask(7101).get("status"));
        Task closed = store.getTask(7101);
        assertEquals("INC", closed.getTaskStatus());
        // After the close, the local task takes the server's INC status and is no longer flagged
        // outstanding.
        assertEquals(0, closed.getOutstandingTask());
    }

    @Test
    public void aPartAddedAfterASyncedOneIsSentAndTheCloseFollows() {
        syncMyTasks();
        for (String description : new String[]{"Copper pipe", "Flue gasket"}) {
            PartsTaskCatalog part = new PartsTaskCatalog();
            part.setTaskid("7002");
            part.setDescription(description);
            part.setGuid(description);
            part.setSource("catalog");
            part.setQtyUsed("1");
            part.setUnplanned("true");
            // Copper pipe is marked already synced (1) and Flue gasket unsent (0). The close
            // should post only the unsent part, which gives one taskParts call.
            part.setSyncstatus(description.equals("Copper pipe") ? 1 : 0);
            DelegatePartsCatalogAPI.getInstance().insertPartTaskCatalogItem(part);
        }

        TaskProgression close = progression(7002, "closeTaskIncomplete");
        close.setReasonId(2);
        DelegateTaskAPI.getInstance("test.tasks").sendTaskProgression(close);
        Host.runStartedServices();

        assertEquals(1, server.posted("taskParts").size());
        // The part is posted first and the close still reaches the stub afterwards.
        assertEquals("INC", serverTask(7002).get("status"));
    }

    @Test
    public void progressionTheServerRefusesKeepsItsErrorUnsynced() {
        syncMyTasks();
        List<Intent> statusSent = broadcasts("com.welvavex.task.taskprogressionstatus");
        // The stub holds 7003 as COM, so an onSite progression is a status change it rejects.
        DelegateTaskAPI.getInstance("test.tasks").sendTaskProgression(progression(7003, "onSite"));
        Host.runStartedServices();

        TaskProgression refused = store.getTaskProgressionForTaskId(7003).get(0);
        // A refused progression stays unsynced (0) and keeps the server's error code. The stub's
        // status is unchanged, and the status broadcast is still sent so the caller learns of the
        // failure.
        assertEquals(0, refused.getSyncStatus());
        assertEquals("TRMB_JOBMGT_INVALID_STATUS_TRANSITION", refused.getError());
        assertEquals("COM", serverTask(7003).get("status"));
        assertTrue(statusSentFor(statusSent, 7003));
    }

    @Test
    public void requestedSyncPushesExtensionHoursAndProgressionAndClearsArchive() throws Exception {
        syncMyTasks();
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // ETA one hour ahead, formatted in GMT with seconds; the same string must come back from
        // the stub's "eta" field, so both sides use this format.
        String eta = gmt.format(new Date(System.currentTimeMillis() + 3_600_000L));
        TaskExtention extension = new TaskExtention();
        extension.setTask_id(7001);
        extension.setDataType("updateTaskETA");
        extension.setData("{\"service\":\"ScheduleManagementService\",\"method\":\"updateTaskETA\",\"id\":\"1\","
                + "\"params\":{\"taskId\":7001,\"estimatedArrivalTime\":\"" + eta + "\"}}");
        // Stored, not sent, so only the sync adapter run below can deliver it.
        DelegateTaskAPI.getInstance().storeOrUpdateTaskExtention(extension);
        Task meter = store.getTask(7002);
        TaskHours hours = new TaskHours();
        // Labour hours from 90 to 30 minutes ago on 7002, left unsynced so the sync pushes them as
        // fmHours.
        hours.setStartTime(System.currentTimeMillis() / 60_000L - 90);
        hours.setEndDTime(System.currentTimeMillis() / 60_000L - 30);
        hours.setTypeName("Labour");
        meter.setTaskHours(new TaskHours[]{hours});
        meter.getMetaInfo().setTaskHoursSyncStatus(0);
        store.updateTask(meter);
        Task archived = store.getTask(7003);
        // Re-inserts a copy of 7003 as inactive task 6999 scheduled 8 days back (8 × 86,400,000
        // ms). The sync must purge it, which the final null check proves.
        archived.setTaskId(6999);
        archived.setActive(0);
        archived.setScheduledDateTime(new Date(System.currentTimeMillis() - 8 * 86_400_000L));
        store.insertTask(archived);
        assertNotNull(store.getTask(6999));
        TemplateDataInfo form = new TemplateDataInfo();
        form.setUuid("form-uuid-1");
        form.setTemplateId("tpl-1");
        form.setTemplateData("{\"id\":\"form-uuid-1\",\"values\":{\"gas\":{\"value\":\"off\"}}}");
        // All three form sync flags are 0, so the sync has to upload the form data and link its
        // uuid to task 7001's fmForms.
        form.setSyncStatus(0);
        form.setSyncStatusForFormId(0);
        form.setFormIdToServer(0);
        form.setTaskId(7001L);
        new TemplateContentProviderHelper(app.getContentResolver()).insertTemplateData(form);
        DelegateTaskAPI.getInstance().sendTaskProgression(progression(7001, "onRoute"));
        // sendTaskProgression queued its own service. Clearing the started services discards it,
        // so the onRoute progression can only reach the stub through the sync adapter.
        shadowOf(app).clearStartedServices();
        List<Intent> statusSent = broadcasts("com.welvavex.task.taskprogressionstatus");

        // Requests a sync; the extras it sets are read back from the resolver's shadow status for
        // this account and authority and passed on to the adapter run directly below.
        DelegateTaskAPI.invokeSyncAdapter(null, false);
        Account account = new Account("alex.morgan", "com.welvavex.mrm.gm.android");
        Bundle extras = ShadowContentResolver.getStatus(account, "com.welvavex.mrm.gm.mobile.taskcontentprovider").syncExtras;
        List<String> syncServices = new ArrayList<>();
        // Confirms the manifest declares TaskSyncService for the SyncAdapter action and that it
        // returns a binder, so the system could bind the adapter.
        for (ResolveInfo r : app.getPackageManager().queryIntentServices(new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), 0))
            syncServices.add(r.serviceInfo.name);
        assertTrue(syncServices.contains(TaskSyncService.class.getName()));
        assertNotNull(Robolectric.buildService(TaskSyncService.class).create().get().onBind(new Intent()));
        // Runs the sync in the test thread; Host.idle then drains whatever the adapter queued
        // before the stub is checked.
        new TaskSyncAdapter(app, true).onPerformSync(account, extras, "com.welvavex.mrm.gm.mobile.taskcontentprovider", null, new SyncResult());
        Host.idle();

        assertEquals(eta, serverTask(7001).get("eta"));
        assertEquals(1, store.getTaskExtentionList(7001).get(0).getSyncStatus());
        assertTrue(server.data().get("formData").toString().contains("form-uuid-1"));
        assertTrue(String.valueOf(serverTask(7001).get("fmForms")).contains("form-uuid-1"));
        // The first fmHours entry on the stub's 7002 carries the Labour type sent from the device.
        assertEquals("Labour", ((Map<?, ?>) ((List<?>) serverTask(7002).get("fmHours")).get(0)).get("typeName"));
        assertEquals("ONR", serverTask(7001).get("status"));
        assertEquals(1, store.getTaskProgressionForTaskId(7001).get(0).getSyncStatus());
        assertNull(store.getTask(6999));
        assertTrue(statusSentFor(statusSent, 7001));
    }

    @Test
    public void masterFormsServiceKeepsTheListedFormsOnly() throws Exception {
        // The forms directory is shared with the next forms test, so the finally block empties it
        // either way.
        File forms = new File("/sdcard/Technician/taskmasterfiles");
        forms.mkdirs();
        File stale = new File(forms, "retired-form.txt");
        // A file the server does not list, which the service must delete.
        Files.write(stale.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        try {
            DelegateTaskAPI.getInstance().getMasterFormsService(app);
            // Exactly one service is started by the call.
            assertEquals(1, Host.runStartedServices());

            assertEquals("Customer handover sheet\n", new String(Files.readAllBytes(new File(forms, "handover.txt").toPath()), StandardCharsets.UTF_8));
            assertTrue(new File(forms, "site-checklist.txt").exists());
            assertFalse(stale.exists());
            // The downloaded form is also recorded as a FORM upload row under client 77, with the
            // label the stub gave it.
            assertEquals("Handover", DelegateFileUploadAPI.getInstance().getFileUploadListByFileName(77, "handover.txt", "FORM").get(0).getLabel());
        } finally {
            for (File f : forms.listFiles()) f.delete();
        }
    }

    @Test
    public void partsCatalogLoadServiceFillsTheCatalogFromItsFile() throws Exception {
        File dir = new File("/sdcard/Technician/parts_catalog");
        dir.mkdirs();
        File catalog = new File(dir, "fmtask-catalog.json");
        Files.write(catalog.toPath(), ("{\"measurementTypes\":[\"each\",\"metre\"],\"partList\":[{\"description\":\"Flue gasket\",\"catalogNumber\":\"FG-10\","
                + "\"measurementType\":\"each\",\"guid\":\"g-1\",\"cost\":\"4.50\"},{\"description\":\"Copper pipe\",\"measurementType\":\"metre\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The load service works from a PARTS_CATALOG upload row for the file under client 77, so
        // the row is inserted before the service starts.
        FileUpload row = new FileUpload();
        row.setFileName("fmtask-catalog.json");
        row.setType("PARTS_CATALOG");
        row.setReferenceId(77L);
        DelegateFileUploadAPI.getInstance().insertFileIntoDB(row);
        List<Intent> done = broadcasts("com.welvavex.task.catalogintodb");
        try {
            app.startService(new Intent(app, PartsCatalogLoadDBService.class).putExtra("filename", "fmtask-catalog.json"));
            Host.runStartedServices();
        } finally {
            // The catalog file is deleted even when the service throws, so later tests start
            // without it.
            catalog.delete();
        }

        List<String> parts = new ArrayList<>();
        for (PartsCatalog part : DelegatePartsCatalogAPI.getInstance().getAllPartsCatalog()) parts.add(part.getDescription());
        Collections.sort(parts);
        assertEquals(Arrays.asList("Copper pipe", "Flue gasket"), parts);
        // On success the row's reference string becomes "selected", and the completion broadcast
        // carries isCompleted "yes".
        assertEquals("selected", DelegateFileUploadAPI.getInstance().getFileUploadListByFileName(77, "fmtask-catalog.json", "PARTS_CATALOG").get(0).getReferenceString());
        assertEquals("yes", done.get(0).getStringExtra("isCompleted"));
    }

    private Map<Integer, Bundle> results(String action) {
        Map<Integer, Bundle> results = new HashMap<>();
        // Unlike broadcasts(), no category is added, so only result intents that carry no category
        // match. Results are keyed by METHOD_EXTRA; a missing extra gives key 0, and a repeated
        // code keeps only the last bundle.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.put(intent.getIntExtra("METHOD_EXTRA", 0), intent.getExtras());
            }
        }, new IntentFilter(action));
        return results;
    }

    @Test
    public void workOrderCallsAnswerWithTheirOwnResults() {
        Map<Integer, Bundle> results = results("test.workorder");
        DelegateTaskAPI.getInstance("test.workorder").getTaskForWorkOrder("WO-7001");
        DelegateTaskAPI.getInstance("test.workorder").getWOTimesheetApproval("WO-7001");
        Host.runStartedServices();

        // Both calls share one action, so their answers are told apart only by method code: 17
        // holds the task list and 19 the approvals.
        Bundle tasks = results.get(17);
        assertNull(tasks.get("EXCEPTION_RESULT_EXTRA"));
        List<Task> woTasks = tasks.getParcelableArrayList("WORKORDER_REFERENCE_RESULT");
        // Tasks 7001 and 7003 both belong to work order WO-7001 in the stub, so both come back.
        assertEquals(Arrays.asList(7001L, 7003L), ids(woTasks));
        List<WOTimesheetApproval> approvals = results.get(19).getParcelableArrayList("WORK_ORDER_GET_APPROVAL_RESULT");
        assertEquals(501, approvals.get(0).getWoApprovalId());
    }

    @Test
    public void sentExtensionAnswersWithTheServersReplyAndNoError() {
        Map<Integer, Bundle> results = results("test.extension");
        TaskExtention extension = new TaskExtention();
        extension.setTask_id(7001);
        extension.setDataType("updateExecutingTaskECTAndPropagate");
        extension.setData("{\"service\":\"ScheduleManagementService\",\"method\":\"updateExecutingTaskECTAndPropagate\",\"id\":\"1\","
                + "\"params\":{\"taskId\":7001,\"expectedCompletionTime\":\"2026-12-17 18:00:00\"}}");
        DelegateTaskAPI.getInstance("test.extension").sendTaskExtentions(extension);
        Host.runStartedServices();

        // The answer sits under code 12. With no exception extra, the result parameter is the
        // string "true", and the stub now holds the sent completion time as "ect".
        Bundle answer = results.get(12);
        assertNull(answer.get("EXCEPTION_RESULT_EXTRA"));
        assertEquals("true", answer.getString("TASK_EXTENTION_RESULT_PARAM"));
        assertEquals("2026-12-17 18:00:00", serverTask(7001).get("ect"));
    }

    @Test
    public void configurationCallsStoreTheServersLists() {
        Map<Integer, Bundle> results = results("test.config");
        DelegateTaskAPI.getInstance("test.config").getCustomerConfiguration_v2();
        DelegateTaskAPI.getInstance("test.config").getResourceWorkingHoursForADay("2026-12-17");
        DelegateTaskAPI.getInstance("test.config").getCurrent_UTC_time();
        DelegateTaskAPI.getInstance("test.config").getTaskIncompletReasons();
        DelegateTaskAPI.getInstance("test.config").getSLAReasons();
        DelegateTaskAPI.getInstance("test.config").getTaskTypes();
        DelegateTaskAPI.getInstance("test.config").getTaskTimeZones();
        DelegateTaskAPI.getInstance("test.config").getTaskTimeSubTypes();
        Host.runStartedServices();

        // Rejection reasons are stored as one string in the "taskRejectionReason" preferences and
        // are read back through ObscuredSharedPreferences.
        String reasons = new ObscuredSharedPreferences(app, app.getSharedPreferences("taskRejectionReason", Context.MODE_PRIVATE))
                .getString("taskRejectionReasonList", "");
        assertTrue(reasons, reasons.contains("Vehicle breakdown"));
        // The default here is true, so this passes only if the working-hours call wrote false.
        assertFalse(new ObscuredSharedPreferences(app, PreferenceManager.getDefaultSharedPreferences(app)).getBoolean("workingOverMidnight", true));
        // The UTC-time result is compared to the minute, in GMT, against the clock at assertion
        // time.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertEquals(gmt.format(new Date()), results.get(16).getString("GET_CUTTENT_UTC_TIME_RESULT"));
        // The list sizes match how many items the stub returns for each call, looked up by method
        // code.
        assertEquals(3, results.get(3).getParcelableArrayList("TASK_INCOMPLETE_LIST").size());
        assertEquals(2, results.get(11).getParcelableArrayList("TASK_SLAREASON_LIST").size());
        assertEquals(3, results.get(5).getParcelableArrayList("TASK_TYPE_LIST").size());
        assertEquals(2, results.get(6).getParcelableArrayList("TASK_TIMEZONE_LIST").size());
        assertEquals(2, results.get(10).getParcelableArrayList("TASK_TIMESUBTYPE_LIST").size());
    }

    @Test
    public void createdTaskComesBackInMyTaskList() {
        Map<Integer, Bundle> results = results("test.create");
        Task job = new Task();
        job.setTitle("Replace thermostat");
        job.setCommitmentType("Appointment");
        // Commitment two hours ahead (7,200,000 ms) with a 45-minute duration, assigned to this
        // technician so it appears in the next sync.
        job.setCommitmentDateTime(new Date(System.currentTimeMillis() + 7_200_000L));
        job.setDuration(45);
        job.setResourceId(ALEX);
        job.setCustomerReference("ACME-881");
        job.setAddresses(new Gson().fromJson("[{\"streetAddress\":\"1550 Market St\",\"city\":\"Denver\",\"locationLat\":39.7475,\"locationLong\":-104.9955}]", Address[].class));
        job.setContacts(new Gson().fromJson("[{\"name\":\"Pat Lane\",\"info\":[{\"type\":\"PHONE\",\"details\":\"+1 303 555 0201\"}]}]", Contact[].class));
        DelegateTaskAPI.getInstance("test.create").createTask(job, 0);
        Host.runStartedServices();
        // The new id comes back as a string under code 7 and is parsed to look the task up after
        // syncing.
        long id = Long.parseLong(results.get(7).getString("TASKID_RESULT"));

        syncMyTasks();

        Task created = store.getTask(id);
        assertEquals("Replace thermostat", created.getTitle());
        // The created task reaches the store only by way of the sync, with the server's ASS status
        // and the address it was given.
        assertEquals("ASS", created.getTaskStatus());
        assertEquals("Denver", created.getAddresses()[0].getCity());
    }

    @Test
    public void partsForTasksServiceStoresEachTasksParts() {
        syncMyTasks();
        DelegateTaskAPI.getInstance().getPartsForTasksService(app);
        // One service fetches parts for all synced tasks, and the parts are stored per task with
        // source "parts".
        assertEquals(1, Host.runStartedServices());

        List<PartsTaskCatalog> boiler = DelegatePartsCatalogAPI.getInstance().getTaskPartsListByTaskId(7001);
        assertEquals("Boiler gasket", boiler.get(0).getDescription());
        assertEquals("parts", boiler.get(0).getSource());
        assertEquals("Copper pipe 15mm", DelegatePartsCatalogAPI.getInstance().getTaskPartsListByTaskId(7002).get(0).getDescription());
    }

    @Test
    public void siteHistoryListsEarlierClosedTasksAtTheSameSite() {
        // A copy of 7001 keeps the same site, then is renamed and closed as COM with commit times
        // about 40,000 minutes back, giving the site an earlier closed task.
        Map<String, Object> earlier = new HashMap<>(serverTask(7001));
        earlier.put("taskId", 7102L);
        earlier.put("title", "Boiler repair last winter");
        earlier.put("status", "COM");
        earlier.put("commitMin", -40_000L);
        earlier.put("earliestMin", -40_060L);
        server.list("tasks").add(earlier);
        syncMyTasks();
        Map<Integer, Bundle> results = results("test.history");

        DelegateTaskAPI.getInstance("test.history").getTaskHistory(store.getTask(7001), 1, 10);
        Host.runStartedServices();

        assertNull(results.get(8).get("EXCEPTION_RESULT_EXTRA"));
        // History is written to the "sitehistory" preferences. It must hold the earlier closed
        // task but not the open one it was asked about.
        String history = new ObscuredSharedPreferences(app, app.getSharedPreferences("sitehistory", Context.MODE_PRIVATE)).getString("sitehistory", "");
        assertTrue(history, history.contains("Boiler repair last winter"));
        assertFalse(history, history.contains("Boiler service"));
    }

    @Test
    public void masterFormsServiceFetchesARemovedFormAgainUnderItsOneRecord() throws Exception {
        File forms = new File("/sdcard/Technician/taskmasterfiles");
        try {
            DelegateTaskAPI.getInstance().getMasterFormsService(app);
            Host.runStartedServices();
            // Removes a file that the first run downloaded and that the server still lists.
            assertTrue(new File(forms, "handover.txt").delete());

            DelegateTaskAPI.getInstance().getMasterFormsService(app);
            Host.runStartedServices();

            assertTrue(new File(forms, "handover.txt").exists());
            // The second run downloads the file again but reuses the existing upload row, so only
            // one FORM row exists for it.
            assertEquals(1, DelegateFileUploadAPI.getInstance().getFileUploadListByFileName(77, "handover.txt", "FORM").size());
        } finally {
            for (File f : forms.listFiles()) f.delete();
        }
    }

    @Test
    public void partsCatalogLoadsAgainAfterItWasCleared() throws Exception {
        File dir = new File("/sdcard/Technician/parts_catalog");
        dir.mkdirs();
        File catalog = new File(dir, "fmtask-catalog.json");
        Files.write(catalog.toPath(), "{\"partList\":[{\"description\":\"Flue gasket\"},{\"description\":\"Copper pipe\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        FileUpload row = new FileUpload();
        row.setFileName("fmtask-catalog.json");
        row.setType("PARTS_CATALOG");
        row.setReferenceId(77L);
        DelegateFileUploadAPI.getInstance().insertFileIntoDB(row);
        // The same intent is started twice. The start in between has no filename, and that start
        // empties the catalog.
        Intent load = new Intent(app, PartsCatalogLoadDBService.class).putExtra("filename", "fmtask-catalog.json");
        try {
            app.startService(load);
            Host.runStartedServices();
            app.startService(new Intent(app, PartsCatalogLoadDBService.class));
            Host.runStartedServices();
            assertTrue(DelegatePartsCatalogAPI.getInstance().getAllPartsCatalog().isEmpty());

            app.startService(load);
            Host.runStartedServices();
        } finally {
            catalog.delete();
        }

        // The reload after clearing fills the catalog again with both parts.
        assertEquals(2, DelegatePartsCatalogAPI.getInstance().getAllPartsCatalog().size());
    }

    @Test
    public void fullSyncMergesTheHoursOfALocalTaskWithoutMetaInfo() {
        syncMyTasks();
        long now = System.currentTimeMillis() / 60_000L;
        Task boiler = store.getTask(7001);
        TaskHours local = new TaskHours();
        local.setStartTime(now - 30);
        local.setEndDTime(now);
        // Creation time is in seconds, so the minute value is multiplied by 60.
        local.setCreationTime(now * 60);
        boiler.setTaskHours(new TaskHours[]{local});
        // Deleting and re-inserting stores 7001 with no meta info and one local hours entry.
        boiler.setMetaInfo(null);
        store.deleteTask(7001);
        store.insertTask(boiler);
        List<Map<String, Object>> hours = new ArrayList<>();
        // Two server entries 300 and 200 minutes ago, each 60 minutes long, that do not overlap
        // the local entry.
        for (long start : new long[]{now - 300, now - 200}) {
            Map<String, Object> h = new HashMap<>();
            h.put("startInMins", start);
            h.put("endInMins", start + 60);
            h.put("typeName", "Labour");
            hours.add(h);
        }
        serverTask(7001).put("fmHours", hours);
        serverTask(7001).put("title", "Boiler service and flue check");

        syncMyTasks();

        assertEquals("Boiler service and flue check", store.getTask(7001).getTitle());
        // The sync takes the server's title but merges hours: one local entry plus two from the
        // server gives 3.
        assertEquals(3, store.getTask(7001).getTaskHours().length);
    }

    @Test
    public void syncAdapterRunWithNoEmployeeStoredEndsWithoutAnError() throws Exception {
        // Removing Employee leaves the adapter without a resource id to sync for.
        new ObscuredSharedPreferences(app, PreferenceManager.getDefaultSharedPreferences(app)).edit().remove("Employee").commit();

        new TaskSyncAdapter(app, true).onPerformSync(new Account("alex.morgan", "com.welvavex.mrm.gm.android"), new Bundle(),
                "com.welvavex.mrm.gm.mobile.taskcontentprovider", null, new SyncResult());

        // The run must end by clearing the shared running flag; if it stayed set, later syncs
        // would see one still in progress.
        assertFalse(ServiceUtils.isTaskSyncRunning);
    }

    @Test
    public void progressionIsSentAfterASyncThatFailedWithNoEmployeeStored() {
        syncMyTasks();
        SharedPreferences prefs = new ObscuredSharedPreferences(app, PreferenceManager.getDefaultSharedPreferences(app));
        String employee = prefs.getString("Employee", null);
        prefs.edit().remove("Employee").commit();
        // This sync runs with no employee stored, and Employee is restored straight after.
        DelegateTaskAPI.getInstance().syncTaskEvents(-1, 0);
        Host.runStartedServices();
        prefs.edit().putString("Employee", employee).commit();

        DelegateTaskAPI.getInstance().sendTaskProgression(progression(7001, "acceptTask"));
        Host.runStartedServices();

        // The accept still reaches the stub, so the failed sync left nothing that blocks later
        // sends.
        assertEquals("DIS", serverTask(7001).get("status"));
    }
}
