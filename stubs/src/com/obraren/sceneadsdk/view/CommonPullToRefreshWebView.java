// Stand-in for the ad/scene SDK (not served): a pull-to-refresh layout holding the SDK's WebView.
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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
     * Each refresh ends after the listener has run, ready for the next pull.
     */
    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        return super.setOnRefreshListener(layout -> {
            listener.onRefresh(layout);
            layout.finishRefresh();
        });
    }
}
