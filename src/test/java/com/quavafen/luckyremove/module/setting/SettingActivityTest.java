/*
 * Opens the settings page through its router path, turns on the test-server and permission-test
 * switches by clicking their labels, and checks that both AppFlags values changed. It then checks
 * that a newly built game screen's label names the test server.
 */
package com.quavafen.luckyremove.module.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.config.AppFlags;
import com.quavafen.luckyremove.module.lauch.Views;
import com.quavafen.luckyremove.module.lucky.LuckyElementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void switchesStoredAndGameLabelNamesTestServer() {
        Server.start();
        // The router is reset and bound to this test's Application before navigating, so the
        // recorded start can be read from this Application's shadow.
        ARouter.getInstance().destroy();
        ARouter.init(app);
        ARouter.getInstance().build("/main/SettingPage").navigation();
        View root = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(android.R.id.content);
        // Labels come from string resources, so the click matches the exact shown text.
        Views.click(root, app.getString(R.string.setting_test_server));
        Views.click(root, app.getString(R.string.setting_permission_test));
        assertTrue(AppFlags.isTestServer() && AppFlags.isPermissionTestEnabled());

        LuckyElementActivity game = Robolectric.buildActivity(LuckyElementActivity.class).setup().get();
        // isShown also requires every ancestor to be visible, not just the label.
        assertTrue(Views.find(game.getWindow().getDecorView(), "(测试服 点击切换) ").isShown());
    }
}
