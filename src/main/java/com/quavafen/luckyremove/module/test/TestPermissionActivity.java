/*
 * Builds a padded vertical list with one text row per permission in PageTracker.PERMISSIONS, each
 * showing whether that permission is granted, and asks PageTracker to request the permissions. The
 * rows are drawn once in onCreate before the request, then rebuilt from scratch whenever the
 * permission result arrives, so the list reflects the grant state after the user answers.
 */
package com.quavafen.luckyremove.module.test;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.module.permission.PageTracker;

/**
 * Permission test page: shows whether each of the app's runtime permissions is granted and asks
 * for the missing ones.
 */
public class TestPermissionActivity extends AppCompatActivity {
    private LinearLayout stateList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateList = new LinearLayout(this);
        stateList.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels for the current screen density; at density 2.0 this gives 32,
        // and the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        stateList.setPadding(padding, padding, padding, padding);
        setContentView(stateList);

        // Rows are drawn before the request so the page already shows the current state while the
        // system dialog is up.
        showStates();
        PageTracker.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebuilt after every result, whatever the request code, so rows switch from denied to
        // granted once the user allows them.
        showStates();
    }

    private void showStates() {
        // Clearing first makes repeated calls replace the rows instead of appending a second set.
        stateList.removeAllViews();
        for (String permission : PageTracker.PERMISSIONS) {
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(permission + "：" + getString(PageTracker.hasPermission(this, permission)
                    ? R.string.test_permission_granted : R.string.test_permission_denied));
            stateList.addView(textView);
        }
    }
}
