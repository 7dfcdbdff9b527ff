/*
 * Hosts a web page, typically a Cocos game, in a pull-to-refresh WebView, after reading its
 * display and loading options from the launching Intent. onCreate reads the extras, applies
 * full-screen flags, creates the handler and runnables, builds the views, starts the load and
 * binds the bridge, in that order, because each later step depends on state set by the earlier
 * ones. During a load, the WebViewClient resets or sets the shared flags pageErrored,
 * pageFinishFlag and pageProgressComplete, and the WebChromeClient's progress callback reads them
 * at 100 % to choose between showing the web view and showing the error view. A 30-second timeout
 * posted on a main-looper Handler can pre-empt that choice, and load start, response and finish
 * events are sent to Statistics once per load. As a CocosHostCallback, the activity lets bridge
 * code push javascript: calls into the page, toggle back-key and resume/pause forwarding, and get
 * the ad container.
 */
package com.obraren.cocossupport.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.cocossupport.R;
import com.obraren.cocossupport.callback.CocosHostCallback;
import com.obraren.cocossupport.CocosGameController;
import com.obraren.cocossupport.web.CocosJsBridge;
import com.obraren.cocossupport.web.WebViewUtils;
import com.obraren.sceneadsdk.base.BaseActivity;
import com.obraren.sceneadsdk.core.SdkConfig;
import com.obraren.sceneadsdk.util.close.CloseListener;
import com.obraren.sceneadsdk.util.close.CloseListenerHolder;
import com.obraren.sceneadsdk.util.AdHelper;
import com.obraren.sceneadsdk.util.network.NetworkUtils;
import com.obraren.sceneadsdk.util.statusbar.StatusBarUtils;
import com.obraren.sceneadsdk.util.ViewVisibilityUtils;
import com.obraren.sceneadsdk.log.SdkLog;
import com.obraren.sceneadsdk.statistics.Statistics;
import com.obraren.sceneadsdk.view.CommonActionBar;
import com.obraren.sceneadsdk.view.CommonErrorView;
import com.obraren.sceneadsdk.view.CommonPageLoading;
import com.obraren.sceneadsdk.view.CommonPullToRefreshWebView;
import com.obraren.sceneadsdk.view.IconImageView;
import com.obraren.sceneadsdk.view.ObservableWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.bridge.CocosBridgeHandle;
import org.greenrobot.eventbus.EventBus;

/**
 * web页面
 */

public class CocosWebViewActivity extends BaseActivity implements CocosHostCallback {
    /**
     * Request code passed to startActivityForResult when openCamera launches the image capture
     * intent.
     */
    public static final int REQUEST_CODE_IMAGE_CAPTURE = 10001;
    /**
     * 日志Tag
     */
    private final String TAG = "CocosWebViewActivity";
    /**
     * 页面标题
     */
    protected String pageTitle;
    /**
     * 标题栏
     */
    private CommonActionBar actionBar;
    /**
     * 顶部对话框的文字内容
     */
    private TextView titleView;
    /**
     * 广告操作的Helper类
     */
    private AdHelper adHelper;
    /**
     * 顶部栏的菜单按钮
     */
    private IconImageView menuImage;
    /**
     * 顶部对话框的返回按钮
     */
    private ImageView backButton;
    /**
     * 顶部对话框的关闭按钮
     */
    private ImageView closeButton;
    /**
     * 顶部对话框的View
     */
    private View guideBar;
    /**
     * 一般错误提示view。
     */
    private CommonErrorView errorView;
    /**
     * loading view。
     */
    private CommonPageLoading pageLoading;
    /**
     * 可下拉刷新的Webview
     */
    private CommonPullToRefreshWebView pullToRefreshWebView;
    /**
     * webview的加载进度条
     */
    private ProgressBar progressBar;
    /**
     * 网页WebView
     */
    private ObservableWebView webView;
    /**
     * 网页地址
     */
    protected String htmlUrl;
    /**
     * 是否带头部参数
     */
    protected boolean withHead = true;
    /**
     * 是否使用POST方式
     */
    protected boolean usePost;
    /**
     * 加载的url是否加载成功。
     */
    private boolean pageFinishFlag;
    /**
     * 页面是否加载异常。
     */
    private boolean pageErrored;
    /**
     * 向webView注入的js接口辅助类
     */
    private CocosJsBridge jsBridge;
    /**
     * 是否展示顶部对话框。
     */
    protected boolean showToolbar;
    /**
     * 返回打开活动的时候携带的参数。
     */
    protected String backLaunchParams;
    /**
     * 是否拦截返回键执行网页的onBackPressed()方法
     */
    protected boolean takeOverBackPressed;
    /**
     * 是否在onResume和onPause状态执行网页JS方法onGameResume和onGamePause
     */
    protected boolean callbackWhenResumAndPause;

