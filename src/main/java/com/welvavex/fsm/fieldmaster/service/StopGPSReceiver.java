/*
 * Calls stopTracking on the object returned by GPSTracker.getInstance() whenever any broadcast
 * reaches this receiver, without reading the intent.
 */
package com.welvavex.fsm.fieldmaster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopGPSReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		GPSTracker.getInstance().stopTracking();
	}
}
