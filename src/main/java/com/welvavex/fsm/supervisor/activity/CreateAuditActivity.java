/*
 * Runs a two-screen audit form for one employee. A CreateAuditFragment holds the description and
 * photos, and an AuditSignatureFragment is pushed on the back stack over it. The single Done
 * button either hands the drawn signature back to the form, when the signature screen is on top,
 * or validates and submits the form through DelegateAuditAPI. The result returns as a broadcast on
 * ACTION to mResultReceiver, which is registered in onCreate and unregistered in onDestroy. The
 * title and button text change with whichever screen is showing.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.AuditSignatureFragment;
import com.welvavex.fsm.supervisor.fragment.CreateAuditFragment;
import com.welvavex.fsm.supervisor.listener.IAuditSignatureListener;
import com.welvavex.fsm.supervisor.listener.ICreateAuditListener;
import com.welvavex.supervisor.audit.DelegateAuditAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Creates an audit of one employee: description, up to five photos and a signature, sent with
 * DelegateAuditAPI.createAudit. Extras EMPLOYEE_ID and EMPLOYEE_NAME.
 */
public class CreateAuditActivity extends SupervisorBaseActivity implements CreateAuditFragment.IAuditFragmentInterface {

    public static final String EMPLOYEE_ID = "EMPLOYEE_ID";
    public static final String EMPLOYEE_NAME = "EMPLOYEE_NAME";
    /**
     * Used both as the key passed to DelegateAuditAPI.getInstance and as the broadcast filter, so
     * results of this activity's calls reach mResultReceiver.
     */
    private static final String ACTION = "com.welvavex.createaudit.ActionResult";

    private String employeeId;
    private String employeeName;
    private TextView mTitle;
    private Button mDone;
    private View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before any view is built, because showFormTitle puts employeeName
        // into the title.
        employeeId = getIntent().getStringExtra(EMPLOYEE_ID);
        employeeName = getIntent().getStringExtra(EMPLOYEE_NAME);
        setContentView(R.layout.activity_create_audit);
        mProgress = findViewById(R.id.create_audit_progress);
        ActionBar ab = getSupportActionBar();
        // The title view and the Done button live in the custom action-bar layout, so they can
        // only be found after setCustomView.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.add_landmark_actionbar);
        ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mTitle = (TextView) findViewById(R.id.textViewActionBarTitle);
        mDone = (Button) findViewById(R.id.btn_done);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        showFormTitle();
        // The form is added only on first creation. After recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.create_audit_container, new CreateAuditFragment(), "create_audit_tab").commit();
        }
        // Paired with unregisterReceiver in onDestroy, so results can still arrive while the
        // activity is in the background.
        registerReceiver(mResultReceiver, new IntentFilter(ACTION));
    }

    @Override
    protected void onResume() {
        // The photo refresh runs only when no signature screen is stacked and the form's view
        // exists, so it never touches a form that is hidden or not yet built.
        super.onResume();
        // Back from CapturePhotoActivity: show the photos as they now are on disk.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && form().getView() != null) {
            ((ICreateAuditListener) form()).displayCapturedPhotos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mResultReceiver);
    }

    /**
     * Returns null until the form fragment has been added under this tag.
     */
    private Fragment form() {
        return getSupportFragmentManager().findFragmentByTag("create_audit_tab");
    }

    private void showFormTitle() {
        mTitle.setText(getString(R.string.new_audit) + ": " + employeeName);
        mDone.setText(R.string.submit);
    }

    @Override
    public void loadAuditSignatureFragment() {
        hideSoftKeyboard();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.create_audit_container, new AuditSignatureFragment(), "audit_signature_tab")
                .addToBackStack(null).commit();
        // Running pending transactions at once makes the signature fragment findable by tag
        // straight away, which onDone relies on.
        getSupportFragmentManager().executePendingTransactions();
        mTitle.setText(R.string.signature);
        mDone.setText(R.string.done);
    }

    @Override
    public void onBackPressed() {
        // The back press either pops the signature screen or finishes the activity; the form title
        // is then restored in both cases.
        super.onBackPressed();
        showFormTitle();
    }

    private void onDone() {
        // Whether the signature fragment exists decides what Done means: sign off that screen, or
        // submit the audit.
        IAuditSignatureListener signature = (IAuditSignatureListener) getSupportFragmentManager().findFragmentByTag("audit_signature_tab");
        if (signature != null) {
            ((ICreateAuditListener) form()).showImage(signature.captureSignature());
            // Popping immediately removes the signature screen before the title is reset, so the
            // text matches the form.
            getSupportFragmentManager().popBackStackImmediate();
            showFormTitle();
        } else {
            submit();
        }
    }

    private void submit() {
        ICreateAuditListener audit = (ICreateAuditListener) form();
        // Trimming makes a whitespace-only description count as empty. getDescription must not
        // return null here.
        String description = audit.getDescription().trim();
        Bitmap sign = audit.getSignatureBitmap();
        // Checks run in the order description, then signature, then network. The first one to fail
        // shows its alert, and nothing is sent.
        if (description.length() == 0) {
            ExceptionUtil.showErrorAlert(this, getString(R.string.audit_description_missing));
        } else if (sign == null) {
            ExceptionUtil.showErrorAlert(this, getString(R.string.audit_signature_missing));
        } else if (!Utils.checkInternetConnection()) {
            ExceptionUtil.showErrorAlert(this, getString(R.string.NO_NETWORK_CONNECTION));
        } else {
            ArrayList<String> files = audit.getAllImageFilesPath();
            // Each submission overwrites the same cache file, because the name is fixed.
            File signFile = new File(getCacheDir(), "audit_signature.png");
            try (FileOutputStream out = new FileOutputStream(signFile)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                sign.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // If writing the file fails, an alert is shown and the method returns before the
                // progress view or the request starts.
                ExceptionUtil.showErrorAlert(this, getString(R.string.ERR_SYSTEM_RETRY));
                return;
            }
            // The signature path is appended after all photo paths, so it is always the last file
            // sent.
            files.add(signFile.getAbsolutePath());
            mProgress.setVisibility(View.VISIBLE);
            // Done stays disabled until the result broadcast arrives, which blocks a second
            // submission in the meantime.
            mDone.setEnabled(false);
            DelegateAuditAPI.getInstance(ACTION).createAudit(employeeId, description, files);
        }
    }

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts on ACTION for other background methods are ignored and leave the UI
            // unchanged.
            if (intent.getExtras().getInt("METHOD_EXTRA") != DelegateAuditAPI.BackgroundMethods.CREATE_AUDIT) {
                return;
            }
            // The progress view and the button are restored for success and failure alike.
            mProgress.setVisibility(View.INVISIBLE);
            mDone.setEnabled(true);
            String error = intent.getExtras().getString("EXCEPTION_RESULT_EXTRA");
            // A missing error extra means success: the photos are deleted, a toast is shown and
            // the activity closes. Otherwise the error is shown and the form stays open for
            // another try.
            if (error == null) {
                ((ICreateAuditListener) form()).deleteAllPhotos();
                Toast.makeText(CreateAuditActivity.this, R.string.audit_created, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showAlertToUser(CreateAuditActivity.this, error);
            }
        }
    };
}
