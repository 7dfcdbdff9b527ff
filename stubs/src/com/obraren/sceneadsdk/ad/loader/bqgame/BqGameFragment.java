// Stand-in for the ad/scene SDK (not served): the game center page, a fragment saying what it stands for.
package com.obraren.sceneadsdk.ad.loader.bqgame;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class BqGameFragment extends Fragment {
    public static BqGameFragment d() {
        return new BqGameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("游戏中心 (SDK stand-in)");
        return view;
    }
}
