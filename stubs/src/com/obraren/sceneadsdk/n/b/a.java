// Stand-in for the ad/scene SDK (not served): the SDK's page launcher.
package com.obraren.sceneadsdk.n.b;

import android.app.Activity;
import android.content.Intent;

public class a {
    public static void a(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
