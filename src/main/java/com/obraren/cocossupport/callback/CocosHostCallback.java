/*
 * Contract the game page calls into on its host: queued events, ad requests, the feed-ad
 * container, the activity, and switches for lifecycle and back-press handling.
 */
package com.obraren.cocossupport.callback;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 承载Cocos游戏网页的宿主：引擎和网页通过它调用宿主
 */
public interface CocosHostCallback {

    void queueEvent(String name);

    void callLoadAdView(String message);

    void callLoadSdkAd(String message);

    ViewGroup getFeedAdContainer();

    void enableOnResumeOnPause(boolean enable);

    void enableOnBackPressed(boolean enable);

    Activity getActivity();
}
