/*
 * Drives a countdown safety timer. The user picks a duration and confirms it, then
 * DelegateLoneWorkerAPI is asked to create, extend, delete or trigger an alarm, and
 * serviceReceiver handles the results as broadcasts. A successful create or update stores the
 * duration, the start time and the isLoneworkeracknowledged flag in pref. It also sets a local
 * alarm through LoneWorkerAlarmHelper and starts timerTask, which counts hrs, mins and secs down
 * once a second. At zero the screen resets, posts a notification and opens
 * LoneWorkerAlarmTriggeredActivity. Each onResume rebuilds the countdown from stored values, and
 * loneWorkerDefaultState resets the UI, the stored keys and the alarm sound.
 */
package com.welvavex.fsm.fieldmaster.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerActivity;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerAlarmTriggeredActivity;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerSettingsActivity;
import com.welvavex.fsm.fieldmaster.common.DialogHelper;
import com.welvavex.fsm.fieldmaster.common.TimeCalculator;
import com.welvavex.fsm.fieldmaster.loneworker.DelegateLoneWorkerAPI;
import com.welvavex.fsm.fieldmaster.receiver.LoneWorkerAlarmHelper;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.GPSTracker;
import com.welvavex.fsm.fieldmaster.service.LoneWorkerAlarmPlayingService;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in
 * initializeUIComponents is routed through the one onClick switch by view id.
 */
public class LoneWorkerFragment extends Fragment implements View.OnClickListener{

    /**
     * Name of the private preferences file wrapped by pref; every key read or written through pref
     * or editor lives in it.
     */
    public static final String LONE_WORKER_PREF_STRING = "LONE_WORKER_PREF_STRING";
    /**
     * Used as a key in pref. The job name and group are read back for update, delete and trigger
     * requests, and loneWorkerDefaultState writes null to both.
     */
    public static String JOB_NAME = "JOB_NAME";
    public static String JOB_GROUP = "JOB_GROUP";
    public static String UPDATE_SUCCESS = "UPDATE_SUCCESS";
    /**
     * Key under which the nextFireTime of a create or update response is stored, as the string
     * form of a double.
     */
    public static String NEXT_FIRE_TIME = "NEXT_FIRE_TIME";
    /**
     * Action the receiver filter listens on; the same string is passed to every
     * DelegateLoneWorkerAPI.getInstance call.
     */
    public static final String RETURN_ACTION = "LONE_WORKER_RETURN_ACTION";
    public static final String NOTIFICATION_CHANNEL_ID="10001";

