/*
 * Wraps a mutable list of DataStore records; the list starts empty, and the setter replaces it
 * outright.
 */
package pl.polidea.treeview.demo;

import java.util.ArrayList;
import java.util.List;

public class Data {

    private List<DataStore> dataStore = new ArrayList<DataStore>();

    public List<DataStore> getDataStore() {
        return dataStore;
    }

    public void setDataStore(List<DataStore> dataStore) {
        this.dataStore = dataStore;
    }
}
