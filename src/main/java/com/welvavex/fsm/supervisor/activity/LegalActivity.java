/*
 * Shows the bundled legal page in a WebView under a custom action bar titled with R.string.legal.
 * onCreate shows progress, builds the title bar, then calls loadEulaPage, which hides the progress
 * again once the load has been started. Up on the action bar goes through onBackPressed.
 */
package com.welvavex.fsm.supervisor.activity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.io.File;

public class LegalActivity extends SupervisorBaseActivity {

	private final String mTAG = "LegalActivity";
	private WebView mVwEula = null;
	/**
	 * Locale folder under the asset path; only the English copy is loaded.
	 */
	private final String mStLocale = "en";
	private ActionBar mActionBar;
	private View mProgressFormView;
	private String stEulaPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.printLog(Constants.isLogger, 1, mTAG, 	"LegalActivity - OnCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal);
		mVwEula = (WebView) findViewById(R.id.webView1);
		mProgressFormView = findViewById(R.id.progress);
		// Progress is shown before the load is queued so the screen is not blank while the page
		// starts.
		showProgress(true);
		setTitleBar();
		loadEulaPage();
	}

	public void showProgress(final boolean show) {
		if (mProgressFormView != null) {
			if (show) {
				mProgressFormView.setVisibility(View.VISIBLE);
			} else {
				mProgressFormView.setVisibility(View.INVISIBLE);
			}
		}
	}


	private void setTitleBar() {
		Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
		mActionBar = this.getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setIcon(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
		findViewById(R.id.btn_back).setVisibility(View.GONE);

		TextView txtTitle = (TextView)findViewById(R.id.textViewActionBarTitle);
		txtTitle.setText(this.getResources().getString(R.string.legal));
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		FontHelper.applyLightFont(this, txtTitle);
		txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.printLog(Constants.isLogger, 1, mTAG, "OnDestroy called");
	} // end of onDestroy


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			// Any other menu item is reported as handled without doing anything.
			return true;
		}
		return true;
	}

	/*
	 * This method loads the legal page in the webview.
	 * 
	 */

	public void loadEulaPage() {

		Log.printLog(Constants.isLogger, 1, mTAG, "EulaActivity - loadEulaPage()");

		// Builds the asset path as Constants.ASSETS_FILE_PATH followed by "en", the separator and
		// "Legal.html".
		stEulaPath = Constants.ASSETS_FILE_PATH + mStLocale + File.separator;
		stEulaPath = stEulaPath.concat("Legal.html");

		// The thread only posts the work back to the UI thread, where WebView calls must run.
		// loadUrl returns before the page finishes, so progress is hidden when loading starts, not
		// when the page is done.
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mVwEula.loadUrl(stEulaPath);
						showProgress(false);
					}
				});
			}
		}.start();
	}

} // end of class
