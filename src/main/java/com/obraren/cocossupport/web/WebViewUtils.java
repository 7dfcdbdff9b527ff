package com.obraren.cocossupport.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView的加载、设置和销毁
 */
public class WebViewUtils {
    private static final String TAG = "WebViewUtils";
    private static final String JS_PREFIX = "javascript:";

    /**
     * Loads the URL; a javascript: URL is run in the page.
     */
    public static void loadUrl(WebView webView, String url) {
        if (url.startsWith(JS_PREFIX) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(url.substring(JS_PREFIX.length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    public static void initWebViewSettings(Context context, WebView webView, boolean debug) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    /**
     * Opens a URL that is not http(s) with the app that handles it.
     *
     * @return true when the URL was handled here and the WebView must not load it
     */
    public static boolean interceptUrl(Activity activity, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + url);
        }
        return true;
    }

    public static void destroyWebView(WebView webView) {
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
