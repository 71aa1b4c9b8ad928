package com.welvavex.fsm.supervisor.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.TasksListFragment;
import com.welvavex.fsm.supervisor.listener.ITasksListListener;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/***
 * This class manages and show tasks.
 */
public class ViewEmpTasksActivityViewHandler {
    private final String mTAG = "ViewEmpTasksActivityViewHandler";
    protected ViewEmpTasksActivity mTasksActivity;
    protected String searchValue = "";
    public View mProgressFormView;
    public ViewGroup mInfoWindow;
    public Menu mMenu;
    public ActionBar mActionBar;
    public boolean isForceRefresh = false;
    public DelegateTaskAPI mTaskApi = null;
    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604800000, which fits in an int.
     */
    private final int ONE_WEEK_TIME = 604800000; 
    
    public ViewEmpTasksActivityViewHandler(ViewEmpTasksActivity activity) {
        this.mTasksActivity = activity;
        // The action string must match the IntentFilter registered in
        // ViewEmpTasksActivity.onStart, or results are never received.
        mTaskApi = DelegateTaskAPI.getInstance("com.welvavex.emptask.ActionResult");
    }
    /**
     * This method is for initialization of UI screen and load default data on screen .
     */
    public void initUI() {
        Log.printLog(Constants.isLogger, 1, mTAG, "initUI called");
        // The order matters. initializeVariables sets mProgressFormView and mActionBar, and
        // refreshTasks (through showProgress) and loadData both use them.
        initializeVariables();
        refreshTasks();
        loadFragment();
    }

