/*
 * Logs every broadcast it receives under the TestBB tag, with a second line only when the action
 * is CHECK_IF_BRDCAST_RECIEVED.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LoginCookiesBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("TestBB","test");
		if("CHECK_IF_BRDCAST_RECIEVED".equals(intent.getAction()))
			Log.i("TestBB","action");
	}
}
