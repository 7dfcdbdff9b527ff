// Stand-in for the ad/scene SDK (not served): a pull-to-refresh layout holding the SDK's WebView.
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

public class CommonPullToRefreshWebView extends SmartRefreshLayout {
    private final ObservableWebView webView;

    public CommonPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain header: without one a refresh is never finished.
        setRefreshHeader(new RefreshHeaderWrapper(new View(context)));
        webView = new ObservableWebView(context);
        addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ObservableWebView getRefreshableView() {
        return webView;
    }

    /**
     * Turns pulling up to load more on or off.
     */
    public void c(boolean enable) {
        setEnableLoadMore(enable);
    }

    /**
     * Sets what a pull down to refresh calls; each refresh then ends, ready for the next pull.
     */
    public void a(OnRefreshListener listener) {
        setOnRefreshListener(layout -> {
            listener.onRefresh(layout);
            layout.finishRefresh();
        });
    }
}
