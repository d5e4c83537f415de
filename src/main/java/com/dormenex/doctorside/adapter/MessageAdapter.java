package com.dormenex.doctorside.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the message tab (all conversations and starred ones). Untitled pages; the tab headers are drawn by the host.
 */
public class MessageAdapter extends ViewPagerAdapter {

    public MessageAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior, null, fragments);
    }
}
