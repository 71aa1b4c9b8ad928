package com.welvavex.supervisor.employee;

import java.util.ArrayList;

/**
 * One page of resources and whether the server has more rows after it.
 */
public class ResourceIdentities {
    private int moreRows;
    private ArrayList<GsonEmployee> resourceList;

    public int getMoreRows() {
        return moreRows;
    }

    public void setMoreRows(int moreRows) {
        this.moreRows = moreRows;
    }

    public ArrayList<GsonEmployee> getResourceList() {
        return resourceList;
    }

    public void setResourceList(ArrayList<GsonEmployee> resourceList) {
        this.resourceList = resourceList;
    }
}
