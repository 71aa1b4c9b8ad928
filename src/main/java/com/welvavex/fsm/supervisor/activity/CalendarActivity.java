/*
 * Shows a month calendar for picking a single date and returns it to the caller as a "yyyy-MM-dd"
 * string in the activity result. onCreate reads a title and an optional preset date from the
 * launching intent, sets up a custom action bar, and adds a Caldroid fragment opened on the
 * current month. If the preset parses, onCreate marks it as selected, and a listener registered
 * afterwards returns the tapped date through sendResultOK. Back and the home arrow return
 * RESULT_OK with an empty date, while the done button returns RESULT_CANCELED only for the
 * end-date title.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends SupervisorBaseActivity{

    CaldroidFragment caldroidFragment;
    /**
     * Holds the parsed preset for onCaldroidViewCreated to read, and stays null when there is no
     * preset or it fails to parse.
     */
    Date date = null;
    public static final String DATE = "date";
    public static final String SET_DATE = "set_date";
    private static final String TAG = "CalendarActivity";
    public static final String TITLE_TEXT = "title_text";
    SimpleDateFormat formatter;

    String mTitle;
    private TextView titleText;
    private ActionBar mActionBar;
    String dateToSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);

        Bundle bundle = getIntent().getExtras();
        // The launcher must supply TITLE_TEXT, because mTitle is compared against resource strings
        // both here and in sendResultCancelled.
        mTitle = bundle.getString(TITLE_TEXT);
        dateToSet = bundle.getString(SET_DATE);

        initializeVariables();

        titleText = (TextView) findViewById(R.id.textViewActionBarTitle);
        titleText.setText(mTitle);
        FontHelper.applyLightFont(this, titleText);
        Typeface tf = titleText.getTypeface();
        titleText.setTypeface(tf, Typeface.BOLD);

        formatter = new SimpleDateFormat("yyyy-MM-dd");

        // The start-date picker hides the done button, and any other title shows it relabelled as
        // clear.
        if (mTitle.equalsIgnoreCase(this.getResources().getString(R.string.start_date))) {
            findViewById(R.id.btn_done).setVisibility(View.GONE);
        } else {
            Button clearbtn = (Button) findViewById(R.id.btn_done);
            clearbtn.setText(R.string.clear);
        }

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultCancelled();
            }
        });

        caldroidFragment = new CaldroidFragment();

        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based while Caldroid takes 1 to 12, so a month index of 2 is
        // passed as 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.date_layout, caldroidFragment);
        t.commit();

        // A preset that does not match the yyyy-MM-dd pattern is only logged, so the calendar
        // opens on the current month with nothing selected.
        if (dateToSet != null && !dateToSet.equals("")) {
            try {
                date = formatter.parse(dateToSet);
                caldroidFragment.setSelectedDates(date, date);
                caldroidFragment.refreshView();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // commit() runs asynchronously, so the listener is in place before the fragment's views
        // exist and onCaldroidViewCreated can still see date.
        calendarListener(caldroidFragment);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultOK("");
            }
        });
    }

    /**
     * Sends the title back with the date, so a caller that handles several pickers can tell which
     * one answered; an empty date means nothing was picked.
     */
    public void sendResultOK(String date) {
        Intent intent = new Intent();
        intent.putExtra(DATE, date);
        intent.putExtra(TITLE_TEXT, mTitle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finishes only when the title matches the end-date string; for any other title a tap leaves
     * the activity open.
     */
    private void sendResultCancelled() {
        if (mTitle.equalsIgnoreCase(this.getResources().getString(R.string.end_date))) {
            Intent intent = new Intent();
            intent.putExtra(TITLE_TEXT, mTitle);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Installs the custom action bar view whose title TextView onCreate fills in afterwards, and
     * hides that view's own back button.
     */
    private void initializeVariables() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(getLayoutInflater().inflate(R.layout.add_landmark_actionbar, null), new
                ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView titleText = (TextView) findViewById(R.id.textViewActionBarTitle);
        FontHelper.applyLightFont(this, titleText);
        Typeface tf = titleText.getTypeface();
        titleText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also returns an empty date; true is
        // returned for every item, consuming all of them.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void calendarListener(final CaldroidFragment caldroidFragment) {
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                Log.println(Log.INFO, TAG, "" + date);
                // Formats with the same pattern used to parse SET_DATE, so a returned value can be
                // passed back in as a preset.
                sendResultOK(formatter.format(date));
            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                // The fragment's arguments open it on the current month, so this moves the view to
                // the preset's month once the grid exists.
                if (date != null) {
                    caldroidFragment.setCalendarDate(date);
                    caldroidFragment.refreshView();
                }
            }

        };

        caldroidFragment.setCaldroidListener(listener);
    }

    @Override
    public void onBackPressed() {
        // Records RESULT_OK with an empty date before the default back handling runs, so the
        // caller gets that result rather than a plain cancel.
        sendResultOK("");
        super.onBackPressed();
    }
}
