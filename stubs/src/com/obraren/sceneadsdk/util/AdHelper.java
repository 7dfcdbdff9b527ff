// Stand-in for the ad/scene SDK (not served): the per-page ad helper, holding its page until destroyed.
package com.obraren.sceneadsdk.util;

import android.app.Activity;

public class AdHelper {
    private Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {
        activity = null;
    }
}
