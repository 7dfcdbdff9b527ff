/*
 * Hosts the main game screen on top of AppActivity and adds the presenter, a bottom banner ad and,
 * in debug builds, a label for switching servers. onCreate starts the presenter's distinct-id
 * load, coin fetch and channel polling, then builds the banner. When the ad reports it has loaded,
 * a close button is added on the UI thread. onResume stamps a start time that onPause turns into
 * whole seconds on screen and reports as app_duration, and onDestroy tears down the presenter so
 * its timer and references are released.
 */
package com.quavafen.luckyremove.module.lucky;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.config.AppFlags;
import com.quavafen.luckyremove.module.permission.PageTracker;
import com.umeng.analytics.MobclickAgent;
import com.obraren.sceneadsdk.core.b_2;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/MainGamePage")
public class LuckyElementActivity extends AppActivity implements LuckyElementView {
    private boolean destroyed = false;

    private LuckyElementPresenter presenter;

    private FrameLayout bannerContainer;
    private FrameLayout adContainer;

    private com.obraren.sceneadsdk.core.a_2 adManager;

    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);

        // Passing 0 for both animations shows the page with no transition.
        overridePendingTransition(0, 0);

        // The presenter must exist before the three calls below, each of which starts a network
        // request or a timer through it.
        presenter = new LuckyElementPresenter(this ,this);
        presenter.loadDistinctId();
        presenter.fetchCoinCount();
        presenter.startPolling();
        PageTracker.track(this);

        loadBannerAd();
        addEnvSwitchView();
    }

    /**
     * Builds a gray label only in debug builds and only when the inherited mFrameLayout exists;
     * its text reads test server or production server, each followed by tap to switch, depending
     * on AppFlags.isTestServer.
     */
    private void addEnvSwitchView() {
        if (!AppFlags.isDebug() || mFrameLayout == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.cpt_67dp);

        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.GRAY);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(AppFlags.isTestServer() ? "(测试服 点击切换) " : "(正式服 点击切换) ");

        mFrameLayout.addView(textView, layoutParams);
        textView.setOnClickListener(LuckyElementActivity::openSettings);
    }

    /**
     * Static, so the method reference holds no activity; it routes to the settings page and then
     * records the click for Sensors auto-tracking.
     */
    @SensorsDataInstrumented
    private static void openSettings(View view) {
        ARouter.getInstance().build("/main/SettingPage").navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Nests two frames: bannerContainer spans the full width at the bottom and holds the
     * transparent adContainer that the ad config receives, so the close button can later sit
     * beside the ad in the same parent.
     */
    private void loadBannerAd() {
        if (mFrameLayout == null) {
            return ;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerContainer = new FrameLayout(this);
        mFrameLayout.addView(bannerContainer, layoutParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        adContainer = new FrameLayout(this);
        adContainer.setBackgroundColor(Color.TRANSPARENT);
        bannerContainer.addView(adContainer, params);

        b_2 config = new b_2();
        config.a(adContainer);
        adManager = new com.obraren.sceneadsdk.core.a_2(this, "343", config, new com.obraren.sceneadsdk.ad.e.b() {
            // adManager is assigned only after the constructor returns, so the null check keeps
            // this callback from using the field before then.
            @Override
            public void onAdLoaded() {
                if (adManager != null) {
                    adManager.e();
                }

                onBannerLoaded();
            }
        });
        adManager.a();
    }

    /**
     * Posts to the main thread because view changes must happen there, whatever thread the ad
     * callback arrived on.
     */
    private void onBannerLoaded() {
        runOnUiThread(this::addCloseButton);
    }

    /**
     * Places a 20dp square close icon in the top-right corner with 2dp margins; if bannerContainer
     * is null, nothing is attached.
     */
    private void addCloseButton() {
        ImageView closeButton = new ImageView(getContext());
        closeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_ad_banner_close, null));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.cpt_20dp),
                getContext().getResources().getDimensionPixelOffset(R.dimen.cpt_20dp));
        params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.cpt_2dp);
        params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.cpt_2dp);
        params.gravity = Gravity.RIGHT;
        closeButton.setOnClickListener(this::onCloseClick);
        if (bannerContainer != null) {
            bannerContainer.addView(closeButton, params);
        }
    }

    /**
     * Hides and empties bannerContainer, which removes both the ad frame and the close button,
     * before passing to adManager; the click is tracked even when no banner was built.
     */
    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
            bannerContainer.removeAllViews();
            if (adManager != null) {
                adManager.h();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPresenterStart() {

    }

    @Override
    public void onPresenterStop() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadStop() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        startTime = System.currentTimeMillis();
    }

    /**
     * Elapsed time is integer-divided into seconds, so 65,400 ms on screen reports 65 and anything
     * under a second reports 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        long duration = System.currentTimeMillis() - startTime;
        reportDuration(duration / 1000);
    }

    @Override
    protected void onDestroy() {
        // Destroying the presenter here cancels its poll timer and drops its context and API
        // references.
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        if (adManager != null) {
            adManager.h();
        }

        destroyed = true;
    }


    /**
     * Wraps the seconds as {app_duration: n}, logs that JSON under the tag AppQuitUtils in debug
     * builds, and hands it to the statistics call under the event name game_quit.
     */
    public void reportDuration(long duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_duration", duration);
            if (AppFlags.isDebug()) {
                Log.e("AppQuitUtils", jsonObject.toString());
            }

            com.obraren.sceneadsdk.statistics.b.a(getContext()).a("game_quit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
