// Stands in for tree-view-list's TreeStateManager: a tree of ids with expanded and collapsed nodes; null stands for the root.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.List;

public interface TreeStateManager<T> {
    /** Adds newChild under parent, after afterChild, or last when afterChild is null. */
    void addAfterChild(T parent, T newChild, T afterChild);

    TreeNodeInfo<T> getNodeInfo(T id);

    List<T> getChildren(T id);

    T getParent(T id);

    /** The ids shown, in order: top-level nodes and the children of expanded nodes. */
    List<T> getVisibleList();

    int getVisibleCount();

    void expandDirectChildren(T id);

    void expandEverythingBelow(T id);

    /** Hides the children of id, and of every node below it; for null, the children of every top-level node. */
    void collapseChildren(T id);

    void clear();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
