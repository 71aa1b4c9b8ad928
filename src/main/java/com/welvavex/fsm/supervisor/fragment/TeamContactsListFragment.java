/*
 * Shows a supervisor's team contacts in a list whose rows are either Employee objects or String
 * organization headers, and which are fed in by the host activity. onAttach must run first: it
 * stores the host as the callback that onCreateView and the load methods call. onCreateView builds
 * the list, the pull-to-refresh and the paging footer. The host then pushes rows through
 * loadAllEmployees or loadNearbyEmployees, which fill the static currentEmployeeList that the
 * adapter, the swipe handlers and expandOrCollapseListView all index by position.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.TeamContactActivityViewHandler;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.adapter.TeamContactArrayAdapter;
import com.welvavex.fsm.supervisor.listener.EndlessScrollListener;
import com.welvavex.fsm.supervisor.listener.ITeamContactsListListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.NearByTeamsDelegate;

public class TeamContactsListFragment extends Fragment implements ITeamContactsListListener {
	ListView allListView = null;
	View view;
	TeamContactArrayAdapter arrayAdapter;
	private List<Employee> fullEmployeeList;
	LinearLayout employeeListContainer = null;

	/**
	 * Static, so it is shared by every instance of this fragment. It mixes Employee rows and
	 * String header rows, and list positions index straight into it. It stays null until a load
	 * method runs.
	 */
	private static List<Object> currentEmployeeList;

	TextView emptyView;

	/**
	 * Page size for each paging request. It also decides whether the loading footer stays: a load
	 * returning fewer rows than this removes the footer.
	 */
	public static int rows_per_load = 50;
	View footerView;
	private PullToRefreshLayout mPullToRefreshLayout;

	public interface ITeamContactsListFragment {
		void loadEmployeeDetailsFragment(Employee selectedEmployee);
		void onTeamsFragmentAttached();
		boolean isInAuditMode();
		void showProgress(boolean show);
		boolean isPageRefreshing();
		boolean isInTeamsMode();
	}

	/**
	 * Set in onAttach and used without a null check in onCreateView and the load methods.
	 */
	private ITeamContactsListFragment callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Rethrows a failed cast with a message naming the activity, so a host that lacks the
		// interface fails as soon as it attaches.
		try {
			callback = (ITeamContactsListFragment) activity;
			callback.onTeamsFragmentAttached();

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IAllTeamContactsListFragment");
		}
	}

	public TeamContactsListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_all_contact_list, container, false);

		fullEmployeeList = new ArrayList<Employee>();
		employeeListContainer = (LinearLayout) view.findViewById(R.id.employee_list_container);
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.team_contacts_ptr);

		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
				.useViewDelegate(TeamContactsListFragment.class, new NearByTeamsDelegate())
				.options(Options.create().refreshingText(getResources().getString(R.string.loading))
						.pullText(getResources().getString(R.string.pull_to_refresh_pull_label))
						.releaseText(getResources().getString(R.string.pull_to_refresh_release_label))
						.titleTextColor(android.R.color.black).build()).listener(new OnRefreshListener() {

					// Ends the pull at once unless the host reports a refresh already in progress.
					// An ongoing refresh is ended later through setPullToResfreshComplete.
					@Override
					public void onRefreshStarted(View view) {
						if (!callback.isPageRefreshing()) {
							mPullToRefreshLayout.setRefreshComplete();
						}
					}
				}).setup(mPullToRefreshLayout);

		// Audit mode uses the plain list, while the other mode uses the SwipeListView with the
		// handlers below. Only one of the two is visible at a time.
		if (callback.isInAuditMode()) {
			view.findViewById(R.id.audit_all_list).setVisibility(View.VISIBLE);
			view.findViewById(R.id.team_contacts_list).setVisibility(View.GONE);
			allListView = (ListView) view.findViewById(R.id.audit_all_list);
		} else {
			view.findViewById(R.id.audit_all_list).setVisibility(View.GONE);
			view.findViewById(R.id.team_contacts_list).setVisibility(View.VISIBLE);
			allListView = (SwipeListView) view.findViewById(R.id.team_contacts_list);
			((SwipeListView) allListView).setSwipeListViewListener(new BaseSwipeListViewListener() {

				@Override
				public void onOpened(int position, boolean toRight) {
					// Header rows cannot stay open, so a swiped String row is closed at once. An
					// employee row shows the right arrow, and all other rows are closed so only
					// one stays open.
					if (currentEmployeeList.get(position) instanceof java.lang.String) {
						((SwipeListView) allListView).closeItemAtPosition(position);
					} else {
						View view = ((SwipeListView) allListView).getListItemView(position);
						setBackgroundImage(view, R.drawable.ic_white_arrow_right);
						((SwipeListView) allListView).closeItemsExceptAtPostion(position);
					}
				}

				@Override
				public void onClosed(int position, boolean fromRight) {
					// Headers never show a chevron, so closing one skips the arrow reset.
					if (currentEmployeeList.get(position) instanceof java.lang.String) {
						return;
					}
					super.onClosed(position, fromRight);
					View view = ((SwipeListView) allListView).getListItemView(position);
					setBackgroundImage(view, R.drawable.ic_white_arrow_left);
				}

				@Override
				public void onClickFrontView(int position) {
					int selectedNavigationIndex = ((TeamsContactActivity) getActivity()).getSupportActionBar()
							.getSelectedNavigationIndex();
					// Only tabs 0 and 1 are saved as the remembered contacts tab.
					if (selectedNavigationIndex == 0 || selectedNavigationIndex == 1) {
						SettingsManager.storeContactsTabIndex(selectedNavigationIndex, getActivity());
					}
					Object clickedObj = currentEmployeeList.get(position);
					if (clickedObj instanceof Employee) {
						Employee employee = (Employee) clickedObj;
						((SwipeListView) allListView).closeOpenedItems();
						callback.loadEmployeeDetailsFragment(employee);
					} else if (clickedObj instanceof java.lang.String) {
						// Clicking a header toggles its organization's employees under it instead
						// of opening details.
						expandOrCollapseListView((String) clickedObj, position);
					}
				}

				@Override
				public boolean isViewSwipeAllowed(int position) {
					if (currentEmployeeList.get(position) instanceof java.lang.String) {
						return false;
					}
					return true;
				}

			});
		}

		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = li.inflate(R.layout.loading_view_footer, null, false);

		// The footer is added before setAdapter, because older Android versions do not allow
		// addFooterView after the adapter is set.
		allListView.addFooterView(footerView);
		
		System.out.println("allListView.getFooterViewsCount() --------- "+allListView.getFooterViewsCount());

		int selectedNavigationIndex = ((TeamsContactActivity) getActivity()).getSupportActionBar().getSelectedNavigationIndex();
		if(selectedNavigationIndex == 0){
			allListView.setOnScrollListener(new EndlessScrollListener() {

				@Override
				public boolean onLoadMore(int page, int totalItemsCount) {

					System.out.println("onLoadMore totalItemsCount ------ "+totalItemsCount);
					System.out.println("onLoadMore ContactActivity.totalAllEmployeeRows  ------ "+TeamsContactActivity.totalAllEmployeeRows);

					// For example, totalAllEmployeeRows=120 with totalItemsCount=51 and the footer
					// present gives 120 > 50, so 50 more rows are requested from offset 51 and
					// isLoadingMore is set. With total=50 and totalItemsCount=51, 50 > 50 fails,
					// so the footer is removed and the method returns false. With total 0 and the
					// footer still present, it returns true without making a request.
					if(TeamsContactActivity.totalAllEmployeeRows > (totalItemsCount - 1) && allListView.getFooterViewsCount() > 0){
						DelegateEmployeeAPI.getInstance("com.welvavex.teamcontacts.ActionResult")
						.getEmployeeList( 
								rows_per_load, totalItemsCount, TeamsContactActivity.mSelectedOrgs,TeamContactActivityViewHandler.searchValue);
						TeamsContactActivity.isLoadingMore =  true;
						return true; 
					}else if(TeamsContactActivity.totalAllEmployeeRows > 0) {
						//remove the footer if loaded all records
						System.out.println("removing footerview ----------------- "+footerView.getVisibility());
						allListView.removeFooterView(footerView);
					} else if(allListView.getFooterViewsCount() > 0){
						TeamsContactActivity.isLoadingMore =  true;
						return true;
					} 
					return false;
				}
			});
		} else {
			// Tabs other than 0 do not page, so the footer is dropped.
			allListView.removeFooterView(footerView);
		}

		emptyView = (TextView) view.findViewById(R.id.emptyView);

		// The adapter starts empty; only the load methods give it rows.
		arrayAdapter = new TeamContactArrayAdapter(getActivity(), getActivity(), new ArrayList<Object>());
		allListView.setAdapter(arrayAdapter);

		return view;
	}

	/**
	 * Collects every employee in fullEmployeeList whose organization name equals the header text.
	 * If removeAll drops any of them from the visible rows, the group was expanded and is now
	 * collapsed. Otherwise the group is inserted just after the header, for example header at 3
	 * and employees A, B go to 4 and 5, and the list scrolls to 4. An empty group changes no rows.
	 */
	@Override
	public void expandOrCollapseListView(String clickedText, int position) {
		callback.showProgress(true);

		List<Employee> sublist = new ArrayList<Employee>();
		for (Employee item : fullEmployeeList) {
			if (item.getOrganizationName().equals(clickedText)) {
				sublist.add(item);
			}
		}

		boolean isCollapsed = currentEmployeeList.removeAll(sublist);

		if (!isCollapsed && sublist.size() > 0) {
			currentEmployeeList.addAll(position + 1, sublist);
		}

		arrayAdapter.notifyDataSetChanged();

		// selectedPosition holds the text of collapsed headers, which the adapter reads when it
		// draws rows.
		if (isCollapsed) {
			arrayAdapter.selectedPosition.add(clickedText);
		} else {
			arrayAdapter.selectedPosition.remove(clickedText);
			allListView.smoothScrollToPosition(position + 1);
		}

		callback.showProgress(false);
	}

	private void setBackgroundImage(View view, int background) {
		if (view == null) {
			return;
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.chevron);
		if (imageView != null) {
			imageView.setImageResource(background);
		}
	}

	@Override
	public void loadAllEmployees(List<Employee> employees, String searchValue) {

		// Loads that arrive before onCreateView are ignored.
		if (view == null) {
			return;
		}

		// An empty or null result hides the list but leaves emptyView unchanged.
		if (employees == null || employees.size() <= 0) {
			if (allListView != null) {
				allListView.setVisibility(View.GONE);
			}
			return;
		}

		if (allListView == null) {
			return;
		}

		allListView.setVisibility(View.VISIBLE);

		if (emptyView == null) {
			return;
		}

		emptyView.setVisibility(View.GONE);

		// Keeps the caller's list as the source for expanding groups.
		fullEmployeeList = employees;

		// Copies into a List<Object> so header expansion can insert rows without touching the
		// caller's list.
		List<Object> contactsList = new ArrayList<>();
		for (Employee employee : employees) {
			contactsList.add(employee);
		}

		if (callback.isInTeamsMode()) {
			((SwipeListView) allListView).closeOpenedItems();
		}

		currentEmployeeList = contactsList;
		System.out.println("currentEmployeeList.size() - "+currentEmployeeList.size());
		// A short page means nothing more to fetch. For example, 30 rows removes the footer, while
		// 50 rows adds it back if it was removed.
		if(currentEmployeeList.size() < rows_per_load){
			allListView.removeFooterView(footerView);
		} else if(allListView.getFooterViewsCount() <= 0){
			allListView.addFooterView(footerView);
		} 
		
		arrayAdapter.setAdapterInfo(currentEmployeeList);
		arrayAdapter.notifyDataSetChanged();

	}

	@Override
	public void setPullToResfreshComplete() {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshComplete();
		}
	}

	@Override
	public void loadNearbyEmployees(List<Employee> employees, String searchValue) {

		if (view == null) {
			return;
		}

		if (employees == null || employees.size() <= 0) {
			allListView.setVisibility(View.GONE);
			return;
		}

		// Keeps at most six nearby employees: 8 becomes 6 and 5 stays 5. The subList view is
		// copied into a new list below.
		if (employees.size() > 5) {
			employees = employees.subList(0, 6);
		}

		if (allListView == null) {
			return;
		}

		allListView.setVisibility(View.VISIBLE);

		if (emptyView == null) {
			return;
		}
		emptyView.setVisibility(View.GONE);

		if (callback.isInTeamsMode()) {
			((SwipeListView) allListView).closeOpenedItems();
		}

		List<Object> normalizedEmployees = new ArrayList<Object>();
		normalizedEmployees.addAll(employees);
		currentEmployeeList = normalizedEmployees;
		arrayAdapter.setAdapterInfo(normalizedEmployees);
		// Sets the adapter again instead of only notifying it, so the list is rebuilt from the new
		// rows.
		allListView.setAdapter(arrayAdapter);
	}
}
