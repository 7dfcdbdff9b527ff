// Stand-in for the ad/scene SDK (not served): an ad's show parameters (the container it goes into).
package com.obraren.sceneadsdk.core;

import android.view.ViewGroup;

public class b_2 {
    ViewGroup container;

    public void a(ViewGroup container) {
        this.container = container;
    }
}
