/*
 * Tests the multi-device WeChat login flow against the stub server. SelectDevicePresenter reports
 * back through the DeviceSelectListener methods this class implements, and EventBus messages
 * arrive through onEvent. Every callback appends a marker to the shared list got, so each test
 * asserts on the order of those markers. When one WeChat id maps to two accounts, the presenter
 * hands back a SelectDeviceBean. The test routes that bean into SelectDeviceActivity to check its
 * texts, selection toggling and the binding of the chosen account's token.
 */
package com.quavafen.luckyremove.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.event.EventMessage;
import com.quavafen.luckyremove.business.net.bean.account.CheckManyUserDto.UserMessageDtos;
import com.quavafen.luckyremove.business.session.SessionManager;
import com.quavafen.luckyremove.module.login.callback.DeviceSelectListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Server;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest implements DeviceSelectListener {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in arrival order: beans from onDeviceSelected, and strings such as "event 3",
     * "dismiss" or "error …" from the others.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        Server.start();
        // The router keeps the first Application of the sandbox: bind it to this test's.
        ARouter.getInstance().destroy();
        ARouter.init(app);
        // Registering lets onEvent collect posted messages; tearDown unregisters so a later test
        // instance is not called.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ARouter.getInstance().destroy();
    }

    @Test
    public void routedPageShowsBothAccountsAndBindsTheChosenOne() {
        // The seed data gives wx_two two accounts, so the presenter reports a device choice
        // instead of logging in.
        new SelectDevicePresenter(app, this).loginWithWechat("wx_two", "u2", "", "小明");
        Wait.until(() -> !got.isEmpty(), 5000);
        SelectDeviceBean bean = (SelectDeviceBean) got.remove(0);
        // Navigation only records the start intent, so the bean travels as a serializable extra
        // and the next line builds the page from it.
        ARouter.getInstance().build("/account/selectDevices").withSerializable("selectDeviceBean", bean).navigation();
        Activity page = Robolectric.buildActivity(SelectDeviceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("多设备重复提示", text(page, R.id.tv_title));
        Spanned tips = (Spanned) ((TextView) page.findViewById(R.id.tv_tips_text)).getText();
        assertTrue(tips.toString().startsWith("检测到微信账户小明在不同设备登录过"));
        // The first coloured span ends at 9, the length of 检测到微信账户 (7 characters) plus 小明 (2), so
        // it stops right after the nickname.
        assertEquals(9, tips.getSpanEnd(tips.getSpans(0, tips.length(), ForegroundColorSpan.class)[0]));
        // Second account: 36800 coins show as about 3.68 yuan, i.e. 10000 coins per yuan; the
        // empty first account shows 0元 and 无 for its coupon.
        assertEquals(Arrays.asList("未知设备", "钱   包:  0.0元", "现金豆:  0", "0元", "红包余额:  无",
                "旧手机", "钱   包:  12.5元", "现金豆:  36800", "约3.68元", "红包余额:  12.5元"),
                Arrays.asList(text(page, R.id.tv_device_one), text(page, R.id.tv_device_one_wallet),
                        text(page, R.id.tv_device_one_coin), text(page, R.id.tv_device_one_rate),
                        text(page, R.id.tv_device_one_coupon), text(page, R.id.tv_device_two),
                        text(page, R.id.tv_device_two_wallet), text(page, R.id.tv_device_two_coin),
                        text(page, R.id.tv_device_two_rate), text(page, R.id.tv_device_two_coupon)));
        View one = page.findViewById(R.id.rl_one);
        View two = page.findViewById(R.id.rl_two);
        // The first account starts selected; clicking the second moves the selection, so confirm
        // binds account index 1.
        assertTrue(one.isSelected() && !two.isSelected());
        two.performClick();
        assertTrue(!one.isSelected() && two.isSelected());

        page.findViewById(R.id.btn_confirm).performClick();
        Wait.until(page::isFinishing, 5000);
        // Confirming finishes the page with RESULT_OK and stores the second account's token.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(bean.getList().get(1).getToken(), SessionManager.getToken(app));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The bean was removed from got earlier, so the login event must now be the only entry.
        assertEquals(Arrays.asList("event 3"), got);
    }

    @Test
    public void refusedBindingShowsTheServerMessageAndStays() {
        // Both entries carry a token the server refuses, so confirming fails whichever account is
        // selected.
        UserMessageDtos stranger = new UserMessageDtos("", 0, 0, "not-a-token");
        Intent intent = new Intent(app, SelectDeviceActivity.class).putExtra("selectDeviceBean",
                new SelectDeviceBean(new ArrayList<>(Arrays.asList(stranger, stranger)), "小明", "wx_two"));
        Activity page = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_confirm).performClick();
        // The server's refusal message appears as a toast; the page stays open, no token is saved
        // and no event is posted.
        Wait.until(() -> "登录信息已失效".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(page.isFinishing());
        assertEquals("", SessionManager.getToken(app));
        assertTrue(got.isEmpty());
    }

    @Test
    public void wechatLoginWithOneAccountLogsInAndAnUnknownOneFails() {
        SelectDevicePresenter presenter = new SelectDevicePresenter(app, this);
        // wx_one has one account, so the presenter logs in directly: event 3, then onDismiss, and
        // a 36-character token is saved.
        presenter.loginWithWechat("wx_one", "u1", "", "阿一");
        Wait.until(() -> got.contains("dismiss"), 5000);
        assertEquals(Arrays.asList("event 3", "dismiss"), got);
        assertEquals(36, SessionManager.getToken(app).length());

        got.clear();
        // An id the server doesn't know ends in onSelectError with the server's message and
        // nothing else.
        presenter.loginWithWechat("nobody", "u0", "", "无名");
        Wait.until(() -> !got.isEmpty(), 5000);
        assertEquals(Arrays.asList("error 微信账号不存在"), got);
    }

    @Test
    public void logoutClearsTheTokenAndPostsFourEvenAfterTheScreenCloses() {
        SelectDevicePresenter presenter = new SelectDevicePresenter(app, this);
        presenter.loginWithWechat("wx_one", "u1", "", "阿一");
        Wait.until(() -> got.contains("dismiss"), 5000);
        // The presenter is destroyed right after logout; event 4 must still arrive and the token
        // must be cleared.
        presenter.logout();
        presenter.onDestroy();
        Wait.until(() -> got.contains("event 4"), 5000);
        assertEquals("", SessionManager.getToken(app));
    }

    @Test
    public void destroyedPresenterReachesNoView() {
        SelectDevicePresenter presenter = new SelectDevicePresenter(app, this);
        presenter.loginWithWechat("wx_one", "u1", "", "阿一");
        // Destroyed before the reply: event 3 is still posted, but the extra idle must not deliver
        // dismiss to the listener.
        presenter.onDestroy();
        Wait.until(() -> got.contains("event 3"), 5000);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("event 3"), got);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        got.add("event " + message.getWhat());
    }

    @Override
    public void onDeviceSelected(SelectDeviceBean device) {
        got.add(device);
    }

    @Override
    public void onDismiss() {
        got.add("dismiss");
    }

    @Override
    public void onSelectError(String msg) {
        got.add("error " + msg);
    }

    /**
     * Returns the text as a plain String, dropping any spans.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
