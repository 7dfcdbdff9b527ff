package com.quavafen.luckyremove.module.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;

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
    public void switchesAreStoredAndTheGameLabelNamesTheTestServer() {
        Server.start();
        ARouter.getInstance().build("/main/SettingPage").navigation();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Views.click(root(page), app.getString(R.string.setting_test_server));
        Views.click(root(page), app.getString(R.string.setting_permission_test));
        assertTrue(AppFlags.isTestServer() && AppFlags.isPermissionTestEnabled());

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) Views.find(root(reopened), app.getString(R.string.setting_test_server))).isChecked());
        LuckyElementActivity game = Robolectric.buildActivity(LuckyElementActivity.class).setup().get();
        assertTrue(Views.find(game.getWindow().getDecorView(), "(测试服 点击切换) ").isShown());
    }

    private static View root(SettingActivity page) {
        return page.findViewById(android.R.id.content);
    }
}
