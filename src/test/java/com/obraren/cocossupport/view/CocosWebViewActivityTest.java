/*
 * Robolectric tests of CocosWebViewActivity, which hosts a WebView inside a pull-to-refresh
 * container. The tests cover several behaviours. Intent extras pick the action bar, guide bar or
 * full screen. A pull evaluates refresh(). A main-frame error, or a 30-second wait, shows the
 * no-data view. Back walks the page history before finishing. Resume, pause and back are forwarded
 * to page functions until the JS bridge switches them off. Host callbacks call JS listeners, and
 * non-web links leave the app. Every call to open() replaces all the shared fields, so a test that
 * opens several times always works on the newest activity.
 */
package com.obraren.cocossupport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obraren.cocossupport.R;
import com.obraren.cocossupport.web.CocosJsBridge;
import com.obraren.sceneadsdk.util.close.CloseListenerHolder;
import com.obraren.sceneadsdk.view.CommonPullToRefreshWebView;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.cocos2dx.javascript.bridge.CocosBridgeHandle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CocosWebViewActivityTest {
    private static final String URL = "http://127.0.0.1:18765/web/game.html";
    private ActivityController<CocosWebViewActivity> controller;
    private CocosWebViewActivity a;
    private CommonPullToRefreshWebView pull;
    private WebView web;
    private ShadowWebView shadow;

    /**
     * Each flag name becomes a boolean extra set to true; the URL and title extras are always
     * present.
     */
    private void open(String... flags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosWebViewActivity.class)
                .putExtra("htmlUrl", URL).putExtra("title", "T");
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        controller = Robolectric.buildActivity(CocosWebViewActivity.class, intent).setup();
        a = controller.get();
        pull = a.findViewById(R.id.webView);
        // The actual WebView is the container's refreshable child, and the shadow of that child
        // records loads, evaluated scripts and clients.
        web = pull.getRefreshableView();
        shadow = shadowOf(web);
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    private CocosJsBridge bridge() {
        // The bridge is looked up under the name "cocosBridge" it was registered with.
        return (CocosJsBridge) shadow.getJavascriptInterface("cocosBridge");
    }

    /**
     * Sends a downward drag at x=100 as five touch events at y=10, 110, 210, 310 and 410, with
     * event times 0 to 400 ms after t. Action 0 is ACTION_DOWN for the first event, 1 is ACTION_UP
     * for the last, and 2 is ACTION_MOVE between them. The main looper is then idled one second so
     * the refresh finishes and the layout is back in its None state.
     */
    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 400; y += 100) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? 0 : y == 400 ? 1 : 2, 100, y + 10, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, pull.getState());
    }

    @Test
    public void loadsPageWithBarsOrFullScreenAndRefreshesOnPull() {
        open();
        assertEquals(URL, shadow.getLastLoadedUrl());
        // Progress 100 marks the page as loaded, which is when the bar visibility is settled.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(VISIBLE, shown(R.id.actionbar));
        assertEquals(GONE, shown(R.id.webview_guide_bar));
        pullDown();
        assertEquals("refresh()", shadow.getLastEvaluatedJavascript());
        // Another script is evaluated in between, so the second assertion proves the next pull
        // calls refresh() again rather than seeing the old value.
        web.evaluateJavascript("0", null);
        pullDown();
        assertEquals("refresh()", shadow.getLastEvaluatedJavascript());

        // With the showToolbar extra, the action bar is hidden and the guide bar is shown.
        open("showToolbar");
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(GONE, shown(R.id.actionbar));
        assertEquals(VISIBLE, shown(R.id.webview_guide_bar));

        open("isFullScreen");
        // The isFullScreen extra sets FLAG_FULLSCREEN on the window and also hides the action bar.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(GONE, shown(R.id.actionbar));
    }

    @Test
    public void errorViewOnMainFrameErrorOrTimeOut() {
        open();
        // A dynamic proxy stands in for the request: getUrl returns the page URL and every other
        // call returns true, which makes it a main-frame request.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (p, m, x) -> m.getName().equals("getUrl") ? Uri.parse(URL) : true);
        // The error has code -2 and an empty description; the no-data view appears once progress
        // reaches 100.
        shadow.getWebViewClient().onReceivedError(web, mainFrame, new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "";
            }
        });
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(VISIBLE, shown(R.id.no_data_view));

        ((ViewGroup) a.findViewById(R.id.no_data_view)).getChildAt(1).performClick();
        assertEquals(GONE, shown(R.id.no_data_view));

        // Run twice: 30 seconds of main-looper time bring the no-data view back each time, and a
        // pull hides it again, so the time-out rearms after every pull.
        for (int pulls = 0; pulls < 2; pulls++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            assertEquals(VISIBLE, shown(R.id.no_data_view));
            pullDown();
            assertEquals(GONE, shown(R.id.no_data_view));
        }
    }

    @Test
    public void backInHistoryElseFinishTellsCloseListener() {
        boolean[] closed = {false};
        // A one-element array lets the lambda record the call, since captured locals must be
        // effectively final.
        CloseListenerHolder.getInstance().setCloseListener(() -> closed[0] = true);
        open();
        // With two history entries, the first back click calls goBack once and keeps the activity.
        // The second click finishes it and notifies the close listener.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "?2");
        a.findViewById(R.id.outter_webview_back_bt).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.outter_webview_back_bt).performClick();
        assertTrue(a.isFinishing());
        assertTrue(closed[0]);
        // The holder is global, so the listener is cleared to keep it from reaching later tests.
        CloseListenerHolder.getInstance().setCloseListener(null);

        open();
        // The close button finishes the page even without going through history.
        a.findViewById(R.id.outter_webview_close_bt).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageGetsResumePauseAndTakenOverBackUntilBridgeSwitchesOff() {
        open("takeOverBackPressed");
        // Resuming during setup evaluates onGameResume(), and pausing evaluates onGamePause().
        assertEquals("onGameResume()", shadow.getLastEvaluatedJavascript());
        controller.pause();
        assertEquals("onGamePause()", shadow.getLastEvaluatedJavascript());
        bridge().enableOnResumeOnPause(false);
        controller.resume();
        // After the bridge switches the hooks off, a resume leaves exactly two log entries under
        // "CocosGameController".
        assertEquals(2, ShadowLog.getLogsForTag("CocosGameController").size());

        // With takeOverBackPressed, back runs the page's onBackPressed() and the activity stays
        // until the bridge turns this off.
        a.onBackPressed();
        assertEquals("onBackPressed()", shadow.getLastEvaluatedJavascript());
        assertFalse(a.isFinishing());
        bridge().enableOnBackPressed(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void hostCallbackRunsJsListenersAndBridgeCloses() {
        open();
        // The argument is pasted into the call as it is: the JSON text stays literal and "2"
        // becomes sdkAdListener(2) without quotes.
        CocosBridgeHandle.getHost().callLoadAdView("{\"id\":1}");
        assertEquals("adViewListener({\"id\":1})", shadow.getLastEvaluatedJavascript());
        CocosBridgeHandle.getHost().callLoadSdkAd("2");
        assertEquals("sdkAdListener(2)", shadow.getLastEvaluatedJavascript());
        bridge().close();
        // The bridge's close takes effect only after the main looper runs, hence the idle before
        // the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nonWebLinksOpenOutside() {
        open();
        WebViewClient client = shadow.getWebViewClient();
        // A weixin: link is overridden and started as ACTION_VIEW. An http link is also reported
        // as overridden, but it is loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, URL + "?b"));
        assertEquals(URL + "?b", shadow.getLastLoadedUrl());
    }
}
