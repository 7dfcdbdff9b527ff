// Stand-in for the ad/scene SDK (not served): the SDK's status bar helper under its short names.
package com.obraren.sceneadsdk.n.e;

import android.app.Activity;
import android.view.View;

import com.obraren.sceneadsdk.util.statusbar.StatusBarUtils;

public class d {
    /**
     * Makes the given view as tall as the status bar.
     */
    public static void a(Activity activity, View statusBarView) {
        StatusBarUtils.fitStatusBarHeight(activity, statusBarView);
    }

    /**
     * Dark status bar icons, for a light page.
     */
    public static void a(Activity activity) {
        StatusBarUtils.setStatusBarMode(activity, true);
    }

    /**
     * Light status bar icons, for a dark page.
     */
    public static void b(Activity activity) {
        StatusBarUtils.setStatusBarMode(activity, false);
    }
}
