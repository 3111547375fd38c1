/*
 * Feeds a view pager from a list of fragments that the caller builds. The list is kept by
 * reference and is not copied, so the caller still owns it, and changes to it reach the pager only
 * through the usual adapter notifications.
 */
package com.belvalix.answer.home.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lannevel.box.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * A pager adapter over a list of fragments: page i is fragments.get(i). The pages learn that
 * they are shown through setUserVisibleHint, which the fragments of this app rely on. A new
 * adapter over a new list creates its pages afresh (the state adapter keeps no fragment by tag).
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance every time a position is asked for, so each page needs its own
        // fragment object. There is no bounds check, because the pager asks only for positions
        // below getCount().
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of a crash, and with zero pages the pager never
        // calls getItem.
        return fragments == null ? 0 : fragments.size();
    }
}
