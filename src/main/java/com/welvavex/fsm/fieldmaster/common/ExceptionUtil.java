/*
 * Turns error codes from the service layer into localized text and shows it, either in an inline
 * banner made of the layout_connection frame and the textView_errorinformation text view, or in an
 * AlertDialog with the WelvavexDialog theme and an OK button. showErrorAlert and showErrorInfo
 * both pass the raw code through getMappedErrorstring, which returns unknown codes unchanged. For
 * LOCATION_SERVICE_NOT_ENABLED, mapping also opens a second dialog that offers the location
 * settings screen. hideErrorInfo clears and hides the banner again. getTaskPriority, which has
 * nothing to do with errors, converts a numeric priority id to a label.
 */
package com.welvavex.fsm.fieldmaster.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.R;

/**
 * <p>
 * Util is handling the exceptions which came from service api
 * </p>
 */
public class ExceptionUtil {
	
	/**
	 * Each value equals a literal key tested in getMappedErrorstring, so a code held in one of
	 * these constants maps to its localized text.
	 */
	public static final String CATEGORY_NOT_INCLUDED = "CATEGORY_NOT_INCLUDED";
	public static final String RESULTS_NOT_FOUND = "RESULTS_NOT_FOUND";
	public static final String NOTASK_CONTACT_DISPATCHER = "NOTASK_CONTACT_DISPATCHER";
	public static final String NOTASKFORCURRENTSHIFT_CONTACT_DISPATCHER = "NOTASKFORCURRENTSHIFT_CONTACT_DISPATCHER";
	public static final String NOTASK_OUTSTANDING = "NOTASK_OUTSTANDING";

