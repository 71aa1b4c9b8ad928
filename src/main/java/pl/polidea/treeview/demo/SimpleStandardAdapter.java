/*
 * Binds tree nodes with Long ids to row views inflated from a demo layout. Each row's text comes
 * from a linear search of the data set's DataStore records by id. The divider style depends on the
 * node's depth and on whether it is the last entry in the manager's visible list. The indicator
 * image gets a click handler that expands or collapses the node. A click on a leaf row toggles
 * that row's checkbox instead of reaching the base class.
 */
package pl.polidea.treeview.demo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.R;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

public class SimpleStandardAdapter extends AbstractTreeViewAdapter<Long> {

	private final TreeViewListDemo treeListViewDemo;
	private final TreeStateManager<Long> treeStateManager;
	private final TreeViewDataSetList treeViewDatasetLst;

	/**
	 * Every indicator image shares this one listener, so it depends on updateView storing the node
	 * id as the image tag.
	 */
	private final View.OnClickListener indicatorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			final Long id = (Long) view.getTag();
			expandCollapse(id);
		}
	};

	public SimpleStandardAdapter(final TreeViewListDemo treeViewListDemo,
			final Set<Long> selected,
			final TreeStateManager<Long> treeStateManager,
			final int numberOfLevels, TreeViewDataSetList treeViewDatasetLst) {
		super(treeViewListDemo, treeStateManager, numberOfLevels);
		this.selected = selected;
		this.treeListViewDemo = treeViewListDemo;
		this.treeStateManager = treeStateManager;
		this.treeViewDatasetLst = treeViewDatasetLst;
	}

	/**
	 * Scans the records in order and returns the text of the first one whose id matches; an id
	 * with no match yields an empty string, so the row shows blank text.
	 */
	private String getDescription(long id) {
		String text = "";
		List<DataStore> dataLst = treeViewDatasetLst.getData().getDataStore();
		for (DataStore ds : dataLst) {
			if (ds.getId() == id) {
				text = ds.getText();
				break;
			}
		}
		return text;
	}

	@Override
	public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.demo_list_item, null);
		return updateView(viewLayout, treeNodeInfo);
	}

	@Override
	public LinearLayout updateView(final View view,
			final TreeNodeInfo<Long> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) view;
		final TextView descriptionView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_description);

		View parentView = viewLayout.findViewById(R.id.parent_divider);
		View child_divider = viewLayout.findViewById(R.id.child_divider);

		descriptionView.setTextColor(view.getResources().getColor(
				android.R.color.white));
		final Long nodeId = treeNodeInfo.getId();
		descriptionView.setText(getDescription(nodeId.longValue()));

		// The last element of this list decides whether the row being bound is the bottom visible
		// one.
		final List<Long> visiblelist = (List<Long>) treeStateManager
				.getVisibleList();

		// Top-level parents and the last visible row get the parent divider
		if (treeNodeInfo.isWithChildren()
				&& treeNodeInfo.getLevel() == 0
				|| visiblelist.get(visiblelist.size() - 1) == treeNodeInfo
						.getId()) {
			parentView.setVisibility(View.VISIBLE);
			child_divider.setVisibility(View.GONE);
		} else {
			parentView.setVisibility(View.GONE);
			child_divider.setVisibility(View.VISIBLE);
		}

		final ImageView image = (ImageView) viewLayout
				.findViewById(R.id.treeview_list_item_image);
		image.setImageDrawable(getDrawable(treeNodeInfo));
		image.setBackgroundDrawable(getDrawableOrDefaultBackground(indicatorBackgroundDrawable));
		image.setScaleType(ImageView.ScaleType.CENTER);
		image.setTag(treeNodeInfo.getId());
		// Only nodes with children in a collapsible tree get the toggle handler; clearing it
		// otherwise stops a view that updateView binds again from keeping the listener of an
		// earlier node.
		if (treeNodeInfo.isWithChildren() && collapsible) {
			image.setOnClickListener(indicatorClickListener);
		} else {
			image.setOnClickListener(null);
		}

		return viewLayout;
	}

	@Override
	public void handleItemClick(final View view, final Object id) {
		final Long longId = (Long) id;
		final TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
		// A leaf has no subtree to toggle, so the click goes to the row's checkbox; nodes with
		// children fall back to the base class handling.
		if (!info.isWithChildren()) {
			// Click the checkbox
			final CheckBox cBox = (CheckBox) ((ViewGroup) view)
					.findViewById(R.id.demo_list_checkbox);
			cBox.performClick();

		} else {
			super.handleItemClick(view, id);
		}
	}

	/**
	 * Returns the tree node id for the position, so list item ids match the manager's node ids
	 * rather than row positions.
	 */
	@Override
	public long getItemId(final int position) {
		return getTreeId(position);
	}

}
