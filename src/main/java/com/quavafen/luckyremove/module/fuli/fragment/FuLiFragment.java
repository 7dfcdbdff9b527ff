/*
 * Wraps the SDK sign-in fragment and drives step syncing around this fragment's lifecycle. The
 * child is added once, only when the fragment is visible and its view has been created; that can
 * first be true in onActivityCreated or in a later setUserVisibleHint. onPause and onResume toggle
 * the paused flag in StepPreferences, and a resume that follows a pause syncs steps again. From
 * onCreate to onDestroy it is subscribed to EventBus, and a StepTypeEvent with a new type marks
 * the change, unpauses and syncs.
 */
package com.quavafen.luckyremove.module.fuli.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.event.StepTypeEvent;
import com.quavafen.luckyremove.business.fragment.BaseFragment;
import com.quavafen.luckyremove.business.resource.recycler.ResourceRecycler;
import com.quavafen.luckyremove.module.step.StepController;
import com.quavafen.luckyremove.module.step.StepPreferences;
import com.obraren.sceneadsdk.n.e.d;
import com.obraren.sceneadsdk.sign_fuli.fragment.SceneSdkSignFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到页面
 */
public class FuLiFragment extends BaseFragment {

    private SceneSdkSignFragment mFragment;

    /**
     * Set by onPause so the next resume syncs; it starts false because onCreate has already
     * synced, so the first resume adds no second sync.
     */
    private boolean mCanSync = false;

    /**
     * Guards addSignFragment so the child is never added before the fuli_fr_container layout
     * exists.
     */
    private boolean mViewCreated = false;

    @Override
    public void lazyLoad() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it handleStepTypeEvent
        // is never called.
        EventBus.getDefault().register(this);

        StepController.getInstance(getActivity()).syncSteps();
        StepPreferences.init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fuli_wrapper, container, false);
        mViewCreated = true;
        onViewPrepared();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where the fragment was already visible before its view existed, when
        // setUserVisibleHint ran too early to add the child.
        if (getUserVisibleHint() && mViewCreated) {
            addSignFragment();
        }
    }

    private void addSignFragment() {
        // Both onActivityCreated and setUserVisibleHint can call this, so the null check keeps the
        // child from being added twice.
        if (mFragment == null) {
            mFragment = SceneSdkSignFragment.k();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fuli_fr_container, mFragment, "fuli")
                    .commitAllowingStateLoss();
        }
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
        // Adds the child the first time the fragment becomes visible after its view was created.
        if (isVisibleToUser && mViewCreated) {
            addSignFragment();
        }
        // Forwards both true and false, once the child exists.
        if (mFragment != null) {
            mFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StepPreferences.setPaused(getActivity(), false);
        // Cleared before syncing, so each pause allows exactly one extra sync on the next resume.
        if (mCanSync) {
            mCanSync = false;
            StepController.getInstance(getActivity()).syncSteps();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCanSync = true;
        StepPreferences.setPaused(getActivity(), true);
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns false until the child exists; after that the child's answer decides whether the
        // back press is consumed.
        return mFragment != null && mFragment.e();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Leaves steps paused after destruction, matching the state onPause sets.
        StepPreferences.setPaused(getActivity(), true);
        ResourceRecycler.recycle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStepTypeEvent(StepTypeEvent event) {
        if (getActivity() != null) {
            // Compares the stored type with the event's type; only a real change marks the change,
            // unpauses and syncs.
            if (StepPreferences.getStepType(getActivity()) != event.getType()) {
                //运动栏目变化
                StepPreferences.setStepTypeChanged(getActivity(), true);
                StepPreferences.setPaused(getActivity(), false);
                StepController.getInstance(getActivity()).syncSteps();
            }
            // The type is saved even when unchanged, so the stored value always matches the latest
            // event.
            StepPreferences.saveStepType(getActivity(), event.getType());
        }
    }
}
