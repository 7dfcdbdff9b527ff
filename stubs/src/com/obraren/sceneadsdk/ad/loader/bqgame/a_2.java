// Stand-in for the ad/scene SDK (not served): the game center's loader, which has nothing to fetch here.
package com.obraren.sceneadsdk.ad.loader.bqgame;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    /**
     * Starts the loader; with no game service behind the stand-in it reports done on the main looper.
     */
    public static void a(Application application, f listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a());
    }
}
