/*
 * Hosts the SDK's IdiomAnswerFragment as a child in the fl_fragment container. The child is added
 * in lazyLoad rather than in onCreateView, and visibility hints are forwarded to it once it
 * exists. Each resume sends a page_view event with a fixed page name.
 */
package com.quavafen.luckyremove.module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.fragment.BaseFragment;
import com.quavafen.luckyremove.business.stat.ChannelHelper;
import com.obraren.sceneadsdk.idiom_answer.IdiomAnswerFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class IdiomFragment extends BaseFragment {

    /**
     * Null until lazyLoad runs; kept so that visibility changes can be passed to the child.
     */
    private IdiomAnswerFragment mFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sdk_web, container, false);
        onViewPrepared();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before lazyLoad has created the child, so a missing child is
        // skipped.
        if (mFragment != null) {
            mFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void lazyLoad() {
        // The returned child is stored before the transaction, so later visibility hints can reach
        // it.
        mFragment = IdiomAnswerFragment.d();
        mFragment.b("tab");
        // commitAllowingStateLoss lets the add go through even after the host's state was saved,
        // at the cost of the add not being restored with that state.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_fragment, mFragment, "IdiomFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageView("成语答题");
    }

    private void reportPageView(String pageName) {
        JSONObject object = new JSONObject();
        try {
            // A null name becomes an empty string, and a JSONException is ignored so the event
            // still goes out.
            object.put("page_name",pageName != null ? pageName : "");
        } catch (JSONException e) {
        }
        ChannelHelper.trackEvent("page_view",object);
    }

}
