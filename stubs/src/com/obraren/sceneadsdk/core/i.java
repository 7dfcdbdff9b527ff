// Stand-in for the ad/scene SDK (not served): the SDK's keeper of the host's activity channel.
package com.obraren.sceneadsdk.core;

import android.util.Log;

public class i {
    private static volatile String activityChannel;

    public static void b(String channel) {
        activityChannel = channel;
        Log.i("SceneSdk", "activity channel: " + channel);
    }
}
