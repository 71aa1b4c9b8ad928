/*
 * Settings screen with a custom centred action-bar title and four rows, each starting another
 * activity: help, about, legal, and ReportIssuesActivity for choosing a component to report an
 * issue about. The up button routes to onBackPressed, so both ways out close the screen with the
 * same slide transition.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;

public class SettingsActivity extends SupervisorBaseActivity {

    /**
     * Tag passed to Log.printLog together with the Constants.isLogger flag for every message from
     * this screen.
     */
    private final String mTAG = "SettingsActivity";

    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Runs after setContentView and sets the custom action-bar view before looking up its
        // title, so findViewById can reach views in both the layout and the action bar.
        initializeVariables();
        Log.printLog(Constants.isLogger, 1, mTAG, "OnCreate called");
        findViewById(R.id.rl_help).setOnClickListener(new View.OnClickListener() {

            @Override
            /**
             * <p><b>onClick</b> view or action for navigating the Help Activity.</p>
             * @param v view
             */
            public void onClick(View v) {
                Log.printLog(Constants.isLogger, 1, mTAG, "SettingsActivity - onClick()");
                Intent intent = new Intent(SettingsActivity.this, HelpActivity.class);
                startActivity(intent);

            }
        });
        findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * <p><b>onClick</b> view or action for navigating the About Activity.</p>
             * @param v view
             */
            public void onClick(View v) {
                Log.printLog(Constants.isLogger, 1, mTAG, "SettingsActivity - onClick()");
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_legal).setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * <p><b>onClick</b> view or action for navigating the Legal Activity.</p>
             * @param v view
             */
            public void onClick(View v) {
                Log.printLog(Constants.isLogger, 1, mTAG, "SettingsActivity - onClick()");
                Intent intent = new Intent(SettingsActivity.this, LegalActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_report_issue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.printLog(Constants.isLogger, 1, mTAG, "SettingsActivity - onClick()");
                // Opens the component picker, which in turn opens the issue form for the chosen
                // component.
                Intent intent = new Intent(SettingsActivity.this, ReportIssuesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * <p><b>initializeVariables</b> sets up the custom action bar and fonts.</p>
     */
    private void initializeVariables() {
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP);
        // Inflated without a parent; the layout params given to setCustomView centre it in the
        // action bar.
        View view = getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null);
        mActionBar.setCustomView(view, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The custom back button is hidden because DISPLAY_HOME_AS_UP shows the up arrow, which
        // onOptionsItemSelected handles.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.textViewActionBarTitle);
        title.setText(getResources().getString(R.string.settings));
        FontHelper.applyLightFont(this, title);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

        // Applies the light font to the whole settings layout, not just the title.
        FontHelper.applyLightFont(this, (LinearLayout) findViewById(R.id.ll_settings_screen));
    }

    /**
     * <p><b>onOptionsItemSelected</b> action on ActionBar Item.</p>
     *
     * @param item represents the MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // Every selection is reported as handled, while only the home item does anything.
        return true;
    }


    @Override
    /**
     * <p><b>onBackPressed</b> closes the screen with a slide transition.</p>
     */
    public void onBackPressed() {
        finish();
        // Called right after finish so the close uses a slide-left-in, slide-right-out animation
        // instead of the default transition.
        super.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.printLog(Constants.isLogger, 1, mTAG, "OnDestroy called");
    }

}
