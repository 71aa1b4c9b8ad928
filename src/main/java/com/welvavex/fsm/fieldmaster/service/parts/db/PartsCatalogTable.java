/*
 * Gathers the parts catalog table name, its content URI, MIME types and column keys as constants,
 * so every query and insert spells them the same way.
 */
package com.welvavex.fsm.fieldmaster.service.parts.db;

import android.net.Uri;

/**
 * It represent the parts catalog table.
 */
public class PartsCatalogTable {
    public static final String TABLE_NAME = "partscatalog_table";

    /**
     * For an item URI such as .../partscatalog/5, getPathSegments() returns ["partscatalog", "5"],
     * so the row id sits at index 1, the value of SSID_PATH_POSITION.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.welvavex.fsm.fieldmaster.service.parts.partscatalogcontentprovider/partscatalog");

    public static final int SSID_PATH_POSITION = 1;

    /**
     * The dir type stands for a set of rows and the item type for a single row, following
     * Android's cursor MIME convention.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.parts.partscatalog";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.parts.partscatalog";

    // Columns of PartsCatalogTable
    public static final String ROWID = android.provider.BaseColumns._ID;

    public static final String CATALOGNUMBER = "catalognumber";

    public static final String DESCRIPTION = "description";

    public static final String MEASUREMENT_TYPE = "measurementtype";

    public static final String QUICKCODE = "quickcode";

    public static final String PRICECODE = "pricecode";

    public static final String COST = "cost";

    public static final String GUID = "guid";

}
