/*
 * Entry trampoline: while the static splashShown flag is true it starts TestPermissionActivity, if
 * the permission-test flag is on and storage read permission is held, or else GameLaunchActivity.
 * It then sets the flag back to true and always finishes itself.
 */
package com.quavafen.luckyremove.module.lauch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.luckyremove.business.config.AppFlags;
import com.quavafen.luckyremove.module.permission.PageTracker;
import com.quavafen.luckyremove.module.test.TestPermissionActivity;

public class LaunchActivity extends AppCompatActivity {

    /**
     * Public and static so GameLaunchActivity can read it; that activity finishes at once when it
     * is false.
     */
    public static boolean splashShown = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (splashShown) {

            boolean hasStorage = PageTracker.hasPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // Both conditions are needed; without storage permission the normal launch runs even
            // when the test flag is on.
            if (AppFlags.isPermissionTestEnabled() && hasStorage) {
                startPermissionTest();
            } else {
                startGameLaunch();
            }
        }
        splashShown = true;

        // Finishes whether or not anything was started.
        finish();
    }

    private void startGameLaunch() {
        startActivity(new Intent(this, GameLaunchActivity.class));
    }

    private void startPermissionTest() {
        startActivity(new Intent(this, TestPermissionActivity.class));
    }
}
