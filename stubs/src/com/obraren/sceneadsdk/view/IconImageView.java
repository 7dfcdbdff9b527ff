// Stand-in for the ad/scene SDK (not served): the SDK's icon view, a plain image view.
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IconImageView extends AppCompatImageView {
    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
