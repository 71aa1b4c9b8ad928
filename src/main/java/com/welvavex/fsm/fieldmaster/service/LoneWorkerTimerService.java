/*
 * Runs each time an intent carrying the lone-worker alert start time and duration arrives on the
 * service's worker thread, and works out how many minutes remain before the alarm. It turns that
 * remainder into an ongoing status notification, or a separate "triggered" notification once the
 * time has run out. It reads the user's alarm settings as JSON from the lone-worker preferences to
 * decide whether to sound the alarm and vibrate. Every intent is passed to
 * LoneWorkerAlarmHelper.completeWakefulIntent at the end.
 */
package com.welvavex.fsm.fieldmaster.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerActivity;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerAlarmTriggeredActivity;
import com.welvavex.fsm.fieldmaster.receiver.LoneWorkerAlarmHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import org.json.JSONObject;

public class LoneWorkerTimerService extends IntentService {
  public static final String TAG = "LoneWorkerAlarm";
  Uri alert;
  /**
   * Static so that every instance of the service sees the same flag; playSound uses it to decide
   * between starting and stopping the alarm sound.
   */
  static boolean isRingtonePlaying = false;
  /**
   * How long the alarm sound plays before it is stopped, and how long the vibration lasts: 20 ×
   * 1000 = 20000 ms.
   */
  public static final int AUDIO_DURATION_MILLISECONDS = (int) 20 *1000;


  public LoneWorkerTimerService() {
    super("Lone Worker");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    SharedPreferences sharedpref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
            ApplicationContextProvider.getContext().getSharedPreferences("LONE_WORKER_PREF_STRING", Context.MODE_PRIVATE));
    sharedpref.edit();
    System.out.println("Test Debug inside onHandleIntent");
    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Both extras default to 0. If either is missing, the block below is skipped and dur stays
    // 0.0, so the code takes the "time is up" path.
    long startTimeOfAlert = intent.getLongExtra("loneworkerstarttime",0);
    long nowTime = System.currentTimeMillis();
    long durationInMillis = intent.getLongExtra("durationInMilliSecs",0);
    double dur = 0.0;
    long dur_floor = 0;
    long dur_ceiled = 0;
    if(startTimeOfAlert!=0 && durationInMillis!=0) {
      // remaining time in whole seconds; dur is in minutes
      long durInSecs = (durationInMillis - (nowTime - startTimeOfAlert))/1000;
      dur = durInSecs/60.0;
      // durInSecs/60 is long division, so the value is already truncated toward zero before floor
      // or ceil runs, and dur_floor equals dur_ceiled. For 90 s left, dur is 1.5 while both of
      // these are 1.
      dur_floor = (long) Math.floor(durInSecs/60);
      dur_ceiled = (long) Math.ceil(durInSecs/60);
      System.out.println("LoneWorkerAlarm dur double: " + dur + " dur floor value: " + dur_floor);
    }
    System.out.println("LONE_WORKER inside LoneWorkerTimerService onHandleIntent");
    String messageToDisplay = null;
    String title = "";
    NotificationCompat.Builder notfBuilder = new NotificationCompat.Builder(this);
    notfBuilder.setAutoCancel(false);
    notfBuilder.setSmallIcon(R.drawable.ic_launcher);
    notfBuilder.setContentTitle(getString(R.string.Loneworker_notification_title));
    System.out.println("LONE_WORKER durationRemainingInMinutes: " + dur_floor);
    // Example: with 3,600,000 ms total and 300,000 ms elapsed, durInSecs is 3300 and dur_floor is
    // 55, giving "55 minutes". A value of 75 gives "1 hour and 15 minutes", and 125 gives "125
    // minutes", because only exactly one hour is split out.
    if (dur_floor > 0) {
      if (dur_floor == 1) {
        messageToDisplay = getString(R.string.alaram_willbe_raisedin) + " "
                + dur_floor + " " + getString(R.string.minute);
      } else {
        int durationInHrs = (int) dur_floor / 60;
        int durationInMins = (int) dur_floor % 60;
        if (durationInHrs == 1) {
          if (durationInHrs == 1 && durationInMins == 0) {
            messageToDisplay = getString(R.string.alaram_willbe_raisedin)
                    + " " + durationInHrs + " "
                    + getString(R.string.hour);
          } else if (durationInHrs == 1 && durationInMins > 0) {
            messageToDisplay = getString(R.string.alaram_willbe_raisedin)
                    + " " + durationInHrs + " "
                    + getString(R.string.hour) + " "
                    + getString(R.string.and) + " "
                    + durationInMins + " "
                    + getString(R.string.minutes);
          }
        } else {
          messageToDisplay = getString(R.string.alaram_willbe_raisedin) + " "
                  + dur_floor + " "
                  + getString(R.string.minutes);
        }
      }
    } else if (dur_floor <= 0) {
      // remove the alert if alert end time is less than or equal to now.
      messageToDisplay = getString(R.string.alarm_raised_in_fewseconds);
      // dur is exactly 0 only when the remaining time truncates to 0 s (within about one second of
      // the deadline) or the start/duration extras were absent. The ongoing notification 100 is
      // replaced by the triggered notification 101.
      if(dur==0) {
        // add backup alarm and notification
        mNotificationManager.cancel(100);
        title = getString(R.string.lone_worker_alarm_triggered_notf_text);
        createNotification(title);
      }
    } else {
        messageToDisplay = getString(R.string.alarm_notified);
    }

