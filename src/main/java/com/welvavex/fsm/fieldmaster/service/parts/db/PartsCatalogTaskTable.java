/*
 * Names the table, content URI, MIME types and column keys for parts attached to a task. Next to
 * the catalog's description, measurement type, cost and guid columns, it adds task id, source,
 * unit price, planned and used quantities, an unplanned mark, sync status, a temporary mark, and
 * error and retry count columns.
 */
package com.welvavex.fsm.fieldmaster.service.parts.db;

import android.net.Uri;

/**
 * It represent the parts catalog task table.
 */
public class PartsCatalogTaskTable {

    public static final String TABLE_NAME = "partscatalogtask_table";

    public static final String TASKID = "taskid";

    public static final String ERROR = "error";

    public static final String RETRY_COUNT = "retrycount";

    public static final String DESCRIPTION = "description";

    public static final String MEASUREMENT_TYPE = "measurementtype";

    public static final String GUID = "guid";

    public static final String SOURCE = "source";

    public static final String UNIT_PRICE = "unitprice";

    public static final String COST = "cost";

    public static final String QTY_PLANNED = "quantityplanned";

    public static final String QUANTITY_USED = "quantityused";

    public static final String UNPLANNED = "unplanned";

    /**
     * Uses the standard _id name from BaseColumns, which Android cursor adapters expect.
     */
    public static final String ROWID = android.provider.BaseColumns._ID;

    public static final String SYNC_STATUS = "syncstatus";

    public static final String TEMPORARY = "temporary";

    /**
     * Has the same authority as PartsCatalogTable.CONTENT_URI and differs only in its last path
     * segment, so one provider serves both tables.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.welvavex.fsm.fieldmaster.service.parts.partscatalogcontentprovider/partscatalogtask");

    /**
     * As in PartsCatalogTable, in .../partscatalogtask/7 the id 7 is path segment 1.
     */
    public static final int SSID_PATH_POSITION = 1;

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.parts.partscatalogtask";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.parts.partscatalogtask";

}
