/*
 * ButterKnife-style binder that finds the required startup view under the given root and stores it
 * in LaunchAdActivity; unbind clears it and throws if called twice.
 */
package com.quavafen.luckyremove.module.lauch;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.module.main.view.StartupView;

public class LaunchAdActivity_ViewBinding implements Unbinder {
    private LaunchAdActivity target;

    @UiThread
    public LaunchAdActivity_ViewBinding(LaunchAdActivity target) {
        // Uses the window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LaunchAdActivity_ViewBinding(LaunchAdActivity target, View source) {
        this.target = target;

        // A missing startupview id fails here with an exception instead of leaving the field null.
        target.mStartupView = Utils.findRequiredViewAsType(source, R.id.startupview, "field 'mStartupView'", StartupView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LaunchAdActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStartupView = null;
    }
}
