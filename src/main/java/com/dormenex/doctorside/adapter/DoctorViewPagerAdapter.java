package com.dormenex.doctorside.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the counsellor detail screens (impression, score, gift). Untitled pages; the tab headers are drawn by the host.
 */
public class DoctorViewPagerAdapter extends ViewPagerAdapter {

    public DoctorViewPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior, null, fragments);
    }
}
