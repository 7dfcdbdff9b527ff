/*
 * App switches: isDebug reads the debuggable bit of the installed app's ApplicationInfo, while the
 * test-server and permission-test switches are booleans in the "app_flags" SharedPreferences,
 * false until set. All of them go through StepGiftApplication's static context, so they work only
 * after its onCreate has stored it.
 */
package com.quavafen.luckyremove.business.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.quavafen.luckyremove.application.StepGiftApplication;

/**
 * The app's switches: the debuggable flag, and the test-server and permission-test switches
 * (stored, off by default; set on the settings page).
 */
public class AppFlags {
    private static final String PREFS_NAME = "app_flags";
    private static final String KEY_TEST_SERVER = "test_server";
    private static final String KEY_PERMISSION_TEST = "permission_test";

    public static boolean isDebug() {
        Context context = StepGiftApplication.getAppContext();
        // The bit follows android:debuggable of the installed build, not any stored setting, so
        // debug builds report true.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestServer() {
        return prefs().getBoolean(KEY_TEST_SERVER, false);
    }

    public static void setTestServer(boolean testServer) {
        // Each read goes back to the prefs, so ApiClient.baseUrl picks the other server on its
        // very next call.
        prefs().edit().putBoolean(KEY_TEST_SERVER, testServer).apply();
    }

    public static boolean isPermissionTestEnabled() {
        return prefs().getBoolean(KEY_PERMISSION_TEST, false);
    }

    public static void setPermissionTestEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_PERMISSION_TEST, enabled).apply();
    }

    private static SharedPreferences prefs() {
        return StepGiftApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
