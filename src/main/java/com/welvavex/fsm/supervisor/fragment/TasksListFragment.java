package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.TasksArrayListAdapter;
import com.welvavex.fsm.supervisor.listener.ITasksListListener;
import com.welvavex.supervisor.task.db.Task;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.NearByTeamsDelegate;

/**
 * TasksListFragment shows the Tasks list of selected employees.
 */
public class TasksListFragment extends Fragment implements ITasksListListener {
	
	TasksArrayListAdapter	mTasksAdapter;
	private ITasksListFragment	callback;
	View						mFragmentView;
	
	private static final String	LIST_MODE			= "list_mode";
	private int					taskListMode;
	
	ListView					mTasksListView		= null;
	LinearLayout				mTasksListContainer	= null;
	
	private PullToRefreshLayout mPullToRefreshLayout;
	Activity					mActivity			= null;
	
	/**
	 * The framework needs a no-argument constructor to recreate the fragment; use init to supply
	 * the list mode.
	 */
	public TasksListFragment() {
		//Empty constructor - Required for the Fragment
	}
	
	/**
	 * The activity must implement ITasksListFragment. onFragmentAttached runs before the views
	 * exist.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (ITasksListFragment) activity;
			callback.onFragmentAttached();
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ITasksListFragment");
		}
	}
	
	/**
	 * Creates Instance of Tasks list Fragment.
	 * @param ListMode in which the mode tasks list need to show.
	 *        ListMode - 1 shows the pull to refresh list.
	 * @return Instance of Tasks list Fragment.
	 */
	public static TasksListFragment init(int ListMode) {
		// ListMode 1 gives the pull-to-refresh layout; any other value gives the plain employee
		// tasks layout.
		TasksListFragment mListFragment = new TasksListFragment();
		
		Bundle args = new Bundle();
		args.putInt(LIST_MODE, ListMode);
		mListFragment.setArguments(args);
		return mListFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/**
		 * Inflate xml and do UI activity here
		 */
		mActivity = getActivity();
		
		// Assumes arguments were set through init.
		taskListMode = getArguments().getInt(LIST_MODE);
		
		if (taskListMode == 1) {
			/**
			 * Inflate xml and do UI activity here
			 */
			mFragmentView = inflater.inflate(R.layout.fragment_tasks_list, container, false);
			mPullToRefreshLayout = (PullToRefreshLayout) mFragmentView.findViewById(R.id.tasks_list_ptr);
			
			// Now setup the PullToRefreshLayout
			ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().useViewDelegate(TasksListFragment.class, new NearByTeamsDelegate())
					.options(Options.create().refreshingText(getResources().getString(R.string.loading)).pullText(getResources().getString(R.string.pull_to_refresh_pull_label))
							.releaseText(getResources().getString(R.string.pull_to_refresh_release_label)).titleTextColor(android.R.color.black).build())
					.listener(new OnRefreshListener() {
						
						@Override
						public void onRefreshStarted(View view) {
							// The pull ends at once unless the activity reports a refresh in
							// progress. Otherwise setRefreshComplete ends it later.
							if (!callback.isPageRefreshing()) {
								mPullToRefreshLayout.setRefreshComplete();
							}
						}
					}).setup(mPullToRefreshLayout);
		}
		else {
			mFragmentView = inflater.inflate(R.layout.fragment_employee_tasks_list, container, false);
		}
		
		mTasksListView = (ListView) mFragmentView.findViewById(R.id.tasks_list);
		mTasksListContainer = (LinearLayout) mFragmentView.findViewById(R.id.task_list_container);
		// Row clicks are consumed but do nothing.
		mTasksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// The adapter starts empty, using the creation mode; loadTasks supplies the rows and may
		// pass a different mode.
		mTasksAdapter = new TasksArrayListAdapter(mActivity, new ArrayList<Task>(), taskListMode);
		mTasksListView.setAdapter(mTasksAdapter);
		
		return mFragmentView;
	}
	
	/**
	 * Loads the list Items from the list fetched.
	 * @param tasksList List of Tasks need to be loaded into the List
	 * @param listMode The mode in which the list is shown
	 */
	@Override
	public void loadTasks(List<Task> tasksList, int listMode) {
		
		// Before onCreateView, the call does nothing. A null or empty list hides the list view and
		// leaves the adapter's rows as they were.
		if (tasksList != null && tasksList.size() > 0) {
			if (mTasksListView == null) {
				return;
			}
			mTasksListView.setVisibility(View.VISIBLE);
			mTasksAdapter.setAdapterInfo(tasksList, listMode);
			mTasksAdapter.notifyDataSetChanged();
			
		}
		else if (mTasksListView != null) {
			mTasksListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Declared Activity callbacks calls to TasksList Fragment
	 */
	public interface ITasksListFragment {
		
		public abstract void onFragmentAttached();
		
		public abstract boolean isPageRefreshing();
	}
	
	/**
	 * Sets ActionBar to Pull Refresh Complete.
	 */
	@Override
	public void setRefreshComplete() {
		// Only mode 1 creates a pull-to-refresh layout, so in other modes this does nothing.
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshComplete();
		}
	}
}
