/*
 * Action bar tab listener for the landmark tab of LocateActivity. Selecting or reselecting the tab
 * calls loadFragment, which puts either a list or a map fragment into the locate container,
 * according to the activity's isListFragment flag at that moment. Separately, fragmentAttached
 * runs loadDataInFragment, which reads state on the activity's LocateActivityViewHandler. It then
 * renders already-fetched landmarks, starts a landmark refresh, or renders with no argument when
 * the landmark category is off or an exception occurs. Each loadData call is posted to the UI
 * thread.
 */
package com.welvavex.fsm.supervisor.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.activity.LocateActivityViewHandler;
import com.welvavex.fsm.supervisor.fragment.LocateListFragment;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;

public class LandmarkLocateTabListner implements ActionBar.TabListener
{

   LocateActivity activity;
   /**
    * Copied from activity.isListFragment on every loadFragment call; it is not read elsewhere in
    * this class.
    */
   boolean isListEnabled;

   public LandmarkLocateTabListner(LocateActivity activity)
   {
      this.activity = activity;

   }

   /**
    * Called when tab is selected in the action bar. 
    */
   @Override
   public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
   {
      loadFragment(ft);
   }

   /**
    * Does nothing, so the landmark fragment is not removed when the tab loses selection.
    */
   @Override
   public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
   {
   }

   @Override
   public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
   {// The selected tab again comes as reselected tab.So load fragment if activity is destroyed and tab is reselected.
      loadFragment(ft);
   }

   /**
    * Only adds a step to the transaction it is given and does not commit it. Looking up the tag
    * first means a fragment that survived recreation is reused rather than replaced.
    */
   private void loadFragment(FragmentTransaction ft)
   {
      isListEnabled = activity.isListFragment;
      FragmentManager fm = activity.getSupportFragmentManager();

      if (isListEnabled)
      {
         LocateListFragment landmarkLocateListFragment = (LocateListFragment) fm.findFragmentByTag("landmark_locate_list_tab");
         //If it is not already loaded then load fragment.This is to overcome re-load fragment on screen rotation.
         if (landmarkLocateListFragment == null)
         {
            // The tag here must match the lookup above, or a new fragment would replace the
            // existing one on every selection.
            ft.replace(R.id.locate_fragment_container, new LocateListFragment(), "landmark_locate_list_tab");
         }
      }
      else
      {
         LocateMapFragment landmarkLocateMapFragment = (LocateMapFragment) fm.findFragmentByTag("landmark_locate_map_tab");
         if (landmarkLocateMapFragment == null)
         {
            ft.replace(R.id.locate_fragment_container, new LocateMapFragment(), "landmark_locate_map_tab");
         }
      }
   }

   /**
    * Returns without action while viewHandler.isForceRefresh is set, and, when landmarks are
    * selected, while the progress view is visible, so a second call during loading starts no
    * second load.
    */
   private void loadDataInFragment()
   {
      final LocateActivityViewHandler viewHandler = activity.mLocateViewHandler;
      String error = null;

      try
      {
         if (viewHandler.isForceRefresh)
         {
            return;
         }

         if (viewHandler.isLandmarksSelected)
         {
         	if (viewHandler.mProgressFormView.getVisibility() == View.VISIBLE)
         	{
         		//if handler is already processing or thread started which is running then no need to proceed further
         		return;
         	}
         	
            // Progress is shown before branching, so both the cached path and the refresh path
            // start with the spinner visible.
            viewHandler.showProgress(true);
            ArrayList<Landmark> selectedLandmarks = viewHandler.landmarkAPI.getLandmarksList();

            if (selectedLandmarks != null && selectedLandmarks.size() > 0)
            {
               // The worker thread only posts to the UI thread, so loadData(null) runs after this
               // method returns rather than inline.
               new Thread()
               {
                  @Override
                  public void run()
                  {
                     activity.runOnUiThread(new Runnable()
                     {
                        @Override
                        public void run()
                        {
                           viewHandler.loadData(null);
                        }
                     });
                  }
               }.start();
            }
            else
            {
               // With a null or empty landmark list and no internet connection, no load or refresh
               // is started here.
               if (ServiceUtils.isInternetConnection())
               {
                  viewHandler.isForceRefresh = false;
                  viewHandler.refreshLandmarkData();
               }
            }
         }
         else
         {// Landmark category not included.
            // This message only decides whether the fallback below runs; loadData is still called
            // with null.
            error = activity.getString(R.string.CATEGORY_NOT_INCLUDED);
         }
      }
      catch (AndroidRuntimeException e)
      {
         e.printStackTrace();
         // getMessage may be null here, in which case error stays null and the fallback render
         // below is skipped.
         error = e.getMessage();
         System.out.println("errorString - " + error);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // Falls back to toString, which includes the class name, so error is non-null for any
         // other exception.
         error = e.getMessage() != null ? e.getMessage() : e.toString();
         System.out.println("errorString - " + error);
      }

      // If any error occurs then show empty list with appropriate error message
      if (error != null)
      {
         // Shows progress and posts loadData(null) to the UI thread, the same way as the
         // cached-data path.
         viewHandler.showProgress(true);
         new Thread()
         {
            @Override
            public void run()
            {
               activity.runOnUiThread(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     viewHandler.loadData(null);
                  }
               });
            }
         }.start();
      }
   }

   /**
    * Runs the data load; tab selection on its own only swaps fragments and loads nothing.
    */
   public void fragmentAttached()
   {
      loadDataInFragment();
   }

}
