/*
 * Dispatches numbered service requests to routines that fetch supervisor task data through
 * ServerTaskAPI, then either write it into the local task database or hand it back in the caller's
 * Bundle. RunTask picks the routine. Each routine catches its own exceptions and returns the
 * message, so null normally means success. Stored data goes through pushTaskDetailsToDB, which
 * calls deleteTasksFromDb on the shared TaskDBTransactionManager and then writes each task with
 * its date-time, address, contact and contact-info rows. Date-time rows are inserted first, and
 * the ids they return are set on the task or address row that points to them.
 */
package com.welvavex.supervisor.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.supervisor.common.Address;
import com.welvavex.supervisor.common.Contact;
import com.welvavex.supervisor.common.DateTime;
import com.welvavex.supervisor.common.Info;
import com.welvavex.supervisor.common.TaskTimeType;
import com.welvavex.supervisor.task.db.Task;
import com.welvavex.supervisor.task.db.TaskDBTransactionManager;
import com.welvavex.supervisor.task.db.TaskServiceAdress;
import com.welvavex.supervisor.task.db.TaskService_Contact;
import com.welvavex.supervisor.task.db.TaskService_ContactInfo;
import com.welvavex.supervisor.task.db.TaskService_DateTime;
import com.welvavex.supervisor.task.db.TaskTime;
import com.welvavex.supervisor.taskservice.R;

import java.util.ArrayList;

/**
 * @brief  Class to run any service related to Task and return the status to
 * the caller
 * 
 */
public class TaskBGService implements IServiceProvider {
	/**
	 * Created in the constructor; getServerAPI rebuilds it only if the field has become null.
	 */
	ServerTaskAPI serverTaskAPI = null;

	public TaskBGService() {
		serverTaskAPI = new ServerTaskAPI();
	}

	/**
	 * Ids 1, 4 and 3 select getTask, getTaskDetails and getTaskIncompletReasons. Any other id does
	 * nothing and returns null, the same value a successful run returns.
	 */
	@Override
	public String RunTask(int taskId, Bundle extras) {
		String errorMessage = null;
		switch (taskId) {
		case 1:
			errorMessage = getTask(extras);
			break;
		case 4:
			errorMessage = getTaskDetails(extras);
			break;
		case 3:
			errorMessage = this.getTaskIncompletReasons(extras);
			break;
		default:
			break;
		}
		return errorMessage;
	}

