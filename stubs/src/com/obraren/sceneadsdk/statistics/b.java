// Stand-in for the ad/scene SDK (not served): the SDK's event statistics taking JSON properties, logging each event.
package com.obraren.sceneadsdk.statistics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class b {
    private static final b INSTANCE = new b();

    public static b a(Context context) {
        return INSTANCE;
    }

    public void a(String event, JSONObject properties) {
        Log.i("SdkStatistics", event + " " + properties);
    }
}
