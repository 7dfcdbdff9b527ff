// Stand-in for the ad/scene SDK (not served): the SDK's logger.
package com.obraren.sceneadsdk.log;

import android.util.Log;

public class SdkLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
