/*
 * Shows the bundled English help page from the app assets in a WebView and lets the user move
 * around its links. onCreate builds a custom action bar through initializeVariables, then loads
 * homePageUrl. A touch listener on the WebView tracks the page in currentPage.
 * onOptionsItemSelected and onBackPressed compare currentPage with homePageUrl, so Up and Back
 * first return to the help home and only leave the activity when home is already showing.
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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.io.File;

public class HelpActivity extends AppCompatActivity {

	private final String mTAG = "HelpActivity";
	private final String stLocale = "en";
	private ActionBar mActionBar;

	/**
	 * The page the user is taken to be on. It is set to homePageUrl on create and on Up/Back, and
	 * to the hit-test extra of any touched element that has one. Its equality with homePageUrl
	 * decides whether Up/Back closes the screen.
	 */
	String currentPage = "";
	private final String homePageUrl = "file:///android_asset/" + stLocale + File.separator + "SupervisorAppHelp.html";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initializeVariables();
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);

		// Records the hit-test extra of each touch that has one as the current page. It returns false so the
		// WebView still gets the touch and follows the link.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
				if (hitTestResult!=null && hitTestResult.getExtra()!=null) {
					currentPage = hitTestResult.getExtra();
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load every link itself instead of passing the
				// URL to another app, so navigation stays inside this screen.
				return false;
			}
		});
		// Set before the first load so a Back press on the untouched home page finishes the
		// activity at once.
		currentPage = homePageUrl;
		webView.loadUrl(homePageUrl);
	}

	private void initializeVariables() {
		Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
		mActionBar = this.getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setIcon(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
		findViewById(R.id.btn_back).setVisibility(View.GONE);

		TextView txtTitle = (TextView)findViewById(R.id.textViewActionBarTitle);
		txtTitle.setText(this.getResources().getString(R.string.help));
		FontHelper.applyLightFont(this, txtTitle);
		txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// On the home page Up closes the activity; elsewhere it reloads the home URL and
			// resets currentPage, so a second Up then closes.
			if (homePageUrl.equals(currentPage)) {
				finish();
			} else {
				webView.loadUrl(homePageUrl);
				currentPage = homePageUrl;
			}
			break;

		default:
			return super.onOptionsItemSelected(item);
			
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Off the home page, Back does not reload the URL. It runs the page's own
		// hideAllDivElementsExcept('home') script, which needs JavaScript enabled in onCreate, and
		// marks home as current so the next Back leaves.
		if (homePageUrl.equals(currentPage)) {
			super.onBackPressed();
		} else  {
			currentPage = homePageUrl;
			webView.loadUrl("javascript:hideAllDivElementsExcept('home')");
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
