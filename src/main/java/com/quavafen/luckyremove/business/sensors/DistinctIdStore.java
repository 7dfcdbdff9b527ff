package com.quavafen.luckyremove.business.sensors;

import android.content.Context;

/**
 * Keeps the analytics distinct id the server gave, in SharedPreferences.
 */
public class DistinctIdStore {
    public static void save(Context context, String distinctId) {
        context.getSharedPreferences("sensors", Context.MODE_PRIVATE).edit().putString("distinct_id", distinctId).apply();
    }
}
