package pl.polidea.treeview.demo;

import java.util.ArrayList;

/**
 * The ids of the nodes picked in the tree, as strings.
 */
public class SelectedNodeIdList {
	private final ArrayList<String> selected;

	public SelectedNodeIdList(ArrayList<String> selected) {
		this.selected = selected;
	}

	public ArrayList<String> getSelected() {
		return selected;
	}
}
