/*
 * Loads one ad for the "launch" position into this view, shows it as soon as it loads, and sets
 * AppStateHolder.launchAdShowing while the ad is up. start can be called directly or reached
 * through onStateChanged when the view observes a lifecycle, and the started flag turns every
 * later call into a no-op. Both closing and failing end in finishLaunch, which reports only once
 * and clears the shared flag. ON_DESTROY frees the ad worker if one was created.
 */
package com.quavafen.luckyremove.module.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obraren.sceneadsdk.core.AdWorker;
import com.obraren.sceneadsdk.core.b_2;
import com.quavafen.luckyremove.business.utils.AppStateHolder;

/**
 * Shows the launch ad inside itself and reports finished when the ad closes or fails. It starts
 * once: from start() or from its owner's create/start event, whichever comes first.
 */
public class StartupView extends FrameLayout implements LifecycleEventObserver {
    private static final String AD_POSITION = "launch";

    /**
     * Optional; without a listener the view still finishes, but nothing is told.
     */
    private LaunchFinishListener finishListener;
    private AdWorker adWorker;
    /**
     * Neither flag is ever reset, so one view loads at most one ad and reports finished at most
     * once.
     */
    private boolean started;
    private boolean finished;

    public StartupView(Context context) {
        super(context);
    }

    public StartupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishLaunchCallback(LaunchFinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;

        b_2 params = new b_2();
        params.a(this);
        // onAdLoaded shows the ad through the adWorker field, so load is called only after that
        // field is assigned.
        adWorker = new AdWorker(findActivity(), AD_POSITION, params, new com.obraren.sceneadsdk.ad.e.b() {
            @Override
            public void onAdLoaded() {
                adWorker.show();
            }

            @Override
            public void onAdShowed() {
                AppStateHolder.launchAdShowing = true;
            }

            @Override
            public void onAdClosed() {
                finishLaunch();
            }

            @Override
            public void onAdFailed(String msg) {
                finishLaunch();
            }
        });
        adWorker.load();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // A late-added observer is replayed ON_CREATE and then ON_START, so both events can
        // arrive; the started check makes the second one a no-op.
        if (event == Lifecycle.Event.ON_CREATE || event == Lifecycle.Event.ON_START) {
            start();
        } else if (event == Lifecycle.Event.ON_DESTROY && adWorker != null) {
            adWorker.destroy();
        }
    }

    private void finishLaunch() {
        if (finished) {
            return;
        }
        finished = true;
        // Cleared on both close and failure, because other screens read this shared flag.
        AppStateHolder.launchAdShowing = false;
        if (finishListener != null) {
            finishListener.onLaunchFinished();
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, until an Activity appears. The
        // view must sit in an Activity's context chain; if it does not, the cast below throws.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
