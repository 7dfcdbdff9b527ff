/*
 * Tests the tabbed main screen. Each test gets a freshly set-up MainActivity from the field
 * initialisers, and the controller tears it down afterwards. Helpers switch ViewPager tabs and
 * idle the looper after each switch, find the tab fragment of a given type, and read logs. The
 * tests check which child page each tab adds, that a revisited tab adds it only once, and which
 * page_view names are reported.
 */
package com.quavafen.luckyremove.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obraren.sceneadsdk.ad.loader.bqgame.BqGameFragment;
import com.obraren.sceneadsdk.idiom_answer.IdiomAnswerFragment;
import com.obraren.sceneadsdk.sign_fuli.fragment.SceneSdkSignFragment;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.module.fragment.IdiomFragment;
import com.quavafen.luckyremove.module.fuli.fragment.FuLiFragment;
import com.quavafen.luckyremove.module.game.QBGameSdkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance per test, so every test starts from its own activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void tearDown() {
        // Walks the activity down through pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Searches only top-level fragments; returns null when none of the type is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void show(int... tabs) {
        for (int tab : tabs) {
            ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(tab);
            // Idling after each switch lets the selected page's work run before the next tab is
            // chosen.
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    private static void waitForPageView(String pageName) {
        Wait.until(() -> ShadowLog.getLogsForTag("SA.SensorsDataAPI").stream().anyMatch(l -> l.msg.contains("page_view")
                && l.msg.contains("\"page_name\":\"" + pageName + "\"")), 5000);
    }

    private static List<Fragment> children(Fragment page) {
        return page.getChildFragmentManager().getFragments();
    }

    @Test
    public void emptyTabReportsItsName() {
        // The start tab must report page_name 首页.
        waitForPageView("首页");
    }

    @Test
    public void idiomTabAddsIdiomPageOnce() {
        // The idiom page's view must be reported without any tab switch.
        waitForPageView("成语答题");
        // Showing tab 1, leaving and returning must still leave one child page.
        show(1, 3, 1);
        List<Fragment> children = children(page(IdiomFragment.class));
        assertEquals(1, children.size());
        assertTrue(children.get(0) instanceof IdiomAnswerFragment);
    }

    @Test
    public void gameTabsStartLoaderAndAddBqGamePage() {
        show(3);
        // Showing tab 3 starts the game loader, as its completion log shows.
        assertTrue(logged("BqGameHandler  onComplete"));
        show(4, 2, 4);
        List<Fragment> children = children(page(QBGameSdkFragment.class));
        assertEquals(1, children.size());
        assertTrue(children.get(0) instanceof BqGameFragment);
    }

    @Test
    public void fuliTabAddsSignPageOnce() {
        show(1);
        // Visiting tab 1 alone must not add the sign page inside the welfare tab.
        assertTrue(children(page(FuLiFragment.class)).isEmpty());
        show(2, 4, 2);
        List<Fragment> children = children(page(FuLiFragment.class));
        assertEquals(1, children.size());
        assertTrue(children.get(0) instanceof SceneSdkSignFragment);
    }

    @Test
    public void backLeavesWhenPageDeclines() {
        show(2);
        // On tab 2 the page declines back, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
