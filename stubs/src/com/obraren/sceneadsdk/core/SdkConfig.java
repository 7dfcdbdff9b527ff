// Stand-in for the ad/scene SDK (not served): the SDK's settings and the public request header (phead).
package com.obraren.sceneadsdk.core;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    /**
     * The host never initialises the SDK with a debug switch, so it stays off.
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * Plain facts of the device that every request of the SDK carries.
     */
    public static JSONObject getPhead() {
        JSONObject phead = new JSONObject();
        try {
            phead.put("platform", "android");
            phead.put("sys_ver", Build.VERSION.RELEASE);
            phead.put("api_level", Build.VERSION.SDK_INT);
            phead.put("phone_model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phead;
    }
}
