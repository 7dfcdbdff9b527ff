// Stand-in for the ad/scene SDK (not served): the SDK's show/hide helper (null views are skipped).
package com.obraren.sceneadsdk.util;

import android.view.View;

public class ViewVisibilityUtils {
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
