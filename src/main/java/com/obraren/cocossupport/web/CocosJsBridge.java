/*
 * Object exposed to the page's JavaScript: its annotated methods forward the back-press and
 * lifecycle switches to the host callback and finish the host activity on close. destroy() drops
 * both references, after which every JavaScript call returns without doing anything.
 */
package com.obraren.cocossupport.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obraren.cocossupport.callback.CocosHostCallback;

/**
 * 网页通过它调用宿主（JS里的 cocosBridge 对象）
 */
public class CocosJsBridge {
    private WebView webView;
    private CocosHostCallback callback;

    public CocosJsBridge(Context context, WebView webView, CocosHostCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @JavascriptInterface
    public void enableOnBackPressed(boolean enable) {
        if (callback != null) {
            callback.enableOnBackPressed(enable);
        }
    }

    @JavascriptInterface
    public void enableOnResumeOnPause(boolean enable) {
        if (callback != null) {
            callback.enableOnResumeOnPause(enable);
        }
    }

    @JavascriptInterface
    public void close() {
        // JS calls come on a background thread: the page is closed on the main thread.
        if (webView != null && callback != null) {
            // Copied into a local so the posted lambda still has the host if destroy() clears the
            // field before the main thread runs it.
            CocosHostCallback host = callback;
            webView.post(() -> host.getActivity().finish());
        }
    }

    public void destroy() {
        webView = null;
        callback = null;
    }
}
