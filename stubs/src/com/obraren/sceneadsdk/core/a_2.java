// Stand-in for the ad/scene SDK (not served): the ad worker under its short names (a() load, e() show, h() destroy).
package com.obraren.sceneadsdk.core;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.e.b;

public class a_2 extends AdWorker {
    public a_2(Activity activity, String position, b_2 params, b listener) {
        super(activity, position, params, listener);
    }

    public void a() {
        load();
    }

    public void e() {
        show();
    }

    public void h() {
        destroy();
    }
}
