/*
 * Keeps one static map from string keys to TreeViewDataSetList entries; every caller shares the
 * same map, and the setter swaps out the whole map.
 */
package pl.polidea.treeview.demo;

import java.util.HashMap;
import java.util.Map;

public class NodesListParentObject {

	private static Map<String, TreeViewDataSetList> datasetHashMap = new HashMap<String, TreeViewDataSetList>();

	public static Map<String, TreeViewDataSetList> getDatasetHashMap() {
		return datasetHashMap;
	}

	public static void setDatasetHashMap(Map<String, TreeViewDataSetList> datasetHashMap) {
		NodesListParentObject.datasetHashMap = datasetHashMap;
	}

}
