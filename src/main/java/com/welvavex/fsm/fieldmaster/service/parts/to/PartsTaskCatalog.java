/*
 * Mutable record for one part tied to a task: what it is (description, guid, source), how much was
 * planned and used and at what price, which task it belongs to, and sync bookkeeping in
 * syncstatus, retryCount and error. Each field has a plain getter and setter with no checks, so
 * any value, including null strings, is accepted and kept as given.
 */
package com.welvavex.fsm.fieldmaster.service.parts.to;

/**
 * A part planned for or used on a task, as kept in partscatalogtask_table; syncstatus 0 means not yet sent.
 */
public class PartsTaskCatalog {
    /**
     * _id and the two counters are primitive ints, so a new object starts with 0 in each, which
     * for syncstatus means not yet sent.
     */
    private int _id;
    private String description;
    private String guid;
    /**
     * Quantities, cost and unit price are held as text, so no numeric format is checked here and
     * callers that compute with them must parse them.
     */
    private String qtyPlanned;
    private String cost;
    private String source;
    private String temporary;
    private String unitPrice;
    private String measurementType;
    private String qtyUsed;
    private String taskid;
    private String unplanned;
    private String error;
    private int syncstatus;
    private int retryCount;

    public int get_id() { return _id; }
    public void set_id(int _id) { this._id = _id; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getQtyPlanned() { return qtyPlanned; }
    public void setQtyPlanned(String qtyPlanned) { this.qtyPlanned = qtyPlanned; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getTemporary() { return temporary; }
    public void setTemporary(String temporary) { this.temporary = temporary; }
    public String getUnitPrice() { return unitPrice; }
    public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
    public String getMeasurementType() { return measurementType; }
    public void setMeasurementType(String measurementType) { this.measurementType = measurementType; }
    public String getQtyUsed() { return qtyUsed; }
    public void setQtyUsed(String qtyUsed) { this.qtyUsed = qtyUsed; }
    public String getTaskid() { return taskid; }
    public void setTaskid(String taskid) { this.taskid = taskid; }
    public String getUnplanned() { return unplanned; }
    public void setUnplanned(String unplanned) { this.unplanned = unplanned; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }
    public int getSyncstatus() { return syncstatus; }
    public void setSyncstatus(int syncstatus) { this.syncstatus = syncstatus; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }

    @Override
    public String toString() {
        // Leaves out qtyPlanned, cost, unitPrice, measurementType, temporary, unplanned and
        // retryCount.
        return "PartsTaskCatalog [_id=" + _id + ", description=" + description + ", guid=" + guid + ", qtyUsed=" + qtyUsed
                + ", taskid=" + taskid + ", source=" + source + ", syncstatus=" + syncstatus + ", error=" + error + "]";
    }
}
