package com.dormenex.doctorside.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the live-room member sheets (all members and the blacklisted or muted ones). Untitled pages; the tab headers are drawn by the host.
 */
public class LiveBlackDialogAdapter extends ViewPagerAdapter {

    public LiveBlackDialogAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior, null, fragments);
    }
}
