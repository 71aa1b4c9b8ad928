/*
 * Lets the user choose what to locate nearby: onCreate shows a LocateNearbyChooseFragment, clears
 * the stored landmark types and organization hierarchy from the database, and builds a custom
 * action bar whose locate button asks that fragment to run the search. Location services are
 * connected in onResume and disconnected in onPause, so they are held only while the screen is in
 * front.
 */
package com.welvavex.fsm.supervisor.activity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.fragment.LocateNearbyChooseFragment;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;

/**
 * Screen for choosing what to locate nearby, with a custom action bar.
 */
public class LocateNearbyChooseActivity extends SupervisorBaseActivity {
	
	private final String mTAG="LocateNearbyChooseActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.printLog(Constants.isLogger, 1, mTAG, "onCreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locate_nearby_screen);

		//Show LocateNearbyChooseFragment in the fragment1 container
		LocateNearbyChooseFragment fragment1 = new LocateNearbyChooseFragment();
		// Placed with replace, so on recreation the fragment restored in the container is swapped
		// for a fresh one.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment1, fragment1).commit();
		
		// delete LandMark types stored in DB
		DelegateLandmarkAPI.getInstance().deleteLandmarkTypes(); 
		// delete all organization hierarchies
		DelegateEmployeeAPI.getInstance().deleteOrganizationHierarchyFromDB();

		ActionBar mActionBar = null;
		mActionBar = getSupportActionBar();
		// Only the custom view and the up arrow are shown; the logo is turned off and the icon
		// made transparent so the custom title sits at the left.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

		View customActionBarView = getLayoutInflater().inflate(R.layout.locate_near_by_actionbar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
							       		LayoutParams.WRAP_CONTENT,
							       		LayoutParams.MATCH_PARENT,
							       		Gravity.LEFT);
		mActionBar.setCustomView(customActionBarView, params);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
	
		// The layout's own back button is hidden, since the up arrow handles back through
		// onOptionsItemSelected.
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		TextView text = (TextView) findViewById(R.id.textViewActionBarTitle);
		text.setText(getResources().getString(R.string.locate_nearby));
		FontHelper.applyLightFont(this, text);
		// apply bold font
		text.setTypeface(text.getTypeface(), Typeface.BOLD);
		// Align to left
		text.setGravity(Gravity.LEFT);
		
		// The button lives in the action bar, so it reaches the fragment through its container id;
		// by the time of a click the transaction committed above has run.
		findViewById(R.id.btn_locate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// call LocateNearby
				LocateNearbyChooseFragment fragment = (LocateNearbyChooseFragment)getSupportFragmentManager().findFragmentById(R.id.fragment1);
				fragment.locateNearby();
			}
		});
	}	

	@Override
	protected void onPause() {
		super.onPause();
		// disconnecting to location services
		SupervisorLocationManager.getInstance(
				LocateNearbyChooseActivity.this).getDisconnectedToServices();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {

		// Up behaves like the back key, including its slide animation.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		Log.printLog(Constants.isLogger, 1, mTAG, "onResume called");
		super.onResume();
		// hide any error info shown
		ExceptionUtil.hideErrorInfo(LocateNearbyChooseActivity.this);
		
		// connecting to location services
		SupervisorLocationManager.getInstance(
				LocateNearbyChooseActivity.this).getConnectedToServices();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	    // Called after super so the closing transition slides this screen out to the right.
	    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);			
	}
}
