// Stands in for tree-view-list's TreeViewList: a ListView whose item clicks go to its tree adapter's handleItemClick.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TreeViewList extends ListView {
    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AbstractTreeViewAdapter) {
            final AbstractTreeViewAdapter<?> tree = (AbstractTreeViewAdapter<?>) adapter;
            setOnItemClickListener((parent, view, position, id) -> tree.handleItemClick(view, tree.getTreeId(position - getHeaderViewsCount())));
        }
    }
}
