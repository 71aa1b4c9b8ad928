// Stands in for tree-view-list's InMemoryTreeStateManager: the tree kept in memory; new nodes start expanded.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps nodes in a map by id, with a hidden root under the null key so top-level nodes get level
 * 0. The visible list is built lazily by a depth-first walk through expanded nodes, then dropped
 * on every change before observers are told.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {
    private static class Node<T> {
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<Node<T>>();
        boolean expanded = true;

        Node(T id, Node<T> parent) {
            this.id = id;
            this.parent = parent;
            this.level = parent == null ? -1 : parent.level + 1;
        }
    }

    private final Node<T> root = new Node<T>(null, null);
    private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
    private final Set<DataSetObserver> observers = new LinkedHashSet<DataSetObserver>();
    private List<T> visible;

    public InMemoryTreeStateManager() {
        nodes.put(null, root);
    }

    private Node<T> node(T id) {
        Node<T> n = nodes.get(id);
        // Unknown ids throw IllegalArgumentException here, where tree-view-list throws its
        // NodeNotInTreeException; a duplicate in addAfterChild likewise throws this instead of
        // NodeAlreadyInTreeException.
        if (n == null) throw new IllegalArgumentException("Node " + id + " is not in the tree");
        return n;
    }

    @Override
    public synchronized void addAfterChild(T parent, T newChild, T afterChild) {
        if (newChild == null || nodes.containsKey(newChild)) throw new IllegalArgumentException("Node " + newChild + " cannot be added");
        Node<T> p = node(parent), n = new Node<T>(newChild, p);
        p.children.add(afterChild == null ? p.children.size() : p.children.indexOf(node(afterChild)) + 1, n);
        nodes.put(newChild, n);
        changed();
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> n = node(id);
        boolean shown = true;
        for (Node<T> p = n.parent; p != null; p = p.parent) shown &= p.expanded;
        return new TreeNodeInfo<T>(n.id, n.level, !n.children.isEmpty(), shown, n.expanded && !n.children.isEmpty());
    }

    @Override
    public synchronized List<T> getChildren(T id) {
        List<T> ids = new ArrayList<T>();
        for (Node<T> c : node(id).children) ids.add(c.id);
        return ids;
    }

    @Override
    public synchronized T getParent(T id) {
        return node(id).parent.id;
    }

    @Override
    public synchronized List<T> getVisibleList() {
        if (visible == null) {
            visible = new ArrayList<T>();
            addShown(root);
        }
        return visible;
    }

    private void addShown(Node<T> n) {
        for (Node<T> c : n.children) {
            visible.add(c.id);
            if (c.expanded) addShown(c);
        }
    }

    @Override
    public int getVisibleCount() {
        return getVisibleList().size();
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        node(id).expanded = true;
        changed();
    }

    @Override
    public synchronized void expandEverythingBelow(T id) {
        setExpanded(node(id), true);
        changed();
    }

    @Override
    public synchronized void collapseChildren(T id) {
        Node<T> n = node(id);
        if (n == root) {
            for (Node<T> c : root.children) setExpanded(c, false);
        } else {
            setExpanded(n, false);
        }
        changed();
    }

    private void setExpanded(Node<T> n, boolean expanded) {
        n.expanded = expanded;
        for (Node<T> c : n.children) setExpanded(c, expanded);
    }

    @Override
    public synchronized void clear() {
        nodes.clear();
        root.children.clear();
        nodes.put(null, root);
        changed();
    }

    private void changed() {
        visible = null;
        for (DataSetObserver o : new ArrayList<DataSetObserver>(observers)) o.onChanged();
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
