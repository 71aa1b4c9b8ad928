/*
 * Shows the logged-in supervisor's name, phone and email with the component passed in the
 * launching intent, takes a free-text problem description and sends it through DelegateAuditAPI as
 * a GsonFeedback. Tapping the done button opens a dialog, and confirming a non-blank description
 * shows the progress view, builds the feedback from the screen and the device, and sends it. The
 * result comes back as a broadcast on the same action string that the receiver registered in
 * onCreate listens for. It closes the screen on success or shows an error toast, and in both cases
 * hides the progress view, so the receiver must stay registered from onCreate until onDestroy.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.service.feedback.to.Components;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.audit.DelegateAuditAPI;
import com.welvavex.supervisor.audit.GsonFeedback;

import java.util.Date;

/**
 * Form for describing and sending an issue about the selected component.
 */
public class ReportIssueFormActivity extends SupervisorBaseActivity implements View.OnTouchListener {

    /**
     * Extra key under which updateComponentImageAndName reads the Parcelable component;
     * ReportIssuesActivity puts it with the same literal "component".
     */
    public static final String COMPONENT = "component";
    public static final String SUB_COMPONENT = "subcomponent";

    private String componentName;
    private TextView componentTextView;
    private EditText problemNotes;
    private ImageView componentImage;
    private String subComponentName = null;
    /**
     * The three supervisor values are read once in onCreate and reused in getFeedbackDetails, so
     * the feedback carries the raw values, including null, while the labels show fallback text
     * instead.
     */
    private String mSupervisorName = null;
    private String mSupervisorContact = null;
    private String mSupervisorMail = null;

