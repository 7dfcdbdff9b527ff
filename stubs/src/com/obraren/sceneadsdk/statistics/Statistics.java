// Stand-in for the ad/scene SDK (not served): the SDK's event statistics, logging each event with its properties.
package com.obraren.sceneadsdk.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Statistics {
    private static final Statistics INSTANCE = new Statistics();

    public static Statistics getInstance(Context context) {
        return INSTANCE;
    }

    public void track(String event, Map<String, Object> properties) {
        Log.i("SdkStatistics", event + " " + properties);
    }
}
