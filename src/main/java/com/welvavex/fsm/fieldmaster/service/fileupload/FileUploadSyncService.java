package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the system the binder of one shared sync adapter.
 */
public class FileUploadSyncService extends Service {
	
	// Storage for an instance of the sync adapter
	private static FileUploadSyncAdapter sSyncAdapter = null;
	// Object to use as a thread-safe lock
	private static final Object sSyncAdapterLock = new Object();

	/*
	 * Instantiate the sync adapter object.
	 */
	@Override
	public void onCreate() {
		/*
		 * Create the sync adapter as a singleton.
		 */
		synchronized (sSyncAdapterLock) {
			// Guarded by the lock, so concurrent service creations build only one adapter. If
			// construction throws, sSyncAdapter stays null.
			if (sSyncAdapter == null) {
				try {
					sSyncAdapter = new FileUploadSyncAdapter(getApplicationContext(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Return an object that allows the system to invoke
	 * the sync adapter.
	 *
	 */
	@Override
	public IBinder onBind(Intent intent) {
		/*
		 * Get the object that allows external processes
		 * to call onPerformSync(). The object is created
		 * in the base class code when the SyncAdapter
		 * constructors call super()
		 */
		return sSyncAdapter.getSyncAdapterBinder();
	}
}
