/*
 * Base activity that runs the log reader task from create to destroy, offers helpers for stored
 * cookies, the soft keyboard and error alerts, and polls for exception alerts. Polling is a chain
 * of broadcasts to one receiver, keyed by METHOD_EXTRA. createAlarmToPollAlerts registers the
 * receiver and schedules a broadcast carrying 9 every fifteen minutes. A 9 requests the last alert
 * timestamp, a 7 compares that timestamp with the stored one and fetches alerts when it is newer
 * or none is stored, and a 6 reads the fetched alerts and tells the user. mLastAlertTimeStamp
 * carries the server timestamp from the 7 step to the 6 step.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.LogReaderTask;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.CustomToast;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;

import java.util.Calendar;
import java.util.List;

public class SupervisorBaseActivity extends AppCompatActivity {
    protected IntentFilter mBulkFilter;
    /**
     * 1000 * 60 * 15 = 900,000 ms, the fifteen-minute repeat interval of the alert poll.
     */
    private final int ALARM_REPEAT_TIME = 1000 * 60 * 15;
    /**
     * Pending broadcast and alarm manager, both set by createAlarmToPollAlerts.
     */
    protected PendingIntent mPendingIntent = null;
    protected AlarmManager mAlarmManager = null;
    private String TAG = "SupervisorBaseActivity";
    protected IntentFilter mAlarmFilter = null;
    private DelegateEmployeeAPI mEmployeeApi = null;
    /**
     * Server timestamp saved by the METHOD_EXTRA 7 branch; the 6 branch stores it in settings when
     * alerts exist.
     */
    private String mLastAlertTimeStamp = null;
    boolean isActivityOnPause = false;

    protected void setCookiesInServices() {
        final String[] authCookies = getAuthCookies();
        final String rest_cookies = SettingsManager.getRestCookies(this);
    }

    /**
     * Element 0 is the auth ticket cookie and element 1 the login timestamp cookie, the same order
     * in which SupervisorBaseApplication splits and stores them.
     */
    protected String[] getAuthCookies() {
        final String authTktCookie = SettingsManager.getAuthTKTCookies(this);
        final String logInTimeStampCookie = SettingsManager.getLoginTimestampCookies(this);
        final String[] cookieValues = new String[2];
        cookieValues[0] = authTktCookie;
        cookieValues[1] = logInTimeStampCookie;
        return cookieValues;
    }

    protected void setHostURLInServices() {
        final String mHostName = SettingsManager.getHostName(this);
    }

    public void hideSoftKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with nothing focused there is nothing
        // to hide and the method returns.
        if ((inputManager == null) || (this.getCurrentFocus() == null)) {
            return;
        }
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    // Sets Resource ID in Settings Manager
    protected void setResourceIdInServices() {
        final String assetId = SettingsManager.getLoggedUserId(this) + "";
    }

    // Sets User Name in Settings Manager
    protected void setUserNameInServices() {
        final String mUserName = SettingsManager.getLoginName(this);
    }

    // Sets Password in Settings Manager
    protected void setPasswordInServices() {
        final String mPassword = SettingsManager.getLoginPassword(this);
    }

    // Sets Login Time and Rest Service Expiry Time in Settings Manager
    protected void setLoginTimeInService() {
        final long mLoginTime = SettingsManager.getLoginTime(this);
        final long mRestLoginTime = SettingsManager.getRestLoginTime(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.printLog(Constants.isLogger, 1, TAG,
                "SupervisorBaseActivity - onCreate()");
        super.onCreate(savedInstanceState);

        // Every activity built on this class starts the log reader task obtained from getInstance;
        // onDestroy clears the same instance.
        final LogReaderTask task = LogReaderTask.getInstance(this);
        task.execute();
    }

    /**
     * To create alarm manager to check alerts
     */
    protected void createAlarmToPollAlerts() {
        // The same action string is used for the filter, the employee API instance and the alarm
        // intent, so the alarm's broadcast lands in mBroadcastReceiver.
        mAlarmFilter = new IntentFilter("com.welvavex.alaramReceiver");
        mEmployeeApi = DelegateEmployeeAPI.getInstance("com.welvavex.alaramReceiver");
        // mEmployeeApi is assigned on the line before registration, so the receiver's branches can
        // call it as soon as broadcasts arrive.
        this.registerReceiver(mBroadcastReceiver, mAlarmFilter);
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        final Intent intent = new Intent("com.welvavex.alaramReceiver");
        // 9 is the value the receiver treats as the poll trigger.
        intent.putExtra("METHOD_EXTRA", 9);
        // AlarmManager cancels an earlier alarm for an equal PendingIntent, so a second call here
        // reschedules the poll rather than adding another one.
        mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar cal = Calendar.getInstance();

        // The first trigger is now, then one every interval, counted on the elapsed-realtime clock
        // and waking the device. Example: created at elapsed 10,000 ms, it fires at 10,000,
        // 910,000 and 1,810,000 ms.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                ALARM_REPEAT_TIME, mPendingIntent);
        System.out.println("Supervisor Base Activity - createAlarmToPollAlerts alarm manager created");

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.printLog(Constants.isLogger, 1, TAG,
                "SupervisorBaseActivity - onPause");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        Log.printLog(Constants.isLogger, 1, TAG,
                "SupervisorBaseActivity - onResume");
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.printLog(Constants.isLogger, 1, TAG,
                "SupervisorBaseActivity - onDestroy()");
        final LogReaderTask task = LogReaderTask.getInstance(this);
        // Cleanup AsyncTask cache data
        if (task != null) {
            task.clear();
        }
    }
    
    protected final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // getInt returns 0 when the key is absent, and 0 matches no case, so such broadcasts
            // fall through to default.
            int method = intent.getExtras().getInt(
                    "METHOD_EXTRA");

            switch (method) {

                case 7:
                    System.out.println("GET_LAST_EXCEPTION_TIME_STAMP received");
                    String exception = (String) intent.getExtras().get(
                            "EXCEPTION_RESULT_EXTRA");
                    // A non-null EXCEPTION_RESULT_EXTRA marks a failed call, and the branch then
                    // does nothing.
                    if (exception == null) {
                        mLastAlertTimeStamp = (String) intent.getExtras().get(
                                "ALERT_LAST_TIME_STAMP");
                        System.out.println("GET_LAST_EXCEPTION_TIME_STAMP :: mLastAlertTimeStamp - "
                                + mLastAlertTimeStamp);

                        final String localTimeStamp = SettingsManager.getLastAlertTimeStamp(SupervisorBaseActivity.this);
                        System.out.println("GET_LAST_EXCEPTION_TIME_STAMP :: localTimeStamp - "
                                + localTimeStamp);

                        // Without a server timestamp there is nothing to compare, so no alerts are
                        // fetched.
                        if (mLastAlertTimeStamp == null || mLastAlertTimeStamp.isEmpty()) {
                            return;
                        }

                        // With no stored local timestamp, alerts are fetched straight away,
                        // without clearing the database first.
                        if (localTimeStamp == null) {
                            if (Utils.checkInternetConnection()) {
                                System.out.println("GET_LAST_EXCEPTION_TIME_STAMP :: server call to get exception alerts since localtimestamp is null");
                                mEmployeeApi.getExceptionAlerts();
                            }
                        } else {

                            // Both timestamps are parsed as numbers so they compare numerically.
                            // Example: local "1500" and server "1600" give 1500.0 < 1600.0, so
                            // stored alerts are deleted and fetched again; an equal or older
                            // server value leaves everything as it is.
                            final double localTime = Double.valueOf(localTimeStamp);
                            final double lastAlertTimeStamp = Double.valueOf(mLastAlertTimeStamp);

                            System.out.println("GET_LAST_EXCEPTION_TIME_STAMP :: localTime - " + localTime + " , lastAlertTimeStamp - " + lastAlertTimeStamp);

                            if (localTime < lastAlertTimeStamp) {
                                if (Utils.checkInternetConnection()) {

                                    // delete exception alerts list in db
                                    mEmployeeApi.deleteAlertsListFromDB(SettingsManager
                                            .getLoggedUserId(SupervisorBaseActivity.this));

                                    System.out.println("GET_LAST_EXCEPTION_TIME_STAMP :: server call to get exception alerts since new alert has come");
                                    mEmployeeApi.getExceptionAlerts();
                                }
                            }
                        }
                    }
                    break;

                case 6:
                    System.out.println("GET_EXCEPTION_ALERTS :: new alerts has been received");
                    String exceptionAlerts = (String) intent.getExtras().get(
                            "EXCEPTION_RESULT_EXTRA");

                    // A null error extra means the fetch succeeded; the alerts are then read back
                    // from the database for the logged-in user.
                    if (exceptionAlerts == null) {
                        List<?> exceptionsList = mEmployeeApi.getAlertsListFromDb(SettingsManager
                                .getLoggedUserId(SupervisorBaseActivity.this));
                        // With an empty list the server timestamp is not stored, so the next poll
                        // sees the same newer timestamp and fetches again.
                        if (exceptionsList.size() > 0) {

                            // Store Last Alert Time Stamp
                            SettingsManager.storeLastAlertTimeStamp(getApplicationContext(), mLastAlertTimeStamp);

                            // In the background the user gets a system notification; in the
                            // foreground a custom toast.
                            if (isApplicationSentToBackground(SupervisorBaseActivity.this)) {
                                String message = getResources().getString(R.string.please_check_alerts);
                                showMsgInNotificationBar(message, SupervisorBaseActivity.this);
                            } else {
                                CustomToast.makeText(SupervisorBaseActivity.this,
                                        Toast.LENGTH_LONG, R.layout.new_alerts_custom_toast).show();
                            }
                        }
                    }
                    break;

                case 9:
                    System.out.println("CHECK_ALERTS_TIMESTAMP broadcast received");
                    // The timestamp request is made only with a connection; an offline poll is
                    // skipped until the next alarm.
                    if (Utils.checkInternetConnection()) {
                        System.out.println("mEmployeeApi call to get last alert timestamp");
                        mEmployeeApi.getLastAlertTimeStamp();
                    }
                    break;

                default:
                    break;

            }

        }
    };
    
    /**
     * Without a connection, the given errorCode is replaced by NO_NETWORK_CONNECTION.
     */
    public void showAlertToUser(Context context, String errorCode) {
        if (!Utils.checkInternetConnection()) {
            ExceptionUtil.showErrorAlert(context, "NO_NETWORK_CONNECTION");
        } else {
            ExceptionUtil.showErrorAlert(context, errorCode);
        }
    }

    /**
     * To check whether application is sent to background or not
     * 
     * @param context   Application activity context
     * @return  true if application is in background
     *          false if application is in foreground
     */
    private boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the most recent task. When its top activity belongs
        // to another package the app counts as in the background, and an empty list counts as
        // foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * To show message in notification bar
     * @param message   Message to show to user
     * @param context   Application activity context
     */
    protected void showMsgInNotificationBar(String message, Context context) {

        // Auto-cancel removes the notification when it is tapped; the tap opens the app's own
        // launch intent.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_alerts)
                .setContentTitle(getResources().getString(R.string.app_name)+" - "+getResources().getString(R.string.alert))
                .setContentText(message).setAutoCancel(true);

        // prepare intent which is triggered if the
        // notification is selected
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // Puts contents of  notification
        builder.setContentIntent(notifyPendingIntent);

        // Gets an instance of the  NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds an  notification and issues it
        int notificationId = 1000;
        // A fixed id of 1000 makes each new alert notification replace the previous one instead of
        // adding another.
        mNotifyMgr.notify(notificationId, builder.build());
    }
}
