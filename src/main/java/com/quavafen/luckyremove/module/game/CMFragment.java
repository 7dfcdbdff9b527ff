/*
 * Inflates fragment_cm, binds it with ButterKnife and, once the activity exists, passes the
 * application and a logging callback to a_2.a. No child fragment is added, lazyLoad does nothing,
 * and back presses are never consumed.
 */
package com.quavafen.luckyremove.module.game;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.fragment.BaseFragment;
import com.obraren.sceneadsdk.ad.loader.bqgame.a_2;
import com.obraren.sceneadsdk.ad.loader.bqgame.f;
import com.obraren.sceneadsdk.n.e.d;

public class CMFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cm, container, false);
        // Called before ButterKnife binds the root, so BaseFragment sees the view as prepared
        // before the bound fields are set.
        onViewPrepared();

        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The status bar view is only handled when the layout has it and the fragment is attached.
        View fadeStatusBar = findView(R.id.fade_status_bar);
        if (fadeStatusBar != null && getActivity() != null) {
            d.a(getActivity(), fadeStatusBar);
            d.b(getActivity());
        }

        // The callback only logs: the no-argument a() logs completion and a(String) logs the
        // failure message.
        a_2.a(getActivity().getApplication(), new f() {
            @Override
            public void a() {
                Log.d("BqGameLog", "BqGameHandler  onComplete");
            }

            @Override
            public void a(String message) {
                Log.d("BqGameLog", "BqGameHandler  onFail:" + message);
            }
        });
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }
}
