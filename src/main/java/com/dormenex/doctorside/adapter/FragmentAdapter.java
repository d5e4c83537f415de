/*
 * Supplies a ViewPager2 with a fixed list of fragments: page n is fragments.get(n) and the page
 * count is the list size.
 */
package com.dormenex.doctorside.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 adapter of the main screen's tabs, one fragment per page in list order.
 */
public class FragmentAdapter extends FragmentStateAdapter {
    /**
     * Held by reference, so the list must keep one entry per page while the pager uses it;
     * createFragment reads it by index.
     */
    private List<Fragment> fragments;

    public FragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
