/*
 * Pager with two tabs: the first shows AnswerOneFragment and the second AnswerTwoFragment, and
 * each tab takes its title from the string at the same index. Titles, fragments and adapter are
 * built once in initData, and the tabs are bound to the ViewPager found in initView.
 */
package com.dormenex.doctorside.ui.fragmet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ViewPagerAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AnswerThreeFragment extends BaseFragment {

    private TabLayout tab;
    private ViewPager viewPager;
    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void initView() {
        tab = mView.findViewById(R.id.tab);
        viewPager = mView.findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        // Both lists are fields, so the empty check keeps a second initData on the same instance
        // from adding the tabs and fragments again.
        if (strings.size() == 0) {
            strings.add("解答中");
            strings.add("已解答");
            fragments.add(new AnswerOneFragment());
            fragments.add(new AnswerTwoFragment());
            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, strings, fragments);
            viewPager.setAdapter(viewPagerAdapter);
            tab.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_answer_three;
    }
}
