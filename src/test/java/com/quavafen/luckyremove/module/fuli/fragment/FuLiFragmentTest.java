package com.quavafen.luckyremove.module.fuli.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.event.StepTypeEvent;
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

import testutil.Server;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class FuLiFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.main_pager)).setCurrentItem(2);
        waitForSyncs(1);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void waitForSyncs(int count) {
        Wait.until(() -> ShadowLog.getLogsForTag("StepController").stream()
                .filter(l -> l.msg.startsWith("synced {")).count() == count, 5000);
    }

    @Test
    public void syncsOnCreateAndOnResumeAfterPause() {
        controller.pause();
        assertTrue(StepPreferences.isPaused(app));
        controller.resume();
        assertFalse(StepPreferences.isPaused(app));
        waitForSyncs(2);

        controller.pause().stop().destroy();
        assertTrue(StepPreferences.isPaused(app));
        ShadowLog.clear();
        setUp(); // a later fuli page syncs on create again
    }

    @Test
    public void newStepTypeMarksChangeUnpausesAndSyncs() {
        StepPreferences.setPaused(app, true);
        EventBus.getDefault().post(new StepTypeEvent(2));
        assertTrue(StepPreferences.isStepTypeChanged(app));
        assertFalse(StepPreferences.isPaused(app));
        waitForSyncs(2);

        StepPreferences.setStepTypeChanged(app, false);
        StepPreferences.setPaused(app, true);
        EventBus.getDefault().post(new StepTypeEvent(2));
        assertFalse(StepPreferences.isStepTypeChanged(app));
        assertTrue(StepPreferences.isPaused(app));
        assertEquals(2, StepPreferences.getStepType(app));
    }
}
