/*
 * Lists entries fetched from the api/consultant/myhuida endpoint with type 2 in an
 * AnswerFourAdapter. initView finds the RecyclerView that initData then needs. initData builds the
 * adapter, attaches this fragment to a new PresenterImpl and sends the request. The reply comes
 * back through requesta, which hands the inner data list to the adapter.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.AnswerFourAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AnswerBean;

import java.util.HashMap;
import java.util.Map;

public class AnswerFourFragment extends BaseFragment implements LoginContract.IView {

    private RecyclerView recycler;
    private AnswerFourAdapter answerAdapter;
    private PresenterImpl presenter;

    @Override
    protected void initView() {

        recycler = mView.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {
        answerAdapter = new AnswerFourAdapter(getActivity());
        recycler.setAdapter(answerAdapter);
        presenter = new PresenterImpl();
        presenter.attachView(this);
        Map<String, Object> map = new HashMap<>();
        // Type 2 is the same request AnswerTwoFragment sends; only the adapter differs.
        map.put("type",2);
        presenter.sendMessage(getActivity(), "api/consultant/myhuida", map, AnswerBean.class);
    }

    @Override
    public void fail(String error) {

    }

    @Override
    public void requesta(Object data) {

        // Replies of any other type are ignored.
        if (data instanceof AnswerBean){
            answerAdapter.setDataBeans(((AnswerBean) data).getData().getData());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_answer_four;
    }
}
