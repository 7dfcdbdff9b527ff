/*
 * Wraps BqGameFragment inside fr_container: the child is added in lazyLoad, and visibility hints
 * are forwarded to it once it exists. Status bar setup runs after the activity is created and only
 * when the fade_status_bar view is found.
 */
package com.quavafen.luckyremove.module.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.fragment.BaseFragment;
import com.obraren.sceneadsdk.ad.loader.bqgame.BqGameFragment;
import com.obraren.sceneadsdk.n.e.d;

public class QBGameSdkFragment extends BaseFragment {

    /**
     * Null until lazyLoad runs, so setUserVisibleHint checks for it before forwarding.
     */
    private BqGameFragment mFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qb_wrapper, container, false);
        onViewPrepared();

        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the view exists, so findView can find fade_status_bar.
        setupStatusBar();
    }

    @Override
    public void lazyLoad() {
        // Stored so later visibility hints reach the child.
        mFragment = BqGameFragment.d();

        // commitAllowingStateLoss lets the add proceed even after the host saved its state, and
        // the add may then be lost on restore.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fr_container, mFragment, "bqgame")
                .commitAllowingStateLoss();
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    private void setupStatusBar() {
        View fadeStatusBar = findView(R.id.fade_status_bar);
        if (fadeStatusBar != null && getActivity() != null) {
            d.a(getActivity(), fadeStatusBar);
            d.b(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before lazyLoad are not passed on.
        if (mFragment != null) {
            mFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
