/*
 * Shows a supervisor's tasks in three action-bar tabs (at risk, unassigned, rejected), with a
 * search box that filters the current tab as the user types. The activity owns the lifecycle, menu
 * and broadcast receiver, and passes list work to a TasksActivityViewHandler made in onCreate.
 * Task requests go out through the handler. Their results arrive as broadcasts that are received
 * only between onStart and onStop, and each result reloads the list from the local database. The
 * handler's isForceRefresh flag is shared with this class: pull-to-refresh sets it, and the
 * receiver clears it before reloading.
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.TasksListFragment;
import com.welvavex.fsm.supervisor.listener.ITasksListListener;

/**
 * Hosts the three task tabs and hands view work to TasksActivityViewHandler. Results of task
 * requests come back as "com.welvavex.task.ActionResult" broadcasts.
 */
public class TasksActivity extends SupervisorBaseActivity implements TasksListFragment.ITasksListFragment
{
    private final String mTAG = "TasksActivity";
    static final int SEARCH = 1;
    private IntentFilter mFilter = null;
    /**
     * Bundle key under which the search text survives recreation; written in onSaveInstanceState
     * and read back in onCreate.
     */
    private String SEARCH_TEXT = "search_text";
    public boolean isListFragment=true;

    public TasksActivityViewHandler taskActivityViewHandler;

    private SearchView searchView = null;

