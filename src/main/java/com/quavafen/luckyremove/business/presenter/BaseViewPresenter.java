/*
 * Base for presenters that keep a context and a view, which subclasses reach through protected
 * fields, and must implement start, stop and destroy hooks.
 */
package com.quavafen.luckyremove.business.presenter;

import android.content.Context;

/**
 * Presenter holding its context and its view.
 */
public abstract class BaseViewPresenter<V> {
    protected Context mContext;

    protected V mView;

    public BaseViewPresenter(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();
}
