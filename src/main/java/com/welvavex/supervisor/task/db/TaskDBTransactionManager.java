/*
 * Stores supervisor task data in an encrypted SQLCipher database through greenDAO, behind one
 * shared instance from getDBTransactionManagerInstance. initialize must succeed first: it opens
 * the database and builds the DAO session, and every other public method checks the initialized
 * flag and otherwise returns its empty default (false, 0, null, "" or -1) without touching
 * storage. The push methods upsert. A private lookup finds an existing row by task id, and on a
 * match the stored record's dependent date-time or contact-info rows are deleted before the
 * incoming record replaces it. Readers query by task or resource id and return the first match or
 * the full list.
 */
package com.welvavex.supervisor.task.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.i18n.address.Address;
import com.welvavex.fsm.fieldmaster.i18n.address.AddressFormatter;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Util;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Implements DBTransaction as a lazily created singleton; the private constructor leaves
 * getDBTransactionManagerInstance as the only way to obtain it.
 */
public class TaskDBTransactionManager implements DBTransaction {
	private SQLiteDatabase mDatabase = null;
	private DaoMaster mDaoMaster = null;
	private String mDatabaseName = null;
	/**
	 * Static, so the flag belongs to the class; once true, later initialize calls return true
	 * without reopening the database.
	 */
	private static boolean mInitialized;
	/**
	 * Source of every DAO used below; stays null until initialize succeeds, which is why each
	 * method checks mInitialized before using it.
	 */
	private DaoSession mDaoSession = null;

	private static TaskDBTransactionManager mDBTransactionManager;

	private static final String DB_NAME = "task_Supervisor_db";

	private TaskDBTransactionManager() {
		mDatabaseName = DB_NAME;
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances; later calls return the
	 * same object.
	 */
	public static synchronized TaskDBTransactionManager getDBTransactionManagerInstance() {
		if (mDBTransactionManager == null) {
			mDBTransactionManager = new TaskDBTransactionManager();
			Log.e("task_Supervisor_db", "DBTransactionManager getDBTransactionManagerInstance called instance created is " + mDBTransactionManager);
		}
		return mDBTransactionManager;
	}

	@Override
	public boolean isDBInitialized() {
		return mInitialized;
	}

	@Override
	public boolean initialize(Context context) {
		// Returns the current flag without opening anything when the context is null or the store
		// is already initialized.
		if (null != context && null != mDatabaseName && (false == mInitialized)) {
			/**
			 * Initiates DaoMaster(Helper) Needs GreenDaoOpensource API
			 */
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
					context, mDatabaseName, null);
			try {
				// The native SQLCipher libraries must be loaded before any database is opened, and
				// the passphrase from Util.generatePassPhrase keys the encryption of the file.
				SQLiteDatabase.loadLibs(ApplicationContextProvider.getContext());
				mDatabase = helper.getWritableDatabase(Util
						.generatePassPhrase());
			} catch (SQLiteException exception) {
				// The flag stays false and the error is logged, so a later initialize call can try
				// again.
				mInitialized = false;
				Log.e(DB_NAME, "Exception when opening the database"
						+ exception.getMessage());
				return mInitialized;

			}
			mDaoMaster = new DaoMaster(mDatabase);
			mDaoSession = mDaoMaster.newSession();
			mInitialized = true;
		}
		
		return mInitialized;
	}

	@Override
	public boolean pushTaskDetailsDetToDb(Task task) {
		boolean status = false;

		if (mInitialized && task != null) {
			status = true;
			TaskDao dao = mDaoSession.getTaskDao();
			// -1 means no stored task has this TaskId; otherwise the stored TaskId is returned and
			// used as the key to load the previous row.
			long taskId = isTaskDetailsExists(task.getTaskId());
			if (taskId == -1L) {
				dao.insert(task);
			} else {
				Task taskDet = dao.load(taskId);
				// Before the update, up to four date-time rows referenced by the previously stored
				// task are removed, each only if it still exists, so the old timestamps do not
				// remain once the incoming task refers to its own rows.
				TaskService_DateTimeDao timeDao = mDaoSession.getTaskService_DateTimeDao();
				if (timeDao.load(taskDet.getCommitmentDateTimeId()) != null)
					timeDao.deleteByKey(taskDet.getCommitmentDateTimeId());
				if (timeDao.load(taskDet.getEarliestArrivalDateTimeId()) != null)
					timeDao.deleteByKey(taskDet.getEarliestArrivalDateTimeId());
				if (timeDao.load(taskDet.getLatestArrivalDateTimeId()) != null)
					timeDao.deleteByKey(taskDet.getLatestArrivalDateTimeId());
				if (timeDao.load(taskDet.getRecordedStartDateTimeId()) != null)
					timeDao.deleteByKey(taskDet
							.getRecordedStartDateTimeId());
				dao.update(task);
			}
		}
		return status;
	}

