package com.quavafen.luckyremove.business.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Base page: fills the routed fields, sets the layout, shows or hides the title bar, then lets the
 * page bind its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(getLayoutId());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isTitleBarVisible()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        initViews();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract boolean isTitleBarVisible();
}
