/*
 * Counts state syncs on one shared instance and logs each sync with its running count and the time
 * since boot.
 */
package com.obraren.cocossupport;

import android.os.SystemClock;
import android.util.Log;

/**
 * 记录游戏网页的状态变化（每次回到前台或退到后台）
 */
public class CocosGameController {
    private static final String TAG = "CocosGameController";
    private static final CocosGameController INSTANCE = new CocosGameController();

    private int stateChanges;
    private long lastSyncTime;

    public static CocosGameController getInstance() {
        return INSTANCE;
    }

    public void syncState() {
        stateChanges++;
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // logged times of successive syncs can be compared directly.
        lastSyncTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "syncState " + stateChanges + " at " + lastSyncTime);
    }
}
