package com.welvavex.fsm.fieldmaster.i18n;

import android.content.Context;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;

public class ResourceManager {
	/**
	 * Created when the class loads, so the application context must already be available; if it is
	 * not, context stays null and getMessage cannot work.
	 */
	private static ResourceManager instance = new ResourceManager();

	private Context context;

	public ResourceManager() {

		try {
			context = ApplicationContextProvider.getContext();
		} catch (Exception e) {
			// context stays unset when no application context is available
		}
	}

	public String getMessage(String key) {
		// Get the resource ID from the key
		int resID = context.getResources().getIdentifier(key, "string",
				context.getPackageName());
		// An unknown key gives identifier 0, and getString then throws
		// Resources.NotFoundException.
		return context.getString(resID);
	}

	public static ResourceManager getInstance() {
		return instance;
	}

}