    /**
     * 是否隐藏状态栏，全屏显示
     */
    protected boolean fullScreen;
    /**
     * 是否显示标题
     */
    protected boolean showTitle;
    /**
     * post的参数
     */
    protected String postData;
    /**
     * 控制页面返回
     */
    protected boolean controlPageBack;
    /**
     * 分享Action
     */
    protected String shareAction;
    /**
     * 注入的js
     */
    protected String injectJs;
    /**
     * 关闭按钮点击事件
     */
    private View.OnClickListener closeClickListener;
    /**
     * 返回按钮点击事件
     */
    private View.OnClickListener backClickListener;
    /**
     * debug开关状态
     */
    private final boolean debugMode = SdkConfig.isDebug();
    /**
     * 是否展示进度条
     */
    private boolean showProgressBar;
    /**
     * 页面加载超时的Runnable
     */
    private Runnable loadTimeoutRunnable;
    /**
     * 超时时间，默认30秒
     */
    private final long loadTimeoutMillis = 30000;
    /**
     * Listener taken from CloseListenerHolder in onCreate; finish() calls it and onDestroy drops
     * the reference.
     */
    private CloseListener closeCallback;
    /**
     * 信息流广告容器
     */
    private FrameLayout feedAdContainer;
    /**
     * Main-looper handler that runs the load timeout and the delayed hiding of the progress bar;
     * onDestroy sets it to null, which is why every use checks it first.
     */
    private Handler handler;
    //页面开始加载的时间
    private long loadStartTime;
    //记录网页是否已经超时
    private boolean timedOut;
    //加载响应是否上报
    private boolean urlStatReported;
    //结束事件是否上报
    private boolean finishStatReported;
    //页面进度条是否完成
    private boolean pageProgressComplete;
    /**
     * Posted 300 ms after progress reaches 100 to hide the progress bar, and removed again when a
     * progress value below 100 arrives.
     */
    private Runnable hideProgressRunnable;
    /**
     * Relative name made of a slash, the current time in milliseconds and ".jpg", which openCamera
     * resolves against the external storage directory.
     */
    private String cameraImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 解析传递过来的参数。
        this.readIntentExtras();
        // requestWindowFeature only takes effect before content is set, so full-screen mode must
        // be applied here, after readIntentExtras has set fullScreen and before setContentView
        // inflates the layout.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        StatusBarUtils.setStatusBarMode(this,false);
        setContentView(R.layout.activity_xcocos_web_debug_common_webview);

        adHelper = new AdHelper(this);
        handler = new Handler(Looper.getMainLooper());

        // Both runnables must exist before loadPage, which posts loadTimeoutRunnable; with a null
        // runnable the page would load with no timeout at all.
        this.initLoadTimeoutRunnable();
        initHideProgressRunnable();
        //初始化界面
        this.initViews();
        //打开页面
        this.loadPage();
        this.closeCallback = CloseListenerHolder.getInstance().getCloseListener();

