/*
 * Drives the launch screen under Robolectric and checks where it forwards. With the
 * permission-test flag off, it finishes and starts GameLaunchActivity. With the flag on, it starts
 * TestPermissionActivity instead, and that intent is fed to a fresh TestPermissionActivity to
 * check its per-permission status lines and the request it makes. The flag is set through AppFlags
 * and never reset in this method, so the second half relies on running after the first.
 */
package com.quavafen.luckyremove.module.lauch;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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
    public void opensGameLaunchOrPermissionTest() {
        // setup() runs create, start and resume; isFinishing being true shows the launch screen
        // closes itself right after forwarding.
        assertTrue(Robolectric.buildActivity(LaunchActivity.class).setup().get().isFinishing());
        // getNextStartedActivity pops the oldest recorded start, so this reads the first launch's
        // intent before the second launch records its own.
        assertEquals(GameLaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppFlags.setPermissionTestEnabled(true);
        // Only READ_EXTERNAL_STORAGE is granted, so the page must list it as granted and
        // READ_PHONE_STATE as not granted.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TestPermissionActivity.class.getName(), intent.getComponent().getClassName());

        TestPermissionActivity page = Robolectric.buildActivity(TestPermissionActivity.class, intent).setup().get();
        View root = page.findViewById(android.R.id.content);
        assertNotNull(Views.find(root, READ_EXTERNAL_STORAGE + "：已授权"));
        assertNotNull(Views.find(root, READ_PHONE_STATE + "：未授权"));
        // The request must hold exactly the two ungranted permissions in this order; the granted
        // one is not asked for again.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
    }
}
