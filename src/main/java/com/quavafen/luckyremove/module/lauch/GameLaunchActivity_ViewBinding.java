/*
 * ButterKnife-style binder for GameLaunchActivity. It finds the startup view and cover layout
 * under the given root, stores them in the activity's fields, and sends cover clicks to onClick
 * through a debouncing listener. unbind clears those fields and the listener and works only once;
 * a second call throws IllegalStateException.
 */
package com.quavafen.luckyremove.module.lauch;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.module.main.view.StartupView;

public class GameLaunchActivity_ViewBinding implements Unbinder {
    private GameLaunchActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View coverLayoutView;

    @UiThread
    public GameLaunchActivity_ViewBinding(GameLaunchActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GameLaunchActivity_ViewBinding(final GameLaunchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception when the id is missing, so the layout must have
        // both views.
        target.mStartupView = Utils.findRequiredViewAsType(source, R.id.startupview, "field 'mStartupView'", StartupView.class);
        view = Utils.findRequiredView(source, R.id.ll_cover_layout, "field 'mLlCoverLayout' and method 'onClick'");
        target.mLlCoverLayout = Utils.castView(view, R.id.ll_cover_layout, "field 'mLlCoverLayout'", LinearLayout.class);
        coverLayoutView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double
        // tap does not open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameLaunchActivity target = this.target;
        // target is cleared on the first unbind, which is how a repeated call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStartupView = null;
        target.mLlCoverLayout = null;

        coverLayoutView.setOnClickListener(null);
        coverLayoutView = null;
    }
}
