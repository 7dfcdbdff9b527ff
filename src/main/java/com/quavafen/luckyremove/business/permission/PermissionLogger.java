package com.quavafen.luckyremove.business.permission;

import android.util.Log;

/**
 * Logs that a permission result was recorded, with a running count.
 */
public class PermissionLogger {
    private static final String TAG = "PermissionLogger";

    private static int recordCount;

    public static synchronized void record() {
        recordCount++;
        Log.i(TAG, "permission result recorded (" + recordCount + ")");
    }
}
