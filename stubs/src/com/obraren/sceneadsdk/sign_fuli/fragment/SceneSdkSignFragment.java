// Stand-in for the ad/scene SDK (not served): the sign-in welfare page, a fragment saying what it stands for.
package com.obraren.sceneadsdk.sign_fuli.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SceneSdkSignFragment extends Fragment {
    public static SceneSdkSignFragment k() {
        return new SceneSdkSignFragment();
    }

    /**
     * Whether the page consumed a back press; the stand-in page has nothing to go back through.
     */
    public boolean e() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("签到福利 (SDK stand-in)");
        return view;
    }
}
