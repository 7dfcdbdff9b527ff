/*
 * Tests the main game screen and its presenter against the stub server. After a real login,
 * opening the screen by route must load the coin count into AppStateHolder, pick up the activity
 * channel, and track a page view with a 32-character distinct id that is also the analytics login
 * id. Other tests cover the banner's close button, the visible-seconds report on pause, the server
 * label and its settings link, and the presenter's duration reporting, coin fetch and channel
 * polling. Results are read from logs, shared static state, preferences and, for polling, private
 * presenter fields via reflection.
 */
package com.quavafen.luckyremove.module.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static java.util.Objects.requireNonNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.luckyremove.business.channel.ActivityChannelStore;
import com.quavafen.luckyremove.business.net.CommonServerError;
import com.quavafen.luckyremove.business.net.api.ApiClient;
import com.quavafen.luckyremove.business.net.bean.NetworkResultHelper;
import com.quavafen.luckyremove.business.net.bean.account.LoginResultBean;
import com.quavafen.luckyremove.business.session.SessionManager;
import com.quavafen.luckyremove.business.utils.AppStateHolder;
import com.quavafen.luckyremove.module.main.data.RemoteApi;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import testutil.Server;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class LuckyElementActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.start();
        // The router keeps the first Application of the sandbox: bind it to this test's.
        ARouter.getInstance().destroy();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        // The channel store is switched on through a static call, so it is switched off after each
        // test so it does not carry into the next.
        ActivityChannelStore.setEnabled(false);
        ARouter.getInstance().destroy();
    }

    @Test
    public void openingByRouteLoadsIdCoinsAndChannelAndTracksThePage() throws Exception {
        // Logs in as wx_one and saves the token, so later loads run as that user.
        new ApiClient(app).login(new JSONObject("{\"data\":{\"wxOpenid\":\"wx_one\"}}"), new NetworkResultHelper<LoginResultBean>() {
            public void onSuccess(LoginResultBean bean) {
                SessionManager.saveToken(app, bean.getToken());
            }

            public void onFail(CommonServerError error) {
            }
        });
        Wait.until(() -> !SessionManager.getToken(app).isEmpty(), 5000);
        ActivityChannelStore.setEnabled(true);
        ARouter.getInstance().build("/main/MainGamePage").navigation();
        Robolectric.buildActivity(LuckyElementActivity.class, requireNonNull(shadowOf(app).getNextStartedActivity())).setup();

        // The four results come from separate requests and loggers, so one wait covers them in any
        // order: 15000 coins, the channel log line, the page_view and a stored distinct id.
        Wait.until(() -> AppStateHolder.coinCount == 15000 && logged("SceneSdk", "activity channel: spring_walk")
                && logged("SA.SensorsDataAPI", "page_view") && !distinctId().isEmpty(), 5000);
        String id = distinctId();
        assertEquals(32, id.length());
        assertEquals(id, SensorsDataAPI.sharedInstance().getLoginId());
        assertEquals("spring_walk", ActivityChannelStore.getActivityChannel(app));
    }

    @Test
    public void bannerShowsWithACloseButtonThatEmptiesIt() {
        LuckyElementActivity activity = Robolectric.buildActivity(LuckyElementActivity.class).setup().get();
        Wait.until(() -> activity.getWindow().getDecorView().findViewWithTag("sdk_ad_placeholder") != null, 2000);
        // The placeholder sits two levels below the banner container; the container's child 1 is
        // clicked as its close button.
        ViewGroup banner = (ViewGroup) activity.getWindow().getDecorView().findViewWithTag("sdk_ad_placeholder").getParent().getParent();
        banner.getChildAt(1).performClick();
        // Closing hides the container and removes all its children, the ad included.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void pauseReportsWholeVisibleSeconds() throws Exception {
        ActivityController<LuckyElementActivity> controller = Robolectric.buildActivity(LuckyElementActivity.class).setup();
        // Sleeping 1100 ms makes the visible time just over a second, and whole seconds are
        // reported, so app_duration must be 1.
        Thread.sleep(1100);
        controller.pause();
        assertEquals(true, logged("SdkStatistics", "game_quit {\"app_duration\":1}"));
    }

    @Test
    public void debugLabelNamesTheServerAndOpensSettings() {
        LuckyElementActivity activity = Robolectric.buildActivity(LuckyElementActivity.class).setup().get();
        // The content frame's first child is the layout root, and that root's second child is the
        // server label.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView label = (TextView) root.getChildAt(1);
        // With the test-server flag off, the label names the production server; the trailing space
        // is part of the text.
        assertEquals("(正式服 点击切换) ", label.getText().toString());
        label.performClick();
        assertEquals("com.quavafen.luckyremove.module.setting.SettingActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportDurationSendsUntilDestroyed() {
        // The presenter gets no view; its effects are read back from the server.
        LuckyElementPresenter presenter = new LuckyElementPresenter(app, null);
        presenter.reportDuration(5);
        Wait.until(() -> total() == 5, 5000);
        presenter.onDestroy();
        // After onDestroy this report is dropped, so the total stays 5 rather than 12.
        presenter.reportDuration(7);
        assertEquals(5, total());
    }

    @Test
    public void noCoinDataCountsAsZero() {
        AppStateHolder.coinCount = 7;
        // No coin data comes back here, and the presenter must overwrite the earlier 7 with 0.
        new LuckyElementPresenter(app, null).fetchCoinCount();
        Wait.until(() -> AppStateHolder.coinCount == 0, 5000);
    }

    @Test
    public void pollingRunsOnlyWhileOnAndUnstoredAndStopsAfterTenTriesOrOnDestroy() throws Exception {
        LuckyElementPresenter presenter = new LuckyElementPresenter(app, null);
        // With the channel store disabled, no timer is created.
        presenter.startPolling();
        assertNull(get(presenter, "pollTimer"));
        ActivityChannelStore.setEnabled(true);
        ActivityChannelStore.setActivityChannel("stored");
        // Enabled, but with a channel already stored: still no timer.
        presenter.startPolling();
        assertNull(get(presenter, "pollTimer"));

        ActivityChannelStore.setActivityChannel("");
        // Starting with the counter already at ten tries, the timer must stop on its own, clear
        // pollTimer and reset the counter to 0, leaving the channel empty.
        field("pollCount").set(presenter, 10);
        presenter.startPolling();
        Wait.until(() -> get(presenter, "pollTimer") == null, 2000);
        // The sleep and idle let any late poll reply land before the channel is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("", ActivityChannelStore.getActivityChannel(app));
        assertEquals(0, get(presenter, "pollCount"));

        presenter.startPolling();
        // onDestroy must cancel a running timer and null the field at once.
        presenter.onDestroy();
        assertNull(get(presenter, "pollTimer"));
    }

    private int total() {
        int[] total = {-1};
        // A 0-second report reads the server total from its reply; -1 marks "no reply yet".
        new RemoteApi(app).reportDuration(0, r -> total[0] = r.optJSONObject("data").optInt("total"), e -> { });
        Wait.until(() -> total[0] >= 0, 5000);
        return total[0];
    }

    private String distinctId() {
        // Empty until the analytics SDK writes distinct_id into the "sensors" preferences file.
        return app.getSharedPreferences("sensors", 0).getString("distinct_id", "");
    }

    private static boolean logged(String tag, String text) {
        // Matches on containment, so a log line only needs to include the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static Object get(Object presenter, String name) {
        try {
            return field(name).get(presenter);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) {
        try {
            // setAccessible reaches the private fields; a renamed field fails the test with an
            // AssertionError.
            Field f = LuckyElementPresenter.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
