package com.quavafen.luckyremove.business.presenter;

/**
 * Lifecycle of a presenter.
 */
public interface BasePresenter {
    void onStart();

    void onStop();

    void onDestroy();
}
