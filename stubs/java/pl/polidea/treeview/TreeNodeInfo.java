// Stands in for tree-view-list's TreeNodeInfo: what a row needs to know of its node.
package pl.polidea.treeview;

public class TreeNodeInfo<T> {
    private final T id;
    private final int level;
    private final boolean withChildren, visible, expanded;

    public TreeNodeInfo(T id, int level, boolean withChildren, boolean visible, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public T getId() { return id; }

    /** Zero for top-level nodes. */
    public int getLevel() { return level; }

    public boolean isWithChildren() { return withChildren; }

    public boolean isVisible() { return visible; }

    public boolean isExpanded() { return expanded; }
}
