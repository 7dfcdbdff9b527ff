package com.quavafen.luckyremove.module.test;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.quavafen.luckyremove.module.lauch.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TestPermissionActivityTest {

    @Test
    public void showsEachGrantStateAndAsksForTheMissing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        TestPermissionActivity page = Robolectric.buildActivity(TestPermissionActivity.class).setup().get();
        View root = page.findViewById(android.R.id.content);
        assertNotNull(Views.find(root, READ_EXTERNAL_STORAGE + "：已授权"));
        assertNotNull(Views.find(root, READ_PHONE_STATE + "：未授权"));
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, request.requestedPermissions);

        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        page.onRequestPermissionsResult(request.requestCode, new String[]{READ_PHONE_STATE}, new int[]{0});
        assertNotNull(Views.find(root, READ_PHONE_STATE + "：已授权"));
    }
}
