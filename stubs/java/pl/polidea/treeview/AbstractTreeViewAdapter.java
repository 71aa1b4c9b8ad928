// Stands in for tree-view-list's AbstractTreeViewAdapter: lists the visible nodes, indented by level; a row's check box selects its node.
package pl.polidea.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.HashSet;
import java.util.Set;

/**
 * Lists the manager's visible ids as rows and refreshes whenever the manager reports a change.
 * Rows are reused by level type, and levels past numberOfLevels - 1 share the last type. Check-box
 * choices are kept in selected across recycled rows. Rows get no expand/collapse indicator, and
 * the indent of 20dp per level overwrites the row's left padding, whereas tree-view-list wraps
 * each row in its own layout with an indicator image; getView here never calls getDrawable.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels, indentWidth;
    protected Set<T> selected = new HashSet<T>();
    protected Drawable indicatorBackgroundDrawable;
    protected boolean collapsible = true;

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = Math.max(1, numberOfLevels);
        indentWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        treeStateManager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public Activity getActivity() { return activity; }

    public TreeStateManager<T> getManager() { return treeStateManager; }

    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    /** The row's background; null keeps the row's own. */
    public Drawable getBackgroundDrawable(Activity activity, TreeNodeInfo<T> treeNodeInfo) {
        return null;
    }

    @Override
    public int getCount() { return treeStateManager.getVisibleCount(); }

    public T getTreeId(int position) { return treeStateManager.getVisibleList().get(position); }

    @Override
    public Object getItem(int position) { return getTreeId(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public int getViewTypeCount() { return numberOfLevels; }

    @Override
    public int getItemViewType(int position) {
        return Math.min(treeStateManager.getNodeInfo(getTreeId(position)).getLevel(), numberOfLevels - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(getTreeId(position));
        View row = convertView == null ? getNewChildView(info) : updateView(convertView, info);
        row.setPadding(indentWidth * info.getLevel(), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        Drawable background = getBackgroundDrawable(activity, info);
        if (background != null) row.setBackground(background);
        final T id = info.getId();
        CompoundButton box = findCheckBox(row);
        if (box != null) {
            box.setFocusable(false);
            box.setOnCheckedChangeListener(null);
            box.setChecked(selected.contains(id));
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked) selected.add(id);
                else selected.remove(id);
            });
        }
        return row;
    }

    private static CompoundButton findCheckBox(View view) {
        if (view instanceof CompoundButton) return (CompoundButton) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = findCheckBox(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The expand/collapse indicator; none for leaves. */
    protected Drawable getDrawable(TreeNodeInfo<T> treeNodeInfo) {
        if (!treeNodeInfo.isWithChildren()) return null;
        return activity.getResources().getDrawable(treeNodeInfo.isExpanded() ? R.drawable.treeview_expanded : R.drawable.treeview_collapsed);
    }

    protected Drawable getDrawableOrDefaultBackground(Drawable drawable) {
        if (drawable == null) return new ColorDrawable(Color.TRANSPARENT);
        return drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable;
    }

    /** Shows the children of a collapsed node, or hides those of an expanded one when collapsible. */
    public void expandCollapse(T id) {
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(id);
        if (!info.isWithChildren()) return;
        if (!info.isExpanded()) treeStateManager.expandDirectChildren(id);
        else if (collapsible) treeStateManager.collapseChildren(id);
    }

    @SuppressWarnings("unchecked")
    public void handleItemClick(View view, Object id) {
        expandCollapse((T) id);
    }
}