	/**
	 * Returns the TaskId of the first task whose TaskId equals the argument, or -1 when the
	 * argument is null or nothing matches; e.g. stored task 42 gives 42, unknown 43 gives -1.
	 */
	private long isTaskDetailsExists(Long taskId) {
		TaskDao taskDao = mDaoSession.getTaskDao();
		long rowId = -1L;
		if (taskId != null) {
			QueryBuilder<Task> taskQueryBuilder = taskDao.queryBuilder();
			taskQueryBuilder.where(TaskDao.Properties.TaskId.eq(taskId));
			List<Task> task = taskQueryBuilder.list();
			if (task != null && !task.isEmpty()) {
				rowId = task.get(0).getTaskId();
			}
		}
		return rowId;
	}

	/**
	 * Unlike the task lookup, this returns the address row's own primary key, which the caller
	 * sets on the incoming address so that update overwrites that row.
	 */
	private long isTaskAddressExists(Long taskId) {
		TaskServiceAdressDao addressDao = mDaoSession.getTaskServiceAdressDao();
		long rowId = -1L;
		if (taskId != null) {
			QueryBuilder<TaskServiceAdress> addressQueryBuilder = addressDao
					.queryBuilder();
			addressQueryBuilder.where(TaskServiceAdressDao.Properties.TaskId
					.eq(taskId));
			List<TaskServiceAdress> address = addressQueryBuilder.list();
			if (address != null && !address.isEmpty()) {
				rowId = address.get(0).getId();
			}
		}
		return rowId;
	}

	@Override
	public void pushAddressDetailsDetToDb(TaskServiceAdress address) {
		if (mInitialized && address != null) {
			TaskServiceAdressDao addressDao = mDaoSession.getTaskServiceAdressDao();
			long taskId = isTaskAddressExists(address.getTaskId());
			if (taskId == -1L) {
				addressDao.insert(address);
			} else {
				
				TaskService_DateTimeDao dateDao = mDaoSession.getTaskService_DateTimeDao();
				TaskServiceAdress addressTemp = addressDao.load(taskId);
				if (dateDao.load(addressTemp.getExpectedArrivalDateTimeId()) != null)
					dateDao.deleteByKey(addressTemp.getExpectedArrivalDateTimeId());
				address.setId(taskId);
				addressDao.update(address);
			}
		}
	}

	/**
	 * Returns the primary key of the first contact row for the task, or -1 when none exists or
	 * taskId is null.
	 */
	private long isTaskContactDetExists(Long taskId) {
		TaskService_ContactDao contactDao = mDaoSession
				.getTaskService_ContactDao();
		long rowId = -1L;
		if (taskId != null) {
			QueryBuilder<TaskService_Contact> contactQueryBuilder = contactDao
					.queryBuilder();
			contactQueryBuilder
					.where(TaskService_ContactDao.Properties.TaskId.eq(taskId));
			List<TaskService_Contact> contacts = contactQueryBuilder.list();
			if (contacts != null && !contacts.isEmpty()) {
				rowId = contacts.get(0).getId();
			}
		}
		return rowId;
	}

