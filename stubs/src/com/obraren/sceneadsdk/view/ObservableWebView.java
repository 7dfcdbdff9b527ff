// Stand-in for the ad/scene SDK (not served): the SDK's WebView, which takes the page's JS bridge object.
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    public ObservableWebView(Context context) {
        super(context);
    }

    /**
     * Exposes the bridge object to the page's scripts as window.cocosBridge.
     */
    public void setJavascriptInterface(Object bridge) {
        addJavascriptInterface(bridge, "cocosBridge");
    }
}
