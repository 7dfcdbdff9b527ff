package com.quavafen.luckyremove.business.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.luckyremove.application.StepGiftApplication;

/**
 * The activity channel and its new-version flag (stored), and the channel feature's switch (from
 * the launch config, kept for this run).
 */
public class ActivityChannelStore {
    private static final String PREFS_NAME = "activity_channel";
    private static final String KEY_CHANNEL = "activity_channel";
    private static final String KEY_NEW_VERSION = "is_new_version";

    private static volatile boolean enabled;

    /**
     * Read from the app's store: a polling tick already running when the game page's presenter is
     * destroyed may still ask after the presenter dropped the context it passes.
     */
    public static String getActivityChannel(Context context) {
        return prefs(StepGiftApplication.getAppContext()).getString(KEY_CHANNEL, "");
    }

    public static void setActivityChannel(String channel) {
        prefs(StepGiftApplication.getAppContext()).edit().putString(KEY_CHANNEL, channel).apply();
    }

    public static void setNewVersion(boolean newVersion) {
        prefs(StepGiftApplication.getAppContext()).edit().putBoolean(KEY_NEW_VERSION, newVersion).apply();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