    @Override
    protected void onStart()
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "onStart called");
        super.onStart();
        // The action string matches the one the handler passes to DelegateTaskAPI, so this
        // receiver gets that API's results; registration is undone in onStop.
        mFilter = new IntentFilter("com.welvavex.task.ActionResult");
        registerReceiver(mBroadcastReceiver,mFilter);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_tasks_list );

        setTitle(getResources().getString(R.string.teamcontacts));
        taskActivityViewHandler = new TasksActivityViewHandler(this);
        // The saved search text is put back before the options menu is built, so
        // onCreateOptionsMenu can reopen the search view with it.
        if( savedInstanceState != null )
        {
            taskActivityViewHandler.searchValue = savedInstanceState.getString( SEARCH_TEXT, "" );
        }
        taskActivityViewHandler.initUI();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays a slide-out-right animation on leaving; the toolbar home button also goes through
        // here.
        this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    /**
     * method to inflate  Search Actionview in portrait view
     */
    private SearchView inflateSearchMenuItemInPotraitView( Menu menu )
    {
        // Inflates the team contacts menu, hides its map item, and sizes the search action view to
        // nearly the full screen width.
        SearchView tempSearchView = null;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.team_contacts_menu, menu );
        MenuItem menuMapItem = menu.findItem( R.id.action_map );
        menuMapItem.setVisible(false);
        SearchManager sm = ( SearchManager ) getSystemService( Context.SEARCH_SERVICE );

        tempSearchView = ( SearchView ) MenuItemCompat.getActionView( menu.findItem( R.id.default_action_search ) );

        tempSearchView.setSearchableInfo( sm.getSearchableInfo( getComponentName() ) );
        getSupportActionBar().setDisplayUseLogoEnabled( false );
        tempSearchView.setIconifiedByDefault( false );

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize( size );
        int screenWidth = size.x;

        // Width is the screen width minus 50 px, with a 10 px left margin; on a 1080 px wide
        // display the view is 1030 px wide.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( screenWidth - 50,
                FrameLayout.LayoutParams.MATCH_PARENT );
        params.setMargins( 10, 0, 0, 0 );
        tempSearchView.setLayoutParams( params );

        return tempSearchView;

    }

    @Override
    public boolean onCreateOptionsMenu( Menu mMenu )
    {
      // The search menu is only built when the list fragment is present and implements
      // ITasksListListener; otherwise the menu stays empty.
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.tasks_list_fragment_container);

      if(fragment!=null)
      {
        if(fragment instanceof ITasksListListener )
        {
          searchView = inflateSearchMenuItemInPotraitView( mMenu );
          final MenuItem menuItem = mMenu.findItem(R.id.default_action_search);
          // The search item itself is hidden; when saved text exists the item is expanded instead,
          // so the search view still shows.
          menuItem.setVisible(false);
          if( taskActivityViewHandler.searchValue.equals( ""))
          {
            searchView.setQuery(taskActivityViewHandler.searchValue, false);
          }
          else
          {
            menuItem.expandActionView();
          }

          // Every keystroke saves the text in the handler and refilters the current tab; submit
          // only hides the keyboard and returns false so the SearchView's default submit handling
          // still runs.
          searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
          {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
              return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
              taskActivityViewHandler.searchValue = query;
              taskActivityViewHandler.loadData(query);
              return false;
            }
          });

          // The saved text is applied after the listener is attached, so the view opens with the
          // previous filter in place.
          if(!taskActivityViewHandler.searchValue.equals( ""))
          {
            searchView.setQuery( taskActivityViewHandler.searchValue, false );
          }

          // Collapsing the search view clears the saved text; loadData(null) then reads the
          // now-empty query, so the whole tab is shown again.
          MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener()
          {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
              // user clicked on the "Back Arrow of the search view",
              //so we clear
              // the search query and reload the list with
              // original set
              searchView.setQuery( "", false );
              taskActivityViewHandler. searchValue = "";
              taskActivityViewHandler.loadData(null);

              return true;
            }
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
              return true;
            }
          });
          // The handler reads the search text from this menu when loadData is called with null,
          // and it only has the menu after this point.
          taskActivityViewHandler.mMenu = mMenu;
        }
      }
      return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Save the current search text
        outState.putString(SEARCH_TEXT, taskActivityViewHandler.searchValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Paired with the registration in onStart; results that arrive while the activity is
        // stopped are not received.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Flag kept by the base activity; it is cleared here and set again in onPause.
        isActivityOnPause = false;

        // Reloads the list if a request was still pending while the activity was in the
        // background.
        taskActivityViewHandler.checkForDataDownload();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isActivityOnPause = true;
    }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
     * broadcast receiver to handle events
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

    // Reacts only to results whose METHOD_EXTRA is 4; other methods on the same action are
    // ignored.
    @Override
    public void onReceive(Context context, Intent intent) {

      // 4 is the supervisor task details request
      if(intent.getExtras().getInt("METHOD_EXTRA") == 4)
      {
        String exceptionResult = (String) intent.getExtras().get( "EXCEPTION_RESULT_EXTRA" );
        // The force-refresh flag must be cleared first, because loadData returns without drawing
        // while it is set.
        if(taskActivityViewHandler.isForceRefresh)
        {
          taskActivityViewHandler.isForceRefresh= false;
        }
        if(exceptionResult == null)
        {
          taskActivityViewHandler.loadData(null);
        }
        else
        {
          // A non-null EXCEPTION_RESULT_EXTRA is shown to the user, but the list is still reloaded
          // from whatever the database holds.
          showAlertToUser(TasksActivity.this, exceptionResult);
          taskActivityViewHandler.loadData(null);
        }
      }
    }
  };

    @Override
    public boolean isPageRefreshing()
    {
      // Returns whether a refresh was started. When online, it marks the refresh as forced, so
      // partial reloads are held back until the result broadcast arrives.
      boolean active =  Utils.checkInternetConnection();
      if (active)
      {
          taskActivityViewHandler.isForceRefresh = true;
          taskActivityViewHandler.refreshData();
      }
      else
      {
        // Show error message to user if internet connection is not active
        ExceptionUtil.showErrorAlert( TasksActivity.this, "NO_NETWORK_CONNECTION");
      }
      return active;
    }

  @Override public void onFragmentAttached()
  {
    // The tab positions follow the order in which setupListTabs adds them: 0 at risk, 1
    // unassigned, 2 rejected.
    int position = getSupportActionBar().getSelectedNavigationIndex();
    if(position == 2)
    {
      taskActivityViewHandler.rejectedTaskListener.loadDataInFragment();
    }
    else if(position == 0)
    {
      taskActivityViewHandler.atRiskTaskListner.loadDataInFragment();
    }
    else if(position == 1)
    {
      taskActivityViewHandler.unAssignedTaskListner.loadDataInFragment();
    }
  }
}
