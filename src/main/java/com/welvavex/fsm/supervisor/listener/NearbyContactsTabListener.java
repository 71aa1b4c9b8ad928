/*
 * Action bar tab listener for the nearby contacts tab of TeamsContactActivity. Tab selection and
 * reselection call loadFragment, which places a TeamContactsListFragment or a
 * TeamContactsMapFragment in the team contacts container, based on the activity's isListFragment
 * flag. fragmentAttached runs loadDataInFragment against the activity's
 * TeamContactActivityViewHandler. That method renders an already-loaded nearby employee list,
 * requests the closest employees when there is a usable current location and an internet
 * connection, or otherwise renders with no data. On an exception it hides progress, renders with
 * no data and shows the error message.
 */
package com.welvavex.fsm.supervisor.listener;

import android.location.Location;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.TeamContactActivityViewHandler;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.fragment.TeamContactsListFragment;
import com.welvavex.fsm.supervisor.fragment.TeamContactsMapFragment;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;

public class NearbyContactsTabListener implements ActionBar.TabListener {

   TeamsContactActivity activity;
   /**
    * Overwritten from activity.isListFragment on each loadFragment call and not read anywhere
    * else.
    */
   boolean isListEnabled;

   public NearbyContactsTabListener(TeamsContactActivity activity) {
      this.activity = activity;
   }

   /**
    * Called when tab is selected in the action bar. 
    */
   @Override
   public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
      // Show list or map for nearby contacts
      loadFragment(ft);
   }

   /**
    * Empty: nothing is detached when the tab loses selection.
    */
   @Override
   public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
   }

   /**
    * Reselection also runs loadFragment, so if no fragment with the expected tag is found,
    * reselecting adds one again.
    */
   @Override
   public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
      loadFragment(ft);
   }

   private void loadFragment(FragmentTransaction ft) {
      isListEnabled = activity.isListFragment;
      FragmentManager fm = activity.getSupportFragmentManager();

      if (isListEnabled) {
         // A fragment found under this tag, for example after rotation, is kept, and no new one is
         // created.
         TeamContactsListFragment nearbyTeamListFragment = (TeamContactsListFragment) fm.findFragmentByTag("nearby_teams_list_tab");
         //If it is not already loaded then load fragment.This is to overcome re-load fragment on screen rotation.
         if (nearbyTeamListFragment == null) {
            ft.replace(R.id.team_contacts_fragment_container, new TeamContactsListFragment(), "nearby_teams_list_tab");
         }
      } else {

         // The map tag is spelled differently from the list tag; this lookup and the replace call
         // below use the same string and must change together.
         TeamContactsMapFragment nearbyMapFragment = (TeamContactsMapFragment) fm
               .findFragmentByTag("near_by_teams_map_tab");
         if (nearbyMapFragment == null) {
            // Unlike the list fragment, the map fragment is constructed with the activity.
            ft.replace(R.id.team_contacts_fragment_container, new TeamContactsMapFragment(activity),
                  "near_by_teams_map_tab");
         }
      }
   }

   /**
    * Returns early while a forced refresh is pending or the progress view is visible, so repeated
    * calls during loading do nothing.
    */
   private void loadDataInFragment() {
      final TeamContactActivityViewHandler viewHandler = activity.teamContactViewHandler;
      String errorString = null;
      try {
         ArrayList<Employee> nearbyEmployeeList = viewHandler.nearbyEmployeeList;

         if (viewHandler.isForceRefresh) {
            return;
         }

         if (viewHandler.mProgressFormView.getVisibility() == View.VISIBLE) {
            // if handler is already processing or thread started which is
            // running then no need to proceed further
            return;
         }

         // Progress is shown before branching; the branch with no internet connection below starts
         // no load.
         viewHandler.showProgress(true);

         if (nearbyEmployeeList != null && nearbyEmployeeList.size() > 0) {
            viewHandler.showProgress(true);
            // The thread only posts to the UI thread, so loadData(null) runs after this method
            // returns.
            new Thread() {
               @Override
               public void run() {
                  activity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        viewHandler.loadData(null);
                     }
                  });
               }
            }.start();
         } else {
            // The current location decides between a server request for nearby employees and an
            // empty render.
            Location loc = SupervisorLocationManager.getInstance(activity).getCurrentLocation();

            if (ServiceUtils.isInternetConnection()) {
               // A latitude or longitude of exactly 0.0 is treated as unknown, so a location of
               // (0.0, 77.6) renders with no data instead of querying nearby employees.
               if (loc == null || loc.getLatitude() == 0.0 || loc.getLongitude() == 0.0) {
                  new Thread() {
                     @Override
                     public void run() {
                        activity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                              viewHandler.loadData(null);
                           }
                        });
                     }
                  }.start();

               } else {
                  // refreshClosestEmployees is called directly on the calling thread, unlike the
                  // loadData calls, which are posted.
                  viewHandler.isForceRefresh = false;
                  viewHandler.refreshClosestEmployees(null);
               }

            }
         }
      }

      catch (AndroidRuntimeException e) {
         e.printStackTrace();
         // A null message leaves errorString null, which skips the error handling below.
         errorString = e.getMessage();
         System.out.println("errorString - " + errorString);
      } catch (Exception e) {
         e.printStackTrace();
         errorString = e.getMessage() != null ? e.getMessage() : e.toString();
         System.out.println("errorString - " + errorString);
      }

      // If any error occurs then show empty list with appropriate error
      // message
      if (errorString != null) {
         // Unlike the landmark tab, this error path hides progress before rendering, and the
         // message is also shown to the user.
         viewHandler.showProgress(false);
         new Thread() {
            @Override
            public void run() {
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     viewHandler.loadData(null);
                  }
               });

            }
         }.start();
         ExceptionUtil.showErrorInfo(activity, errorString);
      }
   }

   /**
    * Runs the data load; tab selection on its own only swaps fragments.
    */
   public void fragmentAttached() {
      loadDataInFragment();
   }

}