        // The bridge is bound only after the page has started loading, and the activity itself is
        // registered as the host.
        CocosBridgeHandle.bindBridge(this);
    }

    /**
     * Passes the string straight to WebViewUtils.loadUrl, so callers must supply a complete URL or
     * "javascript:..." string.
     */
    @Override
    public void queueEvent(String name) {
        if (webView != null) {
            WebViewUtils.loadUrl(webView, name);
        }
    }

    /**
     * The message is concatenated raw into a call of the page's adViewListener, so it must already
     * be a valid JavaScript expression; for example, {"status":1} becomes
     * javascript:adViewListener({"status":1}).
     */
    @Override
    public void callLoadAdView(String message) {
        if (webView != null) {
            WebViewUtils.loadUrl(webView, "javascript:adViewListener("+message+")");
        }
    }

    /**
     * Same raw concatenation as callLoadAdView, but it targets the page's sdkAdListener function.
     */
    @Override
    public void callLoadSdkAd(String message) {
        if (webView != null) {
            WebViewUtils.loadUrl(webView, "javascript:sdkAdListener("+message+")");
        }

    }

    /**
     * Returns the FrameLayout found in initViews, so the result is null until initViews has run.
     */
    @Override
    public ViewGroup getFeedAdContainer() {
        return feedAdContainer;
    }

    /**
     * Despite its name, the parameter decides whether onResume and onPause forward onGameResume
     * and onGamePause to the page.
     */
    @Override
    public void enableOnResumeOnPause(boolean pause) {
        this.callbackWhenResumAndPause = pause;
    }

    /**
     * When enabled, onBackPressed calls the page's onBackPressed() and keeps the activity open.
     */
    @Override
    public void enableOnBackPressed(boolean enable) {
        this.takeOverBackPressed = enable;
        
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /***
     * 解析传递参数
     */
    private void readIntentExtras() {
        // Boolean extras that are absent fall back to defaults: withHead,
        // callbackWhenResumAndPause and showTitle default to true, and every other flag defaults
        // to false; absent string extras stay null.
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        htmlUrl = intent.getStringExtra("htmlUrl");
        withHead = intent.getBooleanExtra("withHead", true);
        usePost = intent.getBooleanExtra("usePost", false);
        showToolbar = intent.getBooleanExtra("showToolbar", false);
        backLaunchParams = intent
                .getStringExtra("backLaunchParams");
        takeOverBackPressed = intent.getBooleanExtra("takeOverBackPressed", false);
        callbackWhenResumAndPause = intent.getBooleanExtra("callbackWhenResumAndPause", true);

        fullScreen = intent.getBooleanExtra("isFullScreen", false);
        showTitle = intent.getBooleanExtra("showTitle", true);
        postData = intent.getStringExtra("postData");
        controlPageBack = intent.getBooleanExtra("controlPageBack", false);
        shareAction = intent.getStringExtra("shareAction");
        injectJs = intent.getStringExtra("injectJS");
        showProgressBar = intent.getBooleanExtra("showProgressBar", false);
        Log.e(TAG,htmlUrl);
    }

    private void initViews() {
        //状态栏的处理
        this.setupStatusBar();

        // Container returned to bridge code through getFeedAdContainer.
        feedAdContainer = findViewById(R.id.fl_ad_container);

        //标题栏处理
        this.actionBar = findViewById(R.id.actionbar);
        // actionBar, titleView and closeButton get their title and listeners here; the click
        // listeners must exist before they are attached, so initClickListeners runs first.
        this.actionBar.setTitle(this.pageTitle);
        this.initClickListeners();
        this.guideBar = findViewById(R.id.webview_guide_bar);
        this.titleView = findViewById(R.id.outter_webview_title);
        this.titleView.setText(this.pageTitle);
        this.backButton = findViewById(R.id.outter_webview_back_bt);
        this.backButton.setOnClickListener(this.backClickListener);
        this.closeButton = findViewById(R.id.outter_webview_close_bt);
        this.closeButton.setOnClickListener(this.closeClickListener);
        menuImage = findViewById(R.id.menu_img);
        // The menu button only reports the click to the tracking helper and has no other action.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A non-empty title from the Intent forces showTitle on, overriding a showTitle extra of
        // false.
        if (!TextUtils.isEmpty(pageTitle)) {
            showTitle = true;
        }

        // Full screen hides both bars and the status-bar spacer view. Otherwise the action bar
        // shows only when showTitle is set and showToolbar is not, and the guide bar follows
        // showToolbar, so the two bars are never shown together. The progress callback repeats the
        // same choice after a load succeeds.
        if (fullScreen) {
            this.hideActionBar();
            this.hideGuideBar();
            findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
        } else {
            // 根据参数判断标题栏和引导栏的显隐性
            if (showTitle && !showToolbar) {
                this.showActionBar();
            } else {
                this.hideActionBar();
            }
            if (showToolbar) {
                this.showGuideBar();
            } else {
                this.hideGuideBar();
            }
        }

        //初始化错误view。
        errorView = findViewById(R.id.no_data_view);
        // The retry button on the error view reloads the original htmlUrl through loadPage.
        errorView.setRefrshBtClickListner(v -> {
            onErrorRefreshClick(v);
        });

        //初始化等待loading view。
        pageLoading = findViewById(R.id.page_loading);

        //初始化可以下拉刷新webview控件
        pullToRefreshWebView = findViewById(R.id.webView);
        // Only pull-down refresh is enabled; it goes to onPullRefresh.
        pullToRefreshWebView.setEnableLoadMore(false);
        pullToRefreshWebView.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onPullRefresh();
            }
        });

        //初始化webview
        webView = pullToRefreshWebView.getRefreshableView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //注入js接口
        this.initJsBridge();
        //初始化webview的基本配置
        WebViewUtils.initWebViewSettings(getApplicationContext(), webView, debugMode);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                if (debugMode) {
                    SdkLog.debug(TAG, "onProgressChanged : " + progress);
                }
                // The progress bar is updated on every callback, before the completion logic below
                // runs.
                setLoadProgress(progress);
                // The completion logic runs once per load, on the first 100 after
                // pageProgressComplete was reset. Below 100, a lost connection marks the load as
                // failed. For example, progress 40 while offline sets pageErrored, and the later
                // 100 then shows the error view.
                if (pageProgressComplete || progress < 100) {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        pageErrored = true;
                    }
                    return;
                }

                // If the timeout has already fired and shown the error view, the first 100 only
                // clears timedOut. pageProgressComplete stays false, so a later 100 still runs
                // completion, with pageErrored still set by the timeout.
                if (timedOut) {
                    timedOut = false;
                    return;
                }
                pageProgressComplete = true;

                // On success, the error view is hidden, the bars are shown or hidden again by the
                // same rules as initViews, the web view is revealed, and the close button follows
                // the back history.
                if (!pageErrored) {
                    pageFinishFlag = true;
                    hideErrorView();

                    if (fullScreen) {
                        hideActionBar();
                        hideGuideBar();
                        findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
                    } else {
                        // 根据参数判断标题栏和引导栏的显隐性
                        if (showTitle && !showToolbar) {
                            showActionBar();
                        } else {
                            hideActionBar();
                        }
                        if (showToolbar) {
                            showGuideBar();
                        } else {
                            hideGuideBar();
                        }
                    }
                    showWebView();
                    updateCloseButtonVisibility();
                } else {
                    showErrorView();
                    hideWebView();
                    // The flag is cleared after the error view is shown so that the next load does
                    // not start out marked as failed.
                    pageErrored = false;
                }
                //如果超时任务还未执行，那么取消掉。
                if (handler != null && loadTimeoutRunnable != null) {
                    handler.removeCallbacks(loadTimeoutRunnable);
                }

                // Sent once per load; loadPage and shouldOverrideUrlLoading reset the flag.
                // load_time is measured from loadStartTime, so a load started at 1000 ms that
                // reaches 100 % at 2800 ms reports 1800.
                if (!urlStatReported) {
                    urlStatReported = true;
                    //加载 Url 加载网络的耗时统计
                    Map<String, Object> paramsMaps = new HashMap<>();
                    paramsMaps.put("load_time", System.currentTimeMillis() - loadStartTime);
                    paramsMaps.put("url_path", webView.getUrl());
                    Statistics.getInstance(getApplicationContext()).track("webview_load_url_response", paramsMaps);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title from the Intent takes precedence; the page's own title is used only when
                // none was given, and a null title becomes an empty string.
                if (!TextUtils.isEmpty(pageTitle)) {
                    return;
                }
                titleView.setText(title != null ? title : "");
                actionBar.setTitle(title == null ? "" : title);
            }
        };

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates on its own. When
                // WebViewUtils.interceptUrl does not handle the URL, it is loaded here by hand
                // with the current page as the Referer header.
                if (!WebViewUtils.interceptUrl(CocosWebViewActivity.this, url)) {
                    //跳转至新页面，页面状态进行重置。
                    pageFinishFlag = false;
                    pageErrored = false;
                    Map<String,String> headers = new HashMap<>();
                    headers.put("Referer",view.getUrl());
                    view.loadUrl(url,headers);

                    // The statistics flags and start time are reset so the new page gets its own
                    // response and finish events; no new timeout is posted for these navigations.
                    urlStatReported = false;
                    finishStatReported = false;
                    pageProgressComplete = false;
                    loadStartTime = System.currentTimeMillis();
                    return true;
                } else {
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flags when a page starts discards any failure state left by the
                // previous page.
                pageErrored = false;
                pageFinishFlag = false;
                pageProgressComplete = false;
                SdkLog.debug(TAG, "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                SdkLog.debug(TAG, "onReceivedError=");
                // On API 23 and above, only the request-based overload below marks errors, so this
                // older callback sets pageErrored only on earlier versions; it still reports a
                // failed finish on every version.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    pageErrored = true;
                }
                // Because reportLoadFinish reports only once per load, a failure recorded here
                // wins over a later onPageFinished success.
                reportLoadFinish(view, false);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                SdkLog.debug(TAG, "onReceivedError=");
                // Failures of sub-resources leave the page usable but still count as a failed
                // finish for statistics, if they are reported first.
                if (request.isForMainFrame()) {
                    pageErrored = true;
                }
                reportLoadFinish(view, false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the request, so that resource does not load over
                // the failing connection.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only when injectJs is set, the script assigns window.phead from
                // SdkConfig.getPhead(), with double quotes turned into single quotes so the text
                // fits inside the javascript: string. It then appends a script element whose src
                // is injectJs to the document head. This runs after every finished page, including
                // later navigations.
                if (!TextUtils.isEmpty(injectJs)) {
                    // 注入公共参数
                    String phead = "window.phead=" + SdkConfig.getPhead().toString().replace("\"", "\'") + ";";

                    // 创建script
                    phead += "var newscript = document.createElement(\"script\");";
                    // injectJs这里直接存的JS的链接，所以只需要给JS的路径就可以。
                    // 这里是创建这个元素，类似: <script id="..." type="text/javascript" src="injectJs"></script>
                    phead += "newscript.src=\"" + injectJs + "\";";
                    // 设置id
                    phead += "newscript.id=\"xmiles\";";
                    // 再获取head，然后把刚刚创建的script加到head里
                    phead += "document.getElementsByTagName('head')[0].appendChild(newscript);";
                    // 最后执行脚本
                    view.loadUrl("javascript:" + phead);
                }
                // Reported as a success only if no error callback has already reported this load.
                reportLoadFinish(view, true);
                SdkLog.debug(TAG, "onPageFinished");
            }
        });

        // The progress bar is looked up last; setLoadProgress uses it only once a load produces
        // progress callbacks.
        this.progressBar = findViewById(R.id.common_webview_progressBar);
    }

    /**
     * Sends the finish event once per load; whichever callback comes first decides is_success. For
     * example, a load started at 1000 ms that finishes at 3500 ms reports a load_time of 2500.
     */
    private void reportLoadFinish(WebView view, boolean isSuccess) {
        if (!finishStatReported) {
            finishStatReported = true;
            //加载 Url 加载网络的耗时统计
            Map<String, Object> paramsMaps = new HashMap<>();
            paramsMaps.put("load_time", System.currentTimeMillis() - loadStartTime);
            paramsMaps.put("url_path", view.getUrl());
            paramsMaps.put("is_success", isSuccess);
            Statistics.getInstance(getApplicationContext()).track("webview_load_url_finish", paramsMaps);
        }
    }

    /**
     * After a failure, the whole original htmlUrl is reloaded with a new timeout; otherwise the
     * page's own refresh() function is called, and the page itself stays loaded.
     */
    private void onPullRefresh() {
        if (webView != null) {
            if (pageErrored) {
                loadPage();
            } else {
                WebViewUtils.loadUrl(webView, "javascript:refresh()");
            }
        }
    }

    /**
     * 初始化JSBridge
     */
    private void initJsBridge() {
        if (webView == null) {
            return;
        }

        // The bridge receives this activity twice, once as the context and once as the host
        // callback, along with the web view it serves.
        jsBridge = new CocosJsBridge(this, webView, this);
        webView.setJavascriptInterface(jsBridge);
    }

    private void initLoadTimeoutRunnable() {
        // The timeout sets timedOut so that one late 100 % progress is ignored, marks the load as
        // failed, and swaps the web view for the error view. loadPage posts it and a completed
        // load removes it.
        this.loadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (debugMode) {
                    SdkLog.debug(TAG, "timeoutRunnable 超时");
                }
                timedOut = true;
                pageErrored = true;
                hideWebView();
                showErrorView();
            }
        };
    }

    private void initHideProgressRunnable() {
        hideProgressRunnable = new Runnable() {
            @Override
            public void run() {
                ViewVisibilityUtils.hide(progressBar);
            }
        };
    }

    /**
     * The close button appears only when there is back history, because the back button then
     * navigates inside the page instead of finishing the activity.
     */
    private void updateCloseButtonVisibility() {
        if (webView == null) {
            return;
        }

        if (webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);

        }
    }
    /**
     * 加载对应的页面。
     * 并且同时开一个定时的timer。超时直接展示错误页面。
     * 然后webviewClient里面处理加载成功或失败的事件。
     */
    private void loadPage() {

        //初始化页面
        loadStartTime = System.currentTimeMillis();
        // The statistics flags and start time are reset even when the web view is missing, so the
        // start event below is still sent.
        urlStatReported = false;
        finishStatReported = false;
        pageProgressComplete = false;
        // The load runs only while both webView and jsBridge exist, that is, after initViews and
        // before onDetachedFromWindow or onDestroy null them. The web view stays hidden until
        // progress reaches 100, and the action bar is shown during loading unless the page is full
        // screen.
        if (webView != null && jsBridge != null) {
            pageFinishFlag = false;
            pageErrored = false;
            this.hideErrorView();
            if (!fullScreen) {
                this.showActionBar();
            }
            this.hideWebView();
            //加载页面的超时统计。
            if (handler != null && loadTimeoutRunnable != null) {
                // Removing before posting keeps a single pending timeout even when loadPage is
                // called again from the error retry or from pull refresh.
                handler.removeCallbacks(loadTimeoutRunnable);
                handler.postDelayed(loadTimeoutRunnable, loadTimeoutMillis);
            }

            webView.loadUrl(htmlUrl);
        }

        // The start event is sent whenever htmlUrl is non-null, even if the web view was not
        // available to load it.
        if (htmlUrl != null) {
            //加载的 Url，地址统计。
            Map<String, Object> paramsMaps = new HashMap<>();
            paramsMaps.put("url_path", htmlUrl);
            Statistics.getInstance(getApplicationContext()).track("webview_load_url", paramsMaps);
        }

    }

    private void initClickListeners() {
        this.backClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (webView == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Back navigates through the page history when it can and then updates the close
                // button; otherwise it finishes the activity. A null web view only records the
                // click.
                if (webView.canGoBack()) {
                    webView.goBack();
                    updateCloseButtonVisibility();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        this.closeClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // finish() also notifies the close listener.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    private void showWebView() {
        ViewVisibilityUtils.show(this.webView);
    }

    private void hideWebView() {
        ViewVisibilityUtils.hide(this.webView);
    }

    private void showErrorView() {
        ViewVisibilityUtils.show(this.errorView);
    }

    private void hideErrorView() {
        ViewVisibilityUtils.hide(this.errorView);
    }

    private void showActionBar() {
        ViewVisibilityUtils.show(this.actionBar);
    }

    private void hideActionBar() {
        ViewVisibilityUtils.hide(this.actionBar);
    }

    private void showGuideBar() {
        ViewVisibilityUtils.show(this.guideBar);
    }

    public void hideGuideBar() {
        ViewVisibilityUtils.hide(this.guideBar);
    }

    private void setupStatusBar() {
        // Sizes the spacer view to the status bar height.
        View fadeStatusBarView = findViewById(R.id.common_webview_fade_status);
        StatusBarUtils.fitStatusBarHeight(this.getApplicationContext(), fadeStatusBarView);
    }

    private void setLoadProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // Reaching 100 posts the hide 300 ms later. A value below 100 cancels any pending hide and
        // shows the bar, so a quick follow-up load does not lose its progress bar.
        if (newProgress >= 100) {
            if (handler != null && hideProgressRunnable != null) {
                //加载结束后延迟隐藏进度条
                handler.postDelayed(hideProgressRunnable, 300);
            }
        } else {
            //加载中取消隐藏任务并显示进度条
            if (handler != null && loadTimeoutRunnable != null) {
                handler.removeCallbacks(hideProgressRunnable);
            }
            ViewVisibilityUtils.show(progressBar);
        }
    }

    @SensorsDataInstrumented
    private void onErrorRefreshClick(View v) {
        // Retrying from the error view goes through the same reset-and-timeout path as the first
        // load.
        this.loadPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // When enabled, the back key is handed to the page's onBackPressed() and the activity
        // stays open; a null web view makes the key do nothing.
        if (takeOverBackPressed) {
            if (webView != null) {
                WebViewUtils.loadUrl(webView, "javascript:onBackPressed()");
            }
        } else {
            super.onBackPressed();
        }
    }

    protected void openCamera(){
        // Nothing happens unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cameraImagePath = "/"+System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture app is asked to write the photo to a file under the external storage
            // root, named by cameraImagePath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), cameraImagePath)));
            startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // When enabled, the game controller state is synced first, then the page's onGameResume()
        // is called; onPause mirrors this with onGamePause().
        if (callbackWhenResumAndPause) {
            CocosGameController.getInstance().syncState();
            WebViewUtils.loadUrl(webView, "javascript:onGameResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (callbackWhenResumAndPause) {
            CocosGameController.getInstance().syncState();
            WebViewUtils.loadUrl(webView, "javascript:onGamePause()");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The web view is destroyed when the window detaches, and setting it to null makes
        // onDestroy and the bridge callbacks skip it afterwards.
        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
            webView = null;
        }

        // The bridge is destroyed after the web view, and setting it to null stops any later
        // loadPage from loading.
        if (jsBridge != null) {
            jsBridge.destroy();
            jsBridge = null;
        }

        if (pageLoading != null) {
            pageLoading.clearAnimation();
            pageLoading = null;
        }
        if (errorView != null) {
            errorView.setRefrshBtClickListner(null);
            errorView = null;
        }

        // Removing both runnables and all remaining messages keeps the timeout and the progress
        // hiding from running on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(this.loadTimeoutRunnable);
            handler.removeCallbacks(hideProgressRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        this.loadTimeoutRunnable = null;
        if (adHelper != null) {
            adHelper.destroy();
            adHelper = null;
        }
        if (closeCallback != null) {
            closeCallback = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The close listener runs after super.finish(); because onDestroy clears it, calling
        // finish after destruction does not notify it again.
        if (this.closeCallback != null) {
            this.closeCallback.onClose();
        }
    }
}
