/*
 * Shows the startup view alone and finishes when it reports completion through onLaunchFinished,
 * clearing AppStateHolder.launchAdShowing first. It registers the view as a lifecycle observer and
 * as the finish callback, but unlike GameLaunchActivity it does not call start() here. Back
 * presses are ignored.
 */
package com.quavafen.luckyremove.module.lauch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.utils.AppStateHolder;
import com.quavafen.luckyremove.module.main.view.LaunchFinishListener;
import com.quavafen.luckyremove.module.main.view.StartupView;

@Route(path = "/launch/LaunchAdActivity")
public class LaunchAdActivity extends AppCompatActivity implements LaunchFinishListener {

    @BindView(R.id.startupview)
    StartupView mStartupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_launch_ad);
        // Must come after setContentView so mStartupView can be found.
        ButterKnife.bind(this);


        // The StartupView gets lifecycle events from this activity.
        getLifecycle().addObserver(mStartupView);
        mStartupView.setOnFinishLaunchCallback(this);

    }

    @Override
    public void onBackPressed() {
        //重写，禁止返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLaunchFinished() {
        // Cleared before finish so other code reading the flag sees the ad as no longer showing.
        AppStateHolder.launchAdShowing = false;
        finish();
    }

}