    // get the alarm audible settings saved by the user.
    JSONObject loneWorkerAlarmSettingsViewModel = null;
    String audibleSettingsJsonstr =  sharedpref.getString("ALARM_AUDIBLE_SETTINGS_KEY", null);
    try {
      if(audibleSettingsJsonstr!=null) {
        loneWorkerAlarmSettingsViewModel = new JSONObject(audibleSettingsJsonstr);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    System.out.println("***Inside Loneworkertimer service alarm audible settings: " + loneWorkerAlarmSettingsViewModel);
    System.out.println("*** addtional time from Pref: "+ sharedpref.getInt("LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY", -1));

    // The pre-alert fires when the truncated minutes remaining equal the stored extra alert time
    // minus one. With 5 stored, that is 240 to 299 s left. If the key is missing, the default -1
    // needs a value of -2, which the dur > 0 check below rules out.
    if((dur_ceiled == ( sharedpref.getInt("LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY", -1) - 1))
            && (loneWorkerAlarmSettingsViewModel != null) ){
      try {
        // getBoolean throws if the settings JSON lacks the key; the catch below swallows that, and
        // no sound plays.
        if (dur > 0 && loneWorkerAlarmSettingsViewModel.getBoolean(getString(R.string.lone_worker_setting_additional_alert))) {
          if (loneWorkerAlarmSettingsViewModel.getBoolean(getString(R.string.lone_worker_setting_vibration))) {
            playSound(true);
          } else {
            playSound(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    try {
      // The one-minute warning covers 1 to 59 s remaining, where dur_ceiled is 0 but dur is still
      // positive.
      if ( (dur_ceiled == 0) && (loneWorkerAlarmSettingsViewModel != null) &&
              (dur > 0 && loneWorkerAlarmSettingsViewModel.getBoolean(getString(R.string.lone_worker_setting_alert_one_min))) ) {
        if (loneWorkerAlarmSettingsViewModel.getBoolean(getString(R.string.lone_worker_setting_vibration))) {
          playSound(true);
        } else {
          playSound(false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // This is the deadline case set up at the dur==0 branch above; the sound starts here together
    // with the triggered notification.
    if((dur_ceiled == 0) && (loneWorkerAlarmSettingsViewModel != null) && dur==0) {
      // play sound or vibrate if user chooses.
      try {
        if (loneWorkerAlarmSettingsViewModel.getBoolean(getString(R.string.lone_worker_setting_vibration))) {
          playSound(true);
        } else {
          playSound(false);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    notfBuilder.setContentText(messageToDisplay);
    // The ongoing countdown notification is posted only while time remains; at or past the
    // deadline only notification 101, if any, is shown.
    if (dur > 0) {
      Intent destinationIntent = new Intent(ApplicationContextProvider.getContext(), LoneWorkerActivity.class);
      destinationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
      notfBuilder.setContentIntent(PendingIntent.getActivity(ApplicationContextProvider.getContext(), 0, destinationIntent, 0))
              .setAutoCancel(true).build();
      final String NOTIFICATION_CHANNEL_ID = "10001";

      // Notification channels exist from Android O onward. Registering the same ID "10001" again
      // does not create a second channel.
      if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        CharSequence name = "NOTIFICATION_CHANNEL_NAME";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
        notfBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        mNotificationManager.createNotificationChannel(mChannel);
      }
        Notification notificationobj = notfBuilder.build();
        // Assigning rather than OR-ing replaces every flag the builder set, so the posted
        // notification carries only the ongoing flag.
        notificationobj.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(100, notificationobj);
    }
    LoneWorkerAlarmHelper.completeWakefulIntent(intent);
  }

  /**
   * Toggles rather than always starting. If no sound is playing, it starts
   * LoneWorkerAlarmPlayingService and posts a stop on the main looper after 20 s. If one is
   * already playing, it stops it at once. Vibration is independent of the toggle.
   */
  private void playSound(boolean shouldVibrate) {
    if(!isRingtonePlaying) {
      Intent sndIntent = new Intent(getApplicationContext(), LoneWorkerAlarmPlayingService.class);
      getApplicationContext().startService(sndIntent);
      isRingtonePlaying = true;
      // The main looper is used because the IntentService worker thread may end before the delay
      // passes.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent sndIntent = new Intent(getApplicationContext(), LoneWorkerAlarmPlayingService.class);
          getApplicationContext().stopService(sndIntent);
          isRingtonePlaying = false;
        }
      }, AUDIO_DURATION_MILLISECONDS);
    }else {
      Intent sndIntent = new Intent(getApplicationContext(), LoneWorkerAlarmPlayingService.class);
      getApplicationContext().stopService(sndIntent);
      isRingtonePlaying = false;
    }
    if(shouldVibrate) {
      Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(AUDIO_DURATION_MILLISECONDS);
    }


  }

  /**
   * Posts the alarm-triggered notification under ID 101, separate from the countdown's ID 100,
   * with the full text in a BigTextStyle. Tapping it opens LoneWorkerAlarmTriggeredActivity.
   */
  private void createNotification(String title) {
    NotificationCompat.Builder notfBuilder = new NotificationCompat.Builder(getApplicationContext());
    notfBuilder.setAutoCancel(true);
    notfBuilder.setSmallIcon(R.drawable.ic_launcher);
    notfBuilder.setContentTitle(getString(R.string.Loneworker_notification_title));
    notfBuilder.setContentText(title);  // message for notification
    notfBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(title));
    Intent destinationIntent = new Intent(ApplicationContextProvider.getContext(), LoneWorkerAlarmTriggeredActivity.class);
    destinationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
    notfBuilder.setContentIntent(PendingIntent.getActivity(ApplicationContextProvider.getContext(), 0, destinationIntent, 0))
            .setAutoCancel(true).build();
    NotificationManager notfManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    final String NOTIFICATION_CHANNEL_ID = "10001";

    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      CharSequence name = "NOTIFICATION_CHANNEL_NAME";
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
      notfBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
      notfManager.createNotificationChannel(mChannel);
    }
     notfManager.notify(101, notfBuilder.build());

  }
}
