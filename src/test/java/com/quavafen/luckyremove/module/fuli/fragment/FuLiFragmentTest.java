/*
 * Robolectric tests of the fuli page, which is pager item 2 of MainActivity. Step syncs are
 * counted through "synced {" log lines under "StepController". The paused flag in StepPreferences
 * follows the activity lifecycle, and StepTypeEvent posts can change the stored type. setUp
 * reaches the ApiClient request queue by reflection, cancels every pending request and waits for
 * the page's first sync.
 */
package com.quavafen.luckyremove.module.fuli.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonRequest;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.event.StepTypeEvent;
import com.quavafen.luckyremove.business.net.api.ApiClient;
import com.quavafen.luckyremove.module.main.MainActivity;
import com.quavafen.luckyremove.module.step.StepPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testutil.Server;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class FuLiFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Replies to earlier tests' requests would count as this page's syncs: they are dropped.
        RequestQueue queue = requestQueue();
        // The static queue field can still be null before any request has created it.
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
        Server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.main_pager)).setCurrentItem(2);
        // Exactly one sync is expected right after the page is shown: the one done on create.
        waitForSyncs(1);
    }

    @After
    public void tearDown() {
        // syncsOnCreateAndOnResumeAfterPause destroys its controller and then calls setUp again,
        // so this destroys that newer controller.
        controller.pause().stop().destroy();
    }

    private static RequestQueue requestQueue() throws Exception {
        Field queue = ApiClient.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(null);
    }

    /**
     * Waits up to 5 seconds for the number of matching lines to equal count exactly; a larger
     * number does not pass.
     */
    private static void waitForSyncs(int count) {
        Wait.until(() -> ShadowLog.getLogsForTag("StepController").stream()
                .filter(l -> l.msg.startsWith("synced {")).count() == count, 5000);
    }

    @Test
    public void syncsOnCreateAndOnResumeAfterPause() throws Exception {
        controller.pause();
        assertTrue(StepPreferences.isPaused(app));
        // Resuming clears the paused flag and brings a second sync.
        controller.resume();
        assertFalse(StepPreferences.isPaused(app));
        waitForSyncs(2);

        controller.pause().stop().destroy();
        assertTrue(StepPreferences.isPaused(app));
        // Logs are cleared so the repeated setUp counts only the new page's sync.
        ShadowLog.clear();
        setUp(); // a later fuli page syncs on create again
    }

    private boolean stepTypeChanged() {
        // The flag is read straight from "step_prefs", because StepPreferences has a setter for it
        // but no getter.
        return app.getSharedPreferences("step_prefs", Context.MODE_PRIVATE).getBoolean("step_type_changed", false);
    }

    @Test
    public void newStepTypeMarksChangeUnpausesAndSyncsNoOtherType() throws Exception {
        List<String> bodies = new ArrayList<>();
        // Records the body of every finished request; each is cast to JsonRequest to get its body.
        requestQueue().addRequestFinishedListener(r -> bodies.add(new String(((JsonRequest<?>) r).getBody())));
        StepPreferences.setPaused(app, true);
        // A new type 5 while paused marks a change, unpauses, syncs again and stores 5. Request
        // bodies carry "steps" but never "stepType".
        EventBus.getDefault().post(new StepTypeEvent(5));
        assertTrue(stepTypeChanged());
        assertFalse(StepPreferences.isPaused(app));
        waitForSyncs(2);
        assertEquals(5, StepPreferences.getStepType(app));
        Wait.until(() -> bodies.stream().anyMatch(b -> b.contains("\"steps\"")), 5000);
        assertFalse(String.join(" ", bodies).contains("stepType"));

        StepPreferences.setStepTypeChanged(app, false);
        StepPreferences.setPaused(app, true);
        // Posting the same type 5 again sets no change mark and leaves the pause in place.
        EventBus.getDefault().post(new StepTypeEvent(5));
        assertFalse(stepTypeChanged());
        assertTrue(StepPreferences.isPaused(app));
    }
}
