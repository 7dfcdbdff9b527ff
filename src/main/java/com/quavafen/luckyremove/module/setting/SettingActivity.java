/*
 * Builds a padded vertical list of two checkboxes in code. Each checkbox starts from its current
 * AppFlags value and writes every toggle straight back through the matching setter, so a change
 * takes effect without any save step.
 */
package com.quavafen.luckyremove.module.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.config.AppFlags;

/**
 * Debug settings: the test-server switch and the permission-test switch, both stored.
 */
@Route(path = "/main/SettingPage")
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated; for example 48 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);

        CheckBox testServer = new CheckBox(this);
        testServer.setText(R.string.setting_test_server);
        // The starting state is set before the listener is attached, so it does not call
        // setTestServer; the same order holds for the permission-test box.
        testServer.setChecked(AppFlags.isTestServer());
        testServer.setOnCheckedChangeListener((button, checked) -> AppFlags.setTestServer(checked));
        root.addView(testServer);

        CheckBox permissionTest = new CheckBox(this);
        permissionTest.setText(R.string.setting_permission_test);
        permissionTest.setChecked(AppFlags.isPermissionTestEnabled());
        permissionTest.setOnCheckedChangeListener((button, checked) -> AppFlags.setPermissionTestEnabled(checked));
        root.addView(permissionTest);

        setContentView(root);
    }
}
