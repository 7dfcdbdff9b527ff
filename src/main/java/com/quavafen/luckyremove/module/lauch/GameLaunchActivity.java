/*
 * Launch screen that waits for four independent signals before it moves on: onStartupFinished,
 * onAdFinished, the StartupView's onLaunchFinished, and privacy consent. Each signal sets its flag
 * and calls gotoNextPage, which goes ahead only when all four are true, so the order they arrive
 * in doesn't matter. Consent comes from the presenter through onConsentResult, either at once or
 * by way of MessageDialog, and a cover layout reopens the dialog when tapped. A READ_PHONE_STATE
 * result updates the presenter and reloads config. When ready it routes to the main page in check
 * mode, or otherwise finishes and opens LuckyElementActivity.
 */
package com.quavafen.luckyremove.module.lauch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.check.AppCheckHelper;
import com.quavafen.luckyremove.business.permission.PermissionLogger;
import com.quavafen.luckyremove.business.stat.ChannelHelper;
import com.quavafen.luckyremove.business.utils.AppStateHolder;
import com.quavafen.luckyremove.module.dialog.message.MessageDialog;
import com.quavafen.luckyremove.module.lucky.LuckyElementActivity;
import com.quavafen.luckyremove.module.lucky.model.LuckyConfig;
import com.quavafen.luckyremove.module.main.view.LaunchFinishListener;
import com.quavafen.luckyremove.module.main.view.StartupView;
import com.quavafen.luckyremove.module.permission.PageTracker;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app启动页面，启动业务逻辑、弹框，直到进入主界面
 */
@Route(path = "/launch/GameLaunchAdActivity")
public class GameLaunchActivity extends AppCompatActivity implements LaunchCallback, LaunchFinishListener {
    private LaunchPresenter presenter;
    /**
     * These flags are volatile so a write from one callback is visible to whichever thread calls
     * gotoNextPage next.
     */
    private volatile boolean startupFinished;
    private volatile boolean adFinished;

    private volatile boolean launchReady;

    /**
     * 用户是否已经同意政策
     */
    private volatile boolean agreedToTerms;

    /**
     * 是否已经退出该页面
     */
    private boolean isDestroyed;
    /**
     * Kept so that a tap on the cover can reopen the dialog with the same text.
     */
    private String pendingDialogText;

    @BindView(R.id.startupview)
    StartupView mStartupView;

    @BindView(R.id.ll_cover_layout)
    LinearLayout mLlCoverLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // When the splash flag is false the activity finishes and skips the rest of onCreate.
        if (!LaunchActivity.splashShown) {
            finish();
            return;
        }

        // ButterKnife.bind must follow setContentView so the bound views exist.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_launch_ad);
        ButterKnife.bind(this);

        // The presenter must exist before checkPrivacy and loadConfig; loadConfig(false) is the
        // first load, and loadConfig(true) follows a phone-state permission result.
        presenter = new LaunchPresenter(this, this);
        presenter.initialize();
        presenter.checkPrivacy();
        presenter.loadConfig(false);

        PageTracker.requestPermissions(this);

        // The finish callback is set before start, so a quick finish is still delivered.
        getLifecycle().addObserver(mStartupView);
        mStartupView.setOnFinishLaunchCallback(this);
        mStartupView.start();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLaunchFinished() {
        // Clears the shared launchAdShowing flag before this signal is counted.
        AppStateHolder.launchAdShowing = false;
        launchReady = true;
        gotoNextPage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission result is routed to handlePermissionResult along with its grant state.
        PageTracker.handlePermissionsResult(this, requestCode, permissions, grantResults,
                (permission, isGranted) -> handlePermissionResult(permission, isGranted));
    }

    private void handlePermissionResult(String permission, boolean isGranted) {

        PermissionLogger.record();
        // Both storage permissions use the same tracking key, so one result for each sends two
        // events.
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            trackPermission("is_storage_permission", isGranted);

        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {

            // presenter is null when onCreate finished early, so the phone-state result is then
            // only tracked.
            if (presenter != null) {
                // The presenter gets the real READ_PHONE_STATE result; config is reloaded either
                // way.
                presenter.setPermissionGranted(isGranted);
                presenter.loadConfig(true);
            }
            trackPermission("is_user_permission", isGranted);
        }
    }

