/*
 * Runs the supervisor login screen: it checks the typed user name and password, starts
 * authentication through DelegateAuthAPI, and finishes the login from results broadcast under the
 * action "com.welvavex.authentication.ActionResult". A successful authentication result (method
 * 61) stores cookies and starts a SupervisorAuthorizationUtil request. handleAuth, this activity's
 * AuthHandler callback, then checks the supervisor flags and either asks for employee details
 * (answered as a method 4 broadcast) or reads them from the local table. postLogin ends every
 * path: it marks the user logged in and opens LauncherActivity, or shows an error and deletes user
 * preferences. Region dialogs and a hidden custom-host dialog write the server host both to
 * SettingsManager and to an obscured "region_pref" store.
 */
package com.welvavex.fsm.supervisor.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.welvavex.fsm.fieldmaster.common.AuthHandler;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.PermissionUtil;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.auth.DelegateAuthAPI;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Login screen that offers login via user name/password.
 */
public class LoginActivity extends SupervisorBaseActivity implements AuthHandler {
	
	/**
	 * Stays null until an authentication broadcast carries a RESOURCE_ID, which is why onStop
	 * checks it before unregistering.
	 */
	SupervisorAuthorizationUtil authorizationUtil;


	private EditText mEtUsername = null;
	private EditText mEtPassword = null;
	private Button mBtnLogin = null;
	private View mProgressFormView = null;
	private View mResetPasswordView = null;
	private View mLoginHelpView = null;
	/**
	 * Snapshot of the user name taken in attemptLogin and passed to authenticateUser;
	 * storeInSharedPrefs reads the text fields instead.
	 */
	private String mUserName = "";
	private String mPassWord = "";
	private TextView mTvChangeRegion = null;
	private TextView mTvSelRegion = null;
	private ImageView mWelvavexLogo = null;
	private ImageView iv_welvavex_logo=null;
	private final String TAG = "LoginActivity";
	private IntentFilter mFilter = null;
	/**
	 * Set just before authenticateUser is called; the receiver drops every broadcast until then,
	 * and nothing in this class sets it back to false.
	 */
	private boolean isLoginClicked = false;
	/**
	 * Lets the receiver accept a method 4 result only after handleAuth has asked for employee
	 * details; each login attempt clears it, and so does the result once it is handled.
	 */
	private boolean isEmployeeDetailsRequested = false;
	private EasyTracker easyTracker = null;
	/**
	 * Holds the RESOURCE_ID from authentication; handleAuth treats 0 as "no id" and reads
	 * employees from the local table instead of requesting them.
	 */
	private long employeeResourceId = -1;
	/**
	 * Tap counters for the two logos; each resets to 0 on reaching 7, so every seventh tap opens
	 * its dialog again.
	 */
	int logoImageClick = 0;
	int customLogoImageClick = 0;
	
	

