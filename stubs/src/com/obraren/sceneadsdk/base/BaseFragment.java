// Stand-in for the ad/scene SDK (not served): the SDK's base fragment (a() layout, b() views, c() data, a(int) find).
package com.obraren.sceneadsdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(a(), container, false);
        b();
        c();
        return root;
    }

    /**
     * Finds a view in the inflated layout.
     */
    protected View a(int id) {
        return root.findViewById(id);
    }

    /**
     * The layout to inflate.
     */
    protected abstract int a();

    /**
     * Sets up the views, once the layout is inflated.
     */
    protected abstract void b();

    /**
     * Loads the page's data, after b().
     */
    protected abstract void c();
}
