/*
 * Shows a help page for the login screen in a WebView, loading a bundled HTML asset from an "en"
 * folder with JavaScript enabled. onCreate sets the layout, then styles the action bar with a
 * custom title view, then finds the WebView and loads the page. The action bar setup has to follow
 * setContentView because it looks up views by id in the activity. The up arrow closes the screen.
 */
package com.welvavex.fsm.supervisor.activity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.io.File;

public class LoginHelpActivity extends AppCompatActivity {
    private ActionBar mActionBar;
    private WebView webView;
    private final String mTAG = "LoginHelpActivity";
    private final String stLocale = "en";
    private final String homePageUrl = "file:///android_asset/" + stLocale + File.separator + "LoginHelp.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_help);

        initializeVariables();

        webView = (WebView) findViewById(R.id.loginHelpWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(homePageUrl);
    }

    /**Initialize views*/
    private void initializeVariables() {
        
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");

        /**Actionbar*/
        mActionBar = getSupportActionBar();
        // Shows the custom view and the up arrow; the calls below keep the logo hidden and the
        // home button active so the arrow reports android.R.id.home.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

        mActionBar.setCustomView(getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER));

        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // A transparent icon keeps the home slot without drawing an image.
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The custom bar layout has its own back button, hidden here because the up arrow is used
        // instead.
        findViewById(R.id.btn_back).setVisibility(View.GONE);

        TextView textViewTitle = (TextView) findViewById(R.id.textViewActionBarTitle);
        String strSelectAddress = getResources().getString(R.string.help);
        textViewTitle.setText(strSelectAddress);
        FontHelper.applyLightFont(LoginHelpActivity.this, textViewTitle);
        // Bold is applied after the light font so it builds on that typeface rather than being
        // replaced by it.
        textViewTitle.setTypeface(textViewTitle.getTypeface(), Typeface.BOLD);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow just finishes this screen; other items go to the default handling.
                finish();
                break;

            default:
                return  super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

}
