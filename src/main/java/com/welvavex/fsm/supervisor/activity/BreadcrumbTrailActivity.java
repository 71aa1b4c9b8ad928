/*
 * Shows a supervisor one employee's breadcrumb trail (stored mobile path points) and tasks, one
 * day at a time over the last seven days. onCreate decodes the employee from a Gson extra, builds
 * the action bar and date bar, registers mBroadcastReceiver, and on a worker thread clears stored
 * path points and requests new ones for the employee's device. The receiver chains replies: a
 * successful METHOD_EXTRA 5 sets isBreadcrumbReceived and requests the task list, and only after
 * that does METHOD_EXTRA 1 group points and tasks by day and load the map fragment, deferring it
 * to onResumeFragments while paused. Filter results from onActivityResult and the previous/next
 * buttons then update that fragment in place, which reads the chosen day back through getDate.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.BreadcrumbTrailFragment;
import com.welvavex.fsm.supervisor.listener.IBreadcrumbTrailListener;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.MobilePath;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.Task;
import com.welvavex.supervisor.task.db.TaskTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class BreadcrumbTrailActivity extends SupervisorBaseActivity
        implements View.OnClickListener, BreadcrumbTrailFragment.IBreadcrumbTrailFragment {

    /**
     * Day currently shown; created as "now" in onCreate and then moved exactly one day per call of
     * onPageSelected.
     */
    private Calendar selectedCalendar = null;

    private TextView showDate;

    private ImageButton next;
    private ImageButton previous;
    private DelegateEmployeeAPI employeeAPI;
    /**
     * Path points keyed by the medium-format local date of each of the last seven days; rebuilt by
     * arrangePathDataByDate and passed to the map fragment.
     */
    private HashMap<String, ArrayList<MobilePath>> arrayListMap;
    private String mTAG = "BreadcrumbTrailActivity";

    private DateFormat dateFormat = null;
    /**
     * Today's date in dateFormat, set once in initialize; a formatted date equal to it is shown as
     * the "today" string instead.
     */
    private String todateString = "";

    /**
     * Pages run from 0 to NUM_OF_DAYS - 1, and the last page is today, so the screen starts on
     * page 6.
     */
    private final int NUM_OF_DAYS = 7;
    private int previousSelectedPage = NUM_OF_DAYS - 1;

    private Employee currentEmployee;

    /**
     * Intent extra key whose value is the Employee serialized as JSON with Gson.
     */
    public static final String GSON_EMP_STRNG = "gson_emp_string";

    private IntentFilter mFilter = null;
    private ActionBar mActionBar;
    protected static final int FILTER_OPTIONS = 0;
    private View mProgressFormView;
    /**
     * Last option returned by the filter screen; sent back to it as "chosen_option", and null
     * until the first choice.
     */
    private String filterOption;
    /**
     * Set when data arrives while paused, so the fragment transaction is committed from
     * onResumeFragments instead of from the receiver.
     */
    private boolean isFragmentToBeLoaded = false;
    /**
     * Gates METHOD_EXTRA 1 broadcasts: they are ignored until a METHOD_EXTRA 5 broadcast has
     * succeeded.
     */
    private boolean isBreadcrumbReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras the method returns before any layout, receiver or request exists, leaving
        // mFilter null, which onDestroy checks before unregistering.
        if (bundle == null) {
            return;
        }
        setContentView(R.layout.activity_breadcrumb);
        String taskListJSONObj = bundle.getString(GSON_EMP_STRNG);
        Gson gson = new Gson();
        // Since the employee object is sent as GSON string
        currentEmployee = gson.fromJson(taskListJSONObj, Employee.class);

        // initUI looks up the device label by employee id, so it must run after currentEmployee is
        // decoded.
        initUI();
        // selectedCalendar must exist before initialize formats it for the date label.
        selectedCalendar = new GregorianCalendar();
        initialize();
        // previousSelectedPage already equals NUM_OF_DAYS - 1, so no date moves; this call only
        // hides the next button and shows the previous one.
        onPageSelected(NUM_OF_DAYS - 1);
        mFilter = new IntentFilter("com.welvavex.mobilepath.ActionResult");
        // The employee API instance uses the same action string that mFilter listens on.
        employeeAPI = DelegateEmployeeAPI.getInstance("com.welvavex.mobilepath.ActionResult");
        // Registered before the worker thread starts, so a reply cannot arrive before the receiver
        // exists.
        registerReceiver(mBroadcastReceiver, mFilter);

        ExceptionUtil.hideErrorInfo(BreadcrumbTrailActivity.this);
        showProgress(true);
        // Database and request work run off the main thread; nothing here touches views, and the
        // screen is updated only from mBroadcastReceiver.
        new Thread() {
            public void run() {
                // Stored path points are deleted before the new request for this employee's device
                // is made.
                DelegateEmployeeAPI.getInstance().deleteMobilePathFromDB();
                long envDeviceId = DelegateEmployeeAPI.getInstance().getEmployeeDeviceID(currentEmployee.getEmployeeId());
                employeeAPI.getMobilePathList(envDeviceId);
            }
        }.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tasks_menu, menu);
        menu.findItem(R.id.action_sort_options).setVisible(true);
        return true;
    }

    /**
     * Calls showProgress directly on the caller's thread and starts no thread, so it must be
     * called on the main thread.
     */
    private void runProgressBarInThread(final boolean isRunning) {
        showProgress(isRunning);
    }


    /**
     * Replaces the container with a new fragment built from the current arrayListMap and newly
     * bucketed tasks; the tag "map_fragment_tab" is how onClick, onPrepareOptionsMenu and
     * loadDataOnMap find it later. commit() throws once state is saved, which is why the receiver
     * defers this while paused.
     */
    private void loadFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.breadcrumb_fragment_container,
                BreadcrumbTrailFragment.init(arrayListMap, sortTasksData()),
                "map_fragment_tab");
        fragmentTransaction.commit();
    }

    /**
     * Buckets tasks from the database into the same seven day keys as the path points. Each task's
     * time is a count of seconds, multiplied by 1000 for Date; for example 86400 gives a day long
     * before the window, whose key is missing, so the task is dropped.
     */
    private HashMap<String, ArrayList<Task>> sortTasksData() {
        runProgressBarInThread(true);
        ArrayList<Task> taskList = null;
        taskList = DelegateTaskAPI.getInstance().getTaskListFromDb();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar timeInstance = Calendar.getInstance();
        TimeZone timeZone = timeInstance.getTimeZone();
        DateFormat displayformatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        displayformatter.setTimeZone(timeZone);

        HashMap<String, ArrayList<Task>> arrayTaskListMap = new HashMap<String, ArrayList<Task>>();
        // Day keys are created only when a task list exists; when it is null the returned map is
        // empty.
        if (taskList != null) {
            GregorianCalendar calendar = new GregorianCalendar();

            for (int i = 0; i < NUM_OF_DAYS; i++) {
                ArrayList<Task> pointList = new ArrayList<Task>();
                arrayTaskListMap.put(displayformatter.format(calendar.getTime()), pointList);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }
        }
        if (taskList == null) {
            runProgressBarInThread(false);
            return arrayTaskListMap;
        }
        ArrayList<TaskTime> taskTimes = DelegateTaskAPI.getInstance().getTaskTimes(Long.valueOf(currentEmployee.getResourceId()));
        // A null list is replaced by an empty one so the loop in the branch for tasks without a
        // recorded start id can iterate it.
        if (taskTimes == null) {
            taskTimes = new ArrayList<TaskTime>();
        }
        for (Task taskObj : taskList) {
            long taskTime;
            // A task with status "COM" takes the time of its first "CLO" entry, or 0 if none
            // matches; when no task times exist at all, the commitment time for its recorded start
            // id is used instead.
            if (taskObj.getTaskStatus().equals("COM")) {
                if (taskTimes != null && taskTimes.size() > 0) {
                    taskTime = 0;
                    for (TaskTime taskTimeObj : taskTimes) {
                        if (taskTimeObj.getTaskId().longValue() == taskObj.getTaskId().longValue()
                                && taskTimeObj.getTimeType().equals("CLO")) {
                            taskTime = taskTimeObj.getTaskTime();
                            break;
                        }
                    }
                } else {
                    taskTime = DelegateTaskAPI.getInstance().getTaskCommitmentTime(taskObj.getRecordedStartDateTimeId());
                }
            } else if (taskObj.getRecordedStartDateTimeId() == null) {
                taskTime = 0;
                for (TaskTime taskTimeObj : taskTimes) {
                    if (taskTimeObj.getTaskId().longValue() == taskObj.getTaskId().longValue()
                            && taskTimeObj.getTimeType().equals("CLO")) {
                        taskTime = taskTimeObj.getTaskTime();
                        break;
                    }
                }
            } else {
                taskTime = DelegateTaskAPI.getInstance().getTaskCommitmentTime(taskObj.getRecordedStartDateTimeId());
            }
            // 0 and -1 mean no usable time, so such tasks go into no day.
            if (taskTime != -1 && taskTime != 0) {
            Date javaDate = new Date(taskTime * 1000);
            // The dateFormat field has the same medium style and default zone as the keys, so a
            // time on one of the seven days finds its list.
            ArrayList<Task> taskListForSpecificDate = arrayTaskListMap.get(dateFormat.format(javaDate));
            if (taskListForSpecificDate != null) {
                taskListForSpecificDate.add(taskObj);
            }
            }

        }
        runProgressBarInThread(false);
        return arrayTaskListMap;
    }

    /**
     * Handles replies on the action "com.welvavex.mobilepath.ActionResult"; a null
     * EXCEPTION_RESULT_EXTRA counts as success, and codes other than 1 and 5 are ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int method = intent.getExtras().getInt("METHOD_EXTRA");

            switch (method) {
                case 1:
                    if (isBreadcrumbReceived == false){
                        return;
                    }
                    String error_msg = (String) intent.getExtras().get("EXCEPTION_RESULT_EXTRA");
                    if (error_msg == null) {
                        // Points are read back from the database and grouped before the fragment
                        // is built, because loadFragment hands arrayListMap to it.
                        arrangePathDataByDate(pullDataFromDB());

                        if (!isActivityOnPause) {
                            loadFragment();
                        } else {
                            isFragmentToBeLoaded = true;
                        }

                    } else {
                        // On failure the network alert appears only when there is no connection,
                        // the toast only while visible, and the error info in every case.
                        if (!Utils.checkInternetConnection()) {
                            ExceptionUtil.showErrorAlert(BreadcrumbTrailActivity.this,
                                    getString(R.string.NO_NETWORK_CONNECTION));
                        }

                        if (!isActivityOnPause) {
                            Toast.makeText(BreadcrumbTrailActivity.this, R.string.bread_crumb_failed,Toast.LENGTH_SHORT).show();
                        }
                        ExceptionUtil.showErrorInfo(BreadcrumbTrailActivity.this, getResources().getString(R.string.noActivityMsg_breadcrumb));
                    }
                    // Progress is hidden after both outcomes, since this reply ends the chain.
                    showProgress(false);
                    break;

                case 5:
                    error_msg = (String) intent.getExtras().get("EXCEPTION_RESULT_EXTRA");
                    if (error_msg == null) {
                        isBreadcrumbReceived = true;
                        // Progress stays visible; the task list reply is expected on the same
                        // action and handled by case 1, now unblocked by the flag.
                        DelegateTaskAPI.getInstance("com.welvavex.mobilepath.ActionResult").getTaskList(Long.valueOf(currentEmployee.getResourceId()));
                    } else {
                        if (!Utils.checkInternetConnection()) {
                            ExceptionUtil.showErrorAlert(BreadcrumbTrailActivity.this,
                                    getString(R.string.NO_NETWORK_CONNECTION));
                        }

                        if (!isActivityOnPause) {
                            Toast.makeText(BreadcrumbTrailActivity.this, R.string.bread_crumb_failed,Toast.LENGTH_SHORT).show();
                        }
                        ExceptionUtil.showErrorInfo(BreadcrumbTrailActivity.this, getResources().getString(R.string.noActivityMsg_breadcrumb));

                        // On failure no task request is made, so progress is hidden here.
                        showProgress(false);
                    }
                    break;


            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFilter is set only when onCreate reached the receiver registration.
        if (mFilter != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isActivityOnPause is read by the receiver to decide between loading the fragment and
        // deferring it.
        isActivityOnPause = true;
        // Location services are disconnected while paused and reconnected in onResume.
        SupervisorLocationManager.getInstance(this).getDisconnectedToServices();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs once fragment transactions are allowed again, so a load deferred by the receiver is
        // committed here and the flag cleared.
        if (isFragmentToBeLoaded) {
            loadFragment();
            isFragmentToBeLoaded = false;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        isActivityOnPause = false;
        SupervisorLocationManager.getInstance(this).getConnectedToServices();

    }

    public void initUI() {
        Log.printLog(Constants.isLogger, 1, mTAG, "initUI called");

        // The label may be null, in which case the title shows only the bread_crumb string.
        String fullName = DelegateEmployeeAPI.getInstance().getEmployeeDeviceLabelByEmpID(currentEmployee.getEmployeeId());

        mProgressFormView = findViewById(R.id.breadcrumb_status);
        // Action Bar Initialization
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        LayoutInflater mInflater = getLayoutInflater();

        View mActionView = mInflater.inflate(R.layout.reference_loc_actionbar, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.FILL_PARENT,
                Gravity.CENTER);

        mActionBar.setCustomView(mActionView, params);

        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // A transparent icon keeps the home-as-up control without a visible logo.
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The custom layout's own back button is hidden; back navigation goes through
        // android.R.id.home in onOptionsItemSelected.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView tvActionBar = (TextView) findViewById(R.id.textViewActionBarTitle);
        tvActionBar.setText(getResources().getString(R.string.bread_crumb) + " - " + fullName);
        if (fullName != null) {
            tvActionBar.setText(getResources().getString(R.string.bread_crumb) + " - " + fullName);
        } else {
            tvActionBar.setText(getResources().getString(R.string.bread_crumb));
        }

        tvActionBar.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.FILL_PARENT));
        tvActionBar.setGravity(Gravity.CENTER);
        FontHelper.applyLightFont(this, tvActionBar);
        tvActionBar.setTypeface(tvActionBar.getTypeface(), Typeface.BOLD);
    }


    /**
     * Applies a filter chosen on BreadcrumbFilterOptionsActivity to a fresh copy of the stored
     * points, so choosing "both" after a narrower option brings back every point.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        ArrayList<MobilePath> mobilePathList = pullDataFromDB();
        // Results without a "selected_val" string go to the superclass untouched.
        if (intent == null || intent.getStringExtra("selected_val") == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // Stored before the null check on the points, so the next filter screen still shows the
        // choice.
        filterOption = intent.getStringExtra("selected_val");
        if (mobilePathList == null) {
            return;
        }
        showProgress(true);
        switch (requestCode) {
            case FILTER_OPTIONS:
                // The pvt option keeps points that have a speed, stop_point keeps those without
                // one, and both keeps all.
                if (filterOption.equalsIgnoreCase(getResources().getString(R.string.pvt))) {
                    removeStopCountDataFromPathList(mobilePathList);
                    loadDataOnMap(mobilePathList);
                } else if (filterOption.equalsIgnoreCase(getResources().getString(R.string.stop_point))) {
                    removePVTDataFromPathList(mobilePathList);
                    loadDataOnMap(mobilePathList);
                } else if (filterOption.equalsIgnoreCase(getResources().getString(R.string.both))) {
                    loadDataOnMap(mobilePathList);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * Regroups the filtered points and pushes them with new task buckets into the existing
     * fragment rather than replacing it; with no such fragment only the progress view is hidden.
     */
    private void loadDataOnMap(ArrayList<MobilePath> mobilePathList) {
        arrangePathDataByDate(mobilePathList);
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("map_fragment_tab");
        if (fragment instanceof IBreadcrumbTrailListener) {
            ((IBreadcrumbTrailListener) fragment).loadDataOnMap(arrayListMap, sortTasksData());
        }
        showProgress(false);
    }

    private void initialize() {
        // The dateFormat field is also used by sortTasksData and getDate, so initialize must run
        // before either.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        todateString = dateFormat.format(new Date());
        next = (ImageButton) findViewById(R.id.reportNext);
        previous = (ImageButton) findViewById(R.id.reportPrevious);
        // Both buttons are given the fixed ids 201 and 202 that onClick switches on; after this
        // the layout ids no longer find them.
        previous.setId(201);
        next.setId(202);
        showDate = (TextView) findViewById(R.id.showDate);

        String date = "";
        date = dateFormat.format(selectedCalendar.getTime());
        if (todateString.equals(date)) {
            date = getString(R.string.today);
        }
        showDate.setText(date);
        next.setOnClickListener(this);
        next.setBackgroundDrawable(null);
        previous.setOnClickListener(this);
        previous.setBackgroundDrawable(null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.action_sort_options: {
                Intent filterOptionsIntent = new Intent(BreadcrumbTrailActivity.this,
                        BreadcrumbFilterOptionsActivity.class);
                filterOptionsIntent.putExtra("chosen_option", filterOption);
                startActivityForResult(filterOptionsIntent, FILTER_OPTIONS);

                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The filter item is enabled only once the map fragment exists; setOptionsMenu lets the
     * fragment make this check run again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filterItem = menu.findItem(R.id.action_sort_options);
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("map_fragment_tab");
        if (fragment instanceof IBreadcrumbTrailListener) {
            filterItem.setEnabled(true);
        } else {
            filterItem.setEnabled(false);
        }

        return true;
    }

    /**
     * Shows or hides the progress UI.
     */
    private void showProgress(final boolean show) {
        // Touches a view, so it must be called on the main thread after initUI has set
        // mProgressFormView.
        if (show) {
            mProgressFormView.setVisibility(View.VISIBLE);
        } else {
            mProgressFormView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call reads a new list of stored path points for the device of the current employee, so
     * callers may change it freely.
     */
    protected ArrayList<MobilePath> pullDataFromDB() {
        ArrayList<MobilePath> mobilePathList;
        long envDeviceId = DelegateEmployeeAPI.getInstance().getEmployeeDeviceID(currentEmployee.getEmployeeId());

        mobilePathList = DelegateEmployeeAPI.getInstance().getMobilePathListFromDB(envDeviceId);
        return mobilePathList;
    }

    /**
     * Keeps only points with a speed; a null list is left alone.
     */
    private void removeStopCountDataFromPathList(ArrayList<MobilePath> mobilePathList) {
        if (mobilePathList == null) {
            return;
        }
        for (Iterator<MobilePath> pointIter = mobilePathList.iterator(); pointIter.hasNext(); ) {
            MobilePath mobilePath = pointIter.next();
            if (mobilePath.getSpeed() == null) {
                pointIter.remove();
            }
        }
    }

    /**
     * Keeps only points without a speed, the opposite of removeStopCountDataFromPathList.
     */
    private void removePVTDataFromPathList(ArrayList<MobilePath> mobilePathList) {
        if (mobilePathList == null) {
            return;
        }
        for (Iterator<MobilePath> pointIter = mobilePathList.iterator(); pointIter.hasNext(); ) {
            MobilePath mobilePath = pointIter.next();
            if (mobilePath.getSpeed() != null) {
                pointIter.remove();
            }
        }
    }

    /**
     * GmTime is parsed as "yyyy-MM-dd HH:mm:ss" in GMT and formatted as a local medium date, so a
     * point at 23:30 GMT falls on the next local day in a zone one or more hours ahead of GMT. A
     * null list leaves arrayListMap empty; points whose GmTime fails to parse, is null, or falls
     * outside the seven days are dropped.
     */
    private void arrangePathDataByDate(ArrayList<MobilePath> pathList) {
        runProgressBarInThread(true);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar timeInstance = Calendar.getInstance();
        TimeZone timeZone = timeInstance.getTimeZone();
        DateFormat displayformatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        displayformatter.setTimeZone(timeZone);
        arrayListMap = new HashMap<String, ArrayList<MobilePath>>();
        if (pathList != null) {
            // Sorting before bucketing keeps each day's list in time order, which the sequence
            // numbering below depends on.
            sortPathData(pathList);
            GregorianCalendar calendar = new GregorianCalendar();
            for (int i = 0; i < NUM_OF_DAYS; i++) {
                ArrayList<MobilePath> pointsList = new ArrayList<MobilePath>();
                // Keys run from today back six days, one day per step.
                arrayListMap.put(displayformatter.format(calendar.getTime()), pointsList);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }
            for (MobilePath mobilePath : pathList) {
                Date javaDate = null;
                try {
                    if (mobilePath.getGmTime() != null) {
                        javaDate = formatter.parse(mobilePath.getGmTime());
                        String dateStr = displayformatter.format(javaDate);

                        ArrayList<MobilePath> pointsForSpecificDate = arrayListMap.get(dateStr);
                        if (pointsForSpecificDate != null) {
                            pointsForSpecificDate.add(mobilePath);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // Numbers each day's points from 1 in time order, so a day with three points gets 1, 2
            // and 3; the MobilePath objects themselves are changed.
            Set<String> keys = arrayListMap.keySet();
            int pointCount;
            for (String key : keys) {
                ArrayList<MobilePath> pointsArrayList = arrayListMap.get(key);
                pointCount = 0;
                for (int i = 0; i < pointsArrayList.size(); i++) {
                    MobilePath p = pointsArrayList.get(i);
                    p.setSequence(++pointCount);

                }
            }
        }
        runProgressBarInThread(false);


    }

    private void sortPathData(ArrayList<MobilePath> pathList) {
        Collections.sort(pathList, new Comparator<MobilePath>() {
            @Override
            public int compare(MobilePath lhs, MobilePath rhs) {
                if (lhs.getGmTime() != null && rhs.getGmTime() != null) {
                    // These strings have fixed-width fields from year down to second, so comparing
                    // them as text orders them by time.
                    return lhs.getGmTime().compareTo(rhs.getGmTime());
                } else {
                    // Points without GmTime sort after all points that have one.
                    return (lhs.getGmTime() == null ? 1 : 0) - (rhs.getGmTime() == null ? 1 : 0);
                }
            }
        });
    }

    /**
     * 201 moves one page back and 202 one page forward, then the fragment is cleared and redrawn
     * for the day getDate now returns; with no fragment an error message is shown instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 201:
                onPageSelected(previousSelectedPage - 1);
                break;

            case 202:
                onPageSelected(previousSelectedPage + 1);
                break;

            default:
                break;
        }

        IBreadcrumbTrailListener fragment = (IBreadcrumbTrailListener) getSupportFragmentManager().findFragmentByTag("map_fragment_tab");
        if (fragment != null) {
            ExceptionUtil.hideErrorInfo(BreadcrumbTrailActivity.this);
            fragment.clearMapResults();
            fragment.drawPathOnMap();
        } else {
            ExceptionUtil.showErrorInfo(this, getResources().getString(R.string.noActivityMsg));
        }

    }

    /**
     * Moves selectedCalendar by exactly one day whatever the distance between pos and the previous
     * page, so callers pass only one step. Hiding previous at page 0 and next at page 6 keeps pos
     * in 0 to 6; for example, from page 6 (today) previous gives page 5 and yesterday's date.
     */
    public void onPageSelected(int pos) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

        if (pos != previousSelectedPage) {
            if (pos > previousSelectedPage) {
                selectedCalendar.add(Calendar.DAY_OF_YEAR, 1);
                String date = dateFormat.format(selectedCalendar.getTime());
                if (todateString.equals(date)) {
                    date = getString(R.string.today);
                }

                showDate.setText(date);
                previousSelectedPage = pos;

            } else if (pos < previousSelectedPage) {
                selectedCalendar.add(Calendar.DAY_OF_YEAR, -1);
                String date = dateFormat.format(selectedCalendar.getTime());
                if (date.equals(todateString)) {
                    date = getString(R.string.today);
                }

                showDate.setText(date);
                previousSelectedPage = pos;

            }
        }

        if (previous != null) {
            if (pos == 0) {
                previous.setVisibility(View.INVISIBLE);

            } else {
                previous.setVisibility(View.VISIBLE);
            }
        }

        if (next != null) {
            if (pos == NUM_OF_DAYS - 1) {
                next.setVisibility(View.INVISIBLE);

            } else {
                next.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public String getDate() {
        // Returns the same medium-format string used as keys in arrayListMap and the task map, so
        // the fragment can select the shown day's lists.
        return dateFormat.format(selectedCalendar.getTime());
    }

    @Override
    public Employee getCurrEmp() {
        return currentEmployee;
    }

    @Override
    public void setOptionsMenu() {
        // Causes onPrepareOptionsMenu to run again, re-checking whether the map fragment exists.
        invalidateOptionsMenu();
    }
}
