package com.quavafen.luckyremove.business.activity;

/**
 * Callbacks a presenter's page receives while the presenter runs and loads.
 */
public interface ActivityCallback {
    void onPresenterStart();

    void onPresenterStop();

    void onLoadStart();

    void onLoadStop();
}