	/**
	 * Releases whatever the authorization helper registered whenever the screen leaves the
	 * foreground.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (authorizationUtil != null) {
			authorizationUtil.unRegister();
		}
	}



	private void requestPermission(String[] permissions) {
		// Request code 35 is not checked in onRequestPermissionsResult, which handles any result
		// that arrives.
		ActivityCompat.requestPermissions(this, permissions, 35);
	}


	private void showCustomIPDialog() {
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.WelvavexDialog));
		// Writes into the same "region_pref" store that ipPreferences below reads, wrapped by
		// ObscuredSharedPreferences.
		final SharedPreferences.Editor editor= new ObscuredSharedPreferences
				(ApplicationContextProvider.getContext(), getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit();
		builderSingle.setTitle("Enter Custom IP/Domain name");
		builderSingle.setCancelable(false);
		ObscuredSharedPreferences ipPreferences = new
				ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
				ApplicationContextProvider.getContext().getSharedPreferences("region_pref", Context.MODE_PRIVATE));
		final EditText input = new EditText(this);
		input.setBackgroundResource(android.R.drawable.editbox_background);
		// Converts 20 dp to pixels, rounding with +0.5f; at density 2.0 this gives 40 px, so the
		// field is 80 px tall with 40 px padding and margins on each side.
		int px = (int) (20 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
		input.setHeight(px*2);
		input.setPadding(px, 0, px, 0);
		// -2 is LayoutParams.WRAP_CONTENT for both width and height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.leftMargin = px;
		params.rightMargin = px;
		input.setLayoutParams(params);

		if (ipPreferences.getString("region", null).equalsIgnoreCase("Custom")) {
			String url = ipPreferences.getString("HOSTNAME", null);
			String ip = url.split("//")[1];
			input.setText(ip);

		}

		builderSingle.setView(input);

		builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String ip = input.getText().toString();

				// Empty input leaves every setting untouched, but the dialog still closes.
				if (null != ip && ip.length() > 0) {
					SettingsManager.storeSelectedRegionName(ip.trim(), LoginActivity.this);
					SettingsManager.storeHostName(LoginActivity.this, "https://"+ip.trim());

					// Keeps region_pref in step with the values just given to SettingsManager.
					editor.putString("region", "custom");
					editor.putString("HOSTNAME", "https://"+ip.trim());
					editor.commit();

					// Re-reads the name from SettingsManager so the label shows what was actually
					// stored.
					String selRegionName = SettingsManager.getSelectedRegionName(LoginActivity.this);
					mTvSelRegion.setText("Region: "+selRegionName);
					mTvSelRegion.setVisibility(View.VISIBLE);
				}
			}
		});

		builderSingle.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog=builderSingle.create();
		
		dialog.show();




	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		Log.printLog(Constants.isLogger, 1, TAG, "LoginActivity - onCreate()");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_screen);
		easyTracker = EasyTracker
				.getInstance(this);	
		
		// Empties the employee and location tables each time the screen is created, so the
		// employee lists read later by the receiver and handleAuth start from nothing.
		DelegateEmployeeAPI.getInstance().deleteEmployeeListFromDB();
		DelegateEmployeeAPI.getInstance().deleletLocationTable();

		// Set up the login form.
		FontHelper.applyLightFont(LoginActivity.this,findViewById(R.id.rl_login));
		
		mEtPassword = (EditText) findViewById(R.id.txt_password);
		
		// Both logos carry hidden tap counters: this one opens the QA region list,
		// iv_welvavex_logo opens the custom host dialog.
		mWelvavexLogo = (ImageView)  findViewById(R.id.iv_app_logo);
        iv_welvavex_logo = (ImageView)  findViewById(R.id.iv_welvavex_logo);

		// Seven taps on the app logo open the QA region chooser
		mWelvavexLogo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				logoImageClick++;
				if(logoImageClick==7){
					showQARegionAlertDialog();
					logoImageClick=0;
				}
			}

		});

		// Seven taps on the Welvavex logo open the custom host dialog
		iv_welvavex_logo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				customLogoImageClick++;
				if(customLogoImageClick==7){
					showCustomIPDialog();
					customLogoImageClick=0;
				}
			}

		});

		
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				
				Utils.sendGoogleAnalytics(LoginActivity.this ,getString(R.string.category_login), 
						getString(R.string.action_buttonPress),"Login Button", null);
				
				attemptLogin();
			}
		});
		FontHelper.applyLightFont(LoginActivity.this,mBtnLogin);
		// The bold style is applied after applyLightFont, on the typeface that call set, so the
		// light font is kept and made bold.
		Typeface tf = mBtnLogin.getTypeface();
		mBtnLogin.setTypeface(tf, Typeface.BOLD);
		mEtUsername = (EditText) findViewById(R.id.txt_username);
		mProgressFormView = findViewById(R.id.ll_login_status);
		mResetPasswordView = findViewById(R.id.tv_reset_password);
		mTvSelRegion = (TextView) findViewById(R.id.tv_selected_region);
		mLoginHelpView=findViewById(R.id.iv_login_help);
		
		
		mTvChangeRegion = (TextView) findViewById(R.id.tv_change_region);
		mTvChangeRegion.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		tf = mTvChangeRegion.getTypeface();
		mTvChangeRegion.setTypeface(tf, Typeface.BOLD_ITALIC);
		mTvSelRegion.setTypeface(tf, Typeface.BOLD_ITALIC);
		
		// Load user name from preference if it exists already                
		String userName = SettingsManager.getLoginName(LoginActivity.this);
		if((userName!=null)&&(!(userName.equals("")))){
			mEtUsername.setText(userName);
		}


		mTvChangeRegion.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Log.printLog(Constants.isLogger, 1, TAG, "change region - onClick()");
				showRegionAlertDialog();
			}

		});
		
		mTvSelRegion.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Log.printLog(Constants.isLogger, 1, TAG, "region text - onClick()");
				showRegionAlertDialog();
			}
		});


		//Reset password view
		mResetPasswordView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(Intent.ACTION_VIEW);

				// Built from the host stored at click time, so the reset page follows the region
				// chosen last.
				intent.setData(Uri.parse(SettingsManager.getHostName(getBaseContext())+Constants.streset_pwd_url));
				startActivity(intent);
			}
		});
		
		mLoginHelpView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginHelpIntent=new Intent(LoginActivity.this,LoginHelpActivity.class);
				startActivity(loginHelpIntent);
				
			}
		});


		//Register for authentication intents
		mFilter = new IntentFilter("com.welvavex.authentication.ActionResult");
		// Registered here and unregistered in onDestroy, so results still arrive while the screen
		// is paused; postLogin checks isActivityOnPause for that case.
		LoginActivity.this.registerReceiver(mBroadcastReceiver, mFilter);

		// Removes any "bearer" entry from the default obscured preferences on each creation, so a
		// new login does not start with an earlier token.
		clearBearerToken();
			
	}

	private void clearBearerToken() {
		ObscuredSharedPreferences cookiesSharedPreferences = new ObscuredSharedPreferences
				(ApplicationContextProvider.getContext(),
						PreferenceManager.getDefaultSharedPreferences (ApplicationContextProvider.getContext()));
		final SharedPreferences.Editor cookiesSharedPreferenceEditor = cookiesSharedPreferences.edit();
		cookiesSharedPreferenceEditor.remove("bearer");
		cookiesSharedPreferenceEditor.commit();
	}

	/**
	 * Copies the auth_tkt and LOGIN_TIMESTAMP values written to the default obscured preferences
	 * into SettingsManager, together with the user id. The two values are joined with ";" and
	 * split again: "T" and "S" give "T;S", then ["T","S"]; a missing value becomes the text
	 * "null".
	 */
	private void storeLoginCookies(long resourceId){

		ObscuredSharedPreferences cookiesSharedPreferences = new ObscuredSharedPreferences
				(ApplicationContextProvider.getContext(),
						PreferenceManager.getDefaultSharedPreferences (ApplicationContextProvider.getContext()));

		String authTktValue = cookiesSharedPreferences.getString("auth_tkt", null);
		String loginTimestampValue = cookiesSharedPreferences.getString("LOGIN_TIMESTAMP", null);

		String loginSpfValues = authTktValue + ";" + loginTimestampValue;
		String[] loginSpfValueArray = loginSpfValues.split(";");

		SettingsManager.storeAuthTKTCookie(loginSpfValueArray[0], LoginActivity.this);
		SettingsManager.storeLoginTimestampCookie(loginSpfValueArray[1], LoginActivity.this);
		SettingsManager.storeLoggedUserId(resourceId,LoginActivity.this);
	}

