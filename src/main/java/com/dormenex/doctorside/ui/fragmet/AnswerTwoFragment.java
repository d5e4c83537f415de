/*
 * Shows the list returned by api/consultant/myhuida for type 2 in an AnswerAdapter. initData needs
 * the RecyclerView found in initView; it attaches this fragment to a new PresenterImpl and sends
 * the request. requesta passes the inner data list of the reply to the adapter.
 */
package com.dormenex.doctorside.ui.fragmet;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.AnswerAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AnswerBean;

import java.util.HashMap;
import java.util.Map;

public class AnswerTwoFragment extends BaseFragment implements LoginContract.IView {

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
        // Type 2 pairs this list with the second tab of AnswerThreeFragment; AnswerOneFragment
        // asks for type 1.
        map.put("type",2);
        presenter.sendMessage(getActivity(), "api/consultant/myhuida", map, AnswerBean.class);
    }

    @Override
    public void fail(String error) {

    }

    @Override
    public void requesta(Object data) {

        // Replies that are not an AnswerBean are ignored.
        if (data instanceof AnswerBean){
            answerAdapter.setDataBeans(((AnswerBean) data).getData().getData());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_answer_two;
    }
}
