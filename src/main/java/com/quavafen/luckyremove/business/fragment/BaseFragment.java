package com.quavafen.luckyremove.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Tab page base: lazyLoad() runs once, when the page's view is prepared and the page is visible
 * to the user (the pager's adapter sets that through setUserVisibleHint).
 */
public abstract class BaseFragment extends Fragment {

    private boolean mViewPrepared;
    private boolean mLoaded;

    /** Pages that inflate no view of their own still count as prepared. */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onViewPrepared();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void onViewPrepared() {
        mViewPrepared = true;
        tryLazyLoad();
    }

    protected View findView(int id) {
        return getView() != null ? getView().findViewById(id) : null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (mViewPrepared && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            lazyLoad();
        }
    }

    public abstract void lazyLoad();

    /** True when the page handled the back press itself. */
    public abstract boolean interceptBackPressed();
}
