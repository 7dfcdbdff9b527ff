package com.quavafen.luckyremove.business.presenter;

import android.content.Context;

/**
 * Presenter holding its context and its view.
 */
public abstract class BasePresenter2<V> {
    protected Context mContext;

    protected V mView;

    public BasePresenter2(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();
}
