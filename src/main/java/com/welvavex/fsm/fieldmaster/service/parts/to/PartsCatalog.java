package com.welvavex.fsm.fieldmaster.service.parts.to;

import com.welvavex.fsm.fieldmaster.service.parts.db.DBPartsCatalog;

/**
 * A parts catalog entry as the catalog files and the provider hand it on: the same fields as the stored row.
 */
public class PartsCatalog extends DBPartsCatalog {
}
