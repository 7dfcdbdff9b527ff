/*
 * Opens the launch ad screen through its router path and checks that the ad placeholder appears,
 * the shared AppStateHolder.launchAdShowing flag is raised and the cover layout is hidden. Back
 * must leave the screen open; only the ad's close text finishes it and lowers the flag.
 */
package com.quavafen.luckyremove.module.lauch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.utils.AppStateHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdActivityTest {

    @After
    public void tearDown() {
        // Tearing the router down lets a later test init it against its own Application.
        ARouter.getInstance().destroy();
    }

    @Test
    public void showsLaunchAdAndClosesWithIt() {
        // Destroy before init, since an earlier test in the sandbox may have left the router
        // initialised.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        ARouter.getInstance().build("/launch/LaunchAdActivity").navigation();
        LaunchAdActivity activity = Robolectric.buildActivity(LaunchAdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Idling runs posted work, so the ad is in place before the checks.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.mStartupView.findViewWithTag("sdk_ad_placeholder"));
        assertTrue(AppStateHolder.launchAdShowing);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cover_layout).getVisibility());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Clicks the first TextView whose text is exactly this label; a missing label throws here
        // and fails the test.
        Views.click(activity.mStartupView, "关闭");
        assertTrue(activity.isFinishing());
        assertFalse(AppStateHolder.launchAdShowing);
    }
}
