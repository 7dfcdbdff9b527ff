package com.quavafen.luckyremove.module.lauch;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.check.AppCheckHelper;
import com.quavafen.luckyremove.module.dialog.message.MessageDialog;
import com.quavafen.luckyremove.module.lucky.LuckyElementActivity;
import com.quavafen.luckyremove.module.lucky.model.LuckyConfig;
import com.quavafen.luckyremove.module.main.MainActivity;
import com.quavafen.luckyremove.module.permission.PageTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testutil.Server;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.start();
        AppCheckHelper.setCheckMode(false);
    }

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void consentDialogUntilAgreedThenStoredForNextRun() {
        GameLaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertTrue(Views.find(content, app.getString(R.string.launch_consent_text)).isShown());
        Views.click(content, "不同意");
        assertEquals(View.VISIBLE, activity.mLlCoverLayout.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        assertTrue(Views.find(activity.mLlCoverLayout, app.getString(R.string.launch_cover_hint)).isShown());
        activity.mLlCoverLayout.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        Views.click(again.getWindow().getDecorView(), "同意");
        assertEquals(View.GONE, activity.mLlCoverLayout.getVisibility());

        GameLaunchActivity nextRun = launch();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, nextRun.mLlCoverLayout.getVisibility());
    }

    @Test
    public void luckyElementThenAdOpensLuckyPageOnceThoughPhoneStateReloads() {
        agree();
        GameLaunchActivity activity = launch();
        FragmentManager fm = activity.getSupportFragmentManager();
        Wait.until(() -> fm.findFragmentByTag("lucky_element") != null, 5000);
        assertTrue(Views.find(fm.findFragmentByTag("lucky_element").getView(), "今日幸运元素").isShown());

        AppCheckHelper.setCheckMode(true);
        activity.onRequestPermissionsResult(PageTracker.REQUEST_CODE, new String[]{READ_EXTERNAL_STORAGE, READ_PHONE_STATE}, new int[]{0, -1});
        Wait.until(() -> !AppCheckHelper.isCheckMode() && logged("is_storage_permission") && logged("is_user_permission"), 5000);
        assertEquals(1, fm.getFragments().size());

        Views.click(fm.findFragmentByTag("lucky_element").getView(), "关闭");
        assertNull(shadowOf(app).getNextStartedActivity());
        closeAd(activity);
        assertEquals(LuckyElementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disabledOrMissingLuckyElementIsSkipped() {
        agree();
        for (LuckyConfig config : new LuckyConfig[]{new LuckyConfig(), null}) {
            GameLaunchActivity activity = launch();
            activity.onLuckyDataLoaded(config);
            closeAd(activity);
            assertEquals(LuckyElementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void checkModeOpensMainPage() {
        agree();
        GameLaunchActivity activity = launch();
        FragmentManager fm = activity.getSupportFragmentManager();
        Wait.until(() -> fm.findFragmentByTag("lucky_element") != null, 5000);
        AppCheckHelper.setCheckMode(true);
        Views.click(fm.findFragmentByTag("lucky_element").getView(), "关闭");
        closeAd(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    private GameLaunchActivity launch() {
        return Robolectric.buildActivity(GameLaunchActivity.class).setup().get();
    }

    private void agree() {
        app.getSharedPreferences(MessageDialog.PREFS_NAME, 0).edit().putBoolean(MessageDialog.KEY_AGREED, true).commit();
    }

    private static void closeAd(GameLaunchActivity activity) {
        Wait.until(() -> activity.mStartupView.findViewWithTag("sdk_ad_placeholder") != null, 5000);
        Views.click(activity.mStartupView, "关闭");
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("SA.SensorsDataAPI").stream().anyMatch(l -> l.msg.contains(text));
    }
}
