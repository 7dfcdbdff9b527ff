// Stand-in for the ad/scene SDK (not served): the SDK's error view, a message and a "刷新" button.
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonErrorView extends LinearLayout {
    private final Button refreshButton;

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("页面加载失败");
        addView(message);
        refreshButton = new Button(context);
        refreshButton.setText("刷新");
        addView(refreshButton);
    }

    public void setRefrshBtClickListner(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }
}
