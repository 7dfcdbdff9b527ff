/*
 * Creates the five tab pages once in onCreate and serves them from an array through a
 * FragmentPagerAdapter. Below the pager, it builds one clickable label for each entry of
 * main_tab_names, and each label switches the pager to its own position. Back presses go first to
 * the page currently shown, and the activity only handles Back itself when that page does not
 * consume it.
 */
package com.quavafen.luckyremove.module.main;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.fragment.BaseFragment;
import com.quavafen.luckyremove.module.fragment.EmptyFragment;
import com.quavafen.luckyremove.module.fragment.IdiomFragment;
import com.quavafen.luckyremove.module.fuli.fragment.FuLiFragment;
import com.quavafen.luckyremove.module.game.CMFragment;
import com.quavafen.luckyremove.module.game.QBGameSdkFragment;

/**
 * Main page: the tab pages in a ViewPager whose adapter drives setUserVisibleHint, with a strip
 * of tab names below it.
 */
@Route(path = "/main/MainPage")
public class MainActivity extends AppCompatActivity {

    /**
     * The array length is the page count; getItem, getCount and onBackPressed all index it by
     * pager position. The tab strip builds one label per entry of main_tab_names, so that array
     * needs the same length for each label to reach a page.
     */
    private final BaseFragment[] mPages = new BaseFragment[5];
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String[] names = getResources().getStringArray(R.array.main_tab_names);

        Bundle args = new Bundle();
        // Only the first page gets an argument: its own tab name under "key_tab_name".
        args.putString("key_tab_name", names[0]);
        mPages[0] = new EmptyFragment();
        mPages[0].setArguments(args);
        mPages[1] = new IdiomFragment();
        mPages[2] = new FuLiFragment();
        mPages[3] = new CMFragment();
        mPages[4] = new QBGameSdkFragment();

        mViewPager = findViewById(R.id.main_pager);
        // With this behavior, pages still get setUserVisibleHint calls as they become current or
        // leave, rather than having only the current page resumed.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // Hands out the prebuilt instance for the position instead of creating a new one.
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }
        });

        LinearLayout tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < names.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(names[i]);
            // The loop variable is copied into an effectively final local so that each lambda
            // captures its own index; the label at index 2 opens page 2.
            int position = i;
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            // Width 0 with weight 1 gives every label an equal share of the strip.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void onBackPressed() {
        // A page that returns true has handled Back itself; otherwise the default handling runs
        // and normally finishes the activity.
        if (!mPages[mViewPager.getCurrentItem()].interceptBackPressed()) {
            super.onBackPressed();
        }
    }
}
