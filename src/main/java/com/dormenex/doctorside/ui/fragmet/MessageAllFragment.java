/*
 * Hosts the IM library's conversation list inside this tab's frame. It is placed through the child
 * fragment manager, so it lives and dies with this fragment.
 */
package com.dormenex.doctorside.ui.fragmet;

import androidx.fragment.app.FragmentTransaction;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseFragment;

import io.rong.imkit.conversationlist.ConversationListFragment;

/**
 * All-messages tab: the IM conversation list, filtered by the data processor MessageFragment
 * registers.
 */
public class MessageAllFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_message_star;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace rather than add, so running initData again swaps the list instead of stacking a
        // second one.
        fragmentTransaction.replace(R.id.stat_framelayout, new ConversationListFragment());
        fragmentTransaction.commit();
    }
}
