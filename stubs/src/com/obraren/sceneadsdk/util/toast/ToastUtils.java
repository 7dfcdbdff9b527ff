// Stand-in for the ad/scene SDK (not served): the SDK's toast helper.
package com.obraren.sceneadsdk.util.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
