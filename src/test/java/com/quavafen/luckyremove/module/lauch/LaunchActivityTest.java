package com.quavafen.luckyremove.module.lauch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.quavafen.luckyremove.business.config.AppFlags;
import com.quavafen.luckyremove.module.test.TestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensGameLaunchOrWithSwitchAndStorageThePermissionTest() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(GameLaunchActivity.class.getName(), next());

        AppFlags.setPermissionTestEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(TestPermissionActivity.class.getName(), next());
    }

    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