	@Override
	public long pushTaskContactsDetToDb(TaskService_Contact contact) {
		long taskContactId = 0;
		if (mInitialized && contact != null) {
			TaskService_ContactDao contactDao = mDaoSession
					.getTaskService_ContactDao();
			long contactId = isTaskContactDetExists(contact.getTaskId());

			if (contactId == -1L) {
				taskContactId = contactDao.insert(contact);
			} else {
				TaskService_ContactInfoDao contactInfoDao = mDaoSession.getTaskService_ContactInfoDao();
				// All contact-info rows attached to the existing contact are deleted in one
				// transaction, so the info entries added afterwards through
				// pushTaskContactsInfoDetToDb replace the old set instead of merging with it.
				contactInfoDao.deleteInTx(getTaskContactInfo(contactId));

				contact.setId(contactId);
				contactDao.update(contact);
				taskContactId = contactId;

			}
		}
		return taskContactId;
	}

	/**
	 * Returns an empty list rather than null when contactId is null or nothing matches; the cast
	 * requires list() to return an ArrayList and would throw ClassCastException otherwise.
	 */
	private ArrayList<TaskService_ContactInfo> getTaskContactInfo(Long contactId) {
		TaskService_ContactInfoDao contactInfodao = mDaoSession
				.getTaskService_ContactInfoDao();
		ArrayList<TaskService_ContactInfo> contactInfo = new ArrayList<TaskService_ContactInfo>();
		if (contactId != null) {
			QueryBuilder<TaskService_ContactInfo> contactIndoQueryBuilder = contactInfodao
					.queryBuilder();
			contactIndoQueryBuilder
					.where(TaskService_ContactInfoDao.Properties.TastServiceContactID
							.eq(contactId));
			List<TaskService_ContactInfo> tempcontactInfo = contactIndoQueryBuilder
					.list();
			if (tempcontactInfo != null && !tempcontactInfo.isEmpty()) {
				contactInfo = (ArrayList<TaskService_ContactInfo>) tempcontactInfo;
			}
		}
		return contactInfo;
	}

	@Override
	public void pushTaskContactsInfoDetToDb(
			TaskService_ContactInfo contactInfo) {
		if (mInitialized && contactInfo != null) {
			TaskService_ContactInfoDao contactInfodao = mDaoSession
					.getTaskService_ContactInfoDao();
			contactInfodao.insert(contactInfo);

		}
	}

	@Override
	public long pushTaskServiceDateTimeToDb(TaskService_DateTime dateTime) {
		long dateId = 0;
		if (mInitialized && dateTime != null) {
			TaskService_DateTimeDao dateDao = mDaoSession
					.getTaskService_DateTimeDao();
			dateId = dateDao.insert(dateTime);
		}
		return dateId;
	}

	@Override
	public ArrayList<Task> getTaskListFromDb(long resourceId) {
		ArrayList<Task> taskList = null;
		if (mInitialized) {

			TaskDao dao = mDaoSession.getTaskDao();
			QueryBuilder<Task> queryBuilder = dao.queryBuilder();
			queryBuilder.where(TaskDao.Properties.ResourceId.eq(resourceId));
			taskList = (ArrayList<Task>) queryBuilder.list();
		}
		return taskList;
	}

	@Override
	public String getTaskAddress(long taskId) {
		String taskAddress = "";
		if (mInitialized && taskId != -1L) {
			TaskServiceAdressDao dao = mDaoSession.getTaskServiceAdressDao();
			QueryBuilder<TaskServiceAdress> queryBuilder = dao.queryBuilder();
			queryBuilder.where(TaskServiceAdressDao.Properties.TaskId
					.eq(taskId));
			ArrayList<TaskServiceAdress> taskserviceAdress = (ArrayList<TaskServiceAdress>) queryBuilder
					.list();
			if (taskserviceAdress != null && !taskserviceAdress.isEmpty()) {
				taskAddress = constructAddress(taskserviceAdress.get(0));
			}

		}
		return taskAddress;
	}
	
