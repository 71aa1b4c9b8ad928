/*
 * Lets the user pick one breadcrumb filter from a radio group and returns the choice to the caller
 * as the SELECT_VALUE extra. onCreate preselects the option passed in CHOSEN_OPTION, or the "both"
 * string when none is given, by comparing it case-insensitively with three string resources.
 * Leaving by back or by the up arrow goes through sendResult, which returns RESULT_OK with the
 * checked button's text, or the preselected value when no button is checked.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;

/**
 * BreadcrumbFilterOptionsActivity is used to filter the breadcrumbs
 * according to required need like pvt, stopcount and both.
 */

public class BreadcrumbFilterOptionsActivity extends SupervisorBaseActivity {
    /**
     * Tag used for logging.
     */
    private final String mTAG = "BreadcrumbFilterOptionsActivity";

    /**
     * Constant key to retrieve back chosen option from this activity.
     */
    public static final String SELECT_VALUE = "selected_val";
    /**
     * Constant key to pass chosen filter option.
     */
    protected static final String CHOSEN_OPTION = "chosen_option";
    /**
     * Action bar used in this view.
     */
    private ActionBar mActionBar = null;

    /**
     * member variable to hold selected value among pvt, stop point and both.
     */
    private String selValue = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_breadcrumb_options);

        Bundle b = getIntent().getExtras();
        // The default applies both when the launching intent has no extras and when the extras
        // have no CHOSEN_OPTION key.
        String chosenFilter = b != null ? b.getString(CHOSEN_OPTION) : null;
        if (chosenFilter != null) {
            selValue = chosenFilter;
        } else {
            selValue = getResources().getString(R.string.both);
        }

        initializeVariables();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.breadcrumb_radio_group);

        // The comparison ignores case; a value that matches none of the three strings leaves the
        // group as the layout defines it.
        if (selValue.equalsIgnoreCase(getResources().getString(R.string.pvt))) {
            radioGroup.check(R.id.rb_pvt);
        } else if (selValue.equalsIgnoreCase(getResources().getString(R.string.stop_point))) {
            radioGroup.check(R.id.rb_stopcount);
        } else if (selValue.equalsIgnoreCase(getResources().getString(R.string.both))) {
            radioGroup.check(R.id.rb_both);
        }

        Log.printLog(Constants.isLogger, 1, mTAG, "OnCreate called");
    }

    /**
     * This method is to send the result back to the caller according to
     * the filter option pvt, stop point, both.
     */
    private void sendResult() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.breadcrumb_radio_group);
        int selectedId = radioGroup.getCheckedRadioButtonId();

        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById then
        // returns null, so the earlier selValue is kept.
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        if (radioButton != null) {
            // The returned value is the button's displayed label, not its id.
            selValue = radioButton.getText().toString();
        }

        Intent intent = new Intent();
        intent.putExtra(SELECT_VALUE, selValue);
        // RESULT_OK is set even when the user only backs out, so the caller always receives a
        // value.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Method to initialize the variables and ui component of this class.
     */
    private void initializeVariables() {
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");

        mActionBar = getSupportActionBar();
        //Removing the home (Supervisor) icon form the action bar
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP);
        View customNav = getLayoutInflater().inflate(
                R.layout.reference_loc_actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        mActionBar.setCustomView(customNav, params);

        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        ColorDrawable backgroundColorBar = new ColorDrawable(
                getResources().getColor(android.R.color.transparent));
        mActionBar.setIcon(backgroundColorBar);

        View btnBack = findViewById(R.id.btn_back);
        btnBack.setVisibility(View.GONE);

        TextView cuntView = (TextView) findViewById(R.id.textViewActionBarTitle);
        cuntView.setText(getResources().getString(R.string.filter_options));
        FontHelper.applyLightFont(BreadcrumbFilterOptionsActivity.this, cuntView);
        cuntView.setTypeface(cuntView.getTypeface(), Typeface.BOLD);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing the up arrow through onBackPressed makes it return the result as well.
                onBackPressed();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called here because sendResult finishes the activity itself after setting
        // the result.
        sendResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.printLog(Constants.isLogger, 1, mTAG, "OnDestroy called");
    }
}
