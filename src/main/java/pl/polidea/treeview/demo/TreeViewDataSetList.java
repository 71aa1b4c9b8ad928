/*
 * Plain bean that groups a string key, a SelectedNodeIdList, and the Data whose records the
 * adapter searches for row text; each field stays null until set.
 */
package pl.polidea.treeview.demo;

public class TreeViewDataSetList {

	private String key;
	private SelectedNodeIdList selectedNodeIdList;
	private Data data;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public SelectedNodeIdList getSelectedNodeIdList() {
		return selectedNodeIdList;
	}

	public void setSelectedNodeIdList(SelectedNodeIdList selectedNodeIdList) {
		this.selectedNodeIdList = selectedNodeIdList;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
