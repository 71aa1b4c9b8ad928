/*
 * Static helpers for a supervisor app that tracks field staff on a map. They convert dp to pixels,
 * shift a map point upward to make room for an info view, draw centred text onto resource bitmaps,
 * and pick marker icons by employee status. They also prepare empty directories, check
 * connectivity and GPS (with a toast, alert or settings dialog), load the bundled report-issue
 * JSON, map menu labels and server task codes to icons and display text, and send analytics
 * events. The class keeps no state; the GPS helpers build on isGpsEnabled and prepareDirectory
 * builds on makedirs.
 */
package com.welvavex.fsm.supervisor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.Settings;
import android.util.AndroidRuntimeException;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.json.JSONObject;

public class Utils {

    
    /**
     * Multiplies by screen density and adds 0.5 before truncating, so non-negative results round
     * to the nearest pixel; for example 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    public static LatLng getOffsetLatLong(LatLng centroid, GoogleMap googleMap,
    		ViewGroup eInfo) {
        // Works in screen pixels so the upward shift is a constant visual distance at any zoom
        // level; the shifted point is then projected back to a LatLng.
        Point centroidPoint = googleMap.getProjection().toScreenLocation(
                centroid);
        // shift up by half the info view height plus a fixed pixel offset
        Point offsetPoint = new Point(centroidPoint.x, centroidPoint.y
                - eInfo.getHeight() / 2 - 39);
        // Example: a centroid at screen y = 500 with an info view 100 px tall gives y = 500 - 50 -
        // 39 = 411, a point above the centroid.
        centroid = googleMap.getProjection().fromScreenLocation(offsetPoint);
        return centroid;
	}
	
	/**
	 * Wraps makedirs so that any exception becomes a short toast and a false result instead of
	 * propagating to the caller.
	 */
	public static boolean prepareDirectory(String path) {
		
		boolean isDirExists = false;
		try {
			isDirExists = makedirs(path);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ApplicationContextProvider.getContext(),
					"Could not initiate File System.. Is Sdcard mounted properly?",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return isDirExists;
		
	}
	
	/**
	 * Creates the directory if it is absent, then deletes every entry directly inside it, so
	 * callers get an existing but emptied folder; the result reports only whether the path is a
	 * directory, not whether the deletions succeeded.
	 */
	public static boolean makedirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (dir.isDirectory()) {
			File[] listFiles = dir.listFiles();
			for (File file : listFiles) {
				// A failed delete is printed and skipped, so the remaining entries are still
				// attempted.
				if (!file.delete()) {
					System.out.println("Failed to delete " + file);
				}
			}
		}
		return dir.isDirectory();
	}
	
