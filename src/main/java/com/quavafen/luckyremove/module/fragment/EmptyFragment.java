/*
 * A blank tab that reads its tab name from the fragment arguments and sends a page_view event with
 * that name each time it resumes; it shows only the view BaseFragment builds, loads nothing lazily
 * and never consumes back presses.
 */
package com.quavafen.luckyremove.module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.luckyremove.business.fragment.BaseFragment;
import com.quavafen.luckyremove.business.stat.ChannelHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyFragment extends BaseFragment {

    /**
     * Stays null when the fragment was created without arguments; reportPageView then sends an
     * empty page name.
     */
    private String mTabName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to an empty string when the arguments lack the key.
            mTabName = getArguments().getString("key_tab_name","");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this tab is reported again.
        reportPageView(mTabName);
    }

    private void reportPageView(String pageName) {
        JSONObject object = new JSONObject();
        try {
            // A JSONException is swallowed, and the event is still sent with whatever the object
            // holds.
            object.put("page_name",pageName != null ? pageName : "");
        } catch (JSONException e) {
        }
        ChannelHelper.trackEvent("page_view",object);
    }

    @Override
    public void lazyLoad() {
    }
}
