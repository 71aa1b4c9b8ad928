package com.welvavex.fsm.fieldmaster.service.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/** Copies this process's log (logcat) into the cache file app_log.txt; clear() drops that copy. */
public class LogReaderTask extends AsyncTask<Void, Void, Void> {
    private static LogReaderTask instance;
    private final File logFile;

    private LogReaderTask(Context context) {
        logFile = new File(context.getApplicationContext().getCacheDir(), "app_log.txt");
    }

    /** The waiting task, or a new one once the previous task has been started. */
    public static synchronized LogReaderTask getInstance(Context context) {
        if (instance == null || instance.getStatus() != Status.PENDING) instance = new LogReaderTask(context);
        return instance;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String[] command = {"logcat", "-d", "-v", "time", "--pid=" + Process.myPid()};
        java.lang.Process proc = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader((proc = Runtime.getRuntime().exec(command)).getInputStream()));
             Writer out = new FileWriter(logFile)) {
            for (String line; !isCancelled() && (line = in.readLine()) != null; ) out.write(line + "\n");
        } catch (IOException e) { // no logcat on this host
            android.util.Log.w("LogReaderTask", e.toString());
        } finally {
            if (proc != null) proc.destroy();
        }
        return null;
    }

    public void clear() {
        cancel(true);
        logFile.delete();
    }
}
