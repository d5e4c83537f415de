package com.dormenex.doctorside.ui.fragmet;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.StarListBean;

import io.rong.imkit.conversationlist.ConversationListFragment;

import java.util.HashMap;

/**
 * Starred-messages tab. The conversation list is attached only after the starred-list request
 * succeeds.
 */
public class MessageStarFragment extends BaseFragment implements LoginContract.IView {

    private PresenterImpl presenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_message_star;
    }

    @Override
    protected void initView() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
        HashMap<String, Object> map = new HashMap<>();
        // The request is sent from initView. initData does nothing.
        presenter.sendMessage(getActivity(), "api/consultant/starslist", map, StarListBean.class);
    }

    @Override
    protected void initData() {


    }

    @Override
    public void requesta(Object o) {
        if (o instanceof StarListBean) {
            ((StarListBean) o).getData().getData();
            ConversationListFragment conversationListFragment = new ConversationListFragment();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // replace leaves a single conversation list in stat_framelayout, even if several
            // responses arrive. The reply may come after the app went to the background, when the
            // state is already saved; the list is asked for again whenever the view is rebuilt.
            fragmentTransaction.replace(R.id.stat_framelayout, conversationListFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void fail(String string) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply arriving after the fragment is gone has no child fragments to replace.
        presenter.destory();
    }
}
