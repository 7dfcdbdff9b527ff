package com.quavafen.luckyremove.module.step;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stored state of the step counting: today's count, the step counter's value it is counted from,
 * the step type and the paused / type-changed flags.
 */
public class StepPreferences {

    /** Marks "no counter value taken today yet" (a counter base itself may be negative). */
    static final int NO_BASE = Integer.MIN_VALUE;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("step_prefs", Context.MODE_PRIVATE);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Starts today's record: a count stored on an earlier day is dropped. */
    public static void init(Context context) {
        if (!today().equals(prefs(context).getString("date", null))) {
            prefs(context).edit().putString("date", today()).putInt("steps", 0)
                    .putInt("counter_base", NO_BASE).apply();
        }
    }

    static int getSteps(Context context) {
        return prefs(context).getInt("steps", 0);
    }

    static int getCounterBase(Context context) {
        return prefs(context).getInt("counter_base", NO_BASE);
    }

    static void saveSteps(Context context, int counterBase, int steps) {
        prefs(context).edit().putInt("counter_base", counterBase).putInt("steps", steps).apply();
    }

    public static void setPaused(Context context, boolean paused) {
        prefs(context).edit().putBoolean("paused", paused).apply();
    }

    public static boolean isPaused(Context context) {
        return prefs(context).getBoolean("paused", false);
    }

    public static int getStepType(Context context) {
        return prefs(context).getInt("step_type", 0);
    }

    public static void saveStepType(Context context, int type) {
        prefs(context).edit().putInt("step_type", type).apply();
    }

    public static void setStepTypeChanged(Context context, boolean changed) {
        prefs(context).edit().putBoolean("step_type_changed", changed).apply();
    }
}
