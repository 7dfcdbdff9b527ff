/*
 * Application that first stores itself as the static app context, then sets up ARouter and the
 * Sensors analytics SDK, turning on their logging and debug modes only when the app is debuggable.
 */
package com.quavafen.luckyremove.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.config.AppFlags;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * The app's Application: starts the router and the Sensors SDK, and keeps the app context.
 */
public class StepGiftApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Has to come first: AppFlags.isDebug reads this context, so moving it lower would leave
        // isDebug with a null context.
        appContext = this;

        boolean debug = AppFlags.isDebug();
        if (debug) {
            ARouter.openLog();
            // Both switches are set before ARouter.init so the router starts with them on.
            ARouter.openDebug();
        }
        ARouter.init(this);

        // The analytics endpoint comes from a string resource and is fixed for the whole run.
        SAConfigOptions options = new SAConfigOptions(getString(R.string.sensors_server_url));
        if (debug) {
            options.enableLog(true);
        }
        SensorsDataAPI.startWithConfigOptions(this, options);
    }
}
