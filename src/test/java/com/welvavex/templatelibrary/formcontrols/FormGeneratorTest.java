/*
 * Robolectric tests that drive FormGenerator through templates that Forms.template fetches from a
 * StubServer session, which setUp opens fresh before each test. Each test builds the activity from
 * an intent carrying the template JSON. It then acts the way a user would: clicking the next menu
 * item, pressing back, clicking views or typing keys. It checks toasts, the pager page, dialogs,
 * started intents and the record that DelegateTemplateAPI stored under the uuid returned in the
 * result intent. The later tests build FormEditText fields straight from hand-written Node JSON,
 * so their rules can be checked without a template.
 */
package com.welvavex.templatelibrary.formcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.welvavex.stub.StubServer;
import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.Forms;
import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.templatebeans.Node;
import com.welvavex.templatelibrary.to.Constants;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormGeneratorTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // form() needs this session to fetch template JSON, so every test relies on a login made
        // before it runs.
        server = Forms.login();
    }

    private FormGenerator open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views, pager and
        // options menu exist before any test touches them.
        return Robolectric.buildActivity(FormGenerator.class, intent).setup().get();
    }

    private Intent form(String templateId) {
        return new Intent(RuntimeEnvironment.getApplication(), FormGenerator.class)
                .putExtra(FormGenerator.TEMPLATE_JSON, Forms.template(server, templateId));
    }

    private static void next(FormGenerator form) {
        // Clicking the menu item through the shadow runs the same handler that a tap on the next
        // option would reach.
        shadowOf(form).clickMenuItem(FormGenerator.OPTION_NEXT);
    }

    private static JSONObject values(String uuid) throws Exception {
        // Stored template data is a JSON string whose "values" object maps each field name to an
        // object holding "value", for example {"values":{"inspector":{"value":"Ann Lee"}}}.
        return new JSONObject(DelegateTemplateAPI.getInstance().getTemplateDataInfo(uuid).getTemplateData()).getJSONObject("values");
    }

    @Test
    public void pagesValidateSaveAndReturnTheStoredId() throws Exception {
        FormGenerator form = open(form("tpl-site-inspection"));
        next(form);
        // The first press leaves page 0 even though inspector is empty, so a missing field does
        // not block moving forward.
        assertEquals(1, form.pager.getCurrentItem());
        next(form);
        assertEquals("Inspector is required", ShadowToast.getTextOfLatestToast());
        // The second press fails on a field from page 0 and brings the pager back to that page, so
        // validation covers fields of earlier pages, not only the page being left.
        assertEquals(0, form.pager.getCurrentItem());
        form._map.get("inspector").setValue("Ann Lee");
        form._map.get("rating").setValue("7");
        next(form);
        // With both fields filled, one press moves to page 1 again and the next press saves the
        // record and finishes.
        next(form);
        // The result code is the menu item id itself, not RESULT_OK, and the new record's uuid
        // comes back as the "uuid" extra.
        assertEquals(FormGenerator.OPTION_NEXT, shadowOf(form).getResultCode());
        String uuid = shadowOf(form).getResultIntent().getStringExtra("uuid");
        TemplateDataInfo stored = DelegateTemplateAPI.getInstance().getTemplateDataInfo(uuid);
        assertEquals("tpl-site-inspection", stored.getTemplateId());
        // A record just saved from the form has sync status 0.
        assertEquals(0, (int) stored.getSyncStatus());
        assertEquals("Ann Lee", values(uuid).getJSONObject("inspector").getString("value"));
        assertEquals("7", values(uuid).getJSONObject("rating").getString("value"));
    }

    @Test
    public void leavingWithChangesAsksToSave() throws Exception {
        FormGenerator form = open(form("tpl-vehicle-check"));
        form._map.get("plate").setValue("CO-4471");
        // Back after an edit asks before leaving; the exit message is compared with the string
        // resource so the test does not depend on its wording.
        form.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.formexitmessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work that follows the positive click is drained from the main looper before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        // Choosing to save on exit stores the edited value even though the required inspector
        // field is still empty.
        assertEquals("CO-4471", values(shadowOf(form).getResultIntent().getStringExtra("uuid")).getJSONObject("plate").getString("value"));
    }

    @Test
    public void readOnlyFormShowsSavedData() throws Exception {
        TemplateDataInfo saved = new TemplateDataInfo();
        saved.setUuid("fd-1");
        saved.setTemplateId("tpl-site-inspection");
        // The record uses the same layout that values() reads back, with "values" keyed by field
        // name.
        saved.setTemplateData("{\"id\":\"fd-1\",\"values\":{\"inspector\":{\"value\":\"Ann Lee\"},\"visitDate\":{\"value\":\"Jan 5, 2026\"}}}");
        DelegateTemplateAPI.getInstance().insertTemplateDataInfo(saved);
        // "templateDataId" selects the stored record to load, and "readonly" is passed as the
        // string "yes".
        FormGenerator form = open(form("tpl-site-inspection").putExtra("templateDataId", "fd-1").putExtra("readonly", "yes"));
        FormEditText inspector = (FormEditText) form._map.get("inspector");
        assertEquals("Ann Lee", inspector.getValue());
        // In read-only mode the value is shown, but the field's input widget is disabled.
        assertFalse(inspector._input.isEnabled());
        assertEquals("Jan 5, 2026", form._map.get("visitDate").getValue());
    }

    @Test
    public void nestedTemplateOpensItsForm() {
        FormGenerator form = open(form("tpl-site-inspection"));
        // The test expects the view with id 111 to start a new FormGenerator whose "template"
        // extra contains tpl-hazard.
        form.findViewById(111).performClick();
        Intent nested = shadowOf(form).getNextStartedActivity();
        assertEquals(FormGenerator.class.getName(), nested.getComponent().getClassName());
        assertTrue(nested.getStringExtra("template").contains("tpl-hazard"));
    }

    @Test
    public void signedFormStoresTheSignaturesFile() throws Exception {
        FormGenerator form = open(form("tpl-site-inspection"));
        form._map.get("inspector").setValue("Ann Lee");
        form._map.get("rating").setValue("7");
        ((FormSignature) form._map.get("customerSignature")).signatureComponent.findViewById(R.id.rl_signature).performClick();
        Intent sign = shadowOf(form).getNextStartedActivityForResult().intent;
        // Robolectric does not run a started activity by itself, so the test builds
        // SignatureActivity from the captured intent.
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, sign).setup().get();
        pad.saveSignature();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertEquals(Constants.SIGNATURE_RESULT_INTENT_RESULT, shadowOf(pad).getResultIntent().getStringExtra(Constants.SIGNATURE_RESULT_INTENT_KEY));
        // receiveResult hands the pad's result back to the form, much as Android would on return
        // from that activity.
        shadowOf(form).receiveResult(sign, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        next(form);
        next(form);

        // The two presses move to page 1 and then save, and the signature value stored is a file
        // path.
        String signature = values(shadowOf(form).getResultIntent().getStringExtra("uuid")).getJSONObject("customerSignature").getString("value");
        // Both activities run in the same application, so the pad's files directory is also where
        // the form's stored path points.
        assertEquals(pad.getFilesDir(), new File(signature).getParentFile());
        assertTrue(new File(signature).length() > 0);
    }

    private static FormEditText field(String ruleJson) {
        // A bare integer text field named "f" whose rules array holds the given rule; the third
        // constructor argument is left null.
        Node node = new Gson().fromJson("{\"type\":\"text\",\"field\":{\"name\":\"f\",\"label\":\"Field\",\"valueType\":\"integer\",\"rules\":["
                + ruleJson + "]}}", Node.class);
        return new FormEditText(RuntimeEnvironment.getApplication(), node, null);
    }

    private static String rule(String taskRef, String params) {
        // Each rule fails with errorMessage "broken" unless a parameter carries a "description",
        // as the greaterthanequal case below shows with "too short".
        return "{\"errorMessage\":\"broken\",\"evaluation\":{\"type\":\"evaluation\",\"taskRef\":\"" + taskRef + "\",\"parameters\":[" + params + "]}}";
    }

    @Test
    public void editTextRulesRefuseValuesThatBreakThem() {
        FormEditText exists = field(rule("exists", ""));
        // An empty field breaks "exists", and any non-empty value such as "1" satisfies it.
        assertEquals("broken", exists.validate());
        exists.setValue("1");
        assertNull(exists.validate());
        FormEditText atLeast = field(rule("greaterthanequal", "{\"label\":\"threshold\",\"value\":\"3\",\"description\":\"too short\"}"));
        atLeast.setValue("12");
        // "12" is numerically far above 3 yet fails with the threshold 3, because its length is 2,
        // below 3.
        assertEquals("too short", atLeast.validate());
        FormEditText range = field(rule("range", "{\"label\":\"min\",\"value\":\"1\"},{\"label\":\"max\",\"value\":\"10\"}"));
        range.setValue("11");
        assertEquals("broken", range.validate());
        range.setValue("0");
        // Both 11 (above max 10) and 0 (below min 1) fail the range rule.
        assertEquals("broken", range.validate());
        range.setValue("10");
        // The bounds are inclusive: 10 equals max and passes.
        assertNull(range.validate());
        range.setValue("");
        // Keys are typed into the input widget rather than set, so any key filtering on the input
        // applies; the test only requires that whatever "1", "." and "5" leave behind fails the
        // rule.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            range._input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("broken", range.validate());
        FormEditText max = field(rule("maxlength", "{\"label\":\"maxlength\",\"value\":\"4\"}"));
        max.setValue("123456");
        // The maxlength rule cuts "123456" down to its first 4 characters instead of making
        // validate() fail.
        assertEquals("1234", max.getValue());
        // A "default" rule fills the field with its value as soon as the field is built, before
        // anything is typed.
        assertEquals("5", field(rule("default", "{\"label\":\"default\",\"value\":\"5\"}")).getValue());
    }

    @Test
    public void pastDateRefusedWhereTheRuleSaysSo() {
        FormGenerator form = open(form("tpl-site-inspection"));
        ((FormDatePicker) form._map.get("visitDate")).selectDate(new Date());
        // The date dialog is shown through the main looper, so it only exists once the looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The minimum date lies after this moment yesterday, so no day before today can be picked;
        // for example, if it is now 10:00, minDate must be later than 10:00 the day before.
        assertTrue(dialog.getDatePicker().getMinDate() > yesterday.getTimeInMillis());
    }

    @Test
    public void rotatingWithTheDatePickerOpenKeepsTheForm() {
        ActivityController<FormGenerator> controller = Robolectric.buildActivity(FormGenerator.class, form("tpl-site-inspection")).setup();
        ((FormDatePicker) controller.get()._map.get("visitDate")).selectDate(new Date());
        shadowOf(Looper.getMainLooper()).idle();
        // The current configuration is copied so that only the orientation changes between the two
        // states.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The dialog is still showing after the configuration change, so an open picker does not
        // close the form.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void floatRangeRuleChecksADecimalValue() {
        // This is the same as field(), but valueType is float, so the range 1..10 is checked
        // against decimal values.
        Node node = new Gson().fromJson("{\"type\":\"text\",\"field\":{\"name\":\"f\",\"label\":\"Field\",\"valueType\":\"float\",\"rules\":["
                + rule("range", "{\"label\":\"min\",\"value\":\"1\"},{\"label\":\"max\",\"value\":\"10\"}") + "]}}", Node.class);
        FormEditText range = new FormEditText(RuntimeEnvironment.getApplication(), node, null);
        range.setValue("2.5");
        assertNull(range.validate());
        range.setValue("10.5");
        // 10.5 is only half a unit above max, yet it still fails.
        assertEquals("broken", range.validate());
    }

    @Test
    public void backOnAnEmptyTemplateLeavesTheForm() {
        // A template whose nodes list is empty leaves no field to edit or change.
        FormGenerator form = open(new Intent(RuntimeEnvironment.getApplication(), FormGenerator.class)
                .putExtra(FormGenerator.TEMPLATE_JSON, "{\"id\":\"tpl-empty\",\"label\":\"Empty\",\"nodes\":[]}"));
        form.onBackPressed();
        // Back on such a form finishes it at once, with no exit dialog to answer.
        assertTrue(form.isFinishing());
    }
}