	/**
	 * Reads RESOURCE_ID from the bundle (Bundle.getLong gives 0 when the key is absent) and
	 * fetches that resource's tasks. When the list is non-null, it replaces the stored task
	 * details first and only then adds time rows for the same list. Any exception is caught and
	 * its message returned; an exception with no message also yields null.
	 */
	private String getTask(Bundle bundle) {
		String errorMessage = null;
		System.out.println("TaskBGService - getTask extras - " + bundle);
		try {
			long resourceId = bundle.getLong("RESOURCE_ID");
			ArrayList<GsonTask> data = getServerAPI().getSupervisorTasksList(resourceId);
			System.out.println("TaskBGService - getTask -  data - " + data);
			if (data != null) {
				pushTaskDetailsToDB(data);
				pushTaskTimeToDB(data, resourceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		return errorMessage;
	}

	/**
	 * Adds one TaskTime row per time type of each task: two tasks with three and zero time types
	 * give three rows. The resource id comes from the caller, not from the task. The stored time
	 * is the UTC value of the time type's start date-time.
	 */
	private void pushTaskTimeToDB(ArrayList<GsonTask> data, long resourceId) {
		TaskDBTransactionManager tdbMgr = TaskDBTransactionManager
			    .getDBTransactionManagerInstance();
		TaskTime taskTime = null;
		for (GsonTask gst : data) {
			TaskTimeType[] taskTimeType = gst.getTaskTimeTypes();
			if (taskTimeType != null) {
				for (TaskTimeType timeType : taskTimeType) {
					taskTime = new TaskTime();
					taskTime.setTaskId(gst.getTaskId());
					taskTime.setTaskName(gst.getTitle());
					taskTime.setTimeType(timeType.getTimeType());
					taskTime.setTaskTime(timeType.getStartDateTime().getUtc());
					taskTime.setResourceId(resourceId);
					tdbMgr.insertTaskTime(taskTime);
				}
			}
		}
	}

	/**
	 * Lazily recreates the client when the field is null. If construction throws, the exception is
	 * printed and null is returned.
	 */
	public ServerTaskAPI getServerAPI() {
		if (serverTaskAPI == null) {
			try {
				serverTaskAPI = new ServerTaskAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverTaskAPI;
	}

	/**
	 * Returns the fetched reasons through the caller's own Bundle under TASK_INCOMPLETE_LIST, so
	 * the caller must pass a Bundle and read that key after RunTask returns. The return value
	 * carries only the error message.
	 */
	private String getTaskIncompletReasons(Bundle extras) {
		String errorMessage = null;

		System.out.println("TaskBGService - getTaskIncompletReasons extras - "
			    + extras);
		try {
			ArrayList<com.welvavex.supervisor.common.IncompleteReasons> data = getServerAPI().getTaskIncompletReasons();
			extras.putParcelableArrayList("TASK_INCOMPLETE_LIST", data);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		return errorMessage;
	}

	/**
	 * @brief Retrieves the full list of tasks from the server and stores
	 * it in the database
	 * @param extras - not used
	 * @return String - the error message, or null on success
	 */
	public String getTaskDetails(Bundle extras) {
		String errorMessage = null;
		try {
			System.out.println("getTaskDetails-start");
			// Unlike getTask, this passes -1 instead of a resource id from the bundle and writes
			// no time rows.
			ArrayList<GsonTask> data = getServerAPI().getSupervisorTasksList(-1);

			// A null list leaves the stored tasks as they are.
			if (data != null) {
				pushTaskDetailsToDB(data);
			}
			System.out.println("getTaskDetails-end");

		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		return errorMessage;
	}

	/**
	 * deleteTasksFromDb runs once before any insert, so an empty list only deletes. An exception
	 * part-way through stops the loop and propagates to the calling routine.
	 */
	private void pushTaskDetailsToDB(ArrayList<GsonTask> data) {
		TaskDBTransactionManager tdbMgr = TaskDBTransactionManager
			    .getDBTransactionManagerInstance();
		// Clean the table
		tdbMgr.deleteTasksFromDb();
		// For each task, pushTaskDetails inserts the task's date-time rows, then the task row
		// itself is inserted, followed by its addresses and contacts.
		for (GsonTask gsonTask : data) {
			// Task table code
			tdbMgr.pushTaskDetailsDetToDb(pushTaskDetails(gsonTask));
			Address[] addressanyType = gsonTask.getAddresses();
			// Addresses are null-checked, like contacts, so a task without an address array
			// stores no address rows.
			if (addressanyType != null) {
				for (Address address : addressanyType) {
					// pushAdressDetails only builds the row (inserting its expected-arrival
					// date-time, if any); the address insert happens here.
					tdbMgr.pushAddressDetailsDetToDb(pushAdressDetails(
						    address, gsonTask.getTaskId()));
				}
			}

			// Insert contact details
			Contact[] contactanyType = gsonTask.getContacts();
			// Holds the id of the contact most recently inserted. Each info row below is linked to
			// it, so a contact must be inserted before its info.
			long tastServiceContactID = -1;
			if (contactanyType != null) {
				for (Contact contact : contactanyType) {
					TaskService_Contact contactTSC = new TaskService_Contact();
					TaskService_ContactInfo contactInfo = null;
					contactTSC.setContactName(contact.getName());
					contactTSC.setTaskId(gsonTask.getTaskId());
					tastServiceContactID = tdbMgr
						    .pushTaskContactsDetToDb(contactTSC);

					Info[] info = contact.getInfo();
					// A contact without info stores no info rows.
					if (info != null) {
					for (Info info2 : info) {
						contactInfo = new TaskService_ContactInfo();
						contactInfo
							    .setTastServiceContactID(tastServiceContactID);
						contactInfo.setDetails(info2.getDetails());
						contactInfo.setNumber(info2.getNumber());
						contactInfo.setType(info2.getType());
						tdbMgr.pushTaskContactsInfoDetToDb(contactInfo);
					}
					}
				}
			}
		}
	}

	/**
	 * Copies the address fields onto a new row tagged with the task id. When an expected-arrival
	 * date-time is present, it is inserted as its own row and only its id is kept. The address row
	 * itself is returned without being inserted.
	 */
	private TaskServiceAdress pushAdressDetails(Address address, long taskId) {
		TaskServiceAdress taskServiceAdress = new TaskServiceAdress();
		taskServiceAdress.setAddressNumber(address.getAddressNumber());
		taskServiceAdress.setAddressType(address.getAddressType());
		taskServiceAdress.setCity(address.getCity());
		taskServiceAdress.setCode(address.getCode());
		taskServiceAdress.setCountry(address.getCountry());
		taskServiceAdress.setCountryCode(address.getCountryCode());
		taskServiceAdress.setCounty(address.getCounty());
		taskServiceAdress.setCrossStreetName(address.getCrossStreetName());
		if (address.getExpectedArrivalDt() != null) {
			taskServiceAdress
				    .setExpectedArrivalDateTimeId(pushTaskServiceDateTimeDetails(address
				        .getExpectedArrivalDt()));
		}
		taskServiceAdress.setHouseNoOrName(address.getHouseNoOrName());
		taskServiceAdress.setLocationLat(address.getLocationLat());
		taskServiceAdress.setLocationLong(address.getLocationLong());
		taskServiceAdress.setPostArea(address.getPostArea());
		taskServiceAdress.setState(address.getState());
		taskServiceAdress.setStreetAddress(address.getStreetAddress());
		taskServiceAdress.setTaskId(taskId);
		taskServiceAdress.setTravelDistance(address.getTravelDistance());

		return taskServiceAdress;
	}

	/**
	 * Builds a Task row without inserting it. Null strings and date-times are skipped, so the row
	 * keeps its own defaults for them. Each non-null date-time is inserted right away and its id
	 * stored, and the numeric fields are always copied.
	 */
	private Task pushTaskDetails(GsonTask gsonTask) {

		Task task = null;
		// The user resource id comes from private preferences named after the app_name string,
		// defaulting to 0, and is stored as text (1520 becomes "1520"). It is read again for every
		// task.
		SharedPreferences sharedPrefs = ApplicationContextProvider.getContext()
		        .getSharedPreferences(ApplicationContextProvider
		            .getContext().getString(R.string.app_name),
			Context.MODE_PRIVATE);

		long userResourceId = sharedPrefs.getLong("user_resource_id", 0);
		String closureNote = gsonTask.getClosureNotes();
		String code = gsonTask.getCode();
		DateTime commitmentDateTime = gsonTask.getCommitmentDateTime();
		String commitmentType = gsonTask.getCommitmentType();
		String customerReference = gsonTask.getCustomerReference();
		int duration = gsonTask.getDuration();
		DateTime earliestArrivalDateTime = gsonTask
			    .getEarliestArrivalDateTime();
		String employeeId = gsonTask.getEmployeeId();
		int estimatedTimeRemaining = gsonTask.getEstimatedTimeRemaining();
		String lastUpdatedDateTime = gsonTask.getLastUpdatedDateTime();
		DateTime latestArrivalDateTime = gsonTask.getLatestArrivalDateTime();
		String notes = gsonTask.getNotes();
		int orgUnitId = gsonTask.getOrgUnitId();
		String orgUnitName = gsonTask.getOrgUnitName();
		DateTime recordedStartDateTime = gsonTask.getRecordedStartDateTime();
		String resourceDisplayName = gsonTask.getResourceDisplayName();
		long resourceId = gsonTask.getResourceId();
		String taskStatus = gsonTask.getTaskStatus();
		String taskType = gsonTask.getTaskType();
		long taskId = gsonTask.getTaskId();
		String title = gsonTask.getTitle();
		String externalTaskReference = gsonTask.getExternalTaskReference();
		task = new Task();
		if (closureNote != null) {
			task.setClosureNotes(closureNote);
		}
		if (code != null) {
			task.setCode(code);
		}
		if (commitmentDateTime != null) {
			task.setCommitmentDateTimeId(pushTaskServiceDateTimeDetails(commitmentDateTime));
		}
		if (commitmentType != null) {
			task.setCommitmentType(commitmentType);
		}
		if (customerReference != null) {
			task.setCustomerReference(customerReference);
		}
		task.setDuration(duration);
		if (earliestArrivalDateTime != null) {
			task.setEarliestArrivalDateTimeId(pushTaskServiceDateTimeDetails(earliestArrivalDateTime));
		}
		if (employeeId != null) {
			task.setEmployeeId(employeeId);
		}
		// Stored as text, so 45 becomes "45".
		task.setEstimatedTimeRemaining(String
			    .valueOf(estimatedTimeRemaining));
		if (lastUpdatedDateTime != null) {
			task.setLastUpdatedDateTime(lastUpdatedDateTime);
		}
		if (latestArrivalDateTime != null) {
			task.setLatestArrivalDateTimeId(pushTaskServiceDateTimeDetails(latestArrivalDateTime));
		}
		if (notes != null) {
			task.setNotes(notes);
		}
		// Widened from int to long for the row.
		task.setOrgUnitId((long) orgUnitId);
		if (orgUnitName != null) {
			task.setOrgUnitName(orgUnitName);
		}
		if (recordedStartDateTime != null) {
			task.setRecordedStartDateTimeId(pushTaskServiceDateTimeDetails(recordedStartDateTime));
		}
		if (resourceDisplayName != null) {
			task.setResourceDisplayName(resourceDisplayName);
		}
		task.setResourceId(resourceId);
		if (taskStatus != null) {
			task.setTaskStatus(taskStatus);
		}
		if (taskType != null) {
			task.setTaskType(taskType);
		}
		task.setTaskId(taskId);
		if (title != null) {
			task.setTitle(title);
		}
		if (externalTaskReference != null) {
			task.setExternalTaskReference(externalTaskReference);
		}
		task.setUserId(Long.toString(userResourceId));

		return task;
	}

	/**
	 * Inserts one date-time row holding the local value, time-zone id and UTC value, and returns
	 * the id the transaction manager gives back, which callers keep as a link.
	 */
	private long pushTaskServiceDateTimeDetails(DateTime dateTime) {
		TaskDBTransactionManager tdbMgr = TaskDBTransactionManager
			    .getDBTransactionManagerInstance();
		TaskService_DateTime timeService = new TaskService_DateTime();
		timeService.setLocal(dateTime.getLocal());
		timeService.setTzId(dateTime.getTzId());
		timeService.setUtc(dateTime.getUtc());

		long tastServiceDateTimeID = tdbMgr.pushTaskServiceDateTimeToDb
			    (timeService);
		return tastServiceDateTimeID;
	}
}
