/*
 * Runs parts work requested through DelegatePartsCatalogAPI; RunTask handles only
 * TASKPARTS_PICKUP, whose taskParts step logs the extras and returns null, and any other code also
 * returns null.
 */
package com.welvavex.fsm.fieldmaster.service.parts;

import android.os.Bundle;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.IServiceProvider;

public class PartsCatalogBGService implements IServiceProvider {

	PartsCatalogContentProviderHelper localPartsAPI = null;
	ServerPartsAPI serverPartsAPI = null;

	/**
	 * A failure creating the local helper is only printed, but ServerPartsAPI is created outside
	 * the try, so its exceptions propagate.
	 */
	public PartsCatalogBGService() {
		try {
			localPartsAPI = new PartsCatalogContentProviderHelper();
		} catch (Exception e) {

			e.printStackTrace();
		}
		serverPartsAPI = new ServerPartsAPI();
	}

	@Override
	public String RunTask(int taskId, Bundle extras) {
		switch (taskId) {
		case DelegatePartsCatalogAPI.BackgroundMethods.TASKPARTS_PICKUP:
			return taskParts(extras);
		default:

			return null;
		}
	}

	/**
	 * Recreates the server API only when the field is null; if that creation fails, the exception
	 * is printed and null is returned.
	 */
	public ServerPartsAPI getServerAPI() {
		if (serverPartsAPI == null) {
			// recreate the server API if it is missing
			try {
				serverPartsAPI = new ServerPartsAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverPartsAPI;
	}

	private String taskParts(Bundle extras) {
		Log.d("library", "TaskBGService - taskParts extras - " + extras);
		
		return null;
	}
}
