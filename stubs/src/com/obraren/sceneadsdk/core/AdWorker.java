// Stand-in for the ad/scene SDK (not served): loads and shows the ad of one position as a plain placeholder.
package com.obraren.sceneadsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.ad.e.b;

public class AdWorker {
    private final Activity activity;
    private final String position;
    private final b_2 params;
    private final b listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View placeholder;
    private Dialog dialog;

    public AdWorker(Activity activity, String position, b_2 params, b listener) {
        this.activity = activity;
        this.position = position;
        this.params = params;
        this.listener = listener;
    }

    /**
     * There is no ad network behind the stand-in: every load answers loaded, on the main looper.
     */
    public void load() {
        handler.post(() -> listener.onAdLoaded());
    }

    /**
     * With a container the placeholder goes into it; without one (a reward video) it shows as a
     * dialog and the reward is finished at once.
     */
    public void show() {
        ViewGroup container = params != null ? params.container : null;
        if (container != null) {
            placeholder = createPlaceholder(v -> {
                container.removeView((View) v.getParent());
                listener.onAdClosed();
            });
            container.addView(placeholder);
            listener.onAdShowed();
            return;
        }

        Dialog rewardDialog = new Dialog(activity);
        rewardDialog.setContentView(createPlaceholder(v -> rewardDialog.dismiss()));
        rewardDialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog = rewardDialog;
        rewardDialog.show();
        listener.onAdShowed();
        listener.onRewardFinish();
    }

    /**
     * Drops a pending load and takes the shown placeholder away without reporting it closed.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        placeholder = null;
        dialog = null;
    }

    private View createPlaceholder(View.OnClickListener onClose) {
        LinearLayout box = new LinearLayout(activity);
        box.setTag("sdk_ad_placeholder");
        box.setBackgroundColor(Color.LTGRAY);
        box.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(activity);
        label.setText("广告 " + position);
        box.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(onClose);
        box.addView(close);
        return box;
    }
}