	protected void showLauncherScreen() {
		Intent launcherIntent=new Intent(LoginActivity.this,LauncherActivity.class);
		startActivity(launcherIntent);
		// Finishing removes the login screen from the back stack, so Back from the launcher does
		// not return here.
		finish();

	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.printLog(Constants.isLogger, 1, TAG, "LoginActivity - onPause()");
		//FIXME: Need to change universal Variable
		isActivityOnPause = true;

	}

	@Override
	protected void onStart() {
		super.onStart();

		// If any of the five permissions is missing on Android M or later, all five are requested
		// together; the check repeats on every onStart until all are granted.
		if ((!PermissionUtil.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
				|| !PermissionUtil.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
				|| !PermissionUtil.checkPermission(android.Manifest.permission.CAMERA)
				|| !PermissionUtil.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
				|| !PermissionUtil.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermission(new String[]{
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE});
		}


	}


	@Override
	protected void onResume(){
		super.onResume();
		Log.printLog(Constants.isLogger, 1, TAG, "LoginActivity - onResume()");
		// With no region stored yet, the label is hidden and the region dialog opens; that dialog
		// stores the first region as the default before the user picks one.
		String selRegionName = SettingsManager.getSelectedRegionName(this);
		if(selRegionName!=null){
			mTvSelRegion.setText("Region: "+selRegionName);
			mTvSelRegion.setVisibility(View.VISIBLE);
		}
		else{
			mTvSelRegion.setVisibility(View.INVISIBLE);
			showRegionAlertDialog();
		}
		isActivityOnPause = false;
		// Runs after the region check; a user already marked logged in goes straight to the
		// launcher, which also covers a login that finished while the screen was paused.
		if(SettingsManager.isUserLoggedIn(LoginActivity.this)){
			showLauncherScreen();
		}
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
		// An empty permissions array means the request was interrupted, so there is nothing to
		// judge.
		if(permissions.length == 0){
			return;
		}

        // Starts true only when results exist; the first PERMISSION_DENIED makes it false and ends
        // the scan.
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int permissionIterator = 0; permissionIterator < grantResults.length; ++permissionIterator) {
            if (grantResults[permissionIterator] == PackageManager.PERMISSION_DENIED) {
				allPermissionsGranted = false;
                break;
            }

        }

        if(!allPermissionsGranted){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permissions_required)
                    .setMessage(R.string.permission_request_msg)

                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's system settings page through a "package:" URI so
                            // the user can grant the permissions there; Cancel only closes the
                            // dialog.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .setCancelable(true)
                    .create().show();



        }


    }
	/**
	 * 	Function Name:  attemptLogin
 	 *  Function checks validity of input elements and login to the application
	 */
	private void attemptLogin() {
		// The checks run in order and the first failure wins: empty user name, then empty
		// password, then a password shorter than 4 characters. For example, "abc" gets
		// error_invalid_password.
		Log.printLog(Constants.isLogger, 1, TAG, "LoginActivity - login clicked");
		hideSoftKeyboard();		
		boolean isValidData = false;
		View focusView = null;
		mUserName = mEtUsername.getText().toString();
		mPassWord = mEtPassword.getText().toString();
		
		// Check for a valid user name and password.
		if (TextUtils.isEmpty(mUserName)) {
			mEtUsername.setError(getString(R.string.login_uname_alert));
			focusView = mEtUsername;
		}else if (TextUtils.isEmpty(mPassWord)) {
			mEtPassword.setError(getString(R.string.login_pword_alert));
			focusView = mEtPassword;				
		} else if (mPassWord.length() < 4) {
			mEtPassword.setError(getString(R.string.error_invalid_password));
			focusView = mEtPassword;				
		} else{
			isValidData = true;
		}
		// Runs whether or not the input is valid, so the typed values are saved even on a failed
		// check.
		storeInSharedPrefs();
		if(isValidData){
			mEtPassword.setError(null);
			mEtUsername.setError(null);
			
			if(ServiceHelper.isInternetConnectionAvailable()){
				showProgress(true);				
				// The host, user name, password and login time are handed to the services before
				// authenticateUser is called.
				setHostURLInServices();
				setUserNameInServices();
				setPasswordInServices();
				setLoginTimeInService();
				// Both flags are set before the request, so its broadcast is accepted and employee
				// results from an earlier attempt are ignored.
				isLoginClicked = true;
				isEmployeeDetailsRequested = false;
				System.out.println("login activity authenticate user");
				DelegateAuthAPI.getInstance("com.welvavex.authentication.ActionResult").authenticateUser(mUserName, mPassWord);
			}
			else{
				// Offline attempts go straight to postLogin's error path, which shows an alert and
				// deletes user preferences.
				String errorMessage = "NO_NETWORK_CONNECTION";
				postLogin(errorMessage);
			}
		}
		else{
			// Every failing branch above sets focusView, so it is never null here.
			focusView.requestFocus();
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.printLog(Constants.isLogger, 1, TAG, "LoginActivity - onDestroy()");
		// Matches the registerReceiver call in onCreate.
		LoginActivity.this.unregisterReceiver(mBroadcastReceiver);
	}


	public void showProgress(boolean show) {
		if (show) {
			mProgressFormView.setVisibility(View.VISIBLE);

		} else {
			mProgressFormView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the production region list. The stored name selects the checked item; any name not
	 * matched below, or a custom host, leaves item 0 checked. With no name stored, item 0 with its
	 * host and TID_HOSTNAME is saved at once, so pressing OK without a choice keeps that default.
	 */
	private void showRegionAlertDialog(){
		final int regionIndex = 0;
		int get_selected_regionId = 0;
		final SharedPreferences.Editor editor= new ObscuredSharedPreferences
				(ApplicationContextProvider.getContext(), getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit();
		final String  selRegionName = SettingsManager.getSelectedRegionName(this); 
		final String[] stRegionList = getResources().getStringArray(R.array.region_list);

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog));
		builder.setTitle(getText(R.string.choose_region));
		builder.setCancelable(false);
		//Find the index of selected region
				
		if(selRegionName != null){
			if(selRegionName.equals(getString(R.string.north_america))){
				get_selected_regionId = 0;
			}
			else if(selRegionName.equals(getString(R.string.europe))){
				get_selected_regionId = 1;
			}
			else if(selRegionName.equals(getString(R.string.middle_east))){
				get_selected_regionId = 2;
			}
			else if(selRegionName.equals(getString(R.string.africa))){
				get_selected_regionId = 3;
			}
			else if(selRegionName.equals(getString(R.string.australia))){
				get_selected_regionId = 4;
			}
			else if(selRegionName.equals(getString(R.string.asia_pacific))){
				get_selected_regionId = 5;
			}
		}
		else{
			SettingsManager.storeSelectedRegionName(stRegionList[regionIndex], LoginActivity.this);
			SettingsManager.storeHostName(LoginActivity.this, Constants.stNA_Production);
			editor.putString("region", stRegionList[regionIndex]);
			editor.putString("HOSTNAME", Constants.stNA_Production);
			editor.putString("TID_HOSTNAME", Constants.nagm_production_tid);
			editor.commit();
		}

		// OK only refreshes the label; the choice is already saved by the item listener below.
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String selRegionName = SettingsManager.getSelectedRegionName(LoginActivity.this);
				mTvSelRegion.setText("Region: "+selRegionName);
				mTvSelRegion.setVisibility(View.VISIBLE);
			}
		});

		// Each tap saves its region immediately: item 0 uses one production host, items 1 to 5
		// share a second host, and items 6 to 8 each have their own; any other index saves
		// nothing.
		builder.setSingleChoiceItems(stRegionList, get_selected_regionId,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: //NA
					SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);  
					SettingsManager.storeHostName(LoginActivity.this, Constants.stNA_Production);
					editor.putString("region", stRegionList[which]);
					editor.putString("HOSTNAME", Constants.stNA_Production);
					editor.putString("TID_HOSTNAME", Constants.nagm_production_tid);
					editor.commit();
					break;
				case 1: //Europe
				case 2: //Middle East
				case 3: //Africa
				case 4: //Australia
				case 5: //Asia Pacific
					SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);  
					SettingsManager.storeHostName(LoginActivity.this, Constants.stGM_production);
					editor.putString("region", stRegionList[which]);
					editor.putString("HOSTNAME", Constants.stGM_production);
					editor.putString("TID_HOSTNAME", Constants.eugm_production_tid);
					editor.commit();
					break;
				case 6:
					SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);  
					SettingsManager.storeHostName(LoginActivity.this, Constants.stGM_release);
					editor.putString("region", stRegionList[which]);
					editor.putString("HOSTNAME", Constants.stGM_release);
					editor.putString("TID_HOSTNAME", Constants.nagm_release_tid);
					editor.commit();
					break;
				case 7:
					SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);  
					SettingsManager.storeHostName(LoginActivity.this, Constants.stNA_Release);
					editor.putString("region", stRegionList[which]);
					editor.putString("HOSTNAME", Constants.stNA_Release);
					editor.putString("TID_HOSTNAME", Constants.nagm_release_tid);
					editor.commit();
					break;
				case 8:
					SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);  
					SettingsManager.storeHostName(LoginActivity.this, Constants.stVG2_Server);
					editor.putString("region", stRegionList[which]);
					editor.putString("HOSTNAME", Constants.stVG2_Server);
					editor.putString("TID_HOSTNAME", Constants.nagm_qa_tid);
					editor.commit();
					break;

				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Works like showRegionAlertDialog but on qa_region_list, matching names against the staging,
	 * GD and GQ strings; the default written when no name is stored uses the same host values as
	 * the production dialog.
	 */
	private void showQARegionAlertDialog(){
		final int regionIndex = 0;
		int get_selected_regionId = 0;
		final String  selRegionName = SettingsManager.getSelectedRegionName(this);
		final SharedPreferences.Editor editor= new ObscuredSharedPreferences
				(ApplicationContextProvider.getContext(), getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit();
		final String[] stRegionList = getResources().getStringArray(R.array.qa_region_list);

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog));
		builder.setTitle(getText(R.string.choose_region));
		builder.setCancelable(false);
		//Find the index of selected region

		if(selRegionName != null){
			if(selRegionName.equals(getString(R.string.staging))){
				get_selected_regionId = 0;
			}
			else if(selRegionName.equals(getString(R.string.GD1))){
				get_selected_regionId = 1;
			}
			else if(selRegionName.equals(getString(R.string.GD2))){
				get_selected_regionId = 2;
			}
			else if(selRegionName.equals(getString(R.string.GQ1))){
				get_selected_regionId = 3;
			}
			else if(selRegionName.equals(getString(R.string.GQ3))){
				get_selected_regionId = 4;
			}
		}
		else{
			SettingsManager.storeSelectedRegionName(stRegionList[regionIndex], LoginActivity.this);
			SettingsManager.storeHostName(LoginActivity.this, Constants.stNA_Production);
			editor.putString("region", stRegionList[regionIndex]);
			editor.putString("HOSTNAME", Constants.stNA_Production);
			editor.putString("TID_HOSTNAME", Constants.nagm_production_tid);
			editor.commit();
		}

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String selRegionName = SettingsManager.getSelectedRegionName(LoginActivity.this);
				mTvSelRegion.setText("Region: "+selRegionName);
				mTvSelRegion.setVisibility(View.VISIBLE);
			}
		});

		builder.setSingleChoiceItems(stRegionList, get_selected_regionId,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each item stores its own host, with the release or QA TID_HOSTNAME as listed; an
				// index above 4 changes nothing.
				switch (which) {
					case 0://Staging
						SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);
						SettingsManager.storeHostName(LoginActivity.this, Constants.staging);
						editor.putString("region", stRegionList[which]);
						editor.putString("HOSTNAME", Constants.staging);
						editor.putString("TID_HOSTNAME", Constants.nagm_release_tid);
						editor.commit();
						break;

					case 1: //GD1
						SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);
						SettingsManager.storeHostName(LoginActivity.this, Constants.gd1);
						editor.putString("region", stRegionList[which]);
						editor.putString("HOSTNAME", Constants.gd1);
						editor.putString("TID_HOSTNAME", Constants.nagm_release_tid);
						editor.commit();
						break;
					case 2: //GD2
						SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);
						SettingsManager.storeHostName(LoginActivity.this, Constants.gd2);
						editor.putString("region", stRegionList[which]);
						editor.putString("HOSTNAME", Constants.gd2);
						editor.putString("TID_HOSTNAME", Constants.nagm_qa_tid);
						editor.commit();
						break;
					case 3: //GQ1
						SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);
						SettingsManager.storeHostName(LoginActivity.this, Constants.gq1);
						editor.putString("region", stRegionList[which]);
						editor.putString("HOSTNAME", Constants.gq1);
						editor.putString("TID_HOSTNAME", Constants.nagm_qa_tid);
						editor.commit();
						break;
					case 4: //GQ3
						SettingsManager.storeSelectedRegionName(stRegionList[which],LoginActivity.this);
						SettingsManager.storeHostName(LoginActivity.this, Constants.gq3);
						editor.putString("region", stRegionList[which]);
						editor.putString("HOSTNAME", Constants.gq3);
						editor.putString("TID_HOSTNAME", Constants.nagm_qa_tid);
						editor.commit();
						break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		// Dispatches on the METHOD_EXTRA code: 61 is the authentication result, 4 is the employee
		// details result, and any other code is ignored. A non-null EXCEPTION_RESULT_EXTRA means
		// the call failed.
		public void onReceive(Context context, Intent intent) {

			//Handle results only after login is clicked.
			if(!isLoginClicked)
				return;

			int methodName = intent.getExtras().getInt("METHOD_EXTRA");

			String errorMessage =  (String) intent.getExtras().get(
					"EXCEPTION_RESULT_EXTRA");

			switch(methodName){
			case 4: //Employee details
				//Only handle details requested after supervisor authorization.
				if(!isEmployeeDetailsRequested)
					break;
				isEmployeeDetailsRequested = false;
				// Only the first employee is used. A null first entry clears user preferences and,
				// if the broadcast carried no error, reports ERR_NO_DEVICE_ASSOCIATION; an empty
				// list passes the broadcast error on unchanged, where null means success.
				ArrayList<Employee> empList = DelegateEmployeeAPI.getInstance().getEmployeeListFromDb();
				if((empList!=null)&&(empList.size()>0)){
					Employee emp = empList.get(0);
					if(emp==null){
						//delete user preferences
						SettingsManager.deleteUserPreferences(LoginActivity.this, true);
						if(errorMessage==null){
							errorMessage = "ERR_NO_DEVICE_ASSOCIATION";
						}
						
					}else{						
						SettingsManager.StoreEmployeeID(emp.getEmployeeId(),LoginActivity.this);
						String empEmailId = DelegateEmployeeAPI.getInstance().getEmployeeEmailId(emp.getEmployeeId()); 
						String empContactNum = DelegateEmployeeAPI.getInstance().getEmployeePhoneNumber(emp.getEmployeeId());
						SettingsManager.storeLoggedUserEmailId(LoginActivity.this, empEmailId);
						SettingsManager.storeLoggedUserContactNum(LoginActivity.this, empContactNum);
					}
				}
				// Reached for every accepted method 4 result, so the progress view is always
				// hidden afterwards.
				postLogin(errorMessage);
				break;
			case 61: //Authenticate user
				// On success the cookies and user id are stored before authorization is requested;
				// the outcome of that request goes to handleAuth.
				if(errorMessage==null){
					Object object = intent.getExtras().get("RESOURCE_ID");
					if(object!=null) {						
						employeeResourceId = (Long)object;
						storeLoginCookies(employeeResourceId);
						authorizationUtil = new SupervisorAuthorizationUtil(LoginActivity.this);
						authorizationUtil.requestAuthorisation();
					}
				}else{
					postLogin(errorMessage);
				}				
				break;
			}
		}
	};

	/**
	 * Finishes a login attempt. With no error, the user is marked logged in and the credentials
	 * are saved again; the launcher opens now unless the screen is paused, in which case onResume
	 * opens it. With an error, a lost connection replaces the message with NO_NETWORK_CONNECTION
	 * before the alert, and user preferences are deleted.
	 */
	private void postLogin(String errorString){
		showProgress(false);
		System.out.println("errorString - " +errorString);
		if(errorString==null){
			SettingsManager.storeIsUserLoggedIn(true,LoginActivity.this);

			storeInSharedPrefs();
			if(!isActivityOnPause){
				showLauncherScreen(); 				
			}
		}
		else{
			System.out.println("postLogin - " +errorString);
			String errorMsg = errorString;

			if (!Utils.checkInternetConnection()) {
				errorMsg = "NO_NETWORK_CONNECTION";
				ExceptionUtil.showErrorAlert(LoginActivity.this, errorMsg);
			}else{
				ExceptionUtil.showErrorAlert(LoginActivity.this, errorMsg);
			}
			SettingsManager.deleteUserPreferences(this,true);
		}

	}		


	/**
	 * Reads the text fields directly and stores the current time in epoch milliseconds as the
	 * login time.
	 */
	private void storeInSharedPrefs() {
		SettingsManager.storeLoginName(mEtUsername.getText().toString(), LoginActivity.this);
		SettingsManager.storeLoginPassword(mEtPassword.getText().toString(), LoginActivity.this);
		SettingsManager.storeLoginTime(new Date().getTime(),LoginActivity.this);
	}

	/**
	 * Access needs both "supervisor" and "supervisorAccess" present and true. A null map, a
	 * missing key or a false value deletes user preferences and reports ERR_NO_MOBILE_APP_ACCESS.
	 */
	@Override
	public void handleAuth(HashMap<String ,Boolean> myAuthMap) {
		if (myAuthMap != null && myAuthMap.containsKey("supervisor")
				&& myAuthMap.get("supervisor") && myAuthMap.containsKey("supervisorAccess")
				&& myAuthMap.get("supervisorAccess")) {
			// A non-zero resource id triggers a remote details request, answered as a method 4
			// broadcast that only now gets through the receiver's gate. An id of 0 reads the local
			// table instead.
			if (employeeResourceId != 0) {
				isEmployeeDetailsRequested = true;
				DelegateEmployeeAPI.getInstance(
						"com.welvavex.authentication.ActionResult").getEmployeeDetails(
						new long[]{employeeResourceId});
			} else {
				ArrayList<Employee> empList = DelegateEmployeeAPI.getInstance().getEmployeeListFromDb();
				if ((empList != null) && (empList.size() > 0)) {
					Employee emp = empList.get(0);
					if (emp != null) {
						SettingsManager.StoreEmployeeID(emp.getEmployeeId(), LoginActivity.this);
						String empEmailId = DelegateEmployeeAPI.getInstance().getEmployeeEmailId(emp.getEmployeeId());
						String empContactNum = DelegateEmployeeAPI.getInstance().getEmployeePhoneNumber(emp.getEmployeeId());
						SettingsManager.storeLoggedUserEmailId(LoginActivity.this, empEmailId);
						SettingsManager.storeLoggedUserContactNum(LoginActivity.this, empContactNum);
					}
				}
				// Succeeds even when the local table is empty; the employee id, email and phone
				// are then simply not stored.
				postLogin(null);
			}
		} else {
			SettingsManager.deleteUserPreferences(this,true);
			postLogin(getString(R.string.ERR_NO_MOBILE_APP_ACCESS));
		}
	}

}
