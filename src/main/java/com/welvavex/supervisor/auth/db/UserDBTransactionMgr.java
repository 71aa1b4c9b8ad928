package com.welvavex.supervisor.auth.db;

import android.content.Context;

/**
 * Start-up hook of the user store. The supervisor keeps no user tables of its own (the logged-in
 * user lives in the employee DB and the preferences), so initializing only records that it ran.
 */
public class UserDBTransactionMgr {
    private static UserDBTransactionMgr mDBTransactionManager;
    private boolean mInitialized;

    private UserDBTransactionMgr() {
    }

    public static synchronized UserDBTransactionMgr getDBTransactionManagerInstance() {
        if (mDBTransactionManager == null) {
            mDBTransactionManager = new UserDBTransactionMgr();
        }
        return mDBTransactionManager;
    }

    public boolean initialize(Context context) {
        mInitialized = context != null;
        return mInitialized;
    }
}