	/**
	 * Picks the formatter for the address's country, copies the fields into an Address, using the
	 * house number or name as flat number, then replaces the street with cross street and street
	 * joined by a slash: "Elm" and "Main" give "Elm/Main", a cross street alone gives "Elm/", and
	 * neither gives "".
	 */
	private String constructAddress(TaskServiceAdress address){
		AddressFormatter addressFormatter = AddressFormatter.getInstance(address.getCountry());
		Address taskAddress = new Address();
		taskAddress.setStreetAddress(address.getStreetAddress());
		taskAddress.setCity(address.getCity());
		taskAddress.setCounty(address.getCounty());
		taskAddress.setState(address.getState());
		taskAddress.setCountry(address.getCountry());
		taskAddress.setCode(address.getCode());
		taskAddress.setFlatNumber(address.getHouseNoOrName());
		StringBuffer addressBuffer = new StringBuffer();
		if (null != address.getCrossStreetName()) {
			addressBuffer.append(address.getCrossStreetName());
			addressBuffer
					.append("/");
		}

		if (null != address.getStreetAddress()) {
			addressBuffer.append(address.getStreetAddress());
		}

		taskAddress.setStreetAddress(addressBuffer.toString());
		return addressFormatter.format(taskAddress);
	}

	@Override
	public TaskServiceAdress getTaskServiceAddress(long taskId) {
		TaskServiceAdress taskserviceAdress = null;
		if (mInitialized && taskId != -1L) {
			TaskServiceAdressDao dao = mDaoSession.getTaskServiceAdressDao();
			QueryBuilder<TaskServiceAdress> queryBuilder = dao.queryBuilder();
			queryBuilder.where(TaskServiceAdressDao.Properties.TaskId
					.eq(taskId));
			ArrayList<TaskServiceAdress> taskserviceAdressList = (ArrayList<TaskServiceAdress>) queryBuilder
					.list();
			if (taskserviceAdressList != null && !taskserviceAdressList.isEmpty()) {
				taskserviceAdress = taskserviceAdressList.get(0);
			}
		}
		return taskserviceAdress;
	}

	@Override
	public long getTaskCommitmentTime(long timeId) {
		long timeValue = -1L;
		if (mInitialized && timeId != -1L) {
			TaskService_DateTimeDao dao = mDaoSession
					.getTaskService_DateTimeDao();
			TaskService_DateTime time = dao.load(timeId);
			if (time != null)
				timeValue = time.getUtc();
		}
		return timeValue;
	}

	@Override
	public boolean deleteTasksFromDb() {
		boolean status = false;
		if (mInitialized) {
			status = true;
			/**
			 * Get Dao objects
			 */
			TaskDao taskDao = mDaoSession.getTaskDao();
			TaskServiceAdressDao adressDao = mDaoSession
					.getTaskServiceAdressDao();
			TaskService_ContactDao conctactDao = mDaoSession
					.getTaskService_ContactDao();
			TaskService_ContactInfoDao contactInfoDao = mDaoSession
					.getTaskService_ContactInfoDao();
			TaskService_DateTimeDao dateDao = mDaoSession
					.getTaskService_DateTimeDao();
			TaskTimeDao taskTimeDao = mDaoSession.getTaskTimeDao();

			/**
			 * Delete all rows from all task tables
			 */
			adressDao.deleteAll();
			conctactDao.deleteAll();
			contactInfoDao.deleteAll();
			dateDao.deleteAll();
			taskDao.deleteAll();
			taskTimeDao.deleteAll();

		}
		return status;
	}

	@Override
	public boolean insertTaskTime(TaskTime taskTime) {
		if (mInitialized && taskTime != null) {
			TaskTimeDao taskTimeDao = mDaoSession.getTaskTimeDao();
			taskTimeDao.insert(taskTime);
			return true;
		}
		return false;
	}

	@Override
	public ArrayList<TaskTime> getTaskTimes(long resourceId) {
		ArrayList<TaskTime> taskTime = null;
		if (mInitialized) {
			TaskTimeDao taskTimeDao = mDaoSession.getTaskTimeDao();
			QueryBuilder<TaskTime> qb = taskTimeDao.queryBuilder();
			qb.where(TaskTimeDao.Properties.ResourceId.eq(resourceId));
			taskTime = (ArrayList<TaskTime>) qb.list();
		}
		return taskTime;
	}

	@Override
	public ArrayList<Task> getTaskListFromDb() {
		ArrayList<Task> taskList = null;   
		if(mInitialized){
			TaskDao createDataDao = mDaoSession.getTaskDao();
		    QueryBuilder<Task> qb = createDataDao.queryBuilder();
			taskList = (ArrayList<Task>) qb.list();
		}
		return taskList;
	}
}
