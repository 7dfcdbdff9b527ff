package com.quavafen.luckyremove.business.utils;

/**
 * App-wide state read and written from several screens.
 */
public class AppStateHolder {
    /**
     * True while the launch ad is on screen.
     */
    public static volatile boolean launchAdShowing;

    /**
     * The user's coins, as last fetched from the server.
     */
    public static volatile int coinCount;
}
