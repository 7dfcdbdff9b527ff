/*
 * Robolectric tests of SignTipsDialog and GoldSignTipsDialog. Seven sign days are shown as six
 * grid cells plus a day-seven treasure chest. The cell labels, the tips text and whether the chest
 * is clickable follow the current day and status. Null data makes the dialog load from a server;
 * testutil.Server plays that server, or a local HttpServer does through a proxy selector. The
 * tests also cover the doubling offer, the Lottie hint position and the close callback. tearDown
 * dismisses every shown dialog so each test's latest dialog is its own.
 */
package com.obraren.gamesupport.signInDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testutil.Server;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SignTipsDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /**
     * Day i rewards i*10 coins (10 to 70). For data(3, 1), days 1 and 2 read "已领", day 3 reads
     * "翻倍", and days 4 to 6 read "+40" to "+60".
     */
    private static SignTipsDialogData data(int day, int status) {
        List<SignDay> days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            days.add(new SignDay(i, i * 10));
        }
        return new SignTipsDialogData(days, day, status);
    }

    private static Dialog latest() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Idling lets the RecyclerView lay out its cells before a test looks them up.
        ShadowLooper.idleMainLooper();
        return d;
    }

    private static View cell(Dialog d, int day) {
        RecyclerView rv = d.findViewById(R.id.sign_days_rv);
        // Days are 1-based and positions 0-based; a cell that is not laid out comes back null.
        return rv.getLayoutManager().findViewByPosition(day - 1);
    }

    private static List<String> cells(Dialog d) {
        List<String> texts = new ArrayList<>();
        // Loops over the adapter's item count, which is six here because day seven is the chest
        // and not a cell.
        for (int day = 1; day <= ((RecyclerView) d.findViewById(R.id.sign_days_rv)).getAdapter().getItemCount(); day++) {
            texts.add(((TextView) cell(d, day).findViewById(R.id.coin_num)).getText().toString());
        }
        return texts;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void openWithDataShowsGridAndLastDayBox() {
        SignTipsDialog.open(activity, data(3, 1));
        Dialog d = latest();
        assertTrue(d.isShowing());
        assertEquals(List.of("已领", "已领", "翻倍", "+40", "+50", "+60"), cells(d));
        assertEquals("已签3天", text(d, R.id.receive_result_tips));
        // The chest is clickable only at day 7 with status 1. At (3, 1) it is not, and at (7, 2)
        // every cell reads "已领" and the tips read "已领取大礼包".
        assertFalse(d.findViewById(R.id.treasure_chest).isClickable());

        SignTipsDialog.open(activity, data(7, 1));
        d = latest();
        assertEquals("已签7天", text(d, R.id.receive_result_tips));
        assertTrue(d.findViewById(R.id.treasure_chest).isClickable());

        SignTipsDialog.open(activity, data(7, 2));
        d = latest();
        assertEquals(List.of("已领", "已领", "已领", "已领", "已领", "已领"), cells(d));
        assertEquals("已领取大礼包", text(d, R.id.receive_result_tips));
        assertFalse(d.findViewById(R.id.treasure_chest).isClickable());

        GoldSignTipsDialog.open(activity, data(2, 1));
        // The gold variant labels the offered day "翻倍奖励" instead of "翻倍".
        assertEquals(List.of("已领", "翻倍奖励", "+30", "+40", "+50", "+60"), cells(latest()));
    }

    @Test
    public void openWithoutDataLoadsFromServer() {
        Server.start();
        SignTipsDialog.open(activity, null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The last-day layout turns visible once server data has arrived; the rewards then come
        // from the server (+500, +800, +1000).
        Wait.until(() -> d.findViewById(R.id.last_sign_day_layout).getVisibility() == View.VISIBLE, 5000);
        assertEquals(List.of("已领", "已领", "翻倍", "+500", "+800", "+1000"), cells(latest()));
    }

    @Test
    public void failedOrEmptyReplyShowsNoConfigAndCloses() throws IOException {
        // A one-element array lets each loop round set the body that the handler sends.
        String[] reply = new String[1];
        // Port 0 binds a free port, which the proxy below reads back from getAddress.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            byte[] b = reply[0].getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fake.start();
        ProxySelector old = ProxySelector.getDefault();
        // Every request goes to the fake server in place of the sign-in server.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, fake.getAddress()));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            // One reply has a nonzero code and the other has code 0 with null data. Both must
            // close the dialog and toast "没有配置参数...".
            for (String body : new String[]{"{\"code\":1,\"msg\":\"错误\"}", "{\"code\":0,\"msg\":\"success\",\"data\":null}"}) {
                reply[0] = body;
                // Clearing toasts makes the assertion see only this round's toast.
                ShadowToast.reset();
                SignTipsDialog.open(activity, null);
                Dialog d = ShadowDialog.getLatestDialog();
                Wait.until(() -> !d.isShowing(), 5000);
                assertEquals("没有配置参数...", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // The default selector is restored and the server stopped even if an assertion fails,
            // so later tests reach their normal host.
            ProxySelector.setDefault(old);
            fake.stop(0);
        }
    }

    @Test
    public void doubleOfferShowsAdOnceLoadedAndClaimsOnServer() {
        Server.start();
        SignTipsDialog.open(activity, data(7, 1));
        Dialog d = ShadowDialog.getLatestDialog();
        // Tapping the chest before any ad has loaded shows the no-ad tip.
        d.findViewById(R.id.treasure_chest).performClick();
        assertEquals(activity.getString(R.string.gamesupport_winning_dialog_no_ad_tip), ShadowToast.getTextOfLatestToast());
        d.dismiss();

        SignTipsDialog.open(activity, data(3, 1));
        Dialog offer = latest();
        // Tapping the offered day 3 opens another dialog on top, then waits for the server claim
        // to turn that cell into "已领".
        cell(offer, 3).findViewById(R.id.item_content_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != offer);
        Wait.until(() -> cells(offer).get(2).equals("已领"), 5000);

        // A claim the server refuses (already doubled) from a dialog with stale data.
        offer.dismiss();
        // The dialog is built from the same day-3 data after the server has already doubled, so
        // the claim fails with "翻倍失败，稍后再试".
        SignTipsDialog.open(activity, data(3, 1));
        cell(latest(), 3).findViewById(R.id.item_content_layout).performClick();
        Wait.until(() -> "翻倍失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void goldHintPlaysOverOfferedCellOrDaySevenBox() {
        GoldSignTipsDialog.open(activity, data(5, 1));
        Dialog d = latest();
        LottieAnimationView hint = d.findViewById(R.id.lottie_view);
        // The hint must be visible and lie within the offered day-5 cell.
        assertTrue(hint.getVisibility() == View.VISIBLE && inside(hint, cell(d, 5)));
        // The animation composition loads asynchronously, hence the wait.
        Wait.until(() -> hint.getComposition() != null, 5000);

        GoldSignTipsDialog.open(activity, data(7, 1));
        d = latest();
        // At day 7 the hint sits over the gold last-day background instead of a cell.
        assertTrue(inside(d.findViewById(R.id.lottie_view), d.findViewById(R.id.glod_last_sign_day_bg_layout)));
    }

    /**
     * Compares window rectangles; for example, an outer view at (0,0) sized 100x100 contains an
     * inner view at (10,10) sized 20x20.
     */
    private static boolean inside(View inner, View outer) {
        int[] a = new int[2];
        int[] b = new int[2];
        inner.getLocationInWindow(a);
        outer.getLocationInWindow(b);
        return new Rect(b[0], b[1], b[0] + outer.getWidth(), b[1] + outer.getHeight())
                .contains(new Rect(a[0], a[1], a[0] + inner.getWidth(), a[1] + inner.getHeight()));
    }

    @Test
    public void closingTracksAndCallsBack() {
        boolean[] closed = new boolean[1];
        // This overload of open takes a callback that runs on close.
        SignTipsDialog.open(activity, data(3, 1), () -> closed[0] = true);
        Dialog d = latest();
        d.findViewById(R.id.close_btn).performClick();
        assertTrue(closed[0] && !d.isShowing());
        // The close is reported under the "SdkStatistics" tag with a message containing "弹窗点击关闭".
        assertTrue(ShadowLog.getLogsForTag("SdkStatistics").stream().anyMatch(l -> l.msg.contains("弹窗点击关闭")));
    }
}
