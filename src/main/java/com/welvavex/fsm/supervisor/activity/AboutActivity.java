package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutActivity extends SupervisorBaseActivity {

    // class name string for android logging
    private final String mTAG = "AboutActivity";
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_screen);
        // Must run after setContentView, because it looks up views and configures the action bar
        // of the layout that was just set.
        initializeVariables();

        Log.printLog(Constants.isLogger,
                1,
                mTAG, "OnCreate called");
        String currentAppVersion = getAppVersion();
        TextView vesionTextView = (TextView) findViewById(R.id.version);

        // The layout's existing label text is kept and the version is appended after it, so the
        // label reads "<label> : <versionName>". If the version lookup fails, this becomes
        // "<label> : ".
        vesionTextView.append(" : " + currentAppVersion);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ll_help_about);
        FontHelper.applyLightFont(this, layout);

        // open the terms of use in the EULA screen, started in about page mode
        findViewById(R.id.tv_terms_of_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, EulaActivity.class);
                intent.putExtra("mode_key", 1);
                startActivity(intent);
            }
        });

        Pattern pattern = Pattern.compile("^" + getString(R.string.copyright_text));
        // Linkify builds each link URL as the scheme plus the transformed match. Because the
        // filter returns an empty string, every match links to exactly this address.
        Linkify.addLinks((TextView) findViewById(R.id.tv_about_content_2), pattern, "http://www.vendor.example/FSM", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return "";
            }
        });
    }

    /*
     * Method for initializing views and actionbar
     */
    private void initializeVariables() {
        Log.printLog(Constants.isLogger,
                1,
                mTAG, "initializeVariables called");
        // customising the actionbar for this activity
        mActionBar = getSupportActionBar();

        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        // The custom view has to be set before btn_back and textViewActionBarTitle are looked up
        // below, because those ids are found inside this inflated action bar view.
        mActionBar.setCustomView(getLayoutInflater().inflate(
                R.layout.reference_loc_actionbar, null), new ActionBar.LayoutParams(
                LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // A transparent icon keeps the home-as-up button clickable while showing no logo.
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));

        // hiding the view back button of the referenceactionbar
        findViewById(R.id.btn_back).setVisibility(View.GONE);

        final TextView textViewActionBarTite =
                (TextView) findViewById(R.id.textViewActionBarTitle);
        textViewActionBarTite.setText(getResources().getString(R.string.about));
        // The light font is applied first, so that the next two lines derive a bold style from
        // that light typeface.
        FontHelper.applyLightFont(this, textViewActionBarTite);
        Typeface typeface = textViewActionBarTite.getTypeface();
        textViewActionBarTite.setTypeface(typeface, Typeface.BOLD);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected
     * (android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;


        }
        // Returns true for every item, not only for home, so no other menu selection goes on to
        // any further handling.
        return true;

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Calls finish without going through super.onBackPressed.
        finish(); // on back press simply go back to home
        // activity.
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.printLog(Constants.isLogger,
                1,
                mTAG, "OnDestroy called");
    }

    private String getAppVersion() {
        // Stays null if the package lookup throws. In that case the method returns an empty
        // version string.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = "";
        if (pInfo != null) {
            currentVersion = pInfo.versionName;
        }

        Log.printLog(Constants.isLogger,
                1,
                mTAG, "app vserion" + currentVersion);
        return currentVersion;
    }
}