    /**
     * Static list of three labels filled by loadSettingsList; the labels double as the keys of
     * audibleAlertAlarmSettingJson, so their order and their string resources fix the JSON key
     * names.
     */
    public static ArrayList<String> settingsList;
    /**
     * Runs timerTask. A no-argument Handler binds to the looper of the thread that constructs the
     * fragment, so ticks run on that thread.
     */
    Handler handler = new Handler();
    Button requestButton;
    Button cancelButton;
    View view;
    ImageView alarmImage;
    TextView timerDefaultText;
    LinearLayout setAlarmview, dismissAndUpdateAlarmView;
    Button triggerAlarmButton, dismissAlarmButton, updateAlarmButton;
    RelativeLayout timerView;
    /**
     * Hidden, non-editable holder of the chosen duration as h:m:s text. validate rejects it when
     * empty, and a successful response stores it under the duration key.
     */
    EditText duration;
    TextView textView;
    ProgressBar progressBar, durationStaticProgressBar, durationDynamicProgressBar;
    ProgressDialog dialog;
    /**
     * Maps each settingsList label to a boolean that switches that alert option on or off.
     */
    public static JSONObject audibleAlertAlarmSettingJson;
    TextView timerHelperText;
    Toolbar toolBar;
    boolean isGroupExpanded = false;
    Context context;
    LoneWorkerActivity activity;
    /**
     * Set before each start or restart of timerTask, so that the first tick draws the starting
     * time and progress without counting down.
     */
    boolean isFirstIteration=false;
    AlertDialog dismissDialog;
    /**
     * Must stay a compile-time constant, because onOptionsItemSelected uses it as a switch case
     * label.
     */
    final int alarmSettingsMenuItemId = 1;
    /**
     * actionOnDismiss sends the delete request only when it is given this value.
     */
    final int RESET = 1;
    ConnectivityManager mConnMan;
    String notificationMsg;
    IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * The create picker runs from 5 to 120 in steps of 5, giving 24 choices; the update picker
     * runs from 5 to 60, giving 12.
     */
    final int LONE_WORKER_CREATE_TIMER_MIN_VALUE = 5; // minutes
    final int LONE_WORKER_CREATE_TIMER_MAX_VALUE = 120; // minutes
    final int LONE_WORKER_UPDATE_TIMER_MIN_VALUE = 5; // minutes
    final int LONE_WORKER_UPDATE_TIMER_MAX_VALUE = 60; // minutes
    /**
     * The step is tied to the update minimum, so changing that minimum also changes the spacing in
     * both pickers.
     */
    final int LONE_WORKER_TIMER_INC_STEP_SIZE = LONE_WORKER_UPDATE_TIMER_MIN_VALUE; // minutes
    GPSTracker gpsListener;
    /**
     * Live countdown read and decremented by displayDuration; timerTask stops when all three are
     * zero or below.
     */
    int hrs = 0, mins = 0, secs = 0;
    /**
     * Extension picked in the update dialog. It is copied into hrs, mins and secs only after the
     * update response succeeds.
     */
    int uhrs = 0, umins = 0, usecs = 0;
    /**
     * Countdown values saved when an extension is picked; loneWorkerDefaultState clears them.
     */
    int prevHrs=0, prevMins=0, prevSecs=0;
    /**
     * Length in seconds of the duration last picked. Once a create or update succeeds, it is
     * stored as durationTotalSec and becomes the maximum of both progress bars.
     */
    int totalSec;
    Runnable timerTask;
    /**
     * Built in a field initializer, so ApplicationContextProvider.getContext() must already return
     * a context when the fragment is instantiated; values are read and written through
     * ObscuredSharedPreferences.
     */
    SharedPreferences pref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), ApplicationContextProvider.getContext().getSharedPreferences(LONE_WORKER_PREF_STRING, Context.MODE_PRIVATE));
    /**
     * One editor is shared by every write in the fragment, and each group of puts ends with
     * commit, which writes synchronously.
     */
    SharedPreferences.Editor editor = pref.edit();
    SimpleDateFormat dateFormat = new SimpleDateFormat("H:m:s");
    LoneWorkerAlarmHelper loneWorkerAlarmHelper;
    String loneWorkerReason= "lone worker timer";
    String loneStopWorkerReason="Work finished";
    String loneCancelWorkerReason="Cancelled lone worker timer";
    /**
     * Seconds already elapsed in the current countdown; drives durationDynamicProgressBar, whose
     * maximum is totalSec.
     */
    int progressSecs = 0;
    boolean isCreatedOnNotification=false;


    /**
     * timeoutTask is built by startTimer, and a successful create or update removes it from
     * timeoutHandler.
     */
    Runnable timeoutTask, loneWorkerRemainderTask;
    Handler timeoutHandler = new Handler();
    Handler loneWorkerRemainderHandler = new Handler();


    public LoneWorkerFragment()
    {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        // Tracking is restarted again in each onResume and stopped in each onPause.
        gpsListener = GPSTracker.getInstance();
        GPSTracker.getInstance().startTracking();
        // Must run before loadAudibleAlertAlarmSettingsStatus, which uses the settingsList entries
        // as JSON keys.
        loadSettingsList();
        loadAudibleAlertAlarmSettingsStatus();
        // The runnable has to exist before onResume, which may post it through restoreTimer.
        createTimerTask();

        // loneWorkerDefaultState uses this helper, and restoreTimer can call that method from the
        // first onResume, so the helper is created here.
        loneWorkerAlarmHelper = new LoneWorkerAlarmHelper();
        // Seeds the additional alert time with 5 only when the key is absent, which the -1 default
        // signals; any stored value, including 0, is kept.
        int addAlertTime = pref.getInt("LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY", -1);
        if(addAlertTime == -1) {
            editor.putInt("LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY", 5);
            editor.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so broadcasts from
            // other apps are not delivered to it.
            getActivity().registerReceiver(serviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(serviceReceiver, intentFilter);
        }
        GPSTracker.getInstance().startTracking();
        // Rebuilds the countdown from stored values each time the screen comes back to the front.
        restoreTimer();

    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("****Inside onpause");
        // Undoes the registration made in onResume. The tick chain is not stopped here, so it
        // keeps running until onDestroy or until the next restoreTimer replaces it.
        getActivity().unregisterReceiver(serviceReceiver);
        GPSTracker.getInstance().stopTracking();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("****Inside onstop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so timerTask no longer touches the views after the fragment is
        // destroyed.
        handler.removeCallbacks(timerTask);

    }

    public void onBackPressed()
    {
        // Finishes the host activity rather than popping the fragment; the toolbar home item calls
        // this.
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_lone_worker, container, false);
        setHasOptionsMenu(true);
        // Clears the notification that createNotification posts under id 101, so opening the
        // screen removes any pending triggered-alarm notice.
        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.
                NOTIFICATION_SERVICE);
        notificationManager.cancel(101);
        initializeUIComponents();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // Guards getString, which requires the fragment to be attached.
        if(isAdded()){
            menu.add(0, alarmSettingsMenuItemId, 0, getString(R.string.loneworker_settings));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Home is the toolbar up indicator set in initializeUIComponents; tapping it finishes
            // the activity.
            case android.R.id.home:{
                System.out.println("**Fragment action =bar back clicked");
                onBackPressed();
            }
            break;

            case alarmSettingsMenuItemId: {
                Intent settingsActivity = new Intent(getActivity(), LoneWorkerSettingsActivity.class);
                startActivity(settingsActivity);
                break;
            }
            // Item id 2 resets the screen and the stored state through loneWorkerDefaultState.
            case 2: {
                loneWorkerDefaultState();
            }
            break;
        }
        return super.onOptionsItemSelected(item);

    }
    private void initializeUIComponents() {
        // The cast assumes the host is LoneWorkerActivity; any other host throws
        // ClassCastException here.
        activity = (LoneWorkerActivity)getActivity();
        toolBar = (Toolbar) view.findViewById(R.id.trimbletoolbar);

        getActivity().setTitle(getString(R.string.lone_worker_activity));
        activity.setSupportActionBar(toolBar);
        ActionBar ab = activity.getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.menu);
        ab.setDisplayHomeAsUpEnabled(true);

         // Blocking spinner shown while a trigger request runs. It is not cancelable, so it stays
         // until showProgressDialog(false) runs in the trigger response case.
         dialog = new ProgressDialog(getActivity(), R.style.WelvavexDialog);
        dialog.setMessage(getString(R.string.lone_worker_alarm_trigger_msg));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);


        alarmImage = (ImageView) view.findViewById(R.id.lone_worker_logo);
        timerView = (RelativeLayout) view.findViewById(R.id.timer_progress_view);
        timerView.setOnClickListener(this);
        setAlarmview = (LinearLayout)view.findViewById(R.id.setAlarmView);
        dismissAndUpdateAlarmView = (LinearLayout)view.findViewById(R.id.dismissAndUpdateAlarmView);
        triggerAlarmButton = (Button) view.findViewById(R.id.trigger_now_button);
        triggerAlarmButton.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.lone_worker_timer);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        durationDynamicProgressBar = (ProgressBar)view.findViewById(R.id.progressBar_dynamic);
        durationDynamicProgressBar.setVisibility(View.GONE);
        durationStaticProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_static);

        // A full static bar at 10 of 10 is the idle look; a successful response replaces its
        // maximum with totalSec.
        durationStaticProgressBar.setMax(10);
        durationStaticProgressBar.setProgress(10);

        dismissAlarmButton = (Button) view.findViewById(R.id.lone_worker_dismiss_button);
        dismissAlarmButton.setOnClickListener(this);
        updateAlarmButton = (Button) view.findViewById(R.id.lone_worker_update_button);
        updateAlarmButton.setOnClickListener(this);
        requestButton = (Button) view.findViewById(R.id.lone_worker_requestButton);
        requestButton.setOnClickListener(this);
        timerDefaultText = (TextView) view.findViewById(R.id.timerDefaultText);
        timerDefaultText.setOnClickListener(this);
        duration = (EditText) view.findViewById(R.id.lone_worker_duration);
        duration.setText("");
        //disable user input and auto-occurance of keyboard
        duration.setFocusable(false);
        duration.setKeyListener(null);
        duration.setVisibility(View.GONE);
        timerHelperText = (TextView) view.findViewById(R.id.timer_helper_text);
        //making the default layout
        if(pref.getBoolean("isLoneworkeracknowledged", false)){
            dismissAndUpdateAlarmView.setVisibility(View.VISIBLE);
            updateAlarmButton.setEnabled(true);
            dismissAlarmButton.setEnabled(true);
            setAlarmview.setVisibility(View.GONE);
            timerHelperText.setVisibility(View.VISIBLE);
        }else{
            setAlarmview.setVisibility(View.VISIBLE);
            timerHelperText.setVisibility(View.GONE);
            requestButton.setEnabled(true);
            dismissAndUpdateAlarmView.setVisibility(View.GONE);
        }

        // The acknowledged flag is set when a create or update succeeds and cleared by
        // loneWorkerDefaultState. It selects either the running layout (countdown, both bars,
        // dismiss and update) or the idle layout (default text, full static bar, set view).
        if(pref.getBoolean("isLoneworkeracknowledged", false)){
            setAlarmview.setVisibility(View.GONE);
            timerHelperText.setVisibility(View.VISIBLE);
            dismissAndUpdateAlarmView.setVisibility(View.VISIBLE);
            updateAlarmButton.setEnabled(true);
            dismissAlarmButton.setEnabled(true);
            textView.setVisibility(View.VISIBLE);
            timerDefaultText.setVisibility(View.GONE);
            durationStaticProgressBar.setVisibility(View.VISIBLE);
            durationDynamicProgressBar.setVisibility(View.VISIBLE);

        }else {
            textView.setVisibility(View.GONE);
            durationDynamicProgressBar.setVisibility(View.GONE);
            dismissAndUpdateAlarmView.setVisibility(View.GONE);
            timerDefaultText.setVisibility(View.VISIBLE);
            durationStaticProgressBar.setVisibility(View.VISIBLE);
            durationStaticProgressBar.setMax(10);
            durationStaticProgressBar.setProgress(10);
            setAlarmview.setVisibility(View.VISIBLE);
            timerHelperText.setVisibility(View.GONE);
        }


    }
    private void restoreTimer(){
        // Only a confirmed alarm is restored; once loneWorkerDefaultState has cleared the flag,
        // the stale start time and duration keys are ignored.
        if(pref.getBoolean("isLoneworkeracknowledged", false)) {

            Date currentTime = new Date();

            String loneStartTimeStr = null, calculatedDuration = null;

            // A start time of 0 means none was stored; the countdown then restarts from whatever
            // hrs, mins and secs already hold.
            long loneStartTimeInMilliSec = pref.getLong("loneworkerstarttime", 0);
            System.out.println("Lone: loneworkerstarttime inonresume:"+loneStartTimeInMilliSec);

            if (loneStartTimeInMilliSec != 0){
                System.out.println("Lone: currentTime inonresume:"+currentTime.getTime());
                loneStartTimeStr = TimeCalculator.getDateTimeDifference(loneStartTimeInMilliSec, currentTime.getTime());
                // Milliseconds elapsed since the last successful create or update, which is when
                // loneworkerstarttime was written.
                long diffBetweenCurrTimeAndLoneStartTime =  currentTime.getTime() - loneStartTimeInMilliSec;



                String loneDurationStr = pref.getString("duration", null);
                if (loneDurationStr != null){
                    // The stored h:m:s duration becomes milliseconds; for example, 0:30:0 gives
                    // 1,800,000.
                    long loneDurationInMilliSec = convertTimeToMilliSeconds(loneDurationStr);
                    // When the whole duration elapsed while the screen was away, the alarm is
                    // treated as fired: the screen resets and the triggered activity opens.
                    if( loneDurationInMilliSec >  diffBetweenCurrTimeAndLoneStartTime) {
                        // The returned text is split on colons and read as hours, minutes and
                        // seconds, so its fields must be integers; a missing field leaves the
                        // earlier value of that counter in place.
                        calculatedDuration = TimeCalculator.getDateTimeDifference(diffBetweenCurrTimeAndLoneStartTime, loneDurationInMilliSec);
                        System.out.println("Lone: calculatedDuration inonresume:"+calculatedDuration);

                        String[] splitDuration = calculatedDuration.split(":");

                        // remaining time as hours:minutes:seconds
                        for (int i = 0; i < splitDuration.length; i++) {
                            if (i == 0)
                                hrs = Integer.parseInt(splitDuration[i]);

                            if (i == 1)
                                mins = Integer.parseInt(splitDuration[i]);

                            if (i == 2)
                                secs = Integer.parseInt(splitDuration[i]);
                        }
                        // Worked example: with a stored total of 1800 seconds and 0:20:0
                        // remaining, sec is 1200 and progressSecs becomes 600, so the dynamic bar
                        // resumes a third of the way along.
                        if (pref.getLong("durationTotalSec", 0) != 0) {

                            // This local totalSec hides the field of the same name, so the field
                            // keeps its own value.
                            int totalSec = (int) pref.getLong("durationTotalSec", 0);

                            int sec = (hrs * 60 * 60) + (mins * 60) + (secs);
                            System.out.println("remaining total sec: "+ sec + " total secs: "+totalSec);

                            progressSecs = (int) pref.getLong("durationTotalSec", 0) - (int)sec;

                            durationDynamicProgressBar.setMax(totalSec);

                            durationDynamicProgressBar.setProgress(progressSecs);

                            durationStaticProgressBar.setMax(totalSec);
                            durationStaticProgressBar.setProgress(totalSec);
                        }
                    }else {
                        // loneWorkerDefaultState clears the acknowledged flag before the activity
                        // opens, so the next resume does not open it again.
                        loneWorkerDefaultState();
                        Intent intent = new Intent(getActivity(),
                                LoneWorkerAlarmTriggeredActivity.class);
                        startActivity(intent);
                        return;
                    }

                }
            }
            // Removing before posting keeps a single tick chain, even when an earlier chain is
            // still running from before the pause.
            isFirstIteration = true;
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        }

    }

    /**
     * Shows an OK-only dialog and resets the screen at once, without waiting for the tap; the
     * listener does nothing for any button.
     */
    public void createAlert(String msg) {

        AlertDialog.Builder builder = DialogHelper.createAlertDialog(getActivity(), activity.getString(R.string.lone_worker_dialog_title), msg);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }

            }
        };

        builder.setPositiveButton("OK", listener);
        builder.show();
        loneWorkerDefaultState();
    }
    /**
     * Confirmation before deletion; only Yes calls actionOnDismiss, and No just closes the dialog.
     */
    private void selectDismissEvent(){

        AlertDialog.Builder builder = DialogHelper.createAlertDialog(getActivity(), activity.getString(R.string.lone_worker_dialog_title), getString(R.string.lone_worker_dismiss_alert));

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }

                actionOnDismiss(RESET);

            }
        };

        builder.setPositiveButton(getString(R.string.Yes), listener);
        builder.setNegativeButton(getString(R.string.No), listener);
        builder.show();

    }
    /**
     * true swaps the countdown, the helper text and the logo for the spinner. false restores them
     * and shows the helper text only when the set view is hidden, which is while an alarm is
     * running.
     */
    private void showProgress(boolean show){
        if(show){
            progressBar.setVisibility(View.VISIBLE);
            duration.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            timerHelperText.setVisibility(View.GONE);
            alarmImage.setVisibility(View.INVISIBLE);


        }else {
            // This makes textView visible even in the idle layout; loneWorkerDefaultState and
            // actionOnUnsuccessfulAlarmActivation hide it again after calling here.
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            alarmImage.setVisibility(View.VISIBLE);
            if(setAlarmview.getVisibility()==View.VISIBLE) {
                timerHelperText.setVisibility(View.GONE);
            }
            else{
                timerHelperText.setVisibility(View.VISIBLE);
            }


        }
    }
    /**
     * Extension dialog offering 5 to 60 minutes. The picker works on indices 0 to 11, and
     * displayValuesArray maps each index to its minute text.
     */
    private void createAlarmExtensionDialog() {
        final Dialog durationDialog = new Dialog(getActivity(), R.style.WelvavexDialog);

        durationDialog.setContentView(R.layout.dialog_number_picker);
        durationDialog.setTitle(getString(R.string.lone_worker_number_picker_extend_duration_dialog_title));

        final NumberPicker minPicker = (NumberPicker) durationDialog.findViewById(R.id.min_picker);

        // The picker's first child is cast to its text field; turning off focus and input keeps
        // the keyboard away, so only scrolling changes the value.
        EditText minText = (EditText) minPicker.getChildAt(0);
        minText.setFocusable(false);
        //disable user input
        minText.setInputType(InputType.TYPE_NULL);

        // minute values to be displayed in picker
        List<String> minValToDisplayInPicker = new ArrayList<String>();
        for (int i = LONE_WORKER_UPDATE_TIMER_MIN_VALUE; i <= LONE_WORKER_UPDATE_TIMER_MAX_VALUE; i = i + LONE_WORKER_TIMER_INC_STEP_SIZE) {
            minValToDisplayInPicker.add(String.valueOf(i));
        }


        final String[] displayValuesArray = new String[minValToDisplayInPicker.size()];
        for (int i = 0; i < minValToDisplayInPicker.size(); i++) {
            displayValuesArray[i] = (minValToDisplayInPicker.get(i));
            System.out.println("*** displayed values: " + displayValuesArray[i]);

        }

        minPicker.setDisplayedValues(displayValuesArray);
        // Set minumum value/index
        minPicker.setMinValue(0);

        // Set maximum value/index
        minPicker.setMaxValue((displayValuesArray.length) - 1);

        // Wrapping lets the wheel roll from the last value back to the first.
        minPicker.setWrapSelectorWheel(true);


        Button done = (Button) durationDialog.findViewById(R.id.number_picker_done_button);
        Button cancel = (Button) durationDialog.findViewById(R.id.number_picker_cancel_button);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current countdown is saved before the extension request is confirmed and
                // sent.
                prevHrs = hrs;
                prevMins = mins;
                prevSecs = secs;
                uhrs = 0;

                // Index 3 maps to 20 minutes. Hours are always 0 here, so picking 60 gives 0 hours
                // and 60 minutes rather than 1 hour.
                umins = Integer.parseInt(displayValuesArray[minPicker.getValue()]);

                usecs = 0;

                duration.setText(String.valueOf(uhrs) + ":" + String.valueOf(umins) + ":" + String.valueOf(usecs));

                // 0:20:0 gives 1200 seconds, and the same value is kept under
                // LoneWorkerTempTotalSeconds.
                totalSec = (uhrs*60*60)+(umins*60)+(usecs);



                editor.putLong("LoneWorkerTempTotalSeconds",totalSec);
                editor.commit();

                durationDialog.dismiss();
                // false marks an update; the request goes out only if the confirmation dialog that
                // validate shows is accepted.
                validate(false, uhrs, umins, usecs);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                durationDialog.dismiss();
            }
        });

        durationDialog.show();
        }
    /**
     * Create dialog with 24 choices from 5 to 120 minutes, built the same way as the extension
     * picker but without locking its text field.
     */
    private void createDurationDialog() {
        final Dialog durationDialog = new Dialog(getActivity(), R.style.WelvavexDialog);

        durationDialog.setContentView(R.layout.dialog_number_picker);
        durationDialog.setTitle(getString(R.string.lone_worker_number_picker_dialog_title));

        final NumberPicker minPicker = (NumberPicker) durationDialog.findViewById(R.id.min_picker);

        // minute values to be displayed in picker
        List<String> minValToDisplayInPicker = new ArrayList<String>();
        for (int i = LONE_WORKER_CREATE_TIMER_MIN_VALUE; i <= LONE_WORKER_CREATE_TIMER_MAX_VALUE; i = i + LONE_WORKER_TIMER_INC_STEP_SIZE) {
            minValToDisplayInPicker.add(String.valueOf(i));
        }

        final String[] displayValuesArray = new String[minValToDisplayInPicker.size()];
        for (int i = 0; i < minValToDisplayInPicker.size(); i++) {
            displayValuesArray[i] = (minValToDisplayInPicker.get(i));
            System.out.println("*** displayed values: " + displayValuesArray[i]);

        }

        minPicker.setDisplayedValues(displayValuesArray);
        // Set minumum value/index
        minPicker.setMinValue(0);

        // Set maximum value/index
        minPicker.setMaxValue((displayValuesArray.length) - 1);

        minPicker.setWrapSelectorWheel(true);


        Button done = (Button) durationDialog.findViewById(R.id.number_picker_done_button);
        Button cancel = (Button) durationDialog.findViewById(R.id.number_picker_cancel_button);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picked minutes become milliseconds (90 gives 5,400,000).
                // TimeCalculator.convertToHrsMinsFromMs turns them back into text whose first two
                // colon fields are read as hours and minutes.
                int convertTimeIntoMilli = Integer.parseInt(displayValuesArray[minPicker.getValue()]) * 60 * 1000;
                String calculatedTime = TimeCalculator.convertToHrsMinsFromMs( convertTimeIntoMilli );
                String[] splitDuration = calculatedTime.split(":");
                int durationHrs = Integer.parseInt(splitDuration[0]);
                int durationMins = Integer.parseInt(splitDuration[1]);
                System.out.println("***value from min picker: " + displayValuesArray[minPicker.getValue()]);
                duration.setText(String.valueOf(durationHrs) + ":" + String.valueOf(durationMins) + ":" + String.valueOf(0));
                // Seconds are always 0 here, so 90 minutes read as 1:30 give 5400 seconds.
                totalSec = (durationHrs*60*60)+(durationMins*60)+0;

                durationDialog.dismiss();

                // true marks a create.
                validate(true, durationHrs, durationMins, 0);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                durationDialog.dismiss();
            }
        });

        durationDialog.show();
    }

    /**
     * Each run draws one step through displayDuration. It then either reposts itself one second
     * later or, at zero, stops and starts the alarm handling; callers remove any pending run
     * before posting, so only one chain is active.
     */
    private void createTimerTask(){

        timerTask = new Runnable() {
            @Override
            public void run() {
                displayDuration();
                // The zero check comes after the draw, so a countdown at 0:00:01 shows 00 : 00 :
                // 00 and triggers in the same run; a restored 0:00:00 triggers on its first run.
                if (hrs <= 0 && mins <=0 && secs <= 0) {
                    handler.removeCallbacks(timerTask);
                    hrs=0;
                    mins=0;
                    secs=0;
                    textView.setText(formatDisplayTime(hrs) + " : "
                            + formatDisplayTime(mins) + " : "
                            + formatDisplayTime(secs));
                    //after timer ends
                    showAlarmTriggeredAlert();
                } else {
                    handler.postDelayed(timerTask, 1000);
                }
            }
        };
    }

    /**
     * Three display labels, in the fixed order that loadAudibleAlertAlarmSettingsStatus relies on.
     */
    private void loadSettingsList(){
        settingsList = new ArrayList<>();
        settingsList.add(getString(R.string.lone_worker_setting_vibration));
        settingsList.add(getString(R.string.lone_worker_setting_alert_one_min));
        settingsList.add(getString(R.string.lone_worker_setting_additional_alert));

    }
    /**
     * The JSON is static and is loaded from the stored settings. The defaults are written only
     * when nothing is stored, and later instances leave the stored settings alone.
     */
    private void loadAudibleAlertAlarmSettingsStatus(){
        if(audibleAlertAlarmSettingJson==null){
            audibleAlertAlarmSettingJson = new JSONObject();

            try {
                String storedSettings = pref.getString("ALARM_AUDIBLE_SETTINGS_KEY", null);
                if (storedSettings != null) {
                    // A malformed stored string throws inside the try. The empty JSONObject
                    // created above then stays in the static field, the defaults are not written,
                    // and later instances do not retry because the field is no longer null.
                    audibleAlertAlarmSettingJson = new JSONObject(storedSettings);
                    return;
                }
                // The defaults switch all three options on, keyed by the label strings.
                audibleAlertAlarmSettingJson.put(settingsList.get(0),true);
                audibleAlertAlarmSettingJson.put(settingsList.get(1),true);
                audibleAlertAlarmSettingJson.put(settingsList.get(2),true);
                editor.putString("ALARM_AUDIBLE_SETTINGS_KEY",audibleAlertAlarmSettingJson.toString());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Resets the screen before posting the notification and opening the triggered activity. If the
     * fragment is detached, getString or startActivity throws and the exception is only printed.
     */
    private void showAlarmTriggeredAlert() {

        try{

        Intent intent = new Intent(getActivity(),
                LoneWorkerAlarmTriggeredActivity.class);
            loneWorkerDefaultState();
            createNotification(getString(R.string.lone_worker_alarm_triggered_notf_text));

            startActivity(intent);

        }
        catch (Exception e){
            e.printStackTrace();


        }


    }
    /**
     * Builds an auto-cancel notification whose tap opens LoneWorkerAlarmTriggeredActivity with
     * CLEAR_TOP and SINGLE_TOP, so an instance already on top is reused; it is posted as id 101,
     * which onCreateView cancels.
     */
    private void createNotification(String notificationMsg) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity().
                getApplicationContext());
        mBuilder.setAutoCancel(true);

        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        mBuilder.setContentTitle(getString(R.string.Loneworker_notification_title));
        mBuilder.setContentText(notificationMsg);

        //Intent to open when tapped
        Intent notifyIntent = new Intent(ApplicationContextProvider.getContext(),
                LoneWorkerAlarmTriggeredActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent = PendingIntent.getActivity(ApplicationContextProvider.getContext(), 0,
                notifyIntent, 0);
        mBuilder.setContentIntent(intent).setAutoCancel(true).build();
        NotificationManager notificationManager = (NotificationManager) getActivity().
                getApplicationContext().getSystemService(Context.
                NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel, so the channel is created and its id is
        // set on the builder before the final build that gets posted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(101, mBuilder.build());
    }

    /**
     * The first call after a start or restart only redraws. Each later call adds one second of
     * progress and takes one second off the countdown, borrowing from minutes and hours.
     */
    private void displayDuration() {

        if (isFirstIteration){
            isFirstIteration = false;
            durationDynamicProgressBar.setProgress(progressSecs);
        }

        else {
            progressSecs++;

            durationDynamicProgressBar.setProgress(progressSecs);
            secs--;
            // With hours left, the borrow takes a minute, and a minute that drops below zero takes
            // an hour: 1:00:00 becomes 0:59:59.
            if (secs < 0) {
                if (hrs > 0) {
                    mins--;
                    if (mins < 0) {
                        hrs--;
                        mins = 59;
                    }
                    secs = 59;

                }
            }
            // With no hours left, the borrow comes from minutes here: 0:05:00 becomes 0:04:59.
            if (secs < 0 && mins > 0) {
                secs = 59;
                mins--;

            } else if (secs < 0 && mins < 0) {
                hrs = 0;
                mins = 0;
                secs = 0;
            }
            // With no minutes or hours left, secs is held at 0 rather than going negative, so
            // 0:00:00 stays 0:00:00.
            if (secs < 0)
                secs = 0;
        }
        textView.setText(formatDisplayTime(hrs) + " : "
                + formatDisplayTime(mins) + " : "
                + formatDisplayTime(secs));

    }

    /**
     * Pads values 0 to 9 to two digits: 7 gives 07, 12 stays 12, and a negative value such as -3
     * is shown as -3.
     */
    private String formatDisplayTime(int s) {
        return s >= 0 && s < 10 ? "0" + String.valueOf(s) : String
                .valueOf(s);
    }


    /**
     * Expects h:m:s with at least three colon fields: 1:30:0 gives (3600 + 1800 + 0) * 1000 =
     * 5,400,000. Fewer fields throw ArrayIndexOutOfBoundsException, and non-numeric fields throw
     * NumberFormatException. The local array named pref hides the preferences field.
     */
    private long convertTimeToMilliSeconds(String value){
        String[] pref = value.split(":");
        long totalMilliSeconds = ((((Long.parseLong(pref[0]))*60*60)+(Long.parseLong(pref[1])*60)+(Long.parseLong(pref[2])))*1000);
        return totalMilliSeconds;
    }

    /**
     * Registered only between onResume and onPause. METHOD_EXTRA selects the handler: cases 101 to
     * 104 handle create, update, delete and trigger results, as their bodies show, and RESULT_ID
     * carries the payload.
     */
    BroadcastReceiver serviceReceiver = new BroadcastReceiver() {



        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing METHOD_EXTRA reads as 0, matches no case, and is ignored.
            int flag = intent.getExtras().getInt("METHOD_EXTRA");

            switch(flag){

                case 101:
                    System.out.println("***Create alarm response broadcast");
                    String alarmDetail = intent.getExtras().getString("RESULT_ID");

                    try{
                        // A null RESULT_ID, unparsable JSON, or JSON without a numeric
                        // nextFireTime all end in the create failure path.
                        if(alarmDetail!=null) {
                            JSONObject alarmData = new JSONObject(alarmDetail);
                            editor.putString(NEXT_FIRE_TIME, String.valueOf(alarmData.getDouble("nextFireTime")));

                            editor.commit();
                            actionOnSuccessfulAlarmActivation(true);

                        } else {
                                actionOnUnsuccessfulAlarmActivation();

                        }
                    }catch (Exception e){
                        actionOnUnsuccessfulAlarmActivation();
                        e.printStackTrace();
                    }

                    break;

                case 102:
                    System.out.println("***Update alarm response broadcast");
                    String alarmUpdateDetail = intent.getExtras().getString("RESULT_ID");

                    try{
                        if(alarmUpdateDetail!=null) {
                            JSONObject alarmData = new JSONObject(alarmUpdateDetail);
                            // getDouble throws when nextFireTime is absent, so such a response
                            // reaches the catch and is reported as an update failure. A successful
                            // update calls actionOnSuccessfulAlarmActivation with false, which
                            // adopts the picked extension.
                            editor.putString(NEXT_FIRE_TIME, String.valueOf(alarmData.getDouble("nextFireTime")));
                            editor.commit();
                            if(alarmData.has("nextFireTime")){
                                actionOnSuccessfulAlarmActivation(false);
                            }
                            else {
                                actionOnSuccessfulAlarmActivation(false);
                            }
                        }
                        else {
                            actionOnUnsuccessfulAlarmUpdation();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        actionOnUnsuccessfulAlarmUpdation();
                    }
                    break;

                case 103:
                    System.out.println("***Update alarm response broadcast");
                    String result = intent.getExtras().getString("RESULT_ID");
                    try{
                        // Only the exact string SUCCESS counts; a null RESULT_ID throws on equals
                        // and falls into the catch, ending as a deletion failure.
                        if(result.equals("SUCCESS")) {
                            actionOnSuccessfulAlarmDeletion();
                        }
                        else {
                            actionOnUnsucessfulAlarmDeletion();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        actionOnUnsucessfulAlarmDeletion();
                    }
                    break;

                case 104:
                    System.out.println("***Update alarm response broadcast");
                    String triggerResult = intent.getExtras().getString("RESULT_ID");
                    try{
                        // On success the trigger time is stored as now, the screen resets, and the
                        // triggered activity opens.
                        if(triggerResult.equals("SUCCESS")) {
                            Toast.makeText(context, R.string.alarm_triggerd_successfully, Toast.LENGTH_LONG)
                                    .show();
                            showProgressDialog(false);
                            editor.putLong("lw_alarm_trigger_time", System.currentTimeMillis());
                            editor.commit();
                            loneWorkerDefaultState();
                            Intent triggeredIntent = new Intent(getActivity(),
                                    LoneWorkerAlarmTriggeredActivity.class);
                            startActivity(triggeredIntent);

                        }
                        else {
                            DialogHelper.createSimpleAlertDialog(getActivity(),getString(R.string.lone_worker_triggering_alarm_error));
                        }
                        // Runs after both outcomes, so the spinner closes either way. The default
                        // state is restored unless an alarm is still live.
                        showProgressDialog(false);
                        if (!pref.getBoolean("isLoneworkeracknowledged", false)) {
                            loneWorkerDefaultState();
                        }
                    }
                    catch (Exception e){
                        // Any exception, including one from a null RESULT_ID, shows the error and
                        // closes the spinner; the screen resets only when no alarm is live.
                        e.printStackTrace();
                        DialogHelper.createSimpleAlertDialog(getActivity(),getString(R.string.lone_worker_triggering_alarm_error));
                        showProgressDialog(false);
                        if (!pref.getBoolean("isLoneworkeracknowledged", false)) {
                            loneWorkerDefaultState();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * isActivate true creates an alarm and makes the picked duration the countdown. false sends an
     * update with the picked extension and leaves the current countdown running until the response
     * arrives. The parameters hide the fields of the same names, so everything after the first
     * block uses the picked values.
     */
    private void actionOnActivate(boolean isActivate, int hrs, int mins, int secs) {

        if(isActivate){
           this.hrs =hrs;
           this.mins =mins;
           this.secs =secs;
        }


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calendar = Calendar.getInstance();
        // The expected trigger moment is now plus the picked hours and minutes; seconds are not
        // added. It is stored before the connection check, so it is written even when no request
        // goes out.
        calendar.add(Calendar.HOUR_OF_DAY,hrs);
        calendar.add(Calendar.MINUTE,mins);

        editor.putLong("lw_alarm_trigger_time",calendar.getTimeInMillis());
        editor.commit();

        // Without a connection only a dialog appears, and the layout and the countdown stay as
        // they were.
        if(ServiceHelper.isInternetConnectionAvailable()) {

            requestButton.setEnabled(false);
            try {
                // start timer animation

                durationDynamicProgressBar.setVisibility(View.GONE);
                durationStaticProgressBar.setVisibility(View.GONE);
                timerDefaultText.setVisibility(View.GONE);
                dismissAlarmButton.setEnabled(false);
                updateAlarmButton.setEnabled(false);
                showProgress(true);
                // endTime is the duration in milliseconds: 1:30:0 gives 5,400,000. The int
                // arithmetic stays in range because the pickers top out at 120 minutes, which is
                // 7,200,000.
                long endTime = (hrs * 60 * 60 * 1000) + (mins * 60 * 1000) + (secs * 1000);

                if(isActivate) {
                    requestButton.setEnabled(false);
                    // Start time in whole minutes since the epoch; it is kept under createepochmin
                    // because a later update request sends it back.
                    long createStartEpochMin = (System.currentTimeMillis() / 1000)/ 60;
                    editor.putLong("createepochmin", createStartEpochMin);
                    editor.commit();
                    DelegateLoneWorkerAPI.getInstance(RETURN_ACTION).createAlarm(gpsListener.getLatitude(), gpsListener.getLongitude(), createStartEpochMin, endTime, loneWorkerReason, null);
                }else{

                    dismissAlarmButton.setEnabled(false);
                    updateAlarmButton.setEnabled(false);
                    long updateStartEpochMin = (System.currentTimeMillis()/1000)/60;
                    editor.putLong("updateepochmin", updateStartEpochMin);
                    editor.commit();
                    // An update needs the stored job name and group, the original create minute
                    // and the current minute; missing job keys are sent as empty strings.
                    DelegateLoneWorkerAPI.getInstance(RETURN_ACTION).updateAlarm(pref.getString(JOB_NAME,""),pref.getString(JOB_GROUP,""),pref.getLong("createepochmin",0),updateStartEpochMin,gpsListener.getLatitude(),gpsListener.getLongitude(),endTime);
                }
            } catch (Exception e) {
                // An exception before the request is sent hides the spinner and shows a retry
                // message.
                e.printStackTrace();
                DialogHelper.createSimpleAlertDialog(activity,getString(R.string.ERR_SYSTEM_RETRY));
                showProgress(false);
            }
        }else
        {
            DialogHelper.createSimpleAlertDialog(activity,getString(R.string.nointernet_alarm_cannotbe_setorcancelled));
        }
    }

    /**
     * Only RESET sends the delete request; any other value just shows the spinner and disables the
     * request button. The result comes back in the delete case of serviceReceiver.
     */
    private void actionOnDismiss(int reset) {

        if(ServiceHelper.isInternetConnectionAvailable()) {
            try {
                // start timer animation

                durationDynamicProgressBar.setVisibility(View.GONE);
                durationStaticProgressBar.setVisibility(View.GONE);
                showProgress(true);
                requestButton.setEnabled(false);// for the time of request

                if (reset == RESET) {
                    // A successful result resets the screen through
                    // actionOnSuccessfulAlarmDeletion; a failure restores the progress bars.
                    DelegateLoneWorkerAPI.getInstance(RETURN_ACTION).deleteAlarm(pref.getString(JOB_NAME,""),pref.getString(JOB_GROUP,""),gpsListener.getLatitude(),gpsListener.getLongitude(),null,null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                durationDynamicProgressBar.setVisibility(View.VISIBLE);
                durationStaticProgressBar.setVisibility(View.VISIBLE);

                requestButton.setEnabled(true);
                updateAlarmButton.setEnabled(true);
                // cancelButton is re-enabled only when it has been assigned.
                if (cancelButton != null) {
                    cancelButton.setEnabled(true);
                }
                showProgress(false);
                DialogHelper.createSimpleAlertDialog(activity, getString(R.string.GENERIC_ERROR));

            }
        }else
        {
            DialogHelper.createSimpleAlertDialog(activity, getString(R.string.nointernet_alarm_cannotbe_setorcancelled));
        }
    }


    /**
     * Stops the countdown and shows the idle layout. Clears the job keys, the fire time and the
     * three status flags, and zeroes every counter. Also cancels the local alarm, notification
     * 100, the alarm sound service and any vibration. loneworkerstarttime, duration and
     * durationTotalSec stay stored; clearing isLoneworkeracknowledged is what stops restoreTimer
     * from using them.
     */
    private void loneWorkerDefaultState()
    {
        showProgress(false);
        handler.removeCallbacks(timerTask);
        setAlarmview.setVisibility(View.VISIBLE);
        timerHelperText.setVisibility(View.GONE);
        dismissAndUpdateAlarmView.setVisibility(View.GONE);
        requestButton.setEnabled(true);
        editor.putString(JOB_NAME, null);
        editor.putString(JOB_GROUP, null);
        editor.putString(NEXT_FIRE_TIME, null);
        editor.putBoolean("isLoneworkerdeactive", false);
        editor.putBoolean("isLoneworkeractive", false);
        editor.putBoolean("isLoneworkeracknowledged", false);
        editor.commit();
        duration.setText("");
        hrs = 0;
        mins = 0;
        secs = 0;
        prevHrs = 0;
        prevMins = 0;
        prevSecs = 0;
        totalSec = 0;
        textView.setVisibility(View.GONE);
        durationDynamicProgressBar.setVisibility(View.GONE);
        timerDefaultText.setVisibility(View.VISIBLE);
        durationStaticProgressBar.setVisibility(View.VISIBLE);
        durationStaticProgressBar.setMax(10);
        durationStaticProgressBar.setProgress(10);
        loneWorkerAlarmHelper.cancelAlarm(context);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The triggered-alarm notification posted under id 101 is not cancelled here; onCreateView
        // clears that one.
        nm.cancel(100);

        Intent intent = new Intent(context, LoneWorkerAlarmPlayingService.class);
        context.stopService(intent);

        // Vibration left from an earlier alarm is stopped here, as it is in the update success
        // path.
        Vibrator vibrator = (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    // task that resets the lone worker state when a request times out
    private void startTimer() {
        // Only builds the runnable; it runs once posted to timeoutHandler and does nothing if the
        // fragment is detached by then.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                System.out.println("Lone Worker Timed out");
                if (getActivity() != null) {
                    DialogHelper.createSimpleAlertDialog(getActivity(),
                            getString(R.string.TIMEOUT_ERROR));
                    loneWorkerDefaultState();
                }
            }
        };
    }

    /**
     * Rejects an empty duration or one shorter than a minute; otherwise it asks for confirmation,
     * wording the units in singular or plural. 1 hour 30 reads as hour and minutes, 2 hours 0 as
     * hours alone, and 0 hours 60 as 60 minutes.
     */
    private void validate(boolean actionType, int hrs, int mins, int secs) {
        // A value with both mins and hrs below 1 fails, so 0:0:s is rejected whatever s is.
        if(duration.getText().toString().equals("") || (mins<1 && hrs<1)){

            DialogHelper.createSimpleAlertDialog(activity, getString(R.string.lone_worker_enter_valid_duration));

        }else {

            String durationStr = "";

            String alert = "";
            if(actionType) {
                alert = activity.getString(R.string.lone_worker_alarm_set_text);
            }
            else{
                alert = activity.getString(R.string.lone_worker_alarm_extend_text);
            }
            // For non-negative input, every pair except 0:0, which the check above rejects,
            // matches exactly one branch.
            if (hrs > 1 && mins > 1) {
                durationStr = alert+hrs + " " + activity.getString(R.string.hours) + " " + activity.getString(R.string.and) + " " +
                        mins + " " + activity.getString(R.string.minutes);
            } else if (hrs > 1 && mins == 1) {
                durationStr = alert +hrs + " " + activity.getString(R.string.hours) + " " + activity.getString(R.string.and) + " " +
                        mins + " " + activity.getString(R.string.minute);
            } else if (hrs > 1 && mins == 0) {
                durationStr = alert+hrs + " " + activity.getString(R.string.hours);
            } else if (hrs == 1 && mins > 1) {
                durationStr = alert +hrs + " " + activity.getString(R.string.hour) + " " + activity.getString(R.string.and) + " " +
                        mins + " " + activity.getString(R.string.minutes);
            } else if (hrs == 1 && mins == 1) {
                durationStr = alert +hrs + " " + activity.getString(R.string.hour) + " " + activity.getString(R.string.and) + " " +
                        mins + " " + activity.getString(R.string.minute);
            } else if (hrs == 1 && mins == 0) {
                durationStr = alert +hrs + " " + activity.getString(R.string.hour);
            } else if (hrs == 0 && mins > 1) {
                durationStr = alert + mins + " " + activity.getString(R.string.minutes);
            } else if (hrs == 0 && mins == 1) {
                durationStr = alert +mins + " " + activity.getString(R.string.minute);
            }


            AlertDialog.Builder builder = DialogHelper.createAlertDialog(getActivity(), activity.getString(R.string.lone_worker_dialog_title), durationStr + "?");

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }

                    // The listener captures the parameters, so the confirmed request uses the same
                    // values that the message showed.
                    actionOnActivate(actionType, hrs, mins, secs);

                }
            };

            builder.setPositiveButton(R.string.Yes, listener);
            builder.setNegativeButton(R.string.No, listener);
            builder.show();

        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.lone_worker_requestButton:
                // The request button acts on its current label: the activate label opens the
                // create picker, the deactivate label asks to delete, and any other label does
                // nothing.
                if (requestButton.getText().toString().equals(getString(R.string.lone_worker_activate))) {
                    createDurationDialog();
                }else if(requestButton.getText().toString().equals(getString(R.string.lone_worker_deactivate))){
                    PreferenceManager.getDefaultSharedPreferences(context);
                    selectDismissEvent();
                }
                break;
            case R.id.lone_worker_dismiss_button:
                PreferenceManager.getDefaultSharedPreferences(context);
                selectDismissEvent();
                break;
            case R.id.lone_worker_update_button:
                createAlarmExtensionDialog();
                break;
            case R.id.timerDefaultText:
                createDurationDialog();
                break;
            // Tapping the timer area extends a running countdown or starts a new one, depending on
            // which text is visible.
            case R.id.timer_progress_view:
                if (textView.getVisibility() == View.VISIBLE) {
                    createAlarmExtensionDialog();
                }
                else if (timerDefaultText.getVisibility() == View.VISIBLE) {
                    createDurationDialog();

                }
                break;
            case R.id.trigger_now_button:
                // A disabled trigger button gets an explanatory message instead of a request.
                if(triggerAlarmButton.isEnabled()) {
                    if (ServiceHelper.isInternetConnectionAvailable()) {
                        // While the set view is visible no alarm is running, so the trigger is
                        // sent without job data and with false; otherwise the stored job name and
                        // group are sent with true.
                        if(setAlarmview.getVisibility()==View.VISIBLE) {
                            try {
                                AlertDialog.Builder builder = DialogHelper.createAlertDialog(getActivity(), activity.getString(R.string.lone_worker_dialog_title), getString(R.string.lone_worker_alarm_trigger_alert_msg) + "?");
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // The spinner stays up until the trigger response case
                                            // closes it.
                                            showProgressDialog(true);
                                            DelegateLoneWorkerAPI.getInstance(RETURN_ACTION).triggerAlarm(null, null, false);
                                        }
                                    }
                                };

                                builder.setPositiveButton(R.string.Yes, listener);
                                builder.setNegativeButton(R.string.No, listener);
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogHelper.createSimpleAlertDialog(getActivity(), getString(R.string.lone_worker_triggering_alarm_error));
                            }
                        }else{
                            try {
                                AlertDialog.Builder builder = DialogHelper.createAlertDialog(getActivity(), activity.getString(R.string.lone_worker_dialog_title), getString(R.string.lone_worker_alarm_trigger_alert_msg) + "?");
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            showProgressDialog(true);
                                            DelegateLoneWorkerAPI.getInstance(RETURN_ACTION).triggerAlarm(pref.getString(JOB_NAME, ""), pref.getString(JOB_GROUP, ""), true);
                                        }
                                    }
                                };

                                builder.setPositiveButton(R.string.Yes, listener);
                                builder.setNegativeButton(R.string.No, listener);
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogHelper.createSimpleAlertDialog(getActivity(), getString(R.string.lone_worker_triggering_alarm_error));
                            }
                        }

                    } else {
                        DialogHelper.createSimpleAlertDialog(getActivity(), getString(R.string.nointernet_alarm_cannotbe_setorcancelled));
                    }
                } else {
                    DialogHelper.createSimpleAlertDialog(getActivity(), getString(R.string.lone_worker_trigger_alarm_not_enabled_msg));
                }
                break;
        }
    }
    /**
     * Runs for both create (true) and update (false) responses. An update makes the picked
     * extension the new countdown, so a 20-minute extension with 35 minutes left restarts at
     * 0:20:00, not 0:55:00.
     */
    private void actionOnSuccessfulAlarmActivation(boolean actionType) {

        if (!actionType) {
            hrs = uhrs;
            mins = umins;
            secs = usecs;
        }

        // Progress restarts at 0, and both bars take totalSec as their maximum, for example 1200
        // for a 20-minute extension.
        progressSecs = 0;
        // durationTotalSec, duration and loneworkerstarttime are the values restoreTimer later
        // reads to rebuild the countdown.
        editor.putLong("durationTotalSec",totalSec);
        editor.commit();
        // totalSec * 1000 is int arithmetic; the largest pick of 7200 seconds gives 7,200,000,
        // well within range.
        editor.putLong("durationInMilliSecs", totalSec*1000);
        editor.commit();
        durationStaticProgressBar.setMax(totalSec);
        durationStaticProgressBar.setProgress(totalSec);
        durationDynamicProgressBar.setMax(totalSec);
        editor.putString("duration", duration.getText().toString());
        editor.commit();
        timeoutHandler.removeCallbacks(timeoutTask);
        showProgress(false);
        setAlarmview.setVisibility(View.GONE);
        timerHelperText.setVisibility(View.VISIBLE);
        dismissAndUpdateAlarmView.setVisibility(View.VISIBLE);
        dismissAlarmButton.setEnabled(true);
        updateAlarmButton.setEnabled(true);
        // The first tick after the post below only draws the starting time.
        isFirstIteration = true;
        textView.setVisibility(View.VISIBLE);
        duration.setVisibility(View.GONE);
        durationDynamicProgressBar.setVisibility(View.VISIBLE);
        durationStaticProgressBar.setVisibility(View.VISIBLE);
        triggerAlarmButton.setEnabled(true);
        // Setting this flag makes initializeUIComponents and restoreTimer use the running layout
        // and rebuild the countdown.
        editor.putBoolean("isLoneworkeracknowledged", true);
        Date date = new Date();
        editor.putLong("loneworkerstarttime", date.getTime());
        System.out.println("Lone loneworkerstarttime in pref:"+date.getTime());

        editor.commit();
        System.out.println("Test Debug in LoneWorkerFragment: loneworkerstarttime:"+pref.getLong("loneworkerstarttime",0)+" durationInMilliSecs: "+pref.getLong("durationInMilliSecs",0));

        // A create just sets the local alarm. An update first stops the sound service and
        // vibration and cancels the old alarm, then sets it again.
        if(actionType) {
            loneWorkerAlarmHelper.setAlarm(context);
        }else{


            Intent intent = new Intent(context, LoneWorkerAlarmPlayingService.class);
            context.stopService(intent);

            Vibrator vibrator = (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
            vibrator.cancel();
            loneWorkerAlarmHelper.cancelAlarm(context);
            loneWorkerAlarmHelper.setAlarm(context);


        }
        // Removing before posting keeps an extension from leaving two tick chains running.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);

        if (actionType) {
            Toast.makeText(context, getString(R.string.lone_worker_setting_alarm_success), Toast.LENGTH_LONG)
                    .show();
        }else{
            Toast.makeText(context, getString(R.string.lone_worker_updating_alarm_success), Toast.LENGTH_LONG)
                    .show();
        }

    }
    private void actionOnSuccessfulAlarmDeletion() {
        Toast.makeText(context, getString(R.string.lone_worker_delete_alarm_success), Toast.LENGTH_LONG)
                .show();
        loneWorkerDefaultState();
    }
    /**
     * Leaves the running layout and countdown in place and only restores the bars that
     * actionOnDismiss hid.
     */
    private void actionOnUnsucessfulAlarmDeletion() {
        showProgress(false);
        durationDynamicProgressBar.setVisibility(View.VISIBLE);
        durationStaticProgressBar.setVisibility(View.VISIBLE);
        DialogHelper.createSimpleAlertDialog(getActivity(),getString(R.string.lone_worker_deleting_alarm_error));
    }
    /**
     * Restores the idle layout only. lw_alarm_trigger_time and createepochmin, written by
     * actionOnActivate, stay stored, and hrs, mins and secs keep the picked values.
     */
    public void actionOnUnsuccessfulAlarmActivation() {
        showProgress(false);
        timerDefaultText.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        setAlarmview.setVisibility(View.VISIBLE);
        timerHelperText.setVisibility(View.GONE);
        requestButton.setEnabled(true);
        durationStaticProgressBar.setVisibility(View.VISIBLE);
        DialogHelper.createSimpleAlertDialog(getActivity(),getString(R.string.lone_worker_setting_alarm_error));

    }
    /**
     * Re-enables dismiss and update and restores both bars; the countdown was never stopped during
     * the request, so it carries on.
     */
    private void actionOnUnsuccessfulAlarmUpdation() {

        DialogHelper.createSimpleAlertDialog(getActivity(),getString(R.string.lone_worker_updating_alarm_error));
        showProgress(false);
        durationStaticProgressBar.setVisibility(View.VISIBLE);
        durationDynamicProgressBar.setVisibility(View.VISIBLE);
        dismissAlarmButton.setEnabled(true);
        updateAlarmButton.setEnabled(true);
    }
    /**
     * The null checks cover calls made before initializeUIComponents creates the dialog.
     */
    private void showProgressDialog(boolean show) {
        if(show) {
            if (dialog != null) {
                dialog.show();
            }
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    /**
     * Declared last but, like every field initializer, it runs before the constructor body, so it
     * is ready when onResume registers the receiver.
     */
    IntentFilter intentFilter = new IntentFilter(RETURN_ACTION);
}