    private void trackPermission(String permissionName, boolean isGranted) {
        JSONObject object = new JSONObject();
        try {
            object.put(permissionName, isGranted);
            ChannelHelper.trackEvent("user_permission", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gotoNextPage() {
        // Example: with startup, ad and launch finished but consent still pending, this returns;
        // the later consent callback calls again and passes.
        if (!(startupFinished && adFinished && launchReady && agreedToTerms)) {
            return;
        }
        if (AppCheckHelper.isCheckMode()) {
            Log.e("TAG", "gotoGameMainPage: isCheck");
            ARouter.getInstance().build("/main/MainPage").navigation();
        } else {
            //进入幸运元素
            finish();
            startActivity(new Intent(GameLaunchActivity.this, LuckyElementActivity.class));
        }
    }

    @Override
    public void onLuckyDataLoaded(LuckyConfig config) {
        // Callbacks that arrive after onDestroy are ignored.
        if (!isDestroyed) {
            // A null or disabled config counts as the ad step being done right away.
            if (config != null && config.getEnabled()) {
                // Posted to the UI thread because showing the lucky element uses the fragment
                // manager.
                runOnUiThread(() -> showLuckyElement(config));
            } else {
                onAdFinished();
            }
        }
    }

    private void showLuckyElement(LuckyConfig config) {
        presenter.showLuckyElement(config, getSupportFragmentManager());
    }

    @Override
    public void onAdFinished() {
        adFinished = true;
        gotoNextPage();
    }

    @Override
    public void onStartupFinished() {
        startupFinished = true;
        gotoNextPage();
    }

    @Override
    public void onLaunchPause() {
    }

    @Override
    public void onLaunchStart() {
    }

    @Override
    public void onConsentResult(boolean showDialog, final String dialogText) {
        runOnUiThread(() -> {
            // The text is stored first, so a later tap on the cover can reuse it.
            pendingDialogText = dialogText;

            if (showDialog) {
                showPrivacyDialog(dialogText);
            } else {
                // No dialog needed means consent is treated as already given.
                agreedToTerms = true;
                gotoNextPage();
            }
            // The cover shows while the dialog is up and is hidden otherwise.
            setCoverHidden(!showDialog);
        });
    }

    @Override
    public void onFinishLaunch() {
        finish();
    }

    @Override
    public void onPermissionsReady() {
    }

    private void showPrivacyDialog(String dialogText) {
        // 给弹框设置数据
        MessageDialog dialog = new MessageDialog(this, dialogText);
        dialog.setOnResultListener(agreed -> onAgreeResult(agreed));
        dialog.show();
    }

    /**
     * 受限模式回调
     */
    private void onAgreeResult(boolean agreed) {
        //继续初始化
        if (agreed) {
            // Declining leaves agreedToTerms false and the cover visible, so the user can tap it
            // to see the dialog again.
            agreedToTerms = true;
            gotoNextPage();
        }
        //关闭蒙版
        setCoverHidden(agreed);

    }

    //设置蒙版开关
    private void setCoverHidden(boolean hidden) {
        if (mLlCoverLayout != null) {
            // Hidden means GONE rather than INVISIBLE, so the cover no longer takes touches.
            mLlCoverLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation, matching the call in onCreate.
        overridePendingTransition(0, 0);
    }

    @OnClick({R.id.ll_cover_layout})
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.ll_cover_layout) {
            //蒙版点击拉起弹框
            showPrivacyDialog(pendingDialogText);
        }
        // Reports the click to SensorsData after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, and checked by onLuckyDataLoaded.
        isDestroyed = true;
    }

    @Override
    public void onLaunchDone() {
    }

    @Override
    public void onBackPressed() {
        //重写，禁止返回键
    }
}
