package com.quavafen.luckyremove.business.check;

/**
 * Review (check) mode, as set by the launch config.
 */
public class AppCheckHelper {
    private static volatile boolean checkMode;

    public static boolean isCheckMode() {
        return checkMode;
    }

    public static void setCheckMode(boolean mode) {
        checkMode = mode;
    }
}
