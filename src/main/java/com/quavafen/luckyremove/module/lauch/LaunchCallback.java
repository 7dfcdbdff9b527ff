package com.quavafen.luckyremove.module.lauch;

import com.quavafen.luckyremove.module.lucky.model.LuckyConfig;

/**
 * What LaunchPresenter reports to the launch screen.
 */
public interface LaunchCallback {
    /**
     * The lucky element from the launch config; null when the config failed or holds none.
     */
    void onLuckyDataLoaded(LuckyConfig config);

    /**
     * The lucky element was closed.
     */
    void onAdFinished();

    void onStartupFinished();

    void onLaunchPause();

    void onLaunchStart();

    /**
     * @param showDialog true when consent is not given yet and the dialog must show
     * @param dialogText the consent text
     */
    void onConsentResult(boolean showDialog, String dialogText);

    void onFinishLaunch();

    void onPermissionsReady();

    void onLaunchDone();
}
