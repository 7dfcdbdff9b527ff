// Stand-in for the ad/scene SDK (not served): the idiom quiz page, a fragment saying what it stands for.
package com.obraren.sceneadsdk.idiom_answer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class IdiomAnswerFragment extends Fragment {
    private String entrance;

    public static IdiomAnswerFragment d() {
        return new IdiomAnswerFragment();
    }

    /**
     * Where the page was opened from (e.g. "tab").
     */
    public void b(String entrance) {
        this.entrance = entrance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("成语答题 (SDK stand-in, " + entrance + ")");
        return view;
    }
}
