/*
 * Persists the supervisor app's session, login, profile and screen-selection values as key-value
 * preferences through static getter and store pairs, all keyed by the string constants below.
 * Every method except the login-password pair opens a new ObscuredSharedPreferences over the
 * default shared preferences of the context from ApplicationContextProvider, so their Context
 * argument is not read. The login-password pair instead opens a private preferences file named by
 * the app_name string, using the passed context. Writes go through the wrapper's Editor and end in
 * commit(). The nearby-vehicle list is stored as one Gson JSON string, and deleteUserPreferences
 * chains many store calls to reset the session.
 */
package com.welvavex.fsm.supervisor.manager;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingsManager {
	/**
	 * These values are the keys under which data is written; changing one leaves data saved under
	 * the old key unreachable, so a user would look logged out or lose a setting after an upgrade.
	 */
	public static final String HOSTNAME = "hostname";
	public static final String LOGIN_PASSWORD = "login_password";
	public final static String LOGIN_NAME = "login_name";
	public final static String LOGIN_TIME = "login_time";
	public static final String REST_LOGIN_TIME = "rest_login_time";
	public final static String EMPLOYEE_ID = "employee_id";
	public static final String ALERT_LAST_TIME_STAMP = "alert_last_time_stamp";
	public static final String USER_NAME = "user_name";
	public static final String REST_COOKIES = "rest_cookies";
	public static final String AUTH_TKT_STR = "auth_tkt";
	/**
	 * Unlike the other keys this one is upper case; keys are case-sensitive, so it must be kept
	 * exactly as written to find existing entries.
	 */
	public static final String LOGIN_TIMESTAMP_STR = "LOGIN_TIMESTAMP";
	public static final String LOCATE_TAB_INDEX = "locate_tab_index";
	public static final String LOCATE_LIST_POSITION = "locate_list_position";
	public static final String USER_RESOURCE_ID = "user_resource_id";
	/**
	 * Keys from here on are private, so other classes can reach these entries only through the
	 * matching methods.
	 */
	private static final String USER_DEVICE_LABEL = "user_device_label";
	private static final String USER_CONTACT_NUM = "user_contact_num";
	private static final String USER_EMAIL_ID = "user_email_id";
	private static final String IS_USER_lOGGED_IN = "is_user_logged_in";
	private static final String EULA_ACCEPT = "eula_Accept";
	/**
	 * Holds the whole nearby-vehicle list as a single JSON array string rather than one entry per
	 * vehicle.
	 */
	public static final String VEHICLES = "vehicles";
	private static final String AUTH_CHECK_TIME = "auth_check_time";
	private static final String CAN_CREATE_LANDMARK = "can_create_landmark";
	private static final String AUTH_CONFIG = "auth_config";
	private static final String SELECTED_REGION = "selected_region";
	private static final String SELECTED_CONTACTS_TAB = "selectedContactsTab";
	private static final String PHOTO_GALLERY_CROP = "photo_crop";

	/**
	 * This method gets the eula status from sharedpreferance.
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isEUlaAccepted(Context context) {
		// A fresh wrapper is built on each call and nothing is cached, so every read sees the
		// latest committed value and the class holds no state of its own.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Returns false when the key was never written, so a new install reads as not accepted.
		boolean isEulaAccepted = obscuredSharedPreferences.getBoolean(
				EULA_ACCEPT, false);
		return isEulaAccepted;

	}

	/**
	 * This method saves the eula status in sharedpreferance.
	 * 
	 * @param context
	 */
	public static void storeEUlaAccepted(final boolean isEulaAccepted,
			Context context) {
		// Like the getter, this writes to the default preferences from ApplicationContextProvider;
		// the context parameter only keeps the call shape uniform.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putBoolean(EULA_ACCEPT, isEulaAccepted);
		// commit() writes before returning, so a read made right after this call sees the new
		// value; its boolean result is not checked.
		editor.commit();

	}

	/**
	 * This method gets the Photo Gallery crop from sharedpreferance.
	 * 
	 * @param context
	 * @return String
	 */

	public static String getSelectedPhotoGallyCrop(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Null means no crop choice has been saved yet; callers must handle that case.
		String photoType = obscuredSharedPreferences
				.getString(PHOTO_GALLERY_CROP, null);
		return photoType;
	}

	/**
	 * This method saves the selected Photo Gallery crop in sharedpreference.
	 * 
	 * @param context
	 * @param photoCrop
	 */
	public static void storeSelectedPhotoGallyCrop(final String photoCrop,
			Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(PHOTO_GALLERY_CROP, photoCrop);
		editor.commit();
	}

	/**
	 * This method gets selected region name from Shared Preference.
	 * 
	 * @param context
	 * @return String
	 */
	public static String getSelectedRegionName(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Returns null until a region has been stored.
		String selectedRegionName = obscuredSharedPreferences.getString(
				SELECTED_REGION, null);
		return selectedRegionName;
	}

	/**
	 * This method saves the selected region in sharedpreference.
	 * 
	 * @param context
	 * @param selectedRegionName
	 */
	public static void storeSelectedRegionName(final String selectedRegionName,
			Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(SELECTED_REGION, selectedRegionName);
		editor.commit();
	}

	/**
	 * Store Host name in shared preferences
	 * 
	 * @param context
	 * @param hostName
	 */
	public static void storeHostName(Context context, final String hostName) {
		// Same pattern as the other setters: new wrapper, edit, put, commit; a null hostName is
		// passed straight to putString.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(HOSTNAME, hostName);
		editor.commit();
	}

	public static String getHostName(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Defaults to an empty string, not null, so callers can build URLs from it without a null
		// check but must test for emptiness to spot a missing host.
		String hostName = obscuredSharedPreferences.getString(HOSTNAME, "");
		return hostName;
	}

	/**
	 * Store nearby vehicles as JSON in shared preferences.
	 */
	public static void storeNearByVehicles(Context context,
			List<Device> vehicles) {
		// Serializes the whole list, so a store replaces the previous list completely; an empty
		// list is saved as "[]" and read back as an empty list.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Gson gson = new GsonBuilder().create();
		// A null list is accepted by Gson and turns into the JSON text "null".
		String jsonString = gson.toJson(vehicles);
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(VEHICLES, jsonString);
		editor.commit();
	}

	/**
	 * remove nearby vehiles from shared preferences.
	 * 
	 * @param context
	 */
	public static void removeNearByVehicles(Context context) {
		// Writes a null string under the same key rather than an empty list, so the getter then
		// has no JSON array to parse.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Gson gson = new GsonBuilder().create();
		String jsonString = null;
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(VEHICLES, jsonString);
		editor.commit();
	}

	/**
	 * Get nearby vehicles list.
	 * 
	 * @param context
	 * @return
	 */
	public static List<Device> getNearByVehicles(Context context) {
		// getNearByVehicles is the read side of storeNearByVehicles; the vehicle tab listener
		// checks its result for both null and size greater than zero before loading data.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Gson gson = new GsonBuilder().create();
		// Null when nothing was stored, which makes the Gson parse below return null instead of a
		// list.
		String jsonString = obscuredSharedPreferences.getString(VEHICLES, null);
		// The anonymous TypeToken subclass keeps the generic type ArrayList<Device> at run time,
		// which erasure would otherwise lose, so Gson builds Device objects rather than generic
		// maps.
		Type listType = new TypeToken<ArrayList<Device>>() {
		}.getType();
		// Malformed JSON under this key would make Gson throw here; the caller in the locate tab
		// listener catches Exception and shows the empty-data path.
		List<Device> vehicles = gson.fromJson(jsonString, listType);
		return vehicles;
	}

	/**
	 * This method retrieves login name from shared preferences.
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginName(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Null when no login name is stored or after it was cleared by deleteUserPreferences with
		// clearUserName true.
		String login = obscuredSharedPreferences.getString(LOGIN_NAME, null);
		return login;
	}

	/**
	 * The login name survives a normal logout unless deleteUserPreferences is called with
	 * clearUserName true.
	 */
	public static void storeLoginName(final String loginName, Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(LOGIN_NAME, loginName);
		editor.commit();
	}

	/**
	 * Reads from a separate preferences file named by the app_name string, not the default file
	 * used by the rest of the class, so clearing the default file leaves the password in place.
	 */
	public static String getLoginPassword(Context context) {
		// Uses the passed context directly, so this method, unlike the others, needs a non-null
		// context and fails with a NullPointerException without one.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(
						context.getString(R.string.app_name),
						Context.MODE_PRIVATE));
		String password = obscuredSharedPreferences.getString(LOGIN_PASSWORD,
				null);
		return password;
	}

	/**
	 * Must use the same file and mode as getLoginPassword or the stored password would not be
	 * found.
	 */
	public static void storeLoginPassword(final String password, Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(
						context.getString(R.string.app_name),
						Context.MODE_PRIVATE));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(LOGIN_PASSWORD, password);
		editor.commit();
	}

	/**
	 * Returns -1 when no login time exists, the same value deleteUserPreferences writes on logout,
	 * so never logged in and logged out read alike.
	 */
	public static long getLoginTime(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		long loginTime = obscuredSharedPreferences.getLong(LOGIN_TIME, -1);
		return loginTime;
	}

	public static void storeLoginTime(final long loginTime, Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putLong(LOGIN_TIME, loginTime);
		editor.commit();
	}

	/**
	 * Defaults to 0 when unset, but deleteUserPreferences stores -1; callers comparing against 0
	 * to detect no REST login will miss the logged-out case, which returns -1.
	 */
	public static long getRestLoginTime(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		long loginTime = obscuredSharedPreferences
				.getLong(REST_LOGIN_TIME, 0L);
		return loginTime;
	}

	public static void storeRestLoginTime(final long loginTime, Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putLong(REST_LOGIN_TIME, loginTime);
		editor.commit();
	}

	/**
	 * False both before the first login and after deleteUserPreferences.
	 */
	public static boolean isUserLoggedIn(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		boolean isUserLoggedIn = obscuredSharedPreferences.getBoolean(
				IS_USER_lOGGED_IN, false);
		return isUserLoggedIn;
	}

	/**
	 * Store whether user is logged in to the application
	 * 
	 */
	public static void storeIsUserLoggedIn(final boolean isUserLoggedIn,
			Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putBoolean(IS_USER_lOGGED_IN, isUserLoggedIn);
		editor.commit();
	}

	/**
	 * A null cookie is written as is; deleteUserPreferences uses this to drop the stored ticket.
	 */
	public static void storeAuthTKTCookie(String cookie, Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(AUTH_TKT_STR, cookie);
		editor.commit();
	}

	public static String getAuthTKTCookies(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Empty string is the default when the key is absent, so callers should treat "" as no
		// ticket.
		String cookie = obscuredSharedPreferences.getString(AUTH_TKT_STR, "");
		return cookie;
	}

	public static void storeRestCookies(String cookie, Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(REST_COOKIES, cookie);
		editor.commit();
	}

	public static String getRestCookies(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Null rather than empty when no REST cookie has been stored, unlike the ticket getter
		// above.
		String cookie = obscuredSharedPreferences.getString(REST_COOKIES, null);
		return cookie;
	}

	public static void storeLoginTimestampCookie(String loginTimestampCookie,
			Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(LOGIN_TIMESTAMP_STR, loginTimestampCookie);
		editor.commit();
	}

	public static String getLoginTimestampCookies(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Also defaults to an empty string when unset.
		String cookie = obscuredSharedPreferences.getString(
				LOGIN_TIMESTAMP_STR, "");
		return cookie;
	}

	/**
	 * Zero means no user id; deleteUserPreferences writes 0 on logout, so a stored zero and a
	 * missing entry cannot be told apart.
	 */
	public static long getLoggedUserId(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		long id = obscuredSharedPreferences.getLong(USER_RESOURCE_ID,
				0L);
		return id;
	}

	public static void storeLoggedUserId(final long id, Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putLong(USER_RESOURCE_ID, id);
		editor.commit();
	}

	/**
	 * Delete user preferences and clear the stored authorization.
	 * 
	 * @param context
	 * @param clearUserName
	 *            also clears the stored login name when true
	 */
	public static void deleteUserPreferences(Context context,
			boolean clearUserName) {
		// Resets each session value to its cleared form; the logged-in flag goes first, so a read
		// of isUserLoggedIn during the remaining writes already sees false.
		storeIsUserLoggedIn(false, context);
		storeAuthTKTCookie(null, context);
		storeLoginTimestampCookie(null, context);
		storeLoggedUserId(0L, context);
		// The user name is cleared here, so later alert-timestamp reads and writes use the key
		// suffix "null" instead of the old user's name.
		SettingsManager.storeLoggedUserName(context, null);
		storeLoggedUserDeviceLabel(context, null);
		storeLoggedUserContactNum(context, null);
		storeLoggedUserEmailId(context, null);
		// Goes to the separate app_name preferences file, so this is the step that needs the
		// passed context to be non-null.
		storeLoginPassword(null, context);
		// Both login-time values are set to -1 here, though getRestLoginTime's own default for a
		// missing entry is 0.
		storeLoginTime(-1, context);
		storeRestCookies(null, context);
		storeRestLoginTime(-1, context);
		// Authorization data held by SupervisorAuthorizationUtil is cleared after all preference
		// entries have been reset; it is built with a null argument.
		SupervisorAuthorizationUtil util = new SupervisorAuthorizationUtil(null);
		util.clearAuthorization();
		// Entries not reset by this method stay as they were: EULA status, host name, region,
		// photo crop, tab indexes, employee id, vehicles and the per-user alert timestamps.
		if (clearUserName) {
			storeLoginName(null, context);
		}
	}

	/**
	 * This method stores logged user name.
	 * 
	 * @param context
	 */
	public static void storeLoggedUserName(Context context, String name) {
		// Writes the name that also keys the per-user alert timestamp; changing it moves later
		// alert timestamp reads to a different entry.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor1 = obscuredSharedPreferences.edit();
		editor1.putString(SettingsManager.USER_NAME, name);
		editor1.commit();
	}

	/**
	 * This method return the name of logged user name.
	 * 
	 * @param context
	 */
	public static String getLoggedUserName(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Null when no user is stored, which getLastAlertTimeStamp turns into the literal suffix
		// "null".
		return obscuredSharedPreferences.getString(SettingsManager.USER_NAME,
				null);
	}

	/**
	 * This method stores locate tab selected.
	 * 
	 * @param context
	 * @param tabIndex
	 */
	public static void storeLocateTabIndex(Context context, int tabIndex) {
		// The index is stored as given, with no range check against the number of tabs.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor1 = obscuredSharedPreferences.edit();
		editor1.putInt(LOCATE_TAB_INDEX, tabIndex);
		editor1.commit();
	}

	/**
	 * This method return the locate tab selected index of logged user name.
	 * 
	 * @param context
	 */
	public static int getLocateTabIndex(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Returns -1 when no tab was saved, so callers need to pick a default tab for that case.
		int index = obscuredSharedPreferences.getInt(LOCATE_TAB_INDEX, -1);
		return index;
	}

	/**
	 * This method used to save Contacts Tab selection.
	 * 
	 */
	public static void storeContactsTabIndex(int selectedTabIndex,
			Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putInt(SELECTED_CONTACTS_TAB, selectedTabIndex);
		editor.commit();
	}

	/**
	 * This method used to get Contacts Tab selection.
	 */
	public static int getContactsTabIndex(Context context) {
		// Reads the contacts tab choice written by storeContactsTabIndex; it is not scoped to the
		// logged-in user.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// -1 signals that no contacts tab has been chosen yet.
		int selectedTabIndex = obscuredSharedPreferences.getInt(
				SELECTED_CONTACTS_TAB, -1);
		return selectedTabIndex;
	}

	/**
	 * store employee id
	 * 
	 * @param id
	 *            employee id
	 */
	public static void StoreEmployeeID(String id, Context context) {
		// The id is kept as a string and is not cleared by deleteUserPreferences.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(EMPLOYEE_ID, id);
		editor.commit();
	}

	public static String getEmployeeID(Context context) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Null until an employee id has been stored.
		String enmployeeId = obscuredSharedPreferences.getString(EMPLOYEE_ID,
				null);
		return enmployeeId;
	}

	/**
	 * get the last alert time stamp of the logged user
	 * 
	 * @return alert time stamp
	 */
	public static String getLastAlertTimeStamp(Context context) {
		// The alert timestamp is stored per user by adding the logged user name to the key.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// Example: with user name "u1" the key is "alert_last_time_stampu1"; with no stored name
		// Java string concatenation gives "alert_last_time_stampnull", so all such calls share one
		// entry.
		String time = obscuredSharedPreferences.getString(
				ALERT_LAST_TIME_STAMP + getLoggedUserName(context), null);
		return time;
	}

	/**
	 * store the last alert time stamp of the logged user
	 * 
	 * @param alertTimestamp
	 *            alert time stamp
	 */
	public static void storeLastAlertTimeStamp(Context context,
			String alertTimestamp) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		// Builds the key the same way as getLastAlertTimeStamp; the two must stay in step or
		// stored timestamps will not be found.
		editor.putString(ALERT_LAST_TIME_STAMP + getLoggedUserName(context),
				alertTimestamp);
		editor.commit();
	}

	/**
	 * get the logged-in user device label.
	 * 
	 * @param context
	 * @return device label
	 */
	public static String getLoggedUserDeviceLabel(Context context) {
		// Null when no device label is stored, including after deleteUserPreferences.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		String deviceLabel = obscuredSharedPreferences.getString(
				USER_DEVICE_LABEL, null);
		return deviceLabel;
	}

	/**
	 * store the logged-in user device label.
	 * 
	 * @param context
	 * @param deviceLabel
	 */
	public static void storeLoggedUserDeviceLabel(Context context,
			String deviceLabel) {
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(USER_DEVICE_LABEL, deviceLabel);
		editor.commit();
	}

	/**
	 * get the logged-in user contact number.
	 * 
	 * @param context
	 * @return contact Number
	 */
	public static String getLoggedUserContactNum(Context context) {
		// Null when no contact number is stored, including after deleteUserPreferences.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// The value read here is the contact number, despite the local variable's name.
		String deviceLabel = obscuredSharedPreferences.getString(
				USER_CONTACT_NUM, null);
		return deviceLabel;
	}

	/**
	 * store the logged-in user contact number.
	 * 
	 * @param context
	 * @param contactNum
	 */
	public static void storeLoggedUserContactNum(Context context,
			String contactNum) {
		// Passing null stores null, which is how deleteUserPreferences clears the number.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(USER_CONTACT_NUM, contactNum);
		editor.commit();
	}

	/**
	 * get the logged-in user email id.
	 * 
	 * @param context
	 * @return Email Id
	 */
	public static String getLoggedUserEmailId(Context context) {
		// Null when no email id is stored, including after deleteUserPreferences.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		String emailId = obscuredSharedPreferences.getString(USER_EMAIL_ID,
				null);
		return emailId;
	}

	/**
	 * store the logged-in user email id.
	 * 
	 * @param context
	 * @param emailId
	 */
	public static void storeLoggedUserEmailId(Context context, String emailId) {
		// Same write pattern as the other setters; a null emailId is how deleteUserPreferences
		// clears it.
		ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Editor editor = obscuredSharedPreferences.edit();
		editor.putString(USER_EMAIL_ID, emailId);
		editor.commit();
	}

}
