/*
 * Shared preference keys, notification ids and minute values for lone-worker alerts, plus an alias
 * for the platform's home/up id.
 */
package com.welvavex.fsm.fieldmaster.common;

public class Constants {

  public final static String LONE_WORKER_ALERT_SETTINGS_LIST_PREF_KEY = "LONE_WORKER_ALERT_SETTINGS_LIST_PREF_KEY";
  public final static String ALARM_AUDIBLE_SETTINGS_KEY = "ALARM_AUDIBLE_SETTINGS_KEY";
  public final static String LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY = "LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY";
  public final static String VIBRATION_ALERT = "VIBRATION_ALERT";
  public final static String LONEWORKER_FIRST_ALERT_STRING = "LONEWORKER_FIRST_ALERT_STRING";
  public final static String LONEWORKER_SECOND_ALERT_STRING = "LONEWORKER_SECOND_ALERT_STRING";

  /**
   * Aliases the platform home/up id so menu handlers can compare item ids against it.
   */
  public static final int UI_BACK = android.R.id.home;

  /**
   * The two notifications use different ids, since posting with an existing id replaces that
   * notification.
   */
  public static final int LONEWORKER_NOTF_ID = 100;
  public static final int LONEWORKER_ALARM_NOTFD_NOTF_ID = 101;

  public static final int LONEWORKER_FIRST_ALERT_MIN = 5;
  public static final int LONEWORKER_SECOND_ALERT_MIN = 1;
  /**
   * Used when no additional alert time is stored and when an entered value exceeds 120.
   */
  public static final int LONEWORKER_DEFAULT_ADD_ALERT_TIME = 5;

  public final static String ALLOW_HISTORICAL_START_WORK = "ALLOW_HISTORICAL_START_WORK";

}
