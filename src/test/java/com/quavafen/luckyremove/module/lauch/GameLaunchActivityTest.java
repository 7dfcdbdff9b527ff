/*
 * Robolectric tests of GameLaunchActivity's startup flow. The flow covers a consent MessageDialog
 * until the user agrees, the lucky element fragment shown once, and the startup ad whose close
 * opens LuckyElementActivity, or MainActivity in check mode. setUp starts the test server, turns
 * check mode off and re-initialises ARouter, and tearDown destroys it again. Helpers wait for
 * fragments and ad placeholders that appear asynchronously, and clear started activities so the
 * next check sees only what closing the ad starts.
 */
package com.quavafen.luckyremove.module.lauch;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import java.util.List;
import java.util.stream.Collectors;

import testutil.Server;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.start();
        AppCheckHelper.setCheckMode(false);
        // Destroying before init gives each test a new router instance.
        ARouter.getInstance().destroy();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void consentAskedUntilAgreedThenStored() {
        GameLaunchActivity activity = launch();
        Dialog dialog = consent(1);
        View content = dialog.getWindow().getDecorView();
        assertTrue(Views.find(content, app.getString(R.string.launch_consent_text)).isShown());
        // Refusing consent keeps the cover layout visible, and back does not finish the activity.
        Views.click(content, "不同意");
        assertEquals(View.VISIBLE, activity.mLlCoverLayout.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Tapping the cover brings the consent dialog back, making two MessageDialogs shown in
        // total.
        activity.mLlCoverLayout.performClick();
        Dialog again = consent(2);
        assertTrue(again.isShowing());
        Views.click(again.getWindow().getDecorView(), "同意");
        assertEquals(View.GONE, activity.mLlCoverLayout.getVisibility());

        // The next launch shows no third dialog and no cover, so the agreement was stored.
        GameLaunchActivity nextRun = launch();
        consent(2);
        assertEquals(View.GONE, nextRun.mLlCoverLayout.getVisibility());
    }

    @Test
    public void opensLuckyPageOnceThoughPhoneStateReloads() {
        agree();
        GameLaunchActivity activity = launch();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(Views.find(lucky(fm), "今日幸运元素").isShown());

        AppCheckHelper.setCheckMode(true);
        // Storage is granted (0) and phone state denied (-1), while check mode is switched on
        // before the result.
        activity.onRequestPermissionsResult(PageTracker.REQUEST_CODE, new String[]{READ_EXTERNAL_STORAGE, READ_PHONE_STATE}, new int[]{0, -1});
        // Waits until check mode is off and both permission states have been logged under
        // "SA.SensorsDataAPI".
        Wait.until(() -> !AppCheckHelper.isCheckMode() && logged("is_storage_permission") && logged("is_user_permission"), 5000);
        // Only one fragment is still present, so reloading does not add the lucky page a second
        // time.
        assertEquals(1, fm.getFragments().size());

        Views.click(lucky(fm), "关闭");
        closeAd(activity);
        assertEquals(LuckyElementActivity.class.getName(), next());
        // Closing the lucky page and then the ad starts LuckyElementActivity, with no further
        // activity started after it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disabledOrMissingLuckySkipped() {
        agree();
        // A default LuckyConfig and a null config both lead to LuckyElementActivity once the ad is
        // closed.
        for (LuckyConfig config : new LuckyConfig[]{new LuckyConfig(), null}) {
            GameLaunchActivity activity = launch();
            activity.onLuckyDataLoaded(config);
            closeAd(activity);
            assertEquals(LuckyElementActivity.class.getName(), next());
        }
    }

    @Test
    public void checkModeOpensMainPage() {
        agree();
        GameLaunchActivity activity = launch();
        View lucky = lucky(activity.getSupportFragmentManager());
        // With check mode switched on before closing, the ad close opens MainActivity and the
        // launch activity keeps running.
        AppCheckHelper.setCheckMode(true);
        Views.click(lucky, "关闭");
        closeAd(activity);
        assertEquals(MainActivity.class.getName(), next());
        assertFalse(activity.isFinishing());
    }

    private GameLaunchActivity launch() {
        return Robolectric.buildActivity(GameLaunchActivity.class).setup().get();
    }

    private void agree() {
        // commit writes at once, so the activity built right after sees the agreement.
        app.getSharedPreferences(MessageDialog.PREFS_NAME, 0).edit().putBoolean(MessageDialog.KEY_AGREED, true).commit();
    }

    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static View lucky(FragmentManager fm) {
        // The fragment is added asynchronously, so the lookup waits up to 5 seconds.
        Wait.until(() -> fm.findFragmentByTag("lucky_element") != null, 5000);
        return fm.findFragmentByTag("lucky_element").getView();
    }

    private static Dialog consent(int count) {
        // Only MessageDialogs count, and shown dialogs add up across launches within one test.
        List<Dialog> shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MessageDialog).collect(Collectors.toList());
        assertEquals(count, shown.size());
        return shown.get(count - 1);
    }

    private void closeAd(GameLaunchActivity activity) {
        // Waits for the ad placeholder, then clears earlier starts so next() returns only what the
        // ad close starts.
        Wait.until(() -> activity.mStartupView.findViewWithTag("sdk_ad_placeholder") != null, 5000);
        shadowOf(app).clearNextStartedActivities();
        Views.click(activity.mStartupView, "关闭");
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("SA.SensorsDataAPI").stream().anyMatch(l -> l.msg.contains(text));
    }
}
