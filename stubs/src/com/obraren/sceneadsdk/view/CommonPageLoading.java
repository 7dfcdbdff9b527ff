// Stand-in for the ad/scene SDK (not served): the SDK's page loading view, a spinning progress bar.
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CommonPageLoading extends ProgressBar {
    public CommonPageLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
