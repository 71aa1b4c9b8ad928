/*
 * Shows the organisation tree as a checkable list and keeps the picks per mode. onCreate restores
 * the ids picked earlier under the mode key and then calls showTree, which reads organisations
 * from the local database. When none are stored it asks the server and waits for the broadcast
 * reply, whose receiver calls showTree again. The selected set is handed to the adapter, and OK
 * saves whatever it then holds, together with the dataset that showTree filled, under the mode
 * key.
 */
package pl.polidea.treeview.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Organization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.R;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

/**
 * Org picker: shows the client's organisation tree (from the database, else from the server) with a
 * check box per node. OK stores the picked ids and the nodes in NodesListParentObject under the key
 * given as extra "activity_mode" (or "vehicles_mode") and returns RESULT_OK; back leaves them as
 * they were. Ids picked last time under the same key are shown checked.
 */
public class TreeViewListDemo extends AppCompatActivity {
	public static final String FROM_EMPLOYEE_LIST = "from_employee_list";
	public static final String FROM_ADD_LANDMARK = "from_add_landmark";
	public static final String FROM_LOCATE_NEAR_BY = "from_locate_near_by";
	public static final String FROM_LOCATE_NEAR_BY_VEHICLES = "from_locate_near_by_vehicles";

	private String mode;
	/**
	 * The same set is passed to the adapter, and the OK handler converts whatever it holds at that
	 * moment.
	 */
	private final Set<Long> selected = new HashSet<Long>();
	private final TreeViewDataSetList dataset = new TreeViewDataSetList();
	private TextView status;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast carrying an error shows that error; otherwise the tree is rebuilt from
			// the database, and "no results" appears if it is still empty.
			String error = intent.getStringExtra("EXCEPTION_RESULT_EXTRA");
			if (error != null || !showTree()) {
				status.setText(error != null ? error : getString(R.string.no_results_text));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tree_view_list_demo);
		mode = getIntent().getStringExtra("activity_mode");
		if (mode == null) {
			mode = getIntent().getStringExtra("vehicles_mode");
		}
		status = (TextView) findViewById(R.id.tree_status);
		TreeViewDataSetList last = NodesListParentObject.getDatasetHashMap().get(mode);
		if (last != null) {
			// Stored ids are strings and are parsed back with Long.valueOf, so a non-numeric id
			// would throw here.
			for (String id : last.getSelectedNodeIdList().getSelected()) {
				selected.add(Long.valueOf(id));
			}
		}
		findViewById(R.id.tree_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> ids = new ArrayList<String>();
				for (Long id : selected) {
					ids.add(String.valueOf(id));
				}
				// The dataset stored is the same object that showTree filled, so its data reflects
				// the last tree shown.
				dataset.setKey(mode);
				dataset.setSelectedNodeIdList(new SelectedNodeIdList(ids));
				NodesListParentObject.getDatasetHashMap().put(mode, dataset);
				setResult(RESULT_OK);
				finish();
			}
		});
		// The receiver is registered before the request is sent, so a fast reply is not missed.
		registerReceiver(receiver, new IntentFilter(Constants.EMPLOYEE_ORG_HIERARCHY_RETURN_ACTION));
		if (!showTree()) {
			status.setText(R.string.loading);
			DelegateEmployeeAPI.getInstance(Constants.EMPLOYEE_ORG_HIERARCHY_RETURN_ACTION).getOrgHierarchy();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** Builds the tree from the stored organisations, parents before children; false when none are stored. */
	private boolean showTree() {
		List<Organization> orgs = DelegateEmployeeAPI.getInstance().getOrganizationHierarchyFromDB();
		if (orgs == null || orgs.isEmpty()) {
			return false;
		}
		Map<Long, List<Organization>> children = new HashMap<Long, List<Organization>>();
		Set<Long> ids = new HashSet<Long>();
		for (Organization org : orgs) {
			ids.add(org.getOrgId());
		}
		List<DataStore> stores = new ArrayList<DataStore>();
		for (Organization org : orgs) {
			// An organisation whose parent is not among the stored ones becomes a root under the
			// null key. For example, org 1 with parent 0 and org 2 with parent 1 make 1 a root and
			// 2 its child. Organisations whose parents only point at one another are never reached
			// from a root and do not appear.
			Long parent = ids.contains(org.getParentId()) ? org.getParentId() : null;
			if (!children.containsKey(parent)) {
				children.put(parent, new ArrayList<Organization>());
			}
			children.get(parent).add(org);
			stores.add(new DataStore(org.getOrgId(), org.getOrgName(),
					org.getDeviceGroupId() == null ? 0 : org.getDeviceGroupId()));
		}
		Data data = new Data();
		data.setDataStore(stores);
		dataset.setData(data);
		TreeStateManager<Long> manager = new InMemoryTreeStateManager<Long>();
		// Roots are at depth 1, so root → child → grandchild gives 3 levels for the adapter.
		int levels = addChildren(new TreeBuilder<Long>(manager), children, null, 1);
		TreeViewList list = (TreeViewList) findViewById(R.id.mainTreeView);
		list.setAdapter(new SimpleStandardAdapter(this, selected, manager, levels, dataset));
		status.setVisibility(View.GONE);
		return true;
	}

	/**
	 * Adds the relation from parent to each child depth-first and returns the deepest depth
	 * reached below this parent, or depth itself when the parent has no children.
	 */
	private int addChildren(TreeBuilder<Long> builder, Map<Long, List<Organization>> children, Long parent, int depth) {
		int levels = depth;
		List<Organization> list = children.get(parent);
		if (list != null) {
			for (Organization org : list) {
				builder.addRelation(parent, org.getOrgId());
				levels = Math.max(levels, addChildren(builder, children, org.getOrgId(), depth + 1));
			}
		}
		return levels;
	}
}
