// Stand-in for the ad/scene SDK (not served): the SDK's base dialog, showing the layout it was made with.
package com.obraren.sceneadsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class BaseDialog extends Dialog {
    /**
     * The Activity the dialog was made with.
     */
    protected Activity context;

    private final int layoutResId;

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.context = (Activity) context;
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
    }
}
