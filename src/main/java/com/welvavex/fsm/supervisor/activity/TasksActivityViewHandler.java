/*
 * Turns locally stored tasks into the list shown for the selected tab, and sets up the action bar,
 * tabs and progress indicator that TasksActivity uses. initUI builds the views, starts a server
 * request through DelegateTaskAPI and adds the three tabs. The request's result comes back to the
 * activity as a broadcast, which then calls loadData. loadData gets the search text and reads
 * every task from the database. It keeps only the tasks that belong to the tab and match the
 * search, sorts the rest, hands them to the list fragment and shows an empty or no-network message
 * when nothing is left. isForceRefresh, set by the activity for pull-to-refresh, stops loadData
 * from drawing until the refresh completes.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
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
import com.welvavex.fsm.supervisor.listener.AtRiskTaskTabListner;
import com.welvavex.fsm.supervisor.listener.ITasksListListener;
import com.welvavex.fsm.supervisor.listener.RejectedTaskTabListner;
import com.welvavex.fsm.supervisor.listener.UnassignedTaskTabListner;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class TasksActivityViewHandler
  {
    private final String mTAG = "TasksActivityViewHandler";
    protected TasksActivity mTasksActivity;
    public ViewGroup mInfoWindow;
    public View mProgressFormView;
    /**
     * Current search text, kept in step with the SearchView by the activity's listeners; never
     * null, because every writer stores either a query string or "".
     */
    protected  String searchValue = "";
    /**
     * Set by TasksActivity.onCreateOptionsMenu; null until then, which is why the search helpers
     * check it first.
     */
    public Menu mMenu;
    /**
     * While true, loadData returns without drawing. It is cleared by the result receiver, by
     * checkForDataDownload, and at the end of loadDataOnScreen.
     */
    public boolean isForceRefresh = false;
    public DelegateTaskAPI mTaskApi = null;
    public UnassignedTaskTabListner unAssignedTaskListner;
    public RejectedTaskTabListner rejectedTaskListener;
    public AtRiskTaskTabListner atRiskTaskListner;

    /**
     * Tab positions; they must match the order in which setupListTabs adds the tabs and the
     * positions used by TasksActivity.onFragmentAttached.
     */
    public final static int AT_RISK_TAB_INDEX = 0;
    public final static int UNASSIGNED_TAB_INDEX = 1;
    public final static int REJECTED_TAB_INDEX = 2;
    public ActionBar mActionBar;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int.
     */
    private final int ONE_WEEK_TIME  = 7*24*60*60*1000; // one week time in ms
    public TasksActivityViewHandler(TasksActivity mTasksActivity)
    {
        this.mTasksActivity  = mTasksActivity;
        // The action string is the one TasksActivity's receiver filters on, so results of calls
        // made through mTaskApi reach that receiver.
        mTaskApi = DelegateTaskAPI.getInstance("com.welvavex.task.ActionResult");
    }
    
    /**
     *  method to intialize UI variables
     */
    public void initUI()
    {
        // The order matters: mActionBar and mProgressFormView are set in initializeVariables
        // before refreshData uses them. refreshData runs before any tab exists, so it requests
        // data only if the action bar already reports a tab index of 0 to 2.
        Log.printLog(Constants.isLogger, 1, mTAG, "initUI called");
        initializeVariables();
        refreshData();
        setupListTabs();
    }
    
    private void initializeVariables()
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
        // The progress view starts hidden. Its visibility then marks a pending request:
        // showProgress(true) sets it when a request goes out, and loadDataOnScreen hides it.
        mProgressFormView =  mTasksActivity.findViewById(R.id.task_status);
        mProgressFormView.setVisibility(View.INVISIBLE);

        mActionBar = mTasksActivity.getSupportActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      // Tab navigation with a custom title view replaces the standard title; the home icon is made
      // transparent but home stays enabled, so the up arrow still works.
      mActionBar.setDisplayOptions(
          ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
      mActionBar.setCustomView(mTasksActivity.getLayoutInflater().inflate(
          R.layout.reference_loc_actionbar, null), new ActionBar.LayoutParams(
          ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
          Gravity.CENTER));
      mActionBar.setDisplayUseLogoEnabled(false);
      mActionBar.setDisplayShowHomeEnabled(true);
      mActionBar.setIcon(
          new ColorDrawable(mTasksActivity.getResources().getColor(android.R.color.transparent)));

      TextView title = (TextView) mTasksActivity.findViewById(R.id.textViewActionBarTitle);
      View backBtn = mTasksActivity.findViewById(R.id.btn_back);

      backBtn.setVisibility(View.GONE);
      title.setText(mTasksActivity.getResources().getString(R.string.team_tasks));
      FontHelper.applyLightFont(mTasksActivity, title);
      title.setTypeface(title.getTypeface(), Typeface.BOLD);
    }
    
    /**
     * Setup the tabs
     */
    public void setupListTabs()
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
        //Listen for the navigation changes which is fired on click of the tab
        unAssignedTaskListner = new UnassignedTaskTabListner( mTasksActivity );
        rejectedTaskListener = new RejectedTaskTabListner( mTasksActivity);
        atRiskTaskListner = new AtRiskTaskTabListner(mTasksActivity);
        
        // Tabs are added in at-risk, unassigned, rejected order, which gives the indexes 0, 1 and
        // 2 used by the tab constants.
        mActionBar.addTab( mActionBar.newTab().setText( R.string.at_risk )
                .setTabListener( atRiskTaskListner ) );

        mActionBar.addTab( mActionBar.newTab().setText( R.string.unassigned )
                .setTabListener( unAssignedTaskListner ) );

        mActionBar.addTab( mActionBar.newTab().setText( R.string.rejected )
                .setTabListener( rejectedTaskListener ) );

        mActionBar.setDisplayHomeAsUpEnabled(true);
        
    }


    /**
     * Set Tab Selection
     *
     * @param index
     */
    public void setTabSelected( int index )
    {

        mActionBar.setSelectedNavigationItem( index );

    }
    
    /**
     * method to show progress dialog
     * @param show
     */
    public void showProgress( final boolean show )
    {

        if(mProgressFormView!=null)
        {

            if ( show ) {
              mProgressFormView.setVisibility( View.VISIBLE );
            }
            else {
              mProgressFormView.setVisibility( View.INVISIBLE );
            }
        }
    }
    
    /**
     * method to check for data download
     */
    public void checkForDataDownload()
    {
        // Acts only while a request is still pending, for example when the activity resumes before
        // the result broadcast has arrived.
        if(mProgressFormView.getVisibility() == View.VISIBLE)
        {
            ArrayList<Task> taskList = mTaskApi.getTaskListFromDb();
            boolean isDbNotEmpty = (taskList != null && taskList.size() > 0)? true:false;
            // The flag is copied before either branch clears it, so the no-network alert appears
            // only when the user had started a pull-to-refresh.
            final boolean wasForceRefresh = isForceRefresh;
            if(isDbNotEmpty)
            {
                if(isForceRefresh)
                {
                    isForceRefresh = false;
                }
                loadData(null);
            }
          // With no connection the pending request cannot finish, so the flag is cleared and the
          // list is drawn from the database; with tasks stored, loadData runs twice in this case.
          if(!Utils.checkInternetConnection())
          {
            boolean isForceRefreshSetPrevious = wasForceRefresh;
            isForceRefresh = false;
            loadData( null );
            if(isForceRefreshSetPrevious)
            ExceptionUtil.showErrorAlert( mTasksActivity, mTasksActivity.getString(R.string.NO_NETWORK_CONNECTION) );
          }
        }
    }
    
    /**
     * method to intially hide the soft keyboard
     */
    public void hideSoftKeyboard()
    {
      if(mMenu != null && mMenu.findItem( R.id.default_action_search )!=null)
      {
        SearchView searchView =    (SearchView) MenuItemCompat.getActionView(mMenu.findItem( R.id.default_action_search ) );
        InputMethodManager imm = (InputMethodManager)mTasksActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
      }
    }

    /**
     * method to referesh list of tasks
     */
    public void refreshTasks()
    {
        showProgress(true);
        mTaskApi.getSupervisorTaskDetails();
    }

    /**
     * method to handle pull to refresh
     */
    public void refreshData()
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "refreshData called");

        // All three tabs send the same request for supervisor task details; tabs differ only in
        // how loadDataOnScreen filters the result. Any other index requests nothing.
        switch (  mActionBar.getSelectedNavigationIndex() )
        {
            case 0:
                showProgress(true);
                refreshTasks();
                break;

            case 1:
                showProgress(true);
                refreshTasks();
                break;

            case 2:
                showProgress(true);
                refreshTasks();
                break;

            default:
                break;

        }
    }
    /**
     * Load data based on the current view
     * @param query -- query to search on the search view
     */
    public void loadData(String query)
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "loadData called");
        // Skipped during a forced refresh so the list is not redrawn from old data before the new
        // result is stored.
        if(isForceRefresh)
        {
            return;
        }
        String queryText = getSearchString(query);

        loadDataOnScreen(queryText, mActionBar.getSelectedNavigationIndex());
    }


    String getSearchString(String query)
    {
      // Reads the search text from the SearchView only when the caller passes null and the search
      // menu item exists; a non-null query is returned unchanged, and without a menu null is
      // returned.
      if(mMenu != null && mMenu.findItem(R.id.default_action_search)!=null)
      {
        if(query == null)
        {
          if(mMenu != null)
          {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenu.findItem(R.id.default_action_search));
            query = searchView.getQuery().toString();
            if(query==null)
            {
              query = null;
            }
          }
        }
      }
      return query;
    }

    /**
     * Method to filter tasks based on the filter options and search option
     * @param str search text
     * @param viewSelection the view
     */
    void loadDataOnScreen(String str, int viewSelection)
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "loadDataOnScreen called");

        // Filtering order: tab, then search text, then sorting; each filter builds a new list, so
        // the database list is left unchanged.
        ArrayList<Task> tasksList = new ArrayList<Task>();
        ArrayList<Task> dbTasks = mTaskApi.getTaskListFromDb();

        tasksList = filterTasksByTabIndex(viewSelection,dbTasks);
        tasksList = filterTasksBySearch(str, tasksList);
        sortTasks(tasksList);

        String errorString = null;
        // close / show error alert to user else hide and clear new task list
        ExceptionUtil.hideErrorInfo( mTasksActivity );

        loadListData(viewSelection, tasksList);

        // Decided from the unfiltered database list, so it separates "nothing downloaded" from
        // "nothing matches".
        boolean isDbEmpty = (dbTasks == null || dbTasks.size() <= 0)? true:false;

        if (tasksList == null || tasksList.size() <= 0)
        {
            //on db if no tasks found and found no-network connection then there is no internet connection
            boolean isInternetConnectionNotExists =  !Utils.checkInternetConnection();

            // The no-network message is shown only when the connection is down and the database
            // holds no tasks; an empty tab or search result with stored tasks shows the not-found
            // message instead. When the list has tasks, errorString stays null.
            if(isInternetConnectionNotExists && isDbEmpty)
            {
                //if there is not internet connection
                errorString = "NO_NETWORK_CONNECTION";
            }
            else
            {
                // special messages when there is no data
                errorString = "RESULTS_NOT_FOUND";
            }

        }
        // show error alert to user else hide and clear new task list
        ExceptionUtil.showErrorInfo( mTasksActivity, errorString );
        showProgress(false);

        Fragment fragment =   mTasksActivity.getSupportFragmentManager().findFragmentById(R.id.tasks_list_fragment_container);
        if(fragment!=null)
        {
          showProgress( false );
          if(fragment instanceof ITasksListListener)
          {
            ((ITasksListListener) fragment).setRefreshComplete();
          }
          // Finishing a draw ends any forced refresh, so later calls to loadData draw again.
          if(isForceRefresh)
          {
            isForceRefresh = false;
          }

        }
    }

    /**
     * Keeps tasks whose commitment falls within the seven days before 23:59:59 today. Commitment
     * times from getTaskCommitmentTime are in seconds and are multiplied by 1000 to compare with
     * milliseconds.
     */
    private ArrayList<Task> filterTasks(ArrayList<Task> tasksList)
    {
      ArrayList<Task> list = new ArrayList<Task>();
      for (Task t : tasksList)
      {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        long taskCommitmentTime = (long)mTaskApi.getTaskCommitmentTime(t.getCommitmentDateTimeId()) * 1000;

        if(taskCommitmentTime < currentTime && (taskCommitmentTime > (currentTime - ONE_WEEK_TIME)))
        {
          list.add(t);
        }
      }
      return list;
    }

    private void sortTasks(ArrayList<Task> tasksList)
    {
      // Puts the larger value of now minus the commitment time first, so earlier commitments come
      // first. With now at 12:00, a 09:00 task (age 3 h) comes before an 11:00 task (age 1 h), and
      // overdue tasks come before upcoming ones.
      Collections.sort(tasksList, new Comparator<Task>() {
        @Override
        public int compare(Task task1, Task task2) {
          long commitmentTime1  = (long)mTaskApi.getTaskCommitmentTime(task1.getCommitmentDateTimeId()) * 1000;
          long commitmentTime2 = (long)mTaskApi.getTaskCommitmentTime(task2.getCommitmentDateTimeId()) * 1000;
          long now = System.currentTimeMillis();
          long taskAgeSpan1 = now - commitmentTime1;
          long taskAgeSpan2 = now - commitmentTime2;
          if (taskAgeSpan1 > taskAgeSpan2)
          {
            return -1;
          }
          else if (taskAgeSpan2 > taskAgeSpan1)
          {
            return 1;
          }
          return 0;
        }
      });
    }

    private ArrayList<Task> filterTasksByTabIndex(int viewSelection,ArrayList<Task> tasksList)
    {
      ArrayList<Task> tasks = new ArrayList<Task>();
      // Status codes are matched exactly and case-sensitively; an index other than the three tab
      // constants returns an empty list.
      if(viewSelection == REJECTED_TAB_INDEX)
      {
        for(Task t : tasksList)
        {
          String status = t.getTaskStatus();
          if(status.equals("RET"))
          {
            tasks.add(t);
          }
        }
      }
      else if(viewSelection == UNASSIGNED_TAB_INDEX)
      {
        for(Task t : tasksList)
        {
          String status = t.getTaskStatus();
          if(status.equals("NAS"))
          {
            tasks.add(t);
          }
        }
      }
      else if(viewSelection == AT_RISK_TAB_INDEX)
      {
        // The at-risk tab first keeps tasks with one of four statuses, then keeps those whose
        // start time has passed, where the start time is the commitment time minus the duration.
        ArrayList<Task> assignedTasks = new ArrayList<Task>();
        for(Task t : tasksList)
        {
          String status = t.getTaskStatus();
          if(status.equals("ONR") || status.equals("FDS")
              || status.equals("DIS") || status.equals("ASS"))
          {
            assignedTasks.add(t);
          }
        }
        long currentTime = System.currentTimeMillis();

        for (Task t:assignedTasks)
        {
          long time = mTaskApi.getTaskCommitmentTime(t.getCommitmentDateTimeId());
          long currentCommitmentTime = (long) time * 1000;
          int taskDuration = t.getDuration().intValue();
          // task duration is in minutes
          long timeDiff = 60000 * taskDuration;
          long orginalCommitmentTime = currentCommitmentTime - timeDiff;

          if(currentTime > orginalCommitmentTime)
          {
            tasks.add(t);
          }
        }
      }
      return tasks;
    }


    ArrayList<Task> filterTasksBySearch(String searchString, ArrayList<Task> tasksList)
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "filterEmployeeBySearch called");
        ArrayList<Task> filteredList = new ArrayList<Task>();
        // The match is case-insensitive on the title, and on the resource display name only when
        // the title does not match. A task whose title and resource name are both null is never
        // kept, even for an empty search.
        if (searchString != null && tasksList != null)
        {
            for (Task task : tasksList)
            {
                if(task.getTitle() != null && task.getTitle().toLowerCase().contains(searchString.toLowerCase()))
                {
                    filteredList.add(task);
                }
                else if( task.getResourceDisplayName() != null)
                {
                    if (task.getResourceDisplayName().toLowerCase().contains(searchString.toLowerCase()))
                    {
                        filteredList.add(task);
                    }
                }
                
            }
        }
        else
        {
            // A null search returns the same list object unfiltered; a null list returns a new
            // empty list.
            if(tasksList != null)
            {
                return tasksList;
            }
        }
        return filteredList;
    }

    /**
     * method to load list data on UI
     * @param viewSelection
     * @param tasksList
     */
    void loadListData(int viewSelection, ArrayList<Task> tasksList)
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "loadListData called");


        Fragment fragment =   mTasksActivity.getSupportFragmentManager().findFragmentById(R.id.tasks_list_fragment_container);
        if(fragment!=null)
        {
            if(fragment instanceof ITasksListListener)
            {
                // list fragment selection: 3 at risk, 2 unassigned, 1 rejected
                int selection = 3;
              // Any index other than unassigned or rejected falls through to the at-risk selection
              // value.
              if (viewSelection == UNASSIGNED_TAB_INDEX)
              {
                selection = 2;
              }
              else if (viewSelection == REJECTED_TAB_INDEX)
              {
                selection = 1;
              }

                ((ITasksListListener) fragment).loadTasks(tasksList, selection);
            }
        }
    }

}