    /**
     * Returns a new mutable copy of the drawable resource, with text drawn on it when text is
     * non-null; the source bitmap itself is left unchanged.
     */
    public static Bitmap ProcessingBitmap(Activity activity, int resource,
    		String text, int textColor) {

    	float scale = activity.getResources().getDisplayMetrics().density;

    	Bitmap src = BitmapFactory.decodeResource(activity.getResources(),
    			resource); 
        Bitmap.Config bitmapConfig = src.getConfig();
        
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable, so we need to convert it to mutable one
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), bitmapConfig);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, 0f, 0f, null);
        
        if(text != null){
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            // Text size is 12 scaled by density, truncated to whole pixels, so it appears the same
            // physical size on all screens.
            paint.setTextSize((int) (12 * scale));
            paint.setStyle(Paint.Style.FILL);
            // Draws a black shadow with a blur radius of 10 px and an offset of 10 px right and
            // down.
            paint.setShadowLayer(10f, 10f, 10f, Color.BLACK);
            
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Centres the text horizontally using its measured width; for example a 60 px wide
            // bitmap and 20 px wide text give x = 30 - 10 = 20.
            int x = (dest.getWidth() / 2) - (bounds.width() / 2);
            // This y is the text baseline, so the glyphs sit above the vertical middle rather than
            // being centred on it.
            int y = (dest.getHeight() / 2) ;
            canvas.drawText(text, x, y, paint);
        }
        
	return dest;
    }
    
    public static String getSignatureFolderPath(Context context) {
    	// Builds app-specific external pictures dir + app name + signature folder name, ending
    	// with a slash so callers can append a file name directly.
    	return context.getExternalFilesDir(
    			Environment.DIRECTORY_PICTURES)
				+ "/"
				+ context.getResources().getString(R.string.app_name)
				+ "/"
				+ context.getResources().getString(R.string.signature) + "/";
    }
    
    /**
     * Delegates to ServiceUtils and treats an AndroidRuntimeException from that check as having no
     * connection, logging it instead of rethrowing.
     */
    public static boolean checkInternetConnection() {
		boolean isInternetConnection = false;
		try {
			if (ServiceUtils.isInternetConnection()) {
				isInternetConnection = true;
			} else {
				isInternetConnection = false;
			}
		} catch (AndroidRuntimeException e) {
			Log.printLog(Constants.isLogger, 1, "Utils",
					"No internet connection");
			isInternetConnection = false;
		}
		return isInternetConnection;
	}
	
	/**
	 * Returns false when the device has no GPS provider at all, and otherwise whether that
	 * provider is currently switched on.
	 */
	public static boolean isGpsEnabled(Context context) {
		boolean gpsEnabled = false;
		SupervisorLocationManager locationManager = SupervisorLocationManager
				.getInstance(context);
		if (locationManager.isGPSProviderAvailableOnDevice()) {
			gpsEnabled = locationManager.isGPSProviderEnabled();
		}
		return gpsEnabled;
	}
	
    /**
     * Status must be non-null because equals is called on it; any status other than break,
     * travelling or working falls back to the default icon, in a selected or a normal variant.
     */
    public static BitmapDescriptor getEmployeeDrawableForMap(String status, boolean isSelected) {
    	BitmapDescriptor drawable = null;
    	
    	if(isSelected) {
		    if(status.equals(Constants.EMPLOYEE_STATUS_BREAK)) {
		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_break_selected);
		    } else if(status.equals(Constants.EMPLOYEE_STATUS_TRAVELLING)) {
		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_moving_selected);
		    } else if(status.equals(Constants.EMPLOYEE_STATUS_WORKING)) {
		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_working_selected);
		    }  else {
		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_default_selected);
		    }
    	} else {
    		 if(status.equals(Constants.EMPLOYEE_STATUS_BREAK)) {
    		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_break_normal);
    		    } else if(status.equals(Constants.EMPLOYEE_STATUS_TRAVELLING)) {
    		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_moving_normal);
    		    } else if(status.equals(Constants.EMPLOYEE_STATUS_WORKING)) {
    		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_working_normal);
    		    }  else {
    		    	drawable = BitmapDescriptorFactory.fromResource(R.drawable.ic_technician_default_normal);
    		    }
    	}
	    return drawable;
    }
    
    
    /**
     * If GPS is on, the problem is assumed to be that no fix is available yet; otherwise the user
     * is told that location services are disabled.
     */
    public static void showGpsConnectionAlert(Context context) {
		if(Utils.isGpsEnabled(context)) {
			ExceptionUtil.showErrorAlert(context, context.getString(R.string.location_not_available));
		} else {
			ExceptionUtil.showErrorAlert(context, context.getString(R.string.location_service_not_enabled));
		}
	}
    
    /**
     * Same choice of message as showGpsConnectionAlert, shown as a long toast instead of a dialog.
     */
    public static void showGpsConnectionToast(Context context) {
		if(Utils.isGpsEnabled(context)) {
			Toast.makeText(context, context.getString(R.string.location_not_available), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getString(R.string.location_service_not_enabled), Toast.LENGTH_LONG).show();
		}
	}
  
    
    /**
     * Returns null on any failure; only the name reportissue.json (any case) maps to a raw
     * resource, so any other name leaves the stream null, the reader fails, and the exception is
     * caught.
     */
    public static JSONObject parseJsonFromRawFolder(String jsonFileName) {
    	StringWriter writer = new StringWriter();
		InputStream inputStream = null;
		JSONObject jsonObject = null;
		try {
			if(jsonFileName.equalsIgnoreCase("reportissue.json")) {
				inputStream = ApplicationContextProvider.getContext().getResources().openRawResource(R.raw.reportissue);
			} else {
				inputStream = null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String line;
			// readLine drops line terminators, so lines are joined directly; JSON tolerates this
			// as long as no string literal spans two lines.
			while ((line = reader.readLine()) != null) {
				writer.append(line);
			}
			jsonObject = new JSONObject(writer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so it is released whether parsing succeeded or
			// threw.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}
    
	/**
	 * Compares the menu label case-insensitively against localized strings in order; the first
	 * match wins, several labels share one icon, and -1 is returned when nothing matches.
	 */
	public static int getImageDrawable(String menuName) {
		Context context = ApplicationContextProvider.getContext();
		int imageDrawable = -1;
		if (menuName.equalsIgnoreCase(context.getString(R.string.teams))) {
			imageDrawable = R.drawable.ic_teams;
		} else if (menuName.equalsIgnoreCase(context.getString(R.string.team_tasks))) {
			imageDrawable = R.drawable.ic_tasks;
		} else if (menuName.equalsIgnoreCase(context.getString(R.string.locate_nearby))) {
			imageDrawable = R.drawable.ic_locate_near_by;
		} else if (menuName.equalsIgnoreCase(context.getString(R.string.audit))) {
			imageDrawable = R.drawable.ic_audit;
		} else if (menuName.equalsIgnoreCase(context.getString(R.string.alerts))) {
			imageDrawable = R.drawable.ic_alerts;
		} else if (menuName.equalsIgnoreCase(context.getString(R.string.teams_list))) {
			imageDrawable = R.drawable.ic_teams;
		} else if (menuName.equalsIgnoreCase(context
				.getString(R.string.view_bread_crumb))) {
			imageDrawable = R.drawable.ic_report_issue_travelled_path;
		} else if (menuName.equalsIgnoreCase(context
				.getString(R.string.view_daily_logs))) {
			imageDrawable = R.drawable.ic_report_issue_daily_log;
		} else if (menuName.equalsIgnoreCase(context
				.getString(R.string.audit_history))) {
			imageDrawable = R.drawable.ic_audit;
		} else if (menuName.equalsIgnoreCase(context
				.getString(R.string.create_audit))) {
			imageDrawable = R.drawable.ic_report_issue_create_audit;
		}  else if(menuName.equalsIgnoreCase(context.getString(R.string.team))) {
			imageDrawable = R.drawable.ic_teams;
		} else if(menuName.equalsIgnoreCase(context.getString(R.string.key_location))) {
			imageDrawable = R.drawable.ic_report_issue_landmark;
		} else if(menuName.equalsIgnoreCase(context.getString(R.string.zoom_to_location))) {
			imageDrawable = R.drawable.ic_report_issue_reference_location;
		} else if(menuName.equalsIgnoreCase(context.getString(R.string.add_landmark))) {
			imageDrawable = R.drawable.ic_report_issue_add_landmark;
		} else if(menuName.equalsIgnoreCase(context.getString(R.string.view_emp_tasks))) {
			imageDrawable = R.drawable.ic_tasks;
		} else if(menuName.equalsIgnoreCase(context.getString(R.string.view_audit_history))) {
			imageDrawable = R.drawable.ic_audit;
		} else if(menuName.equalsIgnoreCase(context.getString(R.string.view_driver_safety))){
			imageDrawable = R.drawable.driver_safety;
		}
		return imageDrawable;
	}
	
	/**
	 * Turns a three-letter server task code into display text, ignoring case; for example "inp"
	 * becomes "In Progress". Null gives an empty string, and an unknown code is returned
	 * unchanged.
	 */
	public static String getTaskType(String statusFromServer) {
		String status = statusFromServer;
		if (status == null) {
			return "";
		}
		if (statusFromServer.equalsIgnoreCase("NAS")) {
			status = "Not Assigned";
		} else if (statusFromServer.equalsIgnoreCase("ASS")) {
			status = "Assigned";
		} else if (statusFromServer.equalsIgnoreCase("FDS")) {
			status = "Dispatched";
		} else if (statusFromServer.equalsIgnoreCase("DIS")) {
			status = "Accepted";
		} else if (statusFromServer.equalsIgnoreCase("ONR")) {
			status = "En Route";
		} else if (statusFromServer.equalsIgnoreCase("INP")) {
			status = "In Progress";
		} else if (statusFromServer.equalsIgnoreCase("INC")) {
			status = "Incomplete";
		} else if (statusFromServer.equalsIgnoreCase("COM")) {
			status = "Completed";
		} else if (statusFromServer.equalsIgnoreCase("CAN")) {
			status = "Cancelled";
		} else if (statusFromServer.equalsIgnoreCase("RET")) {
			status = "Rejected";
		}
		return status;
	}
	
	/**
	 * Returns true at once when GPS is enabled; otherwise it shows a dialog and returns false
	 * straight away, so the result never reflects what the user then picks.
	 */
	public static boolean checkDeviceGPS(final Context mContext) {
		Log.printLog(Constants.isLogger, 1, "Utils",
				"checkDeviceGPS called");
		boolean isDeviceGPSEnabled = isGpsEnabled(mContext);

		if (isDeviceGPSEnabled) {
			return true;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The message format inserts the app name into the gps_disabled string as its argument.
		builder.setTitle(R.string.gps_title)
				.setMessage(
						String.format(
								mContext.getString(R.string.gps_disabled),
								mContext.getString(R.string.app_name)))
				.setCancelable(true)
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							// The positive button is labelled cancel and only closes the dialog.
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.settings,
						new DialogInterface.OnClickListener() {
							// The negative button closes the dialog and opens the system location
							// settings screen, starting it from the given context.
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								Intent loc_intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								mContext.startActivity(loc_intent);
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
		return false;
	}
	
	/**
	 * Sends one event built from category, action and label through the activity's EasyTracker
	 * instance.
	 */
	public static void sendGoogleAnalytics(Activity activity, String category,
			String action, String label, String value) {
		// Get tracker.
		Tracker tracker = EasyTracker.getInstance(activity);

		// Build and send an Event.
		tracker.send(MapBuilder.createEvent(category, action, label,
				null).build());
		
	}
	
	
}