	public static void showErrorAlert(final Context context, String errorString)
	{
		// Only null is skipped here; an empty string still passes, maps to itself and shows a
		// dialog with an empty message.
		if(errorString != null)
		{
			// Mapping runs before the builder is made, so for LOCATION_SERVICE_NOT_ENABLED the GPS
			// dialog is shown first and this alert is shown after it.
			String localErrorString = getMappedErrorstring(context, errorString);
		// ContextThemeWrapper applies the WelvavexDialog style to this dialog only, leaving the
		// theme of the caller's context unchanged.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.WelvavexDialog));
		builder.setMessage(localErrorString).setTitle(context.getString(R.string.alert));
		// The listener is empty, but the dialog still closes because AlertDialog dismisses itself
		// after a button click.
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//Upon selection of ok button do nothing.
			}
		});
		AlertDialog errorAlert = builder.create();
		errorAlert.show();
		}
	}

	/**
	 * showErrorInfo is used to inform user when there are any connection related errors.
	 * Falls back to an alert dialog when the error layout is not part of the activity.
	 * @param activity
	 * @param errorString
	 */
	public static void showErrorInfo(Activity activity,String errorString)
	{
		// Either lookup returns null when the activity's current layout lacks the view, and that
		// null selects the dialog fallback below.
		FrameLayout errorinfolayout = (FrameLayout)activity.findViewById(R.id.layout_connection);
		TextView errorinformationTextView = (TextView)activity.findViewById(R.id.textView_errorinformation);


		System.out.println("showErrorInfo - errorString - "+errorString);

		// Null and empty codes are ignored, so a banner that is already showing keeps its old
		// text.
		if(errorString != null && errorString.length() > 0)
		{
			// The parameter is overwritten with the mapped text, so the banner or dialog shows
			// localized text while the println above logged the raw code.
			errorString = getMappedErrorstring(activity, errorString);
			// Both views must be present; if only one is found, the dialog is used instead.
			if(errorinfolayout != null && errorinformationTextView != null)
			{
			 System.out.println("showErrorInfo - errorString - "+errorinfolayout.getVisibility()+" ,"+errorString);
			 errorinformationTextView.setText(errorString);
			 // The banner stays visible until hideErrorInfo runs, and a repeated call only
			 // replaces its text.
			 errorinfolayout.setVisibility(View.VISIBLE);
			}
			else
			{
				// This is debug level, so it goes only to logcat and is not added to the stored
				// error list that Log keeps for error-level messages.
				Log.printLog(Log.LOG_TYPE_DEBUG,"showErrorInfo","Try to include errorlayout inside your layout");
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.WelvavexDialog));
				builder.setMessage(errorString).setTitle(activity.getString(R.string.alert));
				builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//Upon selection of ok button do nothing.
					}
				});
				AlertDialog errorAlert = builder.create();
				errorAlert.show();
			}
		}
	}

	/**
	 * Showing mapped error string
	 * @param context
	 * @param errorString
	 * @return the localized message, or the given string when it has no mapping
	 */
	public static String getMappedErrorstring(Context context, String errorString)
	{
		// Comparisons are exact and case-sensitive, and the first match wins. equals is called on
		// the argument, so a null code throws NullPointerException; both callers above rule out
		// null first.
		if(errorString.equals("NO_NETWORK_CONNECTION"))
			errorString = context.getString(R.string.NO_NETWORK_CONNECTION);
		else if(errorString.equals("ERR_INVALID_USER_CREDENTIALS"))
			errorString = context.getString(R.string.ERR_INVALID_USER_CREDENTIALS);
		else if(errorString.equals("ERR_NO_EMPLOYEE_ASSIGNED"))
			errorString = context.getString(R.string.ERR_NO_EMPLOYEE_ASSIGNED);
		else if(errorString.equals("ERR_NO_DEVICE_ASSOCIATION"))
			errorString = context.getString(R.string.ERR_NO_DEVICE_ASSOCIATION);
		else if(errorString.equals("LOCATION_NOT_AVAILABLE"))
			errorString = context.getString(R.string.LOCATION_NOT_AVAILABLE);
		else if(errorString.equals("LOCATION_SERVICE_NOT_ENABLED"))
		{
			// A side effect of mapping: every call with this code opens the GPS dialog, so the
			// context must be able to host a dialog, such as an Activity.
			enableGPSDialog(context);
			errorString = context.getString(R.string.LOCATION_SERVICE_NOT_ENABLED);
		}
		else if(errorString.equals("WAITING_FOR_LOCATION_RETRY"))
			errorString = context.getString(R.string.WAITING_FOR_LOCATION_RETRY);
		else if(errorString.equals("ERR_SYSTEM_RETRY"))
			errorString = context.getString(R.string.ERR_SYSTEM_RETRY);
		else if(errorString.equals("SYSTEM_ERROR"))
			errorString = context.getString(R.string.SYSTEM_ERROR);
		else if(errorString.equals("CATEGORY_NOT_INCLUDED"))
			errorString = context.getString(R.string.CATEGORY_NOT_INCLUDED);
		else if(errorString.equals("RESULTS_NOT_FOUND"))
			errorString = context.getString(R.string.RESULTS_NOT_FOUND);
		else if(errorString.equals("ERR_FINDING_EMPLOYEE"))
			errorString = context.getString(R.string.ERR_FINDING_EMPLOYEE);
		else if(errorString.equals("ERR_SYSTEM_RETRY"))
			errorString = context.getString(R.string.ERR_SYSTEM_RETRY);
		else if(errorString.equals("ERR_NO_DEVICE_ASSOCIATION"))
			errorString = context.getString(R.string.ERR_NO_DEVICE_ASSOCIATION);
		else if(errorString.equals("ERR_NO_EMPLOYEE_ASSIGNED"))
			errorString = context.getString(R.string.ERR_NO_EMPLOYEE_ASSIGNED);
		else if(errorString.equals("ERR_NO_MOBILE_APP_ACCESS"))
			errorString = context.getString(R.string.ERR_NO_MOBILE_APP_ACCESS);
		else if(errorString.equals("SYSTEM_ERROR"))
			errorString = context.getString(R.string.SYSTEM_ERROR);

		else if(errorString.equals("TIMEOUT_ERROR"))
			errorString = context.getString(R.string.TIMEOUT_ERROR);

		else if(errorString.equals("NOTASK_CONTACT_DISPATCHER"))
			errorString = context.getString(R.string.NOTASK_CONTACT_DISPATCHER);
		else if(errorString.equals("NOTASKFORCURRENTSHIFT_CONTACT_DISPATCHER"))
			errorString = context.getString(R.string.NOTASKFORCURRENTSHIFT_CONTACT_DISPATCHER);
		else if(errorString.equals("NOTASK_OUTSTANDING"))
			errorString = context.getString(R.string.NOTASK_OUTSTANING);

		// A code with no branch comes back as it was, so an unmapped code such as "ERR_UNKNOWN" is
		// shown literally.
		return errorString;
	}

	/**
	 * hideErrorInfo is used to hide the error infolayout from the page
	 * @param activity
	 */
	public static void hideErrorInfo(Activity activity)
	{
		FrameLayout errorinfolayout = (FrameLayout)activity.findViewById(R.id.layout_connection);
		TextView errorinformationTextView = (TextView)activity.findViewById(R.id.textView_errorinformation);

		// With no banner in the layout this does nothing, so it is harmless to call from any
		// screen.
		if(errorinfolayout != null && errorinformationTextView != null)
		{
			// The text is cleared as well as hidden, so a later showErrorInfo never briefly shows
			// the old message.
			errorinformationTextView.setText("");
			// GONE rather than INVISIBLE, so the hidden banner takes no layout space.
			errorinfolayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the error dialogs, this builder uses the plain context without the WelvavexDialog
	 * theme.
	 */
	public static void enableGPSDialog(final Context context)
	{

	    // Build the alert dialog
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    // The gps_disabled string is a format whose argument is the app name. Cancel is the
	    // positive button and Settings the negative one.
	    builder.setTitle(R.string.gps_title)
	           .setMessage(String.format(context.getString(R.string.gps_disabled), context.getString(R.string.app_name)))
	   	       .setCancelable(true)
	   	       .setPositiveButton(R.string.cancel,new DialogInterface.OnClickListener() {
	   	           public void onClick(final DialogInterface dialog,  final int id) {
	   	                       dialog.dismiss();
	   	           }
	   	       })
	           .setNegativeButton(R.string.settings, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id){
	                   // The dialog is dismissed first, then the system location source settings
	                   // screen is started through the context that was passed in.
	                   dialog.dismiss();
	                   Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                   context.startActivity(viewIntent);
	               }
	           });
		AlertDialog alert = builder.create();
	    alert.show();

	}

	/**
	 * method to return the task priority when specified the priorityId
	 * @param priorityId
	 * @return String - task priority.
	 */
	public static String getTaskPriority(int priorityId)
	{
		String taskPriority = null;
		// Only 4, 11 and 18 are mapped. Any other id, for example 0, falls to Normal, so the
		// result is never null.
		switch(priorityId)
		{
		case 4         :
						taskPriority = "High";
					   break;
		case 11        :
						taskPriority = "Normal";
					   break;
		case 18        :
						taskPriority = "Low";
					   break;
		default        :
						taskPriority = "Normal";
					   break;
		}
		return taskPriority;
	}

}