    /**
     * Matches the action string handed to DelegateAuditAPI, so the send result is delivered to
     * mBroadcastReceiver.
     */
    private IntentFilter mFilter = null;
    /**
     * Made visible when a send starts and hidden again only by the broadcast receiver.
     */
    private View mProgressFormView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue_form);
        // Must follow setContentView because it looks up views in the inflated layout, including
        // the progress view the dialog listener later uses.
        initializeVariables();
        TextView supervisorName = (TextView) findViewById(R.id.tv_supervisor_name);
        TextView contact = (TextView) findViewById(R.id.tv_contact);
        TextView email = (TextView) findViewById(R.id.tv_email);
        problemNotes = (EditText) findViewById(R.id.commentDetails);
        problemNotes.setOnTouchListener(this);
        componentImage = (ImageView) findViewById(R.id.componentimage);
        componentTextView = (TextView) findViewById(R.id.componentsnameview);
        mSupervisorName = SettingsManager.getLoggedUserName(this);
        mSupervisorContact = SettingsManager.getLoggedUserContactNum(this);
        mSupervisorMail = SettingsManager.getLoggedUserEmailId(this);
        if (mSupervisorName != null) {
            supervisorName.setText(mSupervisorName);
        } else {
            supervisorName.setText(R.string.NA);
        }
        if (mSupervisorContact != null) {
            contact.setText(mSupervisorContact);
        } else {
            contact.setText(R.string.phone_number_not_available);
        }
        if (mSupervisorMail != null) {
            email.setText(mSupervisorMail);
        } else {
            email.setText(R.string.email_not_available);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first so it does not stay over the dialog.
                hideSoftKeyboard();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        new ContextThemeWrapper(ReportIssueFormActivity.this,
                                android.R.style.Theme_Holo_Dialog));
                // The text is trimmed, so a description of only spaces counts as empty and gets
                // the alert instead of the thanks message.
                if (problemNotes.getText().toString().trim().length() > 0) {
                    alertDialogBuilder
                            .setMessage(R.string.reportproblem_thank)
                            .setTitle(R.string.thanks);
                } else {
                    alertDialogBuilder
                            .setMessage(R.string.description_not_provided)
                            .setTitle(R.string.alert);
                }
                // The OK button is attached in both cases and re-checks the text, so in the empty
                // case OK only dismisses the dialog without sending.
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (problemNotes.getText().toString().trim().length() > 0) {
                            mProgressFormView.setVisibility(View.VISIBLE);
                            GsonFeedback gsonFeedback = getFeedbackDetails();
                            DelegateAuditAPI.getInstance("com.welvavex.reportissue.ActionResult").sendFeedback(gsonFeedback);
                        }
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        // Registered after the views are wired so a result cannot arrive before mProgressFormView
        // is set.
        mFilter = new IntentFilter("com.welvavex.reportissue.ActionResult");
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    /**
     * <p><b>initializeVariables</b> sets up the custom action bar and fonts.</p>
     */
    private void initializeVariables() {
        mProgressFormView = findViewById(R.id.report_issue_progress);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.add_landmark_actionbar);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setHomeButtonEnabled(false);
        ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        TextView title = (TextView) findViewById(R.id.textViewActionBarTitle);
        FontHelper.applyLightFont(this, title);
        title.setText(R.string.report_issue);
        // Relabels the shared done button, whose click listener in onCreate starts the send flow.
        Button btn = (Button) findViewById(R.id.btn_done);
        btn.setText(R.string.report);
        // Bold is applied after the light font so the title keeps the light typeface with a bold
        // style.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        View view = findViewById(R.id.rl_report_issue_form);
        RelativeLayout rl = (RelativeLayout) view;
        FontHelper.applyLightFont(this, rl);

    }

    /**
     * The component name is taken from the displayed label rather than the Components object, so
     * with main component "Map" and component "Layers" the sent name is "[Map] Layers". Notes
     * fields are empty strings, the type is always "Problem" and the date is the moment of
     * sending.
     */
    private GsonFeedback getFeedbackDetails() {
        GsonFeedback gsonFeedback = new GsonFeedback();
        gsonFeedback.setDisplayName(mSupervisorName);
        String[] componentNames = new String[1];
        componentNames[0] = componentTextView.getText().toString();
        gsonFeedback.setPhoneNumber(mSupervisorContact);
        gsonFeedback.setEmailId(mSupervisorMail);
        gsonFeedback.setAppName(getString(R.string.app_name));
        gsonFeedback.setAppVersion(getAppVersion());
        gsonFeedback.setAppNotes("");
        gsonFeedback.setType("Problem");
        gsonFeedback.setOccuredDate(new Date());
        gsonFeedback.setIssueDescription(problemNotes.getText().toString());
        gsonFeedback.setFeedbackNotes("");
        gsonFeedback.setComponents(componentNames);
        gsonFeedback.setDeviceType(Build.BRAND);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker in the model: manufacturer "Maker" with model "Maker T5"
        // gives "MAKER T5", with model "T5" gives "MAKER T5". The prefix check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            gsonFeedback.setDeviceModel(model.toUpperCase());
        } else {

            gsonFeedback.setDeviceModel((manufacturer + " " + model).toUpperCase());
        }
        gsonFeedback.setOsName("Android");
        gsonFeedback.setOsVersion(Build.VERSION.RELEASE);
        return gsonFeedback;
    }

    /**
     * Returns the versionName of this package, or an empty string when the package info lookup
     * throws.
     */
    private String getAppVersion() {
        String version = "";
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            version = info.versionName;
        }
        return version;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    /**
     * <p><b>onDestroy</b> unregisters the receiver</p>
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label and image are rebuilt from the launching intent each
        // time the screen returns to the front.
        updateComponentImageAndName();
    }

    /**
     *<p><b>updateComponentImageAndName</b> shows the selected component's name and image.</p>
     */
    private void updateComponentImageAndName() {
        Components component = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            component = extras.getParcelable(COMPONENT);
            componentName = extras.getString("componentName");
        }
        // A main component name marks a sub-component, shown as "[Main] Sub"; a top-level item
        // shows just its own name.
        if (component.getMainComponentName() != null) {
            componentTextView.setText("[" + component.getMainComponentName() + "] " + component.getComponentName());
        } else {
            componentTextView.setText(component.getComponentName());
        }
        // Resolves the drawable by the image name stored in the component; getIdentifier returns 0
        // when no drawable has that name.
        int drawableID = getResources().getIdentifier(component.getComponentImage(), "drawable", getPackageName());
        componentImage.setImageResource(drawableID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    /**
     * <p><b>onTouch</b> lets the comment field scroll inside the scrolling parent.</p>
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.commentDetails) {

            // While the finger is down the scrolling parent is told not to intercept, so drags
            // scroll the text field's content instead of the whole form.
            v.getParent().requestDisallowInterceptTouchEvent(true);

            // The mask drops the pointer index bits so ACTION_UP is recognised regardless of
            // pointer.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false lets the EditText still handle the touch itself, for cursor
            // placement and focus.
            return false;
        }
        return false;
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null exception extra means the request succeeded; any non-null string is treated
            // as failure.
            int action = intent.getExtras().getInt("METHOD_EXTRA");
            String strException = (String) intent.getExtras().get("EXCEPTION_RESULT_EXTRA");

            // Only method code 5 is acted on; any other code is ignored and leaves the progress
            // view as it is.
            switch (action) {
                // result of the send feedback request
                case 5:

                    if (strException == null) {
                        Toast.makeText(ReportIssueFormActivity.this, R.string.report_issue_send_successfully, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ReportIssueFormActivity.this, R.string.error_send_report_issue, Toast.LENGTH_SHORT).show();
                    }
                    // Runs on both outcomes, after finish on success, so the progress view is
                    // never left showing once the result arrives.
                    mProgressFormView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

}
