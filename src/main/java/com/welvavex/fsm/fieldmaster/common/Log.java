/*
 * Wraps android.util.Log behind one global switch and numeric level codes. It also stores
 * error-level messages so they can be uploaded later. printLog(int, String, String) is the central
 * path, and the overloads build its tag from a class or an object. Each error is added as a
 * timestamped string to a JSON array under "errorLogs", held in ObscuredSharedPreferences over the
 * default shared preferences. reportErrorLogIfAny sends each stored entry through
 * DelegateAuthAPI.logMessage and then removes what it sent. Appends and trims lock on the Log
 * class, so entries written while sending survive. Both paths need ApplicationContextProvider to
 * supply a context.
 */
package com.welvavex.fsm.fieldmaster.common;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.auth.DelegateAuthAPI;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class is used for Debugging Purpose
 */
public class Log {

    /**
     * Level codes for printLog; a value outside 0 to 4 hits the default branch and logs nothing.
     */
    public final static int LOG_TYPE_DEBUG = 0;
    public final static int LOG_TYPE_INFO = 1;
    public final static int LOG_TYPE_ERROR = 2;
    public final static int LOG_TYPE_VERBOSE = 3;
    public final static int LOG_TYPE_WARNING = 4;
    public static Log logger;
    /**
     * When false, printLog does nothing at all, so error messages are not stored either.
     */
    public static boolean isLogger = true;


    /**
     * Error logs are additionally stored for later reporting.
     * @param logtype
     * @param TAG
     * @param msg
     */
    public static void printLog(int logtype, String TAG, String msg)
    {
        if(isLogger)
        {
            switch(logtype )
            {
                case LOG_TYPE_DEBUG:
                    android.util.Log.d(TAG, msg);
                    break;

                case LOG_TYPE_INFO :
                    android.util.Log.i(TAG, msg);
                    break;

                case LOG_TYPE_ERROR:
                    android.util.Log.e(TAG, msg);
                    // Only the error level persists the message, and it happens after the logcat
                    // write.
                    appendErrorPreference(TAG, msg);
                    break;

                case LOG_TYPE_VERBOSE:
                    android.util.Log.v(TAG, msg);
                    break;

                case LOG_TYPE_WARNING:
                    android.util.Log.w(TAG, msg);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Saving errLogs
     * @param TAG
     * @param msg
     */
    private static synchronized void appendErrorPreference(String TAG, String msg) {



        // A new wrapper is made on every call; the shared state lives in the underlying default
        // preferences.
        SharedPreferences sharedPref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        Gson gson = new Gson();
        String strErrorLog = sharedPref.getString("errorLogs", null);
        ArrayList<String> errorLogList = null;
        // A missing or empty key starts a new list; otherwise the whole stored array is read,
        // extended by one and written back.
        if(strErrorLog!=null && strErrorLog.length() > 0)
            errorLogList = gson.fromJson(strErrorLog, ArrayList.class);
        else
            errorLogList=new ArrayList<String>();

        // outFormatter is static and shared. In the shown code it is used only here, inside this
        // synchronized method, and its zone is set to GMT before each format.
        outFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Each entry holds the GMT timestamp, a comma, then the tag, " : " and the message.
        errorLogList.add("Exception Occured Time:"+outFormatter.format(new Date())+","+TAG + " : " + msg);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("errorLogs", gson.toJson(errorLogList));

        // commit writes synchronously, so the entry is saved before the lock is released and the
        // re-read in reportErrorLogIfAny can see it.
        editor.commit();

    }

    /**
     * Builds a multi-line report from the optional remarks, the exception text, device and OS
     * fields and the app's version name.
     */
    private String getErrorString(String userRemarks,String exception)
    {
        StringBuilder sb=  new StringBuilder();
        PackageInfo pInfo = null;
        try {
            pInfo = ApplicationContextProvider.getContext().getPackageManager().getPackageInfo(ApplicationContextProvider.getContext().getPackageName(), 0);
        } catch (Exception e) {

        }
        String version = pInfo.versionName;

        // The remarks line is left out when userRemarks is null; the other lines are always
        // written.
        if(userRemarks!=null)
        {
            sb.append("mesage : ");
            sb.append(userRemarks);
            sb.append("\n");
        }

        sb.append("Exception message : ");
        sb.append(exception);
        sb.append("\n");
        sb.append("Device: ");
        sb.append(android.os.Build.DEVICE);
        sb.append("\n");
        sb.append("Model: ");
        sb.append(android.os.Build.MODEL);
        sb.append("\n");
        sb.append("Release: ");
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append("\n");
        sb.append("Version: ");
        sb.append(version);
        sb.append("\n");
        sb.append("SDK: ");
        sb.append(android.os.Build.VERSION.SDK);
        sb.append("\n");


        return sb.toString();
    }

    /**
     * In this pattern T and Z are quoted literals; the GMT zone is applied in
     * appendErrorPreference.
     */
    static SimpleDateFormat outFormatter=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public static void reportErrorLogIfAny()
    {
        SharedPreferences sharedPref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        String strErrorLog = sharedPref.getString("errorLogs", null);
        System.out.println("Log :: PreviousErrorLog  " + strErrorLog);

        Gson gson = new Gson();

        // A value that is only whitespace counts as empty, so nothing is sent.
        if(strErrorLog!=null && strErrorLog.trim().length()>0 )
        {
            ArrayList<String> errorLogList=gson.fromJson(strErrorLog, ArrayList.class);
            System.out.println("Log :: errorLogList  " + errorLogList);
            // Entries are sent one at a time in stored order, and the loop runs outside the lock,
            // so other threads can keep logging errors during sending.
            for(String errorString : errorLogList)
            {
                DelegateAuthAPI.getInstance().logMessage(errorString);
            }

            synchronized (Log.class) {
                // The list is read again under the same lock as appendErrorPreference, to catch
                // entries added while sending.
                String strCurrentLog = sharedPref.getString("errorLogs", null);
                ArrayList<String> currentList = null;
                if(strCurrentLog!=null && strCurrentLog.trim().length()>0)
                    currentList = gson.fromJson(strCurrentLog, ArrayList.class);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Relies on new entries being appended at the end: the first N stored entries are
                // the N that were sent. For example, if 3 were sent and 5 are now stored, entries
                // 3 and 4 are kept.
                if(currentList != null && currentList.size() > errorLogList.size()) {
                    // Entries stored while sending are kept for the next call.
                    editor.putString("errorLogs", gson.toJson(new ArrayList<String>(currentList.subList(errorLogList.size(), currentList.size()))));
                } else {
                    // Putting null for a key removes it from SharedPreferences, so the next report
                    // finds nothing.
                    editor.putString("errorLogs", null);
                }
                editor.commit();
            }
        }
    }


    /**
     *
     * @param logtype
     * @param object
     * @param msg
     */
    public static void printLog(int logtype, Object object, String msg)
    {
        // The tag is Class.toString(), for example "class com.example.Foo", and a null object
        // throws NullPointerException.
        printLog(logtype, object.getClass().toString(), msg);
    }

    /**
     *
     * @param logtype
     * @param _class
     * @param msg
     */
    public static void printLog(int logtype, Class _class, String msg)
    {
        printLog(logtype, _class.toString(), msg);
    }

    /**
     *
     * @param object
     * @param msg
     */
    public static void printLog(Object object, String msg)
    {
        // Always logs at info level, with a fixed prefix before the class name in the tag.
        printLog(LOG_TYPE_INFO, "FieldMaster Technician : " + object.getClass().toString(), msg);
    }


}
