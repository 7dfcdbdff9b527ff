// Stand-in for the ad/scene SDK (not served): the SDK's title bar, a centred title.
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CommonActionBar extends FrameLayout {
    private final TextView titleView;

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