    /**
     * This method is for initialization of all the variables
     */
    private void initializeVariables() {
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
        mProgressFormView = mTasksActivity.findViewById(R.id.task_status);
        mProgressFormView.setVisibility(View.INVISIBLE);
        mActionBar = mTasksActivity.getSupportActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setCustomView(mTasksActivity.getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null), new  ActionBar.LayoutParams(  ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,  Gravity.CENTER));
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setIcon(new ColorDrawable(mTasksActivity.getResources().getColor(android.R.color.transparent)));
        final TextView textViewTitle = (TextView) mTasksActivity.findViewById(R.id.textViewActionBarTitle);
        View buttonBack = mTasksActivity.findViewById(R.id.btn_back);
        buttonBack.setVisibility(View.GONE);
        // The title reads as the display name followed by "'s " and the tasks string.
        textViewTitle.setText(mTasksActivity.currentEmployee.getDisplayName()+"'s "+mTasksActivity.getResources().getString(R.string.tasks));
        FontHelper.applyLightFont(mTasksActivity, textViewTitle);
        textViewTitle.setTypeface(textViewTitle.getTypeface(), Typeface.BOLD);
    }
    public void setTabSelected (int index) {
        mActionBar.setSelectedNavigationItem(index); 
    }
    /**
     * This method loads the task list fragment into its container.
     */
    private void loadFragment() {
        TasksListFragment fragment = TasksListFragment.init(0);
        FragmentTransaction transaction = mTasksActivity.getSupportFragmentManager().beginTransaction();
        // commit is scheduled rather than run at once, so findFragmentById can return null until
        // the transaction executes. Callers check for null.
        transaction.replace(R.id.tasks_list_fragment_container, fragment, "rejected_tasks_tab");
        transaction.commit();
    }
    /**
     * This method shows or hides the progress view.
     * @param isShow
     */
    public void showProgress(final boolean isShow){
        if(mProgressFormView != null){
            if (isShow) {
                mProgressFormView.setVisibility(View.VISIBLE);
            } else {
                 mProgressFormView.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * This method will check for data available in DB and treat as offline if no data is available in DB.
     * This method is called from onResume to check for data availability. 
     */
    public void checkForDataDownload(){
        // The progress view is visible only while a request from refreshTasks has not yet been
        // answered by loadDataOnScreen, so nothing is done otherwise.
        if(mProgressFormView.getVisibility() == View.VISIBLE){
            boolean isPopulatedInDb = false;
            // DB Call
            ArrayList <Task> taskList = mTaskApi.getTaskListFromDb();
            if( taskList != null && taskList.size() > 0) {
                isPopulatedInDb = true;
            }
            final boolean wasForceRefresh = isForceRefresh;
            if(isPopulatedInDb) {
                // The flag is cleared before loadData, which would otherwise return early.
                if(isForceRefresh) {
                    isForceRefresh = false;
                }
                loadData(null);
            }
            // When offline, whatever is stored is shown. The no-network alert appears only if the
            // user forced the refresh.
            if (Utils.checkInternetConnection()) {
            } else {
                boolean forceRefresh = wasForceRefresh;
                isForceRefresh = false;
                loadData(null);
                if(forceRefresh) {
                    ExceptionUtil.showErrorAlert(mTasksActivity, mTasksActivity.getString(R.string.NO_NETWORK_CONNECTION));
                }   
            }
        }
    }
    public void hideSoftKeyboard(){
        if (mMenu != null) {
            if (mMenu.findItem(R.id.default_action_search) != null) {
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenu.findItem(R.id.default_action_search));
                InputMethodManager imm = (InputMethodManager) mTasksActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
    }
    /**
     * This method requests the task list of the current employee.
     */
    public void refreshTasks() {
        showProgress(true);
        mTaskApi.getTaskList(Long.valueOf(mTasksActivity.currentEmployee.getResourceId()));
    }
    /**
     * This method loads the task list on screen.
     * @param query
     */
    public void loadData(String query) {
        Log.printLog(Constants.isLogger, 1, mTAG, "loadData called");
        // While a forced refresh is pending, the current list stays on screen until the result
        // arrives.
        if(isForceRefresh)
            return;
        String inputString = getSearchString(query);
        int tabIndex = mActionBar.getSelectedNavigationIndex();
        loadDataOnScreen(inputString, tabIndex);
    }
    /**
     * This function returns the given query, or the text of the search view when the query is null.
     *
     * @param query 
     * @return string, search text
     */
    String getSearchString(String query) {
        // A non-null query is returned unchanged. A null query is replaced by the SearchView text
        // only once mMenu holds the search item; otherwise null is returned.
        String inputString = query;
        if (mMenu != null) {
            if (mMenu.findItem(R.id.default_action_search) != null) {
                if(query == null) {
                    if (mMenu != null) {
                        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenu.findItem(R.id.default_action_search));
                        inputString = searchView.getQuery().toString();
                        if (inputString == null) {
                            inputString = null;
                        }                        
                    }
                }
            }
        }
        return inputString;
    }
    /**
     * This method loads the task list of the current employee on screen.
     * @param query Search text.
     * @param tabIndex Current selected tab index.
     */
    void loadDataOnScreen(String query,int tabIndex) {
        Log.printLog(Constants.isLogger, 1, mTAG, "loadDataOnScreen called");
        ArrayList <Task> taskList = mTaskApi.getTaskListByResourceId(Long.valueOf(mTasksActivity.currentEmployee.getResourceId()));
        taskList = filterTasksBySearch(query, taskList);
        String message = null;
        ExceptionUtil.hideErrorInfo(mTasksActivity);
        loadListData(tabIndex, taskList);
        // An empty or null list gives RESULTS_NOT_FOUND, which is replaced by
        // NO_NETWORK_CONNECTION when offline. A non-empty list passes null.
        if(taskList != null && taskList.size() > 0) {
            message = null;
        } else { 
            message = "RESULTS_NOT_FOUND";
            if (!(Utils.checkInternetConnection())) {
                message = "NO_NETWORK_CONNECTION";
            }
        }
        ExceptionUtil.showErrorInfo(mTasksActivity, message);

        // Hiding the progress view here ends the pending state that checkForDataDownload checks
        // for.
        showProgress(false);
        
        Fragment targetFragment = mTasksActivity.getSupportFragmentManager().findFragmentById(R.id.tasks_list_fragment_container);
        if(targetFragment != null)
        {
            showProgress(false);
            if(targetFragment instanceof ITasksListListener)
            {
                ((ITasksListListener) targetFragment).setRefreshComplete();
            }
            if(isForceRefresh) {
                isForceRefresh = false;
            }
        }
    }
    /**
     * This method is to filter tasks as per need, user requirement and select the task which are not older than 1 week depending upon commit-date-time.
     *
     * @param taskList This parameter holds task list.
     * @return Task list
    */
    private ArrayList<Task> filterTasks(ArrayList <Task> taskList) {
        ArrayList <Task> filteredTask = new ArrayList <Task> ();
        for (Task task : taskList) {
            Calendar currentDate = Calendar.getInstance();
            currentDate.set(Calendar.HOUR_OF_DAY, 23);
            currentDate.set(Calendar.MINUTE, 59);
            currentDate.set(Calendar.SECOND, 59);
            currentDate.set(Calendar.MILLISECOND, 0);
            long currentTime = currentDate.getTimeInMillis();
            // Get task commit time.
            long taskCommitTime = mTaskApi.getTaskCommitmentTime(task.getCommitmentDateTimeId()) * 1000L;
            // Check task commitment time. If task is older than week ignore and it will not visible on UI.
            if (taskCommitTime < currentTime) {
                long lastWeekOldTimeFromCurrentDate = currentTime - ONE_WEEK_TIME;
                if (taskCommitTime > lastWeekOldTimeFromCurrentDate) {
                    filteredTask.add(task);
                }
            }           
        }
        return filteredTask;
    }
    /**
     *  This method will sort task based on commitment date time.
     * @param taskList
     */
    private void sortTasks(ArrayList <Task> taskList) {
        Collections.sort(taskList, new Comparator <Task> () {
            @Override
            public int compare(Task lhs, Task rhs) {
                long lhsTime = mTaskApi.getTaskCommitmentTime(lhs.getCommitmentDateTimeId().longValue()) * 1000L;
                long rhsTime = mTaskApi.getTaskCommitmentTime(rhs.getCommitmentDateTimeId().longValue()) * 1000L;
                if ( lhsTime > rhsTime) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }
    /**
     * This function is for filtering and returning list of tasks by title or resource name.
     *
     * @param filterString, used for filtering task items.
     * @param taskList, list from which tasks are filtered.
     * @return function will return list of tasks.
     */
    ArrayList<Task> filterTasksBySearch(String filterString, ArrayList<Task> taskList) {
        Log.printLog(Constants.isLogger, 1, mTAG, "filterEmployeeBySearch called");
        ArrayList<Task> filterTaskList = new ArrayList<Task>();
        // A null filterString returns the same list instance, unfiltered. A null taskList returns
        // a new empty list.
        if (filterString!=null && taskList!=null) {
            for (final Task task : taskList) {
                    // Matching is case-insensitive and uses the default locale. The title is
                    // checked first, then the resource display name, so each task is added at most
                    // once.
                    if(task.getTitle() != null && task.getTitle().toLowerCase().contains(filterString.toLowerCase())){
                        filterTaskList.add(task);
                    } else {
                        if (task.getResourceDisplayName() != null
                                && task.getResourceDisplayName().toLowerCase()
                                        .contains(filterString.toLowerCase())) { 
                            filterTaskList.add(task); 
                        }   
                    }
            }
        } else if(taskList != null) {           
            return taskList;
        }       
        return filterTaskList; 
    }
    /**
     * Passes the task list to the list fragment.
     * @param position
     * @param taskList
     */
    void loadListData(final int position, ArrayList<Task> taskList) {
        Log.printLog(Constants.isLogger, 1, mTAG, "loadListData called");
        final Fragment targetFragment = mTasksActivity.getSupportFragmentManager().findFragmentById(R.id.tasks_list_fragment_container);
        if (targetFragment != null) {
            if (targetFragment instanceof ITasksListListener) {
                ((ITasksListListener) targetFragment).loadTasks(taskList, 1);
            }
        }
    }
}
