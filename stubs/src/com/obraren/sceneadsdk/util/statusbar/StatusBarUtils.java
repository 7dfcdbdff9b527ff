// Stand-in for the ad/scene SDK (not served): the SDK's status bar utilities.
package com.obraren.sceneadsdk.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsControllerCompat;

public class StatusBarUtils {
    /**
     * darkIcons: true for dark icons on a light status bar, false for light icons.
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(darkIcons);
    }

    /**
     * Sets the view's height to the status bar's (the framework's status_bar_height).
     */
    public static void fitStatusBarHeight(Context context, View view) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        view.setLayoutParams(params);
    }
}
