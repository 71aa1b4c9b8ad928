/*
 * Robolectric tests, with native graphics, for the audit history screen and the create-audit flow.
 * Native graphics let bitmaps encode and decode real pixels. setUp gives each test fresh static
 * state, fresh databases, a login and a stored employee list. History tests open AuditActivity for
 * an employee and move from the list to details, the gallery, sharing and back. The create test
 * drives CreateAuditActivity through CapturePhotoActivity and CropImage, passing each result back
 * by hand. It then checks the uploaded files and comment, and that the history shows them. The
 * photo-limit tests fill the screen's photo folder directly.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.supervisor.audit.DelegateAuditAPI;
import com.welvavex.supervisor.auth.DelegateAuthAPI;
import com.welvavex.supervisor.auth.db.UserDBTransactionMgr;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.EmployeeDBTransactionMgr;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuditActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Resetting right after start gives each test the seeded data, with no posts left from an
        // earlier test.
        server = StubServer.start();
        server.reset();
        Screens.grantPermissions();
        // The DB sessions are process singletons: give this test's application its own.
        for (Class<?> c : new Class<?>[]{UserDBTransactionMgr.class, EmployeeDBTransactionMgr.class, DelegateAuditAPI.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only non-final statics are cleared: booleans become false and everything else
                // becomes null. A static of any other primitive type would make set throw.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // The FileProvider keeps the storage paths of the first test that used it: give it this test's.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The databases are initialised after the statics are cleared; in the reverse order they
        // would be wiped again.
        DelegateAuthAPI.initializeUserDb();
        DelegateEmployeeAPI.initializeEmployeeDb();
        DelegateAuditAPI.initializeAuditDb();
        Screens.logInAsSupervisor();
        // Loads up to 50 employees from page 1 so later screens find them stored; the next line
        // runs the service that this starts.
        DelegateEmployeeAPI.getInstance("test.employees").getEmployeeList(50, 1, null, null);
        Host.runStartedServices();
    }

    /** Runs the services the screen starts, also from its own threads. */
    private static void runServices() {
        // Retries until a run handles at least one service or about 5000 ms pass; yielding lets
        // the screen's own threads start their service. On timeout it returns without failing.
        for (long until = SystemClock.uptimeMillis() + 5000; Host.runStartedServices() == 0 && SystemClock.uptimeMillis() < until; ) {
            Thread.yield();
        }
    }

    private static ActivityController<AuditActivity> history(String empId) {
        // The history screen reads lowercase extra keys, while the create screen below is given
        // uppercase ones.
        ActivityController<AuditActivity> c = Robolectric.buildActivity(AuditActivity.class,
                new Intent().putExtra("employee_id", empId).putExtra("employee_name", "Sam Okafor")).setup();
        runServices();
        return c;
    }

    /**
     * Builds one comment record as the server stores it. The id comes from the creation time, so a
     * created value of 1000 gives "cm-1000". fileIds starts as an empty, mutable list.
     */
    private static Map<String, Object> comment(String empId, long created, String description) {
        Map<String, Object> c = new HashMap<>();
        c.put("id", "cm-" + created);
        c.put("empId", empId);
        c.put("createdDate", created);
        c.put("description", description);
        c.put("fileIds", new ArrayList<>());
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private File image(String name) throws Exception {
        // A 40x30 blue JPEG written to the cache dir; callers may rename it elsewhere.
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** Runs the crop that the photo screen asks for, hands its result back and takes the photo. */
    private static void crop(CapturePhotoActivity capture) {
        Intent crop = Screens.next();
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        // Hands the cropper's own result code and intent to the photo screen, as the framework
        // would on return.
        shadowOf(capture).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        capture.findViewById(R.id.task_close_photocapture).performClick();
        assertTrue(capture.isFinishing());
    }

    private static void resume(ActivityController<?> c) {
        // The pause/resume cycle makes the create screen pick up photo files written in the
        // meantime, which the photo tests depend on.
        c.pause().resume();
        Host.idle();
    }

    @Test
    public void historyListsNewestThreeThenDetailsFetchPicturesShareAndBack() {
        List<Map<String, Object>> comments = server.list("comments");
        // One comment an hour old and one five days old are added to the seeded ones.
        comments.add(comment("EMP002", System.currentTimeMillis() - 3_600_000L, "Ladder stored safely"));
        comments.add(comment("EMP002", System.currentTimeMillis() - 5 * 86_400_000L, "Late to site"));
        AuditActivity audit = history("EMP002").get();
        ListView list = audit.findViewById(R.id.audit_list);
        // Only three entries are listed. The one-hour-old comment is first, ahead of the seeded
        // one below it.
        assertEquals(3, list.getAdapter().getCount());
        // Each adapter item is a String array whose index 1 holds the description.
        assertEquals("Ladder stored safely", ((String[]) list.getAdapter().getItem(0))[1]);
        assertEquals("Van tidy, PPE worn, paperwork complete", ((String[]) list.getAdapter().getItem(1))[1]);

        // The progress view shows until the details service has run.
        list.performItemClick(null, 1, 1);
        assertTrue(audit.findViewById(R.id.audit_progress).getVisibility() == View.VISIBLE);
        Host.runStartedServices();
        assertEquals("Sam Okafor", text(audit, R.id.audit_commenter));
        assertEquals("Van tidy, PPE worn, paperwork complete", text(audit, R.id.audit_description));
        ViewGroup gallery = audit.findViewById(R.id.audit_gallery);
        assertEquals(1, gallery.getChildCount());
        // Each thumbnail's tag is the path of a downloaded file, which must not be empty.
        assertTrue(new File((String) gallery.getChildAt(0).getTag()).length() > 0);

        assertTrue(shadowOf(audit).clickMenuItem(R.id.action_audit));
        Intent chooser = Screens.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a multi-stream share intent carrying one URI for each picture in the
        // gallery.
        assertEquals(1, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        gallery.getChildAt(0).performClick();
        ImageView picture = audit.findViewById(R.id.audit_picture);
        assertNotNull(picture.getDrawable());

        // Back steps out one level at a time: the picture view, then the details (the title
        // returns to the history), then the activity itself.
        audit.onBackPressed();
        Host.idle();
        assertNull(audit.getSupportFragmentManager().findFragmentByTag("audit_view_picture_tab"));
        audit.onBackPressed();
        Host.idle();
        assertEquals(app.getString(R.string.audit_history), text(audit, R.id.textViewActionBarTitle));
        audit.onBackPressed();
        assertTrue(audit.isFinishing());
    }

    @Test
    public void createsAnAuditWithPhotosAndSignatureThatTheHistoryShows() throws Exception {
        ActivityController<CreateAuditActivity> c = Robolectric.buildActivity(CreateAuditActivity.class,
                new Intent().putExtra("EMPLOYEE_ID", "EMP003").putExtra("EMPLOYEE_NAME", "Lee Park")).setup();
        CreateAuditActivity create = c.get();
        ((EditText) create.findViewById(R.id.auditDetails)).setText("Site left clean");

        create.findViewById(R.id.iv_capture_photo).performClick();
        CapturePhotoActivity capture = Screens.launch(CapturePhotoActivity.class, Screens.next());
        capture.findViewById(R.id.task_close_takepicture).performClick();
        // The camera intent carries an EXTRA_OUTPUT URI. The test writes a red 40x30 JPEG there
        // and returns RESULT_OK with null data, because the picture is already at that URI.
        Intent camera = Screens.next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        crop(capture);
        // After crop and resume, the first photo slot becomes visible.
        resume(c);
        assertEquals(View.VISIBLE, create.findViewById(R.id.photoRelativelayout0).getVisibility());

        create.findViewById(R.id.iv_capture_photo).performClick();
        capture = Screens.launch(CapturePhotoActivity.class, Screens.next());
        capture.findViewById(R.id.task_close_choosepicture).performClick();
        Intent pick = Screens.next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery path returns a file URI of a blue image as the picked data.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("gallery.jpg"))));
        crop(capture);
        resume(c);
        assertEquals(View.VISIBLE, create.findViewById(R.id.photoRelativelayout1).getVisibility());

        create.findViewById(R.id.rl_signature).performClick();
        View pad = ((ViewGroup) create.findViewById(R.id.signature_pad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down, move and up sequence draws one stroke on the pad's first child; the done button
        // then stores it as the signature image.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 90, 20, 0));
        create.findViewById(R.id.btn_done).performClick();
        assertNotNull(((ImageView) create.findViewById(R.id.img_signature)).getDrawable());

        // The same done button id, now on the form, submits the audit.
        create.findViewById(R.id.btn_done).performClick();
        Host.runStartedServices();
        assertEquals(app.getString(R.string.audit_created), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        // Three files are posted: the two photos and the signature.
        assertEquals(3, server.posted("files").size());
        Map<String, Object> kept = server.posted("comments").get(0);
        assertEquals("EMP003", kept.get("empId"));
        assertEquals(3, ((List<?>) kept.get("fileIds")).size());
        // The server keeps each file as Base64 under its id, so the first id of the comment leads
        // back to the camera photo's bytes.
        byte[] uploaded = Base64.getDecoder().decode((String) ((Map<?, ?>) server.data().get("files")).get(((List<?>) kept.get("fileIds")).get(0)));
        Bitmap photo = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The crop made the 40x30 shot square. The colour test allows for JPEG loss while still
        // telling the red camera photo from the blue gallery one.
        assertEquals(photo.getWidth(), photo.getHeight());
        assertTrue(Color.red(photo.getPixel(10, 10)) > 200 && Color.blue(photo.getPixel(10, 10)) < 60);

        AuditActivity audit = history("EMP003").get();
        ListView list = audit.findViewById(R.id.audit_list);
        assertEquals("Site left clean", ((String[]) list.getAdapter().getItem(0))[1]);
        list.performItemClick(null, 0, 0);
        Host.runStartedServices();
        // The new comment is first in the history, and its details show all three attachments.
        assertEquals(3, ((ViewGroup) audit.findViewById(R.id.audit_gallery)).getChildCount());
    }

    /** Opens a new audit whose photo folder already holds the given number of photos. */
    private ActivityController<CreateAuditActivity> auditWithPhotos(File dir, int photos) throws Exception {
        ActivityController<CreateAuditActivity> c = Robolectric.buildActivity(CreateAuditActivity.class,
                new Intent().putExtra("EMPLOYEE_ID", "EMP003").putExtra("EMPLOYEE_NAME", "Lee Park")).setup();
        for (int i = 0; i < photos; i++) {
            // The same cache file name is reused each time because renaming moves the file into
            // the photo folder as audit_attachment_photo_0.jpg, _1 and so on.
            image("p.jpg").renameTo(new File(dir, "audit_attachment_photo_" + i + ".jpg"));
        }
        // Resuming after the files are written makes the screen count them.
        resume(c);
        return c;
    }

    @Test
    public void aSixthPhotoIsRefused() throws Exception {
        ActivityController<CreateAuditActivity> c = auditWithPhotos(app.getDir("Supervisor", Context.MODE_PRIVATE), 5);
        // With five photos, the take-photo row is hidden and tapping capture starts no activity.
        assertEquals(View.GONE, c.get().findViewById(R.id.rl_takePhoto).getVisibility());
        c.get().findViewById(R.id.iv_capture_photo).performClick();
        assertNull(Screens.next());
    }

    @Test
    public void aDeletedPhotoFreesItsNumberAndRecreatingTheScreenKeepsThePhotos() throws Exception {
        File dir = app.getDir("Supervisor", Context.MODE_PRIVATE);
        ActivityController<CreateAuditActivity> c = auditWithPhotos(dir, 3);
        c.get().findViewById(R.id.delete_photo0).performClick();
        c.get().findViewById(R.id.iv_capture_photo).performClick();
        // After photo 0 is deleted, the next capture is given an index whose file does not exist,
        // so the freed number can be used again.
        assertFalse(new File(dir, "audit_attachment_photo_" + Screens.next().getIntExtra("index", -1) + ".jpg").exists());
        c.recreate();
        // Recreating the screen leaves the two remaining photo files in place.
        assertEquals(2, dir.list().length);
    }

    @Test
    public void submitWithoutDescriptionAsksForIt() {
        CreateAuditActivity create = Robolectric.buildActivity(CreateAuditActivity.class,
                new Intent().putExtra("EMPLOYEE_ID", "EMP003").putExtra("EMPLOYEE_NAME", "Lee Park")).setup().get();
        create.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.audit_description_missing), shadowOf(Screens.dialog()).getMessage());
        // No service is started, so nothing is submitted without a description.
        assertEquals(0, Host.runStartedServices());
    }
}
