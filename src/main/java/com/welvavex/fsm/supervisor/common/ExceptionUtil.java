/*
 * Turns server or app error codes into localized messages and shows them to the user, either in an
 * inline error panel inside the current layout or in a dialog. showErrorAlert and showErrorInfo
 * both pass the code through getMappedErrorstring first, so a code with no matching branch is
 * shown as its raw text. Mapping LOCATION_SERVICE_NOT_ENABLED also opens the GPS settings dialog
 * as a side effect, so that prompt appears whichever display path is used. hideErrorInfo reverses
 * what showErrorInfo does to the panel, and getTaskPriority converts numeric priority codes to
 * labels.
 */
package com.welvavex.fsm.supervisor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.common.Log;
import com.welvavex.fsm.supervisor.R;

public class ExceptionUtil {	
	/**
	 * Codes that callers can pass to getMappedErrorstring, which compares against these constants.
	 */
	public static final String RESULTS_NOT_FOUND = "RESULTS_NOT_FOUND";
	public static final String CATEGORY_NOT_INCLUDED = "CATEGORY_NOT_INCLUDED";
	public final static String NOTASK_CONTACT_DISPATCHER = "NOTASK_CONTACT_DISPATCHER";
	/**
	 * Show error information to the user through dialog
	 */
	public static void showErrorAlert(Context context, String errorString) {

		// Only null is skipped here; an empty string still opens a dialog with an empty message.
		if (errorString != null) {
			errorString = getMappedErrorstring(context, errorString);
			// Uses the platform Holo dialog theme and fixed English title and button text, unlike
			// the themed and localized fallback dialog in showErrorInfo.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					new ContextThemeWrapper(context,
							android.R.style.Theme_Holo_Dialog));
			alertDialogBuilder.setMessage(errorString).setTitle("Alert");
			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						// The empty listener is enough because an AlertDialog button dismisses the
						// dialog on its own.
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	/**
	 * Show the error information to the user
	 */
	public static void showErrorInfo(Activity activity, String errorString) {
		FrameLayout layoutConnection = ((FrameLayout) activity
				.findViewById(R.id.layout_connection));
		TextView textErrorDescription = ((TextView) activity
				.findViewById(R.id.textView_errorinformation));

		System.out.println("showErrorInfo - errorString - " + errorString);
		// Null or empty input does nothing, and any panel already visible is left unchanged.
		if (errorString != null && errorString.length() > 0) {

			/* Mapping errorstring to errormessage */
			errorString = getMappedErrorstring(activity, errorString);

			// Both views must be in the activity's layout; if either is missing the message goes
			// to a dialog instead.
			if (layoutConnection != null && textErrorDescription != null) {
				System.out.println("showErrorInfo - errorString - "
						+ layoutConnection.getVisibility() + " ," + errorString);
				textErrorDescription.setText(errorString);
				layoutConnection.setVisibility(View.VISIBLE);

			} else {
				Log.printLog(0, "showErrorInfo",
						"Try to include errorlayout inside your layout");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						new ContextThemeWrapper(activity,
								R.style.WelvavexDialog));
				alertDialogBuilder.setMessage(errorString).setTitle(
						activity.getString(R.string.alert));
				alertDialogBuilder.setPositiveButton(
						activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
	}

	/**
	 * Compares the code against each known value in turn and replaces it with the matching string
	 * resource; unknown codes come back unchanged. The first equals call would throw on null, and
	 * both callers here check for null first.
	 */
	public static String getMappedErrorstring(final Context activity,
			String errorString) {
		if (errorString.equals("NO_NETWORK_CONNECTION")) {
			errorString = activity
					.getString(R.string.NO_NETWORK_CONNECTION);
		} else if (errorString
				.equals("ERR_INVALID_USER_CREDENTIALS")) {
			errorString = activity
					.getString(R.string.ERR_INVALID_USER_CREDENTIALS);
		}

		else if (errorString
				.equals("ERR_NO_EMPLOYEE_ASSIGNED")) {
			errorString = activity
					.getString(R.string.ERR_NO_EMPLOYEE_ASSIGNED);
		}

		else if (errorString
				.equals("ERR_NO_DEVICE_ASSOCIATION")) {
			errorString = activity
					.getString(R.string.ERR_NO_DEVICE_ASSOCIATION);
		} else if (errorString.equals("LOCATION_NOT_AVAILABLE")) {
			errorString = activity.getString(R.string.LOCATION_NOT_AVAILABLE);
		} else if (errorString.equals("LOCATION_SERVICE_NOT_ENABLED")) {
			enableGPSDialog(activity);
			errorString = activity
					.getString(R.string.LOCATION_SERVICE_NOT_ENABLED);
		} else if (errorString.equals("WAITING_FOR_LOCATION_RETRY")) {
			errorString = activity
					.getString(R.string.WAITING_FOR_LOCATION_RETRY);
		} else if (errorString
				.equals("ERR_SYSTEM_RETRY")) {
			errorString = activity.getString(R.string.ERR_SYSTEM_RETRY);
		} else if (errorString.equals("SYSTEM_ERROR")) {
			errorString = activity.getString(R.string.SYSTEM_ERROR);
		} else if (errorString.equals(CATEGORY_NOT_INCLUDED)) {
			errorString = activity.getString(R.string.CATEGORY_NOT_INCLUDED);
		} else if (errorString.equals(RESULTS_NOT_FOUND)) {
			errorString = activity.getString(R.string.no_results_text);
		} else if (errorString
				.equals("ERR_FINDING_EMPLOYEE")) {
			errorString = activity.getString(R.string.ERR_FINDING_EMPLOYEE);
		} else if (errorString
				.equals("ERR_SYSTEM_RETRY")) {
			errorString = activity.getString(R.string.ERR_SYSTEM_RETRY);
		} else if (errorString
				.equals("ERR_NO_DEVICE_ASSOCIATION")) {
			errorString = activity.getString(R.string.ERR_NO_DEVICE_ASSOCIATION);
		} else if (errorString.equals("ERR_NO_EMPLOYEE_ASSIGNED")) {
			errorString = activity.getString(R.string.ERR_NO_EMPLOYEE_ASSIGNED);
		} else if (errorString.equals("ERR_NO_MOBILE_APP_ACCESS")) {
			errorString = activity.getString(R.string.ERR_NO_MOBILE_APP_ACCESS);
		} else if (errorString.equals("SYSTEM_ERROR")) {
			errorString = activity.getString(R.string.SYSTEM_ERROR);
		} else if (errorString.equals("TIMEOUT_ERROR")) {
			errorString = activity.getString(R.string.TIMEOUT_ERROR);
		} else if (errorString.equals(NOTASK_CONTACT_DISPATCHER)) {
			errorString = activity.getString(R.string.NOTASK_CONTACT_DISPATCHER);
		}
		
		return errorString;
	}

	public static void hideErrorInfo(Activity activity) {
		FrameLayout layoutConnection = (FrameLayout) activity
				.findViewById(R.id.layout_connection);
		TextView textErrorDescription = ((TextView) activity
				.findViewById(R.id.textView_errorinformation));
		// Does nothing when the layout has no error panel, matching the dialog fallback in
		// showErrorInfo, which leaves nothing to hide.
		if (layoutConnection != null && textErrorDescription != null) {
			textErrorDescription.setText("");
			layoutConnection.setVisibility(View.GONE);
		}
	}

	/**
	 * Method is used to enable GPS Dialog.
	 * 
	 */
	public static void enableGPSDialog(final Context mContext) {
		// The app name is put into the gps_disabled message with String.format, so that resource
		// is expected to hold one format placeholder.
		AlertDialog.Builder gpsBuilder = new AlertDialog.Builder(mContext);
		gpsBuilder
				.setTitle(R.string.gps_title)
				.setMessage(
						String.format(mContext.getString(R.string.gps_disabled),mContext.getString(R.string.app_name)))
				.setCancelable(true)
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.settings,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								mContext.startActivity(callGPSSettingIntent);

							}
						});
		AlertDialog gpsAlertDialog = gpsBuilder.create();
		gpsAlertDialog.show();
	}

	public static String getTaskPriority(int priority) {
		// Any code other than 18, 11 or 4 falls through the switch and returns "Normal".
		String taskPriorityString = "Normal";
		switch (priority) {
		case 18: // low
			taskPriorityString = "Low";
			break;
		case 11: // normal
			taskPriorityString = "Normal";
			break;
		case 4: // high
			taskPriorityString = "High";
			break;
		}
		return taskPriorityString;
	}
}
