/*
 * Shows the list returned by api/consultant/myhuida for type 1 in an AnswerAdapter. initData needs
 * the RecyclerView found in initView; it attaches this fragment to a new PresenterImpl and sends
 * the request. The reply arrives in requesta, and onDestroy calls the presenter's destory once the
 * fragment goes away.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.AnswerAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AnswerBean;

import java.util.HashMap;
import java.util.Map;

public class AnswerOneFragment extends BaseFragment implements LoginContract.IView {

    private RecyclerView recycler;
    private AnswerAdapter answerAdapter;
    private PresenterImpl presenter;

    @Override
    protected void initView() {

        recycler = mView.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {
        answerAdapter = new AnswerAdapter(getActivity());
        recycler.setAdapter(answerAdapter);
        presenter = new PresenterImpl();
        presenter.attachView(this);
        Map<String, Object> map = new HashMap<>();
        // Type 1 is what separates this list from AnswerTwoFragment, which uses the same adapter
        // and endpoint with type 2.
        map.put("type",1);
        presenter.sendMessage(getActivity(), "api/consultant/myhuida", map, AnswerBean.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void fail(String error) {

    }

    @Override
    public void requesta(Object data) {

        if (data instanceof AnswerBean) {
            answerAdapter.setDataBeans(((AnswerBean) data).getData().getData());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView made in initData.
        presenter.destory();

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_answer_one;
    }
}
