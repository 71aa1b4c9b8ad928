/*
 * Lets the user tick landmark types in a checked list for one of two callers, chosen by the
 * ACTIVITY_MODE extra: the locate-nearby fragment (mode 0) or the add-landmark activity (mode 1).
 * onCreate clones the caller's static selection into mTempSelectedLandmarksList. Leaving by Back,
 * Up or the back button copies that working copy into the caller's static field. onResume takes
 * the type list from DelegateLandmarkAPI and publishes it in the caller's static list field. If
 * that list is empty it requests the types and waits for mBroadcastReceiver, which is registered
 * from onStart to onStop. init builds the adapter from whichever static list the mode selects.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.MultiSelectionAdapter;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.fragment.LocateNearbyChooseFragment;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.LandmarkType;

import java.util.ArrayList;
import java.util.Collections;

public class LandmarkTypeChooseActivity extends SupervisorBaseActivity {

	private final String mTAG = "LandmarkTypeChooseActivity";
	private ListView mListView = null;
	private MultiSelectionAdapter mAdapter = null;
	private View mProgressFormView = null;
	private IntentFilter mFilter = null;
	private DelegateLandmarkAPI mLandmarkAPI = null;
	/**
	 * Working copy of the selection. It is cloned from the caller in onCreate, edited here, and
	 * cloned back to the caller when the screen is left.
	 */
	public static SparseBooleanArray mTempSelectedLandmarksList;
	public static final String ACTIVITY_MODE = "activity_mode";
	public static final int FROM_LOCATE_NEARBY_ACTIVITY = 0;
	public static final int FROM_ADD_LANDMARK_ACTIVITY = 1;
	private int mMode;
	private ActionBar mActionBar;
	/**
	 * True between onPause and onResume; the receiver uses it to suppress the error alert while
	 * the screen is not in front.
	 */
	private boolean isActivityOnPause = false;
	CheckedTextView ctv;

	@Override
	protected void onStart() {
		Log.printLog(Constants.isLogger, 1, mTAG, "onStart called");
		super.onStart();
		// The receiver is only registered between onStart and onStop, so a landmark-type result
		// sent while the screen is stopped does not reach it.
		registerReceiver(mBroadcastReceiver, mFilter);
	}

	@Override
	protected void onStop() {
		Log.printLog(Constants.isLogger, 1, mTAG, "onStop called");
		super.onStop();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityOnPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityOnPause = false;
		// Publishing the list into the caller's static field comes first because init and
		// setAllTextCheckedOrUnchecked read it from there rather than from this local.
		ArrayList<LandmarkType> landmarkList = mLandmarkAPI
				.getLandmarkTypeList();
		if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
			LocateNearbyChooseFragment.mLandmarkTypesList = landmarkList;
		} else if (mMode == FROM_ADD_LANDMARK_ACTIVITY) {
			AddLandmarkActivity.mLandmarkTypesList = landmarkList;
		}
		
		// An empty but non-null list means nothing is cached yet. The screen shows progress and
		// asks for the types, and the reply arrives as METHOD_EXTRA 1 in mBroadcastReceiver.
		// Otherwise the "all" box is synced, the list sorted by name and the adapter built at
		// once.
		if (landmarkList != null && landmarkList.size() == 0) {
			showProgress(true);
			mLandmarkAPI.getLandmarkTypes();
		} else {
			setAllTextCheckedOrUnchecked();
			showProgress(false);
			Collections.sort(landmarkList, LandmarkType.getNameComparator());
			init();
		}

	}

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.printLog(Constants.isLogger, 1, mTAG, "onCreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checked_list_view_screen);
		initializeVariables();
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}

		mMode = (int) extras.getInt(ACTIVITY_MODE);
		FontHelper.applyLightFont(this, findViewById(R.id.rl_list_view));
		mProgressFormView = findViewById(R.id.ll_landmark_type_choose_status);
		mListView = (ListView) findViewById(android.R.id.list);
		mFilter = new IntentFilter("com.welvavex.landmarktypechoose.ActionResult");
		mLandmarkAPI = DelegateLandmarkAPI
				.getInstance("com.welvavex.landmarktypechoose.ActionResult");
		
		// A clone, so ticking and unticking here does not touch the caller's array until the
		// screen is left.
		if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
			mTempSelectedLandmarksList = LocateNearbyChooseFragment.
					mSelectedLandmarksList.clone();
		} else if (mMode == FROM_ADD_LANDMARK_ACTIVITY) {
			mTempSelectedLandmarksList = AddLandmarkActivity.
					mSelectedLandmarksList.clone();
		}
		
		// Commits the working selection to the caller exactly as onBackPressed does, then closes.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
					LocateNearbyChooseFragment.mSelectedLandmarksList = null;
					LocateNearbyChooseFragment.mSelectedLandmarksList 
							= mTempSelectedLandmarksList.clone();
				} else if (mMode == FROM_ADD_LANDMARK_ACTIVITY) {
					AddLandmarkActivity.mSelectedLandmarksList = null;
					AddLandmarkActivity.mSelectedLandmarksList 
							= mTempSelectedLandmarksList.clone();
				}
				LandmarkTypeChooseActivity.this.finish();
			}
		});
		ctv = (CheckedTextView) findViewById(R.id.all_landmarks_text);
		// The "all" box is only shown for the locate-nearby caller, matching
		// changeCheckedStatusForAllItems, which only acts in that mode.
		if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
			ctv.setVisibility(View.VISIBLE);
		} else { // i.e. FROM_ADD_LANDMARK_ACTIVITY
			ctv.setVisibility(View.GONE);
		}
		
		ctv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is toggled here first, and its new state is what gets applied to every
				// row.
				ctv.toggle();
				changeCheckedStatusForAllItems(ctv.isChecked());
			}
		});
	}
	
	/**
	 * Counts the true entries in the working selection and checks the "all" box only when that
	 * count equals the number of locate-nearby types. For example, 3 selected of 3 types checks
	 * it, and 2 of 3 unchecks it. The comparison uses the locate-nearby list in either mode. An
	 * empty selection returns early and leaves the box as it was. The toggle before each
	 * setChecked does not change the final state.
	 */
	public void setAllTextCheckedOrUnchecked() {
		if (mTempSelectedLandmarksList.size() == 0) {
			return;
		}
		int count = 0;
		for (int i = 0; i < mTempSelectedLandmarksList.size(); i++) {
			if (mTempSelectedLandmarksList.get(i)) {
				count++;
			}
		}
		if (LocateNearbyChooseFragment.mLandmarkTypesList != null
				&& count == LocateNearbyChooseFragment.mLandmarkTypesList.size()) {
			ctv.toggle();
			ctv.setChecked(true);
		} else {
			ctv.toggle();
			ctv.setChecked(false);
		}
	}

	/**
	 * Acts only in locate-nearby mode. It clears the working selection, then walks every type
	 * position. For each one it asks the adapter for a fresh row, reads the row tag as the
	 * selection key, forces the row's checked state to newState, and stores that state. The
	 * adapter is then told to redraw the list.
	 */
	private void changeCheckedStatusForAllItems(boolean newState) {
		if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
			mTempSelectedLandmarksList.clear();
			ArrayList<LandmarkType> mLandmarkTypesList = LocateNearbyChooseFragment.mLandmarkTypesList;
			int size = mLandmarkTypesList.size();
			for (int i = 0; i < size; i++) {
				// Passing a null convertView makes the adapter build a new row that is not on
				// screen. The tag must hold an Integer, or the cast on the next line fails.
				View view = (View) mListView.getAdapter().getView(i, null, null);
				int index = (int) view.getTag();
				CheckedTextView checkedText = (CheckedTextView) view;
				if (newState == true && checkedText.isChecked() == false) {
					checkedText.toggle();
				} else if (newState == false && checkedText.isChecked() == true) {
					checkedText.toggle();
				}
				// modify the mTempSelectedLandmarksList also
				mTempSelectedLandmarksList.put(index, checkedText.isChecked());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initializeVariables() {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"initializeVariables called");
		mActionBar = this.getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null),
				new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setIcon(new ColorDrawable(this.getResources().getColor(
				android.R.color.transparent)));
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		
		TextView txtTitle = (TextView) findViewById(R.id.textViewActionBarTitle);
		txtTitle.setText(this.getResources().getString(R.string.landmark_types));
		FontHelper.applyLightFont(this, txtTitle);
		txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
	}

	/**
	 * Back is the point where the choice is committed: the caller's static selection is replaced
	 * with a fresh clone of the working copy.
	 */
	@Override
	public void onBackPressed() {
		if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
			LocateNearbyChooseFragment.mSelectedLandmarksList = null;
			LocateNearbyChooseFragment.mSelectedLandmarksList = 
					mTempSelectedLandmarksList.clone();
		} else if (mMode == FROM_ADD_LANDMARK_ACTIVITY) {
			AddLandmarkActivity.mSelectedLandmarksList = null;
			AddLandmarkActivity.mSelectedLandmarksList = mTempSelectedLandmarksList.clone();
		}
		finish();
	}

	/**
	 * Handles the reply to getLandmarkTypes. Only METHOD_EXTRA 1 is acted on; other methods are
	 * ignored.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			Log.printLog(Constants.isLogger, 1, mTAG,
					"broadcast received");
			Bundle bundle = intent.getExtras();
			ArrayList<LandmarkType> landmarkList;
			String exception;
			int method;
			method = intent.getExtras().getInt("METHOD_EXTRA");
			switch (method) {
			case 1:
				exception = (String) bundle.get("EXCEPTION_RESULT_EXTRA");
				// A null EXCEPTION_RESULT_EXTRA means success: the list is read again, published
				// to the caller, sorted and shown. On failure the exception text is shown only if
				// the screen is not paused. Progress is hidden in both cases.
				if (exception == null) {
					landmarkList = mLandmarkAPI.getLandmarkTypeList();
					if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
						LocateNearbyChooseFragment.mLandmarkTypesList = landmarkList;
					} else if (mMode == FROM_ADD_LANDMARK_ACTIVITY) {
						AddLandmarkActivity.mLandmarkTypesList = landmarkList;
					}
					
					Collections.sort(landmarkList, LandmarkType.getNameComparator());
					init();
				} else {
					if(isActivityOnPause == false) {
						showAlertToUser(LandmarkTypeChooseActivity.this, exception);
					}
				}
				showProgress(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * If the mode's static list is null, no adapter is set and the list view keeps whatever it
	 * had.
	 */
	public void init() {
		Log.printLog(Constants.isLogger, 1, mTAG, "init called");
		ArrayList<LandmarkType> landmarkList = null;
		if (mMode == FROM_LOCATE_NEARBY_ACTIVITY) {
			landmarkList = LocateNearbyChooseFragment.mLandmarkTypesList;
		} else if (mMode == FROM_ADD_LANDMARK_ACTIVITY) {
			landmarkList = AddLandmarkActivity.mLandmarkTypesList;
		}
		if (landmarkList != null) {
			mAdapter = new MultiSelectionAdapter(LandmarkTypeChooseActivity.this, 
					landmarkList, mMode);
			mListView.setAdapter(mAdapter);
		}
	}

	public void showProgress(boolean show) {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"showProgress called with visibility = " + show);
		if (mProgressFormView != null) {
			if (show) {
				mProgressFormView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the progress area's layout space.
				mProgressFormView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
