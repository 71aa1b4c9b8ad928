/*
 * Runs a repeating lone-worker alert cycle through AlarmManager. setAlarm resets the step counter
 * and fires this receiver at once. Each onReceive wakes the screen, starts LoneWorkerTimerService
 * with the stored start time and duration, and then books the next broadcast one minute further
 * past the stored start time than the last one. cancelAlarm removes the pending broadcast and
 * resets the counter. State shared between these calls lives in obscured shared preferences:
 * isFirstSchedule and nextStepCountForAlert are written here, while loneworkerstarttime and
 * durationInMilliSecs are only read here.
 */
package com.welvavex.fsm.fieldmaster.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.LoneWorkerTimerService;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.util.Calendar;

public class LoneWorkerAlarmHelper extends WakefulBroadcastReceiver {


    public static final String TAG = "LONE_WORKER";
    AlarmManager alarmManager;
    private PowerManager.WakeLock screenWakeLock;
    /**
     * Built with each receiver instance from the application context, so
     * ApplicationContextProvider must already hold a context when the system constructs this
     * receiver; mode 0 is MODE_PRIVATE.
     */
    SharedPreferences pref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), ApplicationContextProvider.getContext().getSharedPreferences("LONE_WORKER_PREF_STRING",0));
    /**
     * One editor is shared by every method; each batch of puts ends with commit, which writes
     * synchronously.
     */
    SharedPreferences.Editor editor = pref.edit();

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Test Debug Inside onReceive");

        if(screenWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the alert
            // fires; the lock is released at the end of this method, after the next alarm is
            // booked.
            this.screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Loneworker");
            screenWakeLock.acquire();
        }

        System.out.println("LoneWorkerAlarmLoneworkerAlarm Helper inside receiver");
        // Read before the scheduling block, which clears the flag on the first run after setAlarm.
        boolean isFirstSchedule = pref.getBoolean("isFirstSchedule", false);

        Intent notificationService = new Intent(context, LoneWorkerTimerService.class);
        // Both extras default to 0 when the preference is missing.
        notificationService.putExtra("loneworkerstarttime", pref.getLong("loneworkerstarttime",0));
        notificationService.putExtra("durationInMilliSecs", pref.getLong("durationInMilliSecs",0));
        System.out.println("Test Debug in LoneWorkerAlarmHelper: loneworkerstarttime:"+pref.getLong("loneworkerstarttime",0) +" durationInMilliSecs: "+pref.getLong("durationInMilliSecs",0));
        // startWakefulService holds a wake lock for the service until the service calls
        // completeWakefulIntent, so the timer service keeps running after this method returns.
        startWakefulService(context, notificationService);

        /*
        Schedule the next alert one more minute past the start time
        than the previous one
        */
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Set the alarm here.
        final Calendar cal = Calendar.getInstance();
        // A start time of 0 or less means none has been stored, so no next alarm is booked and the
        // cycle stops after this run.
        long loneworkerstarttime = pref.getLong("loneworkerstarttime", 0);
        if(loneworkerstarttime > 0) {
            // Both branches schedule from the same base; the first branch also clears the flag
            // that setAlarm set.
            if (isFirstSchedule) {
                cal.setTimeInMillis(loneworkerstarttime);
                editor.putBoolean("isFirstSchedule", false);
                editor.commit();

            } else {
                cal.setTimeInMillis(loneworkerstarttime);
            }
            // The step grows by one on each run, so alarms land at start+1, start+2, start+3
            // minutes and so on. For example, a stored counter of 2 gives min 3 and an alarm three
            // minutes after the start time. Because the base is the fixed start time rather than
            // now, a late delivery does not push later alerts back.
            int min = pref.getInt("nextStepCountForAlert", 0)+1;
            cal.add(Calendar.MINUTE, min);
            editor.putInt("nextStepCountForAlert", min);
            editor.commit();
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Android 6.0 and later use setAlarmClock, 4.4 and later use setExact, and older
            // releases use plain set, which they already deliver at the exact time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(), pendingIntent), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            }

        }
        // Released here so the screen lock lasts only for the handling of this broadcast.
        if(screenWakeLock != null)
            screenWakeLock.release();

    }


    /**
     * Arms the cycle by firing the receiver immediately; the start time must be stored separately
     * for onReceive to keep rescheduling.
     */
    public void setAlarm(Context context) {
        System.out.println("LONE_WORKER inside set alarm");
        /*
        setup the alarm manager
         */
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Craft the pending intent
        Intent timerReceiverIntent = new Intent(context, LoneWorkerAlarmHelper.class);
        // FLAG_CANCEL_CURRENT drops any pending broadcast for this receiver with request code 0
        // before creating this one, so only one chain stays armed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,timerReceiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The counter goes back to 0 so that the first reschedule lands one minute after the start
        // time.
        editor.putBoolean("isFirstSchedule", true);
        editor.putInt("nextStepCountForAlert", 0);
        editor.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The trigger time is now, so the first broadcast arrives right away rather than after
            // a delay.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis(), pendingIntent), pendingIntent);
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        }else {
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
         }

    }


    /**
     * Builds a PendingIntent equal to the one setAlarm made (same receiver class, request code 0),
     * because AlarmManager.cancel removes alarms by matching that equality.
     */
    public void cancelAlarm(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent timerReceiverIntent = new Intent(context, LoneWorkerAlarmHelper.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0,
                timerReceiverIntent ,
                0);
        // Delete the pending intent to cancel the alarm.
        editor.putInt("nextStepCountForAlert", 0);
        // Only the counter is reset; isFirstSchedule is set again by the next setAlarm.
        editor.commit();
        alarmManager.cancel(pendingIntent);
    }

}
