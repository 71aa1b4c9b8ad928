/*
 * Pulls the parts list for the employee's tasks from the server and merges it into the local parts
 * catalog table. The handler reads the stored employee, collects the tasks returned for statuses 0
 * and 1 for that resource, and sends all their ids in one request. synchIntoDatabase then matches
 * each returned item against the stored rows by task id and description, updates or inserts it
 * with a derived source, and finally deletes stored rows with a null unplanned value that the
 * server no longer returns. getErrorString builds the device report that both sync services log on
 * failure.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.auth.ServerAuthAPI;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.parts.DelegatePartsCatalogAPI;
import com.welvavex.fsm.fieldmaster.service.parts.ServerPartsAPI;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsTaskCatalog;
import com.welvavex.fsm.fieldmaster.service.task.to.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IntentService to download parts for list of Tasks.
 */
public class GetPartsForTaskService extends IntentService {

	public GetPartsForTaskService() {

		super("GetPartsForTaskService is called ....");

	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic. So,
	 * if this code takes a long time, it will hold up other requests to the
	 * same IntentService, but it will not hold up anything else. When all
	 * requests have been handled, the IntentService stops itself, so you should
	 * not call {@link #stopSelf}.
	 * 
	 * @param intent
	 *            The value passed to {@link Context#startService(Intent)}. This
	 *            may be null if the service is being restarted after its
	 *            process has gone away, and it had previously returned anything
	 *            except {@link Service#START_STICKY_COMPATIBILITY}.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		// With no connection there is no server call and the stored parts do not change.
		if (ServiceHelper.isInternetConnectionAvailable()) {
			SharedPreferences prefs = null;
			Context mContext = ApplicationContextProvider.getContext();
			prefs = new ObscuredSharedPreferences(
					mContext,
					PreferenceManager
							.getDefaultSharedPreferences(ApplicationContextProvider
									.getContext()));
			String empString = prefs.getString("Employee", null);
			Gson gson = new GsonBuilder().create();
			Employee employee = gson.fromJson(empString, Employee.class);

			DelegateTaskAPI taskapi = DelegateTaskAPI.getInstance();

			List<Task> taskList = new ArrayList<Task>();
			// The status 0 and status 1 lists are fetched separately and concatenated, the first
			// ahead of the second; ids are not deduplicated.
			List<Task> waitingTaskList = taskapi.getTaskList(0, employee.getResourceId());
			List<Task> readyTaskList = taskapi.getTaskList(1, employee.getResourceId());

			if (waitingTaskList != null && waitingTaskList.size() > 0)
				taskList.addAll(waitingTaskList);

			if (readyTaskList != null && readyTaskList.size() > 0)
				taskList.addAll(readyTaskList);

			// With no tasks the server is not called, so the stored parts stay untouched,
			// including rows the delete pass would otherwise remove.
			if (taskList.size() > 0) {
				List<Long> taskIdList = new ArrayList<Long>();
				for (Task task : taskList)
					taskIdList.add(Long.valueOf(task.getTaskId()));

				callPartsServerCall(taskIdList);
			}
		}
	}

	/**
	 * Call server side methods to get parts for tasks
	 * 
	 * @param taskIDList
	 */
	private void callPartsServerCall(List<Long> taskIDList) {
		ServerPartsAPI serverpartsAPI = new ServerPartsAPI();
		try {
			ArrayList<PartsTaskCatalog> partsTaskCatalogList = serverpartsAPI
					.getTaskParts(taskIDList);
			// A null or empty response also skips the merge, so the delete pass in
			// synchIntoDatabase never runs against an empty list.
			if (partsTaskCatalogList != null && partsTaskCatalogList.size() > 0)
				synchIntoDatabase(partsTaskCatalogList);

		} catch (Exception e) {
			try {
				ServerAuthAPI authAPI = new ServerAuthAPI();						
				authAPI.logMessage(getErrorString("Exception occured while getting parts from server : ",e.getMessage()));
					} catch (Exception ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * The report lists the caller's message, the exception message, device, model, OS release, app
	 * version name and SDK, one per line; Gson turns the whole text into a single quoted JSON
	 * string with the newlines escaped.
	 */
	public static String getErrorString(String msg, String exceptionMessage) {
		StringBuilder sb = new StringBuilder();
		PackageInfo pInfo = null;
		try {
			 pInfo = ApplicationContextProvider.getContext().getPackageManager().getPackageInfo(ApplicationContextProvider.getContext().getPackageName(), 0);
		} catch (Exception e) {
			
		}
		String version = pInfo.versionName;
		if (msg != null) {
			sb.append("mesage : ").append(msg);
			sb.append("\n");
		}
		sb.append("Exception message : ").append(exceptionMessage).append("\n")
				.append("Device: ").append(Build.DEVICE).append("\n")
				.append("Model: ").append(Build.MODEL).append("\n")
				.append("Release: ").append(Build.VERSION.RELEASE).append("\n")
				.append("Version: ").append(version).append("\n")
				.append("SDK: ").append(Build.VERSION.SDK).append("\n");

		Gson gson = new Gson();
		return gson.toJson(sb.toString());
	}

	/**
	 * Get the new List of Parts for Tasks , Compare it with one existed in the
	 * Device DB, and Insert/Update if required
	 * 
	 * @param partsTaskCatalogList
	 */
	private void synchIntoDatabase(
			ArrayList<PartsTaskCatalog> partsTaskCatalogList) {

		DelegatePartsCatalogAPI partsTaskCatalogApi = DelegatePartsCatalogAPI
				.getInstance();

		// This snapshot is taken before any insert, so the delete pass at the end compares only
		// rows that existed when the merge began.
		List<PartsTaskCatalog> partsTaskCatalogListDB = partsTaskCatalogApi
				.getAllDefinedTaskParts();

		if (partsTaskCatalogListDB != null && partsTaskCatalogListDB.size() > 0) {

			for (PartsTaskCatalog newItem : partsTaskCatalogList) {

				boolean itemFound = false;

				for (PartsTaskCatalog dbcatalogitem : partsTaskCatalogListDB) {
					// Rows match on task id and description, both ignoring case; because of the
					// break, only the first matching row is updated.
					if (newItem.getTaskid().equalsIgnoreCase(
							dbcatalogitem.getTaskid())
							&& newItem.getDescription().equalsIgnoreCase(
									dbcatalogitem.getDescription())) {
						itemFound = true;
						// Source rule: unplanned true with temporary true gives custom, unplanned
						// true alone gives catalog, and anything else, including null, gives
						// parts; for example, unplanned TRUE with temporary null gives catalog.
						if (newItem.getUnplanned() != null) {
							if (newItem.getUnplanned().equalsIgnoreCase("true")) {
								if (newItem.getTemporary() != null
										&& newItem.getTemporary()
												.equalsIgnoreCase("true"))
									newItem.setSource("custom");
								else
									newItem.setSource("catalog");
							} else {
								newItem.setSource("parts");
							}
						} else {
							newItem.setSource("parts");
						}
						// Copying the stored id and sync status makes the update overwrite the
						// existing row rather than add one, and it keeps that row's sync state.
						newItem.set_id(dbcatalogitem.get_id());
						newItem.setSyncstatus(dbcatalogitem.getSyncstatus());

						// For quantity used, a non-blank server value wins; otherwise a custom or
						// catalog item takes the stored planned quantity and a parts item keeps
						// the stored used quantity.
						if (newItem.getQtyUsed() != null
								&& newItem.getQtyUsed().trim().length() > 0) {

							newItem.setQtyUsed(newItem.getQtyUsed());
						} else if (!newItem.getSource()
								.equalsIgnoreCase(
										"parts")) {
							newItem.setQtyUsed(dbcatalogitem.getQtyPlanned());
						} else {
							newItem.setQtyUsed(dbcatalogitem.getQtyUsed());
						}

						partsTaskCatalogApi.updatePartTaskCatalogItem(newItem);
						break;
					}
				}

				// Unmatched items are inserted using the same source rule, with no stored quantity
				// to fall back on.
				if (!itemFound) {
					if (newItem.getUnplanned() != null
							&& newItem.getUnplanned().equalsIgnoreCase("true")
							&& newItem.getTemporary() != null
							&& newItem.getTemporary().equalsIgnoreCase("true")) {
						newItem.setSource("custom");
					} else if (newItem.getUnplanned() != null
							&& newItem.getUnplanned().equalsIgnoreCase("true")) {
						newItem.setSource("catalog");
					} else {

						newItem.setSource("parts");
						if (newItem.getQtyUsed() != null) {
							newItem.setQtyUsed(newItem.getQtyUsed());
						}
					}
					partsTaskCatalogApi.insertPartTaskCatalogItem(newItem);

				}
			}

		} else {
			// When the table is empty or null, every returned item is inserted as new, and the
			// delete pass below is skipped.
			for (PartsTaskCatalog newItem : partsTaskCatalogList) {

				if (newItem.getUnplanned() != null
						&& newItem.getUnplanned().equalsIgnoreCase("true")
						&& newItem.getTemporary() != null
						&& newItem.getTemporary().equalsIgnoreCase("true")) {
					newItem.setSource("custom");
				} else if (newItem.getUnplanned() != null
						&& newItem.getUnplanned().equalsIgnoreCase("true")) {
					newItem.setSource("catalog");
				} else {
					newItem.setSource("parts");

				}
				if (newItem.getQtyUsed() != null
						&& newItem.getQtyUsed().trim().length() > 0) {
					newItem.setQtyUsed(newItem.getQtyUsed());
				}
				partsTaskCatalogApi.insertPartTaskCatalogItem(newItem);
			}
		}

		if (partsTaskCatalogListDB != null && partsTaskCatalogListDB.size() > 0) {
			for (PartsTaskCatalog dbcatalogitem : partsTaskCatalogListDB) {
				boolean dbitemFound = false;

				for (PartsTaskCatalog newItem : partsTaskCatalogList) {

					// Only server items whose unplanned value is null can keep a stored row, so a
					// row matched only by an unplanned item counts as no longer returned.
					if ((newItem.getUnplanned() == null)
							&& newItem.getTaskid().equalsIgnoreCase(
									dbcatalogitem.getTaskid())
							&& newItem.getDescription().equalsIgnoreCase(
									dbcatalogitem.getDescription())) {
						dbitemFound = true;
						break;
					}
				}
				// Stored rows with a non-null unplanned value are never deleted by this pass,
				// whether or not the server still returns them.
				if (!dbitemFound && dbcatalogitem.getUnplanned() == null) {
					partsTaskCatalogApi
							.deletePartTaskCatalogItem(dbcatalogitem);
				}

			}
		}

	}

}
