/*
 * Shows the task list of one employee, passed in as Gson JSON in an intent extra. onCreate decodes
 * the employee, clears stored tasks and hands screen setup to ViewEmpTasksActivityViewHandler,
 * which shows progress, requests the tasks and loads the list fragment. Between onStart and onStop
 * a receiver waits for the request's result broadcast and reloads the list through the handler.
 * The search view's text lives in the handler's searchValue, survives recreation through
 * onSaveInstanceState, and filters every reload. Pull-to-refresh from the fragment arrives through
 * isPageRefreshing.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.TasksListFragment;
import com.welvavex.fsm.supervisor.listener.ITasksListListener;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.task.DelegateTaskAPI;

/**
 * This activity shows the task list of one employee.
 * 
 */
public class ViewEmpTasksActivity extends SupervisorBaseActivity implements TasksListFragment.ITasksListFragment {
   
    private final String mTAG = ViewEmpTasksActivity.class.getSimpleName();
    private IntentFilter mFilter = null;
    /**
     * Extra key for the employee JSON; without any extras onCreate returns before setContentView,
     * leaving currentEmployee and taskActivityViewHandler null.
     */
    public static final String GSON_EMP_STRNG = "gson_emp_string"; 
    static final int SEARCH = 1;
    public Employee currentEmployee;
    /**
     * Bundle key under which the current search text is saved and restored.
     */
    private String SEARCH_TEXT = "search_text";  
    public ViewEmpTasksActivityViewHandler taskActivityViewHandler;
    public boolean isListFragment = true;
    private SearchView searchView = null;
    @Override
    protected void onStart() {
        Log.printLog(Constants.isLogger, 1, mTAG, "onStart called");
        super.onStart();
        // The action must equal the one the handler passes to DelegateTaskAPI.getInstance, so
        // results of its getTaskList request reach mBroadcastReceiver; onStop unregisters it.
        mFilter = new IntentFilter("com.welvavex.emptask.ActionResult");
        registerReceiver(mBroadcastReceiver, mFilter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras();   
        
        if (extras == null)
            return;
  
        setContentView(R.layout.activity_tasks_list);
       
        String str=extras.getString(GSON_EMP_STRNG);
        Employee emp =  new Gson().fromJson(str, Employee.class);
        currentEmployee = emp;
        // Runs before initUI, whose refreshTasks requests this employee's tasks;
        // checkForDataDownload later treats a non-empty task table as downloaded data.
        DelegateTaskAPI.getInstance().deleteTasksFromDb();
        taskActivityViewHandler = new ViewEmpTasksActivityViewHandler(this);
        taskActivityViewHandler.initUI();     
        // Restored after initUI so the handler exists; onCreateOptionsMenu later puts this text
        // back into the search view.
        if (savedInstanceState != null) {
            taskActivityViewHandler.searchValue = savedInstanceState.getString(SEARCH_TEXT, "");
        }
    }
    /**
     * Overriding method for back press
     */
    @Override 
    public void onBackPressed(){
        super.onBackPressed();
    }
    /**
     * Inflates search menu item in portrait mode.
     *
     * @param menu
     * @return SearchView in portrait view.
     */
    private SearchView inflateSearchMenuItemInPotraitView(Menu menu){
        getMenuInflater().inflate(R.menu.team_contacts_menu, menu);
        menu.findItem(R.id.action_map).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchViewForPotraitView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.default_action_search));
        searchViewForPotraitView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        getSupportActionBar().setDisplayUseLogoEnabled(false); 
        searchViewForPotraitView.setIconifiedByDefault(false); 
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Width is the screen width minus 50 px with a 10 px left margin, e.g. a 1080 px screen
        // gives a 1030 px search view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.x-50, FrameLayout.LayoutParams.MATCH_PARENT); 
        layoutParams.setMargins(10, 0, 0, 0);
        searchViewForPotraitView.setLayoutParams(layoutParams);
        return searchViewForPotraitView;
    }
    
    /**
     * Overriding method for Options menu
     *
     * @param menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is built only when the fragment in the container implements
        // ITasksListListener, as the TasksListFragment loaded by the handler does.
        boolean targetFragment = false;
        Fragment tempFragment = getSupportFragmentManager().findFragmentById(R.id.tasks_list_fragment_container);
        if (tempFragment != null) {
            if (tempFragment instanceof ITasksListListener) {
                targetFragment = true;
            }
        }
        if (targetFragment) {
            searchView = inflateSearchMenuItemInPotraitView(menu);
            MenuItem menuItem = menu.findItem(R.id.default_action_search);
            menuItem.setVisible(false);
            if (taskActivityViewHandler.searchValue.equals("")) {
                searchView.setQuery(taskActivityViewHandler.searchValue, false);
            } else {
                menuItem.expandActionView();
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String searchView) {
                    // Each text change is stored for state saving and reloads the list; loadData
                    // does nothing while isForceRefresh is true.
                    taskActivityViewHandler.searchValue = searchView;
                    taskActivityViewHandler.loadData(searchView);
                    return false;
                }
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard, because filtering already happened on
                    // each text change.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    return false;
                }
            });
            if (!taskActivityViewHandler.searchValue.equals("")) {
                searchView.setQuery(taskActivityViewHandler.searchValue, false);
            }
            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // Clearing the query before loadData(null) matters: getSearchString reads the
                    // search view's text, and the empty string matches every task that has a title
                    // or display name.
                    searchView.setQuery("", false);
                    taskActivityViewHandler.searchValue = "";
                    taskActivityViewHandler.loadData(null);
                    return true;
                }   
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }
            });
            // The handler keeps the menu so getSearchString and hideSoftKeyboard can reach the
            // search view.
            taskActivityViewHandler.mMenu=menu;
        }
        return true;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null when onCreate returned early for missing extras.
        if (taskActivityViewHandler != null) {
            outState.putString(SEARCH_TEXT, taskActivityViewHandler.searchValue);
        }
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * This method is for api to listen the tasks for services started
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only METHOD_EXTRA 1 is handled; any other value is ignored.
            int functionID = intent.getExtras().getInt("METHOD_EXTRA");
            switch(functionID){
                case 1:
                    final String str = (String) intent.getExtras().get("EXCEPTION_RESULT_EXTRA");
                    // Results for another resource id are dropped, so one employee's download
                    // never reloads a different employee's screen.
                    if( intent.getExtras().getLong("RESOURCE_ID") != Long.valueOf(currentEmployee.getResourceId())){
                        return;
                    }
                    // Cleared first because loadData returns at once while a forced refresh is
                    // pending; an error string is shown and the stored list still reloads.
                    taskActivityViewHandler.isForceRefresh = false;
                    if (str == null) {
                        taskActivityViewHandler.loadData(null);
                    } else {
                        showAlertToUser(ViewEmpTasksActivity.this,str);
                        taskActivityViewHandler.loadData(null);
                    }

                    break;   
              }
        }
    };
    @Override
    public void onFragmentAttached() {
    }    
    
    /**
    * Method to handle home item on action bar.
    *
    * @param item MenuItem to process event 
    * @return true, boolean.
    */    
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
         // Home-as-up is enabled in the handler's initializeVariables, so the up arrow behaves
         // like back.
         case android.R.id.home:
            onBackPressed();
            return true;
       }
       return super.onOptionsItemSelected(item);
   }
   @Override
   public void onResume() {
       super.onResume();
       // Flag held by SupervisorBaseActivity, set here and in onPause.
       isActivityOnPause = false;
       if (taskActivityViewHandler != null) {
           // checkForDataDownload acts only while the progress view is visible, a request still
           // pending; it reloads from stored tasks and, when offline, ends a forced refresh with
           // an alert.
           taskActivityViewHandler.checkForDataDownload();
       }
   }
   @Override
   protected void onPause() {
       super.onPause();
       isActivityOnPause = true;
   }
   @Override
   public boolean isPageRefreshing() {
       // Returns false and shows an alert when offline; otherwise sets isForceRefresh, so reloads
       // from searching are skipped until the result broadcast clears it.
       boolean isActionPerformed = true;
       if (Utils.checkInternetConnection()) {
           taskActivityViewHandler.isForceRefresh = true;
           taskActivityViewHandler.refreshTasks();
       } else {
           ExceptionUtil.showErrorAlert(ViewEmpTasksActivity.this, "NO_NETWORK_CONNECTION");
           isActionPerformed = false;
       }
      return isActionPerformed;    
   }
}
