// Stands in for tree-view-list's TreeBuilder: fills a TreeStateManager from relations or from nodes given in depth-first order.
package pl.polidea.treeview;

public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    private T lastAdded;
    private int lastLevel = -1;

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /** Adds child last under parent (null: a top-level node). */
    public synchronized void addRelation(T parent, T child) {
        manager.addAfterChild(parent, child, null);
        lastAdded = child;
        lastLevel = manager.getNodeInfo(child).getLevel();
    }

    /** Adds id under the last added node of level - 1; levels may rise by one at a time only. */
    public synchronized void sequentiallyAddNextNode(T id, int level) {
        if (level > lastLevel + 1 || level < 0) throw new IllegalArgumentException("Level " + level + " cannot follow level " + lastLevel);
        T parent = lastAdded;
        for (int l = lastLevel; l >= level; l--) parent = manager.getParent(parent);
        addRelation(parent, id);
    }
}
