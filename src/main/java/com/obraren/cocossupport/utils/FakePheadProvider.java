/*
 * Builds the common request header by taking SdkConfig's phead and adding this device's
 * ANDROID_ID, this app's package name and its installed version name.
 */
package com.obraren.cocossupport.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obraren.sceneadsdk.core.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共请求头（phead）：SDK的公共参数加上本应用和设备的信息
 */
public class FakePheadProvider {

    public static JSONObject getPhead(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject phead = SdkConfig.getPhead();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can give null for ANDROID_ID, so "unknown" keeps the device_id key
        // present.
        phead.put("device_id", deviceId != null ? deviceId : "unknown");
        phead.put("pkg_name", context.getPackageName());
        // NameNotFoundException from this lookup and JSONException from put are not caught here
        // but passed on to the caller.
        phead.put("app_version", context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName);
        return phead;
    }
}
